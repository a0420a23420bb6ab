/*
 * Holds pan and zoom as an Observable whose setters mark it changed only when a value really
 * differs.
 */
package com.belvenix.zoom;

import java.util.Observable;

/**
 * Pan and zoom of an ImageZoomView. pan x/y is the point of the image (0..1 of its width and
 * height) shown at the view's centre; zoom 1 fits the whole image. Setters only mark the state
 * changed: callers call notifyObservers() when they are done.
 */
public class ZoomState extends Observable {
	private float mPanX;
	private float mPanY;
	/**
	 * All three start at 0, and zoom 0 draws the image at zero size, so set a zoom before the
	 * first notify.
	 */
	private float mZoom;

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public float getZoom() {
		return mZoom;
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
