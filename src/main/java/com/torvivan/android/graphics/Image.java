/*
 * Single-bitmap IDisplayObject that only stores its properties. Until changed, it is visible, at
 * the origin, unscaled, fully opaque and not dirty. Nothing here draws or checks values: setters
 * assign directly, and the rect getters return the stored Rect objects, so editing a returned rect
 * changes the image's state.
 */
package com.torvivan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class Image implements IDisplayObject {

	private boolean m_visible;
	private Bitmap m_Bitmap;
	private boolean m_Dirty;
	private int m_X;
	private int m_Y;
	private float m_ScaleX;
	private float m_ScaleY;
	private float m_Alpha;
	/**
	 * Starts null; set it before building a TweenMotionMaskMove on this image, which reads it in
	 * its constructor.
	 */
	private Rect m_rect;
	private Rect m_displayrect;
	private Rect m_Mask;
	
	/**
	 * The bitmap reference is kept as given; Image never recycles it.
	 */
	public Image(Bitmap bp) {
		m_visible = true;
		m_X = 0;
		m_Y = 0;
		m_ScaleX = 1;
		m_ScaleY = 1;
		m_Alpha = 1;
		m_Dirty = false;
		m_Bitmap = bp;
	}
	@Override
	public boolean getVisible() {
		return m_visible;
	}

	@Override
	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	@Override
	public Bitmap getBitmap() {
		return m_Bitmap;
	}
	@Override
	public void setBitmap(Bitmap bp) {
		m_Bitmap = bp; 
	}
	@Override
	public boolean getDirty() {
		return m_Dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
		m_Dirty = dirty;
	}
	@Override
	public float getAlpha() {
		return m_Alpha;
	}

	@Override
	public void setAlpha(float alpha) {
		m_Alpha = alpha;
	}
	@Override
	public int getX() {
		return m_X;
	}

	@Override
	public void setX(int x) {
		m_X = x;
	}
	@Override
	public int getY() {
		return m_Y;
	}

	@Override
	public void setY(int y) {
		m_Y = y;
	}
	@Override
	public Point getXY() {
		// Returns a new Point on each call, so changing it does not move the image; use setXY.
		return new Point(m_X,m_Y);
	}

	@Override
	public void setXY(int x, int y) {
		m_X= x;
		m_Y= y;
	}

	@Override
	public void setXY(Point p) {
		m_X = p.x;
		m_Y = p.y;
	}
	@Override
	public float getScaleX() {
		return m_ScaleX;
	}

	@Override
	public void setScaleX(float scaleX) {
		m_ScaleX = scaleX;
	}
	@Override
	public float getScaleY() {
		return m_ScaleY;
	}

	@Override
	public void setScaleY(float scaleY) {
		m_ScaleY = scaleY;
	}
	@Override
	public Rect getSourceRect() {
		return m_rect;
	}

	@Override
	public void setSourceRect(Rect r) {
		m_rect = r;
	}
	@Override
	public Rect getDisplayRect() {
		return m_displayrect;
	}

	@Override
	public void setDisplayRect(Rect r) {
		m_displayrect = r;
	}
}
