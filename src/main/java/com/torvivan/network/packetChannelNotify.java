/*
 * Handles channel notices whose first byte is 0x06; the second byte picks the event and the bytes
 * after it are read as name text. Join, in-channel and friend online or offline events add a line
 * to Main's dialog with the name in brackets, while cases 0x02, 0x03 and 0x06 read the text and
 * keep nothing.
 */
package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

public class packetChannelNotify implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		if(packet.readByte() != (byte)0x06) return;
		
		switch(packet.readByte()) {
		case 0x00: // [JoinRoom]
			{
				// Reads from the current position, two bytes in, to the end of the packet.
				String _buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
				Main.saveDialog(Main.getString(R.string.youjoinchannel) + " [" + _buffer + "]" , 0, 0xFFFF00);
			}
			break;
		case 0x01:
			{
				String _buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
				Main.saveDialog(Main.getString(R.string.youinchannel) + " [" + _buffer + "]" , 0, 0xFFFF00);
			}
			break;
		case 0x02: // [ChannelUserList]
			{
				packet.readUnicodeBytes(packet.position, (packet.size() - packet.position)).split("|");
			}
			break;
		case 0x03:
			{
				packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
			}
			break;
		case 0x04: // [AddFriendOnLine]
			{
				String _buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
				// The colour 255 | 255 << 8 is 0xFFFF, unlike the 0xFFFF00 used for the channel
				// lines.
				Main.saveDialog(Main.getString(R.string.youfriend) + " [" + _buffer + "] " +Main.getString(R.string.online)  , 0,255 | 255 << 8);
			}
			break;
		case 0x05: // [AddFriendOffLine]
			{
				String _buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
				Main.saveDialog(Main.getString(R.string.youfriend) + " [" + _buffer + "] " + Main.getString(R.string.off),0,255 | 255 << 8);
			}
			break;
		case 0x06:
			{
				packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
			}
			break;
		}
	}

}
