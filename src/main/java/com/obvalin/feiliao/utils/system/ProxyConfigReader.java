/*
 * Reads the raw proxy resource line by line into one string using the default charset, and ends
 * every line, the last one included, with a newline. An empty resource gives an empty string. A
 * read error returns whatever was read before it.
 */
package com.obvalin.feiliao.utils.system;

import android.content.Context;

import com.obvalin.felio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取raw资源中的代理配置文件内容
 * 
 *
 */
public final class ProxyConfigReader {
	
	public static String readProxyConfig(final Context context) {
		final StringBuilder buffer = new StringBuilder();
		InputStream in = context.getResources().openRawResource(R.raw.proxy);
		final BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(in));
		try {
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					// Closing the raw stream is enough, since the readers hold no buffered output
					// to flush.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toString();
	}
}
