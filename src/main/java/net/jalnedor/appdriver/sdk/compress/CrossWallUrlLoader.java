/*
 * Runs on the UI thread after the API connection and loads the reward URL into the WebView.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.util.Log;

final class CrossWallUrlLoader implements Runnable {
	private CrossWallLoadTask task;
	CrossWallUrlLoader(CrossWallLoadTask task) {
		this.task = task;
	}
	@Override
	public final void run() {
		// Runs on UI Thread
		String rewardUrl;
		try {
			// If getRewardUrl throws, the error is logged and the WebView is left without a page.
			rewardUrl = task.owner.getRewardUrl(task.activity);
			task.webView.loadUrl(rewardUrl);
		} catch (ApiException e) {
			Log.e("appdriver-log", "failed to load cross wall view", e);
		}
	}
}
