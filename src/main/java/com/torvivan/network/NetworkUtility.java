package com.torvivan.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/** This class will contain all of the general functions and data related to the Networking System */
public final class NetworkUtility {
	/**
	 * Returns true only if a TCP connection to port 80 of the host opens; it blocks with no
	 * timeout and must stay off the UI thread.
	 */
	public static boolean getInternetAvailable(){
		Socket sck = new Socket();
		SocketAddress addr = new InetSocketAddress("www.google.com", 80);
		boolean status = false;
		try {
			sck.connect(addr);
			status = true;
		} catch (IOException e) {
			
		} finally{
			try {
				sck.close();
			} catch (IOException e) {}
		}
		return status;
	}
}
