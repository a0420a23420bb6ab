/*
 * Collects a user name, email and two password entries, checks them in order when the register
 * button is pressed, and sends them to the server through PULLDocService.registerActionApi. The
 * numeric result picks which toast is shown. On 1 the activity hands the name and password back to
 * its caller with RESULT_OK and finishes. The cancel button finishes with result code 33, and a
 * KillAllActivity broadcast also finishes this screen.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvenix.xml.PULLDocService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity{
	private static final String tag = "RegisterActivity";
	
	private EditText name,e_mail,password,confirm_password;
	private Button rigister_btn,cancel_btn;

	/**
	 * These are read again from the fields on each register click, and confirmemail overwrites
	 * email a second time.
	 */
	private String user_name,user_passwd,confirm_user_passwd;
	/**
	 * URL-encoded GB2312 form of user_name, which is only written to the log.
	 */
	private String gb2312_name;
	private String email;
	
	//接收广播包,finish掉此Activity
	BroadcastReceiver KillAllActivity = new BroadcastReceiver(){  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	RegisterActivity.this.finish();  
        }  
    };
	
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.register);
		
		name = (EditText)findViewById(R.id.name);
		e_mail = (EditText)findViewById(R.id.e_mail);
		password = (EditText)findViewById(R.id.password);
		confirm_password = (EditText)findViewById(R.id.confirm_password);
		rigister_btn = (Button)findViewById(R.id.register);
		cancel_btn = (Button)findViewById(R.id.back);
		
		rigister_btn.setOnClickListener(rigisterListener);
		cancel_btn.setOnClickListener(cancelListener);
	
		// Registered here so that any KillAllActivity broadcast, such as the one SearchActivity
		// sends after a confirmed back, finishes this screen too.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	
	View.OnClickListener rigisterListener = new View.OnClickListener() {
		public void onClick(View v) {
			user_name = name.getText().toString();
			//user_name对应的转码
			try {
				gb2312_name = URLEncoder.encode(user_name, "gb2312");
				Log.i(tag, "---utf_name---"+gb2312_name);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			email =  e_mail.getText().toString();
			user_passwd = password.getText().toString();
			confirm_user_passwd = confirm_password.getText().toString();

			// Only the first failing check shows a message, so an empty name stops before the
			// email or passwords are examined.
			if(user_name.equals("")){
				Toast.makeText(RegisterActivity.this,"请输入用户名",2).show();
			}else if(email.equals("")){
				Toast.makeText(RegisterActivity.this,"请输入邮箱",2).show();
			}else if(user_passwd.equals("")){
				Toast.makeText(RegisterActivity.this,"请输入密码",2).show();
			}else if(confirm_user_passwd.equals("")){
				Toast.makeText(RegisterActivity.this,"请输入确认密码",2).show();
			}else if(!(user_passwd.equals(confirm_user_passwd))){
				Toast.makeText(RegisterActivity.this,"密码不一致",2).show();
			}else if(confirmemail()){
				Toast.makeText(RegisterActivity.this,"邮箱验证不合法",2).show();
			}else{
				// The name is URL-encoded as UTF-8 for the request, while the email and password
				// go as typed. Any exception from the call, not only a network error, ends in the
				// connection-failure toast.
				try {
					//注册成功则注销当前Activity
					int result = PULLDocService.registerActionApi(URLEncoder.encode(
									user_name,"UTF-8"), email,user_passwd);
					
					// Result codes: 1 success, 0 failure, -1 name already taken, -2 email already
					// registered, and any other value is treated as failure.
					if (result == 1) {
						Toast.makeText(getApplicationContext(), "注册成功", 2)
								.show();
						// The caller receives the plain name and password as extras along with
						// RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("user_name", user_name);
						intent.putExtra("user_passwd", user_passwd);
						RegisterActivity.this.setResult(RESULT_OK, intent);

						finish();
						Log.i(tag, "----PULLDocService.ret_msg------"+PULLDocService.ret_msg);
					} else if (result == 0) {
						Toast.makeText(getApplicationContext(), "注册失败", 2)
								.show();
					} else if (result == -1) {
						Toast.makeText(getApplicationContext(), "用户已存在",
								2).show();
					} else if (result == -2) {
						Toast.makeText(getApplicationContext(), "此邮箱已被注册",
								2).show();
					} else {
						Toast.makeText(getApplicationContext(), "注册失败",
								2).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "服务器连接不上",
							2).show();
					e.printStackTrace();
				}
			}

		}
	};
	
	//取消按钮,设置返回码33
	View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 33 lets the caller tell a cancel apart from a completed registration, which returns
			// RESULT_OK.
			setResult(33);
			finish();
		}
	};
	
	//email合法性验证
			private boolean confirmemail(){
				// Rereads the field, overwrites email, and returns true when the whole text does
				// not match the pattern.
				email = e_mail.getEditableText().toString();
				
				String rexp = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern pat = Pattern.compile(rexp,Pattern.CASE_INSENSITIVE);
				Matcher mat = pat.matcher(email);
				return !mat.matches();
		    }

	
}
