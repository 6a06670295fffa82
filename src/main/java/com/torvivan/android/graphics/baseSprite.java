/*
 * Provides a display object that holds a list of child objects but otherwise keeps no state. Each
 * accessor returns a fixed default (0, false or null) and each setter discards its argument,
 * except the source rectangle, which is stored.
 */
package com.torvivan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class baseSprite implements IDisplayObject {

	/**
	 * Returns the backing list itself, so callers add or remove children by changing it directly.
	 */
	public ArrayList<IDisplayObject> getChildNodes()
	{
		return m_ChildNodes;
	}
	
	/**
	 * Draws nothing; the canvas is ignored.
	 */
	public void draw(Canvas canvas)
	{
		
	}
	
	private ArrayList<IDisplayObject> m_ChildNodes=new ArrayList<IDisplayObject>();
	
	public boolean getDirty() {
		return false;
	}
	public void setDirty(boolean dirty) {
	}
	public float getAlpha() {
		return 0;
	}
	public void setAlpha(float alpha) {
	}
	
	public int getX() {
		return 0;
	}
	public void setX(int x) {
	}
	
	public int getY() {
		return 0;
	}
	public void setY(int y) {
	}

	public Point getXY() {
		return null;
	}
	public void setXY(int x, int y) {
	}
	public void setXY(Point p) {
	}

	public float getScaleX() {
		return 0;
	}
	public void setScaleX(float scaleX) {
	}

	public float getScaleY() {
		return 0;
	}
	public void setScaleY(float scaleY) {
	}

	public Bitmap getBitmap() {
		return null;
	}
	public void setBitmap(Bitmap bp) {
	}
	public boolean getVisible() {
		return false;
	}
	public void setVisible(boolean visible) {
	}
	
	private Rect m_rect;	
	public Rect getSourceRect() {
		return m_rect;
	}
	
	public void setSourceRect(Rect r) {
		m_rect=r;
	}
	public  Rect getDisplayRect() {
		return null;
	}
	public  void setDisplayRect(Rect r) {
	}
}
