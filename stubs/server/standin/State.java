// Plain stand-in for the game's server (not a rebuild of it): the in-memory state (accounts,
// characters, money, friends, blocks, bank figures, recent big wins, jackpot pools). Nothing is saved.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
	static final class Account {
		final String name, password;
		final boolean trial;
		boolean confirmed;
		String code = "";
		final List<Player> players = new ArrayList<>();

		Account(String name, String password, boolean trial, boolean confirmed) {
			this.name = name;
			this.password = password;
			this.trial = trial;
			this.confirmed = confirmed;
		}
	}

	static final class Player {
		final String nick;
		final int sex;
		int level;
		long money, bank;
		String introducer = "", tradePwd = "";
		/** Bank figures: points, extra bonus, monthly card (RentByMonth as the client reads it: ms x 10000). */
		int points, bonus;
		long rent;
		/** Items by 5-character code. */
		final Map<String, Integer> items = new HashMap<>();
		final Set<String> friends = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();

		Player(String nick, int sex, int level, long money) {
			this.nick = nick;
			this.sex = sex;
			this.level = level;
			this.money = money;
		}
	}

	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Player> players = new HashMap<>();
	/** Big wins, each {player, game, prize, bonus}; the newest is shown on entering the hub. */
	final List<String[]> wins = new ArrayList<>();
	/** The 5PK jackpot pools 1-3 (rule in Poker). */
	final long[] pools = Poker.SEEDS.clone();
	int nextOrder = 1;

	State() {
		Account a = account("player1", "secret12", false, true);
		Player b = player(a, "Bob", 1, 3, 100000);
		b.bank = 50000;
		b.points = 40000;
		b.bonus = 2000;
		b.tradePwd = "1234";
		player(a, "Amy", 0, 1, 20000);
		players.get("Bob").friends.add("Amy");
		player(account("guest", "guest123", true, true), "Guest1", 1, 0, 10000);
		Account t = account("player2", "secret12", false, true);
		Player c = player(t, "Cal", 1, 60, 200000);
		c.tradePwd = "1234";
		c.items.put("00001", 3);
		player(t, "Dan", 0, 0, 10000);
		wins.add(new String[] { "Amy", "5PK", "Royal Flush", "50000" });
	}

	Account account(String name, String password, boolean trial, boolean confirmed) {
		Account a = new Account(name, password, trial, confirmed);
		accounts.put(name, a);
		return a;
	}

	Player player(Account a, String nick, int sex, int level, long money) {
		Player p = new Player(nick, sex, level, money);
		a.players.add(p);
		players.put(nick, p);
		return p;
	}

	String describe() {
		StringBuilder s = new StringBuilder();
		for (Account a : accounts.values()) {
			s.append(String.format("  %s account %s / password %s, characters:", a.trial ? "trial" : "full", a.name, a.password));
			for (Player p : a.players)
				s.append(' ').append(p.nick);
			s.append('\n');
		}
		return s.toString();
	}
}
