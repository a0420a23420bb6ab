/*
 * Fills grid cells with TV thumbnails from a list of Tv objects. Each cell is inflated once, sized
 * by the screen flag, and reused through a ViewHolder. Every bind resets the placeholder, tags the
 * image view with the thumbnail url and asks AsyncImageLoader for the drawable through loadImage,
 * which ignores results for a url the cell no longer shows. setTv does not change the count, so
 * setCount must follow it with a value no larger than the new list's size.
 */
package com.vallemex.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvenix.R;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.model.Tv;

import java.util.List;

public class TvListAdapter extends BaseAdapter {
	private List<Tv> tv;
	/**
	 * getCount returns this value; the constructor takes it from the list size, and setTv leaves
	 * it as it was.
	 */
	private int count;
	private LayoutInflater mInflater;
	Context context;
	AsyncImageLoader asyncImageLoader;
	/**
	 * Picks the cell width at inflation: true gives wide cells, false narrow ones.
	 */
	private boolean screen;
	
	public TvListAdapter(List<Tv> tv, boolean screen, Context context) {
		this.context = context;
		this.tv = tv;
		this.screen = screen;
		mInflater = LayoutInflater.from(context);
		this.count = tv.size();
		asyncImageLoader = new AsyncImageLoader();
	}
	
	public void setTv(List<Tv> tv) {
		this.tv = tv;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.live_gridview_list, null);
			holder.live_gridview_tv_img = (ImageView) convertView.findViewById(R.id.live_gridview_tv_img);
			// Sizes are applied only when a cell is inflated, so recycled cells keep theirs: true
			// gives 280 by 150 and false gives 80 by 150, in pixels as AbsListView.LayoutParams
			// takes them.
			if(screen) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(280, 150));
			} else {
				convertView.setLayoutParams(new AbsListView.LayoutParams(80, 150));
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.live_gridview_tv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		holder.live_gridview_tv_img.setImageResource(R.drawable.nopic_vallemex);
		
		String tv_thumb_img = tv.get(position).getTv_thumb_img();
		// The url stored under this id is compared in loadImage's callback, so a load that
		// finishes after the cell was reused for another thumbnail is dropped.
		holder.live_gridview_tv_img.setTag(R.id.live_gridview_tv_img, tv_thumb_img);

		// The thumbnail must not be null; an empty string skips loading and keeps the placeholder,
		// and the tag set above still discards late results for the previous url.
		if(!tv_thumb_img.equals("")) {
			loadImage(tv_thumb_img, holder.live_gridview_tv_img, asyncImageLoader);
		}
		return convertView;
	}
	
	/**
	 * A cached drawable is shown at once. Otherwise the callback shows it after loading if the cell
	 * still shows this url, and null leaves the placeholder.
	 */
	private void loadImage(final String url, final ImageView imageView, AsyncImageLoader asyncImageLoader) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			
			public void imageLoaded(Drawable imageDrawable) {
				
				if (imageDrawable != null && url.equals(imageView.getTag(R.id.live_gridview_tv_img))) {
					imageView.setImageDrawable(imageDrawable);
				}
			}

		});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}

	}
	
	
	/**
	 * Holds the image view found at inflation so reused cells skip findViewById.
	 */
	public class ViewHolder {
        public ImageView live_gridview_tv_img;
	}

}
