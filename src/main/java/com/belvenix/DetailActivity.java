/*
 * Shows one Article, taken from the intent extra "com.lonnov.ser", as title, intro, author, time
 * and category fields above a Gallery of its media, and in edit mode lets the user save changes.
 * onCreate reads the user from UGCApplication, stores the article in a static field readable
 * through getArticle, then createButton binds and fills the views. A gallery click sends a Photo
 * to ImageViewActivity and hands a Video or Audio link to any app that handles ACTION_VIEW. When
 * the boolean extra "bianji" is true, tapping the category opens Gaojian3, whose result replaces
 * cat_id, and saveListener sends the edited title, intro and cat_id through
 * PULLDocService.saveApi. A "KillAllActivity" broadcast finishes the screen.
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
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Photo;
import com.belvenix.model.User;
import com.belvenix.model.Video;
import com.belvenix.service.DetailGalleryAdapter;
import com.belvenix.xml.PULLDocService;

public class DetailActivity extends Activity   {
	/**
	 * Request code for the Gaojian3 category picker; onActivityResult only accepts a reply
	 * carrying this code.
	 */
	protected static final int CODE_STYLE = 0;
	/**
	 * Passed as the action argument of PULLDocService.userActionApi by fagaoListener.
	 */
	protected static final int ACTION_FAGAO = 5;
	/**
	 * Passed as the action argument of PULLDocService.userActionApi by shanchuListener.
	 */
	protected static final int ACTION_SHANCHU = 9;
	private TextView textView_detail;
	private TextView textView_detail_zhengwen;
	private EditText text_detail_title;
	private EditText text_detail_intro;
	private TextView text_detail_author;
	private TextView text_detail_add_time;
	private TextView text_detail_style;
	private DetailGalleryAdapter adapter;
	/**
	 * Static, so each new DetailActivity overwrites it in onCreate and getArticle returns the
	 * article of the most recently created instance.
	 */
	private static Article article ;
	private Button btn_detail_save;
	/**
	 * Starts as the article's own category, is replaced by the Gaojian3 result, and is sent by
	 * saveListener.
	 */
	private String cat_id="";
	private User user;
	private static final String tag = "DetailActivity";
	
	/**
	 * Registered in onCreate for the action "KillAllActivity"; any broadcast with that action
	 * finishes this screen.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver(){

	    @Override
	    public void onReceive(Context context, Intent intent){
	    	DetailActivity.this.finish();
	    }
	    
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.detail);
		user = (User)UGCApplication.get("user");
		// The caller must supply this Serializable extra, because the next line calls getCat_id on
		// it and would throw NullPointerException on null.
		article=(Article)getIntent().getSerializableExtra("com.lonnov.ser");
		cat_id=article.getCat_id();
		Log.i(tag, "详细article---------caocaocoao你妹caocoaooc---------="+article);
		// Must run before the "bianji" check below, since that branch uses text_detail_style,
		// btn_detail_save and the EditText fields that createButton assigns.
		createButton(article); 
		Gallery gallery =(Gallery)findViewById(R.id.detail_gallery);
		gallery.setSpacing(30);
		adapter=new DetailGalleryAdapter(DetailActivity.this, article);
		gallery.setAdapter(adapter);
		// With two or more items the second one (index 1) is preselected; with zero or one the
		// gallery keeps its default selection.
		if(gallery.getCount()>1){
			gallery.setSelection(1);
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
					intent.setClass(DetailActivity.this,ImageViewActivity.class);
					Bundle bundle = new Bundle();  
					// The whole article and the clicked position are passed, not just this photo.
					bundle.putSerializable("com.lonnov.ser",  article);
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
						new AlertDialog.Builder(DetailActivity.this).setMessage("此文件转码未完成").setPositiveButton("确定", null).setNegativeButton("取消", null).show();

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
						new AlertDialog.Builder(DetailActivity.this).setMessage("此文件转码未完成").setPositiveButton("确定", null).setNegativeButton("取消", null).show();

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
		// getBoolean returns false when "bianji" is absent, so only an explicit true enables
		// editing; otherwise the save button is hidden and both EditTexts are made non-focusable,
		// leaving them read-only.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("bianji")==true){
			text_detail_style.setOnClickListener(styleListener);
		}else{
			btn_detail_save.setVisibility(View.GONE);
			text_detail_title.setFocusable(false);
			text_detail_intro.setFocusable(false);
		}
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));

	}
	/**
	 * Returns the static article, which is null until some DetailActivity has run onCreate.
	 */
	public static Article getArticle(){
		return article;
	}
	/**
	 * Looks up every view into its field, then fills them from the article; file_type "4" shows
	 * the drafts intro and swaps textView_detail for textView_detail_zhengwen, while any other
	 * type shows the goods intro.
	 */
	private void createButton(Article article){
		textView_detail=(TextView)findViewById(R.id.textView_detail);
		textView_detail_zhengwen=(TextView)findViewById(R.id.textView_detail_zhengwen);
		text_detail_title=(EditText)findViewById(R.id.detail_title);
		text_detail_intro=(EditText)findViewById(R.id.detail_intro);
		text_detail_author=(TextView)findViewById(R.id.detail_author);
		text_detail_add_time=(TextView)findViewById(R.id.detail_add_time);
		text_detail_style=(TextView)findViewById(R.id.detail_style);
		btn_detail_save=(Button)findViewById(R.id.detail_edit_save);
		
		// Requires the "file_type" String extra, since equals is called on it.
		if(getIntent().getExtras().getString("file_type").equals("4")){
			text_detail_intro.setText(article.getDrafts_intro());
			textView_detail_zhengwen.setVisibility(View.VISIBLE);
			textView_detail.setVisibility(View.GONE);
		}else{
			text_detail_intro.setText(article.getGoods_intro());
		}
		
		btn_detail_save.setOnClickListener(saveListener);
		text_detail_title.setText(article.getGoods_name());
		text_detail_author.setText(article.getAuthor_name());
		text_detail_add_time.setText(article.getAdd_time());
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		// Only a display of exactly 480x800 gets the smaller date text size of 10.
		if (mDisplay.getWidth() == 480 && mDisplay.getHeight() == 800) {
			text_detail_add_time.setTextSize(10);
		}
		
		text_detail_style.setText(article.getCat_name());
	}
	/**
	 * Reports the article as ACTION_FAGAO for the current user; a returned state of 1 means
	 * success, any other value is shown as failure, and an exception is caught and shown as a
	 * toast.
	 */
	OnClickListener fagaoListener=new OnClickListener() {

		public void onClick(View v) {
			try {
				int state=PULLDocService.userActionApi("user_action", ACTION_FAGAO, article.getGoods_id(), user.getUser_id());
				if(state==1){
					Toast.makeText(DetailActivity.this, "发稿成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(DetailActivity.this, "发稿失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(DetailActivity.this, "发稿异常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same request and result handling as fagaoListener, but with ACTION_SHANCHU.
	 */
	OnClickListener shanchuListener=new OnClickListener() {

		public void onClick(View v) {
			try {
				int state=PULLDocService.userActionApi("user_action", ACTION_SHANCHU, article.getGoods_id(), user.getUser_id());
				if(state==1){
					Toast.makeText(DetailActivity.this, "发稿成功", Toast.LENGTH_LONG).show();

				}else{
					Toast.makeText(DetailActivity.this, "发稿失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(DetailActivity.this, "发稿异常", Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends the goods id, user id, the current text of the title and intro fields, and cat_id; on
	 * state 1 it also broadcasts an action built from "com.lonnov.boardcast." plus
	 * UGCApplication.MARK.
	 */
	OnClickListener saveListener=new OnClickListener() {

		public void onClick(View v) {
			try {
				int state=PULLDocService.saveApi(article.getGoods_id(), user.getUser_id(), text_detail_title.getText().toString(), text_detail_intro.getText().toString(), cat_id.toString());
				if(state==1){
					Toast.makeText(DetailActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					sendBroadcast(new Intent("com.lonnov.boardcast."+UGCApplication.MARK));
				}else{
					Toast.makeText(DetailActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(DetailActivity.this, "保存异常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Opens Gaojian3 with mode 0 and waits for its result under CODE_STYLE.
	 */
	OnClickListener styleListener = new OnClickListener() {

		public void onClick(View v) {
			Intent i=new Intent(DetailActivity.this, Gaojian3.class);
			i.putExtra("mode", 0);
			startActivityForResult(i, CODE_STYLE);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unrelated result leaves the label and cat_id unchanged; an accepted one
		// must carry "cat_name" and "cat_id" extras.
		if(requestCode==CODE_STYLE&&resultCode==RESULT_OK){
			text_detail_style.setText(data.getExtras().getString("cat_name"));
			cat_id=data.getExtras().getString("cat_id");
		}
	}
	/**
	 * Starts at -1 so the first selection that settles always differs from it.
	 */
	private int showingIndex = -1;
	private int toShowIndex = 0;
	// Only acts on a selection that is still current after TIME_OUT_DISPLAY ms.
	OnItemSelectedListener selectListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			// Records the newest selection; every selection starts its own checking thread.
			toShowIndex = position;
		    // Created inside the callback on the UI thread, so handleMessage runs on that thread
		    // even though the message comes from the worker.
		    Handler handler = new Handler() {
				private int menu_position;

				public void handleMessage(Message msg) {
				// Only a settled index that differs from the one already shown is recorded.
				if (showingIndex != toShowIndex) {
					showingIndex = toShowIndex;
					menu_position = position;
	
				}
			  }
		    };
		    Thread checkChange = new Thread() {
				public void run() {
					// Snapshot before sleeping: selecting 2 and then 3 within 300 ms makes the
					// first thread see 3 != 2 and post nothing, while the second thread posts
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
}
