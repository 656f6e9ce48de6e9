/*
 * Declares upload and download, each driven by one TransferRequest; TransferTask creates
 * subclasses reflectively.
 */
package com.obvalin.feiliao.utils.executor.task;

import java.io.IOException;

/**
 * 文件传输抽象类，封装了文件的上传下载接口
 */
public abstract class FileTransfer {
    public abstract void upload(TransferRequest request) throws IOException;

    public abstract void download(TransferRequest request) throws IOException;
}
