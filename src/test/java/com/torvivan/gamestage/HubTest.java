/*
 * Exercises the hub and the overlays it shares with other screens: notices, navigation, billing,
 * offer dialogs, chat, private talk, friend and block lists, sound settings and the title bar.
 * Each test enters through hub(), which logs in and leaves the first character in the hub after
 * the server's entry pushes. menu() opens a menu entry by its y. For talk, a second client joins
 * on a raw socket. send() frames head bytes plus text with EPSProtocol. next() reads frames,
 * unmasks them as EPSProtocolTest does, and returns the text of the first frame whose body starts
 * with the given head. stop() resets the static purchase flag, closes the socket and stops the
 * server, so no state carries into the next test.
 */
package com.torvivan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.util.IabHelper;
import com.torvivan.Device;
import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.utils.EPSProtocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.jalnedor.appdriver.sdk.compress.RewardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/**
 * The hub (gamepick) and the shared overlays against the stand-in server. Design points: menu
 * (737,55) and its chat (675,220), talk 330, sound 440, Facebook 550, buy points 660; panel row
 * at y 1232: smiley 495, send 607, close 725; talk buttons at y 157: friend 110, block 300,
 * delete 490, and at y 252 the friend 500 and block 690 lists; message OK (415,622).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class HubTest {
	GameServer server;
	Socket amy;

	@After
	public void stop() throws IOException {
		// The paid flag is static in IabHelper, so resetting it keeps a paid test from making a
		// later purchase succeed.
		IabHelper.setPaidForTest(false);
		if (amy != null) {
			amy.close();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Logs in, starts the first character and waits until the hub is open and its pushes are in. */
	Device hub(String account, String password) throws Exception {
		server = GameServer.start(17001, 17080);
		Device d = new Device();
		// The settles are long enough for the friend list, notices and marquee pushed on entry to
		// arrive before the assertions.
		d.text(1, account).text(2, password).tap(295, 760).waitFor(avster.class, 3000).settle(1500);
		return d.tap(200, 220).waitFor(gamepick.class, 3000).settle(2000);
	}

	Device menu(Device d, int y) throws InterruptedException {
		// Opens the menu at its corner, then taps the entry at y in the menu column.
		return d.tap(737, 55).settle(300).tap(675, y).settle(300);
	}

	/** A second player, Amy, in the hub on a plain socket. */
	void amy() throws IOException {
		// The 5-second read timeout makes next() throw, not block, when no matching frame arrives.
		amy = new Socket("127.0.0.1", 17001);
		amy.setSoTimeout(5000);
		// Account and password travel in one string separated by a tab.
		send("player1\tsecret12", 1, 1);
		send("Amy", 2, 2);
		send("", 0x13);
	}

	void send(String text, int... head) throws IOException {
		EPSProtocol p = new EPSProtocol();
		// Each head value is written as one byte before the string, so the body is the head bytes
		// followed by the text.
		for (int b : head) {
			p.writeByte(b);
		}
		p.writeString(text);
		amy.getOutputStream().write(p.getBuffer());
	}

	/** The text from byte at on of the next frame Amy gets that starts with head; other frames are skipped. */
	String next(int at, int... head) throws IOException {
		DataInputStream in = new DataInputStream(amy.getInputStream());
		while (true) {
			byte[] h = new byte[4];
			in.readFully(h);
			// Header bytes 1..3 give the body length low byte first and also serve as the XOR key,
			// cycling every 3 bytes.
			byte[] b = new byte[(h[1] & 0xFF) | (h[2] & 0xFF) << 8 | (h[3] & 0xFF) << 16];
			in.readFully(b);
			boolean match = true;
			for (int i = 0; i < b.length; i++) {
				b[i] ^= h[1 + i % 3];
				// A frame matches when its first head.length unmasked bytes equal head; frames
				// shorter than head are rejected after the loop.
				match &= i >= head.length || b[i] == (byte) head[i];
			}
			if (match && b.length >= head.length) {
				// The text is decoded as UTF-16LE from offset at, which may lie past the head and
				// skip more bytes.
				return new String(b, at, b.length - at, StandardCharsets.UTF_16LE);
			}
		}
	}

	@Test
	public void closedGamesShowTheirNoticesAndThe5pkLogoOpensTheLobby() throws Exception {
		Device d = hub("player1", "secret12");
		// Each closed-game logo is paired by index with its notice. OK at (415,622) must clear the
		// message before the next tap.
		int[][] logos = { { 590, 500 }, { 210, 750 }, { 210, 500 }, { 590, 750 } };
		int[] notes = { R.string.nopen7pk, R.string.nopenpaigow, R.string.nopengrandslam, R.string.nopenocean };
		for (int i = 0; i < logos.length; i++) {
			d.tap(logos[i][0], logos[i][1]);
			assertEquals(Main.getString(notes[i]), Device.message());
			d.tap(415, 622);
			assertEquals("", Device.message());
		}
		d.tap(590, 250).waitFor(_5pk_lobby.class, 3000);
		assertTrue(Main.CurrentStage instanceof _5pk_lobby);
	}

	@Test
	public void characterIconAndBackKeyReturnToCharacterSelectElsewhereBackAsksToExit() throws Exception {
		Device d = hub("player1", "secret12");
		// The character icon returns to character select, and row 1 (y 280) starts Amy.
		d.tap(145, 950).waitFor(avster.class, 3000).settle(1000);
		// Amy has no friends: Bob's list is not kept for her
		d.tap(200, 280).waitFor(gamepick.class, 3000).settle(1000).back();
		assertEquals("Amy", Main.Nick);
		// Bob's friend list held Amy, so her absence shows it was not carried over.
		assertFalse(Main.tmpflist.toString(), Main.tmpflist.toString().contains("Amy"));
		// In the hub, Back asks backmenu. In character select it asks exitgame, and "no" stays
		// there, so row 0 leads back to the hub and (655,950) opens the bank.
		assertEquals(Main.getString(R.string.backmenu), shadowOf(Device.dialog()).getMessage());
		d.press("yes").waitFor(avster.class, 3000).settle(1000).back();
		assertEquals(Main.getString(R.string.exitgame), shadowOf(Device.dialog()).getMessage());
		d.press("no").tap(200, 220).waitFor(gamepick.class, 3000).settle(1000);
		d.tap(655, 950).waitFor(bank.class, 3000);
		assertTrue(Main.CurrentStage instanceof bank);
	}

	@Test
	public void aTrialAccountGetsGuestMessagesAndTheSisterAppItsDownload() throws Exception {
		Device d = hub("guest", "guest123");
		int[] notes = { R.string.guestnotuse, R.string.guestnotbuyappacc, R.string.guestnotuse };
		for (int i = 0; i < notes.length; i++) {
			// The icons at x 145, 400 and 655 on y 950 each show a guest notice for the trial
			// account.
			d.tap(145 + 255 * i, 950);
			assertEquals(Main.getString(notes[i]), Device.message());
			d.tap(415, 622);
		}
		d.back();
		assertEquals(Main.getString(R.string.exitgame), shadowOf(Device.dialog()).getMessage());
		// the download message's OK opens the store and exits, so it is left unpressed
		d.press("no").tap(210, 250);
		assertEquals(Main.getString(R.string.downplay), Device.message());
	}

	@Test
	public void anUnpaidPurchaseEndsWithItsMessageAndOkClosesTheBillingPanel() throws Exception {
		Device d = hub("player1", "secret12");
		gamepick g = (gamepick) Main.CurrentStage;
		// (400,950) opens the billing panel, and buy (240,1090) before an item is chosen shows
		// nothing.
		d.tap(400, 950).settle(300).tap(240, 1090);
		assertEquals("", Device.message());
		// Choosing the item at (400,297) and buying without the paid flag fails with connbuyfail2.
		// OK hides the panel and coins stay at 100000.
		d.tap(400, 297).tap(240, 1090).settle(1000);
		assertEquals(Main.getString(R.string.connbuyfail2), Device.message());
		d.tap(415, 622);
		assertFalse(g.gplaybase.getVisible());
		assertEquals(100000, Main.Money);
	}

	@Test
	public void aPaidPurchaseFromTheMenuAddsTheServersCoins() throws Exception {
		// With the paid flag set, the purchase succeeds and the server adds 150 coins, 100000 ->
		// 100150.
		IabHelper.setPaidForTest(true);
		Device d = menu(hub("player1", "secret12"), 660);
		gamepick g = (gamepick) Main.CurrentStage;
		assertTrue(g.gplaybase.getVisible());
		d.tap(400, 297).tap(240, 1090).settle(1500);
		assertTrue(Device.message(), Device.message().startsWith(Main.getString(R.string.successsave1)));
		assertEquals(100150, Main.Money);
		assertEquals("100150", Main.TitleMony.gettext());
		// Closing the message and opening chat from the menu hides the billing panel.
		menu(d.tap(415, 622), 220);
		assertFalse(g.gplaybase.getVisible());
		assertTrue(Main.Chatting_bg.getVisible());
	}

	@Test
	public void freePointsDialogsOpenTheOfferWallAndTapjoy() throws Exception {
		Device d = hub("player1", "secret12");
		// (207,1080) shows the appdriver dialog, whose ok starts RewardActivity, and (592,1080)
		// shows the tapjoy dialog.
		d.tap(207, 1080);
		assertEquals(Main.getString(R.string.appdriverReadme), shadowOf(Device.dialog()).getMessage());
		Intent wall = shadowOf(d.press("ok").activity).getNextStartedActivity();
		assertEquals(RewardActivity.class.getName(), wall.getComponent().getClassName());
		d.tap(592, 1080);
		assertEquals(Main.getString(R.string.tapjoyReadme), shadowOf(Device.dialog()).getMessage());
		d.press("ok");
	}

	@Test
	public void enteringBringsListsNoticeAndMarqueeAndChatLinesComeBackFromTheServer() throws Exception {
		Device d = hub("player1", "secret12");
		// Checks the entry pushes: Amy in the friend list, the channel join and a Royal Flush line
		// in the chat HTML, the marquee naming Amy without a doubled space before "[", and the
		// welcome line first on the marquee stack.
		assertEquals("Amy", Main.tmpflist.get(0).trim());
		String html = Main.MsgContent.toString();
		assertTrue(html, html.contains(Main.getString(R.string.youjoinchannel) + " [1]") && html.contains(Main.getString(R.string.get) + "[Royal Flush]"));
		assertTrue(Main.marqueetext1.gettext().contains("[Amy]") && !Main.marqueetext1.gettext().contains("  ["));
		assertEquals("Welcome, Bob!", Main.marqueestack.get(0));
		// Chat text goes in field 1 and is sent with (607,1232). The server echoes it with a
		// chatto link on the sender's nick.
		menu(d, 220).text(1, "hello all").tap(607, 1232).settle(1000);
		html = Main.MsgContent.toString();
		assertTrue(html, html.contains("href='event:chatto-Bob'") && html.contains(": hello all"));
		// The smiley button opens the grid, and its first icon inserts [e1], which comes back as
		// an asset image.
		d.tap(495, 1232).tap(100, 232);
		assertEquals("[e1]", Main.ChattingInput.getText().toString());
		d.tap(607, 1232).settle(1000);
		assertTrue(Main.MsgContent.toString().contains(": <img src='file:///android_asset/system/e1.png'>"));
		d.tap(725, 1232);
		assertFalse(Main.Chatting_bg.getVisible());
	}

	@Test
	public void privateTalkReachesBothEndsAndOfflineOrBlockingNicksAreAnswered() throws Exception {
		Device d = hub("player1", "secret12");
		amy();
		// In the talk panel, field 1 is the nick and field 2 the text. Amy receives a frame with
		// head 9,2 whose text from byte 5 is sender, receiver and text joined by tabs.
		menu(d.settle(1000), 330).text(1, "Amy").text(2, "hi amy").tap(607, 1232).settle(1000);
		assertTrue(Main.TalkContent.toString().contains("hi amy"));
		assertEquals("Bob\tAmy\thi amy", next(5, 9, 2));
		// Amy answers with head 9,0,0,0 and a tab-joined nick and text, which appears in Bob's
		// talk history.
		send("Bob\thello bob", 9, 0, 0, 0);
		d.settle(1000);
		assertTrue(Main.TalkContent.toString().contains("hello bob"));
		// An unknown nick gets the noff notice, and the HTML must hold no stray "</a>'".
		d.text(1, "Nobody").text(2, "hi").tap(607, 1232).settle(1000);
		assertTrue(Main.TalkContent.toString().contains(Main.getString(R.string.noff)));
		assertFalse(Main.TalkContent.toString().contains("</a>'"));
		// After Amy sends head 0x0F,2 with Bob's nick, a message to her gets the blocklist notice.
		send("Bob", 0x0F, 2);
		d.text(1, "Amy").text(2, "hi").tap(607, 1232).settle(1000);
		assertTrue(Main.TalkContent.toString().contains(Main.getString(R.string.blocklist)));
		// a nick link in the history fills the talk nick
		shadowOf(Main.TalkView).getWebViewClient().shouldOverrideUrlLoading(Main.TalkView, "event:chatto-Nobody");
		assertEquals("Nobody", Main.Talk_Nicktxt.getText().toString());
	}

	@Test
	public void friendAndBlockListsFollowAddBlockAndDelete() throws Exception {
		Device d = menu(hub("player1", "secret12"), 330);
		// Adds Guest1 as a friend and opens the friend list, where the row at y 325 fills the nick
		// field with Amy.
		d.text(1, "Guest1").tap(110, 157).settle(500).tap(500, 252);
		assertEquals(3, Main.flist.getAdapter().getCount());
		d.tap(420, 325);
		assertEquals("Amy", Main.Talk_Nicktxt.getText().toString());
		// Blocking Amy moves her to the block list and leaves Guest1 first among friends.
		d.tap(300, 157).settle(500).tap(690, 252);
		assertEquals("Amy", Main.tmpblist.get(0).trim());
		assertEquals(2, Main.blist.getAdapter().getCount());
		assertEquals("Guest1", Main.tmpflist.get(0).trim());
		// a tap right of the short name picks its row too
		d.text(1, "").tap(600, 325);
		assertEquals("Amy", Main.Talk_Nicktxt.getText().toString());
		d.tap(490, 157).settle(500);
		assertEquals(1, Main.tmpblist.size());
		// Adding an unknown nick as a friend reports notexist in the talk history.
		d.text(1, "Nobody").tap(110, 157).settle(500);
		assertTrue(Main.TalkContent.toString().contains(Main.getString(R.string.notexist)));
		// closing the panel with its smiley grid open closes the grid too
		d.tap(345, 252);
		assertTrue(Main.Chatting_eom[0].getVisible());
		d.tap(725, 1232);
		assertFalse(Main.Talk_base.getVisible() || Main.Chatting_eom[0].getVisible());
	}

	@Test
	public void soundPanelSavesMusicAndEffectsFacebookAndTitleBarWork() throws Exception {
		Device d = menu(hub("player1", "secret12"), 440);
		// The switches at y 925 and 1045 turn music and effects off and store both in the default
		// preferences. Pausing and resuming the activity must keep effects off.
		d.tap(520, 925).tap(520, 1045);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(d.activity);
		assertFalse(p.getBoolean("PlayMusic", true) || p.getBoolean("PlaySound", true) || Main.sound.isMusicSt());
		d.controller.pause().resume();
		assertFalse(Main.sound.isSoundSt());
		d.tap(725, 1232);
		assertFalse(Main.Sound_title.getVisible());
		// Menu entry 550 starts an ACTION_VIEW intent.
		Intent page = shadowOf(menu(d, 550).activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The bottom-left tab slides the title bar out to x -801, and a second tap brings it back
		// to -1.
		d.tap(40, 1240).settle(300);
		assertEquals(-801, Main.TitlebarBg.getX());
		d.tap(50, 1240).settle(300);
		assertEquals(-1, Main.TitlebarBg.getX());
	}
}
