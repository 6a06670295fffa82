/*
 * Background half of loading the cross wall. It makes the API connection off the UI thread, then
 * posts a CrossWallUrlLoader to the main looper so that the WebView is touched only on the UI
 * thread.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

final class CrossWallLoadTask implements Runnable {
	final CrossWallReward owner;
	final Activity activity;
	final WebView webView;

	CrossWallLoadTask(CrossWallReward reward, Activity activity, WebView webView) {
		this.owner = reward;
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public final void run() {
		// Runs on Background Thread
		final ApiConnection connection = new ApiConnection(activity, new RequestArgs(owner.args));
		// connect runs before the post, so the loader is queued only after it returns.
		connection.connect();

		// Send Runnable To Main Thread
		final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		mainThreadHandler.post(new CrossWallUrlLoader(this));
	}
}
