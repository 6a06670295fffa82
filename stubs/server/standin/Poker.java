// Plain stand-in for the game's server (not a rebuild of it): the 5PK lobby and card table (FE 03).
// Machines in blocks of 50 rows, sitting down, a deck of 52 cards and the jokers 51 and 52, deal,
// draw, ranking and pay. The money is the character's money in State.
// The jackpot: each bet adds 1% of it to each of the three pools (State.pools, seeded with
// SEEDS). A royal flush (raw 0) pays pool 1 (bonus type 1). Each machine has two lamp counters:
// four of a kind (raw 4) lights a lamp of counter 2 and a full house (raw 5) one of counter 3; the
// fifth lamp pays pool 2 or 3 (bonus type 2 or 3) and puts its counter back to 0. A paid pool starts
// again from its seed, and the bonus is added to the money of the result. A hand of four of a kind
// or better (raw 0..4) goes to everyone playing through Hub.win.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Poker {
	static final int BLOCKS = 4, ROWS = 50, BONUS1 = 1000000, BONUS2 = 50000, BONUS3 = 20000;
	/** Pay per raw hand type (times the bet), as the client's pay table shows it. */
	static final int[] PAY = { 500, 200, 200, 100, 40, 10, 7, 5, 3, 2, 1, 0 };
	/** The pools' seeds. */
	static final long[] SEEDS = { BONUS1, BONUS2, BONUS3 };
	static final String[] HANDS = { "Royal Flush", "Five of a Kind", "Royal Flush with a Joker", "Straight Flush", "Four of a Kind" };
	/** Cards a test lays on top of the coming decks, ten a deal: five dealt, then the ones drawn. */
	public static final Deque<Integer> TOP = new ArrayDeque<>();

	static final class Machine {
		int no, state, cnt2, cnt3;
		long until;
		String name = "";
	}

	static final class Seat {
		int block, bet;
		Machine at;
		final List<Integer> deck = new ArrayList<>();
		final int[] cards = new int[5];
	}

	private static final Map<State, Machine[]> MACHINES = new WeakHashMap<>();
	private static final Map<Session, Seat> SEATS = new WeakHashMap<>();

	static void register() {
		GameServer.GAMES.put(3, Poker::handle);
	}

	/** Machines 1..200, free but for 2 (Ned plays) and 5 (Eve keeps it for an hour). */
	static Machine[] machines(State st) {
		return MACHINES.computeIfAbsent(st, k -> {
			Machine[] ms = new Machine[BLOCKS * ROWS];
			for (int i = 0; i < ms.length; i++)
				(ms[i] = new Machine()).no = i + 1;
			ms[1].state = 1;
			ms[1].name = "Ned";
			ms[4].state = 2;
			ms[4].name = "Eve";
			ms[4].until = System.currentTimeMillis() + 3600000;
			return ms;
		});
	}

	static void handle(Session s, In in) {
		State.Player me = s.player;
		Seat seat = SEATS.computeIfAbsent(s, k -> new Seat());
		Machine[] ms = machines(s.server.state);
		int cmd = in.u8();
		switch (cmd) {
		case 1: // table info, then the first block
			seat.block = 0;
			s.send(me == null ? new Pkt(0xFE, 3, 1, 0) : new Pkt(0xFE, 3, 1, 1, BLOCKS, ROWS), block(5, 0, ms));
			break;
		case 3: // previous / next block
		case 4:
			seat.block = Math.max(0, Math.min(BLOCKS - 1, seat.block + (cmd == 3 ? -1 : 1)));
			s.send(block(cmd, seat.block, ms));
			break;
		case 6: // sit down: 06 00 01 taken, 06 00 02 kept by another, 06 00 03 you keep another one
			Machine m = ms[i32(in) - 1], mine = null;
			for (Machine x : ms)
				if (x.state == 2 && x.name.equals(me.nick) && x != m)
					mine = x;
			if (m.state == 1)
				s.send(new Pkt(0xFE, 3, 6, 0, 1));
			else if (m.state == 2 && !m.name.equals(me.nick))
				s.send(new Pkt(0xFE, 3, 6, 0, 2).i64(m.until * 10000).str(m.name));
			else if (mine != null)
				s.send(new Pkt(0xFE, 3, 6, 0, 3).i32(mine.no).i64(mine.until * 10000));
			else {
				m.state = 1;
				m.name = me.nick;
				seat.at = m;
				long[] pool = s.server.state.pools;
				s.send(new Pkt(0xFE, 3, 6, 1).i32(me.money).i32(me.level).i32(pool[0]).i32(pool[1]).u8(m.cnt2).i32(pool[2]).u8(m.cnt3));
			}
			break;
		case 7: // leave the table: 01 keeps the machine for an hour, 00 frees it
			boolean keep = in.u8() == 1;
			seat.at.state = keep ? 2 : 0;
			seat.at.until = keep ? System.currentTimeMillis() + 3600000 : 0;
			seat.at.name = keep ? me.nick : "";
			seat.at = null;
			s.send(new Pkt(0xFE, 3, 7));
			break;
		case 2: // leave: table -> lobby, lobby -> gamepick
			s.send(new Pkt(0xFE, 3, 2, 1));
			break;
		case 9:
			if (in.u8() == 1) { // deal: bet, auto-play count
				seat.bet = i32(in);
				me.money -= seat.bet;
				for (int i = 0; i < 3; i++)
					s.server.state.pools[i] += seat.bet / 100;
				seat.deck.clear();
				for (int suit = 1; suit <= 4; suit++)
					for (int r = 1; r <= 13; r++)
						seat.deck.add(suit << 4 | r);
				Collections.addAll(seat.deck, 0x51, 0x52);
				Collections.shuffle(seat.deck);
				for (int i = 0; i < 10 && !TOP.isEmpty(); i++) {
					seat.deck.remove(TOP.peek());
					seat.deck.add(i, TOP.poll());
				}
				Pkt p = new Pkt(0xFE, 3, 9, 1).i32(me.level).i32(me.money);
				for (int i = 0; i < 5; i++)
					p.u8(seat.cards[i] = seat.deck.remove(0));
				s.send(p);
			} else { // draw: bit i set = card i held
				int held = in.u8();
				for (int i = 0; i < 5; i++)
					if ((held >> i & 1) == 0)
						seat.cards[i] = seat.deck.remove(0);
				int type = rank(seat.cards), win = seat.bet * PAY[type];
				Machine at = seat.at;
				at.cnt2 += type == 4 ? 1 : 0;
				at.cnt3 += type == 5 ? 1 : 0;
				int bonusType = type == 0 ? 1 : at.cnt2 == 5 ? 2 : at.cnt3 == 5 ? 3 : 0;
				long[] pool = s.server.state.pools;
				long bonus = 0;
				if (bonusType > 0) {
					bonus = pool[bonusType - 1];
					pool[bonusType - 1] = SEEDS[bonusType - 1];
					at.cnt2 = bonusType == 2 ? 0 : at.cnt2;
					at.cnt3 = bonusType == 3 ? 0 : at.cnt3;
				}
				me.money += win + bonus;
				Pkt p = new Pkt(0xFE, 3, 9, 2).i32(me.level).i32(me.money).i32(pool[0]).u8(at.cnt2).i32(pool[1]).u8(at.cnt3).i32(pool[2])
						.u8(type).i32(win).u8(bonusType).i32(bonus);
				for (int c : seat.cards)
					p.u8(c);
				s.send(p);
				if (type <= 4)
					Hub.win(s.server, me.nick, "5PK", HANDS[type], bonus);
			}
			break;
		case 0x0A: // the round's show is over
			s.send(new Pkt(0xFE, 3, 0x0A));
			break;
		}
	}

	static int i32(In in) {
		return in.u8() | in.u8() << 8 | in.u8() << 16 | in.u8() << 24;
	}

	/** FE 03 cmd block, 50 x {i32 no, u8 state, i64 until x 10000, name30}. */
	static Pkt block(int cmd, int b, Machine[] ms) {
		Pkt p = new Pkt(0xFE, 3, cmd, b);
		for (int i = b * ROWS; i < (b + 1) * ROWS; i++)
			p.i32(ms[i].no).u8(ms[i].state).i64(ms[i].until * 10000).name(ms[i].name);
		return p;
	}

	/**
	 * Raw hand type: 0 royal flush, 1 five of a kind, 2 royal flush with a joker, 3 straight flush,
	 * 4 four of a kind, 5 full house, 6 flush, 7 straight, 8 three of a kind, 9 two pair, 10 one
	 * pair, 11 nothing. Card = suit << 4 | rank (ace 1); a joker (51, 52) stands for any card.
	 */
	static int rank(int[] c) {
		for (int i = 0; i < 5; i++)
			if (c[i] > 0x50) {
				int best = 11;
				for (int suit = 0x10; suit <= 0x40; suit += 0x10)
					for (int r = 1; r <= 13; r++) {
						int[] d = c.clone();
						d[i] = suit | r;
						int t = rank(d);
						best = Math.min(best, t == 0 ? 2 : t);
					}
				return best;
			}
		int[] n = new int[14];
		int max = 0, pairs = 0, lo = 13, hi = 1;
		boolean flush = true;
		for (int x : c) {
			int r = x & 15;
			flush &= x >> 4 == c[0] >> 4;
			lo = Math.min(lo, r);
			hi = Math.max(hi, r);
			max = Math.max(max, ++n[r]);
			pairs += n[r] == 2 ? 1 : 0;
		}
		boolean straight = max == 1 && (hi - lo == 4 || n[1] + n[10] + n[11] + n[12] + n[13] == 5);
		return max == 5 ? 1 : straight && flush ? (n[1] + n[13] == 2 ? 0 : 3) : max == 4 ? 4 : max == 3 && pairs == 2 ? 5
				: flush ? 6 : straight ? 7 : max == 3 ? 8 : pairs == 2 ? 9 : pairs == 1 ? 10 : 11;
	}
}
