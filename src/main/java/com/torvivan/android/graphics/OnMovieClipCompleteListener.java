/*
 * Abstract callback whose OnComplete hands implementations the MovieClip concerned.
 */
package com.torvivan.android.graphics;

public abstract class OnMovieClipCompleteListener 
{
	
   public OnMovieClipCompleteListener()
   {
		
   
   }
   
   public abstract void OnComplete(MovieClip sprite);
}
