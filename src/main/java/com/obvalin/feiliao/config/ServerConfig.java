package com.obvalin.feiliao.config;

import com.obvalin.feiliao.application.AppCore;

/**
 * 服务器配置项，设置常用服务器的地址，端口以及相关URL
 */
public final class ServerConfig {
	/**
	 * 服务器索引号<br/>
	 * 0 -> 外网地址<br/>
	 * 1 -> 官网地址<br/>
	 */
	public static int currentServerIndex = 1;

	/**
	 * web服务器地址
	 */
	/**
	 * The system property felio.server ("host:port/") points the web and cap hosts at another
	 * server, such as the stand-in on this machine; without it the addresses below stay.
	 */
	private static final String server = System.getProperty("felio.server");

	private static final String[] webHosts = { "203.0.113.10:8010/", server != null ? server : "f.service.example/fl/" };

	/**
	 * 号卡提供接口服务器地址
	 */
	private static final String[] capHosts = { "203.0.113.10:8011/", server != null ? server + "cap/" : "f.service.example/fl/cap/" };

	/**
	 * HTTP包关口服务器地址
	 */
	private static final String[][] gatewayHosts = { { "10.0.1.120", "6157" }, { "203.0.113.20", "8200" } };

	/**
	 * 获取请求时需要的短号
	 */
	private static final String[] shortNumbers = { "100000000000001", "10000000002" };

	/**
	 * Http端口
	 */
	public static int httpPort = 80;

	/**
	 * 业务访问http地址
	 */
	public static final String navSmsUrl = "http://" + webHosts[currentServerIndex]
	        + "nav/getsms?cver=%s&no=%s&oem=%s";

	/**
	 * These URL constants are built once at class load from currentServerIndex, so changing the
	 * index later leaves them unchanged. The getters below read the index on every call.
	 */
	public static final String navUrl = "http://" + webHosts[currentServerIndex] + "nav/nav?cver=%s&no=%s";

	/**
	 * 接口服务访问http地址
	 */

	public static final String bindMnoReqUrl = "http://" + capHosts[currentServerIndex]
	        + "bindmnoreq?u=%s&no=%s&k=%s";

	public static final String bindMnoUrl = "http://" + capHosts[currentServerIndex]
	        + "bindmno?u=%s&no=%s&c=%s&k=%s";

	public static final String picCodeUrl = "http://" + capHosts[currentServerIndex] + "getpiccode";

	public static final String checkPicCodeUrl = "http://" + capHosts[currentServerIndex] + "checkpiccode?p=%s&n=%s";

	/**
	 * 飞聊虚拟登录默认UserId
	 */
	public static long defaultUserId = 100001L;

	/**
	 * 飞聊虚拟登录默认登录会话信息
	 */
	public static String sessionKey = "";

	/**
	 * @return 号卡服务器地址
	 */
	public static String getCapHost() {
		// currentServerIndex must be 0 or 1, the length of every host table; any other value
		// throws ArrayIndexOutOfBoundsException.
		return capHosts[currentServerIndex];
	}

	/**
	 * @return HTTP包关口服务器地址
	 */
	public static String[] getGatewayAddress() {
		return gatewayHosts[currentServerIndex];
	}

	/**
	 * @return 导航服务器主机名, the web host without port and path
	 */
	public static String getHttpNavAddress() {
		String host = webHosts[currentServerIndex];
		int end = host.length();
		if (host.indexOf(':') >= 0) {
			end = host.indexOf(':');
		}
		if (host.indexOf('/') >= 0 && host.indexOf('/') < end) {
			end = host.indexOf('/');
		}
		return host.substring(0, end);
	}

	/**
	 * @return 导航服务器地址前缀
	 */
	public static String getNavUrlBase() {
		return webHosts[currentServerIndex] + "nav";
	}

	/**
	 * @return 默认短号
	 */
	public static String getShortNumber() {
		return shortNumbers[currentServerIndex];
	}

	/**
	 * 获取好友地址
	 * @return 好友地址
	 */
	public static String getFriendUrlFormat() {
		// Reads settings on every call; the three %s take domain, mobile number and friend user
		// id, in that order.
		return AppCore.getInstance().settings.snsLink + "&domain=%s&mobileNo=%s&friendUserId=%s";
	}
}
