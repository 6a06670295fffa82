/*
 * Renders a non-negative integer into one bitmap by drawing one of ten digit images per character,
 * for use as an IDisplayObject. setvalue rebuilds that bitmap on every call, using either a
 * centred layout or a fixed-slot layout; the other members only store position, scale, alpha,
 * visibility, dirty flag and rectangles.
 */
package com.torvivan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class NumSprite implements IDisplayObject {
	
	private Boolean Centered=false;
	private Bitmap m_Bitmap;
	private Rect m_rect;
	private Rect m_displayrect;
	private Bitmap[] bds;
	private int m_value=0;
	private Boolean leadzero=false;
	private ArrayList<String> values=null;
	private int maxlength;
	private int gap;
	
	/**
	 * The list must hold at least ten bitmaps, where index n is the image for digit n. Slot width
	 * and canvas height come from bds[0] alone.
	 */
	public NumSprite(ArrayList<Bitmap> bp,int _maxlength,int _gap,Boolean _leadzero,Boolean _center)
	{
		 maxlength=_maxlength;
		 gap=_gap;
		 leadzero=_leadzero;
		 Centered=_center;
		 bds=new Bitmap[10];
		 for(int i=0;i<10;i++)
		 {
			 bds[i]=bp.get(i); 
		 }
		 m_value=0;		
	}
	public int getvalue()
	{
		return m_value;
		
	}
	public void setvalue(int v)
	{				
		// Canvas width is maxlength slots of digit width plus gap: 20 px digits, gap 4 and
		// maxlength 5 give 120 px.
		Bitmap bmOverlay = Bitmap.createBitmap(bds[0].getWidth()*maxlength+gap*maxlength, bds[0].getHeight(), bds[0].getConfig());
		Canvas canvas = new Canvas(bmOverlay); 
		m_value=v;
		int procv;
		// Negative values display as 0, but m_value keeps the signed input for getvalue.
		if(m_value<0)
		{
			procv=0;
		}
		else
		{
			procv=m_value;
		}	
		String svalue="";
		for(int i=0;i<maxlength;i++)
		{
			svalue=svalue.concat("0");
		}
		svalue=svalue.concat(procv+"");
		// Padding with maxlength zeros and keeping the last maxlength characters left-pads short
		// values and keeps only the low digits of long ones: with maxlength 3, 1234 becomes "234".
		svalue=svalue.substring(svalue.length()-maxlength, svalue.length());
		values=new ArrayList<String>();
		boolean tmpbol=leadzero;
		
		if(Centered && !tmpbol)
		{
			String tmpstr=procv+"";
			int tmpleng=tmpstr.length();
			// Half a slot's width times the number of unused slots, plus 3. With 24 px slots,
			// maxlength 5 and value 42: 120/2/5=12, times 3 is 36, so the digits start at x=39.
			int tmpstart=((((bds[0].getWidth()+gap)*maxlength)/2)/maxlength)*(maxlength-tmpleng)+3;
			for(int i=0;i<tmpleng;i++)
			{
				String cn=String.valueOf(tmpstr.charAt(i));
				values.add(cn);
				int n=Integer.parseInt(cn);
				canvas.drawBitmap(bds[n],(bds[0].getWidth()+gap)*i+tmpstart, 0, null);
			}
		}
		else
		{					
		for(int i=0;i<maxlength;i++)
		{				
			String cn=String.valueOf(svalue.charAt(i));
			values.add(cn);							
			int n=Integer.parseInt(cn);
			// Without lead zeros, drawing begins at the first nonzero digit; the i==maxlength-1
			// test still draws the last digit, so 0 shows as "0".
			if(!tmpbol)
			{
				if(n==0)
				{
					tmpbol=false;
				}
				else
				{
					tmpbol=true;
				}
			}
			if(tmpbol || i==maxlength-1)
			{
				canvas.drawBitmap(bds[n],(bds[0].getWidth()+gap)*i+(i==0?3:0), 0, null);
			}	
		}
		}
		m_value=v;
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
