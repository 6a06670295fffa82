/*
 * Static entry point to the SDK that forwards every call to the ServiceCore singleton. It also
 * defines the result codes, display modes, orientation names and the activity request code that
 * callers pass around. Each method takes the calling Activity together with the media ID and
 * password. setup and setupInSandbox differ only in which ServiceCore setup they call.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

import net.jalnedor.appdriver.sdk.compress.ServiceCore;

public final class ADAService
{
	/**
	 * Result values for the reward activity: 1 is success and 0 is failure.
	 */
	public static final int REWARD_ACTIVITY_SUCCESS = 1;
	public static final int REWARD_ACTIVITY_FAILD = 0;

	/**
	 * Mode values 0, 1 and 2.
	 */
	public static final int MODE_REWORD = 0;
	public static final int MODE_PROMOTION = 1;
	public static final int MODE_GYRO = 2;

	/**
	 * These strings match the orientation values that InterstitialReward.isValid accepts.
	 */
	public static final String REWARD_PORTRAIT = "portrait";
	public static final String REWARD_LANDSCAPE = "landscape";

	/**
	 * This field is not final, so callers can reassign the request code.
	 */
	public static int REWARD_ACTIVITY_REQUEST_CODE = 8595;

	/**
	 * 初期化
	 * @param activity
	 * @param mediaID
	 * @param mediaPassword
	 */
	public static void setup(Activity activity, int mediaID, String mediaPassword){
		ServiceCore.getInstance().setup(activity,mediaID,mediaPassword);
	}
	/**
	 * 初期化 (sandbox)
	 * @param activity
	 * @param mediaID
	 * @param mediaPassword
	 */
	public static void setupInSandbox(Activity activity, int mediaID, String mediaPassword){
		ServiceCore.getInstance().setupInSandbox(activity, mediaID, mediaPassword);
	}

	public static void openOfferWall(Activity activity, int mediaID, String mediaPassword){
		ServiceCore.getInstance().openOfferWall(activity, mediaID, mediaPassword);

	}

	public static FrameLayout getOfferWallLayout(Activity activity, int mediaID, String mediaPassword){
		// The singleton is obtained first and its result discarded, and then the static
		// getOfferWallLayout builds the layout.
		ServiceCore.getInstance();
		return ServiceCore.getOfferWallLayout(activity,mediaID,mediaPassword);
	}
	public static void openOfferWallDetail(Activity activity, int mediaID, String mediaPassword, int campaignIndex){
		ServiceCore.getInstance().openOfferWallDetail(activity,mediaID,mediaPassword,campaignIndex);

	}

	public static void executeDirectClick(Activity activity, int mediaID, String mediaPassword, int campaignIndex){
		ServiceCore.getInstance().executeDirectClick(activity,mediaID,mediaPassword,campaignIndex);

	}

	public static void openOfferWallItemOption(Activity activity ,int mediaID, String mediaPassword, String category, int campIndex, String itemName, String url)
	{
		ServiceCore.getInstance().openOfferWallItemOption(activity, mediaID, mediaPassword, category,  campIndex,  itemName,  url);
	}
}
