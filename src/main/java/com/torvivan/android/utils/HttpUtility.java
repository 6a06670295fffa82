package com.torvivan.android.utils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Provides HTTP GET/POST functions.
 * <p>
 * These methods are synchronous and return the response bytes, or {@code null} on failure.
 */
public final class HttpUtility {

	/**
	 * HTTP POST to the target URL.
	 * 
	 * @param strUrl the target URL. The URL <u>with</u> parameters.
	 * @param params the content parameters to POST to the target URL.
	 * @return the response bytes, or {@code null} on failure.
	 */
	public static byte[] RequestPOST(String strUrl, String params) {
		try {
			URL objUrl = new URL(strUrl);

			HttpURLConnection objConnection = (HttpURLConnection) objUrl.openConnection();

			objConnection.setRequestMethod("POST");

			objConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");

			objConnection.setDoInput(true);

			// the connection is opened by getOutputStream() or getResponseCode()
			if (params != null && params != "") {
				objConnection.setDoOutput(true);

				OutputStream outstream = objConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outstream));
				writer.write(params);
				writer.flush();
				writer.close();
				outstream.close();
			}

			objConnection.getResponseCode();

			InputStream instream = objConnection.getInputStream();
			byte[] buffer = new byte[instream.available()];
			instream.read(buffer);
			objConnection.disconnect();
			return buffer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * HTTP GET to the target URL. Usually as the image/xml/mp3 file downloading.
	 * 
	 * @param strUrl the target URL. The URL <u>without</u> parameters.
	 * @return the response bytes, or {@code null} on failure.
	 */
	public static byte[] RequestGET(String strUrl) {
		try {
			URL objUrl = new URL(strUrl); // 声明URL对象
			InputStream stream = objUrl.openStream();
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
