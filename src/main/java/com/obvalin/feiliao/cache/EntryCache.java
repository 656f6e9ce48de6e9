/*
 * Keeps emoticon FileDetail entries in a map from package id string to a map of entries, backed by
 * EmoticonDao: reads fill the map from the store, and writes go to both. A separate queue of
 * EmoticonMessage tasks is worked through one at a time. enqueueTask starts a FirstTaskRunner
 * thread only when the queue was empty, and finishCurrentTask, which must be called when a task
 * completes, drops the head and starts the next one. Removing a package clears its bucket and its
 * store rows, then deletes its directory on a new thread.
 */
package com.obvalin.feiliao.cache;

import com.sdk.client.request.entity.FileDetail;
import com.obvalin.feiliao.dao.EmoticonDao;
import com.obvalin.feiliao.datastruct.EmoticonMessage;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Manages persisted emoticon entries, in-memory cache, and download queue.
 */
public final class EntryCache {
    private EmoticonDao store = null;
    /**
     * FIFO of EmoticonMessage tasks; index 0 is the task currently being handled, which
     * FirstTaskRunner reads directly.
     */
    Vector pendingTasks = new Vector();
    // Entries grouped by package id; the "-1" bucket holds entries stored or looked up individually.
    private HashMap cache = new HashMap();
    /**
     * Orders every list that getEntries returns by FileDetail order, ascending.
     */
    private Comparator comparator = new EntryComparator(this);

    public EntryCache() {
        store = new EmoticonDao();
    }

    /**
     * Copies the bucket's values into a list sorted by order. It also drops the same keys from the
     * "-1" bucket, so an entry is held only in its package bucket; e.g. key "a" present in both
     * leaves "-1" without "a".
     */
    private List sortedValues(HashMap entries) {
        List result = new ArrayList();
        Iterator it = entries.entrySet().iterator();
        HashMap defaultEntries = null;
        if (cache.containsKey(String.valueOf(-1))) {
            defaultEntries = (HashMap) cache.get(String.valueOf(-1));
        }

        while (it.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) it.next();
            result.add(mapEntry.getValue());

            if (defaultEntries != null && defaultEntries.containsKey(mapEntry.getKey())) {
                defaultEntries.remove(mapEntry.getKey());
            }
        }

