/*
 * Queues toast text on the main thread through a Handler. Every show method, the Now variants
 * included, stores the duration and message in static fields and reposts hideRunnable with a 100
 * ms delay. Several calls within that window therefore collapse to the last one.
 */
package com.obvalin.feiliao.utils.system;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvalin.feiliao.application.AppCore;

/**
 * toast工具类
 * 
 *
 */
public final class ToastUtils {
	static Toast toast = null;
	private static Handler handler = null;
	/**
	 * Public and static, so these two fields hold the latest request for hideRunnable and any
	 * other reader.
	 */
	public static int duration = Toast.LENGTH_LONG;
	public static String message = null;
	public static Runnable hideRunnable = new HideToastRunnable();

	/**
	 * @param rid
	 *            字符串资源id
	 */
	public static void showShortResource(final int rid) {
		prepareHandler();
		enqueueToast(Toast.LENGTH_SHORT, AppCore.getInstance().getString(rid));
	}

	/**
	 * 记录要显示的内容，并在主线程延时执行
	 * 
	 * @param duration
	 * @param message
	 */
	private static void enqueueToast(final int duration, final String message) {
		ToastUtils.duration = duration;
		ToastUtils.message = message;
		// Removing the pending run before reposting restarts the delay; for example, calls at 0 ms
		// and 60 ms leave one run at 160 ms carrying the second message.
		handler.removeCallbacks(hideRunnable);
		// 延时100毫秒执行
		handler.postDelayed(hideRunnable, 100);
	}

	/**
	 * 短显示 Toast
	 * 
	 * @param str
	 *            要显示的字符串
	 */
	public static void showShortText(final String str) {
		prepareHandler();
		enqueueToast(Toast.LENGTH_SHORT, str);
	}

	/**
	 * 准备必要的handler
	 */
	private static void prepareHandler() {
		// While toast is still null, each call builds a new main-looper Handler and posts a
		// RequestState to it.
		if (toast == null) {
			handler = new Handler(Looper.getMainLooper());
			handler.post(new RequestState());
		}
	}

	/**
	 * @param rid
	 *            字符串资源id
	 */
	public static void showLongResource(final int rid) {
		prepareHandler();
		enqueueToast(Toast.LENGTH_LONG, AppCore.getInstance().getString(rid));
	}

	/**
	 * @param str
	 *            要显示的字符串
	 */
	public static void showLongText(final String str) {
		prepareHandler();
		enqueueToast(Toast.LENGTH_LONG, str);
	}

	/**
	 * @param str
	 *            要显示的字符串
	 */
	public static void showLongTextNow(final String str) {
		// Takes the same delayed path as showLongText.
		showLongMessage(str);
	}

	/**
	 * @param rid
	 *            字符串资源id
	 */
	public static void showLongResourceNow(final int rid) {
		showLongMessage(AppCore.getInstance().getString(rid));
	}

	/**
	 * 显示消息
	 * 
	 * @param str
	 */
	private static void showLongMessage(final String str) {
		prepareHandler();
		enqueueToast(Toast.LENGTH_LONG, str);
	}
}
