/*
 * Moves a display object's position in a straight line, from where it stands at construction to a
 * destination, over the play time. Per-axis steps in pixels per millisecond are fixed in the
 * constructor. animate adds the elapsed time times the step to the start, and from the total time
 * on it places the object exactly at the destination.
 */
package com.torvivan.android.animations;

import com.torvivan.android.graphics.IDisplayObject;

public class TweenMotionMove extends Tween {
	private int m_StartX;
	private int m_StartY;
	private int m_DestinationX;
	private int m_DestinationY;
	private double m_TolX;
	private double m_TolY;
	
	private IDisplayObject m_display;
	public IDisplayObject getDisplay(){
		return this.m_display;
	}
	
	public TweenMotionMove(long mDelayActiveMilliseconds,long mTotalMilliseconds,IDisplayObject display,
			int destinationX,int destinationY){
		super(mDelayActiveMilliseconds,mTotalMilliseconds);
		this.m_display = display;
		this.m_StartX = display.getX();
		this.m_StartY = display.getY();
		this.m_DestinationX = destinationX;
		this.m_DestinationY = destinationY;
		// E.g. x 0 to 300 over 600 ms gives 0.5 px/ms, so x is 100 at 200 ms.
		this.m_TolX = ((double)destinationX - (double)m_StartX) / (double)mTotalMilliseconds;
		this.m_TolY = ((double)destinationY - (double)m_StartY) / (double)mTotalMilliseconds;
	}
	
	@Override
	public void animate()
	{
		long mCurrentMilliseconds = getCurrentMilliseconds();
		if(mCurrentMilliseconds < getTotalMilliseconds()){
			this.m_display.setXY(
				(int) (m_StartX + (mCurrentMilliseconds * m_TolX)),
				(int) (m_StartY + (mCurrentMilliseconds * m_TolY))
				);
		}
		else {
			this.m_display.setXY(this.m_DestinationX,this.m_DestinationY);
		}
	}
}
