/*
 * Keeps two in-memory lists of emoticon packages, shop entries and installed ones, backed by
 * EmoticonPackageDao; each list loads lazily on first access, and changes are written through to
 * the store. Server responses arrive through overridden callbacks: onLong compares a list version
 * with the saved one and may request a first page of 15, while onList and onFlagList decode
 * LongValue payloads into EmoticonPackage objects and save them. onFlagList also reconciles shop
 * entries with installed ones and queues package ids in pendingDownloads. That queue is served one
 * id at a time: enqueueDownload sends a request only when the queue was empty, and onBlobs or
 * onNamed drop the head and send the next. The firstPage and refreshing flags carry state from a
 * request to its response callbacks, and results reach the UI through EventDispatcher.
 */
package com.obvalin.feiliao.cache;

import android.app.Activity;

import com.b.tracking.ByteUtils;
import com.client.tracking.request.event.GroupEventHandler;
import com.sdk.client.request.entity.FileDetail;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.dao.EmoticonPackageDao;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.receiver.FinAlarmReceiver;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.ui.activity.faceshop.archive.EmoticonArchive;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Only persistPackages, onQueued and onTimeout are synchronized; every other method reads and
 * changes packageList, installedList and pendingDownloads without locking.
 */
public class EmoticonPackageManager extends GroupEventHandler implements EmoticonTaskCallback
{
    /**
     * onLong sets this to the server's list version when it differs from the saved one, and
     * onFlagList stores it as the saved version after a non-empty list, so a later onLong with the
     * same version takes the local branch.
     */
    public long lastRequestId = 0L;
    private static final String LOG_TAG = EmoticonPackageManager.class.getSimpleName();

    /**
     * True until onList receives a full page of 15, and set back to true by onLong when it
     * requests a fresh first page; onList uses it to choose between "respone_first_empty" and
     * "respone_final_empty".
     */
    private boolean firstPage = true;
    /**
     * Set by onCount before it re-requests the whole current list and cleared by onFlagList; while
     * it is true, onBlobs skips its per-package dispatch.
     */
    private boolean refreshing = false;
    /**
     * -1 means not yet seeded from the store; see nextSequence.
     */
    private int     sequence = -1;

    private EmoticonPackageDao packageStore     = null;
    /**
     * Null means not loaded yet; each reader calls loadPackageList first, and onFlagList sets it
     * back to null while it rebuilds the list.
     */
    private List               packageList      = null;
    /**
     * Holds only user packages, because loadInstalledList drops the -100000 default entry;
     * getInstalledPackages adds defaultPackage back when it is asked to.
     */
    private List               installedList    = null;

    // Download queue fields
    private ArrayList<Long> pendingDownloads   = new ArrayList<Long>();
    public  ArrayList       pendingIds         = new ArrayList();
    // Caller activity reference
    private Activity        activity           = null;

    // Sort comparators
    private Comparator sortByIndex     = new SortIndexComparator(this);
    private Comparator sortBySequence = new SequenceComparator(this);

    // Default emoticon package (always present)
    private EmoticonPackage defaultPackage = null;

    /**
     * Clears leftover interrupted states in the store. It then makes sure the default package (id
     * -100000, status 8, local sequence -1) exists in the store so that getInstalledPackages can always
     * put it first.
     */
    public EmoticonPackageManager()
    {
        this.packageStore = new EmoticonPackageDao();
        this.packageStore.resetInterruptedStatus();
        // The stored default package becomes the single defaultPackage instance, so later edits
        // such as the panel paths set in parseEmoticonFile change this object in place.
        this.defaultPackage = this.packageStore.findSpecialPackage();

        if (this.defaultPackage == null)
        {
            this.defaultPackage = new EmoticonPackage();
            this.defaultPackage.setLocalSequence(-1);
            this.defaultPackage.setPackageId(-100000L);
            this.defaultPackage.setStatus(8);
            this.packageStore.saveMyPackage(this.defaultPackage);
        }
    }

