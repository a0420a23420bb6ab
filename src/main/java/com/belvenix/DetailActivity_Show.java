/*
 * Shows one Article from the "com.lonnov.ser" extra in read-only labels above a Gallery filled by
 * Up_DetailGalleryAdapter, with a type icon chosen by the "file_type" extra. onCreate loads the
 * user and the article, sets up the gallery, calls createButton to fill the labels, and routes
 * gallery clicks: a Photo opens ImageViewActivity, while a Video or Audio link goes to
 * ACTION_VIEW. Each selection writes that item's length into up_length at once and runs a 300 ms
 * debounce on the index. The static article is reachable through getArticle until onDestroy clears
 * it and unregisters the "KillAllActivity" receiver.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Photo;
import com.belvenix.model.User;
import com.belvenix.model.Video;
import com.belvenix.service.Up_DetailGalleryAdapter;

public class DetailActivity_Show extends Activity   {
	protected static final int CODE_STYLE = 0;
	protected static final int ACTION_FAGAO = 5;
	protected static final int ACTION_SHANCHU = 9;
	/**
	 * Static: overwritten by each onCreate and set to null in onDestroy, so getArticle returns
	 * null after this screen is destroyed.
	 */
	private static Article article ;
	private User user;
	private LinearLayout btn_layout;
	private static final String tag = "DetailActivity_Show";
	private Gallery gallery;
	private Button btn_shanchu;
	private Button btn_baocun;
	private Button btn_detail_save;
	private Button btn_fagao;
	private TextView up_title;
	private TextView up_detail;
	private TextView up_journalist_name;
	private TextView up_add_time;
	private TextView up_length;
	private ImageView up_classify;
	private String classify ="";
	private Up_DetailGalleryAdapter adapter;
	/**
	 * Latest value from adapter.getListSize for the selected item; it is also copied into
	 * time_length_tobutton, which createButton reads.
	 */
	private String time_length="";
	private String time_length_tobutton="";
	private String cat_id;
	
	protected void onStop() {
		super.onStop();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(tag, "-----详细界面的返回键之后会Stop------onStop----");
		up_classify=null;
		// Clearing the static field makes getArticle return null from here on.
		article=null;
		user=null;
		adapter=null;
		Log.i(tag, "-----详细界面的返回键之后会Destroy------onDestroy----");
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(KillAllActivity);
	}
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver(){


	    @Override
	    public void onReceive(Context context, Intent intent){
	    	DetailActivity_Show.this.finish();
	    }
	    
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.detail_show);
		up_classify = (ImageView)findViewById(R.id.up_classify);
		user = (User)UGCApplication.get("user");
		// Requires a non-null extras Bundle holding "file_type" as a String; createButton and the
		// icon choice both compare against it.
		classify=(String)getIntent().getExtras().get("file_type");
		article=(Article)getIntent().getSerializableExtra("com.lonnov.ser");
		cat_id=article.getCat_id();
		
		gallery =(Gallery)findViewById(R.id.up_gallery);
		gallery.setFadingEdgeLength(0);
		gallery.setSpacing(10);
		adapter = new Up_DetailGalleryAdapter(DetailActivity_Show.this, article);
		gallery.setAdapter(adapter);
		// With two or more items the first one (index 0) is selected explicitly.
		if(gallery.getCount()>1){
			gallery.setSelection(0);  
		}
		// Runs after classify is read, because createButton compares classify with "4".
		createButton(article); 
		Log.i(tag, "---classify---"+classify);	
		// "1" to "4" pick the video, audio, photo and goods icons; any other value leaves the
		// ImageView's image unchanged.
		if(classify.equals("1")){
			up_classify.setImageResource(R.drawable.video);
		}else if (classify.equals("2")){
			up_classify.setImageResource(R.drawable.audio1);
		}else if (classify.equals("3")){
			up_classify.setImageResource(R.drawable.photo);
		}else if(classify.equals("4")){
			up_classify.setImageResource(R.drawable.goods);
		}
		Log.i(tag, "size="+gallery.getCount());
		gallery.setOnItemSelectedListener(selectListener);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Log.i(tag, "position:"+position);
				Intent intent=new Intent();
				// The clicked position is used directly as an index into adapter.getList().
				Object item=adapter.getList().get(position);
				if(item instanceof Photo){
					intent.setClass(DetailActivity_Show.this,ImageViewActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putSerializable("com.lonnov.ser",  article);
					Log.i(tag, "---article--detail--photo--"+String.valueOf(article));

					intent.putExtras(bundle);
					intent.putExtra("mode", 1);
					intent.putExtra("position", position);
					startActivity(intent);
					
				}else if(item instanceof Video){
					Video video=(Video)item;
					String path=video.getVedio_link();
					// A link of "-1" is treated as not yet playable, so an alert is shown and no
					// viewer is started.
					if(path.equals("-1")){
						new AlertDialog.Builder(DetailActivity_Show.this).setMessage("此文件转码未完成").setPositiveButton("确定", null).setNegativeButton("取消", null).show();

					}else{
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri mUri=Uri.parse(path);
						Log.i(tag, "uri="+mUri);
						intent.setDataAndType(mUri, "video/*");
						startActivity(intent);
					}
				}else if(item instanceof Audio){
					Audio audio=(Audio)item;
					String path=audio.getAudio_link();
					
					if(path.equals("-1")){
						new AlertDialog.Builder(DetailActivity_Show.this).setMessage("此文件转码未完成").setPositiveButton("确定", null).setNegativeButton("取消", null).show();

					}else{
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri mUri=Uri.parse(path);
						Log.i(tag, "uri="+mUri);
						intent.setDataAndType(mUri, "audio/*");
						startActivity(intent);
					}
				}
			}
		});
		// Refills the same labels from the article a second time, including up_length from
		// time_length_tobutton.
		createButton(article);
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));

	}
	public static Article getArticle(){
		return article;
	}
	
	/**
	 * Binds the label views and fills them; up_length shows time_length_tobutton, which stays
	 * empty until a selection has stored a value, and classify "4" shows the drafts intro instead
	 * of the goods intro.
	 */
	private void createButton(Article article){
		up_journalist_name=(TextView)findViewById(R.id.up_journalist_name);
		up_add_time=(TextView)findViewById(R.id.up_add_time);
		up_length=(TextView)findViewById(R.id.up_length);
		up_title=(TextView)findViewById(R.id.up_title);
		up_detail=(TextView)findViewById(R.id.up_detail);
		up_title.setOnClickListener(TitleListener);
		Log.i(tag, "55555555555"+time_length);
		up_length.setText(getTime_length_tobutton());
		up_title.setText(article.getGoods_name());
		if(classify.equals("4")){
			up_detail.setText(article.getDrafts_intro());
			Log.i(tag, "--article--"+article);
			Log.i(tag, "--Drafts_intro--"+article.getDrafts_intro());
		}else 
			up_detail.setText(article.getGoods_intro());
		
		up_journalist_name.setText(article.getAuthor_name());
		up_add_time.setText(article.getAdd_time());
	}
	/**
	 * Setting a click listener makes the title clickable, so taps on it are consumed by the title;
	 * the handler itself only logs.
	 */
	OnClickListener TitleListener = new OnClickListener(){
		public void onClick(View v) {
			Log.i(tag, "给title添加一个监听。让其点击的时候不会点击到gallery。");
			
		}

	};
	
	
	/**
	 * Starts at -1 so the first selection that settles always differs from it.
	 */
	private int showingIndex = -1;
	private int toShowIndex = 0;
	// Updates the length label at once; the index change is applied only if still current after TIME_OUT_DISPLAY ms.
	OnItemSelectedListener selectListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			toShowIndex = position;
		    Handler handler = new Handler() {
				private int menu_position;

				public void handleMessage(Message msg) {
				if (showingIndex != toShowIndex) {
					showingIndex = toShowIndex;
					menu_position = position;
	
				}
			  }
		    };
		    // Unlike the debounced index, the length label is updated on every selection without
		    // delay, and the setter stores the value for createButton.
		    time_length = adapter.getListSize(position);
		    setTime_length_tobutton(time_length);
		    Log.i(tag, "-----time_length-------"+time_length);
		    up_length.setText(time_length);

		    Thread checkChange = new Thread() {
				public void run() {
					// Snapshot before sleeping: selecting 1 and then 2 within 300 ms makes the
					// first thread see 2 != 1 and post nothing, while the second thread posts
					// once.
					int myIndex = toShowIndex;
					try {
						sleep(TIME_OUT_DISPLAY);
						if (myIndex == toShowIndex) {
					      handler.sendEmptyMessage(0);
					    }
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	    };
	    checkChange.start();
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
		
	};
	/**
	 * Debounce delay in milliseconds used by the selection threads.
	 */
	private static final int TIME_OUT_DISPLAY = 300;
	/**
	 * Returns the length stored by the last selection, or "" before any selection.
	 */
	public String getTime_length_tobutton() {
		return time_length_tobutton;
	}
	public void setTime_length_tobutton(String time_length_tobutton) {
		this.time_length_tobutton = time_length_tobutton;
	}
	
}
