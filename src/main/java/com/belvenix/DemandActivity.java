/*
 * Shows the video types read from the server in a grid, with a progress bar until the first read
 * finishes. The read runs on a background thread that writes list and posts message 1; the handler
 * then hides the progress bar, shows the grid and hands list to the adapter. Tapping a cell puts
 * the chosen type in a static Bundle that other activities read through getBundle, and announces
 * the choice with a broadcast. Back asks for confirmation and then broadcasts "KillAllActivity",
 * which this activity also listens for.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belvenix.data.UGCApplication;
import com.vallemex.model.Types;
import com.vallemex.service.DemandTypeListAdapter;
import com.vallemex.xml.DemandTypeXMLReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DemandActivity extends Activity implements AdapterView.OnItemClickListener {

	private final String tag = "DemandActivity";
	private String path_type;
	private DemandTypeListAdapter adapter;
	public List<Types> list;
	private ProgressBar demand_progressbar ;
	private GridView gridView;
	/**
	 * Static, so the selection outlives this instance and is shared with callers of getBundle
	 * until onDestroy clears it or setBundle replaces it.
	 */
	private static Bundle bundle;
	private Button dianbo_refresh;
	/**
	 * Passed to the adapter only when the grid is rebuilt by refresh.
	 */
	private boolean screen = false;
	
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand);

		createprogressbar();
		createGridview();
		getData();
		
		dianbo_refresh = (Button)findViewById(R.id.dianbo_refresh);
		dianbo_refresh.setOnClickListener(refreshListener);
		
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	
	private void createprogressbar() {
		demand_progressbar = (ProgressBar)findViewById(R.id.demand_progressbar);
		demand_progressbar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Empties the grid with a new list and adapter, then reloads; the progress bar is not shown
	 * again, so the empty grid stays visible until the read finishes.
	 */
	View.OnClickListener refreshListener = new View.OnClickListener() {
		public void onClick(View v) {
			list = new ArrayList<Types>();
			adapter = new DemandTypeListAdapter(list,screen,DemandActivity.this);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			getData();
		}
	};

	private void createGridview() {
		gridView = (GridView)findViewById(R.id.demand_gridview);
		// Stays hidden until the handler receives the first message.
		gridView.setVisibility(View.GONE);
		if(list == null){
			list = new ArrayList<Types>();
		}
		adapter = new DemandTypeListAdapter(list,this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void getData() {
		Thread thread = new Thread() {
			public void run() {
				path_type = "http://sns.videoportal.example/client/api.php?action=video_type&prod_type=android";
				Log.i(tag,"---demand-gridview---"+path_type);
				try {
					URL url = new URL(path_type);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					// list is assigned on the worker thread and read by the handler after message
					// 1; the reader gets the current list as its first argument.
					list = DemandTypeXMLReader.getTypeList(list, path_type);
					Log.i(tag,"---List--in-"+list.toString());
					Log.e(tag, "读取完毕");
					Message msg2 = handler.obtainMessage(1);
					handler.sendMessage(msg2);
				} catch (MalformedURLException e) {
					// Failures are logged and message 1 is sent, so the progress bar goes and
					// the grid shows what was read.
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy 之后到达的消息丢弃
			if (adapter == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					demand_progressbar.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					adapter.setTypes(list);
					adapter.setCount(list.size());
					adapter.notifyDataSetChanged();
					break;

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A new Bundle is made on every tap, so the static field holds only the latest choice,
		// marked with flag "DemandActivity".
		bundle = new Bundle();
		bundle.putString("flag", "DemandActivity");
		// Types goes in as a Serializable under "com.vallemex.ser". The broadcast then tells the
		// receiver to read it through getBundle.
		bundle.putSerializable("com.vallemex.ser", list.get(position));
		Log.e(tag, "---深圳Or珠海---;position:"+UGCApplication.getDianbogallery()+";"+position);
		sendBroadcast(new Intent("DemandActivity_TopicActivity"));  
	}
	public static void setBundle(Bundle bundle) {
		DemandActivity.bundle = bundle;
	}
	public static Bundle getBundle() {
		return bundle;
	}
	/**
	 * Back returns true; other keys reach default handling. Confirming Back sends
	 * "KillAllActivity", which finishes every activity registered for it, including this one.
	 */
	@Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
    	if(keyCode==KeyEvent.KEYCODE_BACK) {
        	new AlertDialog.Builder(this).setMessage("确定要退出吗?")
             	.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendBroadcast(new Intent("KillAllActivity"));  
				}
	        	}).setNegativeButton("取消", null).show(); 
	        return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
		// With adapter null the handler drops any message that arrives late; clearing bundle
		// removes the shared selection.
		list = null;
		adapter = null;
		bundle = null;
	}
}
