/*
 * Interstitial reward request. buildParams sends the cross media ID, a dialog flag, one random
 * campaign ID and the orientation. It also sends a size derived from the screen size that
 * RewardActivity stored in args. show builds a transparent RewardWebView with settings that depend
 * on the OS release. It places the view in an InterstitialDialog through a fragment transaction,
 * which requires the activity to be a RewardActivity, and then starts an InterstitialLoadTask on a
 * single-use thread to fetch and load the URL.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class InterstitialReward extends ApiRequest implements RewardRequest{
	Bundle args = null;

	public InterstitialReward( Bundle args) {
			// Registers this request as REWARD_INTERSTATIAL_SI with the short name si.
			super(ApiType.REWARD_INTERSTATIAL_SI, "si");
			this.args = args;
	}

	@Override
	protected final String buildUrl(Context context) throws ApiException {
		return buildRequestUrl(context);
	}

	@Override
	protected final Map buildParams(Context context) {
		SortedMap<String, String> params = new TreeMap<String, String>();

		params.put("cross_media_id", String.valueOf(args.getInt("cross_media_id")));
		params.put("dialog", "1");
		String s = "";
		LocalInfo info = new LocalInfo(context);
		List list = info.getCampaignIds();
		// One ID is picked without removing it from the list, and campaign_id is sent only when
		// the pick is non-empty.
		if(list.size() > 0) {
			Random r = new Random();
			s = (String)list.get(r.nextInt(list.size()));
		}
		if(s != null && !"".equals(s)) {
			params.put("campaign_id", s);
		}
		String screenOrientation = LocalInfo.toOrientation(args.getString("orientation"));
		params.put("orientation", screenOrientation);

		int screenWidth = args.getInt("width");
		int screenHeight = args.getInt("height");
		String osVersion = Build.VERSION.RELEASE;

		if("landscape".equals(screenOrientation)) {

			// In landscape the height is scaled to 55%, for example 1080 gives 594. On releases
			// starting with 4.4 it is instead 80% formatted from a double, so the value has a
			// decimal part.
			int tempHeight = (int) (screenHeight * 0.55);
			// The height is skipped when the scaled value is 0, which happens for a height of 0 or
			// 1.
			if(tempHeight != 0) {
				params.put("height", osVersion.startsWith("4.4")?String.valueOf(screenHeight * 0.8):String.valueOf(tempHeight));
			}
		} else if("portrait".equals(screenOrientation)) {
			// In portrait the width is scaled to 55%, for example 720 gives 396.
			int tempWidth = (int) (screenWidth * 0.55);
			if(tempWidth != 0) {
				params.put("width", String.valueOf(tempWidth));
			}
		}
		return params;
	}

	@Override
	public final void show(Activity activity) {

			FrameLayout contentLayout = new FrameLayout(activity);
			contentLayout.setBackgroundColor(Color.TRANSPARENT);

			WebView webView = new RewardWebView(activity);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			String osVersion = Build.VERSION.RELEASE;
			// The initial scale is 100, lowered to 1 on 3.x releases.
			webView.setInitialScale(100);
			if(osVersion.startsWith("3.")) {
				webView.setInitialScale(1);
			}

			if(osVersion.equals("4.0.3") || osVersion.equals("4.0.4")) {
				// A dark gray background is used on the 4.0.3 and 4.0.4 releases only.
				webView.setBackgroundColor(Color.DKGRAY);
			}
			webView.setWebViewClient(new InterstitialWebViewClient(this, activity));
			FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			String orientation = LocalInfo.toOrientation(args.getString("orientation"));

			// && binds tighter than ||, so this means any 3.x release, or a 4.4 release in
			// landscape. Those cases get a wrapped, horizontally centered view; all others fill
			// the parent.
			if(osVersion.startsWith("3.") || osVersion.startsWith("4.4") && "landscape".equals(orientation)) {
				contentLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
			} else {
				contentLayout.addView(webView, fillParent);
			}


			// The cast throws ClassCastException for any other activity; RewardActivity.onCreate
			// catches it and finishes.
			RewardActivity fragActivity = (RewardActivity)activity;
			FragmentTransaction t = fragActivity.getSupportFragmentManager().beginTransaction();
			// Any earlier dialog tagged dialog is removed in the same transaction that adds the
			// new one.
			Fragment prev = fragActivity.getSupportFragmentManager().findFragmentByTag("dialog");
			if(prev != null) {
				t.remove(prev);
			}
			t.addToBackStack(null);
			InterstitialDialog dialog = new InterstitialDialog();
			Bundle dialogArgs = new Bundle();
			dialogArgs.putInt("style", DialogFragment.STYLE_NO_TITLE);
			// The content layout must be set before show, because onCreateView returns it on first
			// creation.
			dialog.setContentLayout(contentLayout);
			dialog.setArguments(dialogArgs);
				// show(t, tag) adds the dialog and commits the transaction.
				dialog.show(t, "dialog");

			// Loading starts only after the dialog is queued, so the WebView is already placed
			// when the URL arrives.
			ExecutorService threadPool = Executors.newSingleThreadExecutor();
			threadPool.execute(new InterstitialLoadTask(this, activity, webView));
			threadPool.shutdown();
		}

	@Override
	public final boolean isValid() {
		// Every check runs and logs its own problem rather than stopping at the first one. Only
		// landscape and portrait pass the orientation check.
		boolean isValid = true;
		if (args != null) {
			if (args.getInt("cross_media_id") <= 0) {
				Log.e("appdriver-log", "media ID is need");
				isValid = false;
			}

			String orientation = args.getString("orientation");
			if( orientation == null || (!orientation.equals("landscape") && !orientation.equals("portrait"))) {
				Log.e("appdriver-log", "orientation can not be : " + orientation);
				isValid = false;
			}
		} else {
			Log.e("appdriver-log", "no enough parameters");
			isValid = false;
		}
		return isValid;
	}

	@Override
	protected final String getFallbackUrl() throws ApiException {
		// No fallback URL exists for this request type.
		throw new ApiException("unsupported api");
	}
}
