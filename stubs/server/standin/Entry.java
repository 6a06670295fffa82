// Plain stand-in for the game's server (not a rebuild of it): login (01) and character select
// (02), answered from the accounts and characters in State.
package standin;

import java.util.Map;
import java.util.TreeMap;

final class Entry {
	static void register() {
		GameServer.HANDLERS.put(0x01, Entry::login);
		GameServer.HANDLERS.put(0x02, Entry::character);
	}

	/** 01 01 U16(account \t password) -> 01 01 00 code (1 wrong, 2 not confirmed) or 01 01 01 trial. */
	static void login(Session s, In in) {
		if (in.u8() != 1)
			return;
		String[] f = in.fields();
		State.Account a = s.server.state.accounts.get(f[0].trim());
		int code = a == null || f.length < 2 || !a.password.equals(f[1]) ? 1 : a.confirmed ? 0 : 2;
		if (code != 0) {
			s.send(new Pkt(1, 1, 0, code));
			return;
		}
		Hub.leave(s);
		s.account = a;
		// login opens avster on this reply, so the list that follows reaches avster
		s.send(new Pkt(1, 1, 1, a.trial ? 1 : 0));
		s.send(list(a));
	}

	static void character(Session s, In in) {
		if (s.account == null)
			return;
		switch (in.u8()) {
		case 1:
			s.send(list(s.account));
			break;
		case 2:
			start(s, in.str().trim());
			break;
		case 4:
			create(s, in.u8(), in.fields());
			break;
		}
	}

	/** 02 01 01 u16 count, count x {name30, u8 sex, i32 level, i32 money, u8 0}. */
	static Pkt list(State.Account a) {
		Pkt p = new Pkt(2, 1, 1).u16(a.players.size());
		for (State.Player c : a.players)
			p.name(c.nick).u8(c.sex).i32(c.level).i32(c.money).u8(0);
		return p;
	}

	/** 02 02 U16(nick) -> 02 02 00 code (1 playing elsewhere, 2 not this account's) or the player record and its items. */
	static void start(Session s, String nick) {
		State.Player c = null;
		for (State.Player p : s.account.players)
			if (p.nick.equals(nick))
				c = p;
		Session o = s.server.online(nick);
		int code = c == null ? 2 : o != null && o != s ? 1 : 0;
		if (code != 0) {
			s.send(new Pkt(2, 2, 0, code));
			return;
		}
		s.player = c;
		// money, level, extra bonus, insurance money, points, monthly rent, sex, nick [\t introducer]
		s.send(new Pkt(2, 2, 1).i32(c.money).i32(c.level).i32(c.bonus).i32(c.bank).i32(c.points).i64(c.rent).u8(c.sex)
				.str(c.introducer.isEmpty() ? c.nick : c.nick + "\t" + c.introducer), items(c));
	}

	/** The character's items: 11 01 {code (10 B UTF-16) u16 count}*, those it has. */
	static Pkt items(State.Player c) {
		Pkt p = new Pkt(0x11, 1);
		for (Map.Entry<String, Integer> e : new TreeMap<>(c.items).entrySet())
			if (e.getValue() > 0)
				p.str(e.getKey()).u16(e.getValue());
		return p;
	}

	/**
	 * 02 04 sex U16(nick \t referrer) -> 02 04 01 and the new list, or 02 04 00 code: 6 bad name,
	 * 2 name taken, 3 no free slot, 8 no such referrer, 9 referrer from the same account.
	 */
	static void create(Session s, int sex, String[] f) {
		State st = s.server.state;
		String nick = f[0].trim(), ref = f.length > 1 ? f[1].trim() : "";
		State.Player r = st.players.get(ref);
		int code = nick.isEmpty() || nick.length() > 15 ? 6 : st.players.containsKey(nick) ? 2 : s.account.players.size() >= 3 ? 3
				: !ref.isEmpty() && r == null ? 8 : s.account.players.contains(r) ? 9 : 0;
		if (code != 0) {
			s.send(new Pkt(2, 4, 0, code));
			return;
		}
		st.player(s.account, nick, sex == 1 ? 1 : 0, 0, 10000).introducer = ref;
		s.send(new Pkt(2, 4, 1), list(s.account));
	}
}
