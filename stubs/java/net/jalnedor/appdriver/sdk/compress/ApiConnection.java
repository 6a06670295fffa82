// Stand-in for the appdriver SDK's service call (net.jalnedor.appdriver.sdk.compress.ApiConnection);
// the vendor's service is not rebuilt, so connect() calls nothing.
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

final class ApiConnection {
	ApiConnection(Context context, RequestArgs args) {
	}

	void connect() {
	}
}
