/*
 * Keeps one shared popup window in a static field: showPopup creates it and shows it centered over
 * the parent, dismissPopup closes it and clears the field, and isPopupShowing checks it.
 * OutsideTouchListener reads the same field to dismiss the popup when its content is touched.
 */
package com.obvalin.feiliao.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/** 浮动框的帮助类 */
public final class PopupHelper
{
    static PopupWindow popupWindow = null;

    // 点击浮动框外部拦截
    private static View.OnTouchListener outsideTouchListener = new OutsideTouchListener();

    private static View cachedView = null;

    /**
     * 显示Popup浮动框
     * 
     * @param parent 浮动框所依附的视图
     * @param view 浮动框的内容视图
     */
    public static void showPopup(View parent, View view)
    {
        // A new window replaces the field without dismissing any earlier one, so call dismissPopup
        // first if a popup may be open.
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                false);
        // 点击空白处时，隐藏掉pop窗口
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setFocusable(true);
        // Setting a background drawable, here a transparent one, is what lets a focusable
        // PopupWindow close on outside touches and the back key.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.getContentView().setOnTouchListener(outsideTouchListener);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /** 隐藏浮动框 */
    public static void dismissPopup()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /** 浮动框是否处于显示 */
    public static boolean isPopupShowing()
    {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }
}
