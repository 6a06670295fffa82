package com.torvivan.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A class to help populating the buffer of a data package for the server.
 */
public final class EPSProtocol {

	/**
	 * Private variable of package content.
	 */
	private ByteArrayOutputStream _content;

	public EPSProtocol() {
		_content = new ByteArrayOutputStream();
	}

	/**
	 * Append a byte to content buffer.
	 * 
	 * @param b Byte to append
	 */
	public void writeByte(int b) {
		// Only the low 8 bits of b are written.
		_content.write(b);
	}

	/**
	 * Append the low 3 bytes of an integer to content buffer, high byte first.
	 * 
	 * @param i Integer to append
	 */
	public void write3Bytes(int i) {
		// Example: 0x12345678 appends 34 56 78; the top byte is dropped.
		byte[] p = new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
		_content.write(p[1]);
		_content.write(p[2]);
		_content.write(p[3]);
	}

	/**
	 * Append a short to content buffer, low byte first.
	 * 
	 * @param s Short to append
	 */
	public void writeShort(int s) {
		// Example: 0x1234 appends 34 12.
		byte[] p = new byte[] { (byte) (s >> 8), (byte) (s >> 0) };
		_content.write(p[1]);
		_content.write(p[0]);
	}

	/**
	 * Append integer to content buffer, low byte first.
	 * 
	 * @param i Integer to append
	 */
	public void writeInt(int i) {
		// Example: 0x12345678 appends 78 56 34 12.
		byte[] p = new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
		_content.write(p[3]);
		_content.write(p[2]);
		_content.write(p[1]);
		_content.write(p[0]);
	}

	/**
	 * Append string to content buffer.
	 * 
	 * @param s String to append
	 */
	public void writeString(String s) {
		// Each char becomes two bytes, low byte first, with no length prefix or terminator: "A"
		// appends 41 00.
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		int code;
		char character;
		for (int i = 0; i < s.length(); i++) {
			character = s.charAt(i);
			code = character;
			byte[] tmp = new byte[] { (byte) (code >> 8), (byte) (code >> 0) };
			if (code > 255) {
				p.write(tmp[1]);
				p.write(tmp[0]);
			} else {
				p.write(code);
				p.write(0);
			}
		}
		try {
			_content.write(p.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Xor data and get send buffer. Note that the length depends on the original buffer length so do NOT invoke this method until your work is done.
	 * 
	 * @return Send buffer
	 */
	public byte[] getBuffer() {
		int sendb_i = 4; // sendb current position counter

		// ByteBuffer writes big-endian, so count[3] is the lowest length byte. Only the low three
		// bytes of the length are sent.
		byte[] count = ByteBuffer.allocate(4).putInt(_content.size()).array();
		byte[] sendb = new byte[_content.size() + 4];

		// Header is 0x7e then the payload length in three bytes, low first; the total size is
		// payload plus 4.
		sendb[0] = 0x7e;
		sendb[1] = count[3];
		sendb[2] = count[2];
		sendb[3] = count[1];

		int n = 1;
		byte[] sendbyte = _content.toByteArray();

		for (int i = 0; i < sendbyte.length; i++) {
			// The key cycles through the three length bytes: a 5-byte payload is XORed with 05 00
			// 00 05 00.
			sendb[sendb_i++] = (byte) (sendb[n++] ^ sendbyte[i]); // xor encryption
			if (n == 4) {
				n = 1;
			}
		}

		return sendb;
	}

	/**
	 * 取得要SEND的Buffer長度
	 */
	public int getbufferLength() {
		return _content.size();
	}
}
