package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

import java.util.ArrayList;

public class packetItemList implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		// 11 01 {code (10 bytes, UTF-16) u16 count}*: the items of the character being played,
		// sent when it starts; the list replaces the one the bank reads.
		if(packet.readByte() != (byte)0x11 || packet.readByte() != 0x01) return;

		// New lists rather than cleared ones, so code still holding the old lists sees them
		// unchanged.
		Main.selfitemsNo = new ArrayList<String>();
		Main.selfitemsCount = new ArrayList<Integer>();
		// Each entry is 12 bytes, and a tail shorter than that is ignored. For example, a body of
		// 2+24 bytes gives two items.
		while (packet.position + 12 <= packet.size())
		{
			Main.selfitemsNo.add(packet.readUnicodeBytes(packet.position, 10));
			Main.selfitemsCount.add(packet.readShort());
		}
	}

}
