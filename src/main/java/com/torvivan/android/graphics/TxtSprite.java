/*
 * Draws a string as white anti-aliased text on a black bitmap of fixed width, for use as an
 * IDisplayObject. settext rebuilds the bitmap on each call, so getBitmap returns null until it has
 * run once; the other members only store position, scale, alpha, visibility, dirty flag and
 * rectangles.
 */
package com.torvivan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class TxtSprite implements IDisplayObject  {
		
	private Rect m_rect;
	private Rect m_displayrect;
	private String m_text="";
	private boolean right=false;
	private ArrayList<String> texts=null;
	private int maxwidth;
	private int gap;
	private int fontsize;
	
	/**
	 * _width fixes the bitmap width and _right chooses right or left alignment; _fontsize sets
	 * both the text size and the bitmap height.
	 */
	public TxtSprite(int _width,int _fontsize,int _gap,boolean _right)
	{
		 maxwidth=_width;
		 right=_right;
		 gap=_gap;
		 fontsize=_fontsize;
		 m_text="";		
	}
	
	public String gettext()
	{
		return m_text;		
	}
	public void settext(String v)
	{	
		// Height is fontsize plus 20 px: with fontsize 24 the bitmap is 44 px tall, and the
		// baseline at y=24 leaves 20 px below it.
		Bitmap bmOverlay = Bitmap.createBitmap(maxwidth, fontsize+20, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmOverlay); 
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontsize);
		//SET font color
		paint.setColor(Color.WHITE);
		if(right)
		{
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		else
		{
			paint.setTextAlign(Paint.Align.LEFT);
		}
		m_text=v;		
		texts=new ArrayList<String>();		
		// Right-aligned text ends at the bitmap's right edge and left-aligned text starts 3 px in;
		// any part wider than maxwidth falls outside the bitmap and is not drawn.
		if(right)
		{
			canvas.drawText(m_text, maxwidth, fontsize, paint);
		}
		else
		{
			canvas.drawText(m_text, 3, fontsize, paint);
		}
		
		m_Bitmap=bmOverlay;
	}
	
	
	private boolean m_visible=true;
	public boolean getVisible()
	{
		return m_visible;
	}
	
	public void setVisible(boolean visible)
	{
		m_visible=visible;		
	}
	
	
	private Bitmap m_Bitmap;
	public Bitmap getBitmap()
	{
		return m_Bitmap;		
	}
	public void setBitmap(Bitmap bp)
	{
		m_Bitmap=bp;		
	}
	
	private int m_X=0;
	public int getX()
	{
		return m_X;
	}
	
	public void setX(int x)
	{
		m_X=x;		
	}
		
	private int m_Y=0;
	public int getY()
	{
		return m_Y;
	}

	public void setY(int y)
	{
		m_Y=y;		
	}
	public Point getXY()
	{
		return new Point(m_X,m_Y);		
	}	
	public void setXY(int x,int y)
	{
		m_X=x;
		m_Y=y;		
	}
	public void setXY(Point p)
	{	
		m_X=p.x;
		m_Y=p.y;		
	}

	
	private boolean m_Dirty = false;

	public boolean getDirty()
	{
		return m_Dirty;
	}

	public void setDirty(boolean dirty)
	{
		m_Dirty = dirty;
	}
	
	private  float m_ScaleX=1;
	public float getScaleX()
	{
		return m_ScaleX;
	}
	
	public void setScaleX(float scaleX)
	{
		m_ScaleX=scaleX;		
	}
	
	private  float m_ScaleY=1;
	public float getScaleY()
	{
		return m_ScaleY;
	}
	
	public void setScaleY(float scaleY)
	{
		m_ScaleY=scaleY;		
	}	
	
	
	private  float m_Alpha=1;
	public float getAlpha()
	{
		return m_Alpha;
	}
	
	public void setAlpha(float alpha)
	{
		m_Alpha=alpha;		
	}
	
	public  Rect getSourceRect()
	{
		return m_rect;
	}
	public  void setSourceRect(Rect r)
	{
		m_rect=r;
		
	}
	public  Rect getDisplayRect()
	{
		return m_displayrect;
	}
	public  void setDisplayRect(Rect r)
	{
		m_displayrect=r;
		
	}
}
