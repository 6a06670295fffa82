// Plain stand-in for the game's server (not a rebuild of it): the hub (gamepick). Entering (13)
// and its pushes, back to character select (03 02), public chat (08), private talk (09),
// friends and blocks (0F), billing (F6). Everything is answered from State and the sessions.
package standin;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Hub {
	/** The pushes that need the hub's views come this late after 13. */
	static final long PUSH_DELAY_MS = 1500, LIST_DELAY_MS = 1000;
	static final String CHANNEL = "1";
	private static final Pattern PRODUCT = Pattern.compile("\"productId\"\\s*:\\s*\"testnew(\\d+)\"");

	static void register() {
		GameServer.HANDLERS.put(0x13, Hub::enter);
		GameServer.HANDLERS.put(0x03, Hub::back);
		GameServer.HANDLERS.put(0x08, Hub::chat);
		GameServer.HANDLERS.put(0x09, Hub::talk);
		GameServer.HANDLERS.put(0x0F, Hub::friend);
		GameServer.HANDLERS.put(0xF6, Hub::billing);
	}

	/**
	 * 13: no reply. Pushes 10 01 {u8 online, u8 0, name30}* and 10 02 {u8 0, name30}*, tells online
	 * friends 06 04 U16(nick); later 06 00 U16(channel), FD 01 (newest win; State seeds one), then
	 * 17 U16(line \t line), whose marquee shows the win first.
	 */
	static void enter(Session s, In in) {
		State.Player me = s.player;
		if (me == null)
			return;
		Pkt fl = new Pkt(0x10, 1), bl = new Pkt(0x10, 2);
		for (String n : me.friends)
			fl.u8(s.server.online(n) != null ? 1 : 0).u8(0).name(n);
		for (String n : me.blocks)
			bl.u8(0).name(n);
		s.send(fl, bl);
		tellFriends(s, 4);
		s.server.later(PUSH_DELAY_MS, () -> {
			if (s.player != me)
				return;
			int n = 0;
			for (Session o : s.server.sessions)
				n += o.player != null ? 1 : 0;
			State st = s.server.state;
			s.send(new Pkt(6, 0).str(CHANNEL), winPkt(st.wins.get(st.wins.size() - 1)),
					new Pkt(0x17).str("Welcome, " + me.nick + "!\t" + n + " player(s) online"));
		});
	}

	/** Records a big win and tells everyone online: FD 01 U16(player \t game \t prize \t bonus). */
	static void win(GameServer g, String player, String game, String prize, long bonus) {
		String[] w = { player, game, prize, Long.toString(bonus) };
		g.state.wins.add(w);
		for (Session o : g.sessions)
			if (o.player != null)
				o.send(winPkt(w));
	}

	private static Pkt winPkt(String[] w) {
		return new Pkt(0xFD, 1).str(String.join("\t", w));
	}

	/**
	 * 03 02 -> 03 02 01; the character is no longer played. The fresh character list (02 01 01, as
	 * after a login) follows LIST_DELAY_MS later, once gamepick has opened avster (200 ms after 03 02 01).
	 */
	static void back(Session s, In in) {
		if (in.u8() != 2)
			return;
		leave(s);
		s.send(new Pkt(3, 2, 1));
		s.server.later(LIST_DELAY_MS, () -> s.send(Entry.list(s.account)));
	}

	/** The session stops playing its character; online friends get 06 05 U16(nick). */
	static void leave(Session s) {
		if (s.player == null)
			return;
		tellFriends(s, 5);
		s.player = null;
	}

	private static void tellFriends(Session s, int sub) {
		for (Session o : s.server.sessions)
			if (o != s && o.player != null && o.player.friends.contains(s.player.nick))
				o.send(new Pkt(6, sub).str(s.player.nick));
	}

	/** 08 FF FF FF U16(text) -> 08 01 FF FF FF U16(nick \t text) to everyone online who does not block the sender. */
	static void chat(Session s, In in) {
		String text = in.skip(3).str();
		if (s.player == null || text.isEmpty())
			return;
		for (Session o : s.server.sessions)
			if (o.player != null && !o.player.blocks.contains(s.player.nick))
				o.send(new Pkt(8, 1, 0xFF, 0xFF, 0xFF).str(s.player.nick + "\t" + text));
	}

	/**
	 * 09 00 00 00 U16(nick \t text) -> 09 01 00 00 00 U16(sender \t receiver \t text) to the sender
	 * and 09 02 ... to the receiver (01 is the own side, as in 0F 03 01 01/02); 09 03 U16(nick) when not
	 * online, 09 04 U16(nick) when they block the sender.
	 */
	static void talk(Session s, In in) {
		String[] f = in.skip(3).str().split("\t", 2);
		if (s.player == null || f.length < 2)
			return;
		String to = f[0].trim();
		Session o = s.server.online(to);
		if (o == null)
			s.send(new Pkt(9, 3).str(to));
		else if (o.player.blocks.contains(s.player.nick))
			s.send(new Pkt(9, 4).str(to));
		else {
			String line = s.player.nick + "\t" + to + "\t" + f[1];
			s.send(new Pkt(9, 1, 0, 0, 0).str(line));
			o.send(new Pkt(9, 2, 0, 0, 0).str(line));
		}
	}

	/**
	 * 0F 01|02 U16(nick) add friend|block -> 0F 0n 01 00 U16(nick), or 0F 0n 00 r (1 no such player,
	 * 2 on your block list, 4 already listed, 5 yourself, 6 trial account). 0F 03 U16(nick) delete ->
	 * 0F 03 01 01 U16(nick) (a mutual friend online gets 0F 03 01 02 U16(me)), or 0F 03 00 U16(nick).
	 */
	static void friend(Session s, In in) {
		State.Player me = s.player;
		int op = in.u8();
		String nick = in.str().trim();
		if (me == null)
			return;
		if (op == 1 || op == 2) {
			Set<String> to = op == 1 ? me.friends : me.blocks;
			int r = s.account.trial ? 6 : nick.equals(me.nick) ? 5 : !s.server.state.players.containsKey(nick) ? 1
					: to.contains(nick) ? 4 : op == 1 && me.blocks.contains(nick) ? 2 : 0;
			if (r != 0) {
				s.send(new Pkt(0x0F, op, 0, r));
				return;
			}
			(op == 1 ? me.blocks : me.friends).remove(nick);
			to.add(nick);
			s.send(new Pkt(0x0F, op, 1, 0).str(nick));
		} else if (op == 3) {
			if (!me.blocks.remove(nick) && !me.friends.remove(nick)) {
				s.send(new Pkt(0x0F, 3, 0).str(nick));
				return;
			}
			s.send(new Pkt(0x0F, 3, 1, 1).str(nick));
			Session o = s.server.online(nick);
			if (o != null && o.player.friends.remove(me.nick))
				o.send(new Pkt(0x0F, 3, 1, 2).str(me.nick));
		}
	}

	/**
	 * F6 01 -> F6 01 01 U16(order id), or F6 01 00 01 for a trial account. F6 02 U16(order \t json
	 * \t signature) -> F6 02 01 i32 coins (from productId testnewN, added to the money; level 0
	 * becomes 1), F6 02 00 02 for an unknown order, F6 02 00 01 for an unknown product.
	 */
	static void billing(Session s, In in) {
		State.Player me = s.player;
		if (me == null)
			return;
		int op = in.u8();
		if (op == 1) {
			if (s.account.trial) {
				s.send(new Pkt(0xF6, 1, 0, 1));
				return;
			}
			String id = "SO" + s.server.state.nextOrder++;
			s.orders.add(id);
			s.send(new Pkt(0xF6, 1, 1).str(id));
		} else if (op == 2) {
			String[] f = in.fields();
			Matcher m = PRODUCT.matcher(f.length > 1 ? f[1] : "");
			if (!s.orders.remove(f[0]))
				s.send(new Pkt(0xF6, 2, 0, 2));
			else if (!m.find())
				s.send(new Pkt(0xF6, 2, 0, 1));
			else {
				int coins = Integer.parseInt(m.group(1));
				me.money += coins;
				if (me.level == 0)
					me.level = 1;
				s.send(new Pkt(0xF6, 2, 1).i32(coins));
			}
		}
	}
}
