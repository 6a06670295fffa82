// Plain stand-in for the game's server (not a rebuild of it): builds one packet body the way the
// client reads it (EPSByteArray: little-endian numbers, UTF-16LE strings running to the end).
package standin;

import static java.nio.charset.StandardCharsets.UTF_16LE;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

final class Pkt {
	private final ByteArrayOutputStream b = new ByteArrayOutputStream();

	Pkt(int... head) {
		for (int h : head)
			b.write(h);
	}

	Pkt u8(int v) {
		b.write(v);
		return this;
	}

	Pkt u16(int v) {
		return u8(v).u8(v >> 8);
	}

	Pkt i32(long v) {
		for (int i = 0; i < 4; i++)
			b.write((int) (v >> 8 * i));
		return this;
	}

	Pkt i64(long v) {
		return i32(v).i32(v >> 32);
	}

	Pkt str(String s) {
		b.writeBytes(s.getBytes(UTF_16LE));
		return this;
	}

	/** A fixed 30-byte name field (15 UTF-16 units), NUL padded. */
	Pkt name(String s) {
		b.writeBytes(Arrays.copyOf(s.getBytes(UTF_16LE), 30));
		return this;
	}

	byte[] body() {
		return b.toByteArray();
	}

	/** 7E, body length in 3 bytes (low first), body XORed with the length bytes in turn. */
	static byte[] frame(byte[] body) {
		int n = body.length;
		byte[] f = new byte[n + 4];
		f[0] = 0x7e;
		f[1] = (byte) n;
		f[2] = (byte) (n >> 8);
		f[3] = (byte) (n >> 16);
		for (int i = 0; i < n; i++)
			f[4 + i] = (byte) (body[i] ^ f[1 + i % 3]);
		return f;
	}
}
