package com.torvivan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.torvivan.Device;
import com.torvivan.android.Main;
import com.torvivan.android.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;
import standin.Poker;

/** The 5PK lobby and table against the stand-in server; Bob has level 3 (bets 100..300) and 100000. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class PokerTest {
	GameServer server;
	Device d;

	@After
	public void stop() {
		// TOP is static, so cards a test did not use are cleared before the next one.
		Poker.TOP.clear();
		if (server != null) {
			server.stop();
		}
	}

	/** Logs in, starts the first character and opens the 5PK lobby from gamepick. */
	_5pk_lobby lobby(String account, String password) throws Exception {
		server = GameServer.start(17001, 17080);
		d = new Device();
		d.text(1, account).text(2, password).tap(295, 760).waitFor(avster.class, 3000).settle(1500);
		d.tap(200, 220).waitFor(gamepick.class, 3000);
		// The logo tap is repeated until the lobby opens, at most five times of 1.5 s.
		for (int i = 0; i < 5 && !(Main.CurrentStage instanceof _5pk_lobby); i++) {
			d.tap(590, 250).waitFor(_5pk_lobby.class, 1500);
		}
		d.settle(1500);
		return (_5pk_lobby) Main.CurrentStage;
	}

	/** ... and sits down at machine 1. */
	_5pk table(String account, String password) throws Exception {
		lobby(account, password);
		d.tap(88, 217).waitFor(_5pk.class, 3000);
		_5pk t = (_5pk) Main.CurrentStage;
		// Waits until the table's opening animation is over.
		until(() -> !t.ActionStart);
		return t;
	}

	void until(BooleanSupplier done) throws Exception {
		// Gives up after 300 × 100 ms = 30 s, then fails on the assert.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			d.settle(100);
		}
		assertTrue(done.getAsBoolean());
	}

	static String tiles(_5pk_lobby l) {
		// Tiles 0 and 19 give the first and last machine numbers of the 20 on a page.
		return l.consolesNo[0].getvalue() + "-" + l.consolesNo[19].getvalue();
	}

	/** The cards show these faces (suit a..d and rank -> (suit - 1) * 13 + rank - 1, jokers 52 and 53). */
	static void shows(_5pk t, int... faces) {
		for (int i = 0; i < 5; i++) {
			assertSame(t.cardfaces.get(faces[i]), t.card[i].getBitmap());
		}
	}

	static String holds(_5pk t) {
		String s = "";
		for (int i = 0; i < 5; i++) {
			s += t.hold[i].getVisible() ? "H" : "-";
		}
		return s;
	}

	@Test
	public void lobbyShowsTheFirstBlockPagesBothWaysAndExitsToGamepick() throws Exception {
		_5pk_lobby l = lobby("player1", "secret12");
		assertEquals(10, l.consoletotalpage);
		assertEquals("1-20", tiles(l));
		assertSame(l.colesbitmap[1], l.consoles[1].getBitmap());
		assertSame(l.colesbitmap[2], l.consoles[4].getBitmap());
		String seen = "";
		for (char m : "RRRLRRRLLLLL".toCharArray()) {
			// x 760 is the right arrow and x 40 the left.
			d.tap(m == 'R' ? 760 : 40, 1085);
			until(() -> !l.ActionStart);
			seen += tiles(l) + " ";
		}
		// right after a left move onto a split page loads the next block (S1)
		assertEquals("21-40 41-60 61-80 41-60 61-80 81-100 101-120 81-100 61-80 41-60 21-40 1-20 ", seen);
		d.tap(95, 55).waitFor(gamepick.class, 3000);
		assertTrue(Main.CurrentStage instanceof gamepick);
	}

	@Test
	public void takenMachinesAreRefusedAndAFreeOneSeatsThePlayer() throws Exception {
		lobby("player1", "secret12");
		d.tap(244, 217);
		// Machine 2 is taken by Ned.
		assertEquals(Main.getString(R.string.machineno) + "2\n[Ned]" + Main.getString(R.string.onseat), Device.message());
		d.tap(415, 622).tap(712, 280).settle(1000);
		assertTrue(Device.message().startsWith(Main.getString(R.string.player) + "[Eve]" + Main.getString(R.string.retainuntil)));
		d.tap(415, 622).tap(88, 217).waitFor(_5pk.class, 3000);
		assertEquals(1, ((_5pk) Main.CurrentStage).Numloginno.getvalue());
		assertEquals("100000", Main.TitleMony.gettext());
	}

	@Test
	public void betLimitsScoreButtonAutoCountAndLeavingWithTheMachineFreed() throws Exception {
		_5pk t = table("player1", "secret12");
		String bets = "";
		for (int i = 0; i < 4; i++) {
			// For level 3 each tap raises the bet by 100 and wraps from 300 to 100.
			d.tap(295, 995);
			bets += t.NumBet.getvalue() + " ";
		}
		assertEquals("200 300 100 200 ", bets);
		d.tap(485, 995);
		assertEquals(300, t.NumBet.getvalue());
		// The top pay row pays 500 times the bet: 300 × 500.
		assertEquals(300 * 500, t.Numpay[9].getvalue());
		// The maximum bet follows Level: 100 at level 0, 2000 at level 30. Level is set back to 3.
		Main.Level = 0;
		d.tap(485, 995);
		assertEquals(100, t.NumBet.getvalue());
		Main.Level = 30;
		d.tap(485, 995);
		assertEquals(2000, t.NumBet.getvalue());
		Main.Level = 3;
		// (105,995) switches between the pay table and the bonus view.
		d.tap(105, 995);
		assertFalse(t.bonusbg[0].getVisible());
		assertTrue(t.bonusbg[1].getVisible() && t.Numpay[0].getVisible() && !t.Numbonus1.getVisible());
		d.tap(105, 995);
		assertTrue(t.bonusbg[0].getVisible() && t.Numbonus1.getVisible());
		// a tap moves the auto count by one; "-" at 0 shows its released image again
		d.tap(690, 860).tap(690, 860);
		assertEquals(2, t.NumAuto.getvalue());
		d.tap(470, 860).tap(470, 860).tap(470, 860);
		assertEquals(0, t.NumAuto.getvalue());
		assertTrue(t.btnmin1.getVisible() && !t.btnmin2.getVisible());
		// a leave dialog closed by Back leaves the table usable (S3)
		d.tap(90, 50);
		Device.dialog().cancel();
		d.settle(300).tap(295, 995);
		assertEquals(100, t.NumBet.getvalue());
		// "no" leaves without keeping the machine, so machine 1 shows the free image again. "yes"
		// keeps it.
		d.tap(90, 50).press("no").waitFor(_5pk_lobby.class, 3000).settle(1500);
		_5pk_lobby l = (_5pk_lobby) Main.CurrentStage;
		assertSame(l.colesbitmap[0], l.consoles[0].getBitmap());
	}

	@Test
	public void aRoundDealsHoldsDrawsAndShowsTheWinThenKeepsTheMachine() throws Exception {
		_5pk t = table("player1", "secret12");
		// A spades, joker 2, 5 hearts, 9 diamonds, Q clubs; then three aces to draw
		Poker.TOP.addAll(Arrays.asList(0x11, 0x52, 0x25, 0x39, 0x4C, 0x21, 0x31, 0x41, 0x12));
		d.tap(685, 995);
		// The deal takes the bet of 100.
		assertEquals(99900, Main.Money);
		until(() -> t.gamestage == 2 && !t.ActionStart);
		assertEquals("99900", Main.TitleMony.gettext());
		shows(t, 0, 53, 17, 34, 50);
		// the suggestion holds the one joker with the high card, the ace: a pair already
		assertEquals("HH---", holds(t));
		// Each tap on a card toggles its hold, so two taps leave it as it was.
		d.tap(415, 660).tap(415, 660);
		assertEquals("HH---", holds(t));
		d.tap(685, 995);
		until(() -> t.gamestage == 4 && t.getcoin.getvalue() > 0);
		// held cards 0 and 1 stay; A, joker, A, A, A: five of a kind, raw type 1 -> the x200 row lit
		shows(t, 0, 53, 13, 26, 39);
		assertTrue(t.bllight);
		assertEquals(1, t.wintype);
		// 200 × the bet of 100.
		assertEquals(200 * 100, t.getcoin.getvalue());
		until(() -> t.gamestage == 0 && !t.ActionStart);
		// 99900 + 20000 = 119900.
		assertEquals(99900 + 20000, Main.Money);
		assertEquals("119900", Main.TitleMony.gettext());
		d.tap(90, 50).press("yes").waitFor(_5pk_lobby.class, 3000).settle(1500);
		_5pk_lobby l = (_5pk_lobby) Main.CurrentStage;
		assertSame(l.colesbitmap[2], l.consoles[0].getBitmap());
		// Another machine is refused while machine 1 is kept.
		d.tap(400, 217).settle(1000);
		assertTrue(Device.message().startsWith(Main.getString(R.string.retainmachine) + "1" + Main.getString(R.string.until)));
	}

	@Test
	public void aFlushMadeWithOneJokerIsHeldWhole() throws Exception {
		_5pk t = table("player1", "secret12");
		// A, K, Q, 9 of spades and joker 1
		Poker.TOP.addAll(Arrays.asList(0x11, 0x1D, 0x1C, 0x19, 0x51));
		d.tap(685, 995);
		until(() -> t.gamestage == 2 && !t.ActionStart);
		shows(t, 0, 12, 11, 8, 52);
		assertEquals("HHHHH", holds(t));
	}

	@Test
	public void autoPlayPlaysItsRoundsAlone() throws Exception {
		_5pk t = table("player1", "secret12");
		d.tap(690, 860).tap(690, 860);
		int n = t.NumAuto.getvalue();
		// a straight flush, all held by the suggestion; then hands that hold the jack and end with nothing
		Poker.TOP.addAll(Arrays.asList(0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B));
		for (int i = 1; i < n; i++) {
			Poker.TOP.addAll(Arrays.asList(0x22, 0x47, 0x39, 0x1B, 0x24, 0x33, 0x48, 0x3A, 0x26, 0x17));
		}
		d.tap(685, 995);
		until(() -> t.NumAuto.getvalue() == 0 && t.gamestage == 0 && !t.ActionStart);
		// The straight flush pays 100 × 100; the other rounds lose their bets. With n = 2: 100000
		// - 200 + 10000 = 109800.
		assertEquals(100000 - n * 100 + 100 * 100, Main.Money);
		assertEquals(String.valueOf(Main.Money), Main.TitleMony.gettext());
	}

	@Test
	public void aRoyalFlushWinsJackpotPool1AndTheWinReachesTheHubLine() throws Exception {
		_5pk t = table("player1", "secret12");
		// A, 10, J, Q and K of spades; the next five are the draw.
		Poker.TOP.addAll(Arrays.asList(0x11, 0x1A, 0x1B, 0x1C, 0x1D, 0x12, 0x13, 0x14, 0x15, 0x16));
		d.tap(685, 995);
		until(() -> t.gamestage == 2 && !t.ActionStart);
		d.tap(685, 995);
		until(() -> t.bonustype == 1 && t.winbg.getVisible());
		until(() -> t.gamestage == 0 && !t.ActionStart);
		// pool 1 had grown by 1% of the bet; it starts again from its seed
		assertEquals(99900 + 500 * 100 + 1000001, Main.Money);
		assertEquals(String.valueOf(Main.Money), Main.TitleMony.gettext());
		// Pool 1's seed is 1000000.
		assertEquals(1000000, t.Numbonus1.getvalue());
		assertTrue(Main.MsgContent.toString().contains("[Bob] " + Main.getString(R.string.in) + " [5PK]"));
	}

	@Test
	public void aTrialPlayerShortOfCreditsIsToldAndCanPlayOn() throws Exception {
		_5pk t = table("guest", "guest123");
		// 50 is below the lowest bet of 100.
		Main.Money = 50;
		d.tap(685, 995);
		assertEquals(Main.getString(R.string.creditsisnenough), Device.message());
		// after OK the table takes the next deal (S2)
		d.tap(415, 622);
		Main.Money = 10000;
		d.tap(685, 995);
		assertEquals(1, t.gamestage);
		// 10000 - 100: the new deal took its bet.
		assertEquals(9900, Main.Money);
	}
}
