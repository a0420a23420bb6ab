/*
 * Shows three child activities as tabs and lets a radio group, rather than the tab indicators,
 * pick among them. onCreate builds the intents, then the tabs, then wires the radio group, whose
 * first button is checked at start so the first tab shows with a green label. Pressing back asks
 * for confirmation and, on yes, sends a KillAllActivity broadcast; the receiver registered here
 * finishes this activity when it arrives.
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
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belvenix.data.UGCApplication;

public class HotActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener
{
	private static final String tag = "HotActivity";
	private TabHost mTabhost;
	private Intent intent1, intent2, intent3;
	private ColorStateList whiteColor, greenColor;
	private RadioGroup hot_group;
	private RadioButton radio1, radio2, radio3;
	private int jizhe = 0, bianji = 0, clickCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(tag, "---HotActivity------onCreate---");
		setContentView(R.layout.hot_main);

		// The intents must exist before createTabSpec, which hands them to setContent. The tabs
		// must exist before initView, whose setChecked call fires onCheckedChanged and switches
		// tabs through mTabhost.
		prepareIntent();
		createTabSpec();

		initView();
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));	// 结束所有activity监听广播
	}

	private void initView()
	{
		hot_group = (RadioGroup) findViewById(R.id.hot_main_Group);
		hot_group.setOnCheckedChangeListener(this);
		radio1 = (RadioButton) findViewById(R.id.hot_main_1);
		radio2 = (RadioButton) findViewById(R.id.hot_main_2);
		radio3 = (RadioButton) findViewById(R.id.hot_main_3);
		// This runs only after all three buttons are found, since the listener it triggers sets
		// the text colour of every button.
		radio1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		whiteColor = getResources().getColorStateList(R.color.white);
		greenColor = getResources().getColorStateList(R.color.lightgreen);

		// Each case selects the tab by the tag given in createTabSpec and paints only the chosen
		// button green. An id outside the three leaves both the tab and the colours unchanged.
		switch (checkedId)
		{
			case R.id.hot_main_1:
				mTabhost.setCurrentTabByTag("TAG_FIRST");
				radio1.setTextColor(greenColor);
				radio2.setTextColor(whiteColor);
				radio3.setTextColor(whiteColor);
				break;

			case R.id.hot_main_2:
				mTabhost.setCurrentTabByTag("TAG_SECOND");
				radio1.setTextColor(whiteColor);
				radio2.setTextColor(greenColor);
				radio3.setTextColor(whiteColor);
				break;

			case R.id.hot_main_3:
				mTabhost.setCurrentTabByTag("TAG_THIRD");
				radio1.setTextColor(whiteColor);
				radio2.setTextColor(whiteColor);
				radio3.setTextColor(greenColor);
				break;
		}
	}

	private void prepareIntent()
	{
		intent1 = new Intent(this, HotFirstActivity.class);
		intent2 = new Intent(this, HotSecondActivity.class);
		intent3 = new Intent(this, HotTopicActivity.class);
	}

	private void createTabSpec()
	{
		mTabhost = getTabHost();

		mTabhost.addTab(mTabhost.newTabSpec("TAG_FIRST").setIndicator("tab0").setContent(intent1));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_SECOND").setIndicator("tab1").setContent(intent2));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_THIRD").setIndicator("tab2").setContent(intent3));
	}

	// 捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setMessage("确定要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Every receiver registered for this action gets the broadcast, including the
					// one this activity registered in onCreate.
					sendBroadcast(new Intent("KillAllActivity"));
				}
			}).setNegativeButton("取消", null).show();
		}
		return true;
	}

	/**
	 * 广播接收者，接收kill广播来结束Activity
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context con, Intent intent)
		{
			finish();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();

		UGCApplication.setJustForHelp(true);
		UGCApplication.setWhereHelp(5);
	}
}
