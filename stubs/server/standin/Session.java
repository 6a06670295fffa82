// Plain stand-in for the game's server (not a rebuild of it): one client connection. Reads
// frames (7E + 3-byte length + XORed body, as EPSProtocol.getBuffer writes them) and writes
// each reply frame whole, because the client's reader drops a frame that arrives in parts.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

final class Session implements Runnable {
	final GameServer server;
	private final Socket sock;
	private OutputStream out;
	State.Account account;
	/** The character being played, or null (character select, or not logged in). */
	State.Player player;
	final Set<String> orders = new HashSet<>();

	Session(GameServer server, Socket sock) {
		this.server = server;
		this.sock = sock;
	}

	public void run() {
		try (Socket s = sock) {
			out = s.getOutputStream();
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] h = new byte[4];
			while (true) {
				if ((h[0] = in.readByte()) != 0x7e)
					continue;
				in.readFully(h, 1, 3);
				byte[] body = new byte[(h[1] & 0xFF) | (h[2] & 0xFF) << 8 | (h[3] & 0xFF) << 16];
				in.readFully(body);
				for (int i = 0; i < body.length; i++)
					body[i] ^= h[1 + i % 3];
				if (body.length > 0)
					server.dispatch(this, body);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			server.left(this);
		}
	}

	/** Writes the packets as whole frames in one write. */
	synchronized void send(Pkt... ps) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Pkt p : ps)
			b.writeBytes(Pkt.frame(p.body()));
		try {
			out.write(b.toByteArray());
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			sock.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
