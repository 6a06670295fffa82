package com.torvivan.network;

import android.os.Message;
import android.util.Log;

import com.torvivan.android.Main;
import com.torvivan.android.utils.EPSByteArray;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SocketClient extends Thread
    {
     Message servermsg = new Message();
     String obj;
     private SocketClient()
     {
     }
     InputStream serverin;
     
     SocketClient(InputStream in)//建構子
     {
		// Needs EPSSocket2._instance already set and connected, otherwise serverin stays null and
		// run() fails.
		if(EPSSocket2._instance.isConnected())
        {
			serverin = in;
			Log.v("new777", "in創建");
        }
     }
     
     
     /**
      * Big endian decode, for 4 or 2 bytes only; any other length returns 0.
      */
     public static int byteArrayToInt (byte[] b) {
    	int i = 0;
    	if (b.length == 4) {
		i = b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    	} else if (b.length == 2) {
		i = (b[0] & 0xff) << 8 | (b[1] & 0xff);}
    	return i;
     }
     
		 public void run()
	     {
			int _byte = 0;
		    do
		    {
			    EPSByteArray packet = new EPSByteArray();
			    byte[] _header = new byte[4];
			    int _index = -1;
		    	try
			    {
			    	// Polls available() instead of blocking, so each pass reads what has already
			    	// arrived (and waits only for the rest of a body whose header is in), then sleeps
			    	// 500 ms.
			    	while (serverin.available() > 0)
					{
		    			_index++;
		    			_byte = serverin.read();
						switch (_index)
						{
							case 0:
								if (_byte == 0x7e)
								{
									_header[_index] = (byte)_byte;
								}
								else
									_index = -1;
								break;
							case 1:
							case 2:
								_header[_index] = (byte)_byte;
								break;
							case 3:
								_header[_index] = (byte)_byte;
								// Length is little endian in header bytes 1 to 3; for 0x7e 10 00
								// 00 the body is 16 bytes.
								byte[] tmpheader = new byte[] {0, _header[3], _header[2], _header[1]};
								int _packetLength = byteArrayToInt(tmpheader); //4byte變int
								// Waits for the whole body, which may arrive after the header.
								byte[] _body = new byte[_packetLength];
								new DataInputStream(serverin).readFully(_body, 0, _packetLength);
								int k = 1;
								packet = new EPSByteArray();
								for (int i = 0 ; i < _packetLength ; i++)
								{
									// XOR key cycles through header bytes 1, 2, 3, 1 and so
									// on.
									packet.write((_body[i]&0xFF) ^ (_header[k]&0xFF)); //xor
									
									k++; if(k >= 4) k = 1;
								}
								Main.receive_packets(packet);
								packet = new EPSByteArray();
								_index = -1;
								break;
						}
					}
				}
				catch (IOException e)
				{
					Log.v("new777", "聆聽Server訊息GG");
					e.printStackTrace();
					// the socket is closed: the reader ends
					return;
				}
	            try
	            {
	                packet.close();
	            }
	            catch (IOException e1)
	            {
	               e1.printStackTrace();
	            } 
			    
				try
				{
					sleep(500);
				}
				catch (InterruptedException e)
				{
					packet = new EPSByteArray();
    				packet.write(3);
        			// An interrupt reports the same code 3 as a send failure and ends the reader.
        			Main.receive_packets(packet);
        			Log.v("new777", "Thread中斷錯誤");
					e.printStackTrace();
					return;
				}
	     	}
		    while(true);
	    }
    }
