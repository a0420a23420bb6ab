/*
 * Builds the main screen as a TabActivity whose tabs hold activity intents, with a scrollable
 * RadioGroup acting as the visible header. onCreate runs its helpers in a fixed order: intents
 * first, then tabs, then the saved radio selection, because checking a button fires
 * onCheckedChanged, which switches the TabHost. Other screens navigate by broadcasting action
 * strings. Most receivers switch to the tab whose tag equals the action, and four others set or
 * reset role flags that are mirrored into Constance. Lifting a finger on the header starts a
 * Handler poll that waits for scrolling to stop, then shows or hides the left and right arrows.
 */
package com.belvenix;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.Constance;

//主窗口，含一个tab窗口，其中radiogroup作为主窗口的头
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Log tag used by every Log call in this class.
	 */
	private final String tag = "MainActivity";
	private TabHost mTabhost;
	private Intent intent1;
	private Intent intent2;
	private	 Intent intent3;
	private Intent intent4;
	private Intent intent5;
	private Intent intent6;
	private Intent intent7;
	/**
	 * Starts at 1, the same value Logout and KillAllActivity restore; both role receivers set it
	 * to 0.
	 */
	private int clickCount = 1;
	private Intent intent11;
	private Intent intent21;
	private Intent intent31;
	private Intent intent41;
	private Intent intent11_1;
	private Intent intent41_1;
	/**
	 * jizhe and bianji are 0/1 role flags that the receivers keep exclusive: setting one always
	 * clears the other.
	 */
	private int jizhe = 0;
	private int bianji = 0;
	/**
	 * Column index read back from Constance by whichRadioCheck.
	 */
	private int main = 0;
	RadioGroup radioGroup;
	RadioButton radioButton1, radioButton2, radioButton3, radioButton4,radioButton5,radioButton6;
	RadioButton radioButton0;
	/**
	 * Index of the last tab-backed button chosen (0–3 or 6); choosing radio5 leaves it unchanged.
	 */
	private int dialogCancel;
	private HorizontalScrollView horizontalScrollView;
	private ImageView arrow_left,arrow_right;
	/**
	 * Filled by getDisplay_2; controlarrows picks its thresholds by comparing height with 1280.
	 */
	public static int width,height;
	/**滚动控制*/
	private int rightEdge;
	/**传给各页面的参数*/
	private Bundle b;
	/**
	 * Device model string, filled by getPhone and only logged.
	 */
	private String phone="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getPhone();
		getDisplay_2();
		// Must run before the touch listener and controlarrows below, which use
		// horizontalScrollView and the arrow views it looks up.
		createRadio();
		// Tab contents come from these intents, so they must exist before createTabSpec.
		prepareIntent();
		createTabSpec();
		// Runs last because checking a button calls onCheckedChanged, which needs mTabhost from
		// createTabSpec.
		whichRadioCheck();
		int height = getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
		//-----------set触屏事件-----
		horizontalScrollView.setOnTouchListener(touchListener);
		// rightEdge is still 0 here, so the left arrow starts hidden and the right one shown.
		controlarrows();
		// The receivers are registered after the tabs exist because their onReceive calls
		// setCurrentTabByTag on mTabhost.
		registerAppReceiver(broadcastReceiver11, "RecommendActivity_DetailActivity");
		registerAppReceiver(broadcastReceiver121, "Back_RecommendActivity");
		registerAppReceiver(broadcastReceiver21, "LiveActivity_LiveChannelActivity");
		registerAppReceiver(broadcastReceiver221, "Back_LiveActivity");
		registerAppReceiver(broadcastReceiver31, "DemandActivity_TopicActivity");
		registerAppReceiver(broadcastReceiver321, "Back_DemandActivity");
		registerAppReceiver(broadcastReceiver31_1, "TopicActivity_DetailActivity");
		registerAppReceiver(broadcastReceiver31_21, "Back_TopicActivity");
		registerAppReceiver(broadcastReceiver31_22, "Back_TopicActivity_other");
		registerAppReceiver(broadcastReceiver41, "SearchActivity_SearchInActivity");
		registerAppReceiver(broadcastReceiver421, "Back_SearchActivity");
		registerAppReceiver(broadcastReceiver42_1, "SearchInActivity_DetailActivity");
		registerAppReceiver(broadcastReceiver42_21, "Back_SearchinActivity");
		registerAppReceiver(Logout, "Logout");
		registerAppReceiver(AddJizheCount, "AddJizheCount");
		registerAppReceiver(AddBianjiCount, "AddBianjiCount");
		registerAppReceiver(KillAllActivity, "KillAllActivity");
	}
	
	/**
	 * Registers one receiver for a single action. From API 33 the flag overload with
	 * RECEIVER_NOT_EXPORTED is used, so broadcasts from other apps are not delivered; older
	 * versions use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Applies the same reset as Logout (flags 0, clickCount 1, copied to Constance), then also
	 * finishes this activity.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	Log.e(tag, "-------注销了-------");
        	jizhe = 0;
    		bianji = 0;
    		clickCount = 1;
    		Constance.setJizhe(jizhe);
    		Constance.setBianji(bianji);
    		Constance.setClickCount(clickCount);
            finish();
        }  
    };
	//一块儿广播------
	BroadcastReceiver AddBianjiCount = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	Log.e(tag, "-------进去了编辑身份-------");
        	// Entering the bianji role clears jizhe and sets clickCount to 0. All three values are
        	// written to Constance so they outlive this activity's fields.
        	bianji = 1;
        	jizhe = 0;
        	clickCount = 0;
        	Constance.setJizhe(jizhe);
    		Constance.setBianji(bianji);
    		Constance.setClickCount(clickCount);
        }  
    };
	//一块儿广播-----
	BroadcastReceiver AddJizheCount = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	Log.e(tag, "-------进去了记者身份-------");
        	// Mirror of AddBianjiCount: jizhe becomes 1, bianji 0 and clickCount 0, all copied to
        	// Constance.
        	jizhe = 1;
        	bianji = 0;
        	clickCount = 0;
        	Constance.setJizhe(jizhe);
    		Constance.setBianji(bianji);
    		Constance.setClickCount(clickCount);
        }  
    };
  //一块儿广播-----
	BroadcastReceiver Logout = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	// Resets both role flags and restores clickCount to 1 but keeps the activity open,
        	// unlike KillAllActivity.
        	Log.e(tag, "-------注销了-------");
        	jizhe = 0;
    		bianji = 0;
    		clickCount = 1;
    		Constance.setJizhe(jizhe);
    		Constance.setBianji(bianji);
    		Constance.setClickCount(clickCount);
        }  
    };
	/**
	 * Each navigation receiver from here on switches to the tab whose tag equals the action it was
	 * registered for.
	 */
	BroadcastReceiver broadcastReceiver11 = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("RecommendActivity_DetailActivity");
        }  
    };
    /**
     * The one exception: the "Back_RecommendActivity" action selects the TAG_Recommend tab rather
     * than the tab with the same tag.
     */
    BroadcastReceiver broadcastReceiver121= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("TAG_Recommend");
        }  
    };
    BroadcastReceiver broadcastReceiver21= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("LiveActivity_LiveChannelActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver221= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("Back_LiveActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver31= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("DemandActivity_TopicActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver321= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("Back_DemandActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver31_1= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("TopicActivity_DetailActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver31_21= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("Back_TopicActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver31_22= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("Back_TopicActivity_other");
        }  
    };
    BroadcastReceiver broadcastReceiver41= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("SearchActivity_SearchInActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver421= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("Back_SearchActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver42_1= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("SearchInActivity_DetailActivity");
        }  
    };
    BroadcastReceiver broadcastReceiver42_21= new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            mTabhost.setCurrentTabByTag("Back_SearchinActivity");
        }  
    };
    //HorizontalScrollView触屏事件
	/*手指抬起后等待滚动停止，再根据滚动位置更新左右箭头
    */
    
	View.OnTouchListener touchListener = new View.OnTouchListener() {
        /*event.getAction() = =
        ACTION_DOWN             0
        ACTION_UP               1
        ACTION_CANCEL           3
        */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /**判断触屏的状态*/
            if(event.getAction() ==MotionEvent.ACTION_UP){
                // Polling starts 5 ms after the finger lifts, because a fling keeps scrolling
                // after the touch ends.
                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls and
            // flings normally.
            return false;
        }

        /**上次记录的滚动位置*/
        private int lastX = 0;
        // Arbitrary what-code that marks this listener's poll messages; the view being polled
        // travels in msg.obj.
        private int touchEventId = -9983761;
        @SuppressLint({ "HandlerLeak", "HandlerLeak" })
		Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View scroller = (View) msg.obj;
                // Any message with another what-code is ignored.
                if (msg.what == touchEventId) {
                    // lastX holds the last horizontal offset. Two equal reads 5 ms apart count as
                    // stopped; otherwise the handler polls again and stores the new offset.
                    if (lastX == scroller.getScrollX()) {
                        handleStop(scroller);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                        lastX = scroller.getScrollX();
                    }
                }
            }

        };

        // Called once two polls read the same offset. rightEdge becomes scrollX plus the view
        // width, the content x-coordinate of the visible right edge. For example, scrollX 300 and
        // width 480 give 780. That value is above 700 on a non-1280 screen, so the left arrow
        // shows and the right arrow hides.
        private void handleStop(Object view) {
        	HorizontalScrollView scroller = (HorizontalScrollView) view;
            // These prints only trace scroll values to standard output and affect nothing.
            System.out.println(scroller.getScrollY());
            System.out.println(scroller.getWidth());
            System.out.println(scroller.getScrollX()+scroller.getWidth());
            rightEdge = scroller.getScrollX()+scroller.getWidth();
            controlarrows();
        }


    };
    /*
     * 记录设备型号
     */
    
    private void getPhone() {
    	// Build.MODEL is the device model name reported by the platform.
    	phone = android.os.Build.MODEL;// 手机型号   
    	Log.i(tag, "this_phone_brand_is:"+phone);
    }
    /**
     * Stores the default display's pixel size in the static width and height fields through the
     * deprecated Display getters.
     */
    public void getDisplay_2() {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated
		Log.i(tag, "this_phone_display:"+width+"/"+height);
	}
    
    /*
     * 根据保存的栏目选中对应的按钮
     */
    private void whichRadioCheck(){
    	// Restores the column saved by onCheckedChanged through Constance.setMain, so the same
    	// header button is checked after creation or resume.
    	main = Constance.getMain();
    	Log.e(tag, "------------------------------------------>="+main);
    	switch(main){
		case 0:radioButton0.setChecked(true);break;
	    case 1:radioButton1.setChecked(true);break;
		case 2:radioButton2.setChecked(true);break;
		case 3:radioButton3.setChecked(true);break;
		case 4:radioButton4.setChecked(true);break;
		// Index 5 checks nothing. In this class, checking radio5 starts MainJizheActivity instead
		// of switching tabs.
		case 5:break;
		case 6:radioButton6.setChecked(true);break;
		// Any unexpected saved value falls back to the first column.
		default :radioButton0.setChecked(true);break;
    	}
    }
    /*
     * 覆盖的本方法的作用是，左右的ImageView的控制滚动开关
     */
    private void controlarrows(){
    	// Shows the arrows from rightEdge alone. Below the lower threshold only the right arrow
    	// shows, above the upper one only the left arrow, and in between both. With rightEdge 0,
    	// as in onCreate, the left arrow is hidden.
    	Log.i(tag, "---xxxxx---"+String.valueOf(rightEdge));
    	// A display height of exactly 1280 uses the 820/940 band. Every other height uses 500/700.
    	// For example, rightEdge 780 gives both arrows on a non-1280 screen but only the right
    	// arrow at 1280.
    	if(height==1280){
    		if(rightEdge<820){
        		arrow_left.setVisibility(View.GONE);
        		arrow_right.setVisibility(View.VISIBLE);
        	} else if(rightEdge>940){
        		arrow_left.setVisibility(View.VISIBLE);
        		arrow_right.setVisibility(View.GONE);
        	} else {
        		arrow_left.setVisibility(View.VISIBLE);
        		arrow_right.setVisibility(View.VISIBLE);
        	}
    	} else {
    		if(rightEdge<500){
        		arrow_left.setVisibility(View.GONE);
        		arrow_right.setVisibility(View.VISIBLE);
        	} else if(rightEdge>700){
        		arrow_left.setVisibility(View.VISIBLE);
        		arrow_right.setVisibility(View.GONE);
        	} else {
        		arrow_left.setVisibility(View.VISIBLE);
        		arrow_right.setVisibility(View.VISIBLE);
        	}
    	}
    	
    }
    
    private void createRadio() {
    	horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
    	radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The listener is attached before any button is checked, so the first setChecked in
		// whichRadioCheck already switches tabs.
		radioGroup.setOnCheckedChangeListener(this);
		
		radioButton0 = (RadioButton) findViewById(R.id.radio0);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton5 = (RadioButton) findViewById(R.id.radio5);
		radioButton6 = (RadioButton) findViewById(R.id.radio6);
		arrow_left = (ImageView) findViewById(R.id.arrow_left);
		arrow_right = (ImageView) findViewById(R.id.arrow_right);
    }
    private void createTabSpec() {
    	mTabhost = getTabHost();
		// The first seven tabs are the main columns; five are chosen from the header buttons in
		// onCheckedChanged.
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_Recommend")
				.setIndicator("tab0")
				.setContent(intent1));
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_Live")
				.setIndicator("tab1")
				.setContent(intent2));
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_Demand")
				.setIndicator("tab2")
				.setContent(intent3));
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_Search")
				.setIndicator("tab3")
				.setContent(intent4));
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_Topic")
				.setIndicator("tab4")
				.setContent(intent5));
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_Ugc")
				.setIndicator("tab5")
				.setContent(intent6));
		mTabhost.addTab(mTabhost
				.newTabSpec("TAG_About")
				.setIndicator("tab6")
				.setContent(intent7));
		
		/**
		 * 页面间跳转用的tab
		 */
		mTabhost.addTab(mTabhost
				.newTabSpec("RecommendActivity_DetailActivity")
				.setIndicator("tab8")
				.setContent(intent11));
		
		// Tabs from here on are selected only by the broadcast receivers above, using the action
		// string as the tab tag.
		mTabhost.addTab(mTabhost
				.newTabSpec("LiveActivity_LiveChannelActivity")
				.setIndicator("tab9")
				.setContent(intent21));
		// Back_* tags reuse the intent of the page being returned to; here intent1 is the same
		// intent as TAG_Recommend.
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_RecommendActivity")
				.setIndicator("tab10")
				.setContent(intent1));
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_LiveActivity")
				.setIndicator("tab11")
				.setContent(intent2));
		mTabhost.addTab(mTabhost
				.newTabSpec("DemandActivity_TopicActivity")
				.setIndicator("tab12")
				.setContent(intent31));
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_DemandActivity")
				.setIndicator("tab13")
				.setContent(intent3));
		mTabhost.addTab(mTabhost
				.newTabSpec("TopicActivity_DetailActivity")
				.setIndicator("tab14")
				.setContent(intent11_1));
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_TopicActivity")
				.setIndicator("tab15")
				.setContent(intent31));
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_TopicActivity_other")
				.setIndicator("tab20")
				.setContent(intent5));
		mTabhost.addTab(mTabhost
				.newTabSpec("SearchActivity_SearchInActivity")
				.setIndicator("tab16")
				.setContent(intent41));
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_SearchActivity")
				.setIndicator("tab17")
				.setContent(intent4));
		mTabhost.addTab(mTabhost
				.newTabSpec("SearchInActivity_DetailActivity")
				.setIndicator("tab18")
				.setContent(intent41_1));
		mTabhost.addTab(mTabhost
				.newTabSpec("Back_SearchinActivity")
				.setIndicator("tab19")
				.setContent(intent41));
    }
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab button switches the TabHost, records its index in dialogCancel and saves it
		// with Constance.setMain for whichRadioCheck. Indexes skip 4 and 5.
		switch (checkedId) {
		case R.id.radio0:
			mTabhost.setCurrentTabByTag("TAG_Recommend");
			dialogCancel = 0;
			Constance.setMain(0);
			break;
		case R.id.radio1:
			mTabhost.setCurrentTabByTag("TAG_Live");
			dialogCancel = 1;
			Constance.setMain(1);
			break;
		case R.id.radio2:
			mTabhost.setCurrentTabByTag("TAG_Demand");
			dialogCancel = 2;
			Constance.setMain(2);
			break;
		case R.id.radio3:
			mTabhost.setCurrentTabByTag("TAG_Search");
			dialogCancel = 3;
			Constance.setMain(3);
			break;
		case R.id.radio5:
			// radio5 opens MainJizheActivity as a separate activity and saves no index, so
			// whichRadioCheck never restores it.
			intent6 = new Intent(this, MainJizheActivity.class);
			this.startActivity(intent6);
			break;
		case R.id.radio6:
			mTabhost.setCurrentTabByTag("TAG_About");
			dialogCancel = 6;
			Constance.setMain(6);
			break;
		}
	}
	 /**
	  * Builds every intent. The one Bundle b is reused, and each putString overwrites "key" before
	  * the next putExtras, so intent5 is given "main_topic", intent11 "recommend", intent11_1
	  * "topic", intent31 "demand" and intent41_1 "searchin".
	  */
	 private void prepareIntent() {
		intent1 = new Intent(this, RecommendActivity.class);
		intent2 = new Intent(this, LiveActivity.class);
		intent3 = new Intent(this, DemandActivity.class);
		intent4 = new Intent(this, SearchActivity.class);
		intent5 = new Intent(this, TopicActivity.class);
		b = new Bundle();
		b.putString("key", "main_topic");
		intent5.putExtras(b);
		intent7 = new Intent(this, AboutActivity.class);
		intent11 = new Intent(this,DetailVallemexActivity.class);
		b.putString("key", "recommend");
		// The position comes from UGCApplication once, when the intents are built.
		b.putInt("position", UGCApplication.getPosition());
		intent11.putExtras(b);
		intent11_1 = new Intent(this,DetailVallemexActivity.class);
		b.putString("key", "topic");
		intent11_1.putExtras(b);
		intent21 = new Intent(this,LiveChannelActivity.class);
		intent31 = new Intent(this,TopicActivity.class);
		b.putString("key", "demand");
		intent31.putExtras(b);
		intent41=new Intent(this,SearchInActivity.class);
		intent41_1 = new Intent(this,DetailVallemexActivity.class);
		b.putString("key", "searchin");
		intent41_1.putExtras(b);
	}
	@Override
	protected void onDestroy() {
		// After unregistering these receivers, System.exit ends the whole process rather than just
		// this activity.
		super.onDestroy();
		unregisterReceiver(broadcastReceiver11);
		unregisterReceiver(broadcastReceiver121);
		unregisterReceiver(broadcastReceiver21);
		unregisterReceiver(broadcastReceiver221);
		unregisterReceiver(broadcastReceiver31);
		unregisterReceiver(broadcastReceiver321);
		unregisterReceiver(broadcastReceiver31_1);
		unregisterReceiver(broadcastReceiver31_21);
		unregisterReceiver(broadcastReceiver41);
		System.exit(0);//退出进程
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the column saved in Constance each time the screen returns to the foreground.
		whichRadioCheck();
	}
	private void dialogCancel(int dialogCancel){
		// Checks the button for a saved index: 0–3 map to their own buttons, and any other value,
		// including 6, checks radioButton6.
		Log.i(tag, "---coming---"+dialogCancel);
		if(dialogCancel == 0){
			radioButton0.setChecked(true);
		} else if(dialogCancel == 3) {
			radioButton3.setChecked(true);
		} else if(dialogCancel == 1) {
			radioButton1.setChecked(true);
		} else if(dialogCancel == 2) {
			radioButton2.setChecked(true);
		} else {
			radioButton6.setChecked(true);
		}
	}
}
