package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;

/**
 * 开始启动画面
 */
public class Splash extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 2500; // 延迟2.5秒
	/**
	 * Finishes this screen when any screen broadcasts the "KillAllActivity" action. Registered in
	 * onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            finish(); 
        } 
    }; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		creatSDDir("/酷看");//创建SD卡目录
		createSDCardDir();//创建SD卡目录
		// 轮播图
		sendBroadcast(new Intent("Loading_viewFlipper"));
		// After 2500 ms this opens MainActivity and finishes the splash, so Back from MainActivity
		// cannot return here. If Back already closed the splash, it opens nothing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()) return;
				Intent mainIntent = new Intent(Splash.this,
						MainActivity.class);
				Splash.this.startActivity(mainIntent);
				Splash.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
		 registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	
	/**
	 * Back broadcasts "KillAllActivity", which closes every registered screen, this one included.
	 * Back is swallowed; other keys go to the system.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    switch (keyCode) {  
	                case KeyEvent.KEYCODE_BACK:
	                	sendBroadcast(new Intent("KillAllActivity"));
	                	return true;
	               }  
	     return super.onKeyDown(keyCode, event);
	}   
	
	//创建SD卡目录
	public void createSDCardDir(){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath()+"/cutv"; 
			File path1 = new File(path);
			if(!path1.exists()){
				path1.mkdirs();
			}
		}else{
			Toast.makeText(this, "SD卡不存在", 2).show();
		}
	}
	
	public File creatSDDir(String s) {  
        // The path is the storage root with s appended directly, so s must begin with "/".
        File dir = new File(Environment.getExternalStorageDirectory().getPath()+s);  
        if (!dir.exists() ) {  
            dir.mkdir();  
            dir.mkdirs();  
        } 
        return dir;  
    }
	
	protected void onDestroy() {  
        super.onDestroy();  
        unregisterReceiver(KillAllActivity);  
    } 

	
}
