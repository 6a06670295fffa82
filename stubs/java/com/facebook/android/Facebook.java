// Stand-in for the old Facebook SDK object (com.facebook.android.Facebook); MainActivity only
// hands it activity results, which the stand-in ignores.
package com.facebook.android;

import android.content.Intent;

public class Facebook {
	public Facebook(String appId) {
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
