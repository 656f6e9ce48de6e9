/*
 * Turns a server result of groups into stored position rows, per-member tasks and queued file
 * downloads, then tells registered listeners. init() creates the executor, DAO, cache folder and
 * listener set, and it must run before onResult, queueDownload or the listener methods, since
 * those fields stay null until then. For each group, onResult replaces its position row and builds
 * a SessionState for each member, holding parsed time ranges and SyncRecords from buildItems. It
 * stores each task, queues a transfer per record, and finally passes the group's owner id to each
 * listener. Listeners are held through weak references, so registering one does not keep it
 * reachable.
 */
package com.obvalin.feiliao.cache;

import com.b.a.request.model.GroupInfo;
import com.b.a.request.model.RangeRequest;
import com.b.a.request.model.ResultCallback;
import com.b.a.request.model.ThreadInfo;
import com.b.a.request.model.UserInfo;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.AdDao;
import com.obvalin.feiliao.datastruct.ad.RecordList;
import com.obvalin.feiliao.datastruct.ad.SessionState;
import com.obvalin.feiliao.datastruct.ad.SyncRecord;
import com.obvalin.feiliao.datastruct.ad.TimeRange;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.executor.TaskCallback;
import com.obvalin.feiliao.utils.executor.TaskDispatcher;
import com.obvalin.feiliao.utils.executor.TaskExecutor;
import com.obvalin.feiliao.utils.executor.task.TransferRequest;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.feiliao.utils.misc.Md5Utils;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class AdSync implements ResultCallback
{
    TaskDispatcher downloader;
    String cacheDir;
    /**
     * Holds WeakReference wrappers rather than listeners; findReference matches them by referent
     * identity, so one listener object is wrapped at most once.
     */
    Set listeners;
    AdDao store;
    /**
     * Built once in the constructor around this instance and shared by every transfer queued from
     * onResult and queueDownload.
     */
    TaskCallback downloadListener;
    RangeRequest builder;
    
    public AdSync()
    {
        super();
        downloadListener = new LogonImageCallback(this);
        builder = new RangeRequest();
    }
    
    /**
     * Maps each UserInfo to a SyncRecord: signature to name, user id to record id, name to title,
     * avatar to summary, the current time in milliseconds to size, and groupId to timestamp. The
     * local file path goes in extra. presences must hold only UserInfo, or the cast throws
     * ClassCastException.
     */
    private List buildItems(long groupId, List presences)
    {
        List result = new ArrayList();
        for (int i = 0; i < presences.size(); ++i)
        {
            UserInfo item = ((UserInfo) presences.get(i));
            SyncRecord record = new SyncRecord();
            record.setName(item.getSignature());
            record.setRecordId(item.getUserId());
            record.setTitle(item.getName());
            record.setSummary(item.getAvatar());
            record.setSize(new Date().getTime());
            
            // A blank name gives an empty extra. Otherwise it is cacheDir, then the
            // Md5Utils.md5Hex of the name, then a dot and the text after the last dot. For
            // "pic.png" that is ".png". With no dot or a trailing dot, ".jpg" is used.
            String path = item.getName();
            String avatarUrl = path;
            {
                if (StringUtils.isBlank(avatarUrl)) {
                    avatarUrl = "";
                } else {
                    String extension;
                    if (StringUtils.isBlank(avatarUrl)) {
                        extension = null;
                    } else {
                        int index = avatarUrl.lastIndexOf(".");
                        if (index != -1) {
                            extension = avatarUrl.substring(index + 1);
                        } else {
                            extension = "";
                        }
                    }
                    if (StringUtils.isBlank(extension)) {
                        extension = ".jpg";
                    } else {
                        extension = "." + extension;
                    }
                    // The hash is taken of the name, so the same name maps to the same file under
                    // cacheDir.
                    avatarUrl = (new StringBuilder(String.valueOf(cacheDir))).append(Md5Utils.md5Hex(path)).append(extension).toString();
                }
            }
            record.setExtra(avatarUrl);
            record.setTimestamp(groupId);
            result.add(record);
        }
        return result;
    }
    
    /**
     * Entries whose referent has been collected are skipped but not removed from the set.
     */
    private void notifyListeners(long id)
    {
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
        {
            IdListener listener = ((IdListener) ((WeakReference) iter.next()).get());
            if (listener != null)
            {
                listener.onIdChanged(id);
            }
        }
    }
    
    /**
     * Queues one transfer per done item with record id, title and the cache path from buildItems;
     * queueDownload builds the same request but passes true as the last flag.
     */
    private void queueSessionItems(SessionState ad)
    {
        List items = ad.getDoneItems();
        for (int i = 0; i < items.size(); i++)
        {
            SyncRecord item = ((SyncRecord) items.get(i));
            TransferRequest task = new TransferRequest(item.getRecordId(), item.getTitle(), item.getExtra(), false);
            downloader.execute(task, downloadListener);
        }
    }
    
    /**
     * Linear identity search returning null when absent; a null argument matches any reference
     * whose referent is already cleared.
     */
    private WeakReference findReference(IdListener listener)
    {
        WeakReference result = null;
        Iterator iter = listeners.iterator();
        while(iter.hasNext())
        {
            WeakReference reference = ((WeakReference)iter.next());
            if (listener == reference.get())
            {
                return reference;
            }
        }
        return result;
    }
    
    /**
     * Calling it again replaces the listener set, dropping every registered listener.
     */
    public final void init()
    {
        downloader = TaskExecutor.getInstance();
        store = new AdDao();
        cacheDir = AppPaths.advertiseDir;
        listeners = new HashSet();
    }
    
    @Override
    public final void onResult(long requestId, LinkedList result)
    {
        // The returned version is stored before any checks, so a null or empty result still
        // advances it.
        AppCore.getInstance().getStorageManager().userSettings.setUserAdvertiseVersion(requestId);
        if (result != null && result.size() > 0)
        {
            for (int i = 0; i < result.size(); i++)
            {
                GroupInfo ad = (GroupInfo)result.get(i);
                
                // The old row for this group id is deleted first, then a fresh RecordList is
                // inserted with the group id as id and the owner id as count.
                store.deleteAdPosition(ad.getGroupId());
                RecordList info = new RecordList();
                info.setId(ad.getGroupId());
                info.setCount(ad.getOwnerId());
                store.insertAdPosition(info);
                List children = ad.getMembers();
                if (children != null && children.size() > 0)
                {
                    for (int j = 0; j < children.size(); j++)
                    {
                        // Mapping per member: forum id to total bytes, create time to done bytes,
                        // the parent group id to last update, topic id to both begin and end time,
                        // view count to retry count.
                        SessionState next = new SessionState();
                        ThreadInfo child = (ThreadInfo) children.get(j);
                        next.setTotalBytes(child.getForumId());
                        next.setDoneBytes(child.getCreateTime());
                        next.setLastUpdate(info.getId());
                        next.setBeginTime(child.getTopicId());
                        next.setEndTime(child.getTopicId());
                        next.setRetryCount(child.getViewCount());
                        // base is the topic id just stored as begin time, copied into each
                        // TimeRange's second field.
                        long base = next.getBeginTime();
                        List ranges = child.getTags();
                        List pending = new ArrayList();
                        long now = System.currentTimeMillis();
                        // One hour ahead of now, in milliseconds. With now = 1,000,000 this starts
                        // at 4,600,000, and three accepted tags get 4,600,000, 4,600,001 and
                        // 4,600,002 as their first field.
                        long slotBase = now + 60 * 60 * 1000;
                        // each tag holds a range written as "start-end"
                        for (int k = 0; k < ranges.size(); k++)
                        {
                            String expr = (String)ranges.get(k);
                            long[] parsed;
                            if (StringUtils.isBlank(expr))
                            {
                                parsed = null;
                            }
                            else
                            {
                                // split drops trailing empty strings, so "a-" yields one part and
                                // is skipped, just as "a-b-c" with three parts is.
                                String[] parts = expr.trim().split("-");
                                long[] tmp;
                                if (parts != null && parts.length == 2)
                                {
                                    long lower = DateUtils.parseDuration(parts[0]);
                                    long upper = DateUtils.parseDuration(parts[1]);
                                    // parseDuration reports a bad part as -1, and either bad side
                                    // drops the whole tag.
                                    if (lower == -1 || upper == -1)
                                    {
                                        tmp = null;
                                    }
                                    else
                                    {
                                        tmp = (new long[] {lower, upper});
                                    }
                                }
                                else
                                {
                                    tmp = null;
                                }
                                parsed = tmp;
                            }
                            // Rejected tags do not advance slotBase, so the accepted ranges get
                            // consecutive values.
                            if (parsed == null) {
                                continue;
                            }
                            TimeRange range = new TimeRange();
                            range.setFirst(slotBase);
                            range.setSecond(base);
                            range.setThird(parsed[0]);
                            range.setFourth(parsed[1]);
                            pending.add(range);
                            slotBase++;
                        }
                        next.setPendingItems(pending);
                        // Records come from the member's posts, with its topic id as their
                        // timestamp.
                        next.setDoneItems(buildItems(child.getTopicId(), (List) child.getPosts()));
                        // The task is stored first, then one download per built record is queued.
                        store.insertAdTask(next);
                        queueSessionItems(next);
                    }
                }
                // Fires once per group after all its members are handled, also when the group has
                // no members.
                notifyListeners(ad.getOwnerId());
            }
        }
    }
    
    /**
     * Queues a single record with the last flag true, using the same callback as the downloads
     * from onResult.
     */
    public final void queueDownload(SyncRecord ad)
    {
        TransferRequest task = new TransferRequest(ad.getRecordId(), ad.getTitle(), ad.getExtra(), true);
        downloader.execute(task, downloadListener);
    }
    
    /**
     * Registering the same object twice leaves a single entry.
     */
    public final void addListener(IdListener listener)
    {
        WeakReference reference = findReference(listener);
        if (reference == null)
        {
            listeners.add(new WeakReference(listener));
        }
    }
    
    /**
     * Uses AdDao's static lookup, not the store field.
     */
    public final RecordList getStoreInfo()
    {
        RecordList info = AdDao.getFirstAdPosition();
        return info;
    }
    
    /**
     * Removes only the wrapper found by identity; an unregistered listener changes nothing.
     */
    public final void removeListener(IdListener listener)
    {
        WeakReference reference = findReference(listener);
        if (reference != null)
        {
            listeners.remove(reference);
        }
    }
}
