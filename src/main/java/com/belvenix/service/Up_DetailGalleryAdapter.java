/*
 * Feeds a gallery with one thumbnail per media item of an article. The constructor flattens the
 * article's videos, audios, photos and drafts into one list, in that order. getView picks each
 * item's thumbnail URL and loads it asynchronously into a recycled cell, and getListSize gives the
 * size or length text shown for an item. Both methods write their working values into static
 * fields (object, imgUrl, the typed item fields, time_length), so those fields hold whatever the
 * latest call touched, across all instances. Bitmaps wider than tall pass through Rotation before
 * they are shown.
 */
package com.belvenix.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belvenix.R;
import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Draft;
import com.belvenix.model.Photo;
import com.belvenix.model.Video;
import com.belvenix.rotation.Rotation;

import java.util.ArrayList;
import java.util.List;

public class Up_DetailGalleryAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private AsyncImageLoader3 asyncImageLoader;
	private Context context;
	/**
	 * Mixed media items in fixed group order; getItem, getView and getListSize all index into this
	 * same list by position.
	 */
	private List<Object> list;
	private static String imgUrl;
	private static String thumbUrl;

	public List<Object> getList() {
		return list;
	}

	public static int classify = 0;
	public static Object object;

	private static Video video;
	private static Audio audio;
	private static Photo photo;
	private Article article;
	private static Draft draft;

	private static final String tag = "Up_DetailGalleryAdapter";

	public static String up_time_length;

	public Up_DetailGalleryAdapter(Context context, Article article) {
		this.context = context;
		this.asyncImageLoader = new AsyncImageLoader3();
		layoutInflater = LayoutInflater.from(context);
		this.article = article;
		Log.i(tag, "article=" + article);
		list = new ArrayList<Object>();
		// A null group is only logged and skipped, so an article with no media gives an empty list
		// and a count of 0. Example: 2 videos, null audios, 3 photos and null drafts give videos
		// at positions 0-1 and photos at 2-4.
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
				list.add(photo);
			}
		}
		if (article.getDrafts() == null) {
			Log.i(tag, "article.getPhotos()=" + article.getDrafts());
		} else {
			for (Draft draft : article.getDrafts()) {
				list.add(draft);
			}
		}

		Log.i(tag, "type=" + article.getFile_type());

		for (Object object : list) {
			Log.i(tag, "object.class=" + object.getClass());
		}
		Log.i(tag, "-------------------");

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		GalleryZujian gzuJian;
		// A new cell is inflated once and its ImageView kept in the view tag, so a recycled cell
		// skips the inflate and lookup.
		if (view == null) {
			gzuJian = new GalleryZujian();

			view = layoutInflater.inflate(R.layout.up_upload_gallery_item, null);

			gzuJian.imageView = (ImageView) view.findViewById(R.id.up_galleryImage);

			view.setTag(gzuJian);

		} else {
			gzuJian = (GalleryZujian)view.getTag();
		}
		

		object = list.get(position);
		// Cleared before the type test, so fields the current item does not set stay null instead
		// of keeping the previous item's values.
		thumbUrl = null;
		imgUrl = null;
		audio = null;
		video = null;
		photo = null;
		draft = null;
		if (object instanceof Photo) {
			Log.i(tag, "photo");
			photo = (Photo) object;

			imgUrl = photo.getImg_url();
			thumbUrl = photo.getThumb_url();
			Log.i(tag, "---thumbUrl---" + thumbUrl);
			Log.i(tag, "---imgUrl---" + imgUrl);

		} else if (object instanceof Video) {
			Log.i(tag, "video");
			video = (Video) object;
			imgUrl = video.getVedio_thumb_img();

		} else if (object instanceof Audio) {
			Log.i(tag, "audio");
			audio = (Audio) object;
			imgUrl = audio.getAudio_thumb_img();

		} else if (object instanceof Draft) {
			draft = (Draft) object;
			imgUrl = draft.getDraft_thumb();
		} else {
			// Reached only for an item of none of the four types; the constructor adds only those
			// four.
			imgUrl = article.getGoods_thumb();
		}

		gzuJian.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Each cell fills the gallery in both directions.
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

		// Photos load their thumbnail URL, not the full image URL; the other types load imgUrl.
		// The value "-1" shows the placeholder without starting any load.
		if (object instanceof Photo) {
			loadImage(thumbUrl, gzuJian.imageView, asyncImageLoader);
		} else if (imgUrl.equals("-1")) {
			// Retagging with "-1" means an image still loading for this recycled view no longer
			// matches its URL, so the callback drops it.
			gzuJian.imageView.setTag(R.id.up_galleryImage, imgUrl);
			gzuJian.imageView.setImageResource(R.drawable.nopicture);
		} else {
			loadImage(imgUrl, gzuJian.imageView, asyncImageLoader);

		}

		return view;
	}

	/**
	 * Returns the size or duration text for one item. Photos give img_size, or "0k" when it is
	 * missing. Video and audio lengths go through HydenliUtils.transformTime, and drafts give
	 * file_size as stored. The result is also left in the static time_length.
	 */
	public String getListSize(int position) {

		object = list.get(position);
		imgUrl = null;
		audio = null;
		video = null;
		photo = null;
		draft = null;
		if (object instanceof Photo) {
			Log.i(tag, "photo");
			photo = (Photo) object;

			if (photo.getImg_size() != null) {
				time_length = photo.getImg_size();
			} else {
				time_length = "0k";
			}

		} else if (object instanceof Video) {
			Log.i(tag, "video");
			video = (Video) object;
			time_length = HydenliUtils.transformTime(video.getVedio_length());
		} else if (object instanceof Audio) {
			Log.i(tag, "audio");
			audio = (Audio) object;
			time_length = HydenliUtils.transformTime(audio.getAudio_length());

		} else if (object instanceof Draft) {
			Log.i(tag, "draft");
			draft = (Draft) object;
			time_length = draft.getFile_size();
		} else {
			time_length = "0k";
		}
		Log.i(tag, "------222222222--------" + time_length);
		return time_length;
	}

	/**
	 * Holds the value most recently returned by getListSize.
	 */
	public static String time_length;

	/**
	 * 加载图片
	 */
	private void loadImage(final String url, final ImageView imageView, AsyncImageLoader3 asyncImageLoader) {
		/**
		 * 图片加载完毕后回调imageLoaded方法，宽大于高的图片先旋转再显示
		 */
		// A recycled view shows the placeholder until its own image comes; a late image of the
		// item it showed before is dropped.
		imageView.setTag(R.id.up_galleryImage, url);
		imageView.setImageResource(R.drawable.nopicture);
		// loadDrawable returns a drawable at once when the image is already held, otherwise null,
		// and reports the bitmap later through the callback.
		Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader3.ImageCallback3() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageView.getTag(R.id.up_galleryImage))) {
					Rotation rotation = new Rotation();
					// Only landscape bitmaps go through Rotation: an 800x600 bitmap is passed to
					// setRotation(0, ...), and a 600x800 one is shown as is.
					if (bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = rotation.setRotation(0, bitmap);
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageBitmap(bitmap);
					}

				}
			}
		});
		// 如果cachedImage不为空，就表明图片存在本地或缓存器中
		if (cachedImage != null) {
			// The cached drawable is cast to BitmapDrawable, so the loader must hand back that
			// type here.
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bm = bd.getBitmap();
			Rotation rotation = new Rotation();
			if (bm.getWidth() > bm.getHeight()) {
				bm = rotation.setRotation(0, bm);
				imageView.setImageBitmap(bm);
			} else {
				imageView.setImageBitmap(bm);
			}
		}

	}

	/**
	 * Same flow as loadImage but with no URL tag and no placeholder, so every non-null bitmap from
	 * the callback is put on the given view, whatever it shows by then.
	 */
	private void loadImage1(String url, final ImageView imageView, AsyncImageLoader3 asyncImageLoader) {
		/**
		 * 图片加载完毕后回调imageLoaded方法，宽大于高的图片先旋转再显示
		 */
		Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader3.ImageCallback3() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					Rotation rotation = new Rotation();
					if (bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = rotation.setRotation(0, bitmap);
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageBitmap(bitmap);
					}

				}
			}
		});
		// 如果cachedImage不为空，就表明图片存在本地或缓存器中
		if (cachedImage != null) {
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bm = bd.getBitmap();
			Rotation rotation = new Rotation();
			if (bm.getWidth() > bm.getHeight()) {
				bm = rotation.setRotation(0, bm);
				imageView.setImageBitmap(bm);
			} else {
				imageView.setImageBitmap(bm);
			}
		}

	}
}
