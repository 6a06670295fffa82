// Stand-in for the appdriver SDK's WebView (net.jalnedor.appdriver.sdk.compress.RewardWebView).
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.webkit.WebView;

final class RewardWebView extends WebView {
	RewardWebView(Context context) {
		super(context);
	}
}
