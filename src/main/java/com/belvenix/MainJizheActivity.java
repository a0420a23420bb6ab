/*
 * Runs the reporter-side main screen as a TabActivity: a RadioGroup picks which hosted activity
 * the TabHost shows, and each pick also updates the title text, the visibility of the refresh and
 * create buttons, and the persisted tab index in Constance. Two tabs, radio1 and radio2, need a
 * login. Without one, a dialog can start LoginActivity, and onResume later reads flags from
 * UGCApplication to open the tab that was asked for. The static dialogCancel remembers the last
 * tab shown, so a cancelled login dialog or a plain resume re-checks that radio. Broadcast
 * receivers registered here toggle the two buttons, another finishes the activity, and the refresh
 * button sends a broadcast whose action depends on UGCApplication.MARK.
 */
package com.belvenix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.User;
import com.vallemex.common.Constance;

import java.io.File;

public class MainJizheActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Copied from UGCApplication on each onResume; whereHelp 1 opens TAG_SHANGCHUAN and 2 opens
	 * TAG_JIZHEZHONGXIN when justForHelp is set.
	 */
	private int whereHelp = 0;
	private boolean justForHelp = false;
	private static final String tag = "MainJizheActivity";
	private TabHost mTabhost;
	private RadioGroup mainTab;
	private Intent intent1;
	private Intent intent2;
	private Intent intent;
	private Intent intent3;
	private Intent intent4;
	private Intent intent5;
	private Intent intent6;
	private Bitmap bitmap_logo;
	private String phone;
	/**
	 * Stays empty unless LoginActivity.model is 1 to 4; an empty path makes onCreate use the
	 * bundled logo_small drawable.
	 */
	private String sdLogoPath="";
	private ImageView litteLogo;
	/**
	 * Persisted tab index, using the same numbering as dialogCancel: 0 is TAG_GAOJIAN, 1
	 * TAG_SHANGCHUAN, 2 TAG_JIZHEZHONGXIN, 3 TAG_SHEZHI and 4 TAG_HOTNEWS. The initial 4 is
	 * overwritten in whichRadioCheck.
	 */
	private int mainjizhe=4;

	private ShwoBtnReceiver showreceiver;
	private HideReceiver hidereceiver;
	private RefreshShowReceiver refresh_show;
	private RefreshHideReceiver refresh_hide;

	private Button btn_upload, btn_create;
	private RadioButton radioButton0;
	private RadioButton radioButton11;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButtonhotnews;
	/**
	 * Static, so it holds the title view of whichever instance ran onCreate last; every tab switch
	 * writes its title here.
	 */
	public static TextView textViewyoupai1;
	private boolean isLogin = false;

	private int whereLogin = 0;
	private boolean justForLogin = false;
	private User user;
	/**
	 * Index of the last tab actually shown, set in onCheckedChanged and after a login return.
	 * dialogCancel() uses it to re-check the matching radio.
	 */
	public static int dialogCancel = 0;
	private int hight;//屏幕的高
	private int dialogs;//点击哪个按钮需要登录
	protected static final int TYPE_EDIT = 0;

	private ImageView arrow_left;// 左箭头
	private ImageView arrow_right;// 右箭头
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Pixel offset of the visible right edge (scrollX + width), measured once scrolling stops. It
	 * starts at 0 until the first measurement.
	 */
	private int rightEdge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.main2);
		// Compared for exact equality with 1280 in controlarrows to choose which pair of arrow
		// thresholds applies.
		hight=getWindowManager().getDefaultDisplay().getHeight();
		//获取手机品牌信息
		getPhone();
		sendBroadcast(new Intent("AddJizheCount"));// 统计记者端本次运行总次数
		//左右箭头
		horizontalScrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollView_main2);
		// Updates the arrows only after a scroll settles, through the polling in touchListener.
		horizontalScrollView.setOnTouchListener(touchListener);
		 arrow_left = (ImageView) findViewById(R.id.arrow_left_main2);
		 arrow_right = (ImageView) findViewById(R.id.arrow_right_main2);
		 controlarrows();
		 //小LOGO
		litteLogo = (ImageView) findViewById(R.id.main2_init);

		// SDCard上的LOGO目录
		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "cutv/";
		// Picks the logo file name from LoginActivity.model. Any value outside 1 to 4 leaves
		// sdLogoPath empty.
		if (LoginActivity.model == 1) {
			sdLogoPath = path + "LOGO_test.png";
		} else if (LoginActivity.model == 2) {
			sdLogoPath = path + "LOGO_s1979.png";
		} else if (LoginActivity.model == 3) {
			sdLogoPath = path + "LOGO_n21.png";
		} else if (LoginActivity.model == 4) {
			sdLogoPath = path + "LOGO_cutv.png";
		}

		// 读取储存在SDCard上面的图片
		if (sdLogoPath != null && !sdLogoPath.equals("")) {
			// decodeFile yields null when the file is missing or cannot be decoded, which sends
			// control to the logo_small fallback.
			bitmap_logo = BitmapFactory.decodeFile(sdLogoPath);
			if (bitmap_logo != null) {
				litteLogo.setImageBitmap(bitmap_logo);
			} else {
				litteLogo.setImageResource(R.drawable.logo_small);
			}
		} else {

			litteLogo.setImageResource(R.drawable.logo_small);
		}
		mainTab = (RadioGroup) findViewById(R.id.radioGroup);
		mainTab.setOnCheckedChangeListener(this);
		// Must run before createTabSpec, because each tab's content is the Intent prepared here.
		prepareIntent();// 准备启动intent
		createTabSpec();// 创建Tab属性


		btn_upload = (Button) findViewById(R.id.main2_btn_reload);// 重新加载
		//设置刷新点击事件
		btn_upload.setOnClickListener(refreshListener);
		btn_create = (Button) findViewById(R.id.main2_btn_create);// 创建
		textViewyoupai1 = (TextView) findViewById(R.id.textviewyoupai1);
		btn_create.setOnClickListener(createhListener);
		// The radio buttons and the buttons above must be looked up before whichRadioCheck, since
		// its setChecked call fires onCheckedChanged, which uses all of them.
		radioButtonhotnews = (RadioButton) findViewById(R.id.radio_hotnews);
		radioButton0 = (RadioButton) findViewById(R.id.radio0);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton11 = (RadioButton) findViewById(R.id.radio11);
		// 开始显示哪一个RadioButton被选中
		whichRadioCheck();
		// 动态注册广播
		createBoard();
		// Registered for the whole lifetime and removed only in onDestroy, unlike the four
		// receivers from createBoard, which follow stop and restart.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	/**
	 * Stores Build.MODEL in phone; the value is only logged.
	 */
	private void getPhone() {
		// 获取品牌信息
		 phone = Build.MODEL;
		Log.i(tag, "this_phone_brand_is:" + phone);
	}

	// 根据滚动位置控制左右箭头的显示
	private void controlarrows() {
		Log.i(tag, "---yyyyyyyyyyy---"+String.valueOf(rightEdge));
		// Thresholds depend on screen height. On 1280: below 820 only the right arrow shows, above
		// 850 only the left, and in between both. Otherwise 490 and 640 apply the same way.
		// rightEdge starts at 0, so the first call hides the left arrow.
		if(hight==1280){
		if(rightEdge<820){
			arrow_left.setVisibility(View.GONE);
			arrow_right.setVisibility(View.VISIBLE);
		}else if(rightEdge>850){
			arrow_left.setVisibility(View.VISIBLE);
			arrow_right.setVisibility(View.GONE);
		}else{
			arrow_left.setVisibility(View.VISIBLE);
			arrow_right.setVisibility(View.VISIBLE);
		}
		}else{
			// Any height other than exactly 1280 uses these lower thresholds. For example, 1920 or
			// 800 both use 490 and 640.
			if(rightEdge<490){
				arrow_left.setVisibility(View.GONE);
				arrow_right.setVisibility(View.VISIBLE);
			}else if(rightEdge>640){
				arrow_left.setVisibility(View.VISIBLE);
				arrow_right.setVisibility(View.GONE);
			}else{
				arrow_left.setVisibility(View.VISIBLE);
				arrow_right.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * On finger release, polls the scroll offset every 5 ms until two reads match, then records
	 * rightEdge and refreshes the arrows. A fling keeps moving after ACTION_UP, so one read at
	 * release would be too early.
	 */
	OnTouchListener touchListener = new OnTouchListener() {

		// Holds the last horizontal scroll offset (getScrollX).
		private int lastX = 0;
		// Message code that marks these polling messages; handleMessage ignores any other what
		// value.
		private int touchEventId = -9983761;

		// 轮询滚动位置，直到滚动停止
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				if (msg.what == touchEventId) {
					// Equal offsets mean scrolling has stopped. For example, reads of 300 then 340
					// repost the poll, and 340 then 340 stop it. lastX carries over from the
					// previous gesture, so a release without scrolling stops on the first poll.
					if (lastX == scroller.getScrollX()) {
						handleStop(scroller);
					} else {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scroller), 5);
						lastX = scroller.getScrollX();
					}
				}
			}
		};

		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.sendMessageDelayed(
						handler.obtainMessage(touchEventId, v), 5);
			}
			// Returning false lets the HorizontalScrollView still receive the event and scroll
			// normally.
			return false;
		}

		private void handleStop(Object view) {
			// The cast holds because this listener is attached only to horizontalScrollView.
			HorizontalScrollView scroller = (HorizontalScrollView) view;
			System.out.println(scroller.getScrollY());
			System.out.println(scroller.getWidth());
			System.out.println(scroller.getScrollX()+scroller.getWidth());
			// Example: scrollX 400 and width 480 give 880. On a 1280-high screen that is above
			// 850, so only the left arrow stays visible.
			rightEdge=scroller.getScrollX()+scroller.getWidth();
			controlarrows();
		}
	};

	/**
	 * 现在显示的是哪个RadioButton被选中
	 */
	private void whichRadioCheck() {

		// Restores the saved index, and any unknown value falls back to radio0. setChecked fires
		// onCheckedChanged, so radio1 or radio2 still goes through the login check.
		mainjizhe=Constance.getMainjizhe();
		Log.e(tag, "---------------------mainjizhe--------------------->="+mainjizhe);
		switch (mainjizhe) {
		case 0:
			radioButton0.setChecked(true);
			break;
		case 4:
			radioButtonhotnews.setChecked(true);
			break;
		case 3:
			radioButton3.setChecked(true);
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

	/**
	 * Called from onCreate and again from onRestart, so each registration pairs with the
	 * unregisterReceiver calls in onStop.
	 */
	private void createBoard() {
		showreceiver = new ShwoBtnReceiver();
		registerReceiver(showreceiver, new IntentFilter(
				"com.lonnov.boardcast.show"));
		hidereceiver = new HideReceiver();
		registerReceiver(hidereceiver, new IntentFilter(
				"com.lonnov.boardcast.hide"));

		refresh_show = new RefreshShowReceiver();
		registerReceiver(refresh_show, new IntentFilter(
				"com.lonnov.boardcast.refresh_show"));
		refresh_hide = new RefreshHideReceiver();
		registerReceiver(refresh_hide, new IntentFilter(
				"com.lonnov.boardcast.refresh_hide"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Between onStop and onRestart these four receivers are gone, so show and hide broadcasts
		// sent then do not change the buttons.
		unregisterReceiver(showreceiver);
		unregisterReceiver(hidereceiver);
		unregisterReceiver(refresh_hide);
		unregisterReceiver(refresh_show);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		createBoard();
	}

	/**
	 * 准备启动Intent
	 */
	private void prepareIntent() {
		intent1 = new Intent(this, AllGaoJianActivity.class);//所有报料

		intent2 = new Intent(this, UploadMain.class);//上传中
		intent3 = new Intent(this, JizheCenterActivity.class);//记者中心
		intent4 = new Intent(this, ConfigActivity.class);//设置

		intent6 = new Intent(this, HotActivity.class);//报料热点


	}
	private void createTabSpec() {
		// The tab tags added here must match the strings passed to setCurrentTabByTag in
		// onCheckedChanged and onResume.
		mTabhost = this.getTabHost();
		mTabhost.addTab(mTabhost.newTabSpec("TAG_HOTNEWS").setIndicator("tab5")// 热点报料
				.setContent(intent6));

		mTabhost.addTab(mTabhost.newTabSpec("TAG_GAOJIAN").setIndicator("tab0")// 稿件列表
				.setContent(intent1));

		mTabhost.addTab(mTabhost.newTabSpec("TAG_SHANGCHUAN").setIndicator("tab1")// 上传中
				.setContent(intent2));

		mTabhost.addTab(mTabhost.newTabSpec("TAG_JIZHEZHONGXIN").setIndicator("tab2")// 记者中心
				.setContent(intent3));

		mTabhost.addTab(mTabhost.newTabSpec("TAG_SHEZHI").setIndicator("tab3")// 设置
				.setContent(intent4));

		mTabhost.addTab(mTabhost.newTabSpec("TAG_cutv").setIndicator("tab4")// 进入观众端
				.setContent(intent5));

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case switches the tab, sets the title, toggles the buttons, sets
		// UGCApplication.MARK (which refreshListener reads) and persists the index through
		// Constance.setMainjizhe.
		switch (checkedId) {
		case R.id.radio0:
			dialogCancel = 0;
			mTabhost.setCurrentTabByTag("TAG_GAOJIAN");
			btn_upload.setVisibility(View.VISIBLE);
			textViewyoupai1.setText("\u6240\u6709\u62a5\u6599");
			btn_create.setVisibility(View.GONE);
			// With MARK 11, the refresh button sends com.lonnov.boardcast.11.
			UGCApplication.MARK = 11;
			Constance.setMainjizhe(0);
			break;
		case R.id.radio11:
			// This radio opens MainActivity instead of switching tabs, so neither dialogCancel nor
			// the persisted index changes.
			intent5 = new Intent(this, MainActivity.class);
			startActivity(intent5);
			break;
		case R.id.radio1:
			// The logged-in branch is taken when isLOGIN_NO returns true.
			isLogin = UGCApplication.isLOGIN_NO();
			if (isLogin) {
				dialogCancel = 1;
				user = (User) UGCApplication.get("user");
				Log.i(tag, "===\u5df2\u7ecf\u767b\u5f55===" + user);
				mTabhost.setCurrentTabByTag("TAG_SHANGCHUAN");
				btn_create.setVisibility(View.GONE);
				textViewyoupai1.setText("\u6211\u8981\u62a5\u6599");
				btn_upload.setVisibility(View.GONE);
				// UPLOAD_MARK 3 sends the show broadcast and 1, 2 or 4 send hide. This activity's
				// own receivers handle them and change btn_create. Any other value leaves the
				// button as it is.
				switch (UGCApplication.UPLOAD_MARK) {
				case 1:
					sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
					break;
				case 2:
					sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
					break;
				case 3:
					sendBroadcast(new Intent("com.lonnov.boardcast.show"));
					break;
				case 4:
					sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
					break;
				default:
					break;
				}
				Constance.setMainjizhe(1);
			} else {
				// 启动登录
				detectionUser(1);
			}
			break;
		case R.id.radio2:
			isLogin = UGCApplication.isLOGIN_NO();
			if (isLogin) {
				dialogCancel = 2;
				user = (User) UGCApplication.get("user");
				Log.i(tag, "===\u5df2\u7ecf\u767b\u5f55===" + user);
				mTabhost.setCurrentTabByTag("TAG_JIZHEZHONGXIN");
				btn_upload.setVisibility(View.VISIBLE);
				textViewyoupai1.setText("\u6211\u7684\u4f18\u62cd");
				btn_create.setVisibility(View.GONE);
				UGCApplication.MARK = 31;
				Constance.setMainjizhe(2);
			} else {
				// dialogCancel is not updated here, so cancelling the login dialog returns to the
				// previously shown tab.
				detectionUser(2);
			}
			break;
		case R.id.radio3:
			dialogCancel = 3;
			mTabhost.setCurrentTabByTag("TAG_SHEZHI");
			textViewyoupai1.setText("\u8bbe\u7f6e");
			btn_upload.setVisibility(View.GONE);
			btn_create.setVisibility(View.GONE);
			Constance.setMainjizhe(3);
			break;
		case R.id.radio_hotnews:
			dialogCancel = 4;
			mTabhost.setCurrentTabByTag("TAG_HOTNEWS");
			btn_upload.setVisibility(View.VISIBLE);
			textViewyoupai1.setText("\u62a5\u6599\u70ed\u70b9");
			btn_create.setVisibility(View.GONE);

			UGCApplication.MARK = 11;
			Constance.setMainjizhe(4);
			break;

		default:
			break;
		}
	}

	/**
	 * 检测是否登陆和检测登陆成功后的执行添加任务
	 */
	private void detectionUser(final int whereLogin) {
		// The dialog appears only when no "user" object is stored in UGCApplication.
		user = (User) UGCApplication.get("user");
		if (user == null) {
			Log.i(tag, "===\u6ca1\u6709\u767b\u5f55\u767b\u5f55===");
			new AlertDialog.Builder(this)
					.setMessage("\u662f\u5426\u73b0\u5728\u767b\u5f55?")
					.setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 跳转到LoginActivity
									intent = new Intent(MainJizheActivity.this,
											LoginActivity.class);
									Bundle b = new Bundle();
									// Passes the requested tab (1 or 2) to LoginActivity. On
									// return, onResume reads UGCApplication.isJustForLogin and
									// getWhereLogin to open that tab.
									b.putInt("whereLogin", whereLogin);
									intent.putExtras(b);
									MainJizheActivity.this.startActivity(intent);
								}
							})
					.setNegativeButton("\u53d6\u6d88",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Log.i(tag, "---dialogCancel---"
											+ dialogCancel);
									// Re-checks the radio of the last shown tab. Example: on hot
									// news (4), tapping radio2 while logged out and then
									// cancelling checks radioButtonhotnews, which fires
									// onCheckedChanged and shows TAG_HOTNEWS again.
									dialogCancel(dialogCancel);
								}
							}).show();
		}
	}

	/**
	 * Maps a tab index back to its radio; any value outside 0 to 4 selects hot news.
	 */
	private void dialogCancel(int dialogCancel) {
		Log.i(tag, "---coming---" + dialogCancel);
		if (dialogCancel == 0) {
			radioButton0.setChecked(true);
		} else if (dialogCancel == 4) {
			radioButtonhotnews.setChecked(true);
		} else if (dialogCancel == 3) {
			radioButton3.setChecked(true);
		} else if (dialogCancel == 1) {
			radioButton1.setChecked(true);
		} else if (dialogCancel == 2) {
			radioButton2.setChecked(true);
		} else {
			radioButtonhotnews.setChecked(true);// 默认是报料热点
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flag pairs are re-read on every resume, so they act only once each, after being
		// cleared below.
		justForLogin = UGCApplication.isJustForLogin();
		whereLogin = UGCApplication.getWhereLogin();
		
		justForHelp = UGCApplication.isJustForHelp();
		whereHelp = UGCApplication.getWhereHelp();

		Log.i(tag, "---whereLogin---" + whereLogin);
		Log.i(tag, "---justForLogin---" + justForLogin);
		// After a login return, opens the requested tab directly without going through the radio
		// buttons. Then the flag is cleared so later resumes do not repeat it.
		if (justForLogin) {
			if (whereLogin == 2) {
				dialogCancel = 2;
				user = (User) UGCApplication.get("user");
				Log.i(tag, "===\u5df2\u7ecf\u767b\u5f55===" + user);
				mTabhost.setCurrentTabByTag("TAG_JIZHEZHONGXIN");
				textViewyoupai1.setText("\u6211\u7684\u4f18\u62cd");
				btn_upload.setVisibility(View.VISIBLE);
				btn_create.setVisibility(View.GONE);
				UGCApplication.MARK = 31;
				Constance.setMainjizhe(2);
			} else if (whereLogin == 1) {
				dialogCancel = 1;
				user = (User) UGCApplication.get("user");
				Log.i(tag, "===\u5df2\u7ecf\u767b\u5f55===" + user);
				mTabhost.setCurrentTabByTag("TAG_SHANGCHUAN");
				textViewyoupai1.setText("\u6211\u8981\u62a5\u6599");
				btn_create.setVisibility(View.GONE);
				btn_upload.setVisibility(View.GONE);
				switch (UGCApplication.UPLOAD_MARK) {
				case 1:
					sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
					break;
				case 2:
					sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
					break;
				case 3:
					sendBroadcast(new Intent("com.lonnov.boardcast.show"));
					break;
				case 4:
					sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
					break;
				default:
					break;
				}
				Constance.setMainjizhe(1);
			}
			UGCApplication.setJustForLogin(false);
		} else {
			// setChecked on a radio that is already checked changes nothing, so this only has an
			// effect when the checked radio and dialogCancel disagree.
			dialogCancel(dialogCancel);
			if(justForHelp){
				// The tab is switched directly, and then setChecked can fire onCheckedChanged,
				// which repeats the switch and its login check for that radio.
				if (whereHelp == 2) {
					user = (User) UGCApplication.get("user");
					Log.i(tag, "===\u5df2\u7ecf\u767b\u5f55===" + user);
					mTabhost.setCurrentTabByTag("TAG_JIZHEZHONGXIN");
					btn_upload.setVisibility(View.VISIBLE);
					btn_create.setVisibility(View.GONE);
					UGCApplication.MARK = 31;
					Constance.setMainjizhe(2);
					radioButton2.setChecked(true);
				} else if (whereHelp == 1) {
					user = (User) UGCApplication.get("user");
					Log.i(tag, "===\u5df2\u7ecf\u767b\u5f55===" + user);
					mTabhost.setCurrentTabByTag("TAG_SHANGCHUAN");
					btn_create.setVisibility(View.GONE);
					btn_upload.setVisibility(View.GONE);
					switch (UGCApplication.UPLOAD_MARK) {
					case 1:
						sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
						break;
					case 2:
						sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
						break;
					case 3:
						sendBroadcast(new Intent("com.lonnov.boardcast.show"));
						break;
					case 4:
						sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
						break;
					default:
						break;
					}
					Constance.setMainjizhe(1);
					radioButton1.setChecked(true);
				}
				// Cleared so the help redirect happens on one resume only.
				UGCApplication.setJustForHelp(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Confirming the dialog broadcasts KillAllActivity; cancelling does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417?")
					.setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								// 按钮的点击监听
								public void onClick(DialogInterface dialog,
										int which) {
									// 通知所有Activity退出
									sendBroadcast(new Intent(
											"KillAllActivity"));
								}
							}).setNegativeButton("\u53d6\u6d88", null) // 取消按钮就不用处理事件了
					.show(); // 显示对话框
			// Back is consumed, so nothing reaches default handling. Exit happens only through
			// the KillAllActivity broadcast, which this activity also receives.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreate.
		unregisterReceiver(KillAllActivity);
	}

	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this activity whenever any KillAllActivity broadcast arrives, including the
			// one sent from the back-key dialog.
			MainJizheActivity.this.finish();
		}
	};

	/**
	 * Makes the create button visible on the show broadcast, for example when UPLOAD_MARK is 3.
	 */
	private class ShwoBtnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			btn_create.setVisibility(View.VISIBLE);
		}
	}

	private class HideReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			btn_create.setVisibility(View.INVISIBLE);
		}
	}

	private class RefreshShowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the refresh button when a refresh_show broadcast arrives while registered.
			btn_upload.setVisibility(View.VISIBLE);
		}
	}

	private class RefreshHideReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// INVISIBLE keeps the refresh button's layout space, as the create-button hide does.
			btn_upload.setVisibility(View.INVISIBLE);
		}
	}

	OnClickListener createhListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The create button only sends this broadcast; the work is done by whatever receives
			// com.lonnov.boardcast.20.
			MainJizheActivity.this.sendBroadcast(new Intent(
					"com.lonnov.boardcast.20"));
		}
	};
	OnClickListener refreshListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// RefreshAllNew is sent on every click, before the broadcast that depends on MARK.
			MainJizheActivity.this.sendBroadcast(new Intent(
					"RefreshAllNew"));
			
			
			String action = null;
			// MARK values 11 to 15 and 31 to 35 map to "com.lonnov.boardcast." followed by the
			// value; for example, radio2 sets 31. Any other value leaves action null.
			switch (UGCApplication.MARK) {
			case 11:
				action = "com.lonnov.boardcast.11";
				break;
			case 12:
				action = "com.lonnov.boardcast.12";
				break;
			case 13:
				action = "com.lonnov.boardcast.13";
				break;
			case 14:
				action = "com.lonnov.boardcast.14";
				break;
			case 15:
				action = "com.lonnov.boardcast.15";
				break;
			case 31:
				action = "com.lonnov.boardcast.31";
				break;
			case 32:
				action = "com.lonnov.boardcast.32";
				break;
			case 33:
				action = "com.lonnov.boardcast.33";
				break;
			case 34:
				action = "com.lonnov.boardcast.34";
				break;
			case 35:
				action = "com.lonnov.boardcast.35";
				break;
			default:
				break;
			}
			Log.i(tag, "mark="+UGCApplication.MARK);
			Intent intent = new Intent(action);
			MainJizheActivity.this.sendBroadcast(intent);
		}
	};
}
