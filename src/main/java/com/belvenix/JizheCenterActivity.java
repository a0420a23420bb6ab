/*
 * Hosts five tabs, each running JiZhe1234 with a jizhe_no from 1 to 5, and switches between them
 * with a RadioGroup. Checking a button selects its tab, stores a number from 31 to 35 in
 * UGCApplication.MARK and broadcasts "com.lonnov.boardcast.refresh_show". The first, second and
 * fourth buttons are also recoloured, green when chosen and white otherwise. MARK is saved to
 * CACHE_MARK_JIZHE on pause and restored from it on resume. Back asks for confirmation and then
 * broadcasts "KillAllActivity", which every activity in this package shown here finishes on.
 */
package com.belvenix;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belvenix.data.UGCApplication;

@SuppressWarnings("deprecation")
public class JizheCenterActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private static final String tag = "JizheCenterActivity";
	private TabHost mTabhost;
	private Intent intent1, intent2, intent3, intent4, intent5;
	private RadioGroup mainTab;
	private RadioButton jizhe_radio1, jizhe_radio2,  jizhe_radio4;
	private ColorStateList whiteColor;
	private ColorStateList greenColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.center_jizhe);
		mainTab = (RadioGroup) findViewById(R.id.jizhe_radioGroup);
		mainTab.setOnCheckedChangeListener(this);
		// prepareIntent must run first, because createTabSpec uses the five intents as tab
		// content.
		prepareIntent();
		createTabSpec();
		jizhe_radio1 = (RadioButton) findViewById(R.id.jizhe_radio1);
		jizhe_radio2 = (RadioButton) findViewById(R.id.jizhe_radio2);
		jizhe_radio4 = (RadioButton) findViewById(R.id.jizhe_radio4);
		// Checking fires onCheckedChanged through the listener set above, which recolours the
		// three buttons, so they must be looked up first; it also selects the first tab, sets MARK
		// to 31 and broadcasts refresh_show.
		jizhe_radio1.setChecked(true);
		this.registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			JizheCenterActivity.this.finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		UGCApplication.setJustForHelp(true);
		UGCApplication.setWhereHelp(2);
		// onResume runs after onCreate, so the MARK of 31 set by the first check is replaced by
		// the value that onPause last cached.
		UGCApplication.MARK = UGCApplication.CACHE_MARK_JIZHE;
	}

	@Override
	protected void onPause() {
		super.onPause();
		UGCApplication.CACHE_MARK_JIZHE = UGCApplication.MARK;
	}

	private void prepareIntent() {
		intent1 = new Intent(this, JiZhe1234.class);
		intent1.putExtra("jizhe_no", 1);
		intent2 = new Intent(this, JiZhe1234.class);
		intent2.putExtra("jizhe_no", 2);
		intent3 = new Intent(this, JiZhe1234.class);
		intent3.putExtra("jizhe_no", 3);
		intent4 = new Intent(this, JiZhe1234.class);
		intent4.putExtra("jizhe_no", 4);
		intent5 = new Intent(this, JiZhe1234.class);
		intent5.putExtra("jizhe_no", 5);
	}

	private void createTabSpec() {
		mTabhost = getTabHost();
		mTabhost.addTab(mTabhost.newTabSpec("TAG_CAOGAO").setIndicator("tab0")
				.setContent(intent1));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_YIFAGAO").setIndicator("tab1")
				.setContent(intent2));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_CAIYONG").setIndicator("tab2")
				.setContent(intent3));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_SHOUCANG")
				.setIndicator("tab3").setContent(intent4));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_WEISHEN").setIndicator("tab4")
				.setContent(intent5));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		whiteColor = getResources().getColorStateList(R.color.white);
		greenColor = getResources().getColorStateList(R.color.lightgreen);
		switch (checkedId) {
		case R.id.jizhe_radio1:
			mTabhost.setCurrentTabByTag("TAG_CAOGAO");
			UGCApplication.MARK = 31;
			this.sendBroadcast(new Intent("com.lonnov.boardcast.refresh_show"));
			jizhe_radio1.setTextColor(greenColor);
			jizhe_radio2.setTextColor(whiteColor);
			jizhe_radio4.setTextColor(whiteColor);
			break;
		case R.id.jizhe_radio2:
			mTabhost.setCurrentTabByTag("TAG_YIFAGAO");
			UGCApplication.MARK = 32;
 			this.sendBroadcast(new Intent("com.lonnov.boardcast.refresh_show"));
			jizhe_radio2.setTextColor(greenColor);
			jizhe_radio1.setTextColor(whiteColor);
			jizhe_radio4.setTextColor(whiteColor);
			break;
		case R.id.jizhe_radio5:
			mTabhost.setCurrentTabByTag("TAG_WEISHEN");
			UGCApplication.MARK = 35;
 			this.sendBroadcast(new Intent("com.lonnov.boardcast.refresh_show"));
			break;
		case R.id.jizhe_radio3:
			mTabhost.setCurrentTabByTag("TAG_CAIYONG");
			UGCApplication.MARK = 33;
 			this.sendBroadcast(new Intent("com.lonnov.boardcast.refresh_show"));
			break;
		case R.id.jizhe_radio4:
			mTabhost.setCurrentTabByTag("TAG_SHOUCANG");
			UGCApplication.MARK = 34;
			// Only the fourth button sets this flag.
			UGCApplication.setShouchanggao(1);
 			this.sendBroadcast(new Intent("com.lonnov.boardcast.refresh_show"));
			jizhe_radio4.setTextColor(greenColor);
			jizhe_radio2.setTextColor(whiteColor);
			jizhe_radio1.setTextColor(whiteColor);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确定要退出吗?").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Every activity here that registered for "KillAllActivity", this one
							// included, finishes on this broadcast.
							JizheCenterActivity.this.sendBroadcast(new Intent("KillAllActivity"));
						}
					}).setNegativeButton("取消", null).show();
		}
		// Returning true for every key code consumes it, so Back does not finish the activity by
		// itself; it ends only through the broadcast sent after confirming.
		return true;
	}
}
