// Stand-in for the appdriver SDK's reward screen interface (net.jalnedor.appdriver.sdk.compress.RewardRequest).
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;

interface RewardRequest {
	boolean isValid();

	void show(Activity activity) throws ApiException;
}
