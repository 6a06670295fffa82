/*
 * Covers the way in: empty-field prompts, failure with no server, a lost connection, a wrong
 * password, and listing, starting and creating characters. login() starts a local GameServer and
 * submits the form without waiting, so each test waits for the screen it expects. stop() ends the
 * server after each test.
 */
package com.torvivan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivan.Device;
import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.utils.EPSByteArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** The way in: login against the stand-in server, character select and create, the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class LoginTest {
	GameServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the server and the app, and logs in with account and password. */
	Device login(String account, String password) throws Exception {
		server = GameServer.start(17001, 17080);
		Device d = new Device();
		d.text(1, account).text(2, password).tap(295, 760);
		return d;
	}

	@Test
	public void emptyFieldsAreAskedForAndOkClosesTheMessage() throws Exception {
		// No server is started here, because the empty-field checks come before any connection.
		Device d = new Device();
		assertTrue(Main.CurrentStage instanceof login);
		d.tap(295, 760);
		assertEquals(Main.getString(R.string.pentid), Device.message());
		// The message OK on the login screen sits at y 620, not the hub's 622.
		d.tap(415, 620);
		assertEquals("", Device.message());
		d.text(1, "player1").tap(295, 760);
		assertEquals(Main.getString(R.string.pentpwd), Device.message());
	}

	@Test
	public void withNoServerTheConnectionFailureShowsAndALostConnectionArmsTheExit() throws Exception {
		Device d = new Device();
		d.text(1, "player1").text(2, "secret12").tap(295, 760);
		assertEquals(Main.getString(R.string.connfail), Device.message());
		d.tap(415, 620);
		assertEquals("", Device.message());
		// the socket reports a lost connection as a lone 03; its OK ends the app, as in avster
		EPSByteArray lost = new EPSByteArray();
		lost.write(3);
		// Feeds the packet straight into Main's receive path, as the socket would.
		Main.receive_packets(lost);
		d.settle(300);
		assertEquals(Main.getString(R.string.connfail2), Device.message());
		// bolexit set means the message's OK ends the app, so it is left unpressed.
		assertTrue(((login) Main.CurrentStage).bolexit);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		login("player1", "wrong").settle(500);
		assertEquals(Main.getString(R.string.loginfail), Device.message());
	}

	@Test
	public void theSeededAccountListsItsCharactersAndStartsOneIntoTheHub() throws Exception {
		// player1 has two characters. Row 0 (y 220) is Bob, whose title shows his nick, level 3
		// and 100000 coins.
		Device d = login("player1", "secret12").waitFor(avster.class, 3000).settle(1500);
		assertEquals(2, Main.rolelist.getAdapter().getCount());
		d.tap(200, 220).waitFor(gamepick.class, 3000);
		assertEquals("Bob", Main.Nick);
		assertEquals("Bob", Main.TitleNick.gettext());
		assertEquals("3", Main.TitleLv.gettext());
		assertEquals("100000", Main.TitleMony.gettext());
	}

	@Test
	public void aNewCharacterIsAddedAndATakenNameRefused() throws Exception {
		Device d = login("player1", "secret12").waitFor(avster.class, 3000).settle(1500);
		// (400,1125) opens the create form. "Amy" is taken, while "Zed" is new and brings the list
		// to 3.
		d.tap(400, 1125).text(1, "Amy").tap(240, 805).settle(500);
		assertEquals(Main.getString(R.string.nameisused), Device.message());
		d.tap(415, 620).text(1, "Zed").tap(240, 805).settle(1000);
		assertEquals(3, Main.rolelist.getAdapter().getCount());
	}
}
