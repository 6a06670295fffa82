/*
 * Drives tweens from a daemon java.util.Timer that runs every 3 ms. Each tick measures the real
 * time since the previous tick and advances every queued tween by that gap. A tween first waits
 * out its delay. It then plays, calling animate and its update listener each tick. When it reaches
 * its total time it animates once more, fires its completion listener and leaves the list. Tweens
 * flagged disposing are dropped on the next tick without callbacks. Stop cancels the timer and
 * discards all queued tweens, and the after-animating listener is called at the end of every tick,
 * so it must be set before Start.
 */
package com.torvivan.android.animations;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Timeline {
	private Timer m_Timer = null;
	private boolean m_Activate = false;
	private Date m_LastUpdate;
	private ArrayList<Tween> m_Tweens = new ArrayList<Tween>();
	
	private OnTimelineAfterAnimating onTimelineAfterAnimating;
	public void setOnTimelineAfterAnimatingListener(OnTimelineAfterAnimating listener)
	{
		this.onTimelineAfterAnimating = listener;
	}
	
	public void Start(){
		if(!this.m_Activate){
			// Reset here so the first tick's gap counts only the time since Start.
			this.m_LastUpdate = new Date();
			this.m_Timer = new Timer(true);
			// Fixed-delay schedule: the first run is immediate, then each run follows 3 ms after
			// the previous one ends; because the gap is read from the clock, a late tick still
			// advances tweens by the real time.
			this.m_Timer.schedule(new TimelineTimer(),0,3);
			this.m_Activate = true;
		}
	}
	public void Stop(){
		if(this.m_Activate){
			this.m_Timer.cancel();
			this.m_Timer = null;
			synchronized(m_Tweens){
				this.m_Tweens.clear();
			}
			this.m_Activate = false;
		}
	}
	
	class TimelineTimer extends TimerTask {
		public void run() {
			Date now = new Date();
			// E.g. previous tick at 1000 ms and now 1016 ms gives 16, added to every tween this
			// pass.
			long timediff = now.getTime() - m_LastUpdate.getTime();
			m_LastUpdate = now;
			Tween mTween;
			// The list is held while the tweens run, so AddTween and Stop on the UI thread wait.
			synchronized(m_Tweens){
			// Walking from the end lets remove(i) drop entries without skipping the one that
			// follows.
			for(int i=m_Tweens.size()-1; i>=0; i--){
				mTween = m_Tweens.get(i);
				if(!mTween.getDisposing()){
					if(!mTween.getPlaying()){
						// Delay time accumulates across ticks; once it reaches the delay, play
						// starts at 0 ms with an immediate frame, and any overshoot past the delay
						// is discarded.
						long delayMilliseconds = mTween.getElapsedDelayMilliseconds() + timediff;
						mTween.setElapsedDelayMilliseconds(delayMilliseconds);
						if(delayMilliseconds >= mTween.getDelayActiveMilliseconds()){
							mTween.setPlaying(true);
							mTween.setCurrentMilliseconds(0);
							mTween.animate();
							mTween.triggerOnUpdate();
						}
					}
					else{
						long newMilliseconds = mTween.getCurrentMilliseconds() + timediff;
						mTween.setCurrentMilliseconds(newMilliseconds);
						// The final tick animates once more, so the display ends on its destination.
						if(newMilliseconds >= mTween.getTotalMilliseconds()){
							mTween.animate();
							mTween.setDisposing(true);
							mTween.triggerOnComplete();
							// The disposing flag set above stays on, so adding the same tween
							// again drops it on the next tick.
							m_Tweens.remove(i);
						}
						else{
							mTween.animate();
							mTween.triggerOnUpdate();
						}
					}
				}
				else
				{
					m_Tweens.remove(i);
				}
			}
			}
			
			// Runs on the timer thread after the list lock is released.
			onTimelineAfterAnimating.OnAfterAnimating();
		}
	}
	
	public void AddTween(Tween tween){
		synchronized(m_Tweens){
			this.m_Tweens.add(tween);
		}
	}
	/**
	 * Only flags the tween; the tick loop removes it on its next pass, with no completion
	 * callback.
	 */
	public void RemoveTween(Tween tween){
		tween.setDisposing(true);
	}

	

}
