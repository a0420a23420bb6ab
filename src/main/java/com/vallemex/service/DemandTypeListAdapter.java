/*
 * Fills a grid of categories, each cell from demand_gridview_list showing a thumbnail plus the
 * category name and English name. Cells are recycled through a ViewHolder. getView shows a
 * placeholder, records the thumbnail url as a keyed tag on the image view and hands non-empty urls
 * to loadImage, whose callback applies the result only if the tag still matches. The cell count is
 * stored apart from the list and changes only through setCount.
 */
package com.vallemex.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.R;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.model.Types;
import com.vallemex.model.Words;

import java.util.List;

/**
 * 
 *   ListView 适配器
 */
public class DemandTypeListAdapter  extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Types> type;
	private int count;
	Context context;    	
	AsyncImageLoader  asyncImageLoader;
	private Boolean screen;
	
	public DemandTypeListAdapter(List<Types> type,Context context) {
		this.context=context;
		this.type=type;
		this.mInflater=LayoutInflater.from(context);
		// Count is captured once here. setTypes alone leaves it unchanged, so both setters are
		// used together when the data changes.
		this.count=type.size();
		asyncImageLoader = new AsyncImageLoader();
    }
    
	/**
	 * Same setup as the first constructor plus the screen flag, which is boxed into a Boolean
	 * field; with the other constructor it stays null.
	 */
	public DemandTypeListAdapter(List<Types> type,boolean screen,Context context) {
        this.context=context;
        this.type=type;
        this.screen=screen;
        this.mInflater=LayoutInflater.from(context);
        this.count=type.size();
        asyncImageLoader = new AsyncImageLoader();
   }
	
   public void setTypes(List<Types> type){
	   this.type=type;
   }
   public void setCount(int count){
	   this.count=count;
   }
	

	public int getCount() {
		return count;
	}

	/**
	 * Returns null for every position even though the declared type is Words, and getItemId is
	 * always 0.
	 */
	public Words getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  
		  ViewHolder holder;
		  if (convertView == null) {
			  holder = new ViewHolder();
			  convertView = mInflater.inflate(R.layout.demand_gridview_list, null);
			  holder.demand_gridview_list_type_thumb_img = (ImageView)convertView.findViewById(R.id.demand_gridview_list_type_thumb_img);
			  holder.demand_gridview_list_type_name = (TextView)convertView.findViewById(R.id.demand_gridview_list_type_name);
			  holder.demand_gridview_list_type_eng_name = (TextView)convertView.findViewById(R.id.demand_gridview_list_type_eng_name);
			  convertView.setTag(holder);
		  }else {
			  holder = (ViewHolder) convertView.getTag();
		  }
		    // The placeholder goes in before the lookup so a recycled cell does not show another
		    // category's image while loading.
		    holder.demand_gridview_list_type_thumb_img.setImageResource(R.drawable.nopic_vallemex);
		    String thumb=type.get(position).getType_thumb_img();
	    holder.demand_gridview_list_type_thumb_img.setTag(R.id.demand_gridview_list_type_thumb_img, thumb);
			// thumb must be non-null here because equals is called on it. An empty string keeps
			// the placeholder and skips the download.
			if(!thumb.equals("")){
				loadImage(thumb, holder.demand_gridview_list_type_thumb_img, asyncImageLoader);
			}
			 holder.demand_gridview_list_type_name.setText(type.get(position).getType_name());
			 holder.demand_gridview_list_type_eng_name.setText(type.get(position).getType_eng_name());
		     return convertView;
	}
	/**
	 * Caches the three child views found once per inflated cell and is kept on the cell through
	 * setTag.
	 */
	public class ViewHolder{
		public ImageView demand_gridview_list_type_thumb_img;
		public TextView demand_gridview_list_type_name;
		public TextView demand_gridview_list_type_eng_name;
		
	}

	/**
	 * 异步下载图片
	 */
	private void loadImage(final String url,final ImageView imageView,AsyncImageLoader asyncImageLoader) {
		// A drawable that is already available is applied at once. Otherwise the callback applies
		// it when it arrives if the cell still shows this url, and a null result is ignored.
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
					
			@Override
		    public void imageLoaded(Drawable imageDrawable) {
				if(imageDrawable!=null&&url.equals(imageView.getTag(R.id.demand_gridview_list_type_thumb_img))){
					imageView.setImageDrawable(imageDrawable);
				}
				}
			});
	if (cacheImage != null) {
		 imageView.setImageDrawable(cacheImage);
		}
	}
}
