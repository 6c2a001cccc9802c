/*
 * Sends one JSON POST to the server and turns the reply into a JSONObject or JSONArray. A
 * "server_url" value in local storage takes precedence over the built-in string resource, and
 * every call reads it again, so a changed address applies to the next request. The method blocks
 * while it writes the body and reads the whole reply. Any failure is printed and returned as null,
 * including an error status of 400 or above, for which getInputStream throws.
 */
package com.evvinia.EvviniaClient.net;

import android.content.Context;

import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.daren.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 向服务端发送请求并解析返回的 JSON。
 * 服务端地址：本地存储 "server_url" 的值，没有时取 R.string.server_url。
 */
public final class ResponseBuilder {

	/**
	 * The private constructor keeps the class from being instantiated; request is static.
	 */
	private ResponseBuilder() {
	}

	/**
	 * POST body（JSON，UTF-8），headers 逐个作为请求头
	 * @return JSONObject 或 JSONArray；请求失败或返回的不是 JSON 时为 null
	 */
	public static Object request(Context context, String body, Map<String, String> headers) {
		String url = DictionaryUtil.getString(context, "server_url");
		if (url == null) {
			url = context.getString(R.string.server_url);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Headers are set after Content-Type, so a header of that name replaces it. A null
			// headers map throws here, and the catch turns that into null.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream os = connection.getOutputStream();
			// A null body still opens and closes the output stream, so the POST is sent with an
			// empty body.
			if (body != null) {
				os.write(body.getBytes("UTF-8"));
			}
			os.close();

			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The reply is read in 4096-byte chunks until end of stream and is held fully in
			// memory before it is parsed.
			for (int n; (n = is.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
			is.close();
			// nextValue parses only the first JSON value. An empty reply throws, and a bare string
			// or number is turned into null by the next line.
			Object reply = new JSONTokener(bos.toString("UTF-8")).nextValue();
			return (reply instanceof JSONObject || reply instanceof JSONArray) ? reply : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on success and on failure alike.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
