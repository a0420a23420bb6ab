/*
 * Shows a list from ListAdapter chosen by the "upload_no" number passed in, and opens
 * UploadEditActivity in edit mode for a tapped row. When upload_no is 3, it also listens for a
 * broadcast, only while resumed, that starts UploadEditActivity with newDoc set to 1. The
 * adapter's note method runs on create and again on each resume. A KillAllActivity broadcast
 * finishes the screen.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvenix.data.DocService;
import com.belvenix.service.ListAdapter;
import com.belvenix.service.ListZuJian;

public class UploadListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListAdapter adapter;
	private static final String tag = "UploadListActivity";
	protected static final int TYPE_EDIT = 0;
	private DocService docService;
	private static final int CREATE_CAMERA = 1; // 新建草稿——拍照
	private static final int CREATE_TAKEPHOTO = 2;// 新建草稿—照片
	private static final int CREATE_GETVIDEO = 3;// 新建草稿—视频
	private static final int CREATE_GETIMAGE = 4;// 新建草稿—图片
	private BroadCastReceiver broadCastReceiver;
	private IntentFilter intentFilter;
	private IntentFilter intentFilter2;
	private int upload_no;

	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);
		Log.i(tag, "进来这个地方了么=====");
		ListView listview = (ListView) findViewById(R.id.upload_listview);
		docService = new DocService(this);
		// 当前点击的图标编号
		upload_no = getIntent().getExtras().getInt("upload_no");
		Log.i(tag, "upload_no=" + upload_no);
		System.out.println("11111111111111111111upload_no=" + upload_no);
		// 进入页面的动画
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_in_left);
		adapter = new ListAdapter(this, upload_no);
		Log.i(tag, "------=" + adapter);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// 判斷來自首页不同图标——拍声进行广播
		if (upload_no == 3)
			createBoard();
		if (adapter != null)
			adapter.note();
		 registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity")); 
	}

	// 注册接收声音草稿的广播
	private void createBoard() {
		broadCastReceiver = new BroadCastReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.lonnov.boardcast.20");
	}

	// 广播
	private class BroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(tag, "接收广播！");
			Intent intent2 = new Intent(UploadListActivity.this,
					UploadEditActivity.class);
			// newDoc is 1 here, while list taps pass TYPE_EDIT (0) together with a docid.
			intent2.putExtra("newDoc", 1);
			startActivity(intent2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (upload_no == 3) {
			registerReceiver(broadCastReceiver, intentFilter);
		}
		// note runs again on each resume, so it also runs when the user comes back from
		// UploadEditActivity.
		if (adapter != null)
			adapter.note();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (upload_no == 3) {
			unregisterReceiver(broadCastReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false passes every key on to the host tab screen UploadMain, whose Back asks
		// "确定要退出吗?". This branch only logs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			System.out.println("------back-------");
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent intent = new Intent(this, UploadEditActivity.class);
		// The docid comes from the adapter's data at the same position and is parsed as an
		// Integer, so its text must be a decimal number. The written text comes from the
		// ListZuJian stored in the row view's tag.
		String sdocid = this.adapter.getDocData().get(
				position).get("docid").toString();
		ListZuJian zl = (ListZuJian) view.getTag();
		String stringwriting = zl.infoView.getText().toString();
		Integer docid = Integer.valueOf(sdocid);
		intent.putExtra("newDoc", TYPE_EDIT);
		intent.putExtra("docid", docid);
		intent.putExtra("stringwriting", stringwriting);
		startActivity(intent);
	}
}
