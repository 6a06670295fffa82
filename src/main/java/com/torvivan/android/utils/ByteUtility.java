package com.torvivan.android.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Convert common used byte array to string.
 */
public final class ByteUtility {

	/**
	 * Convert bytes array to string, line by line, each line ending with a newline.
	 */
	public static String ConvertToString(byte[] b) {
		// Decodes with the platform default charset. "\r\n" becomes "\n", the last line always
		// gains one, and a read error returns the text read so far.
		BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(b)));

		StringBuilder total = new StringBuilder();
		String line;

		try {
			while ((line = r.readLine()) != null) {
				total.append(line);
				total.append("\n");
			}
		} catch (Exception e) {
		} finally {
			try {
				r.close();
			} catch (Exception e) {
			}
		}

		return (total.toString());
	}
}
