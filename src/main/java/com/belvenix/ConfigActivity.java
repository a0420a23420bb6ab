/*
 * Settings hub whose four table rows lead to logout, a user-service text, an about text and the
 * user's own profile. The current user is read from UGCApplication's store and read again on every
 * resume, so a login done in LoginActivity shows up on return. Logout clears that store entry and
 * the login flags. The profile row picks a screen from the user's type, or offers to log in when
 * there is no user. Pressing back asks for confirmation and then broadcasts "KillAllActivity",
 * which this screen and the others registered for it answer by finishing.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.User;

public class ConfigActivity extends Activity{
	private boolean justForHelp=false;
	private int whereHelp=0;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		user = (User) UGCApplication.get("user");
		TableRow config_btn_exit=(TableRow)findViewById(R.id.config_btn_exit);
		TableRow config_btn_service=(TableRow)findViewById(R.id.config_btn_service);
		TableRow config_btn_about=(TableRow)findViewById(R.id.config_btn_about);
		TableRow config_btn_self=(TableRow)findViewById(R.id.config_btn_self);
		config_btn_exit.setOnClickListener(exitListener);
		config_btn_service.setOnClickListener(serviceListenr);
		config_btn_about.setOnClickListener(aboutListenr);
		config_btn_self.setOnClickListener(selfListenr);
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen comes to the front, it sets the shared help flag and help location
		// 3 before refreshing the user.
		UGCApplication.setJustForHelp(true);
		UGCApplication.setWhereHelp(3);
		user = (User) UGCApplication.get("user");
	}
	 /**
	  * Shows a yes/no dialog in which only the positive button opens LoginActivity; the negative
	  * button just dismisses it.
	  */
	 private void goToLoginOrRedister() {  
	        // 是否现在登陆或注册?  
	        new AlertDialog.Builder(ConfigActivity.this).setMessage("是否现在登录或注册?")  
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface dialog, int which) {  
	                        /* User Clicked Yes */
	                        Intent intent=new Intent(ConfigActivity.this,LoginActivity.class);
	                        startActivity(intent);
	                    }})  
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface dialog, int which) {  
	                        /* User Clicked No */
	                    }  
	                }).show();
	 }
	View.OnClickListener serviceListenr=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ConfigActivity.this,ConfigAboutActivity.class);
			intent.putExtra("MODE", 1);
			startActivity(intent);
		}
	};
	View.OnClickListener exitListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Logout is offered only when getJugde() returns 1; any other value shows a toast
			// instead.
			if (UGCApplication.getJugde() == 1) {  
				   new AlertDialog.Builder(ConfigActivity.this)
				    .setTitle("提示") 
				    .setMessage("确定要注销吗?")  
				    .setNegativeButton("取消",null)  
				    .setPositiveButton("确定",  
				      new DialogInterface.OnClickListener() {  
				       @Override  
				       public void onClick(DialogInterface dialog, int which) {  
				    	   // Resetting the judge to 0, LOGIN_NO to false, and both the stored
				    	   // "user" and the local field to null makes selfListenr prompt for login
				    	   // afterwards, until onResume finds a new user.
				    	   UGCApplication.setJugde(0);
				    	   UGCApplication.setLOGIN_NO(false);
				    	   UGCApplication.put("user",null);
				    	   user = null;
				    	   Toast.makeText(ConfigActivity.this, "注销成功!", Toast.LENGTH_LONG).show();
				       }  
				      }).create().show();

			}else{
				Toast.makeText(ConfigActivity.this, "请登录密码", Toast.LENGTH_LONG).show();
			}
		}
	};
	View.OnClickListener aboutListenr=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ConfigActivity.this,ConfigAboutActivity.class);
			intent.putExtra("MODE", 0);
			startActivity(intent);
		}
	};
	View.OnClickListener selfListenr=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Type "2" opens the editor profile screen ConfigSelfEdit, while "1" and any other
			// type open ConfigSelf, so both target screens are reached only with a non-null user.
			if(user!=null){
				if(user.getUser_type().equals("1")){//记者
					Intent intent=new Intent(ConfigActivity.this,ConfigSelf.class);
					startActivity(intent);
				}else if(user.getUser_type().equals("2")){
					Intent intent=new Intent(ConfigActivity.this,ConfigSelfEdit.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(ConfigActivity.this,ConfigSelf.class);
					startActivity(intent);
				}
			}else{
				goToLoginOrRedister();
			}
		}
	};
	 // Closes this screen when the app-wide exit broadcast arrives
	 BroadcastReceiver KillAllActivity = new BroadcastReceiver() { 
			public void onReceive(Context context, Intent intent) { 
				ConfigActivity.this.finish(); 
			} 
	 };

	 @Override  
		public boolean onKeyDown(int keyCode, KeyEvent event) {  
		    // Back is consumed by returning true, so the screen never closes directly. The confirm
		    // button sends the broadcast, and each activity that registered its KillAllActivity
		    // receiver finishes, this one included.
		    if (keyCode == KeyEvent.KEYCODE_BACK)   
		    {  
		    	
		    	new AlertDialog.Builder(this)  
		        .setMessage("确定要退出吗?")  
		        .setPositiveButton("确定",  
		          new DialogInterface.OnClickListener() {  
		           public void onClick(DialogInterface dialog, int whichButton) {  
		            /* User clicked OK so do some stuff */   
		            sendBroadcast(new Intent("KillAllActivity")); //IntentFilter is "KillAllActivity"
		           }  
		          })  
		        .setNegativeButton("取消",null )  
		        .show(); 
		        
		        return true;
		    }  
		    return super.onKeyDown(keyCode, event);
		}
}