    /**
     * Returns null if the file is missing or cannot be read; otherwise it reads the whole file
     * into memory in 4096-byte chunks and takes two header strings as panel file names for the
     * default package. Each LongValue in the payload becomes a FileDetail owned by package id
     * -100000 and rooted at baseDir.
     */
    private List parseEmoticonFile(String filePath, String baseDir)
    {
        List result = null;
        File file = new File(filePath);
        if (file.exists())
        {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            FileInputStream input = null;

            try
            {
                input = new FileInputStream(file);
                int read;
                while ((read = input.read(buffer)) != -1)
                {
                    output.write(buffer, 0, read);
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                // result is still null here, and the finally block runs before the return, so the
                // stream is closed on this path too.
                return result;
            } finally {
                try
                {
                    input.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // The same bytes are decoded twice: here by Decoder for the headers, and again on the
            // next steps by ByteUtils.parseList for the entry list.
            Batch batch = Decoder.decodeAll(output.toByteArray());
            String normalPanelName = batch.getHeader((byte) 2).getString();
            String downloadPanelName = batch.getHeader((byte) 3).getString();
            // For example, a header value "a.png" gives the path gifDir + "android/a.png"; the
            // updated default package is then written to the store straight away.
            this.defaultPackage.setDownloadPanelPath(AppPaths.gifDir + "android/" + downloadPanelName);
            this.defaultPackage.setNormalPanelPath(AppPaths.gifDir + "android/" + normalPanelName);
            this.packageStore.updateMyPackage(this.defaultPackage);
            ArrayList values = ByteUtils.parseList(output.toByteArray());
            result = new ArrayList();

            for (LongValue value : (ArrayList<LongValue>)values)
            {
                result.add(new FileDetail(-100000L, baseDir, value));
            }

            return result;
        }

        return result;
    }

    /**
     * Get status text
     */
    public static String getStatusText(int status)
    {
        // Status values without a case, such as 0, 6 and 8, fall through to this empty string.
        String statusText = "";

        switch (status)
        {
        case 1:
            statusText = AppCore.getInstance().getString(R.string.emoticon_download_wait);
            break;
        case 2:
            statusText = AppCore.getInstance().getString(R.string.emoticon_downloading);
            break;
        case 3:
            statusText = AppCore.getInstance().getString(R.string.emoticon_download_pause);
            break;
        case 4:
        // Statuses 4 and 7 share the install-action text.
        case 7:
            statusText = AppCore.getInstance().getString(R.string.emoticon_package_install_action);
            break;
        case 5:
            statusText = AppCore.getInstance().getString(R.string.emoticon_download_failed);
            break;
        case 9:
            statusText = AppCore.getInstance().getString(R.string.emoticon_package_install_action_failed);
            break;
        default:
            break;
        }

        return statusText;
    }

    /**
     * Replaces every matching entry in the shop list, not just the first, and calls
     * updateShopPackage even when the list is not loaded or has no match.
     */
    private void upsertListPackage(EmoticonPackage newPackage)
    {
        if (this.packageList != null)
        {
            for (int i = 0; i < this.packageList.size(); i++)
            {
                EmoticonPackage ep = (EmoticonPackage)this.packageList.get(i);

                if (ep.getPackageId() == newPackage.getPackageId())
                {
                    Logger.logInfoWithTag(LOG_TAG, "uploadEmoticonPackage-> exist....");
                    this.packageList.set(i, newPackage);
                }
            }
        }

        this.packageStore.updateShopPackage(newPackage);
    }

    /**
     * Same pattern as upsertListPackage, but for the installed list and the store's "my package"
     * records.
     */
    private void upsertInstalledPackage(EmoticonPackage pkg)
    {
        if (this.installedList != null)
        {
            for (int i = 0; i < this.installedList.size(); i++)
            {
                EmoticonPackage ep = (EmoticonPackage)this.installedList.get(i);

                if (ep.getPackageId() == pkg.getPackageId())
                {
                    Logger.logInfoWithTag(LOG_TAG, "uploadEmoticonPackage-> exist....");
                    this.installedList.set(i, pkg);
                }
            }
        }

        this.packageStore.updateMyPackage(pkg);
    }

    /**
     * Returns true for a blank path or for a path with no file behind it; onFlagList uses it to
     * decide whether a package's images must be fetched again.
     */
    private static boolean isInvalidFile(String filePath)
    {
        if (StringUtils.isBlank(filePath))
        {
            return true;
        }

        File file = new File(filePath);
        boolean result = !file.exists();
        return result;
    }

    private void loadPackageList()
    {
        this.packageList = this.packageStore.listShopPackages();
    }

    private void loadInstalledList()
    {
        // Only the first entry with id -100000 is removed, after which the loop stops.
        this.installedList = this.packageStore.listMyPackages();

        for (int i = 0; i < this.installedList.size(); i++)
        {
            if (((EmoticonPackage)this.installedList.get(i)).getPackageId() == -100000L)
            {
                this.installedList.remove(i);
                break;
            }
        }
    }

    /**
     * Sends the request for the head but leaves it in the queue; the head stays until onBlobs or
     * onNamed removes it, so the head is always the id in flight.
     */
    private void startNextPending()
    {
        if (this.pendingDownloads.size() > 0)
        {
            sendDelete(((Long)this.pendingDownloads.get(0)).longValue());
        }
    }

    /**
     * Get packages page
     */
    public final List getPackagesPage(int index)
    {
        if (this.packageList == null)
        {
            this.loadPackageList();
        }

        Collections.sort(this.packageList, sortBySequence);
        List result = new ArrayList();

        if (!this.packageList.isEmpty())
        {
            int pageSize = 15;
            int endIndex = index + pageSize >= this.packageList.size() ? this.packageList.size() : (index + pageSize);
            int startIndex = index >= this.packageList.size() ? this.packageList.size() : index;
            for (int i = startIndex; i < endIndex; i++)
            {
                result.add((EmoticonPackage)this.packageList.get(i));
            }
        }

        return result;
    }

    @Override
    public final void onInterrupted()
    {
        EventDispatcher.getInstance().dispatch(38, 1048580, false);
    }

    @Override
    public final void onBlobs(long packageId, byte[] iconData, byte[] alphaData, byte[] normalData)
    {
        EmoticonPackage pkg = this.findPackageInList(packageId);

        if (pkg != null)
        {
            // For package 42 the files are emoticonThumbDir + "42.png", plus "panel_normal_42.png"
            // and "panel_download_42.png" under emoticonPanelDir.
            String avatarPath = AppPaths.emoticonThumbDir + packageId + ".png";
            FileUtils.writeBytes(new File(avatarPath), iconData);
            String userAlphaImgPath = AppPaths.emoticonPanelDir + "panel_normal_" + packageId + ".png";
            String normalImgPath = AppPaths.emoticonPanelDir + "panel_download_" + packageId + ".png";
            // normalData goes to the panel_normal file and alphaData to the panel_download file.
            FileUtils.writeBytes(new File(userAlphaImgPath), normalData);
            FileUtils.writeBytes(new File(normalImgPath), alphaData);
            pkg.setLocalIconPath(avatarPath);
            pkg.setNormalPanelPath(userAlphaImgPath);
            pkg.setDownloadPanelPath(normalImgPath);
            // Operation 1 writes the shop entry back to the list and to the shop store.
            this.updatePackageStatus(pkg, 1);

            // The installed copy is a separate object, so it gets the same paths and is saved
            // through operation 0.
            EmoticonPackage installedPkg = this.findInstalledPackage(packageId);

            if (installedPkg != null)
            {
                installedPkg.setLocalIconPath(avatarPath);
                installedPkg.setNormalPanelPath(userAlphaImgPath);
                installedPkg.setDownloadPanelPath(normalImgPath);
                this.updatePackageStatus(installedPkg, 0);
            }

            if (!this.refreshing)
            {
                EventDispatcher.getInstance().dispatch(18, 1048579, new Object[]{packageId, avatarPath});
            }

            // Pops the head on the basis that this response belongs to it, then starts the next
            // queued id.
            if (this.pendingDownloads.size() > 0)
            {
                this.pendingDownloads.remove(0);
            }

            this.startNextPending();
        }
    }

    public final void setActivity(Activity act)
    {
        this.activity = act;
    }

    @Override
    public final void setDispatcher(EmoticonPackage data) {
        EventDispatcher.getInstance().dispatch(34, 1048579, data);
    }

    /**
     * Update package status
     */
    public final void updatePackageStatus(EmoticonPackage pkg, int operation)
    {
        Logger.logInfoWithTag(LOG_TAG, "uploadEmoticonPackage->" + pkg.getPackageId() + "--- status=" + pkg.getStatus());

        switch (operation)
        {
        case 0:
            this.upsertInstalledPackage(pkg);
            break;
        case 1:
            this.upsertListPackage(pkg);
            break;
        case 2:
            this.upsertInstalledPackage(pkg);
            this.upsertListPackage(pkg);
            break;
        }
    }

    /**
     * Add to queue
     */
    public final void enqueueDownload(Long packageId)
    {
        // contains compares Long values by equals. For example, from an empty queue, enqueueing 5
        // gives [5] and sends 5 at once; enqueueing 7 gives [5, 7] and waits; enqueueing 5 again
        // changes nothing.
        if (!this.pendingDownloads.contains(packageId))
        {
            if (this.pendingDownloads.size() > 0)
            {
                this.pendingDownloads.add(packageId);
            }
            else
            {
                this.pendingDownloads.add(packageId);
                this.sendDelete(packageId.longValue());
            }
        }
    }

    @Override
    public final void onText(String name)
    {
        ToastUtils.showShortResource(R.string.other_network_inpoorcondition);

        // With no activity attached there is nobody to show the event to, so the new-shop flag and
        // AppCore.forceLogoutFlag are cleared instead.
        if (this.activity == null)
        {
            AppCore.getInstance().getStorageManager().userSettings.setNewEmoticonShop(false);
            AppCore.forceLogoutFlag = false;
        }
        else
        {
            EventDispatcher.getInstance().dispatch(9, 1048580, name);
        }
    }

    /**
     * Writes each package through updateMyPackage only; neither in-memory list is changed.
     */
    public final synchronized void persistPackages(List pkgList)
    {
        for (int i = 0; i < pkgList.size(); i++)
        {
            EmoticonPackage pkg = (EmoticonPackage)pkgList.get(i);
            this.packageStore.updateMyPackage(pkg);
        }
    }

    @Override
    public final void onUnzipResult(boolean isSuccess)
    {
        if (isSuccess)
        {
            // Same event id for both outcomes; only the second argument tells success (1048579)
            // from failure (1048580).
            EventDispatcher.getInstance().dispatch(41, 1048579, null);
        }
        else
        {
            EventDispatcher.getInstance().dispatch(41, 1048580, null);
        }
    }

    /**
     * Get installed packages
     */
    public final List getInstalledPackages(boolean includeDefault)
    {
        if (this.installedList == null)
        {
            this.loadInstalledList();
        }

        List packages = new ArrayList();

        for (EmoticonPackage pkg : (List<EmoticonPackage>)this.installedList)
        {
            if (pkg.getStatus() != 0)
            {
                packages.add(pkg);
            }
        }

        Collections.sort(packages, this.sortByIndex);

        if (includeDefault)
        {
            AppCore.getInstance().getAppContext();
            boolean usbStorageAvailable = StorageUtils.isExternalStorageAvailable();
            // Without external storage, the result shrinks to just the default package.
            if (!usbStorageAvailable)
            {
                packages.clear();
            }
            // The default package is inserted explicitly at position 0, because installedList
            // never contains it.
            packages.add(0, this.defaultPackage);
        }

        return packages;
    }

    @Override
    public final void onPaused()
    {
        EventDispatcher.getInstance().dispatch(32, 1048579, false);
    }

    @Override
    public final void onLong(long version)
    {
        // The visit time is saved and used to schedule the repeating alarm whatever the version
        // turns out to be.
        UserSettings appSettings = AppCore.getInstance().getStorageManager().userSettings;
        long lastAccessTime = System.currentTimeMillis();
        appSettings.setLastVisitEmoticonShopTime(lastAccessTime);
        FinAlarmReceiver.setRepeatFinAlarm(lastAccessTime);

        // For example, with saved version 10 and server version 12, an attached activity triggers
        // a request for the first 15 entries and clears the new-shop flag. Without an activity,
        // the flag is set so the shop can be marked as new later. An equal version only clears the
        // flags.
        if (version != appSettings.getListVersionEmoticonShop())
        {
            this.lastRequestId = version;

            if (this.activity != null)
            {
                // firstPage is reset right after the request so that onList can tell an empty
                // first page from an empty later page.
                sendSetting(version, 0, 15);
                this.firstPage = true;
                appSettings.setNewEmoticonShop(false);
                AppCore.forceLogoutFlag = false;
                EventDispatcher.getInstance().dispatch(9, 1048579, version);
            }
            else
            {
                appSettings.setNewEmoticonShop(true);
                AppCore.forceLogoutFlag = true;
                EventDispatcher.getInstance().dispatch(9, 1048579, version);
            }
        }
        else
        {
            appSettings.setNewEmoticonShop(false);
            AppCore.forceLogoutFlag = false;
            EventDispatcher.getInstance().dispatch(9, 1048579, version);

            if (this.activity != null)
            {
                EventDispatcher.getInstance().dispatch(9, 1048579, "read_from_local");
            }
        }
    }

    public final synchronized void onQueued(EmoticonPackage pkg)
    {
        // Removes the package from the installed list and the store (first match only), pauses any
        // running task, and resets the shop entry's status, chunk progress and progress percentage to 0.
        if (this.installedList == null)
        {
            this.loadInstalledList();
        }

        if (this.installedList != null)
        {
            for (int i = 0; i < this.installedList.size(); i++)
            {
                EmoticonPackage ep = (EmoticonPackage)this.installedList.get(i);

                if (ep.getPackageId() == pkg.getPackageId())
                {
                    this.installedList.remove(i);
                    this.packageStore.deleteMyPackage(ep.getPackageId());
                    EventDispatcher.getInstance().dispatch(25, 1048577, null);
                    break;
                }
            }
        }

        // The task is looked up from the caller's object; status 0 is set on that object, which
        // may differ from the shop entry reset below.
        DownloadTask task = AppCore.getInstance().getEmoticonDownloader().findTask(pkg);

        if (task != null)
        {
            pkg.setStatus(0);
            task.pause();
        }

        EmoticonPackage ep = this.findPackageInList(pkg.getPackageId());

        if (ep != null)
        {
            ep.setStatus(0);
            ep.setLocalProgress(0);
            ep.setProgress(0);
            this.packageStore.updateShopPackage(ep);
        }
    }

    @Override
    public final void onTextValue(String meta)
    {
        EventDispatcher.getInstance().dispatch(16, 1048580, meta);
    }

    @Override
    public final void onList(ArrayList list)
    {
        UserSettings appSettings = AppCore.getInstance().getStorageManager().userSettings;

        // For example, a page of 7 items marks that there is no more data but is still decoded and
        // saved, while a page of 15 clears firstPage and dispatches "request_more" before
        // decoding. firstPage stays unchanged on a short, non-empty page.
        if (list.size() < 15)
        {
            appSettings.setHasMoreEmoticonItem(false);

            if (list.isEmpty())
            {
                if (this.firstPage)
                {
                    EventDispatcher.getInstance().dispatch(16, 1048579, "respone_first_empty");
                    return;
                }

                EventDispatcher.getInstance().dispatch(16, 1048579, "respone_final_empty");
                return;
            }
        }
        else
        {
            this.firstPage = false;
            appSettings.setHasMoreEmoticonItem(true);
            EventDispatcher.getInstance().dispatch(16, 1048579, "request_more");
        }

        List packages = new ArrayList();
        Iterator<LongValue> iter = list.iterator();

        while (iter.hasNext())
        {
            // Each element is a LongValue whose bytes hold one encoded package; only the fields
            // read by readBasicFields are filled.
            Batch b = Decoder.decodeAll(((LongValue)iter.next()).getBytes());

            EmoticonPackage pkg = new EmoticonPackage();
            pkg.readBasicFields(b);
            packages.add(pkg);
        }

        // Saved through persistPackages into the "my package" records; packageList is not updated
        // here.
        this.persistPackages(packages);
    }

    @Override
    public final void onChunkReceived()
    {
        EventDispatcher.getInstance().dispatch(35, 1048579, null);
    }

    @Override
    public final void onNamedList(ArrayList list)
    {
        Iterator<LongValue> iter = list.iterator();
        while (iter.hasNext())
        {
            Batch b = Decoder.decodeAll(((LongValue)iter.next()).getBytes());
            EmoticonPackage pkg = new EmoticonPackage();
            pkg.readCoreFields(b);
        }
    }

    @Override
    public final void onNamed(String name)
    {
        // Uses the same event id as the success dispatch in onBlobs but with 1048580, then pops
        // the head and moves on, so one failed package does not stall the queue.
        EventDispatcher.getInstance().dispatch(18, 1048580, name);

        if (this.pendingDownloads.size() > 0)
        {
            this.pendingDownloads.remove(0);
        }

        this.startNextPending();
    }

    /**
     * Removes only the first matching shop entry from the list, the store and the entry cache;
     * nothing happens if the shop list has not been loaded.
     */
    public final synchronized void onTimeout(EmoticonPackage pkg)
    {
        if (this.packageList != null)
        {
            for (int i = 0; i < this.packageList.size(); i++)
            {
                EmoticonPackage ep = (EmoticonPackage)this.packageList.get(i);

                if (ep.getPackageId() == pkg.getPackageId())
                {
                    this.packageList.remove(i);
                    this.packageStore.deleteShopPackage(ep.getPackageId());
                    AppCore.getInstance().getEntryCache().removeFaceShop(ep);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCount(long timestamp)
    {
        // Set before the request, so the onBlobs callbacks that follow a refresh do not dispatch
        // per-package events.
        this.refreshing = true;
        // Re-requests the range from 0 to the current list size so the refresh covers every entry
        // already shown; packageList is read directly, so it must already be loaded.
        sendSetting(timestamp, 0, this.packageList.size());
    }

    /**
     * Find package in list
     */
    public final EmoticonPackage findPackageInList(long packageId)
    {
        if (this.packageList == null)
        {
            this.loadPackageList();
        }

        if (this.packageList != null)
        {
            Iterator iter = this.packageList.iterator();
            while (iter.hasNext())
            {
                EmoticonPackage pkg = (EmoticonPackage)iter.next();

                if (pkg.getPackageId() == packageId)
                {
                    return pkg;
                }
            }
        }

        return null;
    }

    @Override
    public final void onCancelled()
    {
        EventDispatcher.getInstance().dispatch(36, 1048579, true);
    }

    public final void cloneAndSave(EmoticonPackage emoticonPackage)
    {
        // Copies each field declared on the source's runtime class into a new object through
        // reflection; the copy is shallow, so reference fields are shared. Inherited fields are
        // not copied, and a field that fails is printed and skipped.
        EmoticonPackage newEmoticonPackage = new EmoticonPackage();
        Class emoticonPackageBeanClass = emoticonPackage.getClass();
        Class newEmoticonPackageBeanClass = newEmoticonPackage.getClass();
        String emoticonPackageBeanName = emoticonPackageBeanClass.getSimpleName();
        String newEmoticonPackageBeanClassName = newEmoticonPackageBeanClass.getSimpleName();

        if (emoticonPackageBeanName.equals(newEmoticonPackageBeanClassName))
        {
            Field[] fields = emoticonPackageBeanClass.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i)
            {
                try
                {
                    fields[i].setAccessible(true);
                    Field newField = newEmoticonPackageBeanClass.getDeclaredField(fields[i].getName());
                    newField.setAccessible(true);
                    newField.set(newEmoticonPackage, fields[i].get(emoticonPackage));
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
                catch (NoSuchFieldException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // When the simple names differ, nothing is copied and a blank EmoticonPackage is saved
            // below.
            Logger.logDebugWithTag("clone", "The same object does not");
        }
        boolean isSaved = this.packageStore.saveMyPackage(newEmoticonPackage);

        // The copy joins the in-memory list only if that list is loaded, the save succeeded, and
        // contains finds no equal entry.
        if ((this.installedList != null) && (isSaved) && (!this.installedList.contains(newEmoticonPackage)))
        {
            this.installedList.add(newEmoticonPackage);
        }
        // Dispatched even when the save failed.
        EventDispatcher.getInstance().dispatch(25, 1048577, null);
    }

    @Override
    public final void onFlag(String flag)
    {
        EventDispatcher.getInstance().dispatch(17, 1048580, flag);
    }

    @Override
    public final void onFlagList(ArrayList list)
    {
        ArrayList pendingList = new ArrayList();

        // Any list response ends a refresh started by onCount.
        if (this.refreshing)
        {
            this.refreshing = false;
        }

        if (!list.isEmpty())
        {
            // A non-empty response replaces every shop entry in the store and in memory; an empty
            // one keeps the old entries and dispatches "empty".
            this.packageStore.clearShopPackages();
            if (this.packageList != null)
            {
                this.packageList.clear();
                this.packageList = null;
            }

            ArrayList newPackageList = new ArrayList();
            EmoticonPackage existingInstalled;
            int i;

            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                LongValue value = (LongValue)iterator.next();
                Batch batch = Decoder.decodeAll(value.getBytes());

                EmoticonPackage pkg = new EmoticonPackage();
                pkg.readFields(batch);
                // For package 42 the archive path is emoticonZipDir + "42.zip".
                pkg.setFilePath(AppPaths.emoticonZipDir + pkg.getPackageId() + ".zip");

                // Check installed
                existingInstalled = null;

                if (this.installedList == null)
                {
                    this.loadInstalledList();
                }

                for (i = 0; i < this.installedList.size(); i++)
                {
                    EmoticonPackage ep = (EmoticonPackage)this.installedList.get(i);

                    if (ep.getPackageId() == pkg.getPackageId())
                    {
                        existingInstalled = ep;
                        break;
                    }
                }

                boolean inPending = false;

                if (existingInstalled != null)
                {
                    // Summaries are compared ignoring case. A change marks both copies with status
                    // 6, pauses any running download after announcing it, resets local progress,
                    // and saves the new size and summary on the installed copy.
                    if (!(existingInstalled.getSummary().equalsIgnoreCase(pkg.getSummary())))
                    {
                        pkg.setStatus(6);
                        existingInstalled.setStatus(6);
                        DownloadTask task = AppCore.getInstance().getEmoticonDownloader().findTask(existingInstalled);

                        if (task != null)
                        {
                            EventDispatcher.getInstance().dispatch(19, 1048579, existingInstalled);
                            existingInstalled.setStatus(6);
                            task.pause();
                        }

                        existingInstalled.setTotalSize(pkg.getTotalSize());
                        existingInstalled.setSummary(pkg.getSummary());
                        existingInstalled.setLocalProgress(0);
                        this.upsertInstalledPackage(existingInstalled);
                    }
                    else
                    {
                        // With an unchanged summary, the shop entry takes on the installed entry's
                        // status.
                        pkg.setStatus(existingInstalled.getStatus());
                    }

                    // The package is queued again when its downloaded size changed or when any of
                    // its three image paths is blank or missing on disk.
                    if ((existingInstalled.getDownloadedSize() != pkg.getDownloadedSize()) || isInvalidFile(pkg.getLocalIconPath()) || isInvalidFile(existingInstalled.getNormalPanelPath()) || isInvalidFile(existingInstalled.getDownloadPanelPath()))
                    {
                        pendingList.add(pkg);
                        inPending = true;
                    }

                    if (existingInstalled.getDownloadedSize() != pkg.getDownloadedSize())
                    {
                        existingInstalled.setDownloadedSize(pkg.getDownloadedSize());
                        existingInstalled.setName(pkg.getName());
                        existingInstalled.setVersion(pkg.getVersion());
                        existingInstalled.setDeveloper(pkg.getDeveloper());
                        existingInstalled.setIconName(pkg.getIconName());
                        existingInstalled.setTotalSize(pkg.getTotalSize());
                        // The preview path is set to the literal "update" whenever the downloaded
                        // size changed.
                        existingInstalled.setLocalPreviewPath("update");
                        this.upsertInstalledPackage(existingInstalled);
                    }
                }

                newPackageList.add(pkg);
                this.packageStore.saveShopPackage(pkg);
                // Every package ends up queued once; enqueueDownload skips duplicates
                if (!(inPending))
                {
                    pendingList.add(pkg);
                }
            }

            // The rebuilt list is swapped in only after every entry has been decoded.
            this.packageList = newPackageList;

            AppCore.getInstance().getStorageManager().userSettings.setListVersionEmoticonShop(this.lastRequestId);
            EventDispatcher.getInstance().dispatch(17, 1048579, "get_info_ok");

            // Ids are queued after "get_info_ok" is dispatched; only the first enqueue into an
            // empty queue sends a request, and the rest wait for onBlobs or onNamed.
            Iterator iterator = pendingList.iterator();
            while (iterator.hasNext())
            {
                EmoticonPackage pkg = (EmoticonPackage)iterator.next();
                this.enqueueDownload(Long.valueOf(pkg.getPackageId()));
            }
        } // End if (!(list.isEmpty()))
        else
        {
            EventDispatcher.getInstance().dispatch(17, 1048579, "empty");
        }
    }

    /**
     * Find installed package
     */
    public final EmoticonPackage findInstalledPackage(long packageId)
    {
        // Same lazy-load and first-match lookup as findPackageInList, but over the installed list.
        if (this.installedList == null)
        {
            this.loadInstalledList();
        }

        if (this.installedList != null)
        {
            Iterator iter = this.installedList.iterator();
            while (iter.hasNext())
            {
                EmoticonPackage pkg = (EmoticonPackage)iter.next();
                if (pkg.getPackageId() == packageId)
                {
                    return pkg;
                }
            }
        }

        return null;
    }

    @Override
    public final void onCompleted()
    {
        EventDispatcher.getInstance().dispatch(37, 1048579, null);
    }

    @Override
    public final void onError(String errorMsg)
    {
        EventDispatcher.getInstance().dispatch(33, 1048580, errorMsg);
    }

    /**
     * Returns the live list, not a copy, so the caller sees later changes and its own changes
     * affect the manager.
     */
    public final List getPackageList()
    {
        if (this.packageList == null)
        {
            loadPackageList();
        }
        return this.packageList;
    }

    @Override
    public final void onNotice(String notice)
    {
        EventDispatcher.getInstance().dispatch(39, 1048579, notice);
    }

    public final List getAllPackages()
    {
        return getInstalledPackages(true);
    }

    /**
     * Extracts the archive into gifDir, parses gifDir + "profile", and removes the listed entries
     * from the entry cache. It returns false if extraction fails, parsing returns null, or any
     * exception is thrown.
     */
    public final boolean unzipProfile(String profilePath)
    {
        boolean success = true;
        Object eArchive = new EmoticonArchive(profilePath);

        try
        {
            if (((EmoticonArchive)eArchive).extractTo(AppPaths.gifDir))
            {
                String profile = AppPaths.gifDir + "profile";
                List files = this.parseEmoticonFile(profile, AppPaths.gifDir);

                if (files != null)
                {
                    AppCore.getInstance().getEntryCache().removeEntries(files);
                }
                else
                {
                    Logger.logErrorWithTag(LOG_TAG, "parse profile faild");
                    success = false;
                }
            }
            else
            {
                Logger.logErrorWithTag(LOG_TAG, "decompress faild");
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }

    /**
     * The first call seeds from the store: with a stored maximum of 4 it returns 5, then 6 and 7
     * on later calls, without reading the store again.
     */
    public final int nextSequence()
    {
        if (this.sequence == -1)
        {
            this.sequence = this.packageStore.getMaxLocalSequence() + 1;
        }
        else
        {
            ++this.sequence;
        }

        return this.sequence;
    }

    /**
     * Empties the queue without cancelling any request in flight; the next enqueueDownload finds
     * it empty and sends at once.
     */
    public final void clearPending()
    {
        this.pendingDownloads.clear();
    }
}
