package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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

			int tempWidth = (int) (screenHeight * 0.55);
			if(tempWidth != 0) {
				params.put("height", osVersion.startsWith("4.4")?String.valueOf(screenHeight * 0.8):String.valueOf(tempWidth));
			}
		} else if("portrait".equals(screenOrientation)) {
			int j = (int) (screenWidth * 0.55);
			if(j != 0) {
				params.put("width", String.valueOf(j));
			}
		}
		return params;
	}

	@Override
	public final void show(Activity activity) {

			FrameLayout contentLayout = new FrameLayout(activity);
			contentLayout.setBackgroundColor(Color.alpha(0));

			WebView webView = new RewardWebView(activity);
			webView.setBackgroundColor(Color.alpha(0));
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			String osVersion = Build.VERSION.RELEASE;
			webView.setInitialScale(100);
			if(osVersion.startsWith("3.")) {
				webView.setInitialScale(1);
			}

			if(osVersion.equals("4.0.3") || osVersion.equals("4.0.4")) {
				webView.setBackgroundColor(-12303292);
			}
			webView.setWebViewClient(new InterstitialWebViewClient(this, activity));
			android.widget.FrameLayout.LayoutParams fillParent = new android.widget.FrameLayout.LayoutParams(-1, -1);
			String orientation = LocalInfo.toOrientation(args.getString("orientation"));

			int i=-2;
			int j=-2;
			if(osVersion.startsWith("3.") || osVersion.startsWith("4.4") && "landscape".equals(orientation)) {
				contentLayout.addView(webView, new android.widget.FrameLayout.LayoutParams(i, j, 1));
			} else {
				contentLayout.addView(webView, fillParent);
			}


			RewardActivity fragActivity = (RewardActivity)activity;
			FragmentTransaction t = fragActivity.getSupportFragmentManager().beginTransaction();
			Fragment prev = fragActivity.getSupportFragmentManager().findFragmentByTag("dialog");
			if(prev != null) {
				t.remove(prev);
			}
			t.addToBackStack(null);
			InterstitialDialog dialog = new InterstitialDialog();
			Bundle args = new Bundle();
			args.putInt("style", 1);
			dialog.setContentLayout(contentLayout);
			dialog.setArguments(args);
				dialog.show(t, "dialog");

			ExecutorService threadPool = Executors.newSingleThreadExecutor();
			threadPool.execute(new InterstitialLoadTask(this, activity, webView));
			threadPool.shutdown();
		}

	@Override
	public final boolean isValid() {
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
		throw new ApiException("unsupported api");
	}
}
