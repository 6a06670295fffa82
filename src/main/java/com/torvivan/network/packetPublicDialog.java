/*
 * Handles header-8 public dialog packets and passes their text to Main.saveDialog with a type and
 * a color. Function 1 reads the color from the packet. Functions 2 and 3 use fixed yellow with
 * types 4 and 7, each starting the text at a fixed offset.
 */
package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

public class packetPublicDialog implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		int header = packet.readByte();
		if (header == 8)
		{
			int funcid = packet.readByte();
			switch (funcid) {
			case 1: 
				// Three bytes give the red, green and blue values. Each is masked to 0 to 255 and
				// packed, so 0x12, 0x34, 0x56 gives 0x123456. The text then starts right after
				// them.
				byte red = (byte)packet.readByte();
				byte green = (byte)packet.readByte();
				byte blue = (byte)packet.readByte();
				int color = (red & 0xFF) << 16 |
						(green & 0xFF) << 8  |
						(blue & 0xFF);
				String chatbuffer = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				Main.saveDialog(chatbuffer, 3, color);
				break;
			case 2:
				// Case 2 starts its text at fixed offset 5, and case 3 starts at offset 2.
				packet.position = 5;
				String _buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				Main.saveDialog(_buffer2, 4, 0xFFFF00);
				break;
			case 3:
				packet.position = 2;
				String _buffer3 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				Main.saveDialog(_buffer3, 7, 0xFFFF00);
				break;
			default:
				break;
			}
		}		
	}
}
