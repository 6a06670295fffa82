// Stand-in for the appdriver SDK's local store (net.jalnedor.appdriver.sdk.compress.LocalInfo):
// no campaign ids are stored.
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class LocalInfo {
	LocalInfo(Context context) {
	}

	List getCampaignIds() {
		return new ArrayList<String>();
	}

	static String toOrientation(String orientation) {
		return "landscape".equals(orientation) ? "landscape" : "portrait";
	}
}
