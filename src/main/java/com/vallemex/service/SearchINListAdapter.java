package com.vallemex.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.R;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.common.HydenliUtils;
import com.vallemex.model.Videos;

import java.util.List;

public class SearchINListAdapter extends BaseAdapter {
	Context context;
	
	private final String tag = "SearchINListAdapter";
	
	/**
	 * getView picks a layout only for "recommend" or "search", using equals, so this must be one
	 * of those two and not null.
	 */
	private String tab;
	
	private List<Videos> videos;
	/**
	 * getCount returns this value; only the constructor derives it from the list, and setVideos
	 * does not touch it.
	 */
	private int count;
	private LayoutInflater mInflater;
	
	private String video_link;
	
	private AsyncImageLoader asyncImageLoader;

	public SearchINListAdapter(List<Videos> videos, Context context, String tab) {
		this.context = context;
		this.videos = videos;
		this.tab = tab;
		mInflater = LayoutInflater.from(context);
		this.count = videos.size();
		asyncImageLoader = new AsyncImageLoader();
	}
	
	public void setVideos(List<Videos> videos) {
		this.videos = videos;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}

	public Videos getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The list is read before convertView is checked, so position must be a valid index into the
	 * list even when a row is recycled.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		Videos video = videos.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			Log.i(tag, "---video---" + video);
			Log.i(tag, "---count---" + count);
			if(tab.equals("recommend")) {
				convertView = mInflater.inflate(R.layout.recommend_list, null);
			} else if(tab.equals("search")) {
				convertView = mInflater.inflate(R.layout.search_list_in, null);
			}
			
			// The same ids are looked up in both layouts, so each layout must provide all four
			// views.
			holder.recommend_list_iamge = (ImageView) convertView.findViewById(R.id.recommend_list_iamge);
			holder.recommend_list_title = (TextView) convertView.findViewById(R.id.recommend_list_title);
			holder.recommend_list_timelength = (TextView) convertView.findViewById(R.id.recommend_list_timelength);
			holder.recommend_list_addtime = (TextView) convertView.findViewById(R.id.recommend_list_addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This is set on every bind because a recycled row keeps the old background. Even rows use
		// list_vallemex and odd rows use list2_vallemex.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_vallemex);
		}
		else {
			convertView.setBackgroundResource(R.drawable.list2_vallemex);
		}
		
		// The placeholder goes in before any load starts, so a recycled row does not show the
		// previous video's thumbnail while the new one loads.
		holder.recommend_list_iamge.setImageResource(R.drawable.nopic_vallemex);
		String video_img = video.getVideo_img();
		// Marks which url this view now belongs to. For example, a row bound to position 3 with
		// url A is recycled for position 20 with url B before A finishes; the tag then holds B, so
		// A's late result is dropped.
		holder.recommend_list_iamge.setTag(R.id.recommend_list_iamge, video_img);
		// With a null url no load starts and the placeholder stays; the tag is still set to null,
		// so any pending load for the old url is dropped.
		if (video_img != null) {
			loadImage(video_img, holder.recommend_list_iamge, asyncImageLoader);
		}
		
		holder.recommend_list_title.setText(video.getVideo_name());
		String length = video.getVideo_length();
		// "0" clears the label; other values go through HydenliUtils.getGaojianTime, and a null
		// length would throw on equals.
		if (length.equals("0")) {
			holder.recommend_list_timelength.setText("");
        } else {
        	holder.recommend_list_timelength.setText(HydenliUtils.getGaojianTime(length));
        }
		holder.recommend_list_addtime.setText(video.getVideo_date());
		
		video_link = videos.get(position).getVideo_link();
		// Each bind installs a new listener that captures this position and reads the list at
		// click time, so a click opens the video at that position in the list then held.
		holder.recommend_list_iamge.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Videos video = videos.get(position);
				video_link = video.getVideo_link();
				if(video_link!= null && !video_link.equals("") ) {
					Log.i(tag, "---video_link---" + video_link);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri mUri = Uri.parse(video_link);  
					Log.i(tag, "uri="+mUri);
					intent.setDataAndType(mUri,  "video/*");
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
		    }
		});
		
		return convertView;
	}

	/**
	 * 加载图片
	 */
	private void loadImage(final String url, final ImageView imageView,
			AsyncImageLoader asyncImageLoader) {
		// A cached drawable returns at once and is shown here. Otherwise the callback shows it
		// later if the row still shows this url, and a null result changes nothing.
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					// 请参见实现：如果第一次加载url时下面方法会执行
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						// getView only calls loadImage with a non-null url, so calling equals on
						// url cannot throw even when the tag is null.
						if (imageDrawable != null && url.equals(imageView.getTag(R.id.recommend_list_iamge))) {
							imageView.setImageDrawable(imageDrawable);
						}
					}

				});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}

	}
	
	/**
	 * Caches the four views found at inflation so a recycled row is refilled without searching its
	 * layout again.
	 */
	private class ViewHolder {
        public ImageView recommend_list_iamge;
        public TextView recommend_list_title;
        public TextView recommend_list_timelength;
        public TextView recommend_list_addtime;
	}

}
