/*
 * Callback a tween fires on the tick its play time reaches its total.
 */
package com.torvivan.android.animations;

public abstract class OnTweenCompleteListener {
	public abstract void OnComplete(Tween tween);
}
