/*
 * Callback a tween fires on each non-final animated tick, given its play time in milliseconds.
 */
package com.torvivan.android.animations;

public abstract class OnTweenUpdateListener {
	public abstract void OnUpdate(Tween tween,long elapsedMilliseconds);
}
