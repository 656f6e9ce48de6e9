package com.obvalin.feiliao.utils.executor.task;

import java.io.File;

/**
 * 文件传输任务，支持上传和下载操作
 */
public abstract class TransferTask implements Runnable {
    /** 传输请求 */
    TransferRequest request;
    /** 目标文件 */
    File targetFile;
    /** 传输类 */
    Class transferClass;

    /** 是否为下载通道 */
    boolean download;

    /**
     * 任务完成回调
     */
    public abstract void onComplete();

    /**
     * 构造函数
     *
     * @param request       传输请求
     * @param transferClass 传输实现类
     */
    public TransferTask(TransferRequest request, Class transferClass) {
        this.request = request;
        this.transferClass = transferClass;
        this.download = true;// 默认是下载通道
    }


    /**
     * 执行上传/下载任务
     */
    @Override
    public void run() {
        // Every download attempt, up to retryCount, starts from a fresh empty target file; an upload
        // sends the file as it is. onComplete runs exactly once on every path, and with retryCount 0
        // nothing else runs.
        targetFile = new File(request.localPath);
        for (int i = 0; i < request.retryCount; i++) {
            try {
                if (download && !targetFile.exists()) {
                    targetFile.createNewFile();
                } else if (download) {
                    // If the file already existed before the first attempt and the request is not
                    // resumable, the task ends as finished without any transfer.
                    if (!request.resumable && i == 0) {
                        // 只有当支持断点续传的时候才删除文件重建
                        request.setFinished(true);
                        onComplete();
                        return;
                    }
                    // 如果文件已经存在，删除原文件
                    targetFile.delete();
                    targetFile.createNewFile();
                }
                // 根据下载或上传标志进行操作
                if (download) {
                    // Class.newInstance needs a no-arg constructor reachable from this package, as
                    // HttpTransfer's package-private one is.
                    FileTransfer transfer = (FileTransfer) transferClass.newInstance();
                    transfer.download(request);
                } else {
                    FileTransfer transfer = (FileTransfer) transferClass.newInstance();
                    transfer.upload(request);
                }
                // 完成传输，返回
                request.setFinished(true);
                onComplete();
                return;
            } catch (Exception e) {
                // Any exception, including a failed instantiation, counts as a failed attempt. Its
                // message is kept and the loop tries again.
                request.setFinished(false);
                request.setErrorMessage(e.getMessage());
                continue;
            }
        }
        // 重试次数用完
        onComplete();
    }
}
