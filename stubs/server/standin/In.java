// Plain stand-in for the game's server (not a rebuild of it): reads one request body the client
// built with EPSProtocol.
package standin;

import static java.nio.charset.StandardCharsets.UTF_16LE;

final class In {
	final byte[] b;
	int pos;

	In(byte[] b, int pos) {
		this.b = b;
		this.pos = pos;
	}

	/** The next byte (0-255), or -1 past the end. */
	int u8() {
		return pos < b.length ? b[pos++] & 0xFF : -1;
	}

	In skip(int n) {
		pos += n;
		return this;
	}

	/** UTF-16LE text to the end of the body. */
	String str() {
		String s = pos < b.length ? new String(b, pos, (b.length - pos) & ~1, UTF_16LE) : "";
		pos = b.length;
		return s;
	}

	/** The rest as tab-separated fields. */
	String[] fields() {
		return str().split("\t", -1);
	}
}
