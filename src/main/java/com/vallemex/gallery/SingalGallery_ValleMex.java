/*
 * Replaces every fling's horizontal speed with a constant magnitude before Gallery handles it.
 * onFling asks isScrollingLeft which way the finger travelled, picks +THRESHOLD or -THRESHOLD, and
 * forwards that with the untouched velocityY to Gallery.onFling. The three constructors only pass
 * through.
 */
package com.vallemex.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery whose fling always runs at a fixed 600 px/s in the swipe direction, so every swipe moves
 * about the same distance however fast it was.
 */
public class SingalGallery_ValleMex extends Gallery {
    /**
     * Magnitude, in pixels per second, of every fling handed to Gallery; the speed of the swipe
     * itself never changes it.
     */
    private final int THRESHOLD=600; 

	public SingalGallery_ValleMex(Context context) {
		super(context);
	}
	
	public SingalGallery_ValleMex(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public SingalGallery_ValleMex(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle); 
	}

    /**
     * Determines if the user is scrolling left or right.
     */
    
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) { 
		// True only when the finger ended strictly right of where it went down; equal x, for
		// example 100 to 100, gives false and so a -600 fling.
		return e2.getX() > e1.getX(); 
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
		// Only the sign of the motion is kept: a finger moving right gives +600 and any other
		// motion gives -600. The measured velocityX is discarded.
		float motionVelocity = isScrollingLeft(e1, e2) ? THRESHOLD : -THRESHOLD; 
		return super.onFling(e1, e2, motionVelocity, velocityY); 
	
	} 

}
