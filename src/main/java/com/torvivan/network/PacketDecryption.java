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
		m_Bytes = ByteBuffer.allocate(4);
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
	 * Bytes before the first 0x7e are skipped; m_Bytes holds the header until the length is known,
	 * then grows to the whole frame.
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
					m_TotalSize = ((m_Bytes.get(3) & 0xff) << 16) + ((m_Bytes.get(2) & 0xff) << 8) + (m_Bytes.get(1) & 0xff);
					m_RemainSize = m_TotalSize - m_CurrentWriteSize + 4;
					m_Bytes = ByteBuffer.allocate(4 + m_TotalSize).put(m_Bytes.array());
					m_decryptData = ByteBuffer.allocate(m_TotalSize);
				} else {
					--m_RemainSize;
					
					if(m_RemainSize == 0) {
						m_Complete = true;
						int k = 1;
						// Keys each body byte from header byte k, cycling through 1, 2, 3.
						for(int i = 4;i < m_CurrentWriteSize; ++i) {
							byte enc = m_Bytes.get(k++);
							if(k >= 4) k = 1;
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
		// Feeds bytes one at a time until the length is known; a short array just waits for more.
		while(m_RemainSize == -1 && i < data.length) {
			byte item = data[i++];
			this.writeByte(item);
		}
		
		for(; i < data.length; i++) {
			this.writeByte(data[i]);
		}
	}
}
