/*
 * Slides a display object's source rectangle linearly over the tween's play time, either
 * vertically for type "top" or horizontally for any other type. The constructor reads the starting
 * edge from the current source rect and precomputes a pixels-per-millisecond step. animate then
 * sets that edge to the start plus the elapsed time times the step. It keeps the rect's size at
 * the destination height or width. From the total time on, it snaps exactly to the destination.
 */
package com.torvivan.android.animations;

import android.graphics.Rect;

import com.torvivan.android.graphics.IDisplayObject;

public class TweenMotionMaskMove  extends Tween {
	private String m_type;
	
	private int m_StartTop;
	private int m_StartBottom;
	private int m_DestinationTop;
	private int m_DestinationHeight;
	private double m_TolY;
	
	private int m_StartLeft;
	private int m_StartRight;
	private int m_DestinationLeft;
	private int m_DestinationWidth;
	private double m_TolX;
	
	private IDisplayObject m_display;
	public IDisplayObject getDisplay(){
		return this.m_display;
	}
	
	public TweenMotionMaskMove(String type,long mDelayActiveMilliseconds,long mTotalMilliseconds,IDisplayObject display,
			int destinationTop,int destinationHeight){
		super(mDelayActiveMilliseconds,mTotalMilliseconds);
		this.m_display = display;
		// The display must already have a source rect, since the start edge is read from it here.
		Rect tmpRect = display.getSourceRect();
		m_type = type;
		if("top".equals(m_type)){
			this.m_StartTop = tmpRect.top;
			this.m_StartBottom = tmpRect.bottom;
			this.m_DestinationTop = destinationTop;
			this.m_DestinationHeight = destinationHeight;
			// E.g. top 0 to 200 over 1000 ms gives 0.2 px/ms, so at 250 ms the top is 50.
			this.m_TolY = ((double)destinationTop - (double)m_StartTop) / (double)mTotalMilliseconds;
		}
		else{
			// for a horizontal move the arguments carry the destination left and width
			this.m_StartLeft = tmpRect.left;
			this.m_StartRight = tmpRect.right;
			this.m_DestinationLeft = destinationTop;
			this.m_DestinationWidth = destinationHeight;
			// E.g. left 100 to 40 over 300 ms gives -0.2 px/ms, so at 150 ms the left is 70.
			this.m_TolX = ((double)destinationTop - (double)m_StartLeft) / (double)mTotalMilliseconds;
		}
	}
	
	@Override
	public void animate()
	{
		long mCurrentMilliseconds = getCurrentMilliseconds();
		
		// The rect is edited in place and then set back; for Image that is the stored object
		// itself.
		Rect oldrect = this.m_display.getSourceRect();
		if("top".equals(m_type)){
			if(mCurrentMilliseconds < getTotalMilliseconds()){
				// The int cast truncates toward zero, so fractional progress is dropped until it
				// adds up to a whole pixel.
				oldrect.top = (int) (m_StartTop + (mCurrentMilliseconds * m_TolY));
				oldrect.bottom = oldrect.top + m_DestinationHeight;
				this.m_display.setSourceRect(oldrect);
			}
			else {
				oldrect.top = m_DestinationTop;
				oldrect.bottom = oldrect.top + m_DestinationHeight;
				this.m_display.setSourceRect(oldrect);
			}
		}
		else{
			
			if(mCurrentMilliseconds < getTotalMilliseconds()){
				oldrect.left = (int) (m_StartLeft + (mCurrentMilliseconds * m_TolX));
				oldrect.right = oldrect.left + m_DestinationWidth;
				this.m_display.setSourceRect(oldrect);
			}
			else {
				oldrect.left = m_DestinationLeft;
				oldrect.right = oldrect.left + m_DestinationWidth;
				this.m_display.setSourceRect(oldrect);
			}
			
		}
	}
}
