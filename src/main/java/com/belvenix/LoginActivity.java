/*
 * Drives the login screen: it restores previously used login names into a drop-down, sends the
 * entered credentials to the server on a background thread, and reports the outcome through a
 * UI-thread Handler. Worker threads post integer codes to handler, which shows the progress dialog
 * (0), finishes on success (1), or shows one of several error dialogs (2 to 7). A second
 * background path, readDataByThread and readData, fetches init settings, caches the service phone
 * number in preferences and stores logo images on external storage. LoadingEverything reads those
 * logos back on later runs. Fields such as user_name, user_passwd, rigister, model and user are
 * shared between the UI thread and these worker threads.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.Setting;
import com.belvenix.model.User;
import com.belvenix.service.SpinnerView;
import com.belvenix.xml.InitXmlReader;
import com.belvenix.xml.LoginXMLReader;
import com.belvenix.xml.PULLDocService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity implements SpinnerView.SpinnserPopuViewListener {

	protected static final String tag = "LoginActivity";

	/**
	 * Public constant; no code in this class reads it.
	 */
	public static final int ACTION_SHOUCANG = 1;
	/**
	 * Not read in this class; login names are stored under the "login_name" preferences file and
	 * the phone number under "telphone".
	 */
	private static final String PREFS_NAME = "MyUserInfo";
	private static final float TARGET_HEAP_UTILIZATION = 0.95F;
	EditText email_field;
	EditText passwd_field;
	private Button login_bt;
	private Button cancel_bt;
	private Button register_bt;
	private int result;
	private int resume_msg;
	private ProgressDialog diolog;
	private Thread thread;
	private SharedPreferences.Editor editor;
	/**
	 * Static, so the model picked by LoadingEverything outlives this instance; readData uses it to
	 * choose the file names for the downloaded logos.
	 */
	public static int model;
	private String path = "";
	private String url = "";
	private String sdLogoPath = "";
	private ImageView logo;
	private Bitmap bitmap_logo;
	private File file;
	/**
	 * Settings returned by InitXmlReader for the init path; only the first element is used.
	 */
	public List<Setting> list;
	public Setting setting = null;
	private String img_logo_small_path;
	private String img_logo_big_path;
	private SpinnerView spinnerView;
	private String[] stringArray; //初始化 用户名组别表
	private String name;
	private PopupWindow popupWindow;
	private ImageView forgetpassword;

	private TextView telphone;
	private String telphone_string = "";
	private String telphone_string_totext = "";
	private String user_name = "";
	private String user_passwd = "";
	/**
	 * Taken from the launching intent; when a collect call succeeds it selects which broadcast is
	 * sent: 1 sends one action and any other value sends the other.
	 */
	private int flag = 0;
	/**
	 * When true, a successful login also runs collect on a new thread.
	 */
	private boolean islogin = false;
	/**
	 * Request code for RegisterActivity; onActivityResult only acts on results carrying this code.
	 */
	private int RIGISTER = 99;
	/**
	 * Tells the login thread where credentials come from: "input" means re-read the text fields,
	 * and "rigister" means use the user_name and user_passwd returned by registration.
	 */
	private String rigister = "";
	/**
	 * Taken from intent extras and passed to UGCApplication on success; values 1 and 2 also change
	 * a label in MainJizheActivity when the login button is pressed.
	 */
	private int whereLogin = 0;
	User user;
	/**
	 * Index into UGCApplication.getArticles() that collect uses; it comes from the "favoriteId"
	 * extra.
	 */
	private int position;
	/**
	 * True only on an exact 800x1280 display; it is passed to the spinner along with the saved
	 * names.
	 */
	private boolean big = false;
	/**
	 * Volatile because it is set on the UI thread and cleared on the worker thread; it lets only
	 * one readData run at a time.
	 */
	private volatile boolean reading = false;
	
	/**
	 * Any broadcast with the "KillAllActivity" action closes this screen; it is registered in
	 * onCreate and must be unregistered in onDestroy.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("---->Loging<----", "---->Loging<----finish");
			finish();			
		}
	};

	View.OnClickListener forgetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "通过PC端找回密码", Toast.LENGTH_LONG).show();
		}
	};

	TextWatcher changeListener = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		// Runs before every edit of the email field, so typing each character calls
		// LoadingEverything; readDataByThread keeps the repeated calls from starting parallel
		// fetches.
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			LoadingEverything();
		}

		public void afterTextChanged(Editable s) {
		}
	};

	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Copies the chosen saved name into the email field; stringArray comes from the same
			// preference scan that feeds the spinner.
			email_field.setText(stringArray[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getDisplay_2();

		Log.i(tag, "create");

		telphone = (TextView) findViewById(R.id.telphone);
		forgetpassword = (ImageView) findViewById(R.id.forgetpassword);

		forgetpassword.setOnClickListener(forgetListener);

		// The service phone number cached by an earlier readData; an empty value is later the
		// signal for LoadingEverything to fetch it again.
		SharedPreferences preferences_telphone = getSharedPreferences(
				"telphone", android.content.Context.MODE_PRIVATE);
		telphone_string_totext = preferences_telphone.getString("telphone",
				telphone_string);

		SharedPreferences preferences = getSharedPreferences("login_name",
				android.content.Context.MODE_PRIVATE);

		Log.i(tag, "preferences=" + preferences);

		List<String> arrayList = new ArrayList<String>(); //初始化用户名列表

		int i = 0;

		// Saved names are stored as name_0, name_1, … with no gaps, so the scan stops at the first
		// missing or empty key; for example, with name_0 and name_1 set and no name_2, it collects
		// two names.
		while (!preferences.getString("name_" + i, "").equals("")) {

			name = preferences.getString("name_" + i, "");

			Log.i(tag, "name=" + name);
			arrayList.add(name);
			i++;
		}

		Log.i(tag, " 137>>>>>>>>>>>>>>>> 登陆成功 id :" + UGCApplication.favoriteId);

		logo = (ImageView) findViewById(R.id.logo);
		stringArray = arrayList.toArray(new String[arrayList.size()]);
		email_field = (EditText) findViewById(R.id.email_Field);
		email_field.addTextChangedListener(changeListener);

		passwd_field = (EditText) findViewById(R.id.passwd_Field);
		// The password field is cleared here and again in onResume, so a stored password is never
		// shown when the screen appears.
		passwd_field.setText("");

		spinnerView = (SpinnerView) findViewById(R.id.lesson_alldata);
		spinnerView.setArray(stringArray, big);
		spinnerView.setPopuView(this);

		if (telphone_string_totext != null
				&& !telphone_string_totext.equals("")) {
			telphone.setText("客服电话:" + telphone_string_totext);
		} else {
			telphone.setText("");
		}

		if (email_field == null) {
			Log.i(tag, "email_field=null!!!");
		}
		email_field.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		passwd_field
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_NORMAL
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwd_field.setText("");
		login_bt = (Button) findViewById(R.id.login_button);
		cancel_bt = (Button) findViewById(R.id.cancel_button);
		register_bt = (Button) findViewById(R.id.register_button);

		login_bt.setOnClickListener(login);
		cancel_bt.setOnClickListener(cancel);
		register_bt.setOnClickListener(register);
		
		// Both fields are still empty at this point, so these values only become meaningful when
		// registration or startLogin overwrites them.
		user_name = email_field.getText().toString();
		Log.e(tag, "---user_1_name---" + user_name);
		user_passwd = passwd_field.getText().toString();
		
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
			
		// Intent extras are read last; login cannot run until the user acts, so they are set
		// before any worker thread reads them.
		grtIntentData();

	}

	/**
	 * Sets big only when width and height are exactly 800 and 1280; a rotated 1280x800 screen or
	 * any other size leaves it false.
	 */
	private void getDisplay_2() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width == 800 && height == 1280) {
			big = true;
		}
	}

	private void grtIntentData() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			whereLogin = b.getInt("whereLogin", 0);
			Log.i(tag, "---whereLogin---" + whereLogin);
			position = b.getInt("favoriteId");
			flag = b.getInt("flag");
			islogin = b.getBoolean("islogin");
		}
	}

	/**
	 * Picks the init endpoint and model, then shows the cached big logo from external storage if
	 * one decodes, and otherwise shows the bundled logo and starts a fetch.
	 */
	private void LoadingEverything() {

		// Each branch pairs a model number with its init URL; the fixed literals on both sides
		// decide which branch, if any, is taken.
		if ("http://api-four.example/client/c.php".equals("http://api-one.example/api/mobile_api.php")) {
			path = "http://api-one.example/api/mobile_api.php?action=init";
			model = 1;

		} else if ("http://api-four.example/client/c.php".equals("http://api-two.example/api/mobile_api.php")) {
			model = 2;
			path = "http://api-two.example/api/mobile_api.php?action=init";
		} else if ("http://api-four.example/client/c.php".equals("http://api-three.example/api/mobile_api.php")) {
			model = 3;
			path = "http://api-three.example/api/mobile_api.php?action=init";
		} else if ("http://api-four.example/client/c.php".equals("http://api-four.example/api/mobile_api.php")) {
			model = 4;
			path = "http://api-four.example/api/mobile_api.php?action=init";
		}

		// These big-logo paths match the ones readData writes for the same model, which is how a
		// downloaded logo is found on the next call.
		if (model == 1) {
			sdLogoPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "cutv/LOGO_test_big.png";
		} else if (model == 2) {
			sdLogoPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "cutv/LOGO_s1979_big.png";
		} else if (model == 3) {
			sdLogoPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "cutv/LOGO_n21_big.png";
		} else if (model == 4) {
			sdLogoPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "cutv/LOGO_cutv_big.png";
		}

		// An empty sdLogoPath means no model was chosen, so only the bundled logo is shown and no
		// fetch is started for the logo.
		if (!sdLogoPath.equals("")) {
			bitmap_logo = BitmapFactory.decodeFile(sdLogoPath);
			if (bitmap_logo != null) {
				logo.setImageBitmap(bitmap_logo);
			} else {
				logo.setImageResource(R.drawable.logo_big);
				readDataByThread();
			}
		} else {
			logo.setImageResource(R.drawable.logo_big);
		}

		// A missing cached phone number also triggers a fetch; readDataByThread's guard absorbs
		// the case where the logo branch already started one.
		if (telphone_string_totext.equals("")) {
			readDataByThread();
		}
	}

	/** readData fetches over the network, so it runs off the UI thread, one fetch at a time. */
	private void readDataByThread() {
		if (reading) {
			return;
		}
		// The flag is set before the thread starts, so a second call made while the first thread
		// is still starting also returns early.
		reading = true;
		new Thread() {
			@Override
			public void run() {
				readData();
				// Cleared only after readData returns; readData catches its exceptions internally.
				reading = false;
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		passwd_field.setText("");
		// A progress dialog left over from an earlier login attempt is cancelled when the screen
		// comes back.
		if (diolog != null && diolog.isShowing()) {
			diolog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == RIGISTER && resultCode == RESULT_OK) {
			user_name = data.getExtras().getString("user_name");
			user_passwd = data.getExtras().getString("user_passwd");
			// Makes the login thread use the returned credentials instead of re-reading the text
			// fields.
			rigister = "rigister";

			// The login starts automatically only when registration returned both a name and a
			// password that are not empty.
			if (!user_name.equals("") && !user_passwd.equals("")) {

				email_field.setText(user_name);
				passwd_field.setText(user_passwd);
				startLogin();
				Log.e("user_name", user_name);
				Log.e("注册之后的登录", "---注册之后的登录---");
			}
		}
	}

	View.OnClickListener login = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			email_field.setText(email_field.getText());
			passwd_field.setText(passwd_field.getText());

			// Empty email is checked before empty password, so only one prompt is shown per press.
			if (email_field.getText().toString().equals("")) {
				new AlertDialog.Builder(LoginActivity.this)
						.setMessage("请输入邮箱！")
						.setPositiveButton("确定", null).show();
			} else if (passwd_field.getText().toString().equals("")) {
				new AlertDialog.Builder(LoginActivity.this)
						.setMessage("请输入密码！")
						.setPositiveButton("确定", null).show();
			} else {
				// Makes the worker thread re-read both text fields.
				rigister = "input";
				startLogin();
				// These label changes happen right after the thread is started, before any login
				// result is known.
				if (whereLogin == 1) {
					MainJizheActivity.textViewyoupai1.setText("我要报料");
				} else if (whereLogin == 2) {
					MainJizheActivity.textViewyoupai1.setText("我的优拍");
				}
			}
		}
	};

	/**
	 * Starts one worker thread per call. Message 0 is posted first, so the progress dialog is
	 * queued before the network call. A user that has a name and type "1" is stored in
	 * UGCApplication and ends in message 1, an empty type also ends in message 1, and any other
	 * type ends in message 4. Without a user, login() supplies a status code: -1, -2 and -3 map to
	 * messages 5, 6 and 7, and any other code maps to 2. An exception from either call maps to
	 * message 3.
	 */
	protected void startLogin() {

		thread = new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0));
				try {
					if (rigister.equals("input")) {
						user_name = email_field.getText().toString();
						user_passwd = passwd_field.getText().toString();
					}

					user = LoginXMLReader.readXML(
							URLEncoder.encode(user_name, "UTF-8"),
							user_passwd);

					Log.i(tag, "========刚开始登录的时候返回的user=======" + user);

					if (user != null && user.getUser_name() != null) {
						Log.i(tag, "00000000000");
						String type = user.getUser_type();

						if (!type.equals("")) { // 1为记者

							if (type.equals("1")) {
								Log.i(tag, "1111111111111");
								UGCApplication.put("user", user);

								// The screen height is stored globally before success is reported,
								// so code running after this screen finishes can read it.
								UGCApplication.setScreenHeigth(getWindowManager().getDefaultDisplay().getHeight());

								User u = (User) UGCApplication.get("user");

								Log.i(tag, "========记者登录的时候保存的user=======" + u);

								if (u != null) {
									user_name = u.getUser_name();
								}
								handler.sendMessage(handler.obtainMessage(1));
							} else {
								handler.sendMessage(handler.obtainMessage(4)); //无权在手机端登录
								Log.i(tag, "222222222");
							}

						} else {
							handler.sendMessage(handler.obtainMessage(1));
						}

					} else {
						// Each comparison calls login() again, so one failed attempt can send the
						// same credentials to loginActionApi up to three times.
						if (login() == -1) {
							resume_msg = -1;
							Log.i(tag, "用户名错误");
							handler.sendMessage(handler.obtainMessage(5)); //用户名错误
						} else if (login() == -2) {
							resume_msg = -2;
							Log.i(tag, "密码错误");
							handler.sendMessage(handler.obtainMessage(6)); //用户密码错误
						} else if (login() == -3) {
							resume_msg = -3;
							Log.i(tag, "用户正在审核中");
							handler.sendMessage(handler.obtainMessage(7)); //用户未审核
						} else {
							resume_msg = -4;
							Log.i(tag, "登录失败，用户名或者密码不正确！");
							handler.sendMessage(handler.obtainMessage(2)); //用户名或密码不正确
						}

					}
				} catch (Exception e) {
					resume_msg = -5;
					Log.i(tag, "登录失败，请检查网络设置");
					handler.sendMessage(handler.obtainMessage(3)); //网络问题
					e.printStackTrace();
				}

			}
		};
		thread.start();
		thread = null;
	}

	/**
	 * Runs on the UI thread and turns the worker's integer codes into dialogs and state changes;
	 * cases 1 to 7 assume case 0 has already created diolog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UGCApplication.setJugde(1);
				diolog = new ProgressDialog(LoginActivity.this);
				diolog.setCancelable(false);
				diolog.setMessage("正在登录");
				diolog.show();
				break;
			case 1: // 登录成功
				Log.i(tag, " 343 登陆成功 id :" + UGCApplication.favoriteId);

				// The name is saved before finish so the drop-down lists it next time; islogin
				// decides whether the collect call also runs.
				SaveName();
				UGCApplication.setLOGIN_NO(true);
				UGCApplication.setJustForLogin(true);
				UGCApplication.setWhereLogin(whereLogin);
				finish();

				// collect runs on its own thread after finish; it uses position, flag and the user
				// set by the login thread.
				if (islogin) {
					new Thread() {
						@Override
						public void run() {
							collect();
						}
					}.start();
				}
				diolog.dismiss();
				break;
			case 2:
				diolog.cancel();
				new AlertDialog.Builder(LoginActivity.this)
						.setMessage("登陆失败，用户名或者密码不正确！")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("警告")
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										diolog.cancel();
									}
								})
						.setPositiveButton("重新输入",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										diolog.cancel();
									}
								}).show();
				break;
			case 3:
				diolog.cancel();
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("登录失败")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										diolog.cancel();
									}
								}).show();
				break;
			// Sent when the server returns a user type other than "1"; the dialog is shown and the
			// progress dialog is dismissed at once.
			case 4:
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("编辑请从PC端登录！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										diolog.cancel();
									}
								}).show();
				diolog.dismiss();
				break;
			case 5:
				diolog.cancel();
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("用户名错误")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										diolog.cancel();
									}
								}).show();
				break;
			case 6:
				diolog.cancel();
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("密码错误")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										diolog.cancel();
									}
								}).show();

				break;
			case 7:
				diolog.cancel();
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("用户正在审核中")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										diolog.cancel();
									}
								}).show();
			// Case 7 has no break and falls into default, which only breaks.
			default:
				break;
			}

		}
	};

	View.OnClickListener cancel = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Leaving without logging in broadcasts "Logout" for any registered receivers; the
			// back key does the same.
			sendBroadcast(new Intent("Logout"));
			finish();
		}
	};

	View.OnClickListener register = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Log.i(tag, "register clicked");

			Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivityForResult(it, RIGISTER);// 注册完成后在onActivityResult中取回用户名和密码
		}
	};

	/**
	 * Returns the status code from PULLDocService.loginActionApi for the current text-field
	 * values. If encoding or the call throws, result keeps the value from the last call that set
	 * it (0 the first time), which startLogin treats as a general failure.
	 */
	public int login() {

		try {
			user_name = email_field.getText().toString();
			user_passwd = passwd_field.getText().toString();

			Log.e(tag, "---user_3_name---" + user_name);

			result = PULLDocService.loginActionApi(
					URLEncoder.encode(user_name, "UTF-8"), user_passwd);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs on a worker thread. The first Setting provides the logo URLs and the service phone
	 * number. The number is committed to the "telphone" preferences file, where onCreate and
	 * LoadingEverything look for it. Each logo URL that passes URLUtil.isNetworkUrl is downloaded
	 * and written to a model-specific file. A failure on one logo does not stop the other, because
	 * each has its own try blocks.
	 */
	public void readData() {
		try {

			if (list == null) {
				list = new ArrayList<Setting>();
			}

			try {
				// InitXmlReader receives the existing list and its result replaces it; Throwable
				// is caught so a parse failure leaves list as it was.
				list = InitXmlReader.getInitList(list, path);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (list != null && list.size() > 0) {

				setting = list.get(0);
				img_logo_small_path = setting.getLogo_small();
				img_logo_big_path = setting.getLogo_big();
				telphone_string = setting.getKftelphone();

				SharedPreferences preferences = getSharedPreferences("telphone",
						android.content.Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = preferences.edit();

				editor.putString("telphone", telphone_string);

				editor.commit();

				Log.i(tag, "-------cao---查看get的img_logo_small_path-------------"
						+ img_logo_small_path);
				Log.i(tag, "-------cao---查看get的img_logo_big_path-------------"
						+ img_logo_big_path);
				Log.i(tag, "-------cao---查看get的List-------------"
						+ list.toString());
			}

			// The small logo is stored under a name without "_big"; LoadingEverything only reads
			// the big file.
			if (img_logo_small_path != null
					&& URLUtil.isNetworkUrl(img_logo_small_path)) {
				try {
					URL url_logo_small = new URL(img_logo_small_path);
					try {
						URLConnection connection = url_logo_small
								.openConnection();
						connection.connect();
						InputStream inputStream = connection.getInputStream();

						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

						if (model == 1) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_test.png");
						} else if (model == 2) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_s1979.png");
						} else if (model == 3) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_n21.png");
						} else if (model == 4) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_cutv.png");
						}

						saveBitmap(bitmap, file);
						inputStream.close();// /释放连接

					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

			if (img_logo_big_path != null
					&& URLUtil.isNetworkUrl(img_logo_big_path)) {
				try {
					URL url_logo_big = new URL(img_logo_big_path);
					try {
						URLConnection connection = url_logo_big
								.openConnection();
						connection.connect();
						InputStream inputStream = connection.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

						Log.i(tag, "----bitmap------" + bitmap.getHeight());

						// These names equal the sdLogoPath values for the same model, so
						// LoadingEverything can display this file on its next call.
						if (model == 1) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_test_big.png");
						} else if (model == 2) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_s1979_big.png");
						} else if (model == 3) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_n21_big.png");
						} else if (model == 4) {
							file = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + File.separator
											+ "cutv/LOGO_cutv_big.png");
						}

						saveBitmap(bitmap, file);
						inputStream.close();// /释放连接

					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only when the file does not yet exist, so a logo already on storage is never replaced
	 * by a newer download. The PNG format is lossless, so the quality value 70 has no effect on
	 * the result.
	 */
	public void saveBitmap(Bitmap bitmap, File file) throws IOException {

		try {
			if (!file.exists()) {
				file.createNewFile();
				Log.i(tag, "---filecreateNewFile----" + file);
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
					out.flush();
					out.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户名到本地
	 * 
	 * @return 是否写入成功
	 */

	private boolean SaveName() {
		boolean saved = false;
		SharedPreferences preferences = getSharedPreferences("login_name",
				android.content.Context.MODE_PRIVATE);

		int i = 0;
		// Walks the same name_0, name_1, … sequence as onCreate and returns false as soon as the
		// entered name is already stored, so duplicates are never added.
		while (!preferences.getString("name_" + i, "").equals("")) {
			String savedName = preferences.getString("name_" + i, "");
			i++;

			if (savedName.equals(email_field.getText().toString()))
				return saved;
			Log.e(tag, "i=" + i);
		}

		SharedPreferences.Editor editor = preferences.edit();
		Log.i(tag, "user_name=" + user_name);
		// Here i is the first empty index; with name_0 and name_1 set, a new name goes to name_2.
		editor.putString("name_" + i, email_field.getText().toString());

		saved = editor.commit();

		return saved;
	}

	@Override
	public void show(ViewFlipper v, boolean isShow) {

		if (isShow) {
			popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable((getResources().getDrawable(R.drawable.transparent)));

			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					spinnerView.setBackgroundResource(R.drawable.complete_btn);
					spinnerView.setFlag(false);
				}
			});

			popupWindow.showAsDropDown(spinnerView, 0, 0);
		} else {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

	}

	@Override
	public void onItemClick(ListView listView, View view, int position) {
		// The tapped row is assumed to be a TextView whose text is the saved name.
		email_field.setText(((TextView) view).getText().toString());
	}

	@Override
	protected void onPause() {
		Log.i(tag, "这会儿是被pase起了么？");
		// Cancelling here keeps the dialog from outliving the window that owns it when the screen
		// is paused mid-login.
		if (diolog != null && diolog.isShowing()) {
			diolog.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; removing either side would leave a leaked or
		// missing registration.
		unregisterReceiver(KillAllActivity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the cancel button: broadcast "Logout", then finish. Returning
		// true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("Logout"));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a user_action call with action 1 for the article at position, using the logged-in
	 * user's id. Only a result of 1 sends a broadcast, and flag picks which one. Exceptions are
	 * printed and ignored.
	 */
	public void collect() {

		String Goods_id = UGCApplication.getArticles().get(position)
				.getGoods_id();

		try {
			result = PULLDocService.userActionApi("user_action", 1, Goods_id,
					user.getUser_id());
			if (result == 1) {
				if (flag == 1) {
					sendBroadcast(new Intent("com.lonnov.boardcast.34"));
				} else {
					sendBroadcast(new Intent("com.lonnov.boardcast.21"));
				}
			}
		} catch (Exception e) {
			System.out.println("=====" + e);
			e.printStackTrace();
		}
	}
}
