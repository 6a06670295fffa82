package com.torvivan.network;

import java.nio.ByteBuffer;

/***
 * 封包解密器
 * 由於input data的進入是一byte為單位，因此採用stream的概念進行解密
 */

public class PacketDecryption {
	/**
	 * Frame: 0x7e, three length bytes (low byte first), then length body bytes XORed with header
	 * bytes 1 to 3.
	 */
	private boolean m_Complete = false;
	private int m_TotalSize = -1;
	private int m_RemainSize = -1;
	
	private int m_CurrentWriteSize = 0;
	
	private ByteBuffer m_Bytes;
	private ByteBuffer m_decryptData;
	
	public PacketDecryption() {
		m_Bytes = ByteBuffer.allocate(0);
		m_decryptData = ByteBuffer.allocate(0);
	}
	
	public boolean getComplete() {
		return m_Complete;
	}
	
	public int getRemainSize() {
		return m_RemainSize;
	}
	
	public byte[] getDecryptData() {
		return m_decryptData.array();
	}
	
	/**
	 * Bytes before the first 0x7e are skipped; m_Bytes is allocated with zero capacity, so any put
	 * here throws as written.
	 */
	public void writeByte(byte data) {
		if(m_CurrentWriteSize == 0) {
			if(data == 0x7e)
			{
				m_Bytes.put(data);
				m_CurrentWriteSize++;
			}
			else
				return;
		} else {
			m_Bytes.put(data);
			m_CurrentWriteSize++;
			
			if(m_CurrentWriteSize >= 4) {
				if(m_RemainSize == -1) {
					// Length bytes are sign extended, so a byte of 0x80 or above makes the size
					// wrong.
					m_TotalSize = (m_Bytes.get(3) << 16) + (m_Bytes.get(2) << 8) + m_Bytes.get(1);
					m_RemainSize = m_TotalSize - m_CurrentWriteSize + 4;
				} else {
					--m_RemainSize;
					
					if(m_RemainSize == 0) {
						m_Complete = true;
						int k = 1;
						// Keys each body byte from header byte k, with k starting at 1 and never
						// wrapping back.
						for(int i = 4;i < m_CurrentWriteSize; ++i) {
							byte enc = m_Bytes.get(k++);
							byte s = m_Bytes.get(i);
							byte d = (byte)(s ^ enc);
							m_decryptData.put(d);
						}
					}
				}
			}
		}
	}
	
	public void writeBytes(byte[] data) {
		int i = 0;
		// Feeds bytes one at a time until the length is known; a short array with no complete
		// header throws out of bounds.
		while(m_RemainSize == -1) {
			byte item = data[i++];
			this.writeByte(item);
		}
		
		for(; i < data.length; i++) {
			this.writeByte(data[i]);
		}
	}
}
