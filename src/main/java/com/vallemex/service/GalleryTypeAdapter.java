/*
 * Feeds a horizontal gallery of category names, drawing each name as a bitmap instead of text. The
 * selected position, set through notifyDataSetChanged(int), gets a larger font. Each getView call
 * builds a fresh bitmap, so only the selected cell changes size after a redraw. The big flag sets
 * the cell width and both font sizes.
 */
package com.vallemex.service;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.R;
import com.belvenix.data.UGCApplication;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.especial.BitmapUtil;
import com.vallemex.model.Types;

import java.util.List;

/**
 * Adapter
 */
public class GalleryTypeAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Types> type;
	private int count;
	Context context; 
	private int select=0;
	AsyncImageLoader asyncImageLoader;
	private final String tag="GalleryTypeAdapter";
	/**
	 * Chooses a cell width of 150 or 100, with text sizes 50/35 or 40/25 for the selected and
	 * other cells.
	 */
	private boolean big=false;
	
	public GalleryTypeAdapter(List<Types> type, boolean big,Context context) {
		this.context=context;
		this.type=type;
		this.big=big;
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

	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		
		return position;
	}
	/**
	 * The index is stored before the redraw so getView compares each position with the new
	 * selection.
	 */
	public void notifyDataSetChanged(int albumId){
		Log.i(tag,"gallery notifyDataSetChanged id："+albumId);
		select=albumId;
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		  if (convertView == null) {
			  holder = new ViewHolder();
			  convertView = mInflater.inflate(R.layout.topic_gallery_list, null);
			  holder.topic_gallery_imageView = (ImageView)convertView.findViewById(R.id. topic_gallery_list_type_name);
			  if(big){
				  // Width is fixed at inflate time, and height follows the content.
				  convertView.setLayoutParams(new Gallery.LayoutParams(150,ViewGroup.LayoutParams.WRAP_CONTENT));
			  }else{
				  convertView.setLayoutParams(new Gallery.LayoutParams(100,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			  convertView.setTag(holder);
		  }
		 else{
			  
			  holder = (ViewHolder) convertView.getTag();
		  }
		  Log.e(tag,"select"+select+";position:"+position);
		  // The selected cell also passes its index to UGCApplication.setDianbogallery, so the
		  // call repeats on every redraw of that cell.
		  if(select==position){
			  UGCApplication.setDianbogallery(select);
			  Log.i(tag,"94 UGCApplication.setDianbogallery(select+1) :"+select);
			  if(big){
				   holder.topic_gallery_imageView.setImageBitmap(BitmapUtil.createReflectedImage(BitmapUtil.createTxtImage(type.get(position).getType_name(),50)));
			 }else{
				 holder.topic_gallery_imageView.setImageBitmap(BitmapUtil.createReflectedImage(BitmapUtil.createTxtImage(type.get(position).getType_name(),40)));
			}
			  
		  }else{
			  if(big){
				  holder.topic_gallery_imageView.setImageBitmap(BitmapUtil.createReflectedImage(BitmapUtil.createTxtImage(type.get(position).getType_name(),35)));
			  }else{
				  holder.topic_gallery_imageView.setImageBitmap(BitmapUtil.createReflectedImage(BitmapUtil.createTxtImage(type.get(position).getType_name(),25)));
			  }
			
		  }
		   
	      return convertView;
	}
	public class ViewHolder{
		public ImageView topic_gallery_imageView;
		public TextView topic_gallery_list_type_name;
	}
}
