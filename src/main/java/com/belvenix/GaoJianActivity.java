/*
 * Hosts five tab pages in a TabHost, switched through a radio group; three tabs open Gaojian145
 * with gaojian_no 1, 2 or 3. Each radio selection stores a number from 11 to 15 in
 * UGCApplication.MARK, which onPause copies to CACHE_MARK_GAOJIAN and onResume puts back. The back
 * key asks for confirmation and then broadcasts KillAllActivity, which this activity and GaoJian2
 * answer by finishing.
 */
package com.belvenix;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belvenix.data.UGCApplication;

/**
 * 本类描述详情界面，包括全部、已审核、待审核等显示
 */
public class GaoJianActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mainTab;
	private TabHost mTabhost;
	private Intent intent1;
	private Intent intent2;;
	private Intent intent3;
	private Intent intent4;
	private Intent intent5;
	private Button reloadbtn;
	private static final String tag = "GaoJianActivity";
	
	/*
	 * 收到KillAllActivity广播时关闭界面
	 * */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置为无标题
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.gaojian_main);

		mainTab = (RadioGroup) findViewById(R.id.gaojian_radioGroup);
		mainTab.setOnCheckedChangeListener(this);
		// The intents are built before createTabSpec, because each tab takes its content from one
		// of them.
		prepareIntent();
		createTabSpec();

		// 首先显示所有稿件
		RadioButton radio0 = (RadioButton) findViewById(R.id.gaojian_radio1);
		// Checking the first radio button after the tabs exist fires onCheckedChanged, which opens
		// the first tab and sets MARK to 11.
		radio0.setChecked(true);
		// 注册一个广播，用于捕获KillAllActivity动作的广播
		registerReceiver(KillAllActivity, new IntentFilter(
				"KillAllActivity"));
	}

	/**
	 * 恢复之前保存的选中标记
	 */
	protected void onResume() {
		super.onResume();
		// Puts back the mark saved in onPause, since other screens may have changed MARK in the
		// meantime.
		UGCApplication.MARK = UGCApplication.CACHE_MARK_GAOJIAN;
	}

	/**
	 * 暂停前保存信息
	 */
	protected void onPause() {
		super.onPause();
		UGCApplication.CACHE_MARK_GAOJIAN = UGCApplication.MARK;
	}

	private void prepareIntent() {
		intent1 = new Intent(this, Gaojian145.class);
		intent1.putExtra("gaojian_no", 1);
		intent2 = new Intent(this, Gaojian2_pre.class);
		intent3 = new Intent(this, Gaojian3.class);
		intent3.putExtra("mode", 1);
		intent4 = new Intent(this, Gaojian145.class);
		intent4.putExtra("gaojian_no", 2);
		intent5 = new Intent(this, Gaojian145.class);
		intent5.putExtra("gaojian_no", 3);
	}

	/**
	 * The tab tags must match the ones onCheckedChanged passes to setCurrentTabByTag.
	 */
	private void createTabSpec() {
		mTabhost = getTabHost();
		mTabhost.addTab(mTabhost.newTabSpec("TAG_SUOYOUGAOJIAN")
				.setIndicator("tab0").setContent(intent1));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_JIZHEZHAN")
				.setIndicator("tab1").setContent(intent2));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_FENLEI").setIndicator("tab2")
				.setContent(intent3));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_YISHENHE")
				.setIndicator("tab3").setContent(intent4));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_WEISHENHE")
				.setIndicator("tab4").setContent(intent5));

	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button maps to one tab tag and one mark, from 11 for the first to 15 for the
		// fifth.
		switch (checkedId) {
		case R.id.gaojian_radio1:
			mTabhost.setCurrentTabByTag("TAG_SUOYOUGAOJIAN");
			UGCApplication.MARK = 11;

			break;
		case R.id.gaojian_radio2:
			mTabhost.setCurrentTabByTag("TAG_JIZHEZHAN");
			UGCApplication.MARK = 12;
			break;
		case R.id.gaojian_radio3:
			mTabhost.setCurrentTabByTag("TAG_FENLEI");
			UGCApplication.MARK = 13;
			break;
		case R.id.gaojian_radio4:
			mTabhost.setCurrentTabByTag("TAG_YISHENHE");
			UGCApplication.MARK = 14;
			break;
		case R.id.gaojian_radio5:
			mTabhost.setCurrentTabByTag("TAG_WEISHENHE");
			UGCApplication.MARK = 15;
			break;
		}
		Log.i(tag, "mark" + UGCApplication.MARK);

	}
	
	// 按返回键时提示是否退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

									// The activity registered its own KillAllActivity receiver in
									// onCreate, so this broadcast finishes it along with the other
									// registered screens.
									GaoJianActivity.this
											.sendBroadcast(new Intent(
													"KillAllActivity"));

								}
							}).setNegativeButton("取消", null).show();
		}
		/* 拦截所有按键事件 */
		return true;
	}
}
