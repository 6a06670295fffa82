// Stand-in for the appdriver SDK's user record (net.jalnedor.appdriver.sdk.compress.UserInfo):
// the user id last given to ServiceCore.openOfferWall.
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

final class UserInfo {
	private final String userId;

	private UserInfo(String userId) {
		this.userId = userId;
	}

	static UserInfo from(Context context) {
		return new UserInfo(ServiceCore.getInstance().userId);
	}

	String getUserId() {
		return userId;
	}
}
