/*
 * Socket subclass whose Send writes a byte array to the output stream, flushes it and discards any
 * exception.
 */
package com.torvivan.android;

import java.io.OutputStream;
import java.net.Socket;

public class Player extends Socket{

	public void Send(byte[] data) {
		try {
			OutputStream os = super.getOutputStream();
			os.write(data);
			os.flush();
		} catch (Exception e) {
		}
	}

}
