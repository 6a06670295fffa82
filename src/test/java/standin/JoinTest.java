/*
 * Drives the app's join screen on a Robolectric device by tapping fixed screen points and typing
 * into numbered fields, then checks the message shown, the screen reached or the accounts the test
 * server holds. Tests that reach the network start a GameServer and keep it in the server field so
 * the @After method can stop it. The form helper opens join from login only when join isn't
 * already current, so one Device can run many cases in a row.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivan.Device;
import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.gamestage.avster;
import com.torvivan.gamestage.join;
import com.torvivan.gamestage.login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Registering an account (join) against the web stand-in; in package standin to read the code from State. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class JoinTest {
	GameServer server;

	@After
	public void stop() {
		// Only the tests that reach the network start a server, so the field stays null in the
		// others.
		if (server != null) {
			server.stop();
		}
	}

	/** Opens join from login and fills its four fields. */
	static Device form(Device d, String... f) throws Exception {
		// Skipping the tap when join is already open lets the caller refill the same form without
		// going back through login.
		if (!(Main.CurrentStage instanceof join)) {
			d.tap(505, 760);
		}
		for (int i = 0; i < f.length; i++) {
			// Fields are numbered from 1, so f[0] goes into field 1.
			d.text(i + 1, f[i]);
		}
		return d;
	}

	@Test
	public void eachFormRuleShowsItsMessage() throws Exception {
		Device d = new Device();
		// Each row holds the four field values, then the name of the string resource expected.
		// Rows fill one more field at a time, so each rule is hit only after the earlier ones
		// pass. Password lengths 5 and 13 both fail, as do the mobile numbers "091234567" (nine
		// digits) and "0812345678".
		String[][] cases = { { "", "", "", "", "pentid" }, { "newbie", "", "", "", "pentpwd" },
				{ "newbie", "newpass1", "", "", "pentverpwd" }, { "newbie", "newpass1", "newpass2", "", "pwdisnot" },
				{ "newbie", "abc12", "abc12", "0912345678", "thepwd612" },
				{ "newbie", "abcdefghijklm", "abcdefghijklm", "0912345678", "thepwd612" },
				{ "newbie", "newpass1", "newpass1", "", "pentmobileno" },
				{ "newbie", "newpass1", "newpass1", "091234567", "themobileisun" },
				{ "newbie", "newpass1", "newpass1", "0812345678", "themobileisun" } };
		for (String[] c : cases) {
			form(d, c[0], c[1], c[2], c[3]).tap(155, 885);
			// The resource id is looked up by reflection from the name in c[4], which also serves
			// as the assertion message, so a failure names the rule.
			assertEquals(c[4], Main.getString(R.string.class.getField(c[4]).getInt(null)), Device.message());
			d.tap(415, 620);
		}
	}

	@Test
	public void clearEmptiesTheFieldsAndBackReturnsToLogin() throws Exception {
		// Tapping (400, 885) after filling all four fields must leave each one empty.
		Device d = form(new Device(), "newbie", "newpass1", "newpass1", "0912345678").tap(400, 885);
		for (int i = 0; i < 4; i++) {
			assertEquals("", Device.fields(Main.view).get(i).getText().toString());
		}
		d.tap(645, 885).settle(300);
		assertTrue(Main.CurrentStage instanceof login);
	}

	@Test
	public void aTakenNameIsRefusedAndAnUnconfirmedAccountCannotLogIn() throws Exception {
		server = GameServer.start(17001, 17080);
		Device d = form(new Device(), "player1", "newpass1", "newpass1", "0912345678").tap(155, 885).settle(300);
		// The server's refusal text comes after the appfail1 string.
		assertEquals(Main.getString(R.string.appfail1) + ",3|account already exists", Device.message());
		d.tap(415, 620).text(1, "newbie").tap(155, 885).settle(300);
		// A free name creates the account with a six-character code, and the screen then shows a
		// single field.
		assertEquals(6, server.state.accounts.get("newbie").code.length());
		assertEquals(1, Device.fields(Main.view).size());
		// Logging in before the code is entered must be refused with loginunconfirmed.
		d.tap(550, 800).tap(645, 885).settle(300).text(1, "newbie").text(2, "newpass1").tap(295, 760).settle(500);
		assertEquals(Main.getString(R.string.loginunconfirmed), Device.message());
	}

	@Test
	public void aRequestTheWebServerRefusesShowsTheFailure() throws Exception {
		server = GameServer.start(17001, 17080);
		Device d = form(new Device(), "newbie", "newpass1", "newpass1", "0912345678");
		String host = Main.webServerHost;
		// Adding "missing/" sends requests to a path the server refuses. The host is restored so
		// that the second join goes through, then broken again for the code check.
		Main.webServerHost = host + "missing/";
		d.tap(155, 885).settle(300);
		assertEquals(Main.getString(R.string.appfail2), Device.message());
		Main.webServerHost = host;
		d.tap(415, 620).tap(155, 885).settle(300);
		Main.webServerHost = host + "missing/";
		d.text(1, "123456").tap(280, 800).settle(300);
		assertEquals(Main.getString(R.string.verfailpagain2), Device.message());
	}

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneConfirmsTheAccountWhichThenLogsIn() throws Exception {
		server = GameServer.start(17001, 17080);
		Device d = form(new Device(), "newbie", "newpass1", "newpass1", "0912345678").tap(155, 885).settle(300);
		// A seven-character code can't match the six-character one the server stores.
		d.text(1, "1234567").tap(280, 800).settle(300);
		assertEquals(Main.getString(R.string.verfailpagain1), Device.message());
		d.tap(415, 620).tap(155, 885).settle(300);
		State.Account a = server.state.accounts.get("newbie");
		// The right code is read straight from the server's account record.
		d.text(1, a.code).tap(280, 800).settle(300);
		assertEquals(Main.getString(R.string.versuccses), Device.message());
		assertTrue(a.confirmed);
		d.tap(415, 620).waitFor(login.class, 2000).text(1, "newbie").text(2, "newpass1").tap(295, 760).waitFor(avster.class, 3000);
		assertTrue(Main.CurrentStage instanceof avster);
	}
}
