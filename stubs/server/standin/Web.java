// Plain stand-in for the game's web server (not a rebuild of it): register.php and
// mobileconfirmation.php for the join screen, and an offer wall page. Answers come from State.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class Web {
	private static final SecureRandom RANDOM = new SecureRandom();

	static HttpServer start(GameServer g, InetSocketAddress at) throws IOException {
		HttpServer h = HttpServer.create(at, 0);
		h.createContext("/register.php", x -> json(x, g, true));
		h.createContext("/mobileconfirmation.php", x -> json(x, g, false));
		h.createContext("/offerwall", x -> reply(x, "text/html; charset=utf-8", offerwall(x.getRequestURI().getRawQuery())));
		h.start();
		return h;
	}

	private static void json(HttpExchange x, GameServer g, boolean register) throws IOException {
		Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), UTF_8));
		String[] r;
		synchronized (g.state) {
			r = register ? register(g.state, f) : confirm(g.state, f);
		}
		reply(x, "application/json", "{\"result\":\"" + r[0] + "\",\"message\":\"" + r[1] + "\"}");
	}

	/** {result, message}: "1" and "0|ok", or "0" and "code|text" (join.java shows code 5 as a length rule). */
	static String[] register(State st, Map<String, String> f) {
		String a = f.getOrDefault("account", "").trim(), pw = f.getOrDefault("password", "").trim();
		String mobile = f.getOrDefault("mobile", "").trim();
		if (a.isEmpty() || pw.isEmpty())
			return new String[] { "0", "1|account and password are required" };
		if (pw.length() < 6 || pw.length() > 12)
			return new String[] { "0", "5|password must be 6-12 characters" };
		if (mobile.isEmpty())
			return new String[] { "0", "4|mobile number is required" };
		// an unconfirmed account registered again with its own password gets a new code
		State.Account acc = st.accounts.get(a);
		if (acc != null && (acc.confirmed || !acc.password.equals(pw)))
			return new String[] { "0", "3|account already exists" };
		if (acc == null)
			acc = st.account(a, pw, false, false);
		acc.code = String.format("%06d", RANDOM.nextInt(1000000));
		System.out.println("standin: confirmation code for account " + a + " (mobile " + mobile + "): " + acc.code);
		return new String[] { "1", "0|ok" };
	}

	/** {"1","ok"} when account, password and code match; {"0", why} otherwise. */
	static String[] confirm(State st, Map<String, String> f) {
		State.Account a = st.accounts.get(f.getOrDefault("account", "").trim());
		if (a == null || !a.password.equals(f.getOrDefault("password", "").trim()))
			return new String[] { "0", "wrong account or password" };
		if (a.code.isEmpty() || !a.code.equals(f.getOrDefault("code", "").trim()))
			return new String[] { "0", "code does not match" };
		a.confirmed = true;
		return new String[] { "1", "ok" };
	}

	private static String offerwall(String query) {
		StringBuilder s = new StringBuilder("<html><body><h2>Offer wall (local stand-in)</h2><p>No offers here.</p><ul>");
		for (Map.Entry<String, String> e : form(query == null ? "" : query).entrySet())
			s.append("<li>").append(html(e.getKey())).append(" = ").append(html(e.getValue())).append("</li>");
		return s.append("</ul></body></html>").toString();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange x, String type, String text) throws IOException {
		byte[] b = text.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}
}
