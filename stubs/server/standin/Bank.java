// Plain stand-in for the game's server (not a rebuild of it): the bank (FE FF ..., game 255) and
// the trade password (14), answered from the bank figures in State. The trade partner is one
// stand-in player, always in the trade list, who accepts a request, answers an offer with its own
// and then completes the trade.
package standin;

import static java.nio.charset.StandardCharsets.UTF_16LE;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class Bank {
	static final String TRADER = "Trader", TRADER_ITEM = "00002";
	/** Coins per point, monthly card price in points, trade fee in percent of the coins given, the trader's coins. */
	static final int RATE = 10, CARD = 30000, FEE = 1, TRADER_COINS = 5000;
	static final long MONTH_MS = 30L * 24 * 3600 * 1000, ACCEPT_MS = 2000;
	static final Set<String> ITEMS = Set.of("00001", "00002", "00003", "00004", "00005", "00006");

	/** A trade with the stand-in player: open once accepted; sent once the client's offer is in. */
	static final class Deal {
		boolean open, sent;
		int coins, count;
		String item = "";
	}

	private static final Map<Session, Deal> DEALS = new WeakHashMap<>();

	static void register() {
		GameServer.GAMES.put(255, Bank::bank);
		GameServer.HANDLERS.put(0x14, Bank::password);
	}

	/** 14 U16(pwd) -> 14 01, or 14 00 01 (already set), 14 00 02 (not 4-8 characters). */
	static void password(Session s, In in) {
		State.Player me = s.player;
		String pwd = in.str();
		if (me == null)
			return;
		if (!me.tradePwd.isEmpty())
			s.send(new Pkt(0x14, 0, 1));
		else if (pwd.length() < 4 || pwd.length() > 8)
			s.send(new Pkt(0x14, 0, 2));
		else {
			me.tradePwd = pwd;
			s.send(new Pkt(0x14, 1));
		}
	}

	static void bank(Session s, In in) {
		State.Player me = s.player;
		if (me == null)
			return;
		switch (in.u8()) {
		case 1: // enter: 01 00 02 trial account, 01 00 01 no trade password yet, 01 01 in
			s.send(s.account.trial ? reply(1, 0, 2) : me.tradePwd.isEmpty() ? reply(1, 0, 1) : reply(1, 1));
			break;
		case 2: // leave
			DEALS.remove(s);
			s.send(reply(2, 1));
			break;
		case 3: // extra bonus -> 03 01 i32 bonus i32 money, or 03 00 01 none
			if (me.bonus <= 0)
				s.send(reply(3, 0, 1));
			else {
				me.money += me.bonus;
				s.send(reply(3, 1).i32(me.bonus).i32(me.money));
				me.bonus = 0;
			}
			break;
		case 4: // 04 op i32 amount U16(pwd), op 1 deposit, 2 withdraw -> 04 op 01 i32 box i32 money, 04 op 00 01 wrong password, 04 op 00 02 i32 limit
			int op = in.u8(), a = i32(in);
			long max = op == 1 ? me.money : me.bank;
			if (!in.str().trim().equals(me.tradePwd))
				s.send(reply(4, op, 0, 1));
			else if (a <= 0 || a > max)
				s.send(reply(4, op, 0, 2).i32(max));
			else {
				me.money -= op == 1 ? a : -a;
				me.bank += op == 1 ? a : -a;
				s.send(reply(4, op, 1).i32(me.bank).i32(me.money));
			}
			break;
		case 5: // points for coins: 05 i32 points -> 05 01 i32 points left i32 coins gained i32 money, or 05 00
			a = i32(in);
			if (a <= 0 || a > me.points)
				s.send(reply(5, 0));
			else {
				me.points -= a;
				me.money += (long) a * RATE;
				s.send(reply(5, 1).i32(me.points).i32((long) a * RATE).i32(me.money));
			}
			break;
		case 7: // monthly card for CARD points: 07 01 i32 points i32 money i64 end (ms x 10000), or 07 00 01
			if (me.points < CARD)
				s.send(reply(7, 0, 1));
			else {
				me.points -= CARD;
				me.rent = (Math.max(me.rent / 10000, System.currentTimeMillis()) + MONTH_MS) * 10000;
				s.send(reply(7, 1).i32(me.points).i32(me.money).i64(me.rent));
			}
			break;
		case 8:
			trade(s, me, in);
			break;
		case 9: // introducer: 09 U16(nick) -> 09 01 U16(nick), or 09 00 r
			String nick = in.str().trim();
			State.Player r = s.server.state.players.get(nick);
			int code = me.level > 0 ? 1 : !me.introducer.isEmpty() ? 2 : nick.isEmpty() ? 3 : r == null || r == me ? 4 : r.level <= 0 ? 5 : 0;
			if (code != 0)
				s.send(reply(9, 0, code));
			else {
				me.introducer = nick;
				s.send(reply(9, 1).str(nick));
			}
			break;
		}
	}

	/** FE FF 08 ...: trading with the stand-in player. */
	static void trade(Session s, State.Player me, In in) {
		Deal d = DEALS.get(s);
		switch (in.u8()) {
		case 1: // trade page: 08 01 U16(pwd) -> 08 01 01 U16(nick \t level ...), or 08 01 00 01 wrong password, 02 under level 50
			s.send(!in.str().trim().equals(me.tradePwd) ? reply(8, 1, 0, 1) : me.level < 50 ? reply(8, 1, 0, 2)
					: reply(8, 1, 1).str(TRADER + "\t60"));
			break;
		case 2: // leave the trade page
			DEALS.remove(s);
			s.send(reply(8, 2));
			break;
		case 3: // ask: 08 03 U16(nick) -> 08 03 01 01, and ACCEPT_MS later 08 04 01; 08 03 00 01 for anyone else
			if (!in.str().trim().equals(TRADER)) {
				s.send(reply(8, 3, 0, 1));
				break;
			}
			Deal n = new Deal();
			DEALS.put(s, n);
			s.send(reply(8, 3, 1, 1));
			s.server.later(ACCEPT_MS, () -> {
				if (DEALS.get(s) == n) {
					n.open = true;
					s.send(reply(8, 4, 1));
				}
			});
			break;
		case 4: // an answer to a request the stand-in never makes, and cancel: 08 04 00
		case 9:
			DEALS.remove(s);
			s.send(reply(8, 4, 0));
			break;
		case 5: // offer: 08 05 i32 coins [code(10 B) u16 count] -> 08 05 01 and the trader's offer 08 05 02, or 08 05 00 r
			int coins = i32(in);
			String item = in.pos + 10 <= in.b.length ? new String(in.b, in.pos, 10, UTF_16LE) : "";
			int count = in.skip(10).u8() | in.u8() << 8;
			int r = d == null || !d.open ? 2 : d.sent ? 8 : me.money < 30000 ? 1 : coins < 0 || coins + coins * FEE / 100 > me.money ? 6
					: item.isEmpty() ? 0 : !ITEMS.contains(item) ? 4 : count <= 0 || count > me.items.getOrDefault(item, 0) ? 5 : 0;
			if (r != 0) {
				s.send(reply(8, 5, 0, r));
				break;
			}
			d.sent = true;
			d.coins = coins;
			d.item = item;
			d.count = count;
			s.send(reply(8, 5, 1), reply(8, 5, 2).i32(TRADER_COINS).str(TRADER_ITEM).u16(1));
			break;
		case 6: // the client has the trader's offer: complete, 08 07 i32 money i32 got u8 n {code u16}*n i32 given i32 fee u8 m {code u16}*m
			if (d == null || !d.sent)
				break;
			DEALS.remove(s);
			int fee = d.coins * FEE / 100;
			me.money += TRADER_COINS - d.coins - fee;
			me.items.merge(TRADER_ITEM, 1, Integer::sum);
			Pkt p = reply(8, 7).i32(me.money).i32(TRADER_COINS).u8(1).str(TRADER_ITEM).u16(1).i32(d.coins).i32(fee);
			if (d.item.isEmpty())
				p.u8(0);
			else {
				me.items.merge(d.item, -d.count, Integer::sum);
				p.u8(1).str(d.item).u16(d.count);
			}
			s.send(p);
			break;
		}
	}

	private static int i32(In in) {
		return in.u8() | in.u8() << 8 | in.u8() << 16 | in.u8() << 24;
	}

	private static Pkt reply(int... b) {
		Pkt p = new Pkt(0xFE, 0xFF);
		for (int v : b)
			p.u8(v);
		return p;
	}
}
