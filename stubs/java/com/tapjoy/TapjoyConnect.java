// Stand-in for the Tapjoy SDK's connection object (com.tapjoy.TapjoyConnect); only the members
// MainActivity and gamepick call. The offers service is not rebuilt here: showOffers reports
// that no offers are available.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static final TapjoyConnect instance = new TapjoyConnect();

	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void appResume() {
	}

	public void appPause() {
	}

	public void setUserID(String userID) {
	}

	public void showOffers(TapjoyOffersNotifier notifier) {
		notifier.getOffersResponseFailed("offers are not available");
	}
}
