/*
 * Feeds a Gallery with one zoomable image view per media item of an article, and turns touches on
 * those views into pinch zoom, panning or swipe broadcasts. The constructor flattens the article's
 * media into one list. getView builds a fresh ImageZoomView for each position, shows a drawn
 * placeholder, then fills it from the image cache or from an async load. It also ties the view and
 * a SimpleZoomListener to one new ZoomState. The adapter-wide flags isExpaneded and LEFT are
 * shared by every listener: a pinch sets isExpaneded, a tap clears it, and an unzoomed one-finger
 * swipe records its direction in LEFT and sends a broadcast.
 */
package com.belvenix.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Photo;
import com.belvenix.model.Video;
import com.belvenix.rotation.Rotation;
import com.belvenix.zoom.ImageZoomView;
import com.belvenix.zoom.ZoomState;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {
	private AsyncImageLoader3 asyncImageLoader = new AsyncImageLoader3();
	private static final String tag= "ImageViewAdapter";
	private Context context;
	private Article article;
	/**
	 * Holds items in the order videos, audios, photos. A null list from the article is skipped,
	 * and a null article leaves this empty, so getCount returns 0.
	 */
	private ArrayList<Object> list;
	private ImageZoomView imageZoomView;
	private SimpleZoomListener mZoomListener;
	private Photo photo;
	private List<Photo> photos;	

	public ImageViewAdapter(Context context,Article article) {
		this.context = context;
		this.article = article;
		Log.i(tag, "---article--add----" + article);
		list = new ArrayList<Object>();
		if (article != null) {
			if (article.getVideos() == null) {
				Log.i(tag, "article.getVideos()=" + article.getVideos());
			} else {
				for (Video video : article.getVideos()) {
					list.add(video);
				}
			}
			if (article.getAudios() == null) {
				Log.i(tag, "article.getAudios()=" + article.getAudios());
			} else {
				for (Audio audio : article.getAudios()) {
					list.add(audio);
				}
			}
			if (article.getPhotos() == null) {
				Log.i(tag, "article.getPhotos()=" + article.getPhotos());
			} else {
				for (Photo photo : article.getPhotos()) {
					Log.i(tag, "---article--add--photo--" + article);
					list.add(photo);
				}
			}
		}
		
		for (Object obj : list) {
			Log.i(tag, "object.class=" + obj.getClass());
		}
		Log.i(tag, "-------------------");
	}
	/**
	 * Direction of the last unzoomed swipe: true when the finger moved right. Receivers of the
	 * gallery broadcast read it through getLEFT.
	 */
	private boolean LEFT;
	
	public boolean getLEFT(){
		return LEFT;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * True after any two-finger move. While set, one-finger moves pan the image instead of sending
	 * swipe broadcasts; resetZoomState clears it for all items at once.
	 */
	private boolean isExpaneded;
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call gets its own ZoomState and listener. The
		// imageZoomView, photo and mZoomListener fields keep only the latest position's objects.
		imageZoomView = new ImageZoomView(context,null);
		Object object = list.get(position);
		String image_url = null;
		if (object instanceof Photo) {
			
			Log.i(tag,"photo");
			photo = (Photo)object;
			image_url = photo.getImg_url();
			Log.i(tag,"---imgUrl---"+image_url);
		}else{

			// Non-photo items have no image URL getter here, so their toString result is handed to
			// the loader as the URL.
			image_url = object.toString();
		}

		imageZoomView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		// The placeholder goes in before loading, so a cache miss shows it until the callback
		// swaps in the real bitmap.
		imageZoomView.setImage(createBitmap());
		loadImage(image_url, imageZoomView, asyncImageLoader);
		
		ZoomState mZoomState;
		mZoomState = new ZoomState();
		imageZoomView.setZoomState(mZoomState);
		mZoomListener = new SimpleZoomListener();
		mZoomListener.setZoomState(mZoomState);
		imageZoomView.setOnTouchListener(mZoomListener);
		resetZoomState(mZoomState, imageZoomView);

		return imageZoomView;
	}

	private Bitmap createBitmap() {
		Bitmap mbmpTest;
		Canvas canvasTemp;
		Paint p;
		String mstrTitle = "Loading...";

		// Builds a transparent 320x240 ARGB bitmap with white bold text of size 22, whose baseline
		// starts at (100,100).
		int w = 320, h = 240;
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		mbmpTest = Bitmap.createBitmap(w, h, conf);
		canvasTemp = new Canvas(mbmpTest);
		p = new Paint();
		Typeface font = Typeface.create("宋体", Typeface.BOLD);
		p.setColor(Color.WHITE);
		p.setTypeface(font);
		p.setTextSize(22);
		canvasTemp.drawText(mstrTitle, 100, 100, p);

		return mbmpTest;
	}

	/**
	 * 为ImageZoomView设置图片，缓存中不存在就异步加载
	 */

	
	private void loadImage(String image_url, final ImageZoomView imageZoomView,AsyncImageLoader3 asyncImageLoader) {
		// 检查缓存中是否已存在该图片，如果不存在就开启异步任务
		Drawable cacheImage = asyncImageLoader.loadDrawable(image_url,
				new AsyncImageLoader3.ImageCallback3() {

					// Runs when an async load completes. It writes to the view captured for this
					// call even if the Gallery has scrolled away, and a null bitmap leaves the
					// placeholder in place.
					@Override
					public void imageLoaded(Bitmap imageBitmap) {

						if (imageBitmap != null) {
							
							Rotation rotation= new Rotation();
							
							Bitmap rotated;
							if(imageBitmap.getWidth()<imageBitmap.getHeight())
							{
								 rotated=rotation.setRotation(0, imageBitmap);
								
							}else{
								 rotated=rotation.setRotation(0, imageBitmap);
							}
							
							System.out.println("2121212323111`````````"+rotated);
							
							imageZoomView.setImage(rotated);
							
						}

					}
				});
		// 图片已在缓存中存在

		if (cacheImage != null) {

			Rotation rotation= new Rotation();
			// Cache hits must be BitmapDrawables. They are rotated by the angle setrate1 derives
			// from the URL: 0 when it has no EXIF orientation, as a fresh download is shown.
			Bitmap bitmap =((BitmapDrawable) cacheImage).getBitmap();
			int degrees=rotation.setrate1(image_url);
			Bitmap rotated=rotation.setRotation(degrees,bitmap);
			
			System.out.println("?????2121212323111`````````"+rotated);
			
			imageZoomView.setImage(rotated);
		}

	}
	/**
	 * Pan 0.5/0.5 centres the image and zoom 1 shows it whole. notifyObservers makes the view
	 * redraw.
	 */
	private void resetZoomState(ZoomState mZoomState,ImageZoomView imageZoomView) {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
		isExpaneded = false;
	}
	
	/**
	 * One listener per view. setZoomState must be called before the first touch, because every
	 * branch dereferences mState.
	 */
	public class SimpleZoomListener implements View.OnTouchListener {
		private ZoomState mState;
		private float mX;
		private float mY;
		private float mGap;
		
		public void setZoomState(ZoomState state) {
			mState = state;
		}

		public void setControlType(ControlType controlType) {
		}
		/**
		 * fX/fY keep the down point for tap detection. LOCK allows one swipe broadcast per gesture
		 * until ACTION_UP.
		 */
		private float fX ;
		private float fY ;
		private boolean LOCK;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The action is not masked, so for multi-touch it carries the pointer index. That is
			// why the ACTION_POINTER_2 constants appear below.
			int action = event.getAction();
			int pointCount = event.getPointerCount();
			
			if(pointCount == 1){
				float x = event.getX();
				float y = event.getY();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						fX = x;
						fY = y;
						mX = x;
						mY = y;
						break;
					case MotionEvent.ACTION_MOVE: {
						if(isExpaneded){
							// Pan is measured in view fractions. For example, dragging 50 px right
							// on a 500 px wide view gives dx 0.1, so panX goes from 0.5 to 0.4.
							float dx = (x - mX) / v.getWidth();
							float dy = (y - mY) / v.getHeight();
							mState.setPanX(mState.getPanX() - dx);
							mState.setPanY(mState.getPanY() - dy);
							mState.notifyObservers();
							mX = x;
							mY = y;
						}else{
							Log.i(tag,"length="+Math.abs(x- fX));
							// mX is not updated in this branch, so the sign is the direction from
							// the down point. A zero offset sends nothing.
							if(x - mX > 0){
								if(!LOCK){
									LEFT = true;
									context.sendBroadcast(new Intent("com.lonnov.boardcast.gallery"));
									LOCK = true;
								}
								
							}else if(x - mX < 0){
								if(!LOCK){
									LEFT = false;
									context.sendBroadcast(new Intent("com.lonnov.boardcast.gallery"));
									LOCK = true;
								}
								
							}
						}	
						
						break;
					}
					case MotionEvent.ACTION_UP:
						// Only an up at exactly the down coordinates counts as a tap; it restores
						// the unzoomed view and swipe mode.
						if(x==fX&&y==fY){
							resetZoomState(mState, (ImageZoomView) v);
						}
						LOCK = false;
						break;
				}
			}
			
			if(pointCount == 2){
				float x0 = event.getX(0);
				float y0 = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				float gap = getGap(x0, x1, y0, y1);
				
				switch (action) {
				case MotionEvent.ACTION_MOVE: {
					isExpaneded = true;
					// mGap must already be set by a pointer-down, since it starts at 0. For
					// example, a gap growing from 100 to 120 gives dgap 0.2, so zoom is multiplied
					// by 5^0.2, about 1.38.
					float dgap = (gap - mGap) / mGap;
					Log.d("Gap", "dgap" + String.valueOf(dgap));
					Log.d("Gap", String.valueOf((float) Math.pow(20, dgap)));

					float tZoom = mState.getZoom()
							* (float) Math.pow(5, dgap);
					mState.setZoom(tZoom);
					mState.notifyObservers();
					mGap = gap;
					break;
				}
				// This unmasked value means pointer 0 lifted, so panning continues from pointer
				// 1's position instead of jumping.
				case MotionEvent.ACTION_POINTER_UP:
					mX = x1;
					mY = y1;
					break;
				// ACTION_POINTER_DOWN matches only when pointer 0 goes down, and
				// ACTION_POINTER_2_DOWN matches when pointer 1 does. Both reset the baseline gap.
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					mGap = gap;
					break;
				// Pointer 1 lifted, so panning continues from pointer 0.
				case MotionEvent.ACTION_POINTER_2_UP:
					mX = x0;
					mY = y0;
					break;
				}
			}
			
			return true;
		}
		
		/**
		 * Euclidean distance, for example from (0,0) to (30,40) gives 50.
		 */
		private float getGap(float x0, float x1, float y0, float y1){
			float gap = (float) Math.pow(
					Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2), 0.5);
			return gap;
		}
		
	}

	public static enum ControlType {
		PAN, ZOOM
	}
	protected static final int NONE = 0;  
	protected static final int DRAG = 1;  
	protected static final int ZOOM = 2;  


	/**
	 * Creates a filtered copy of bm turned by rotate degrees about the origin. The result is sized
	 * to the rotated bounds, so 90 degrees turns 320x240 into 240x320.
	 */
	public Bitmap setRotation(int rotate,Bitmap bm) {
		Canvas cs = new Canvas();
		Matrix mMatrix = new Matrix();
		mMatrix.setRotate(rotate);
		System.out.println("555555555555555555555555555555555555555555555555555555555555"+rotate);
		
		System.out.println("444455555555555555555555555555555555555555555555555555555555"+bm);
		Bitmap rotated=Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
		mMatrix, true);
		
		System.out.println("3333555555555555555555555555555555555555555555555555555555555"+rotated);
	    cs.drawBitmap(rotated, mMatrix, null);
		
		
		return rotated;
	}
	
	  /**
	   * Rasterises the drawable at its intrinsic size, which must be positive. An opaque drawable
	   * gets RGB_565, and anything else gets ARGB_8888 to keep alpha.
	   */
	  public static Bitmap drawableToBitmap(Drawable drawable) {  
		    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		    Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		    drawable.draw(canvas);
		    return bitmap;
		}
}
