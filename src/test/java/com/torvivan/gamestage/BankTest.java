/*
 * Drives the bank screen through a simulated Device against a local GameServer. It covers
 * balances, tab switching, point-to-coin exchange, the bonus, the monthly card, the insurance box
 * guarded by a trade password, trade password setup, the introducer and player-to-player trades.
 * Each test first calls enter() to log in, pick a character row and open the bank. It then taps
 * design-unit coordinates and checks messages through seen(), which reads both the dialog and the
 * bank's MsgView. stop() ends the server after each test.
 */
package com.torvivan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;

import com.torvivan.Device;
import com.torvivan.android.Main;
import com.torvivan.android.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** The bank against the stand-in server: Bob (level 3, password 1234), Cal (level 60, 1234), Dan (level 0, none). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class BankTest {
	/**
	 * Design-unit tap points for the message OK, the input prompt OK and three tab buttons; the
	 * uiindex checks below tie TAB1 to page 1 and BOX to page 4.
	 */
	static final int[] OK = { 415, 620 }, INPUT_OK = { 415, 800 }, TAB1 = { 145, 210 }, TRADE = { 400, 210 }, BOX = { 655, 210 };
	/**
	 * These fields are set by enter(), so every test must call it before any other helper.
	 */
	GameServer server;
	Device d;
	bank b;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	/** Logs in, starts the character in the given row of the list and opens the bank from the hub. */
	void enter(String account, int row) throws Exception {
		// Each test starts its own server on these two ports, and stop() ends it.
		server = GameServer.start(17001, 17080);
		d = new Device();
		// Field 1 is the account and field 2 the password, and (295,760) is the login button; the
		// settle lets the character list fill before a row is tapped.
		d.text(1, account).text(2, "secret12").tap(295, 760).waitFor(avster.class, 3000).settle(500);
		// Rows are 60 design units apart from y 220, so row 1 is tapped at y 280.
		d.tap(200, 220 + 60 * row).waitFor(gamepick.class, 3000).settle(500);
		// The longer settle lets the balance replies fill the labels before any test reads them.
		d.tap(655, 950).waitFor(bank.class, 3000).settle(1500);
		b = (bank) Main.CurrentStage;
	}

	void tap(int[] at) throws Exception {
		d.tap(at[0], at[1]);
	}

	/** Answers the input prompt with text and confirms it. */
	void input(String text) throws Exception {
		// The prompt's entry is the first shown field.
		d.settle(200).text(1, text);
		tap(INPUT_OK);
		d.settle(600);
	}

	void seen(int id) {
		// Joins the dialog text and MsgView so that a message shown either way passes; on failure
		// the assert prints both.
		String m = Device.message() + b.MsgView.getText();
		assertTrue(m, m.contains(Main.getString(id)));
	}

	@Test
	public void enteringShowsTheBalancesAndTheTabsSwitchPagesThenBackLeaves() throws Exception {
		enter("player1", 0);
		assertEquals("40000", b.lbCurPoints.getText().toString());
		assertEquals("100000", b.lbMoney.getText().toString());
		assertEquals("2000", b.lbExtraBonus.getText().toString());
		assertEquals(Main.getString(R.string.nonemoth), b.lbRentByMonth.getText().toString());
		tap(BOX);
		assertEquals(4, b.uiindex);
		assertEquals("50000", b.lbInsMoney.getText().toString());
		tap(TAB1);
		assertEquals(1, b.uiindex);
		tap(TRADE);
		// At level 3 the trade tab shows mustlv50 instead of opening its page.
		seen(R.string.mustlv50);
		tap(OK);
		// The introducer button, used again in the level-0 test, refuses this character with
		// cannotsetrecom.
		d.tap(715, 730);
		seen(R.string.cannotsetrecom);
		tap(OK);
		// The exit button returns to the hub.
		d.tap(155, 1140).waitFor(gamepick.class, 3000);
		assertTrue(Main.CurrentStage instanceof gamepick);
	}

	@Test
	public void pointsExchangeForCoinsTheBonusIsClaimedOnceAndTheMonthlyCardCostsPoints() throws Exception {
		enter("player1", 0);
		// (695,400) opens the exchange prompt. 0 and "1-2" are invalid, and 50000 exceeds the
		// 40000 points. 1000 then succeeds: points go 40000 -> 39000 and coins 100000 -> 110000,
		// so a point buys ten coins.
		d.tap(695, 400);
		input("0");
		seen(R.string.invalid);
		tap(OK);
		d.tap(695, 400);
		input("1-2");
		seen(R.string.invalid);
		tap(OK);
		d.tap(695, 400);
		input("50000");
		seen(R.string.nomustpoints);
		tap(OK);
		d.tap(695, 400);
		input("1000");
		seen(R.string.excoinsuccess);
		assertEquals("39000", b.lbCurPoints.getText().toString());
		assertEquals(110000, Main.Money);
		tap(OK);
		// The bonus button adds the 2000 shown in lbExtraBonus (110000 -> 112000), and a second
		// tap gives nofeedback.
		d.tap(695, 840).settle(500);
		seen(R.string.getfeedback);
		assertEquals(112000, Main.Money);
		tap(OK);
		d.tap(695, 840);
		seen(R.string.nofeedback);
		tap(OK);
		// The monthly card takes 30000 points, 39000 -> 9000.
		d.tap(715, 620).settle(500);
		seen(R.string.monthcard30000);
		assertEquals(9000, Main.CurPoints);
		// RentByMonth divided by 10000 must exceed the current time in milliseconds, so it holds
		// an expiry in the future.
		assertTrue(Main.RentByMonth / 10000 > System.currentTimeMillis());
		d.tap(415, 920); // the big message's OK sits 300 lower
		d.tap(715, 620).settle(500);
		seen(R.string.pointsnotenough);
		// back in the character list, Bob shows the money he has now
		tap(OK);
		// Back from the hub asks to leave, yes returns to character select, and row 0's map there
		// carries the coins under the key "mony".
		d.tap(155, 1140).waitFor(gamepick.class, 3000).back();
		d.press("yes").waitFor(avster.class, 3000).settle(3000);
		assertEquals("112000", ((Map<?, ?>) Main.rolelist.getAdapter().getItem(0)).get("mony"));
	}

	@Test
	public void theInsuranceBoxTakesAndGivesCoinsWithinItsLimitsAndThePassword() throws Exception {
		enter("player1", 0);
		tap(BOX);
		// (570,645) deposits into the box: an empty answer is invalid, and 200000 exceeds the
		// 100000 coins on hand.
		d.tap(570, 645);
		input("");
		seen(R.string.invalid);
		tap(OK);
		d.tap(570, 645);
		input("200000");
		seen(R.string.nomust0coin2);
		tap(OK);
		d.tap(570, 645);
		input("1000");
		// A valid amount opens a second prompt for the trade password, and 9999 is refused there.
		input("9999");
		seen(R.string.tradpwdwrong);
		tap(OK);
		d.tap(570, 645);
		input("1000");
		input("1234");
		// A deposit of 1000 takes coins 100000 -> 99000 and the box 50000 -> 51000.
		seen(R.string.savesuccess);
		assertEquals(99000, Main.Money);
		assertEquals("51000", b.lbInsMoney.getText().toString());
		tap(OK);
		// (230,645) withdraws. 60000 exceeds the 51000 in the box, while taking all 51000 brings
		// coins 99000 -> 150000 and the box to 0.
		d.tap(230, 645);
		input("60000");
		seen(R.string.nomust0coin);
		tap(OK);
		d.tap(230, 645);
		input("51000");
		input("1234");
		seen(R.string.withsuccess);
		assertEquals(150000, Main.Money);
		assertEquals(0, Main.InsMoney);
	}

	@Test
	public void aTradePasswordIsSetOnFirstEntryAndALevel0PlayerSetsAnIntroducer() throws Exception {
		// Row 1 of player2 has no trade password yet, so the bank opens on page 0 with the setup
		// form.
		enter("player2", 1);
		assertEquals(0, b.uiindex);
		// After this tap the second field is expected to mask its text.
		d.text(1, "abcd").text(2, "abcd").tap(100, 1000);
		assertTrue(b.tradsetupbg.getVisible());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, b.txtTPassword2.getInputType());
		// A mismatch gives pwdisnot and 3 letters give tradingpwd48. Matching 4-letter entries
		// close the setup form and move the bank to page 1.
		d.text(2, "abce").tap(400, 740);
		seen(R.string.pwdisnot);
		tap(OK);
		d.text(1, "abc").text(2, "abc").tap(400, 740);
		seen(R.string.tradingpwd48);
		tap(OK);
		d.text(1, "abcd").text(2, "abcd").tap(400, 740).settle(500);
		assertFalse(b.tradsetupbg.getVisible());
		assertEquals(1, b.uiindex);
		// The box page refuses this character with guestnotuse.
		tap(BOX);
		seen(R.string.guestnotuse);
		tap(OK);
		d.tap(715, 730);
		// An unknown nick is refused, while an existing one is stored as Main.IntroducerNick.
		input("Nobody");
		seen(R.string.playernotexist);
		tap(OK);
		d.tap(715, 730);
		input("Bob");
		seen(R.string.isrecomm);
		assertEquals("Bob", Main.IntroducerNick);
	}

	/** Cal's trade page. */
	void tradePage() throws Exception {
		// Row 0 of player2 opens the trade page with password 1234. The lobby list's second entry,
		// Trader, is picked and the request sent with (40,465), leaving it waiting for
		// confirmation.
		enter("player2", 0);
		tap(TRADE);
		input("1234");
		assertEquals(3, b.uiindex);
		assertEquals("Trader", b.lobbyplayers.get(1));
		d.tap(490, 410);
		assertEquals(View.VISIBLE, b.playerlist.getVisibility());
		d.tap(40, 465).settle(400);
		seen(R.string.waitconfirm);
	}


	@Test
	public void aTradeOffersCoinsAndAnItemAndTheAnswerCompletesIt() throws Exception {
		tradePage();
		// The 3-second settle lets the partner accept, which shows the send button.
		d.settle(3000);
		assertTrue(b.btnsend.getVisible());
		d.tap(490, 490);
		// The coin offer is entered first, then 2 of the item at row 1 through (40,465).
		input("10000");
		// the item list holds the three chests the server sent when Cal started
		d.tap(370, 745);
		assertEquals(Main.getString(R.string.chest) + "  X  3", item(1));
		d.tap(40, 465);
		input("2");
		// Sending completes the trade and the success message and new balance follow.
		d.tap(225, 940).settle(800);
		seen(R.string.tradsuccess);
		assertEquals(194900, Main.Money);
		// the next trade's item list holds what this one left
		d.tap(415, 920).tap(490, 410).tap(40, 465).settle(3000).tap(370, 745);
		assertEquals(Main.getString(R.string.chest) + "  X  1", item(1));
	}

	String item(int row) {
		// Item rows are maps from the adapter, and "name" holds the shown text, count included.
		return ((Map<?, ?>) b.Itemslist.getAdapter().getItem(row)).get("name").toString();
	}

	@Test
	public void aTradeIsCancelledWhileWaitingAndTooManyCoinsAreRefused() throws Exception {
		tradePage();
		// (415,622) cancels the request while it waits.
		d.tap(415, 622).settle(500);
		seen(R.string.tradcancel);
		tap(OK);
		d.tap(490, 410);
		d.tap(40, 465).settle(3000);
		d.tap(490, 490);
		// 500000 coins is refused on send with coinoverlimit. (575,940) then cancels the trade,
		// and a second tap leaves the trade page for page 1.
		input("500000");
		d.tap(225, 940);
		seen(R.string.coinoverlimit);
		tap(OK);
		d.tap(575, 940).settle(500);
		seen(R.string.tradcancel);
		tap(OK);
		d.tap(575, 940).settle(500);
		assertEquals(1, b.uiindex);
	}
}
