/*
 * Hosts three child screens in a TabHost, switched by a RadioGroup instead of the tab indicators,
 * and restores the last chosen tab from Constance at start. On creation it shows a logo picked by
 * LoginActivity.model from external storage, falling back to a bundled drawable. The reload button
 * sends a broadcast whose action depends on UGCApplication.MARK, which the first two tabs set.
 * Pressing back asks for confirmation, then broadcasts "KillAllActivity", which this activity's
 * own receiver answers by finishing. onCreate must build the intents, then the tabs, then find the
 * button, before any radio is checked, because checking one runs onCheckedChanged, which uses
 * mTabhost and btn.
 */
package com.belvenix;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.Constance;

import java.io.File;

/**
 * 编辑主菜单
 */
public class MainEditorActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	protected static final int TYPE_EDIT = 0x00;
	private TabHost mTabhost;
	private Button btn;
	private RadioButton radioButton0;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton22;
	private RadioGroup mainTab;

	private Intent intent1;
	private Intent intent2;
	private Intent intent3;
	private Intent intent4;

	private static final String tag = "MainEditorActivity";
	private String sdLogoPath = "";
	/**
	 * Last tab index read from Constance, expected to be 0, 1 or 2.
	 */
	private int mainbianji=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.main1);

		// Sent once each time this activity is created.
		Intent intent = new Intent("AddBianjiCount");
		sendBroadcast(intent);
		
		// 根据 model 选择 SD 卡上的标志图片
		litteLogo = (ImageView) findViewById(R.id.main1_init);
		// Base folder for the logos; for example model 2 gives <external
		// storage>/cutv/LOGO_s1979.png.
		String littelogo = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "cutv/";
		if (LoginActivity.model == 1) {
			sdLogoPath = littelogo + "LOGO_test.png";

		} else if (LoginActivity.model == 2) {
			sdLogoPath = littelogo + "LOGO_s1979.png";

		} else if (LoginActivity.model == 3) {
			sdLogoPath = littelogo + "LOGO_n21.png";

		} else if (LoginActivity.model == 4) {
			sdLogoPath = littelogo + "LOGO_cutv.png";

		}
		// The path stays empty when model is not 1 to 4, and decodeFile gives null when the file
		// is missing or cannot be decoded; both cases use the bundled small logo.
		if (!sdLogoPath.equals("")) {
			bitmap_logo = BitmapFactory.decodeFile(sdLogoPath);
			if (bitmap_logo != null) {
				litteLogo.setImageBitmap(bitmap_logo);
			} else {
				litteLogo.setImageResource(R.drawable.logo_small);
			}
		} else {
			litteLogo.setImageResource(R.drawable.logo_small);
		}
		
		// The listener is set before any radio is checked, so the restored selection also switches
		// the tab.
		mainTab = (RadioGroup) findViewById(R.id.radioGroup);
		mainTab.setOnCheckedChangeListener(this);

		prepareIntent();
		createTabSpec();

		// Must be assigned before whichRadioCheck, since the checked-change callback sets this
		// button's visibility.
		btn = (Button) findViewById(R.id.main_btn_reload);
		btn.setOnClickListener(refreshListener);

		radioButton0 = (RadioButton) findViewById(R.id.radio0);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton22 = (RadioButton) findViewById(R.id.radio22);
		whichRadioCheck();
		// 退出所有activity
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));

	}

	private ImageView litteLogo;
	private Bitmap bitmap_logo;
	
	/**
	 * Maps the stored index to radio0, radio1 or radio2, and any other value to radio0. The
	 * resulting callback writes the same index back through setMainbianji.
	 */
	private void whichRadioCheck() {
		mainbianji = Constance.getMainbianji();
		Log.e(tag, "-------------------mainbianji----------------------->="+mainbianji);
	   switch (mainbianji) {
	case 0:
		radioButton0.setChecked(true);
		break;
	case 1:
		radioButton1.setChecked(true);
		break;
	case 2:
		radioButton2.setChecked(true);
		break;	
	default:
		radioButton0.setChecked(true);
		break;
	}
	}
	
	private void prepareIntent() {
		intent1 = new Intent(this, GaoJianActivity.class);
		intent1.putExtra("gaojian_mode", true);
		intent2 = new Intent(this, EditorActivity.class);
		intent3 = new Intent(this, ConfigActivity.class);
	}

	/**
	 * Tabs are added in the order 0, 1, 2, matching the stored index, and their tags must equal
	 * those used in onCheckedChanged.
	 */
	private void createTabSpec() {
		mTabhost = getTabHost();

		mTabhost
				.addTab(mTabhost.newTabSpec("TAG_GAOJIAN").setIndicator("tab0")
						.setContent(intent1));
		mTabhost
				.addTab(mTabhost.newTabSpec("TAG_BIANJI").setIndicator("tab1")
						.setContent(intent2));
		mTabhost
				.addTab(mTabhost.newTabSpec("TAG_SHEZHI").setIndicator("tab2")
						.setContent(intent3));
	}

	/**
	 * radio0 sets MARK to 11 and radio1 to 21, which picks the reload broadcast. radio2 leaves
	 * MARK unchanged and hides reload.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			mTabhost.setCurrentTabByTag("TAG_GAOJIAN");
			UGCApplication.MARK = 11;
			btn.setVisibility(View.VISIBLE);
			Constance.setMainbianji(0);   //记录tab卡的选中状态
			break;
		case R.id.radio1:
			mTabhost.setCurrentTabByTag("TAG_BIANJI");
			UGCApplication.MARK = 21;
			btn.setVisibility(View.VISIBLE);
			Constance.setMainbianji(1);   //记录tab卡的选中状态
			break;
		case R.id.radio2:
			mTabhost.setCurrentTabByTag("TAG_SHEZHI");
			btn.setVisibility(View.INVISIBLE);
			Constance.setMainbianji(2);   //记录tab卡的选中状态
			break;
		// Opens MainActivity without changing the tab, MARK or the stored index.
		case R.id.radio22:
			intent4 = new Intent(this, MainActivity.class);
			startActivity(intent4);
			break;
		}
	}

	/**
	 * Returns true for every key, so all keys are consumed here; only back shows the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("MainEditorActivity", "onKeyDown: " + event.getKeyCode());
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("MainEditorActivity", "????????????????????????");
			new AlertDialog.Builder(this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 退出所有activity
									Intent intent = new Intent(
											"KillAllActivity");
									// Received by every registered KillAllActivity receiver,
									// including the one this activity registers in onCreate.
									sendBroadcast(intent);
								}
							}).setNegativeButton("取消", null).show();
		}
		return true;
	}

	/**
	 * 退出所有的Activity
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this activity whenever a "KillAllActivity" broadcast arrives.
			finish();
		}
	};

	/**
	 * 按当前标记发送刷新广播
	 */
	View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("MainEditorActivity", "发送广播");
			String path = null;
			// The action is "com.lonnov.boardcast." followed by MARK for 11 to 15 and 21 to 23;
			// for example, after picking radio1, MARK is 21 and the action is
			// "com.lonnov.boardcast.21". Any other MARK leaves path null.
			switch (UGCApplication.MARK) {
			case 11:
				path = "com.lonnov.boardcast.11";
				break;
			case 12:
				path = "com.lonnov.boardcast.12";
				break;
			case 13:
				path = "com.lonnov.boardcast.13";
				break;
			case 14:
				path = "com.lonnov.boardcast.14";
				break;
			case 15:
				path = "com.lonnov.boardcast.15";
				break;
			case 21:
				path = "com.lonnov.boardcast.21";
				break;
			case 22:
				path = "com.lonnov.boardcast.22";
				break;
			case 23:
				path = "com.lonnov.boardcast.23";
				break;
			default:
				break;
			}
			Log.i("MainEditorActivity", "mark=" + UGCApplication.MARK);
			Intent intent = new Intent(path);
			sendBroadcast(intent);
		}

	};

}
