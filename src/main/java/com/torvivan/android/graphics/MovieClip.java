/*
 * Frame animation display object: holds an array of bitmaps and swaps the current bitmap on a
 * Handler-driven timer. play posts the frame runnable, which shows the current frame, advances the
 * index and reposts itself after each frame delay. At the end it wraps if looping, or fires the
 * completion listener and stops. pause only clears the flag, so the next pending run ends the
 * chain without advancing, and stop also rewinds to the first frame. Other properties are stored
 * plainly, as in Image.
 */
package com.torvivan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import java.util.ArrayList;

public class MovieClip implements IDisplayObject {

	private boolean m_visible;
	private Bitmap m_Bitmap;
	private boolean m_Dirty;
	private int m_X;
	private int m_Y;
	private float m_ScaleX;
	private float m_ScaleY;
	private float m_Alpha;
	private Rect m_rect;
	private Rect m_displayrect;
	private  int mfps;
	/**
	 * Boxed Booleans unbox in the runnable; the constructor sets both before any run can happen.
	 */
	private Boolean mPlaying;
	private int mCurrentFrame;
	private Boolean mLoop;
	private Bitmap[] mBitmaps;
	Handler playMovieClicp;
	/**
	 * Each run shows frame mCurrentFrame and then increments it; e.g. with 3 looping frames it
	 * shows 0, 1, 2, the index reaches 3, wraps to 0 and reposts.
	 */
	Runnable playmv = new Runnable(){
	public void run() {
			if(mPlaying){
			m_Bitmap = mBitmaps[mCurrentFrame];	
			 // The Handler binds to the looper of the thread running this, which is the one that
			 // posted it.
			 playMovieClicp = new Handler();
			 mCurrentFrame++;
			 if(mCurrentFrame < mBitmaps.length){
				 playMovieClicp .postDelayed(playmv, mfps);
				 }else{
					 if(mLoop){
						 mCurrentFrame = 0;
						 playMovieClicp .postDelayed(playmv, mfps);
					 }else{
						 // Completion fires before the rewind, and the last frame stays shown;
						 // with looping off the listener must be set.
						 triggerOnComplete();
						 mCurrentFrame = 0;
						 mPlaying=false;
					 }

				 }
		}else{
			// A paused clip at index 0, after stop or a finished pass, shows frame 0 when a
			// pending run arrives.
			if(mCurrentFrame==0){
			m_Bitmap = mBitmaps[mCurrentFrame];
			}
		}

		}
		
	};
	
	public MovieClip(ArrayList<Bitmap> bp,int fps) {
		m_visible = true;
		m_X = 0;
		m_Y = 0;
		m_ScaleX = 1;
		m_ScaleY = 1;
		m_Alpha = 1;
		m_Dirty = false;
		// fps 0 falls back to 12; integer division turns 12 into 1000/12 = 83 ms between frames,
		// and any fps above 1000 gives a 0 ms delay.
		mfps = 12;
		if(fps != 0)mfps = fps;
		// frame delay in milliseconds
		mfps = 1000 / mfps;
		// The list is copied into an array, so later changes to the list leave the clip alone; at
		// least one bitmap is needed because frame 0 is shown at once.
		int numFrames = bp.size();
		mBitmaps = new Bitmap[numFrames];
		for(int i=0; i<numFrames;i++){
			mBitmaps[i] = bp.get(i);
		}
		mLoop = true;
		mPlaying = false;		
		m_Bitmap = mBitmaps[0];
	}
	/**
	 * Replaces the frames and rewinds without touching the play state, so a running chain
	 * continues on the new array.
	 */
	public void setMovieBitmaps(ArrayList<Bitmap> bp) {
		int numFrames = bp.size();
		mBitmaps = new Bitmap[numFrames];
		for(int i=0; i<numFrames;i++){
			mBitmaps[i] = bp.get(i);
		}
		mCurrentFrame = 0;
		m_Bitmap =	mBitmaps[mCurrentFrame];
	}
	
	/**
	 * Read only when the last frame is reached, so a change during play takes effect at the end of
	 * the current pass.
	 */
	public void setLoop(boolean loop){
		mLoop = loop;
	}
	
	/**
	 * Creating the Handler here binds it to the caller's looper, so call from a thread that has
	 * one. A frame still pending from before a pause is dropped, so only one chain runs.
	 */
	public void play(){
		if(!mPlaying){
			mPlaying = true;
			if(playMovieClicp != null) playMovieClicp.removeCallbacks(playmv);
			playMovieClicp =  new Handler();
			playMovieClicp.postDelayed(playmv, mfps);
		}
	}
	
	public void pause(){
		mPlaying = false;
	}
	
	/**
	 * Unlike pause, this rewinds at once and shows frame 0 before any pending run.
	 */
	public void stop(){
		mPlaying = false;
		mCurrentFrame = 0;
		m_Bitmap = mBitmaps[mCurrentFrame];
	}
	
	private OnMovieClipCompleteListener m_OnComplete;
	
	public void setOnMovieClipCompleteListener(OnMovieClipCompleteListener listener){
		this.m_OnComplete = listener;
	}
	
	public void triggerOnComplete(){
		this.m_OnComplete.OnComplete(this);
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
