/*
 * Properties a drawable object exposes as getter and setter pairs. The motion tweens drive it only
 * through its position and its source rect, and TweenMotionMaskMove needs that rect to be non-null
 * when it is built.
 */
package com.torvivan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public interface IDisplayObject {
	
	public Bitmap getBitmap();
	public void setBitmap(Bitmap bp);
	
	public boolean getVisible();
	public void setVisible(boolean visible);
	
	public boolean getDirty();
	public void setDirty(boolean dirty);
	
	public float getAlpha();
	public void setAlpha(float alpha);
	
	public int getX();
	public void setX(int x);
	
	public int getY();
	public void setY(int y);
	
	public Point getXY();
	public void setXY(int x,int y);
	public void setXY(Point p);
	
	public float getScaleX();
	public void setScaleX(float scaleX);
	
	public float getScaleY();
	public void setScaleY(float scaleY);
		
	public Rect getSourceRect();
	public void setSourceRect(Rect r);
	
	public Rect getDisplayRect();
	public void setDisplayRect(Rect r);
	
}
