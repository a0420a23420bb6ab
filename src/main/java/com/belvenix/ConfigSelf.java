/*
 * Shows the logged-in user's profile: shop name, user name, shop introduction, rank name and shop
 * categories, with an avatar loaded asynchronously. onCreate reads the user from UGCApplication,
 * looks up the views in createView, then fills them in createContent. That order matters because
 * createContent writes to the fields that createView sets. The screen also finishes on the
 * "KillAllActivity" broadcast.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.common.AsyncImageLoader;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.User;

public class ConfigSelf  extends Activity {
	private ImageView user_img;
	private TextView user_index;
	private TextView user_name;
	private TextView user_intro;
	private TextView user_handset;
	private TextView user_phone;
	private TextView user_qq;
	private User user;
	private AsyncImageLoader asyncImageLoader;
	private String tag="ConfigSelf";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jizhe_woshijizhe);
		// Must be non-null here, because createContent dereferences it without a check;
		// ConfigActivity opens this screen only when a user is stored.
		user = (User) UGCApplication.get("user");
		asyncImageLoader= new AsyncImageLoader();
		createView();
		createContent();
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	private void createContent() {
		user_index.setText(user.getShop_name());
		user_name.setText(user.getUser_name());
		user_intro.setText(user.getShop_intro());
		user_handset.setText(user.getRank_name());
		user_qq.setText(user.getShop_categories());
		// The bundled reporter drawable is shown first and stays until the loader delivers the
		// user_ico image through callback.
		user_img.setImageResource(R.drawable.reporter);
		Log.i(tag,"http://"+user.getUser_ico());
		Log.e(tag, "---user_ico---"+user.getUser_ico());
		asyncImageLoader.loadDrawable(user.getUser_ico(), callback, user_img);
	}
	private void createView() {
		this.user_img=(ImageView) findViewById(R.id.user_img);
		this.user_index=(TextView) findViewById(R.id.user_index);
		this.user_name=(TextView) findViewById(R.id.user_name);
		this.user_intro=(TextView) findViewById(R.id.user_intro);
		this.user_handset=(TextView) findViewById(R.id.user_handset);
		this.user_qq=(TextView) findViewById(R.id.user_qq);
	}
	AsyncImageLoader.ImageCallback callback= new AsyncImageLoader.ImageCallback() {
		
		@Override
		public void imageLoaded(Drawable imageDrawable, ImageView imageView) {
			imageView.setImageDrawable(imageDrawable); 
		}
	};
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			 unregisterReceiver(KillAllActivity);
		}
	 // Closes this screen when the app-wide exit broadcast arrives
	 BroadcastReceiver KillAllActivity = new BroadcastReceiver() { 
			public void onReceive(Context context, Intent intent) { 
				ConfigSelf.this.finish(); 
			} 
	 };
	   
}
