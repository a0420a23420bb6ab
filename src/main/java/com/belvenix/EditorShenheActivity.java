/*
 * A second-stage review screen for an Article passed in the extra "com.lonnov.ser" and reviewed by
 * the "user" stored in UGCApplication. Only the second-stage comment field and the second-stage
 * approve and reject buttons are bound. Each button sends the verdict and the comment text to
 * PULLDocService.shenheApi, and a result of 1 counts as success. A successful approval locks the
 * controls and broadcasts "com.lonnov.boardcast." plus UGCApplication.MARK so the tab that opened
 * this screen can update.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.User;
import com.belvenix.xml.PULLDocService;

public class EditorShenheActivity  extends Activity  implements View.OnClickListener{
	private static final String tag = "EditorShenheActivity";
	private User user;
	private static final int SHENGHE_STEP1 =1 ;
	private static final int SHENHE_STEP2 =2 ;
	//控件
	private EditText shenhe_z_auth_content;//审核意见
	private EditText shenhe_c_auth_content;
	private TextView shenhe_z_auth_user_name;	//审核用户名字
	private TextView shenhe_c_auth_user_name;
	
	private TextView shenghe_author_name;		//审核者的名字
	
	private Button shenhe_btn_yes1,shenhe_btn_yes2;		//审核按钮
	private Button shenhe_btn_no1,shenhe_btn_no2;
	private Article article;
	private static final int SHENHE_NO=0;
	private static final int SHENHE_YES=1;
	private char Zpermmision;
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置软键盘弹出时平移窗口
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.editor_shenghe);
		// This needs a User stored under "user" and an Article in the intent extras; a missing
		// user fails on getUser_permision below.
		user = (User) UGCApplication.get("user");
		article = (Article)this.getIntent().getSerializableExtra("com.lonnov.ser");
		Log.i(tag, "article="+article);
		createView();
		// createView must run first, because createContent writes to the views it binds.
		createContent(article);
		//权限的获得
		char[] permission = user.getUser_permision().toCharArray();
		Zpermmision =permission[1];
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	/**
	 * 初始化
	 * 二审是一个审核阶段，如果一个稿件已经被二审了，相应的元素控件属性都应该修改
	 * @param article
	 */
	private void createContent(Article article) {
		// A z_auth_buy of exactly "1" means the second review is already done, so the buttons and
		// comment are locked and approve turns red. Any other value, such as "0", leaves them
		// editable.
		if (article.getZ_auth_buy().equals("1")) {
			shenhe_btn_yes2.setClickable(false);
			shenhe_btn_no2.setClickable(false);
			shenhe_z_auth_content.setFocusable(false);
			shenhe_btn_yes2.setTextColor(Color.RED);
		}
		shenhe_z_auth_user_name.setText("");
		// The comment field starts with the stored second-stage opinion, so the reviewer edits the
		// existing text instead of retyping it.
		shenhe_z_auth_content.setText(article.getZ_auth_content());
		shenghe_author_name.setText("当前审核人:"+user.getUser_name());
	}

	private void createView() {
		shenhe_z_auth_user_name = (TextView) findViewById(R.id.shenhe_z_auth_user_name);
		
		shenhe_z_auth_content = (EditText) findViewById(R.id.shenhe_z_auth_content);
		
		shenghe_author_name = (TextView) findViewById(R.id.shenghe_author_name);
		shenhe_btn_yes2 = (Button) findViewById(R.id.shenhe_btn_yes2);
		shenhe_btn_no2 = (Button) findViewById(R.id.shenhe_btn_no2);
		
		shenhe_btn_yes2.setOnClickListener(this);
		shenhe_btn_no2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// result stays 0, the reject code, unless the service returns otherwise, so anything other
		// than 1 is shown as a failure.
		int result=0;
		try{
		switch (v.getId()) {
		case R.id.shenhe_btn_yes2:
				result=PULLDocService.shenheApi(SHENHE_STEP2, article.getGoods_id(), user.getUser_id(), SHENHE_YES, shenhe_z_auth_content.getText().toString());
				// The lock is applied after shenheApi returns. It stays in place on success, and
				// the else branch restores black text and clickability on failure.
				shenhe_btn_yes2.setTextColor(Color.RED);
				shenhe_z_auth_content.setFocusable(false);
				shenhe_btn_yes2.setClickable(false);
				shenhe_btn_no2.setClickable(false);

				if(result==SHENHE_YES){
					//审核成功
					Toast.makeText(this, "审核成功", Toast.LENGTH_SHORT).show(); 
					//发送广播过去  改变状态
					Intent intent = new Intent("com.lonnov.boardcast."+UGCApplication.MARK);
				    sendBroadcast(intent);
				}else{
					//审核失败
					Toast.makeText(this, "审核失败", Toast.LENGTH_SHORT).show(); 
					shenhe_btn_yes2.setTextColor(Color.BLACK);
					shenhe_z_auth_content.setFocusable(true);
					shenhe_btn_yes2.setClickable(true);
					shenhe_btn_no2.setClickable(true);
				}
			break;
		case R.id.shenhe_btn_no2:
				// Rejecting neither locks the controls nor sends a broadcast; only a toast reports
				// the outcome.
				result=PULLDocService.shenheApi(SHENHE_STEP2, article.getGoods_id(), user.getUser_id(), SHENHE_NO, shenhe_z_auth_content.getText().toString());
				if(result==SHENHE_YES){
					//审核成功
					Toast.makeText(this, "审核成功", Toast.LENGTH_SHORT).show(); 
				}else{
					//审核失败
					Toast.makeText(this, "审核失败", Toast.LENGTH_SHORT).show(); 
				}
			break;
		default:
			break;
		}
		}catch(Exception e){
			Toast.makeText(this, "审核异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace(); 
		}
	}
	
}
