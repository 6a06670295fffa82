// Stand-in for the appdriver SDK's request parameters (net.jalnedor.appdriver.sdk.compress.RequestArgs).
package net.jalnedor.appdriver.sdk.compress;

import android.os.Bundle;

final class RequestArgs {
	RequestArgs(Bundle args) {
	}
}
