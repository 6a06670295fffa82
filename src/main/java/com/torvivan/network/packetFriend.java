/*
 * Handles friend packets whose first byte is 0x0f: the second byte picks adding a friend, adding a
 * block or removing, and the third byte tells success from failure or, for removal,
 * already-removed from success. On success it edits Main.tmpflist and Main.tmpblist, refreshes the
 * current stage's talk list, and writes a plain dialog line plus an HTML line for saveDialog2 with
 * the name escaped. Add failures show only the HTML line, with a reason picked by the fourth byte.
 */
package com.torvivan.network;

import android.text.TextUtils;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

public class packetFriend implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		if(packet.readByte() != (byte)0x0f) return;

		String _buffer;
		switch(packet.readByte()) {
		case 0x01: // [Add]
			{
				_buffer = "";
				// Font size scales with the screen; for ScaleY 1.5 it is (int)9.0 = 9.
				int tmpsize = (int)(6*Main.ScaleY);
				switch(packet.readByte()) {
				case 0x00: // [Fail]
					// A reason code not listed leaves _buffer empty, so an empty yellow line is
					// still shown.
					switch(packet.readByte()) {
					case 0x01: _buffer = Main.getString(R.string.notexist); break;
					case 0x02: _buffer = Main.getString(R.string.blocklistplayer); break;
					case 0x03: _buffer = Main.getString(R.string.serverbusagain); break;
					case 0x04: _buffer = Main.getString(R.string.alrinfriend); break;
					case 0x05: _buffer = Main.getString(R.string.cannotaddself); break;
					case 0x06: _buffer = Main.getString(R.string.guestnotuse); break;
					case 0x07: _buffer = Main.getString(R.string.playeroff); break;
					}
					Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+_buffer+"</font>", 0);
					break;
				case 0x01: // [Success]
					// Jumps to offset 4, skipping the byte after the three already read; the name
					// text runs from there to the end.
					packet.position = 4;
					_buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
					// Scans from the end so removing an entry does not shift the ones not yet
					// checked; earlier copies of the name are dropped so it is listed once after
					// the add.
					for(int j = Main.tmpflist.size()-1;j >= 0;j--)
					{
						if(Main.tmpflist.get(j).trim().equals(_buffer.trim()))
							Main.tmpflist.remove(j);
					}
					Main.tmpflist.add(_buffer);
					// The new friend is also taken off the block list, so after this step the name
					// sits only in the friend list.
					for(int j = Main.tmpblist.size()-1;j >= 0;j--)
					{
						if(Main.tmpblist.get(j).trim().equals(_buffer.trim()))
							Main.tmpblist.remove(j);
					}
					Main.CurrentStage.UpdataTalkList();
					Main.saveDialog(Main.getString(R.string.youadd) + " [" + _buffer + "] " + Main.getString(R.string.inthefriend), 0, 0xFFFF00);
					// Only this HTML line escapes the name; the saveDialog line gets it raw.
					Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.youadd)+ " [" +TextUtils.htmlEncode(_buffer)+ "] " +Main.getString(R.string.inthefriend)+"</font>", 0);
					break;
				}
			}
			break;
		case 0x02: // [AddBlock]
			{
				_buffer = "";
				int tmpsize = (int)(6*Main.ScaleY);
				switch(packet.readByte()) {
				case 0x00: // [Fail]
					switch(packet.readByte()) {
					case 0x01: _buffer = Main.getString(R.string.notexist); break;
					case 0x03: _buffer = Main.getString(R.string.serverbusagain); break;
					case 0x04: _buffer = Main.getString(R.string.alrinblock); break;
					case 0x05: _buffer = Main.getString(R.string.cannotaddblocksef); break;
					case 0x06: _buffer = Main.getString(R.string.guestnotuse); break;
					}
					Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+_buffer+"</font>", 0);
					break;
				case 0x01: // [Success]
					packet.position = 4;
					_buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
					
					// The name is appended without removing earlier copies, and then taken off the
					// friend list.
					Main.tmpblist.add(_buffer);
					for(int j = Main.tmpflist.size()-1;j >= 0;j--)
					{
						if(Main.tmpflist.get(j).trim().equals(_buffer.trim()))
							Main.tmpflist.remove(j);
					}
					// The talk list is refreshed only after both lists are updated.
					Main.CurrentStage.UpdataTalkList();
					Main.saveDialog(Main.getString(R.string.youadd) + "  [" + _buffer + "] " + Main.getString(R.string.addinblock), 0, 0xFFFF00);
					Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.youadd)+"  [" + TextUtils.htmlEncode(_buffer) + "] " + Main.getString(R.string.addinblock)+"</font>", 0);
					break;
				}
			}
			break;
		case 0x03: // [Remove]
			{
				_buffer = "";
				int tmpsize = (int)(6*Main.ScaleY);
				switch(packet.readByte()) {
				case 0x00: // [AlreadyRemove]
					// For this reply the name starts right after the three bytes read, at offset
					// 3.
					packet.position = 3;
					_buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
					Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.player) + "  [" + TextUtils.htmlEncode(_buffer) + "] "+Main.getString(R.string.thenotfriendblock)+"</font>", 0);
					break;
				case 0x01: // [Success]
					// The fourth byte picks the wording: 0x01 uses the youadd strings, 0x02 the
					// player strings; both search the block list before the friend list.
					int tmpbyte = packet.readByte();
					packet.position = 4;
					_buffer = packet.readUnicodeBytes(packet.position, (packet.size() - packet.position));
					switch(tmpbyte){
					case 0x01:
						{
							// Matches by trimmed name and stops at the first hit from the end, so
							// one copy is removed per packet.
							for(int i = Main.tmpblist.size()-1;i >= 0;i--)
							{
								// Both sides are trimmed, as in the add paths.
								if(Main.tmpblist.get(i).trim().equals(_buffer.trim()))
								{
									Main.tmpblist.remove(i);
									Main.saveDialog(Main.getString(R.string.youadd) + " [" + _buffer+ "] " + Main.getString(R.string.removeblock),0,0xFFFF00);
									Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.youadd) + "[" + TextUtils.htmlEncode(_buffer) + "]"+Main.getString(R.string.removeblock)+"</font>", 0);
									Main.CurrentStage.UpdataTalkList();
									// a block list hit skips the friend list
									return;
								}
							}
							// Reached only when no block list entry matched.
							for(int i = Main.tmpflist.size()-1;i >= 0;i--)
							{
								if(Main.tmpflist.get(i).trim().equals(_buffer.trim()))
								{
									Main.tmpflist.remove(i);
									Main.saveDialog(Main.getString(R.string.youadd) + " [" + _buffer+ "] " + Main.getString(R.string.removefriend),0,0xFFFF00);
									Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.youadd) + "[" + TextUtils.htmlEncode(_buffer)+ "]"+Main.getString(R.string.removefriend)+"</font>", 0);
									Main.CurrentStage.UpdataTalkList();
									// The break keeps it to one removal even if the name appears
									// twice.
									break;
								}
							}
						}
						break;
					case 0x02:
						{
							for(int i = Main.tmpblist.size()-1;i >= 0;i--)
							{
								if(Main.tmpblist.get(i).trim().equals(_buffer.trim()))
								{
									Main.tmpblist.remove(i);
									Main.saveDialog(Main.getString(R.string.player) + " [" + _buffer + "] " +Main.getString(R.string.removeedblock),0,0xFFFF00);
									Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.player) + "[" + TextUtils.htmlEncode(_buffer) + "]" + Main.getString(R.string.removeedblock)+"</font>", 0);
									Main.CurrentStage.UpdataTalkList();
									// a block list hit skips the friend list
									return;
								}
							}
							for(int i = Main.tmpflist.size()-1;i >= 0;i--)
							{
								if(Main.tmpflist.get(i).trim().equals(_buffer.trim()))
								{
									Main.tmpflist.remove(i);
									Main.saveDialog(Main.getString(R.string.player) + " [" + _buffer + "] " +Main.getString(R.string.removeedfriend),0,0xFFFF00);
									Main.saveDialog2("<font size='"+tmpsize+"' color='#ffff00'>"+Main.getString(R.string.player) + "[" + TextUtils.htmlEncode(_buffer) + "]" + Main.getString(R.string.removeedfriend)+"</font>", 0);
									Main.CurrentStage.UpdataTalkList();
									break;
								}
							}
						}
						break;
					}
					break;
				}
			}
			break;
		}
	}

}
