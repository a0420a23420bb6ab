/*
 * Shows the details of one video that another screen selected, and hands its link to an external
 * video player. Each resume reads "key" and "position" from the launching intent, then uses key to
 * pick the static Bundle published by RecommendActivity, TopicActivity or SearchInActivity, takes
 * the serialized Videos from it and fills the views. The launching intent's extras must carry key,
 * because every branch calls equals on it. Back does not close the screen itself; it broadcasts an
 * action named after the source screen, and a "KillAllActivity" broadcast finishes it.
 */
package com.belvenix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.common.Constance;
import com.vallemex.common.HydenliUtils;
import com.vallemex.model.Videos;

public class DetailVallemexActivity extends Activity {
	private Videos videos;
	private final String tag ="DetailVallemexActivity";
	private AsyncImageLoader asyncImageLoader ;
	private Bundle bundle;
	private String video_img;
	private Intent intent;
	public static Bundle bundle2;
	private String key;
	private String where;
	private int position;
	private String video_link;
	//控件
	private ImageView detail_imageview;
	private ImageView detail_videos_logo;
	private TextView detail_tvstation_name;
	private TextView detail_add_time;
	private TextView detail_length;
	private TextView detail_title;
	private TextView detail_detail; 
	private TextView recommend_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailkukan);
		
		getTnt();
		// Any screen that sends "KillAllActivity", such as the exit dialog in EditorActivity,
		// makes this receiver finish the activity.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
		recommend_right = (TextView) findViewById(R.id.recommend_right);
		// The header label depends on the source: a fixed text for recommend, "stringtopic" from
		// TopicActivity's bundle, and "keyword" from SearchActivity's bundle. For searchin the
		// label comes from SearchActivity, while getIntentData reads the video from
		// SearchInActivity.
		if(key.equals("recommend")){
			recommend_right.setText("推荐");
		}else if(key.equals("topic")){
			recommend_right.setText(TopicActivity.getBundle().getString("stringtopic"));
			Log.i(tag, "60=="+TopicActivity.getBundle().getString("stringtopic"));
		}else if(key.equals("searchin")){
			Log.i(tag, "63======走进来searchin吗====="+SearchActivity.getBundle().getString("keyword"));
			recommend_right.setText(SearchActivity.getBundle().getString("keyword"));
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order matters: getTnt sets key before getIntentData uses it, and createView binds
		// the view fields that setView writes to.
		getTnt();
		getIntentData();
		createView();
		setView(videos);
		if(key.equals("recommend")){
			recommend_right.setText("推荐");
		}else if(key.equals("topic")){
			recommend_right.setText(TopicActivity.getBundle().getString("stringtopic"));
			System.out.print("91+++++++++++++"+TopicActivity.getBundle().getString("stringtopic")+"___________?????");
		}else if(key.equals("searchin")){
			recommend_right.setText(SearchActivity.getBundle().getString("keyword"));
		}
	}


	/**
	 * 从 intent 中取得 key 和 position,key 表示是哪个界面跳过来的
	 */
	private void getTnt() {
		    // 获得 key 和 position
			intent = getIntent();
			Bundle bundle = intent.getExtras();
	        // Bundle.getInt returns 0 when "position" is absent, so a missing position becomes 0.
	        key = bundle.getString("key");
			position = bundle.getInt("position");
			Log.i("---key---", key);
       
	}
	
	/**
	 * 得到推过来的数据
	 */
	private void getIntentData() {
		Log.i(tag, "======走进来了吗=====");
		// For an unknown key the bundle field keeps its earlier value, which is null on the first
		// resume, so the else branch only logs.
		if(key.equals("recommend")){
			bundle = RecommendActivity.getBundle();
		}else if(key.equals("topic")){
			bundle = TopicActivity.getBundle();
		}else if(key.equals("searchin")){
			Log.i(tag, "======走进来searchin吗=====");
			bundle=SearchInActivity.getBundle();
		}
		if( bundle!=null ){
		     // The entry "com.vallemex.ser" must hold a Videos, otherwise the cast throws
		     // ClassCastException.
		     videos = (Videos) bundle.getSerializable("com.vallemex.ser");
		     Log.e(tag, "---videos---"+videos.toString());
		     // where is read only for topic; onKeyDown calls equals on it in the topic branch, so
		     // a topic bundle needs "where".
		     if(key.equals("topic")){
			     where = bundle.getString("where");
			     Log.i("---where--", where);
		        }
		}else{
			Log.i(tag, "===========bundle========null");
		}
		
		
	}

	/**
	 * 创建视图的方法
	 */
	private void createView() {
		detail_imageview = (ImageView)findViewById( R.id.detail_imageview );
		detail_videos_logo = (ImageView)findViewById( R.id.detail_videos_logo );
		detail_tvstation_name = (TextView)findViewById( R.id.detail_tvstation_name );
		detail_add_time = (TextView)findViewById( R.id.detail_add_time );
		detail_length = (TextView)findViewById( R.id.detail_length );
		detail_title = (TextView)findViewById( R.id.detail_title );
		detail_detail = (TextView)findViewById( R.id.detail_detail );
		detail_title.setOnClickListener( detail_titleListener );
		detail_imageview.setOnClickListener( detail_imageviewListener );
	}
	
	
	
	/**
	 * 设置视图的方法               
	 */
	private void setView(Videos videos){
		// With a null videos every view keeps its current content and video_link stays as it was.
		if(videos!=null){
			Log.e("---videos是空指针---", videos.toString());
			asyncImageLoader = new AsyncImageLoader();
			// The placeholder shows until loadImage replaces it, so an old thumbnail is not left
			// visible while the new one loads.
			detail_imageview.setImageResource( R.drawable.nopic_vallemex );
			video_img = videos.getVideo_img();
			Log.e(tag, "---detail_video_img---"+video_img);
			video_link = videos.getVideo_link();
			if(video_img !=null ){
				loadImage(video_img, detail_imageview,asyncImageLoader);
			}
			detail_videos_logo.setImageResource(R.drawable.video_vallemex) ;
			detail_tvstation_name.setText( videos.getSource_name() );
			detail_add_time.setText( videos.getVideo_date() );
			detail_length.setText( HydenliUtils.getGaojianTime(videos.getVideo_length()));
			detail_title.setText( videos.getVideo_name() );
			detail_detail.setText( videos.getVideo_intro() );
		}
		
		
	}
	/**
	 * 加载图片
	 * @param imageUrl
	 * @param imageView
	 */
	private void loadImage(String imageUrl,final ImageView imageView,AsyncImageLoader downloadImageUtil ) {
		// Both outcomes of loadDrawable are handled: a non-null return is shown at once, and the
		// callback sets the image whenever it delivers a non-null drawable.
		Drawable cacheImage = downloadImageUtil.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if(imageDrawable!=null){
							Bitmap bitmap = drawableToBitmap(imageDrawable);
							// A rotation of 0 degrees gives a bitmap of the same size and content,
							// for example 120x90 stays 120x90.
							bitmap=setRotation(0, bitmap);
							imageView.setImageBitmap(bitmap);
							System.out.println("=======33321212121"+bitmap);
						}
					}
				});
		if (cacheImage != null) {
			Bitmap bitmap = drawableToBitmap(cacheImage);
			bitmap=setRotation(0, bitmap);
			imageView.setImageBitmap(bitmap);
			System.out.println("=======21212121"+bitmap);
		}
	}
	
	
	/**
	 * Tapping the title only writes a log line, so it never opens the player.
	 */
	View.OnClickListener detail_titleListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
          Log.e(tag, "---DetailActivity的title加一个监听，让其点击时候不进入播放状态;---");
		}
	};
	
	/**
	 *  点击 图片时 调播放模式
	 */
	View.OnClickListener detail_imageviewListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 没有视频或视频没有地址时不播放
			if (video_link == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri mUri = Uri.parse(video_link);
			Log.i(tag, "---vodeo_img---"+video_link);
			intent.setDataAndType(mUri,"video/*");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This screen does not finish itself; a broadcast tells the source screen to take over.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always sets the gallery flag to 1 and the save id to "no". Only the topic
			// branch changes the save id to "yes".
			UGCApplication.setDianbogallerypuanduan(1);
			Constance.setSaveId("no");
			if(key.equals("recommend")){
				Intent intent = new Intent();
				// position goes back to RecommendActivity in the broadcast extras so it can return
				// to the item that was opened.
				intent.putExtra("position", position);
				intent.setAction("Back_RecommendActivity");
				sendBroadcast(intent);
			}else if(key.equals("topic")){
				
				Constance.setSaveId("yes");
				// When where is "demand", the category is first copied from TopicActivity's bundle
				// into DemandActivity's bundle and then "Back_TopicActivity" is sent. Any other
				// where sends "Back_TopicActivity_other".
				if(where.equals("demand")){
					Bundle bundle = DemandActivity.getBundle();
					 bundle.putSerializable("com.vallemex.category", TopicActivity.getBundle().getSerializable("com.vallemex.category"));
					 DemandActivity.setBundle(bundle);
					Intent intent = new Intent();
					intent.setAction("Back_TopicActivity");
					sendBroadcast(intent);
				}else{
					Intent intent = new Intent();
					intent.setAction("Back_TopicActivity_other");
					sendBroadcast(intent);
				}
				
			}else if(key.equals("searchin")){
				Intent intent = new Intent();
				intent.setAction("Back_SearchinActivity");
				sendBroadcast(intent);
			}
			
			// Back is consumed; every other key goes to the system.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("---返回时是不是pase了呢---", "---返回时是pase了---");
	}
	
	/**
	 * Converts a drawable into a bitmap of its intrinsic size. A drawable that is not opaque gets
	 * ARGB_8888 to keep alpha, and an opaque one gets the smaller RGB_565. Bitmap.createBitmap
	 * throws when the width or height is not positive, so the drawable must have an intrinsic
	 * size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		 Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		 Canvas canvas = new Canvas( bitmap);
		 drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		 drawable.draw( canvas);
		 return bitmap;
		}
	
	/**
	 * Rotates bm by rotate degrees through Bitmap.createBitmap with a matrix and filtering, and
	 * returns the new bitmap. The result takes the rotated bounds, so a 100x50 bitmap rotated by
	 * 90 comes back 50x100.
	 */
	public Bitmap setRotation(int rotate,Bitmap bm){
    	 
    	 Canvas canvas = new Canvas();
    	 
    	 Matrix matrix = new Matrix();  
    	    matrix.setRotate(rotate);
    	    System.out.println("555555555555555555555555555555555555555555555555555555555555"+rotate);
    	    System.out.println("444455555555555555555555555555555555555555555555555555555555"+bm);
    	   Bitmap rotaBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    	   System.out.println("3333555555555555555555555555555555555555555555555555555555555"+rotaBitmap);
    	   
    		canvas.drawBitmap(rotaBitmap, matrix, null);
			
    	   return rotaBitmap;
    	   
     }
	
}
