package com.torvivan.android.utils;

/**
 * An interface of all protocol handler class have same casting method to call or reference.
 */
public interface IProtocolHandler {

	/**
	 * Called when the client received a package in bytes.
	 * 
	 * @param p a package contains the byte that received.
	 */
	void process(EPSByteArray p);
}
