/*
 * Handles header-253 marquee packets by logging the tab-separated text through Main.saveDialog and
 * turning it into one line appended to Main.pmarqueestack. Function 1 builds a player, place, item
 * and bonus line from four fields. Function 2 builds a number and win line from three fields.
 */
package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

public class packetMarquee implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		int header = packet.readByte();
		// (byte)253 is -3, so this matches only when readByte yields the signed byte value.
		if (header == (byte)253)
		{
			String _buffer2;
			int funcid = packet.readByte();
			switch (funcid) {
			case 1:
				// Position 2 skips the header and function bytes.
				packet.position = 2;
				_buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);

				Main.saveDialog(_buffer2, 1, 0xD3FFD8);

				// At least four fields are needed; fewer makes the indexing below throw
				// ArrayIndexOutOfBoundsException.
				String[] tmparray1 = _buffer2.split("\t");
				// Lines in pmarqueestack are shown ahead of the regular marquee queue.
				Main.pmarqueestack.add(Main.getString(R.string.player)+" ["+tmparray1[0]+"] "+Main.getString(R.string.in)+" ["+tmparray1[1]+"] "+Main.getString(R.string.get)+"["+tmparray1[2]+"], "+Main.getString(R.string.bonus)+" "+tmparray1[3]);
				
				break;
			case 2:
				packet.position = 2;
				_buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				Main.saveDialog(_buffer2, 2, 0xD3FFD8);
				String[] tmparray2 = _buffer2.split("\t");
				Main.pmarqueestack.add(tmparray2[0]+Main.getString(R.string.number)+tmparray2[1]+Main.getString(R.string.winthe)+tmparray2[2]);
				break;
			default:
				break;
			}
		}		
	}

}
