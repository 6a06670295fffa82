/*
 * Abstract click callback carrying an x and y fixed at construction; OnClick receives a sprite and
 * the listener itself as event.
 */
package com.torvivan.android.graphics;

public abstract class OnClickEventListener 
{
	 private int EventX=0;	
	 private int EventY=0;
	 
	 public OnClickEventListener(int mEventX,int mEventY)
	 {
		 EventX=mEventX;
		 EventY=mEventY;
	 }
	 
	 public int getEventX()
	 {
		return EventX;		 
	 }
	 
	 public int getEventY()
	 {
		return EventY;		 
	 }	 	 
	 
   public abstract void OnClick(IDisplayObject sprite,OnClickEventListener event);
}
