/*
 * Singleton that fetches a package as a numbered series of chunks over the event manager's
 * transfer connection, acting as its Sender callback, and writes the chunks to one file in
 * external storage. parseServerAddress must run first to set host, port, package name and file
 * path. startDownload then resets progress and connects, onConnected starts the transfer,
 * onGetInfoOk learns the chunk count and asks for chunk 0, and each onPackageReceived asks for the
 * next chunk until the last is written. Connection and chunk failures move the state to paused or
 * failed and are reported to the single DownloadCallback.
 */
package com.obvalin.feiliao.engine;

import com.b.tracking.Sender;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class PackageDownloader implements Sender
{
    public static final String TAG = PackageDownloader.class.getSimpleName();    
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static PackageDownloader instance = new PackageDownloader();
    
    /**
     * The raw values are also exposed through getState and setDownloadState. The paused state is
     * what lets onConnected resume at a chunk index instead of starting over.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_FAIL = 4;
    
    private String host;
    private int port;
    private String token;
    private String packageName;
    private long totalSize;
    private String filePath;
    /**
     * Holds one callback at a time; it is cleared after onComplete, so a later download needs
     * setListener again.
     */
    DownloadCallback listener;
    private int progress;
    private int state = STATE_IDLE;
    private int packageCount;
    private int currentIndex;
    /**
     * Chunks received so far, in index order, kept in memory until the last one arrives and all
     * are written together.
     */
    private ArrayList chunks = new ArrayList();
    private int retryCount = 0;
    /**
     * 获取PackageDownloader实例
     */
    public static PackageDownloader getInstance()
    {
        return instance;
    }
    
    /**
     * 获取PackageDownloader构造方法
     */
    private PackageDownloader()
    {
        listener = null;
    }

    /**
     * First reply after the transfer starts: it records size and chunk count and asks for chunk 0,
     * which starts the receive loop in onPackageReceived.
     */
    @Override
    public final void onGetInfoOk(int size, int count)
    {
        Logger.logDebugWithTag(TAG, TAG + " >> onGetInfoOk >> packageTotalCount = " + count);
        totalSize = size;
        progress = 0;
        packageCount = count;
        AppCore.getInstance().getEventManager().sendSessionRequest(0);
    }

    @Override
    public final void onPackageReceived(int idx, byte[] chunk)
    {
        Logger.logDebugWithTag(TAG, TAG + " >> onPackageReceived >> " + idx);
        currentIndex = idx;
        // Percentage after this chunk; for example, index 4 of 10 chunks gives (4 + 1) * 100 / 10
        // = 50. packageCount must already be set by onGetInfoOk, since integer division by zero
        // throws.
        progress = (currentIndex + 1) * 100 / packageCount;

        int n = currentIndex + 1;
        if (n < packageCount)
        {
            // A chunk is stored only when the list is shorter than index + 1, so a chunk received
            // again after a resume is not stored twice; this relies on chunks arriving in index
            // order.
            if (currentIndex + 1 > chunks.size())
            {
                chunks.add(chunk);
            }            
            AppCore.getInstance().getEventManager().sendSessionRequest(n);
            
            if(listener != null)
                listener.onProgress(progress);
        }
        else
        {
            // Last chunk, index packageCount - 1: it is added unconditionally, all chunks are
            // written to filePath, the list is freed and the transfer stopped before the listener
            // hears onComplete.
            chunks.add(chunk);        
            FileUtils.writeChunks(new File(filePath), chunks);
            chunks.clear();
            state = STATE_COMPLETED;
            AppCore.getInstance().getEventManager().stopTransfer();
            
            if(listener != null)
            {
                listener.onComplete();
                // Dropped so that later events do not reach the caller of a finished download.
                listener = null;
            }
        }
    }

    /**
     * 设置DownloadCallback，通知下载状态变化
     *
     * @param callback
     *            传输回调
     */
    public final void setListener(DownloadCallback callback)
    {
        listener = callback;
    }

    /**
     * 开始下载设置包名等信息
     *
     * @param token
     *            包名
     */
    public final void startDownload(String host, int port, String token)
    {
        // Clears earlier progress and deletes any old file at filePath, so the new transfer starts
        // from chunk 0; filePath comes from parseServerAddress.
        totalSize = 0;
        progress = 0;
        packageCount = 0;
        currentIndex = 0;
        state = STATE_IDLE;
        chunks.clear();
        FileUtils.deleteFile(filePath);
        AppCore.getInstance().getEventManager().startDownload(host, port, token, this);
    }
    
    /**
     * 解析地址信息
     */
    public final void parseServerAddress(String address, String token)
    {
        // Expects "host:port/name"; for example, "h:80/p" gives host h, port 80 and a file p in
        // the feiliao folder of external storage. Input without '/' or ':' throws
        // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
        String[] temp = address.split("/");
        String packageName = temp[1];
        String[] serverAddress = temp[0].split(":");
        String host = serverAddress[0];
        int port = Integer.parseInt(serverAddress[1]);
        this.host = host;
        this.port = port;
        this.token = token;
        this.packageName = packageName;
        this.filePath = StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + packageName;
    }
    
    /**
     * 连接成功
     */
    @Override
    public final void onConnected()
    {
        Logger.logDebugWithTag(TAG, TAG + " >> onConnected >> mCurrentPackageIndex = " + currentIndex);
        // After a pause, the connection is used to ask for the chunk after the last one received,
        // so a pause after chunk 6 resumes at 7. With currentIndex still 0, chunk 0 is asked for
        // again and the size check in onPackageReceived keeps it from being stored twice. Any
        // other state starts a new transfer.
        if (state == STATE_PAUSED)
        {
            int index = 0;
            if (currentIndex != 0)
            {
                index = currentIndex + 1;
            }
            AppCore.getInstance().getEventManager().sendSessionRequest(index);
        }
        else
        {
            AppCore.getInstance().getEventManager().startTransfer();           
        }
        state = STATE_RUNNING;
    }

    public final void setRetryCount(int count)
    {
        retryCount = count;
    }
    
    /**
     * 连接失败
     */
    @Override
    public final void onConnectFailed()
    {
        Logger.logDebugWithTag(TAG, TAG + " >> onConnectFailed >> mCurrentPackageIndex = " + currentIndex);
        // A failed connect during a pause keeps the paused state and the buffered chunks for a
        // later resume; otherwise the download fails and its chunks are dropped.
        if (state != STATE_PAUSED)
        {
            chunks.clear();
            state = STATE_FAIL;           
            if(listener != null)
                listener.onFailed();
        }
    }

    /**
     * 包接收失败
     */
    @Override
    public final void onPackageReceivedFailed(int idx)
    {
        Logger.logDebugWithTag(TAG, TAG + " >> onPackageReceivedFailed >> " + idx);
        // Ignored when idle, as after stopDownload; otherwise the download pauses and keeps its
        // chunks.
        if (state != STATE_IDLE)
        {
            state = STATE_PAUSED;
            if(listener != null)
                listener.onPaused();
        }
    }

    @Override
    public final void onDisconnected()
    {
        Logger.logDebugWithTag(TAG, TAG + " >> onDisconnected >> mCurrentPackageIndex = " + currentIndex);
        // A drop while running becomes a pause, and nothing changes while already paused. In any
        // other state the chunks are cleared, the state becomes failed, and the listener, if still
        // set, hears onFailed.
        if (state != STATE_PAUSED)
        {
            if (state == STATE_RUNNING)
            {
                state = STATE_PAUSED;
                if(listener != null)
                    listener.onPaused();
            }
            else
            {
                chunks.clear();
                state = STATE_FAIL;
                if(listener != null)
                    listener.onFailed();
            }
        }
    }
    
    @Override
    public final void onGetInfoFailed()
    {
        chunks.clear();
        state = STATE_FAIL;
        
        if(listener != null)
        {
            listener.onFailed();
        }
    }

    public final int getRetryCount()
    {
        return retryCount;
    }
    
    /**
     * 获取下载文件路径
     */
    public final String getFilePath()
    {
        // Builds the path from packageName when parseServerAddress has not set it; returns null if
        // neither is known.
        if (filePath == null && packageName != null)
        {
            filePath = StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + packageName;
        }
        return filePath;
    }

    /**
     * 获取下载进度
     */
    public final int getProgress()
    {
        return progress;
    }

    public final int getState()
    {
        return state;
    }

    public final void setDownloadState(int state)
    {
        this.state = state;
    }

    public final String getHost()
    {
        return host;
    }

    public final int getPort()
    {
        return port;
    }

    public final String getToken()
    {
        return token;
    }

    public final String getPackageName()
    {
        return packageName;
    }

    public final boolean isDownloaded()
    {
        boolean downloaded = false;
        // Uses the same location as parseServerAddress and tests only that a file exists there.
        String path = StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + packageName;
        File file = new File(path);      
        if(file.exists())
        {
            downloaded = true;
        }
        
        return downloaded;
    }
    
    public final void pauseDownload()
    {
        Logger.logDebugWithTag(TAG, TAG + " >> pauselDownload >> mCurrentPackageIndex = " + currentIndex);
        // Set before pausing the transfer, so the disconnect or chunk-failure events that follow
        // keep the paused state instead of failing.
        state = STATE_PAUSED;
        AppCore.getInstance().getEventManager().pauseTransfer();
    }
    
    public final void resumeDownload()
    {
        Logger.logDebugWithTag(TAG, TAG + " >> downloadContinue >> mCurrentPackageIndex = " + currentIndex);
        // Reconnects without clearing progress; with the state paused, onConnected then asks for
        // the next chunk.
        AppCore.getInstance().getEventManager().startDownload(host, port, this.packageName, this);
    }

    /**
     * 停止下载
     */
    public final void stopDownload()
    {
        Logger.logDebugWithTag(TAG, TAG + " >> stopDownload >> mCurrentPackageIndex = " + currentIndex);
        // Set to idle before the transfer stops, so a later onPackageReceivedFailed is ignored;
        // the listener hears onFailed and stays set.
        chunks.clear();
        state = STATE_IDLE;
        AppCore.getInstance().getEventManager().stopTransfer();
        if(listener != null)
            listener.onFailed();
    }
}
