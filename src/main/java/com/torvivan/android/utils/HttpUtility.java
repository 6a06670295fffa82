package com.torvivan.android.utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
		HttpURLConnection objConnection = null;
		try {
			URL objUrl = new URL(strUrl);

			objConnection = (HttpURLConnection) objUrl.openConnection();

			objConnection.setRequestMethod("POST");

			objConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");

			objConnection.setDoInput(true);

			// the connection is opened by getOutputStream() or getResponseCode()
			if (params != null && params != "") {
				objConnection.setDoOutput(true);

				OutputStream outstream = objConnection.getOutputStream();
				// Params are encoded with the platform default charset.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outstream));
				writer.write(params);
				writer.flush();
				writer.close();
				outstream.close();
			}

			// Sends the request and reads the status; for a 4xx or 5xx status getInputStream
			// throws, so the method returns null, not the error body.
			objConnection.getResponseCode();

			return readAll(objConnection.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after readAll has consumed and closed the stream, releasing the connection.
			if (objConnection != null)
				objConnection.disconnect();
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
			// openStream sends a plain GET with no custom headers; readAll closes the stream.
			return readAll(objUrl.openStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads the stream to its end, then closes it. */
	private static byte[] readAll(InputStream stream) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Reads 4096 bytes at a time until read returns -1; the stream is closed even if a
			// read throws.
			for (int n = stream.read(chunk); n != -1; n = stream.read(chunk)) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		} finally {
			stream.close();
		}
	}
}
