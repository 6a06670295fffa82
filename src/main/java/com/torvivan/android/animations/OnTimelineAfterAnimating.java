/*
 * Callback the timeline calls once per timer tick, after advancing its tweens.
 */
package com.torvivan.android.animations;

public abstract class OnTimelineAfterAnimating {
	public abstract void OnAfterAnimating();
}
