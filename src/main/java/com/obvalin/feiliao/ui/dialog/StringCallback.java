package com.obvalin.feiliao.ui.dialog;

/**
 * 输入框回调函数
 */
public interface StringCallback {
    /**
     * 返回输入框中的文字内容
     * @param text 输入框内容
     */
    void onTextEntered(String text);
}
