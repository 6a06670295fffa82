// Stand-in for the appdriver SDK's offer-wall page client
// (net.jalnedor.appdriver.sdk.compress.CrossWallWebViewClient); links open inside the WebView.
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.webkit.WebViewClient;

final class CrossWallWebViewClient extends WebViewClient {
	CrossWallWebViewClient(Activity activity) {
	}
}
