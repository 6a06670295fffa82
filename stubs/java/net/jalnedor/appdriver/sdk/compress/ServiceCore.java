// Stand-in for the appdriver SDK's ServiceCore (net.jalnedor.appdriver.sdk.compress), which
// ADAService delegates to. openOfferWall starts the SDK's own RewardActivity with a cross-wall
// request; the other calls do nothing.
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

public final class ServiceCore {
	private static final ServiceCore instance = new ServiceCore();

	String userId = "";

	public static ServiceCore getInstance() {
		return instance;
	}

	public static FrameLayout getOfferWallLayout(Activity activity, int mediaID, String userId) {
		return new FrameLayout(activity);
	}

	public void setup(Activity activity, int mediaID, String mediaPassword) {
	}

	public void setupInSandbox(Activity activity, int mediaID, String mediaPassword) {
	}

	public void openOfferWall(Activity activity, int mediaID, String userId) {
		this.userId = userId;
		Intent intent = new Intent(activity, RewardActivity.class);
		intent.putExtra("requestType", ApiType.REWARD_CROSSWALL_XI.name());
		intent.putExtra("cross_media_id", mediaID);
		intent.putExtra("orientation", "portrait");
		activity.startActivity(intent);
	}

	public void openOfferWallDetail(Activity activity, int mediaID, String userId, int campaignIndex) {
	}

	public void executeDirectClick(Activity activity, int mediaID, String userId, int campaignIndex) {
	}

	public void openOfferWallItemOption(Activity activity, int mediaID, String userId, String category, int campIndex, String itemName, String url) {
	}
}
