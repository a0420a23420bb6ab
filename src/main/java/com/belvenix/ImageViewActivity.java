/*
 * Shows an Article's images in a Gallery, optionally starting at a given position, and moves the
 * selection by one each time a "com.lonnov.boardcast.gallery" broadcast arrives. The adapter's
 * getLEFT flag picks the direction. The position field holds the index that a receive steps from,
 * and it is set only in onCreate and by the receiver. Both receivers are registered in onCreate
 * and unregistered in onDestroy.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Gallery;

import com.belvenix.model.Article;
import com.belvenix.service.ImageViewAdapter;

public class ImageViewActivity extends Activity {
	private static final String tag = "ImageViewActivity";
	private ImageViewAdapter adapter;
	private Gallery gallery;
	private int position;
	private GalleryBroadCastReceiver galleryBroadCastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imge_view_gallery);

		Bundle bundle = getIntent().getExtras();
		Article article = (Article) getIntent().getSerializableExtra("com.lonnov.ser");
		Log.i(tag, "---article--add--photo--" + article);
		this.adapter = new ImageViewAdapter(this, article);

		gallery = (Gallery) findViewById(R.id.imageGallery);
		gallery.setSpacing(200);
		gallery.setAdapter(adapter);
		// Mode 1 means the intent carries a start "position"; any other mode leaves position at 0
		// and the gallery at its default selection.
		if (bundle.getInt("mode") == 1) {
			position = getIntent().getExtras().getInt("position");
			gallery.setSelection(position);
		}
		createBroadCaster();
		this.registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ImageViewActivity.this.finish();
		}
	};

	/**
	 * 创建广播接受者
	 */
	private void createBroadCaster() {

		// 创建图库翻页监听者对象
		galleryBroadCastReceiver = new GalleryBroadCastReceiver();

		// 创建启用action
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lonnov.boardcast.gallery");

		// 绑定广播接受的监听
		registerReceiver(galleryBroadCastReceiver, intentFilter);
	}

	private class GalleryBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(tag, "getLEFT" + adapter.getLEFT());
			Log.i(tag, "gallery.getChildCount()" + gallery.getCount());
			Log.i(tag, "position" + position);
			if (adapter.getLEFT()) {
				// Moving left stops at the first image, index 0.
				if (position - 1 >= 0) {
					gallery.setSelection(--position);
				}
			} else {
				// Moves right only if the next index exists: with 5 images, position 3 gives 5 <=
				// 5 and moves to 4, while position 4 gives 6 > 5 and stays.
				if (position + 1 + 1 <= gallery.getCount()) {
					gallery.setSelection(++position);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(galleryBroadCastReceiver);
		unregisterReceiver(KillAllActivity);
	}

}
