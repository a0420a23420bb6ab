/*
 * Shows a grid of live TV entries that a background thread reads from a network XML feed, with a
 * progress bar until the data arrives. The thread stores its result in list and posts message 1,
 * and the UI-thread handler then swaps the progress bar for the grid and gives the list to the
 * adapter. Clicking an entry puts that Tv in a static Bundle and broadcasts
 * "LiveActivity_LiveChannelActivity", and LiveChannelActivity reads the Tv back through getBundle.
 * Back asks for confirmation and then broadcasts "KillAllActivity", which finishes every activity
 * registered for it, this one included.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.vallemex.model.Tv;
import com.vallemex.service.TvListAdapter;
import com.vallemex.xml.TVXMLReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends Activity implements AdapterView.OnItemClickListener {
	
	
	private final String tag = "LiveActivity";
	
	
	private TvListAdapter adapter;//适配器对象
	public List<Tv> list;//存放Tv对象的集合
	private GridView gridView;
	private String path_tv;
	/**
	 * Static, so LiveChannelActivity can read it through getBundle. Each click replaces it and
	 * onDestroy clears it.
	 */
	private static Bundle bundle;
	private ProgressBar live_progressbar;
	private Button live_refresh;
	/**
	 * Read when each TvListAdapter is built, so it must be set before createGridview and before
	 * any refresh.
	 */
	private boolean screen = false;//true为800X1280
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		// This runs before createGridview because the adapter takes screen when it is constructed.
		getDisplay_2();
		Log.i(tag, "this_is_activity_lifetime===========onCreate========================");
		// The progress bar is shown and the grid is hidden here, and they stay that way until the
		// handler receives message 1.
		createprogressbar();
		createGridview();//创建gridview
		getData();//获取网络数据,解析xml
		refreash();
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));//注册广播接收
	}
	
	//获取屏幕分辩率
	public void getDisplay_2() { 
		Display display = getWindowManager().getDefaultDisplay(); 
		//取得窗口属性
		int width = display.getWidth();
		int height = display.getHeight();
		
		// The match is exact and depends on orientation: 800 by 1280 gives true, and 1280 by 800
		// gives false.
		if(width == 800&&height == 1280){
			screen = true;
		}else{
			screen = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(tag, "this_is_activity_lifetime===========onResume========================");	
	}
	
	private void refreash(){
		live_refresh = (Button)findViewById(R.id.live_refresh);
		live_refresh.setOnClickListener(refreshListener);
	}
	
	View.OnClickListener refreshListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// 刷新操作
			list = new ArrayList<Tv>();
			// Building a fresh list and adapter empties the grid before the reload, and getData
			// then passes this new list to the reader.
			adapter = new TvListAdapter(list,screen,LiveActivity.this);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			getData();//获取网络数据,解析xml
		}
		
	};
	
	private void createprogressbar(){
		live_progressbar = (ProgressBar)findViewById(R.id.live_progressbar);
		live_progressbar.setVisibility(View.VISIBLE);
	}
	//创建gridview
	private void createGridview(){
		gridView = (GridView)findViewById(R.id.live_gridview);
		gridView.setVisibility(View.GONE);
		
		// Keeps a list that is already assigned, and otherwise starts empty so the adapter never
		// gets null.
		if(list==null){
			list = new ArrayList<Tv>();
		}
		
		adapter = new TvListAdapter(list,screen,this);//创建适配器
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		
	}

	//通过线程获取数据
	private void getData() {
		Thread thread = new Thread(){
			public void run(){
				path_tv = "http://api.example/api/tv_live_api.php?action=tv_live&prod_type=android";
				Log.i(tag, "---path_keyword---"+path_tv);
				try {
					URL url = new URL(path_tv);
					HttpURLConnection conn=(HttpURLConnection)url.openConnection();
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					
					// The reader's return value replaces the field. The handler reads the field
					// later on the UI thread, so the new list is seen only after message 1.
					list = TVXMLReader.getTvList(list,path_tv);
					
					Log.i(tag, "---List--in-"+list.toString());
					Log.e(tag, "读取完毕");
					// Message 1 is the only signal sent. On an exception it is sent too, so the
					// progress bar goes and the grid shows what was read.
					Message msg2=handler.obtainMessage(1);
					handler.sendMessage(msg2);
					
					
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
	}
	
	
	Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		// onDestroy 之后到达的消息丢弃
    		if (adapter == null) {
    			return;
    		}
    		switch (msg.what) {
			
    		case 1:
    			
    			// Hides the progress bar, shows the grid, and hands the adapter the current list
    			// and its size. The count is set separately from the items.
    			live_progressbar.setVisibility(View.GONE);
    			gridView.setVisibility(View.VISIBLE);
    			adapter.setTv(list);   
				adapter.setCount(list.size());
    			
    			adapter.notifyDataSetChanged();
    			
				break;
			}
			
    		
    	}
    };
    
    //存放页面跳向LiveChannelActivity页面的参数
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
			// A new Bundle is made on every click, so getBundle always returns the last clicked
			// Tv. The broadcast itself carries no extras.
			bundle = new Bundle();
    		bundle.putString("flag", "LiveActivity");
    		bundle.putSerializable("com.vallemex.ser", list.get(position));
    		Log.e(tag, "---深圳Or珠海---"+list.get(position).toString());
    		sendBroadcast(new Intent("LiveActivity_LiveChannelActivity"));
	}
	//返回bundle数组
	public static Bundle getBundle(){
		return bundle;
	}
	
	//广播，关闭所有activity
	BroadcastReceiver KillAllActivity = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// LiveChannelActivity registers for the same action, so one broadcast finishes both
			// activities.
			LiveActivity.this.finish();
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			new AlertDialog.Builder(this).setMessage("确定要退出吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    
         
                        public void onClick(DialogInterface dialog, int which)
                                // 确定按钮的响应事件

                        {           
                    		// Reaches every registered KillAllActivity receiver, including this
                    		// activity's own.
                    		sendBroadcast(new Intent("KillAllActivity"));
                        }
                    }).setNegativeButton("取消", null)//添加返回按钮
                    .show();//在按键响应事件中显示此对话框
			// Back is reported as handled, so it never finishes this activity directly.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(tag, "this_is_activity_lifetime===========onPause========================");	
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(tag, "this_is_activity_lifetime===========onStop========================");	
	}
	//Activity销毁时回收内存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver must be unregistered here because it was registered in onCreate.
		unregisterReceiver(KillAllActivity);
		gridView = null;
		list = null;
		adapter = null;
		// Clearing the static bundle means that a later getIntData in LiveChannelActivity sees
		// null and keeps its earlier tv values.
		bundle = null;
		Log.i(tag, "this_is_activity_lifetime===========onDestroy========================");	
	}
	
	
	
}
