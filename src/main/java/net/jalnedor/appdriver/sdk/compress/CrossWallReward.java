/*
 * Cross-wall reward request. buildParams assembles the sorted query parameters: the cross media
 * ID, a dialog flag and up to two randomly chosen campaign IDs. show puts a full-screen
 * RewardWebView into the activity, then hands loading to a CrossWallLoadTask on a single-use
 * background thread. The task then posts a CrossWallUrlLoader to fetch the reward URL and load it.
 * isValid must pass before show is called.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrossWallReward extends ApiRequest implements RewardRequest{
	final Bundle args;

	public CrossWallReward(Bundle args) {
		// Registers this request as REWARD_CROSSWALL_XI with the short name xi.
		super(ApiType.REWARD_CROSSWALL_XI, "xi");
		this.args = args;
	}

	@Override
	protected final String buildUrl(Context context) throws ApiException {
		return buildRequestUrl(context);
	}

	@Override
	protected final Map buildParams(Context context) {
		// A TreeMap keeps the parameter keys in sorted order.
		SortedMap<String, String> params = new TreeMap<String, String>();
		// Bundle.getInt returns 0 for a missing key.
		params.put("cross_media_id", String.valueOf(args.getInt("cross_media_id")));
		params.put("dialog", "1");

		// up to two random campaign ids, joined with '-'
		String s = "";
		LocalInfo info = new LocalInfo(context);
		// IDs are removed from the list as they are drawn, so the two picks always differ. For
		// example [a, b, c] can yield b-a, one ID gives just that ID, and an empty list gives an
		// empty string.
		List list = info.getCampaignIds();
		if(list.size() > 0) {
			Random r1 = new Random();
			String s2 = (String)list.remove(r1.nextInt(list.size()));
			s = s2;
			if(list.size() > 0) {
				s = s2+"-";
				s2 = (String)list.remove(r1.nextInt(list.size()));
				s = s+s2;
			}
		}
		params.put("campaign_id", s);
		return params;
	}

	@Override
	public final void show(Activity activity) {
		FrameLayout contentView = new FrameLayout(activity);

		WebView webView = new RewardWebView(activity);
		webView.setWebViewClient(new CrossWallWebViewClient(activity));
		contentView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		activity.setContentView(contentView);

		// shutdown lets the queued task finish and then stops the thread.
		ExecutorService threadPool = Executors.newSingleThreadExecutor();
		threadPool.execute(new CrossWallLoadTask(this, activity, webView));
		threadPool.shutdown();
	}

	@Override
	public final boolean isValid() {
		// This is valid only when args exist and cross_media_id is positive; each failure is
		// logged.
		if (args != null) {
			if (args.getInt("cross_media_id") <= 0) {
				Log.e("appdriver-log", "media ID is need");
			} else {
				return true;
			}
		} else {
			Log.e("appdriver-log", "no enough parameters");
		}
		return false;
	}

	@Override
	protected final String getFallbackUrl() throws ApiException {
		// No fallback URL exists for this request type.
		throw new ApiException("unsupported api");
	}
}
