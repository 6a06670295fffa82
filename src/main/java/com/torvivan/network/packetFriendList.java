/*
 * Replaces Main's friend list or block list with the names in a 0x10 packet, chosen by the second
 * byte. Friend records take 32 bytes (status, type, 30-byte name), and repeated names, compared
 * trimmed, are added once; block records take 31 bytes and every name is added.
 */
package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

import java.util.ArrayList;

public class packetFriendList implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		if(packet.readByte() != (byte)0x10) return;
		
		switch(packet.readByte()) {
		case 0x01: // [FriendList]
			{
				// The friend list is replaced entirely, as the block list is below.
				Main.tmpflist = new ArrayList<String>();
				boolean found = false;
				// i only counts records from offset 2; for a 66-byte packet it takes 2 and 34,
				// giving two names.
				for (int i = 2; i < packet.size(); i+=32)
				{
					found = false;
					byte _status = (byte)packet.readByte();
					byte _typeBlock = (byte)packet.readByte();
					String TmpStr = packet.readUnicodeBytes(packet.position, 30);
					for (int j = Main.tmpflist.size()-1 ; j >= 0 ; j--)
					{
						if(Main.tmpflist.get(j).trim().equals(TmpStr.trim()))
						{
							found = true;
						}
					}
					if(!found)
					{
						Main.tmpflist.add(TmpStr);
					}
				}
			}
			break;
		case 0x02: // [BlockList]
			{
				Main.tmpblist = new ArrayList<String>();
				for (int i = 2; i < packet.size(); i+=31)
				{
					byte _typeBlock = (byte)packet.readByte();
					String _name = packet.readUnicodeBytes(packet.position, 30);
					Main.tmpblist.add(_name);
				}
			}
			break;
		}
	}

}
