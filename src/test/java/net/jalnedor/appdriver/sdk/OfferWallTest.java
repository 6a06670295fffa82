package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.jalnedor.appdriver.sdk.compress.RewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening the offer wall as gamepick does shows the cross-wall page from the local web server. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	@Test
	public void offerWallOpensTheCrossWallPageOnTheLocalWebServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADAService.setup(activity, 0, "YOUR_APPDRIVER_SITE_KEY");
		ADAService.openOfferWall(activity, 359, "nick");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RewardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("REWARD_CROSSWALL_XI", started.getStringExtra("requestType"));

		RewardActivity wall = Robolectric.buildActivity(RewardActivity.class, started).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) content.getChildAt(0);
		String url = null;
		// the page URL is posted back to the main thread by the SDK's loader thread
		for (int i = 0; i < 100 && url == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			url = shadowOf(webView).getLastLoadedUrl();
		}
		assertEquals("http://127.0.0.1:17080/offerwall?campaign_id=&cross_media_id=359&dialog=1&user=nick", url);
	}
}
