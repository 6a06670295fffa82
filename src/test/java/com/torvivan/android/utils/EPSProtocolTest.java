/*
 * Checks the framing that EPSProtocol and EPSByteArray share. Values written through EPSProtocol
 * must read back unchanged once the header is dropped and the body unmasked. EPSByteArray must
 * return zero when a read runs past its end, and must sign-extend single bytes.
 */
package com.torvivan.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The wire rules the network rests on: what EPSProtocol writes, EPSByteArray reads back. */
public class EPSProtocolTest {

	/**
	 * Rebuilds the plain body from a framed buffer. It skips the 4 header bytes and XORs body byte
	 * i with header byte 1 + i % 3, so body bytes 0, 3, 6 … use framed[1].
	 */
	private static EPSByteArray body(EPSProtocol p) {
		byte[] framed = p.getBuffer();
		EPSByteArray b = new EPSByteArray();
		for (int i = 4; i < framed.length; i++) {
			b.write(framed[i] ^ framed[1 + (i - 4) % 3]);
		}
		return b;
	}

	@Test
	public void writtenValuesReadBackThroughTheFramedXorBuffer() {
		EPSProtocol p = new EPSProtocol();
		p.writeByte(0x7e);
		p.writeShort(0xBEEF);
		p.writeInt(-123456789);
		p.writeString("ab\u6e2c");
		byte[] framed = p.getBuffer();
		assertEquals(0x7e, framed[0]);
		// Bytes 1..3 carry getbufferLength() low byte first, and the same three bytes are the XOR
		// key that body() uses.
		assertEquals(p.getbufferLength(), (framed[1] & 0xff) | (framed[2] & 0xff) << 8 | (framed[3] & 0xff) << 16);

		EPSByteArray b = body(p);
		assertEquals(0x7e, b.readByte());
		assertEquals(0xBEEF, b.readShort());
		assertEquals(-123456789, b.readInt());
		// The 3 characters occupy 6 bytes, 2 per character.
		assertEquals("ab\u6e2c", b.readUnicodeBytes(0, 6));
		// Position equal to size shows that the string ended the body with nothing left over.
		assertEquals(b.size(), b.position);
	}

	@Test
	public void readersGiveZeroPastTheEndAndBytesAreSigned() {
		EPSByteArray b = new EPSByteArray();
		b.write(0xF6);
		// With one byte stored, the 2-byte and 8-byte reads give 0 without moving the position,
		// since the next readByte still sees that byte.
		assertEquals(0, b.readShort());
		assertEquals(0, b.readInt64());
		// 0xF6 reads as -10 because readByte sign-extends.
		assertEquals(-10, b.readByte());
		assertEquals(0, b.readByte());
	}

	@Test
	public void write3BytesIsHighByteFirst() {
		EPSProtocol p = new EPSProtocol();
		p.write3Bytes(0x010203);
		EPSByteArray b = body(p);
		assertEquals(1, b.readByte());
		assertEquals(2, b.readByte());
		assertEquals(3, b.readByte());
	}
}
