// Stand-in for the appdriver SDK's RetrieveReward (net.jalnedor.appdriver.sdk.compress); nothing opens this
// screen, so it is never valid and RewardActivity just finishes.
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.os.Bundle;

final class RetrieveReward implements RewardRequest {
	RetrieveReward(Bundle args) {
	}

	public boolean isValid() {
		return false;
	}

	public void show(Activity activity) {
	}
}
