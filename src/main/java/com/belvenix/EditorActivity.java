/*
 * A tabbed screen with three tabs, each running Editor123 with a different "editor_no", switched
 * by a radio group. Each radio choice sets UGCApplication.MARK to 21, 22 or 23. onPause saves MARK
 * into CACHE_MARK_EDITOR and onResume restores it, so other screens that read MARK, such as
 * EditorShenheActivity, see this screen's tab. Back asks for confirmation and then broadcasts
 * "KillAllActivity" to close every activity that listens for it.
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
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belvenix.data.UGCApplication;

public class EditorActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String tag = "EditorActivity";
	private RadioGroup mainTab;
	private TabHost mTabhost;
	private Intent intent1;
	private Intent intent3;
	private Intent intent4;
	private Intent intent2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		mainTab = (RadioGroup) findViewById(R.id.editor_radioGroup);
		mainTab.setOnCheckedChangeListener(this);
		// The intents must exist before the tabs that use them are created. The radio button is
		// checked after the tabs exist, because checking it calls onCheckedChanged, which switches
		// tabs by tag and sets MARK to 21.
		prepareIntent();
		createTabSpec();
		RadioButton radio = (RadioButton) findViewById(R.id.editor_radio1);
		radio.setChecked(true);
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the MARK of 21 set by the initial radio check is
		// replaced by the saved CACHE_MARK_EDITOR value.
		UGCApplication.MARK=UGCApplication.CACHE_MARK_EDITOR;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UGCApplication.CACHE_MARK_EDITOR=UGCApplication.MARK;
	}
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private void prepareIntent() {
		// The three tabs pass editor_no 1, 3 and 4 to Editor123.
		intent1 = new Intent(this, Editor123.class);
		intent1.putExtra("editor_no", 1);
		intent3 = new Intent(this, Editor123.class);
		intent3.putExtra("editor_no", 3);
		intent4 = new Intent(this, Editor123.class);
		intent4.putExtra("editor_no", 4);
	}

	private void createTabSpec() {
		mTabhost = this.getTabHost();
		// These tab tags must match the tags used in onCheckedChanged.
		mTabhost.addTab(mTabhost.newTabSpec("TAG_SHOUCANG").setIndicator("tab" + 0).setContent(intent1));// 收藏
		mTabhost.addTab(mTabhost.newTabSpec("TAG_CAIYONG").setIndicator("tab" + 2).setContent(intent3));// 采用
		mTabhost.addTab(mTabhost.newTabSpec("TAG_FABU").setIndicator("tab" + 3).setContent(intent4));// 发布
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.editor_radio1:
			mTabhost.setCurrentTabByTag("TAG_SHOUCANG");
            UGCApplication.MARK  = 21;
			break;
		case R.id.editor_radio3:
			mTabhost.setCurrentTabByTag("TAG_CAIYONG");
			UGCApplication.MARK  = 22;
			break;
		case R.id.editor_radio4:
			mTabhost.setCurrentTabByTag("TAG_FABU");
			UGCApplication.MARK  = 23;
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so no key reaches the default handling. Back only opens the
		// dialog, and "取消" just closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
				new AlertDialog.Builder(this).setMessage("确定要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 sendBroadcast(new Intent("KillAllActivity"));//通知所有的activity关闭
					}
				}).setNegativeButton("取消", null).show();
		}
		return true;
	}
	
}
