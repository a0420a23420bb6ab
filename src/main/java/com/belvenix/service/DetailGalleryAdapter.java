/*
 * Builds the list of an article's media entries and draws each one as a row with a thumbnail and a
 * caption. The constructor flattens the article's videos, audios and photos into one list, and
 * adds an Integer marker for text articles. getView tells the entries apart by runtime type and
 * reuses row views through a GalleryZujian holder. Thumbnails come from AsyncImageLoader3, either
 * at once as a returned drawable or later through a callback. Each drawn row writes the static
 * time_length and classify fields, so they hold values from the most recently drawn row.
 */
package com.belvenix.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.R;
import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Photo;
import com.belvenix.model.Video;

import java.util.ArrayList;
import java.util.List;

public class DetailGalleryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Entries in fixed order: all videos, then all audios, then all photos, then the Integer 1
	 * when file_type is "4".
	 */
	private List<Object> list;
	private AsyncImageLoader3 asyncImageLoader;
	private String imgUrl;
	private final static String tag = "DetailGalleryAdapter";
	private Article article;
	private Video video;
	private Audio audio;
	private Photo photo;
	private static final int ADAPTER_DETAIL = 0;
	private int flag;
	/**
	 * Caption text of the last row drawn, shared by every instance; it is empty after a text
	 * marker row.
	 */
	public static String time_length;
	/**
	 * Set to 4 when a text marker row is drawn; nothing in this class sets it back.
	 */
	public static int classify = 0;

	public DetailGalleryAdapter(Context context,Article article) {
		this.context = context;
		this.asyncImageLoader = new AsyncImageLoader3();
		this.layoutInflater = LayoutInflater.from(context);
		this.article = article;
		Log.i(tag, "article=" + article);
		list = new ArrayList<Object>();
		Log.i(tag, "article.getVideos()=" + article.getVideos());
		//视频
		if(article.getVideos() == null){
			Log.i(tag, "article.getVideos()=" + article.getVideos());
		}else{
			for (Video video : article.getVideos()) {
				list.add(video);
			}
		}
		//音频
		if(article.getAudios() == null){
			Log.i(tag, "article.getAudios()=" + article.getAudios());
		}else{
			for (Audio audio : article.getAudios()) {
				list.add(audio);
			}
		}
		//图片
		if(article.getPhotos() == null){
			Log.i(tag, "article.getPhotos()=" + article.getPhotos());
		}else{
			for (Photo photo : article.getPhotos()) {
				list.add(photo);
			}
		}
		//文本
		if("4".equals(article.getFile_type())){
			list.add(1);
		}

		Log.i(tag, "type=" + article.getFile_type());
		for(Object object : list){
			Log.i(tag, "object.class=" + object.getClass());
		}
		Log.i(tag, "-------------------");

	}
	/**
	 * Returns the adapter's own list object, so a caller that changes it must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	public List<Object> getList(){
		return list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryZujian gzuJian = null;
		// A new row is inflated once, and its three views are stored in a holder kept as the row's
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			gzuJian = new GalleryZujian();
			convertView = layoutInflater.inflate(R.layout.upload_gallery_item,
					null);
			gzuJian.button = (Button) convertView
					.findViewById(R.id.edit_btn_delete);
			gzuJian.textView = (TextView) convertView
					.findViewById(R.id.galleryText);
			gzuJian.imageView = (ImageView) convertView
					.findViewById(R.id.galleryImage);
			convertView.setTag(gzuJian);
		} else {
			gzuJian = (GalleryZujian) convertView.getTag();
			// A reused row shows the placeholder until its own image arrives.
			gzuJian.imageView.setImageResource(R.drawable.nopicture);
		}
		// 根据Object对象调用不同的方法获取对应的数据
		Object object = list.get(position);
		// The shared per-row fields are cleared first, so values from the previously drawn row
		// cannot carry into this one.
		imgUrl = null;
		audio = null;
		video = null;
		photo = null;
		if(object instanceof Photo){
			Log.i(tag, "photo");
			photo = (Photo)object;
			imgUrl = photo.getThumb_url();
			// A missing size shows as 0K rather than the text null.
			if(photo.getImg_size() != null)
			{
				gzuJian.textView.setText("大小  "+photo.getImg_size());
			}
			else
			{
				gzuJian.textView.setText("大小  "+"0K");
			}
			time_length = gzuJian.textView.getText().toString();
		}else if(object instanceof Video){
			Log.i(tag, "video");
			video = (Video)object;
			imgUrl = video.getVedio_thumb_img();
			gzuJian.textView.setText(HydenliUtils.transformTime(video.getVedio_length()));
			time_length = gzuJian.textView.getText().toString();
		}else if(object instanceof Audio){
			Log.i(tag, "audio");
			audio = (Audio)object;
			imgUrl = audio.getAudio_thumb_img();
			gzuJian.textView.setText(HydenliUtils.transformTime(audio.getAudio_length()));
			time_length = gzuJian.textView.getText().toString();

		}else{
			// Any entry that is not a Photo, Video or Audio uses the article's goods thumbnail and
			// an empty time_length; here that is the Integer marker.
			imgUrl = article.getGoods_thumb();
			Log.i(tag, "imgUrl=" + imgUrl);
			time_length = "";
			classify = 4;
		}
		// 控制图片的拉伸
		gzuJian.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The url goes on the image view's tag, while the holder stays on the row view's tag, so
		// the two tags do not overwrite each other.
		loadImage(imgUrl, gzuJian.imageView, asyncImageLoader);

		return convertView;
	}

	/**
	 * A drawable returned directly is shown at once. The callback sets a bitmap delivered later
	 * and ignores null, or a bitmap whose url the view no longer carries.
	 */
	private void loadImage(final String url, final ImageView imageView,
			AsyncImageLoader3 asyncImageLoader) {
		// 异步加载文章的列表图片
		imageView.setTag(url);
		// A null return means the image is not ready yet, and the view keeps what it shows until
		// the callback delivers a bitmap.
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback3() {
					public void imageLoaded(Bitmap bitmap) {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}
}
