/*
 * Draws a bitmap at the size and offset its ZoomState gives, and observes the state so each
 * notifyObservers call triggers invalidate and a new onDraw.
 */
package com.belvenix.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a bitmap scaled and moved as its ZoomState says, and redraws whenever the state notifies.
 */
public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRectDst = new RectF();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Stops observing the old state first, so a replaced state no longer redraws this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mState == null) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		// Zoom 1 fits the whole bitmap in the view; pan x/y is the bitmap point put at the centre.
		float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight) * mState.getZoom();
		mRectDst.left = viewWidth / 2f - mState.getPanX() * bitmapWidth * scale;
		mRectDst.top = viewHeight / 2f - mState.getPanY() * bitmapHeight * scale;
		mRectDst.right = mRectDst.left + bitmapWidth * scale;
		mRectDst.bottom = mRectDst.top + bitmapHeight * scale;
		canvas.drawBitmap(mBitmap, null, mRectDst, mPaint);
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}
}
