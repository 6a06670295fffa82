/*
 * Base state for one animation run by Timeline: a start delay, a play length, and counters the
 * timeline advances every tick. Subclasses implement animate to map the current play time onto a
 * display object. Timeline sets the playing, current and delay-elapsed values, then calls animate
 * and the trigger methods. The disposing flag marks a tween for removal without further callbacks.
 */
package com.torvivan.android.animations;

public abstract class Tween {
	/**
	 * Takes the delay before play and the play length, both in milliseconds; the motion subclasses
	 * divide by the length to get per-millisecond steps.
	 */
	public Tween(long mDelayActiveMilliseconds,long mTotalMilliseconds)
	{
		this.m_TotalMilliseconds = mTotalMilliseconds;
		this.m_DelayActiveMilliseconds = mDelayActiveMilliseconds;
	}
	private boolean m_disposing = false;
	public void setDisposing(boolean disposing)
	{
		this.m_disposing = disposing;
	}
	public boolean getDisposing()
	{
		return this.m_disposing;
	}

	private long m_DelayActiveMilliseconds = 0;
	public long getDelayActiveMilliseconds(){
		return this.m_DelayActiveMilliseconds;
	}
	public void setDelayActiveMilliseconds(long milliseconds){
		this.m_DelayActiveMilliseconds = milliseconds;
	}

	/**
	 * Time already waited toward the delay; the timeline adds each tick's gap until it reaches
	 * getDelayActiveMilliseconds.
	 */
	private long m_ElapsedDelayMilliseconds = 0;
	public long getElapsedDelayMilliseconds(){
		return this.m_ElapsedDelayMilliseconds;
	}
	public void setElapsedDelayMilliseconds(long milliseconds){
		this.m_ElapsedDelayMilliseconds = milliseconds;
	}

	private boolean m_Playing = false;
	public boolean getPlaying(){
		return this.m_Playing;
	}
	public void setPlaying(boolean playing){
		this.m_Playing = playing;
	}

	private long m_TotalMilliseconds = 0;
	public long getTotalMilliseconds(){
		return this.m_TotalMilliseconds;
	}
	public void setTotalMilliseconds(long milliseconds){
		this.m_TotalMilliseconds = milliseconds;
	}
	
	/**
	 * Play time since the tween started; reaching getTotalMilliseconds ends it.
	 */
	private long m_CurrentMilliseconds = 0;
	public long getCurrentMilliseconds(){
		return this.m_CurrentMilliseconds;
	}
	public void setCurrentMilliseconds(long milliseconds){
		this.m_CurrentMilliseconds = milliseconds;
	}
	
	public abstract void animate();
	
	/**
	 * Same effect as Timeline.RemoveTween: dropped on the next tick without completing.
	 */
	public void Stop(){
		this.m_disposing = true;
	}

	private OnTweenUpdateListener m_OnUpdate;
	private OnTweenCompleteListener m_OnComplete;
	public void setOnTweenUpdateListener(OnTweenUpdateListener listener){
		this.m_OnUpdate = listener;
	}
	public void setOnTweenCompleteListener(OnTweenCompleteListener listener){
		this.m_OnComplete = listener;
	}
	/**
	 * Both triggers call their listener directly, and the timeline calls both, so set both
	 * listeners before adding the tween to a running timeline.
	 */
	public void triggerOnUpdate(){
		this.m_OnUpdate.OnUpdate(this,this.m_CurrentMilliseconds);
	}
	public void triggerOnComplete(){
		this.m_OnComplete.OnComplete(this);
	}

}
