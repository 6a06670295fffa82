package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server through the client's own framing (EPSProtocol out, EPSByteArray in). */
public class GameServerTest {
	// other ports than the client's, so these tests never meet a server another test started
	static final int GAME = 17011, WEB = 17091;
	static GameServer server;

	@BeforeClass
	public static void up() throws IOException {
		server = GameServer.start(GAME, WEB);
	}

	@AfterClass
	public static void down() {
		server.stop();
	}

	static EPSByteArray login(Socket c, String account, String password) throws IOException {
		EPSProtocol p = new EPSProtocol();
		p.writeByte(1);
		p.writeByte(1);
		p.writeString(account + "\t" + password);
		c.getOutputStream().write(p.getgetBuffer());
		return read(c);
	}

	static EPSByteArray read(Socket c) throws IOException {
		DataInputStream in = new DataInputStream(c.getInputStream());
		byte[] h = new byte[4];
		in.readFully(h);
		assertEquals(0x7e, h[0]);
		byte[] b = new byte[(h[1] & 0xFF) | (h[2] & 0xFF) << 8 | (h[3] & 0xFF) << 16];
		in.readFully(b);
		EPSByteArray p = new EPSByteArray();
		for (int i = 0; i < b.length; i++)
			p.write(b[i] ^ h[1 + i % 3]);
		return p;
	}

	static void head(EPSByteArray p, int... bytes) {
		for (int b : bytes)
			assertEquals(b, p.readByte());
	}

	static String post(String page, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WEB + "/" + page).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void loginChecksPasswordAndPushesTheCharacterList() throws IOException {
		try (Socket c = new Socket("127.0.0.1", GAME)) {
			c.setSoTimeout(5000);
			head(login(c, "player1", "wrong"), 1, 1, 0, 1);
			head(login(c, "nobody", "secret12"), 1, 1, 0, 1);
			head(login(c, "player1", "secret12"), 1, 1, 1, 0);
			EPSByteArray list = read(c);
			head(list, 2, 1, 1);
			assertEquals(2, list.readShort());
			assertEquals("Bob", list.readUnicodeBytes(0, 30).trim());
			assertEquals(1, list.readByte());
			assertEquals(3, list.readInt());
			assertEquals(100000, list.readInt());
			head(login(c, "guest", "guest123"), 1, 1, 1, 1);
		}
	}

	@Test
	public void registeredAccountLogsInOnlyAfterConfirmation() throws IOException {
		String form = "account=newbie&password=abc12345&mobile=" + URLEncoder.encode("+886912345678", "UTF-8");
		assertEquals("{\"result\":\"1\",\"message\":\"0|ok\"}", post("register.php", form));
		assertTrue(post("register.php", form).startsWith("{\"result\":\"0\",\"message\":\"3|"));
		try (Socket c = new Socket("127.0.0.1", GAME)) {
			c.setSoTimeout(5000);
			head(login(c, "newbie", "abc12345"), 1, 1, 0, 2);
			String confirm = "account=newbie&password=abc12345&code=";
			assertTrue(post("mobileconfirmation.php", confirm + "x").startsWith("{\"result\":\"0\""));
			assertTrue(post("mobileconfirmation.php", confirm + server.state.accounts.get("newbie").code).startsWith("{\"result\":\"1\""));
			head(login(c, "newbie", "abc12345"), 1, 1, 1, 0);
			EPSByteArray list = read(c);
			head(list, 2, 1, 1);
			assertEquals(0, list.readShort());
		}
	}
}
