package com.obvalin.feiliao.ui.activity.discover.note;

/**
 * 上传状态
 */
enum UploadState {
    DEFAULT, // 初始状态
    TRANSMISSION, // 传输中
    SUCCESS, // 成功
    /**
     * On FAILED, the popup's first row retries the upload.
     */
    FAILED; // 失败
}
