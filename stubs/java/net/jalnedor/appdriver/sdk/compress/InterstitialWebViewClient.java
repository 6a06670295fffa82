// Stand-in for the appdriver SDK's interstitial page client
// (net.jalnedor.appdriver.sdk.compress.InterstitialWebViewClient); links open inside the WebView.
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.webkit.WebViewClient;

final class InterstitialWebViewClient extends WebViewClient {
	InterstitialWebViewClient(InterstitialReward reward, Activity activity) {
	}
}
