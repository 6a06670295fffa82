/*
 * Handles header-9 private chat packets. Functions 1 and 2 hand the tab-separated text to both
 * Main.saveDialog and Main.saveDialog2. They differ only in dialog type and color: 5 with
 * 0xDE55D3, or 6 with 0x32F424. Functions 3 and 4 wrap a player name in an HTML notice with a
 * clickable link and pass it to saveDialog2 with type 0.
 */
package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

import android.text.TextUtils;

public class packetPrivateChat implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		int header = packet.readByte();
		if (header == 9)
		{
			String _buffer2;
			String[] _array;
			String sender,receiver;
			int funcid = packet.readByte();
			switch (funcid) {
			case 1:
				// Position 5 skips the header, the function byte and three further bytes that are
				// not read here.
				packet.position = 5;
				_buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				// The text needs at least two tab fields, or reading _array[1] throws
				// ArrayIndexOutOfBoundsException.
				_array = _buffer2.split("\t");
				sender = _array[0];
				receiver = _array[1];
				Main.saveDialog(_buffer2, 5, 0xDE55D3);
				Main.saveDialog2(_buffer2, 5);
				break;
			case 2:
				packet.position = 5;
				_buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				_array = _buffer2.split("\t");
				sender = _array[0];
				receiver = _array[1];
				Main.saveDialog(_buffer2, 6, 0x32F424);
				Main.saveDialog2(_buffer2, 6);
				break;
			case 3: 
				packet.position = 2;
				_buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				// The font size scales with the screen, for example a ScaleY of 1.5 gives (int)9.0
				// = 9.
				int tmpsize = (int)(6*Main.ScaleY);
				// The name is HTML-escaped because it is placed both in the link target and in the
				// link text.
				String tmpname = TextUtils.htmlEncode(_buffer2);
				String tmpstr2 = "<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.player)+"[</font>";
				// The href has the form event:chatto-<name>.
				String tmpstr3 = "<a href='event:chatto-"+tmpname+"' style='color:#FFFFFF;'>"+tmpname+" </a>";
				String tmpstr4 = "<font size='"+tmpsize+"' color='#ffff00'>]"+Main.getString(R.string.noff)+"</font>";

				tmpstr2 = tmpstr2+tmpstr3+tmpstr4;
				Main.saveDialog2(tmpstr2,0);
				break;
			case 4:
				// Same layout as case 3, using the youin and blocklist strings instead of player
				// and noff.
				packet.position = 2;
				_buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
				int tmpsizes = (int)(6*Main.ScaleY);
				String tmpnames = TextUtils.htmlEncode(_buffer2);
				String tmpstr2s = "<font size='"+tmpsizes+"' color='#ffff00'>"+Main.getString(R.string.youin)+"[</font>";
				String tmpstr3s = "<a href='event:chatto-"+tmpnames+"' style='color:#FFFFFF;'>"+tmpnames+" </a>";
				String tmpstr4s = "<font size='"+tmpsizes+"' color='#ffff00'>]"+Main.getString(R.string.blocklist)+"</font>";

				tmpstr2s = tmpstr2s+tmpstr3s+tmpstr4s;
				Main.saveDialog2(tmpstr2s,0);
				break;

			default:
				break;
			}
		}		
	}

}
