/*
 * Holds one shared TCP connection to the game server: the constructor connects, starts a
 * SocketClient thread that reads incoming packets, and wraps the output in a DataOutputStream.
 * getInstance builds the instance on first use and returns null while no connection succeeds. send
 * writes a protocol packet's bytes; if the write fails, it passes Main.receive_packets a one-byte
 * packet holding 3. onStop closes the socket, interrupts the reader and closes both streams.
 */
package com.torvivan.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvivan.android.Main;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class EPSSocket2 extends Socket {
    public static EPSSocket2 _instance = null;
	
	public static Handler receiveServer = null;
	
	private String _ServerHost = "192.168.1.1";
	private int _ServerPort = 9999;
	private String usermsg = null;
	InputStream in;
	DataOutputStream out;
	
	Thread thread;
	public static EPSSocket2 getInstance(String Host, int Port)
    {
        if (_instance == null)
        {
            // the constructor sets _instance, or leaves it null when the connection fails
            new EPSSocket2(Host, Port);
        }
        return _instance;
    }
	
	public EPSSocket2(String _Host, int _Port)
	{
		super();
		// Set before connecting because the SocketClient constructor reads _instance.isConnected()
		// to decide whether to keep the input stream.
		_instance = this;
		try
		{
			SocketAddress addr = new InetSocketAddress(_Host, _Port);
			// Blocks until connected with no timeout; on failure _instance is cleared, so the next
			// getInstance connects anew.
			_instance.connect(addr);
			
			if (_instance.isConnected())Log.v("new777", "Socket Connected");
			
			
			in = _instance.getInputStream();
			out = new DataOutputStream(_instance.getOutputStream());
			
			thread = new SocketClient(in);
			thread.start();
			
			if (thread.isAlive()) Log.v("new777", "thread建立成功");
			
		    Log.v("new777", "try區段成功");
			
			// Only message code 1 is handled, and it only logs.
			receiveServer = new Handler()
			{ 
				public void handleMessage(Message servermsg)
				{
					super.handleMessage(servermsg); 
					switch(servermsg.what)
					{ 
					case 1: 
						Log.v("new777", "handler執行");
		    			Log.v("new777", "handler執行完畢");
		    			
					} 
				} 
			};
			
		}
		catch (UnknownHostException e)
		{
			Log.v("new777", "UnknownHostException");
			e.printStackTrace();
			_instance = null;
		}
		catch (IOException e)
		{
			Log.v("new777", "IOException");
			e.printStackTrace();
			_instance = null;
		}
	}
	
	public void send(EPSProtocol packet)
	{
		// Tests the shared _instance rather than this object, and a packet of zero length is not
		// sent.
		if (_instance.isConnected() && !_instance.isOutputShutdown() && packet.getbufferLength() > 0) //檢查是否保持聯機狀態,輸出流是否關閉,buff長度
        {
			try
            {
				out.write(packet.getBuffer());
				out.flush();
            }
            catch (IOException e)
            { 
            	// A failed write is reported as a one-byte packet with code 3, through the same
            	// Main.receive_packets path as incoming data.
            	EPSByteArray lost = new EPSByteArray();
				lost.write(3);
    			Main.receive_packets(lost);
            }
		}
	}
	
	public void onStop() throws IOException //釋放資源
	{
		
			try {
				// Closing this socket first makes the reader fail, so the later stream closes are
				// already done by then.
				close();
				thread.interrupt();
				in.close();
				out.close();
				_instance.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		
	}
	
}
