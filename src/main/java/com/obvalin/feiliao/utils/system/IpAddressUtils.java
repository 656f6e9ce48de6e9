/*
 * Walks every network interface and each of its addresses in enumeration order, and returns the
 * text form of the first address that is not loopback, whether IPv4 or IPv6. Returns null when no
 * such address exists or when listing the interfaces throws SocketException.
 */
package com.obvalin.feiliao.utils.system;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * IP地址相关工具类
 * 
 *
 */
public final class IpAddressUtils {
	
	/**
	 * 
	 * 获取手机本地第一个非回环的ip地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				final NetworkInterface intf = en.nextElement();
				for (final Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (final SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
