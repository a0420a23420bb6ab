/*
 * Feeds a list of channels to an AdapterView, showing each channel's name and thumbnail in a row
 * inflated from channel_list. getView reuses rows through a ViewHolder and puts a placeholder
 * image in first. It then tags the image view with the row's thumbnail url and asks loadImage for
 * the picture, whose callback applies a drawable only while the url still matches that tag. The
 * row count is a separate field rather than the list size.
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
import com.vallemex.model.Channel;

import java.util.List;

/**
 * 
 *   ListView 适配器
 */
public class ChannelAdapter  extends BaseAdapter {
	   private LayoutInflater mInflater;
	   private List<Channel> channel;
	   /**
	    * Starts as the list size. setChannel does not change it, so after swapping lists setCount
	    * keeps get(position) in range.
	    */
	   private int count;
	   private String mobile_url;
	   private AsyncImageLoader asyncImageLoader;
	   private final String tag="ChannelAdapter";
	   Context context;    	
	   
	public ChannelAdapter(List<Channel> channel,Context context) {
	     this.context=context;
         this.channel=channel;
		 this.mInflater=LayoutInflater.from(context);
		 this.count=channel.size();
		 asyncImageLoader = new AsyncImageLoader();
		}
	public void setChannel(List<Channel> channel){
		this.channel=channel;
	}
	public void setCount(int count){
		this.count=count;
	}

	
	public int getCount() {
		return count;
	}

	/**
	 * Always null here and getItemId is always 0, so this adapter offers no item lookup or stable
	 * ids.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Channel channels = channel.get(position);
		if (convertView == null) {
			  holder = new ViewHolder();
			  convertView = mInflater.inflate(R.layout.channel_list, null);
			  holder.channel_list_iamge = (ImageView)convertView.findViewById(R.id.channel_list_iamge);
			  holder.channel_list_name = (TextView)convertView.findViewById(R.id.channel_list_name);
			  convertView.setTag(holder);
		 } else {
			  holder = (ViewHolder) convertView.getTag();
		  }
		// Reset to the placeholder first so a recycled row never keeps the previous channel's
		// picture while the new one loads.
		holder.channel_list_iamge.setImageResource(R.drawable.channelkukan);
		String thumb =channels.getThumb();
		// Storing the url under the view's id lets a late callback detect that this view now shows
		// another row. A null thumb skips loading and leaves the placeholder.
		holder.channel_list_iamge.setTag(R.id.channel_list_iamge, thumb);
		if(null!=thumb){
			loadImage(thumb, holder.channel_list_iamge, asyncImageLoader);
		}
	   holder.channel_list_name.setText(channels.getChannel_name());
	   mobile_url=channels.getMobile_url();
	      return convertView;
	}			
		
	/**
	 * 异步下载图片
	 */
	private void loadImage(final String url,final ImageView imageView,AsyncImageLoader asyncImageLoader) {
		// A drawable that is already available is returned at once. Otherwise the callback sets it
		// later if the row still shows this url, and a null result leaves the placeholder in place.
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				if(imageDrawable!=null&&url.equals(imageView.getTag(R.id.channel_list_iamge))){
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		} 
	}
	private class ViewHolder {
		public ImageView  channel_list_iamge;
		public TextView channel_list_name;
	}
}
