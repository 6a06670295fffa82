/*
 * Tween timed like the others whose animate body is empty, so ticks only fire its listeners.
 */
package com.torvivan.android.animations;

public class TweenMotionMoveAndRotation extends Tween {
	public TweenMotionMoveAndRotation(long mDelayActiveMilliseconds,long mTotalMilliseconds){
		super(mDelayActiveMilliseconds,mTotalMilliseconds);		
	}
	
	@Override
	public void animate()
	{
		
	}

}
