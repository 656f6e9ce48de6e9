/*
 * Static string helpers: mapping file paths to Android Uris, hex encoding and decoding of byte
 * arrays, the blank test that CommonUtils and DateUtils also call, GBK byte length, and stripping
 * leading punctuation.
 */
package com.obvalin.feiliao.utils.misc;

import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**** 
 * 字符串相关工具
 * 
 */
public final class StringUtils {
	public static Uri toUri(String filePath) {
		if (isBlank(filePath))
			return null;
		if (filePath.indexOf("/storage") >= 0) {
			return Uri.fromFile(new File(filePath.substring(filePath
					.indexOf("/storage"))));
		}
		if (filePath.indexOf("/sd") >= 0) {
			return Uri.fromFile(new File(filePath.substring(filePath
					.indexOf("/sd"))));
		}

		return Uri.parse(filePath);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			// Adding 256 maps a negative byte to 0-255. The quotient and remainder by 16 then give
			// the high and low digits, with 10-15 written as A-F. So -1 becomes 255, printed "FF",
			// and 10 prints "0A".
			digital = bytes[i];

			if (digital < 0) {
				digital += 256;
			}
			StringBuffer sb = new StringBuffer();
			switch (digital / 16) {
			case 10:
				sb.append("A");
				break;
			case 11:
				sb.append("B");
				break;
			case 12:
				sb.append("C");
				break;
			case 13:
				sb.append("D");
				break;
			case 14:
				sb.append("E");
				break;
			case 15:
				sb.append("F");
				break;

			default:
				sb.append(digital / 16);
				break;
			}
			switch (digital % 16) {
			case 10:
				sb.append("A");
				break;
			case 11:
				sb.append("B");
				break;
			case 12:
				sb.append("C");
				break;
			case 13:
				sb.append("D");
				break;
			case 14:
				sb.append("E");
				break;
			case 15:
				sb.append("F");
				break;
			default:
				sb.append(digital % 16);
				break;
			}
			md5str.append(sb.toString());

		}
		return md5str.length() > 0 ? md5str.toString() : "";
	}
	
	/**
	 * 将字节数组转换成带格式的16进制字符串
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 大写16进制字符串,数组为空时返回""
	 */
	public static String bytesToHexFormatted(byte[] bytes) {
		// %02X on a byte prints its unsigned value, so non-empty input gives the same text as
		// bytesToHex.
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte md : bytes) {
			sb.append(String.format("%02X", md));
		}
		return sb.toString();
	}

	public static byte[] hexToBytes(String hex) {
		byte[] data = null;
		if (hex == null || hex.length() < 2) {
			return data;
		}
		// Each pair of characters is parsed as one base-16 byte, and an odd last character is
		// dropped. So "abc" yields the single byte 0xAB, and "0aFF" yields 10 and -1. Non-hex
		// characters throw NumberFormatException, and input under two characters returns null.
		int len = hex.length() / 2;
		data = new byte[len];
		int r = 0;
		for (int i = 0; i < len; i++) {
			r = i * 2;
			String sub = hex.substring(r, r + 2);
			byte lb = (byte) Integer.parseInt(sub, 16);
			data[i] = lb;
		}
		return data;
	}
	
	
	/**
	 * 
	 * 用途:判断是否为null或长度为0或由空格组成</br>
	 * 例子:如果为null或长度为0或由空格组成,返回true</br>
	 * 
	 * @param str
	 *            String
	 * @return boolean
	 */
	public static boolean isBlank(String str) {
		// trim removes every character up to U+0020, so a string of only tabs or newlines is
		// blank. The exact string "null" is blank too, though " null " is not.
		return str == null || "".equals(str.trim()) || "null".equals(str);
	}
	
	/**
	 * 获取字符串的gbk编码后的字节长度
	 */
	public static int gbkByteLength(String s) {
		int count = 0;
		try {
			// GBK uses one byte per ASCII character and two per Chinese character, so "a中" gives
			// 3. If GBK is unavailable, 0 is returned.
			count = s.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public static String trimLeadingPunctuation(String str) {
		boolean useful = false;
		if (str != null) {
			// Stops at the first character that is not ASCII , . ? ! or one of their full-width
			// forms, and keeps the rest, so "，。好!" gives "好!". A string made only of those marks,
			// or an empty string, gives "", and null is returned as is.
			for (int i = 0; i < str.length(); i++) {
				char num = str.charAt(i);
				if (!String.valueOf(num).matches("[,\\.\\?!，。？！]")) {
					useful = true;
					str = str.substring(i);
					break;
				}
			}
			if (!useful) {
				str = "";
			}
		}

		return str;
	}

}
