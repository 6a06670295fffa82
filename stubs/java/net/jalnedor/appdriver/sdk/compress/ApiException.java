// Stand-in for the appdriver SDK's error (net.jalnedor.appdriver.sdk.compress.ApiException).
package net.jalnedor.appdriver.sdk.compress;

public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}
}
