/*
 * Host activity for every reward request. It reads requestType from the intent extras, builds the
 * matching RewardRequest and shows it if isValid passes; otherwise it finishes. The result starts
 * as RESULT_CANCELED and becomes RESULT_FIRST_USER only after show returns normally.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

public class RewardActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Setting the canceled result first means any early finish reports cancellation.
		this.setResult(Activity.RESULT_CANCELED);

		Intent intent = this.getIntent();
		Bundle args = intent.getExtras();
		// requestType must name an ApiType constant; valueOf runs outside the try below, so a bad
		// name is not caught there.
		ApiType type = ApiType.valueOf(args.getString("requestType"));
		RewardRequest request = null;

		String orientation = args.getString("orientation");
		switch(type) {
		case REWARD_INDEX_I:
			request = new IndexReward(args);
			break;
		case REWARD_CLICK_C:
			request = new ClickReward(args);
			break;
		case REWARD_RETRIEVE_R:
			request = new RetrieveReward(args);
			break;
		case REWARD_INTERSTATIAL_SI:
			// the interstitial sizes itself from the screen metrics
			args.putInt("width", getResources().getDisplayMetrics().widthPixels);
			args.putInt("height", getResources().getDisplayMetrics().heightPixels);
			request = new InterstitialReward(args);
			// Orientation is only applied for the interstitial and cross wall types.
			applyOrientation(orientation);
			break;
		case REWARD_CROSSWALL_XI:
			request = new CrossWallReward(args);
			applyOrientation(orientation);
			break;
		default:
			break;
		}
		try {
			// A type with no case leaves request null, and the activity finishes.
			if (request == null || !request.isValid()) {
				this.finish();
			} else {
				request.show(this);
				this.setResult(Activity.RESULT_FIRST_USER);
			}
		} catch (ApiException e) {
			Log.e("appdriver-log", "reward show failed", e);
			this.finish();
		} catch (Throwable e) {
			Log.e("appdriver-log", "AppDriver SDK internal error", e);
			this.finish();
		}
	}

	private void applyOrientation(String orientation) {
		// A null value leaves the orientation unchanged; any value other than landscape locks the
		// screen to portrait.
		if (orientation != null) {
			if ("landscape".equals(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
}
