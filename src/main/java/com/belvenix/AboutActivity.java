/*
 * Fetches the about text off the main thread and shows it. getData starts a worker that reads the
 * list through XMLReader and posts it to handler, whose handleMessage runs on the UI thread and
 * writes the joined messages into about_text. The activity also listens for the KillAllActivity
 * broadcast, so one confirmed Back press can close it along with the rest. It registers for that
 * broadcast in onCreate and unregisters in onDestroy.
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
import android.widget.TextView;

import com.vallemex.common.Constance;
import com.vallemex.model.About;
import com.vallemex.xml.XMLReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于 tab: shows the about text the server returns, one ret_msg per line.
 */
public class AboutActivity extends Activity {

	private final String tag = "AboutActivity";
	private TextView about_text;
	private List<About> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		about_text = (TextView) findViewById(R.id.about_text);
		// The request runs on its own thread, so onCreate returns and the layout shows before the
		// text arrives.
		getData();
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	private void getData() {
		Thread thread = new Thread() {
			public void run() {
				String path_about = Constance.URL + "about";
				Log.i(tag, "---path_about---" + path_about);
				try {
					List<About> about = XMLReader.getAboutList(new ArrayList<About>(), path_about);
					Log.i(tag, "---List---" + about.toString());
					// On a failure nothing is sent and the text stays as the layout has it.
					handler.sendMessage(handler.obtainMessage(1, about));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Created with the activity on the UI thread, so its messages are handled there and may touch
	 * about_text; what 1 carries the List<About> from getData.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list = (List<About>) msg.obj;
				StringBuilder text = new StringBuilder();
				for (About about : list) {
					// The separator goes only between entries, so three messages give three lines
					// with no trailing newline, and an empty list clears the text.
					if (text.length() > 0) {
						text.append("\n");
					}
					text.append(about.getRet_msg());
				}
				about_text.setText(text.toString());
				break;
			}
		}
	};

	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AboutActivity.this.finish();
		}
	};

	/**
	 * Every key is consumed. Confirming Back sends KillAllActivity, which finishes every activity
	 * registered for it, this one included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确定要退出吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendBroadcast(new Intent("KillAllActivity"));
						}
					}).setNegativeButton("取消", null).show();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate, so the receiver lives exactly as long as
		// the activity.
		unregisterReceiver(KillAllActivity);
		list = null;
	}
}
