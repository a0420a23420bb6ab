/*
 * Shows one text screen whose title and body depend on the integer "MODE" extra. With 1 it shows
 * the logged-in user's service text, and any other value shows the user's about text followed by
 * the app version. With no stored user, only the version is shown. It registers for the app-wide
 * "KillAllActivity" broadcast on creation and unregisters on destruction.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.User;

public class ConfigAboutActivity extends Activity{
	private String tag="ConfigAboutActivity";
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_about);
		// The user comes from the application-wide store under the key "user"; it is null when
		// nobody is logged in, which selects the version-only branch below.
		user = (User) UGCApplication.get("user");
		TextView text=(TextView)findViewById(R.id.config_about_text);
		TextView textviewbiaotichange=(TextView)findViewById(R.id.textviewbiaotichange);
		String version = this.getAppVersionName(this);
		if(user!=null){
			// getExtras() must be non-null, so every caller has to put "MODE"; ConfigActivity
			// sends 1 for the service row and 0 for the about row.
			if(getIntent().getExtras().getInt("MODE")==1){
				text.setText(user.getUser_service());
				textviewbiaotichange.setText("用户服务");
			}else{
				Log.i(tag,"---version---"+version);
				text.setText(user.getAbout()+"\n当前版本:"+version);
				textviewbiaotichange.setText("关于");
			}
		}else{
			if(getIntent().getExtras().getInt("MODE")==1){
				text.setText("当前版本:"+version);
				textviewbiaotichange.setText("用户服务");
			}else{
				Log.i(tag,"---version---"+version);
				text.setText("当前版本:"+version);
				textviewbiaotichange.setText("关于");
			}
		}
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	/**
	 * Reads versionName from the package manager and returns "" when it is null or empty; it also
	 * returns "" when the lookup throws, because versionName keeps its initial value.
	 */
	public String getAppVersionName(Context context) {  
        String versionName = "";  
        try {  
            // ---get the package info---  
            PackageManager pm = context.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
            versionName = pi.versionName;  
            if (versionName == null || versionName.length() <= 0) {  
                return "";  
            }  
        } catch (Exception e) {  
            Log.e("VersionInfo", "Exception", e);  
        }  
        return versionName;  
    }  
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 unregisterReceiver(KillAllActivity);
	}
	 // Closes this screen when the app-wide exit broadcast arrives
	 BroadcastReceiver KillAllActivity = new BroadcastReceiver() { 
			public void onReceive(Context context, Intent intent) { 
				ConfigAboutActivity.this.finish(); 
			} 
	 };
}
