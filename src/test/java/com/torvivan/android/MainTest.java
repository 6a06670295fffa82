package com.torvivan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.torvivan.android.graphics.IDisplayObject;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main's dispatch of server packets to the shared state, and the shared overlays on a new stage. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static class Stage extends baseStage {
		int packets, updates;
		Stage(Context c) { super(c, 99); }
		public void process(EPSByteArray p) { if (packets++ == 0) throw new IllegalStateException("stage fails"); }
		public void update() { if (updates++ == 0) throw new IllegalStateException("first tick fails"); }
		public void forceStop() {}
		public boolean getCanStop() { return true; }
	}

	Activity activity;
	Stage stage;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Main.Initialize(activity);
		Main.ChattingView = null;
		stage = new Stage(activity);
		Main.CurrentStage = stage;
	}

	/** Bytes, then each string as UCS-2 little-endian padded with zeros to pad bytes (0 = no pad). */
	static EPSByteArray packet(int[] head, int pad, String... texts) {
		EPSByteArray p = new EPSByteArray();
		for (int b : head) p.write(b);
		for (String t : texts) {
			byte[] s = t.getBytes(StandardCharsets.UTF_16LE);
			p.write(s, 0, s.length);
			for (int i = s.length; i < pad; i++) p.write(0);
		}
		return p;
	}

	static void receive(EPSByteArray p) {
		Main.receive_packets(p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publicChatLineReachesHistoryAndViewEvenWhenTheStageThrows() {
		LinearLayout box = new LinearLayout(activity);
		Main.ChattingView = new WebView(activity);
		box.addView(Main.ChattingView, new LinearLayout.LayoutParams(-2, -2));
		receive(packet(new int[] { 0x08, 1, 0xFF, 0x80, 0 }, 0, "bob\thi <all>"));
		assertEquals(1, stage.packets);
		String html = Main.MsgContent.toString();
		assertTrue(html, html.contains("href='event:chatto-bob'") && html.contains("hi &lt;all&gt;") && html.contains("#FF8000"));
		assertEquals((int) ((Main.Chatting_p3.getY() - 190) * Main.ScaleY), Main.ChattingView.getLayoutParams().height);
		assertTrue(shadowOf(Main.ChattingView).getLastLoadDataWithBaseURL().data.contains("hi &lt;all&gt;"));
	}

	@Test
	public void friendAndBlockListsFillFromPacket10() {
		receive(packet(new int[] { 0x10, 1, 1, 0 }, 30, "amy"));
		receive(packet(new int[] { 0x10, 2, 0 }, 30, "zed"));
		assertEquals("amy", Main.tmpflist.get(0).trim());
		assertEquals("zed", Main.tmpblist.get(0).trim());
	}

	@Test
	public void gameMessageStartsTheMarquee() {
		receive(packet(new int[] { 0x17 }, 0, "first\tsecond"));
		assertEquals("  first", Main.marqueetext1.gettext());
		assertEquals(2, Main.marqueestack.size());
		assertTrue(Main.marqueebusy);
	}

	@Test
	public void friendAddMovesTheNameOutOfTheBlockListAndReportsIt() {
		Main.tmpblist.add("amy");
		receive(packet(new int[] { 0x0F, 1, 1, 0 }, 0, "amy"));
		assertEquals("amy", Main.tmpflist.get(0));
		assertTrue(Main.tmpblist.isEmpty());
		assertTrue(Main.MsgContent.toString().contains("[amy]"));
		assertTrue(Main.TalkContent.toString().contains("[amy]"));
	}

	@Test
	public void initUiAttachesTheSharedSpritesToEachNewStageAndResetsThem() {
		Main.InitSystemUi(true);
		Main.InitMsgUi();
		assertEquals(37 + 43 + 6, stage.getNumChildren());
		for (int i = 0; i < stage.getNumChildren(); i++) {
			IDisplayObject o = stage.getChildAt(i);
			assertNotNull(o.getBitmap());
			assertNotNull(o.getDisplayRect());
		}
		assertTrue(Main.setup.getVisible() && Main.TitlebarBg.getVisible() && Main.movebar2.getVisible());
		assertNotNull(Main.setuptype[3]);
		assertNotNull(Main.SoundBitmap[1]);
		assertNotNull(Main.TalkblackBitmap[1]);

		// a stage leaves panels open, the bar slid away and OK moved; the next stage starts clean
		Main.Chatting_bg.setVisible(true);
		Main.MsgBg.setVisible(true);
		Main.MsgOkbtn.setY(887);
		Main.TitlebarBg.setX(-801);
		Main.setup.setBitmap(Main.setuptype[2]);
		Main.Nick = "amy";
		Main.Money = 1200;
		Stage next = new Stage(activity);
		Main.CurrentStage = next;
		Main.InitSystemUi(false);
		Main.InitMsgUi();
		assertEquals(stage.getNumChildren(), next.getNumChildren());
		assertFalse(Main.Chatting_bg.getVisible() || Main.MsgBg.getVisible() || Main.setup.getVisible());
		assertEquals(587, Main.MsgOkbtn.getY());
		assertEquals(-1, Main.TitlebarBg.getX());
		assertEquals(809, Main.movebar2.getX());
		assertEquals(Main.setuptype[0], Main.setup.getBitmap());
		assertEquals("amy", Main.TitleNick.gettext());
		assertEquals("1200", Main.TitleMony.gettext());
	}

	@Test
	public void timelineKeepsTickingAfterAFailingTick() throws InterruptedException {
		Main.TimelineStart();
		Thread.sleep(100);
		Main.MainTimeline.Stop();
		assertTrue(stage.updates > 1);
	}
}
