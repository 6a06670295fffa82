/*
 * Parses a game-message packet carrying tab-separated text and makes those strings the new regular
 * marquee queue in the shared Main state. playmarquee shows one message at a time in
 * Main.marqueetext1 and sets Main.marqueebusy while it does. RunMarquee1 animates the text, and
 * its completion listener clears the text, clears the busy flag and calls playmarquee again. This
 * chains the messages through the queues until nothing is left to show.
 */
package com.torvivan.network;

import com.torvivan.android.Main;
import com.torvivan.android.animations.OnTweenCompleteListener;
import com.torvivan.android.animations.OnTweenUpdateListener;
import com.torvivan.android.animations.Tween;
import com.torvivan.android.animations.TweenMotionMove;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;

import java.io.IOException;
import java.util.ArrayList;

public class packetGameMessage implements IProtocolHandler {

	@Override
	public void process(EPSByteArray packet) {
		// Only header byte 23 is handled; every other packet is ignored.
		int header = packet.readByte();
		if (header == 23)
		{
			// The rest of the packet after the header is read as text, with one message per
			// tab-separated field.
			String _buffer2 = packet.readUnicodeBytes(packet.position,packet.size() - packet.position);
			String [] _array = _buffer2.split("\t");
			// The whole regular queue is replaced, but Main.tmpindex is kept; playmarquee wraps it
			// to 0 if it now points past the end.
			Main.marqueestack = new ArrayList<String>();
			for (int i=0;i<_array.length;i++)
			{
				Main.marqueestack.add(_array[i]);
			}
			try {
				playmarquee();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void playmarquee() throws IOException
	{
		// Each guard returns quietly, so a message is shown only when a stage and both text fields
		// exist, the queue is non-empty and no marquee is running.
		if (Main.CurrentStage == null)
		{
			return;
		}
		if (Main.marqueebusy)
		{
			return;
		}
		if (Main.marqueestack == null)
		{
			return;
		}
		if (Main.marqueestack.size() <= 0)
		{
			return;
		}
		if (Main.marqueetext1 == null)
		{
			return;
		}
		if (Main.marqueetext2 == null)
		{
			return;
		}
		// The index wraps around the queue, for example size 3 and tmpindex 3 gives 0.
		if (Main.marqueestack.size() <= Main.tmpindex)
		{
			Main.tmpindex = 0;
		}
		Main.marqueebusy = true;

		if (Main.marqueetext1.gettext().equals("") && (Main.marqueestack.size() > Main.tmpindex))
		{
			RunMarquee1();
			// Entries in Main.pmarqueestack are shown first and consumed; tmpindex only advances
			// when a regular queue entry is shown.
			if (Main.pmarqueestack.size()>0)
			{
				Main.marqueetext1.settext("  "+Main.pmarqueestack.get(0));
				Main.pmarqueestack.remove(0);
			}else
			{
				Main.marqueetext1.settext("  "+Main.marqueestack.get(Main.tmpindex));
				Main.tmpindex++;
			}
		}
	}
	private void RunMarquee1()
	{
		// The move tween is built with 0, 30000, the text field, -2200 and the field's current y.
		TweenMotionMove tween = new TweenMotionMove(0, 30000, Main.marqueetext1, -2200 ,Main.marqueetext1.getY());
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {

			@Override
			public void OnUpdate(Tween sender, long ElapsedMilliseconds) {


			}
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {

			@Override
			public void OnComplete(Tween sender) {
				// Clearing the text and the busy flag is what lets the playmarquee call below
				// start the next message.
				Main.marqueetext1.settext("");
				Main.marqueetext1.setX(800);
				Main.marqueebusy = false;
				try {
					playmarquee();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Main.MainTimeline.RemoveTween(sender);
			}


		});
		Main.MainTimeline.AddTween(tween);
	}
}