        Collections.sort(result, comparator);
        return result;
    }

    private void startQueueWorker() {
        // Each call starts a fresh thread, which only handles the queue head.
        new Thread(new FirstTaskRunner(this)).start();
    }

    /**
     * Looks in every bucket first, then in the store. A store hit is cached in the "-1" map,
     * which is created if absent.
     */
    public final synchronized FileDetail findEntry(String md5) {
        FileDetail result = null;
        // Buckets are scanned in HashMap order, and the first bucket holding the md5 wins.
        Iterator iterator = cache.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap emoticons = (HashMap) ((Map.Entry) iterator.next()).getValue();
            if (emoticons.containsKey(md5)) {
                result = (FileDetail) emoticons.get(md5);
                break;
            }
        }

        if (result == null) {
            result = store.findEmoticonByMd5(md5);
            if (result != null) {
                HashMap defaultEntries = cache.containsKey(String.valueOf(-1))
                        ? (HashMap) cache.get(String.valueOf(-1)) : new HashMap();
                defaultEntries.put(md5, result);
                cache.put(String.valueOf(-1), defaultEntries);
            }
        }
        return result;
    }

    /**
     * A missing or empty bucket triggers a reload from the store that replaces the bucket; a
     * non-empty bucket is served from memory without touching the store.
     */
    public final synchronized List getEntries(long packageId) {
        if (cache.containsKey(String.valueOf(packageId))) {
            HashMap cached = (HashMap) cache.get(String.valueOf(packageId));
            if (cached.size() > 0) {
                return sortedValues(cached);
            }
        }

        HashMap loaded = store.getEmoticonsByPackage(packageId);
        cache.put(String.valueOf(packageId), loaded);
        return sortedValues(loaded);
    }

    /**
     * Removes the finished task from the queue and starts the next one.
     */
    public final void finishCurrentTask() {
        // Guards remove(0), which throws ArrayIndexOutOfBoundsException on an empty Vector.
        if (pendingTasks.size() > 0) {
            pendingTasks.remove(0);
        }
        // With nothing left, no worker runs until enqueueTask adds a task to the empty queue and
        // starts one.
        if (pendingTasks.size() > 0) {
            startQueueWorker();
        }
    }

    /**
     * Writes to the store first, then caches the entry in the "-1" bucket keyed by its big thumb
     * URL, whereas findEntry caches by md5.
     */
    public final synchronized void saveEntry(FileDetail entry) {
        store.saveEmoticon(entry);
        if (cache.containsKey(String.valueOf(-1))) {
            HashMap defaultEntries = (HashMap) cache.get(String.valueOf(-1));
            defaultEntries.put(entry.getBigThumbUrl(), entry);
        } else {
            HashMap defaultEntries = new HashMap();
            defaultEntries.put(entry.getBigThumbUrl(), entry);
            cache.put(String.valueOf(-1), defaultEntries);
        }
    }

    public final void enqueueTask(EmoticonMessage task) {
        // A null task is ignored, and a task whose emoticonId is already queued returns with
        // nothing changed.
        if (task != null) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                EmoticonMessage current = (EmoticonMessage) pendingTasks.get(i);
                if (current.emoticonId.equals(task.emoticonId)) {
                    return;
                }
            }

            // The task is marked as loading and its row saved before it joins pendingTasks.
            task.setGifStatus(1);
            task.getSession().getStore().updateMessage(task);
            FileDetail detail = findEntry(task.emoticonId);
            if (detail != null) {
                // Only an entry already known to the map or the store gets download state 1.
                detail.setDownloadState(1);
            }

            // A non-empty queue means a worker is already busy with the head, so the new task
            // waits for finishCurrentTask; starting another worker here would run the head a
            // second time.
            if (pendingTasks.size() > 0) {
                pendingTasks.add(task);
                return;
            }

            pendingTasks.add(task);
            startQueueWorker();
        }
    }

    public final synchronized void removeFaceShop(EmoticonPackage emoticonPackage) {
        if (cache.containsKey(String.valueOf(emoticonPackage.getPackageId()))) {
            cache.remove(String.valueOf(emoticonPackage.getPackageId()));
        }
        // The store rows go as well, so a later getEntries for this id reloads only what the store
        // still returns.
        store.deleteEmoticonsByPackage(emoticonPackage.getPackageId());

        // For package 12 this gives emoticonDir + "12" + separator.
        String dirToDelete = AppPaths.emoticonDir + emoticonPackage.getPackageId() + File.separator;
        Thread deleter = new Thread(new DirDeleteTask(this, dirToDelete));
        // The method returns without waiting for the directory to be deleted.
        deleter.start();
    }

    /**
     * Only the first entry's file id is used as the package id: its bucket and store rows are
     * replaced by the given list, and those entries' thumb URLs are dropped from "-1". The bucket
     * is not rebuilt, so the next getEntries reloads it from the store. An empty list does
     * nothing.
     */
    public final synchronized void removeEntries(List entries) {
        if (entries.size() != 0) {
            if (cache.containsKey(String.valueOf(((FileDetail) entries.get(0)).getFileId()))) {
                cache.remove(String.valueOf(((FileDetail) entries.get(0)).getFileId()));
            }

            store.deleteEmoticonsByPackage(((FileDetail) entries.get(0)).getFileId());
            store.insertEmoticons(entries);

            if (cache.containsKey(String.valueOf(-1))) {
                HashMap defaultEntries = (HashMap) cache.get(String.valueOf(-1));
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    FileDetail entry = (FileDetail) iterator.next();
                    if (defaultEntries.containsKey(entry.getBigThumbUrl())) {
                        defaultEntries.remove(entry.getBigThumbUrl());
                    }
                }
            }
        }
    }

    public final synchronized void updateEntry(FileDetail entry) {
        if (cache.containsKey(String.valueOf(entry.getFileId()))) {
            HashMap emoticons = (HashMap) cache.get(String.valueOf(entry.getFileId()));
            // An entry already cached under this thumb URL only takes the new width and height
            // before the store update; other fields of the argument are ignored.
            if (emoticons.containsKey(entry.getBigThumbUrl())) {
                FileDetail cached = (FileDetail) emoticons.get(entry.getBigThumbUrl());
                cached.setWidth(entry.getWidth());
                cached.setHeight(entry.getHeight());
                store.updateEmoticon(cached);
            } else {
                emoticons.put(entry.getBigThumbUrl(), entry);
                store.saveEmoticon(entry);
            }
        } else {
            // With no bucket for the entry's file id, the entry is cached under the "-1" map.
            HashMap emoticons = cache.containsKey(String.valueOf(-1))
                    ? (HashMap) cache.get(String.valueOf(-1)) : new HashMap();
            emoticons.put(entry.getBigThumbUrl(), entry);
            cache.put(String.valueOf(-1), emoticons);
            store.saveEmoticon(entry);
        }
    }
}
