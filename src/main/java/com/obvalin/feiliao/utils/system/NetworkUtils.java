/*
 * Inspects the active connection through ConnectivityManager to classify it and read its APN name.
 * applyProxy then uses that name to decide whether an Apache HttpClient routes through a fixed
 * HTTP proxy. A separate helper hashes a cid and password pair with SHA-1. getApnName and
 * applyProxy take the connectivity service from the AppCore singleton rather than from a passed
 * context.
 */
package com.obvalin.feiliao.utils.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

import java.security.MessageDigest;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

public final class NetworkUtils {

	
	/**
	 * 获取当前网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static NetworkType getNetworkType(final Context context) {
		// Stays NONE when there is no active network or its type is neither mobile nor Wi-Fi, for
		// example Ethernet.
		NetworkType ret = NetworkType.NONE;
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		final NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			final int type = info.getType();
			switch (type) {
			case ConnectivityManager.TYPE_MOBILE: {
				final String extra = info.getExtraInfo();
				// For mobile, the extra info carries the APN name: "cmnet" in any case gives NET,
				// while any other value, including null, gives WAP.
				if ("cmnet".equalsIgnoreCase(extra)) {
					ret = NetworkType.NET;
				} else {
					ret = NetworkType.WAP;
				}
			}
				break;

			case ConnectivityManager.TYPE_WIFI:
				ret = NetworkType.WIFI;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	
	/**
	 * 获取当前APN名称，取不到时返回提示文字
	 * 
	 * @return
	 */
	public static String getApnName() {
		String apn;
		final ConnectivityManager cm = (ConnectivityManager) AppCore
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			apn = info.getExtraInfo();
			// A connection without extra info, such as Wi-Fi, yields the cannot-get-mobile-network
			// text instead of null.
			if (apn == null) {
				apn = AppCore.getInstance().getAppContext().getString(R.string.networkutils_cannotgetmobilenetwork);
			}
		} else {
			apn = AppCore.getInstance().getAppContext().getString(R.string.networkutils_cannotgetnetwork);
		}
		return apn;
	}

	/**
	 * 当前APN为cmwap时为HttpClient设置代理，否则移除代理
	 * 
	 * @param client
	 */
	public static void applyProxy(final HttpClient client) {
		final String apn = NetworkUtils.getApnName();
		Logger.printConsole("######## current apn -> " + apn);
		// Matches "cmwap" case-insensitively; for example an APN of CMWAP adds the proxy, while
		// cmnet or a Wi-Fi fallback message removes it.
		if (apn != null && apn.equalsIgnoreCase("cmwap")) {
			final HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			Logger.printConsole("######## current apn -> add a proxy, 10.0.0.172");
			// http.route.default-proxy is HttpClient's default route proxy parameter; removing it
			// on other networks keeps a reused client from holding an old proxy.
			client.getParams().setParameter("http.route.default-proxy", proxy);
		} else {
			Logger.printConsole("######## current apn -> remove proxy parameter");
			client.getParams().removeParameter("http.route.default-proxy");
		}
	}
	
	/**
	 * 计算 "cid:password" 的SHA1摘要，失败时返回空数组
	 * @param cid
	 * @param password
	 * @return
	 */
	public static byte[] computeSha1(final String cid, final String password) {
		byte[] retBs = new byte[0];
		try {
			// Only the cid is logged; the password is masked.
			Logger.logInfo("sha1 -> <" + cid + ":***>");
			final String msg = cid + ":" + password;
			final byte[] bs = msg.getBytes("UTF-8");
			// The standard algorithm name "SHA" selects SHA-1, giving a 20-byte digest; any
			// failure leaves the empty array as the result.
			final MessageDigest md = MessageDigest.getInstance("SHA");
			retBs = md.digest(bs);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return retBs;
	}
}
