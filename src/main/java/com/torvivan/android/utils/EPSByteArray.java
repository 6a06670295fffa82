package com.torvivan.android.utils;

import java.io.ByteArrayOutputStream;

/**
 * Extends by inherits {@link ByteArrayOutputStream}.
 * <p>
 * Useful when convert bytes to integer.
 */
public final class EPSByteArray extends ByteArrayOutputStream {

	/**
	 * Current reading position in a byte array.
	 */
	public int position = 0;

	/**
	 * Advance the position to the end of the data.
	 * 
	 * @return always an empty string
	 */
	public String readStringToEnd() {
		// take the original byte array to work with
		EPSByteArray p = new EPSByteArray();
		byte[] bytes = toByteArray();
		// The copied bytes are discarded; only position moves.
		while (position <= size() - 1) {
			p.write(bytes[position++]);
		}
		return "";
	}

	/**
	 * Convert 1 byte into {@code int}.
	 */
	public int readByte() {
		// Each read copies the whole buffer, so bytes written later are seen by later reads.
		byte[] b = toByteArray();
		int rtn = 0;

		if (b.length - position >= 1) {
			// Not masked, so the result is signed: 0xFF reads as -1. With no byte left it returns
			// 0 and position stays.
			rtn = b[position];
			position += 1;
		}

		return rtn;
	}

	/**
	 * Convert 8 little-endian bytes into {@code long}.
	 */
	public long readInt64() {
		byte[] b = toByteArray();
		long rtn = 0;

		// When fewer bytes remain than needed, returns 0 without moving position.
		if (b.length - position >= 8) {
			rtn = ((long) b[position + 7] & 0xff) << 56 | ((long) b[position + 6] & 0xff) << 48
					| ((long) b[position + 5] & 0xff) << 40 | ((long) b[position + 4] & 0xff) << 32
					| ((long) b[position + 3] & 0xff) << 24 | ((long) b[position + 2] & 0xff) << 16
					| ((long) b[position + 1] & 0xff) << 8 | ((long) b[position + 0] & 0xff) << 0;
			position += 8;
		}

		return rtn;
	}

	/**
	 * Convert 4 little-endian bytes into {@code int}.
	 */
	public int readInt() {
		byte[] b = toByteArray();
		int rtn = 0;

		if (b.length - position >= 4) {
			// Example: bytes 78 56 34 12 read as 0x12345678.
			rtn = (b[position + 3] & 0xFF) << 24 | (b[position + 2] & 0xFF) << 16 | (b[position + 1] & 0xFF) << 8
					| b[position + 0] & 0xFF;
			position += 4;
		} else if (b.length == 2 && position == 0) {
			rtn = (b[position + 1] & 0xFF) << 8 | b[position + 0] & 0xFF;
			position += 2;
		}

		return rtn;
	}

	/**
	 * Convert 2 little-endian bytes into an unsigned short value.
	 */
	public int readShort() {
		byte[] data = toByteArray();
		int rtn = 0;
		if (data.length - position >= 2) {
			rtn = (data[position + 0] & 0xFF) + ((data[position + 1] & 0xFF) << 8);
			position += 2;
		}
		return rtn;
	}

	/**
	 * Read UCS-2 (Unicode) bytes, starting from the current position till the length have fulfilled.
	 * 
	 * @param startIndex unused
	 * @param _length number of bytes to read
	 */
	public String readUnicodeBytes(int startIndex, int _length) {
		byte[] bytes = toByteArray();
		int j = position;
		String s = "";

		// An odd _length ignores its last byte; _length bytes must remain after position.
		char[] chars2 = new char[_length / 2];

		for (int i = 0; i < chars2.length; i++) {
			// Each char is two bytes, low first: 41 00 gives 'A'.
			s += (char) ((bytes[j + 0] & 0xFF) + ((bytes[j + 1] & 0xFF) << 8));
			j += 2;
		}

		position = j;

		return s;
	}
}
