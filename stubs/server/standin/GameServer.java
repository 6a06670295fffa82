// Plain stand-in for the game's server (not a rebuild of it): a small game server and web server
// on 127.0.0.1 that answer the client from an in-memory state. Run: GameServer [gamePort webPort].
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class GameServer {
	/** Handles one request; in stands just after the routing byte(s). Runs with the state locked. */
	interface Handler {
		void handle(Session s, In in);
	}

	/** Handlers by the request's first byte. */
	static final Map<Integer, Handler> HANDLERS = new HashMap<>();
	/** Handlers of FE requests ({@code FE gameNo ...}) by game number. */
	static final Map<Integer, Handler> GAMES = new HashMap<>();

	static {
		Entry.register();
		Hub.register();
		Bank.register();
		Poker.register();
	}

	private static GameServer running;

	final State state = new State();
	final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final ServerSocket game;
	private final HttpServer web;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-timer"));

	public static void main(String[] args) throws IOException, InterruptedException {
		GameServer g = start(args.length > 1 ? Integer.parseInt(args[0]) : 17001, args.length > 1 ? Integer.parseInt(args[1]) : 17080);
		System.out.println("standin: game server 127.0.0.1:" + g.game.getLocalPort() + " and web server http://127.0.0.1:"
				+ g.web.getAddress().getPort() + "/ are up");
		Thread.currentThread().join();
	}

	/** Starts both servers, or returns the running ones. */
	public static synchronized GameServer start(int gamePort, int webPort) throws IOException {
		if (running == null)
			running = new GameServer(gamePort, webPort);
		return running;
	}

	private GameServer(int gamePort, int webPort) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		game = new ServerSocket();
		game.setReuseAddress(true);
		game.bind(new InetSocketAddress(lo, gamePort));
		try {
			web = Web.start(this, new InetSocketAddress(lo, webPort));
		} catch (IOException e) {
			game.close();
			throw e;
		}
		daemon(this::accept, "standin-accept").start();
		System.out.print("standin: seeded accounts\n" + state.describe());
	}

	public void stop() {
		synchronized (GameServer.class) {
			if (running == this)
				running = null;
		}
		try {
			game.close();
		} catch (IOException e) {
			// closing anyway
		}
		web.stop(0);
		timer.shutdownNow();
		for (Session s : sessions)
			s.close();
	}

	private void accept() {
		try {
			while (true) {
				Socket c = game.accept();
				Session s = new Session(this, c);
				sessions.add(s);
				daemon(s, "standin-session").start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	void dispatch(Session s, byte[] body) {
		boolean fe = (body[0] & 0xFF) == 0xFE && body.length > 1;
		Handler h = fe ? GAMES.get(body[1] & 0xFF) : HANDLERS.get(body[0] & 0xFF);
		if (h == null) {
			System.out.println("standin: no handler for " + String.format("%02X", body[0]) + (fe ? String.format(" %02X", body[1]) : ""));
			return;
		}
		synchronized (state) {
			try {
				h.handle(s, new In(body, fe ? 2 : 1));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	void left(Session s) {
		synchronized (state) {
			sessions.remove(s);
			Hub.leave(s);
		}
	}

	/** Runs r after ms milliseconds with the state locked. */
	void later(long ms, Runnable r) {
		timer.schedule(() -> {
			synchronized (state) {
				r.run();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	/** The session playing this character, or null. */
	Session online(String nick) {
		for (Session s : sessions)
			if (s.player != null && s.player.nick.equals(nick))
				return s;
		return null;
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}
}
