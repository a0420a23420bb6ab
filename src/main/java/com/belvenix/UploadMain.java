/*
 * Runs a four-tab upload screen. Each tab shows UploadListActivity with a different upload_no, and
 * media that is recorded, photographed or picked is stored as Doc and Good records through
 * DocService. onCreate wires the radio group, buttons and tabs, then starts location updates whose
 * latest coordinates are copied into every new Doc. Button clicks launch capture or picker
 * activities, and onActivityResult routes their results to PictureReturn, AudioReturn or
 * SourceRetrun. Those handlers create a Doc, fill its fields, make scaled copies and thumbnails of
 * images through the save helpers, and store a Good. A KillAllActivity broadcast, sent after the
 * back-key dialog is confirmed, finishes the activity.
 */
package com.belvenix;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.belvenix.common.HydenliUtils;
import com.belvenix.data.DocService;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Doc;
import com.belvenix.model.Good;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * 上传主界面
 */
public class UploadMain extends TabActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	/**
	 * The radio group acts as the tab bar. A check change drives mTabhost in onCheckedChanged, and
	 * each radio is recolored there to mark the selection.
	 */
	private RadioGroup mainTab;
	private RadioButton upload_radio1;
	private RadioButton upload_radio2;
	private RadioButton upload_radio3;
	private RadioButton upload_radio4;
	
	private TabHost mTabhost;
	/**
	 * One Intent per tab, built by prepareIntent and handed to createTabSpec. They differ only in
	 * the upload_no extra, 1 to 4.
	 */
	private Intent intent1;
	private Intent intent2;
	private Intent intent3;
	private Intent intent4;
	
	/**
	 * Loaded again on every onCheckedChanged call, then used to color the checked radio green and
	 * the others white.
	 */
	private ColorStateList whiteColor;
	private ColorStateList greenColor;
	
	/**
	 * Which of these buttons are visible depends on the checked tab. onClick dispatches on their
	 * ids.
	 */
	private Button btn_camera;
	private Button btn_pic;
	private Button btn_select;
	private Button btn_soundRecorder;
	
	/**
	 * Screen size in pixels, read once in onCreate. heightPixels is the target long side when
	 * PictureReturn and SourceRetrun scale an image.
	 */
	private int widthPixels;
	private int heightPixels;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult picks its handler by comparing
	 * against these same values, so changing one means changing both sides.
	 */
	private static final int CODE_GET_IMAGE = 5;//封面图片
	private static final int CODE_GET_VIDEO = 4;
	private static final int CODE_AUDIO = 4; //声音
	private static final int CODE_GET_SOURCE = 1;//资源 1
	private static final int CODE_PICTURE = 2;//图片  2
	private static final int CODE_VIDEO = 3; //摄影3
	
	/**
	 * Values written to TAB and to UGCApplication.UPLOAD_MARK when a radio is checked. TAB_DRAFT
	 * only ever reaches UPLOAD_MARK.
	 */
	private static final int TAB_CAMERA = 1;
	private static final int TAB_PIC = 2;
	private static final int TAB_DRAFT = 3;
	private static final int TAB_AUDIO = 4;
	
	/**
	 * Container of the four action buttons. It is hidden entirely while the third tab is checked.
	 */
	private LinearLayout btn_layout;
	/**
	 * Scratch results of the aspect-ratio formula in the image paths: height for a decode wider
	 * than tall, width otherwise.
	 */
	private int height;
	private int width;
	
	private DocService docService;
	/**
	 * Last media tab chosen, read by the select button to set the picker's MIME type. Checking the
	 * third radio leaves it unchanged, so the type then follows the tab checked before it.
	 */
	private int TAB = TAB_CAMERA;
	private static final String tag ="UploadMain";
	
	//地理信息
	public String latitude="";//纬度
	/**
	 * Both coordinates start empty and are replaced only by updateWithNewLocation when it gets a
	 * non-null Location. Every new Doc copies their current values, so a Doc made before any
	 * location arrives gets empty strings.
	 */
	public String longitude="" ;//经度
	
	/**
	 * Decoded width and height of the last image. Despite the names, a portrait decode puts the
	 * larger value in pictureshort.
	 */
	private int picturelong; //解码后图片的宽度
	private int pictureshort; //解码后图片的高度
	/**
	 * Path of the last thumbnail written by saveBitmap. It is stored as the Doc's goods_thumb and
	 * as the Good's thumbnail.
	 */
	private String mini_path="";
	/**
	 * Extension including the dot, taken from after the last '.' in path; for example a/b.jpg
	 * gives .jpg. A path without any dot makes substring throw, and the caller's catch shows its
	 * toast.
	 */
	private String extension="";
	/**
	 * Device model from Build.MODEL. onClick and onActivityResult apply the same contains test to
	 * it, which keeps the chosen camera and the chosen result handler paired.
	 */
	private String phone="";
	
	/**
	 * Byte size recorded for an image Good: the size of the re-encoded file for large images, the
	 * source size for small ones.
	 */
	private int change_image_size=0;
	
	//缩放后的图 bitmap
	private Bitmap bitmapSizeChnage=null;
	
	//照片压缩的位图 如果大于规定的尺寸 生成该变量
	private Bitmap photo_mini=null;
	//旋转后的bitmap
	private Bitmap photo_rotate;
	//原始bitmap对象
	private Bitmap Obitmap=null;
	private static final float TARGET_HEAP_UTILIZATION = 0.95f;
	
	/**
	 * Shared by all instances. getVideoThumbnail stores its result here as well as returning it,
	 * and SourceRetrun assigns the returned value back into it.
	 */
	private static Bitmap  bitmap=null;
	
	/**
	 * Source file path: the camera activity's filename extra in PictureReturn, or the DATA column
	 * of the picked item in SourceRetrun.
	 */
	private String path=""; //原始文件路径
	
	/**
	 * Path recorded for an image Good: a TEST file from saveTestChangeBitmap for large images, or
	 * path itself for small ones.
	 */
	private String change_path="";//修改后文件路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upload_main);
		// 获取手机型号和类型
		phone =Build.MODEL;
		String name =Build.MANUFACTURER;
		Log.i(tag, "---name---"+name);
		Log.i(tag, "---phone---"+phone);
		// Screen metrics are read here, before any result handler can run, because image scaling
		// multiplies and divides by these values.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		
		// 初始化数据库
		docService = new DocService(UploadMain.this);
		
		mainTab = (RadioGroup) findViewById(R.id.upload_radioGroup);
		mainTab.setOnCheckedChangeListener(this);
		
		createButton();
		// prepareIntent must run before createTabSpec, which uses intent1 to intent4 as the tab
		// contents.
		prepareIntent();
		createTabSpec();
	
		upload_radio1 = (RadioButton) findViewById(R.id.upload_radio1);
		upload_radio2 = (RadioButton) findViewById(R.id.upload_radio2);
		upload_radio3 = (RadioButton) findViewById(R.id.upload_radio3);
		upload_radio4 = (RadioButton) findViewById(R.id.upload_radio4);
		// Checking the first radio fires onCheckedChanged, which uses mTabhost, the buttons and
		// all four radio fields. It must stay after createButton, createTabSpec and these lookups,
		// or that handler would meet null fields. The same call also sets TAB and the first tab's
		// button layout.
		upload_radio1.setChecked(true);
		
		//调用GPS
		openGPSSettings();
		//成本低,精度
		String serviceName = Context.LOCATION_SERVICE;
		// Picks the best enabled provider for fine accuracy at low power. When none is enabled,
		// provider is null, no updates are requested and the coordinates keep their empty values.
		LocationManager locationManager = (LocationManager) this.getSystemService(serviceName);
		String provider = null;
		Criteria criteria = new Criteria();
		
		criteria.setAccuracy(Criteria.ACCURACY_FINE);				//设置为最大精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); 			//设置为低功耗
		provider = locationManager.getBestProvider(criteria, true);
		Location location;
		if (provider != null) {
			// Seeds the coordinates from the last cached location, which may be null and then is
			// only logged. Later updates arrive through locationListener every 2000 ms or every 10
			// m of movement.
			location = locationManager.getLastKnownLocation(provider);
			updateWithNewLocation(location);
			locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
		}
		// Registered here and unregistered in onDestroy. The broadcast from the back-key dialog
		// reaches this receiver and finishes the activity.
		registerReceiver(KillAllActivity , new IntentFilter("KillAllActivity"));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set each time the activity returns to the foreground. What these flags mean is decided
		// in UGCApplication.
		UGCApplication.setJustForHelp(true);
		UGCApplication.setWhereHelp(1);
	}
	/**
	 * Finishes this activity when a KillAllActivity broadcast arrives. Any other component
	 * registered for the same action receives it too.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UploadMain.this.finish();
		}
	};
	/**
	 * Held in a final field so that onDestroy can pass the same instance to removeUpdates. A
	 * disabled provider clears nothing, because updateWithNewLocation(null) only logs, so the last
	 * coordinates remain.
	 */
	private final LocationListener locationListener = new LocationListener() {  
	    public void onLocationChanged(Location location) {  
	        updateWithNewLocation(location);  
	    }  
	    public void onProviderDisabled(String provider){  
	        updateWithNewLocation(null);  
	    }  
	    public void onProviderEnabled(String provider){  
	    }  
	    public void onStatusChanged(String provider, int status,  
	            Bundle extras){  
	    }  
	};
	/**
	 * Turns each coordinate into text with String.valueOf, so 31.2304 becomes "31.2304". A null
	 * location leaves the previous values untouched.
	 */
	private void updateWithNewLocation(Location location){
	    if (location != null){
	        double lat = location.getLatitude();
	        double lng = location.getLongitude();
	        latitude = String.valueOf(lat);
	        longitude = String.valueOf(lng);
	        Log.i(tag, "99999999999999"+latitude);
			Log.i(tag, "88888888888888"+longitude);
	    }else{
	        Log.e(tag, "无法获取地理信息");
	    }
	}
	
	//检查GPS状态
	private void openGPSSettings() {
		// Only logs whether the GPS provider is enabled. It neither prompts the user nor changes
		// the provider chosen in onCreate.
		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		//判断GPS是否正常启动
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Log.e(tag, "GPS模块正常");
			return;
		}
		Log.e(tag, "请开启GPS！");
	}
	/**
	 * 初始化按钮
	 */
	private void createButton(){
		// Finds the four action buttons and routes their clicks to onClick. This must come before
		// the first onCheckedChanged call, which toggles their visibility.
		btn_layout = (LinearLayout) findViewById(R.id.button_layout);
		btn_camera = (Button) findViewById(R.id.upload_btn_camera);
		btn_soundRecorder = (Button)findViewById(R.id.upload_btn_sound_recorder);
		btn_pic = (Button) findViewById(R.id.upload_btn_picture);		
		btn_select = (Button) findViewById(R.id.upload_btn_select);	
		btn_camera.setOnClickListener(this);
		btn_soundRecorder.setOnClickListener(this);
		btn_pic.setOnClickListener(this);
		btn_select.setOnClickListener(this);
	}
	
	
	/*
	 * 准备各标签页的意图
	 */
	private void prepareIntent(){
		// Every tab runs UploadListActivity. The upload_no extra, 1 to 4, matches the tab order in
		// createTabSpec and the TAB_ constants.
		intent1 = new Intent(this, UploadListActivity.class);
		intent1.putExtra("upload_no", 1);
		intent2 = new Intent(this, UploadListActivity.class);
		intent2.putExtra("upload_no", 2);
		intent3 = new Intent(this, UploadListActivity.class);
		intent3.putExtra("upload_no", 3);
		intent4 = new Intent(this, UploadListActivity.class);
		intent4.putExtra("upload_no", 4);
	}
	
 
	private void createTabSpec(){
		
		// These tags must match the strings passed to setCurrentTabByTag in onCheckedChanged. The
		// indicators are plain labels, since the radio group is the visible selector.
		mTabhost = this.getTabHost();
		mTabhost.addTab(mTabhost.newTabSpec("TAG_CAMERA").
				setIndicator("tab0").setContent(intent1));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_PIC").
				setIndicator("tab1").setContent(intent2));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_SELECT").
				setIndicator("tab2").setContent(intent3));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_SOUNDRECORDER").
				setIndicator("tab3").setContent(intent4));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Switches the tab, publishes its number in UGCApplication.UPLOAD_MARK, shows the buttons
		// that apply, sends a hide or show broadcast and recolors the radios. The first tab shows
		// camera and select, the second picture and select, and the fourth recorder and select.
		// The third hides the whole button row and sends the show broadcast instead.
		whiteColor = getResources().getColorStateList(R.color.white);
		greenColor = getResources().getColorStateList(R.color.lightgreen);
		
		switch (checkedId) {
			case R.id.upload_radio1:
				mTabhost.setCurrentTabByTag("TAG_CAMERA");
				UGCApplication.UPLOAD_MARK = TAB_CAMERA;
				btn_layout.setVisibility(View.VISIBLE);
				btn_camera.setVisibility(View.VISIBLE);
				btn_select.setVisibility(View.VISIBLE);
				btn_pic.setVisibility(View.GONE);
				btn_soundRecorder.setVisibility(View.GONE);
				sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
				TAB = TAB_CAMERA;
				upload_radio1.setTextColor(greenColor);
				upload_radio2.setTextColor(whiteColor);
				upload_radio3.setTextColor(whiteColor);
				upload_radio4.setTextColor(whiteColor);
				break;
			case R.id.upload_radio2:
				mTabhost.setCurrentTabByTag("TAG_PIC");
				UGCApplication.UPLOAD_MARK = TAB_PIC;
				btn_layout.setVisibility(View.VISIBLE);
				btn_pic.setVisibility(View.VISIBLE);
				btn_select.setVisibility(View.VISIBLE);
				btn_camera.setVisibility(View.GONE);
				btn_soundRecorder.setVisibility(View.GONE);
				sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
				TAB = TAB_PIC;
				upload_radio2.setTextColor(greenColor);
				upload_radio1.setTextColor(whiteColor);
				upload_radio3.setTextColor(whiteColor);
				upload_radio4.setTextColor(whiteColor);
				break;
			// The draft tab has no capture buttons and does not update TAB.
			case R.id.upload_radio3:
				mTabhost.setCurrentTabByTag("TAG_SELECT");
				UGCApplication.UPLOAD_MARK = TAB_DRAFT;
				btn_layout.setVisibility(View.GONE);
				sendBroadcast(new Intent("com.lonnov.boardcast.show"));
				upload_radio3.setTextColor(greenColor);
				upload_radio2.setTextColor(whiteColor);
				upload_radio1.setTextColor(whiteColor);
				upload_radio4.setTextColor(whiteColor);
				break;
			case R.id.upload_radio4:
				mTabhost.setCurrentTabByTag("TAG_SOUNDRECORDER");
				UGCApplication.UPLOAD_MARK = TAB_AUDIO;
				btn_layout.setVisibility(View.VISIBLE);
				btn_soundRecorder.setVisibility(View.VISIBLE);
				btn_camera.setVisibility(View.GONE);
				btn_select.setVisibility(View.VISIBLE);
				btn_pic.setVisibility(View.GONE);
				sendBroadcast(new Intent("com.lonnov.boardcast.hide"));
				TAB = TAB_AUDIO;
				upload_radio4.setTextColor(greenColor);
				upload_radio2.setTextColor(whiteColor);
				upload_radio3.setTextColor(whiteColor);
				upload_radio1.setTextColor(whiteColor);
				break;
			default:
				break;
		}
		// Logs UGCApplication.MARK, which is a different static from the UPLOAD_MARK set above.
		Log.i(tag,"mark"+UGCApplication.MARK);
	}
	/*
	 * 初始化返回键 退出
	 * */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Every key returns true, so every key event is consumed, and only back opens the confirm
		// dialog. Confirming broadcasts KillAllActivity instead of calling finish, which closes
		// each activity registered for that action, this one included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(this)
			.setMessage("确定要退出吗?")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendBroadcast(new Intent("KillAllActivity"));
				}
			})
			.setNegativeButton("取消", null)
			.show();	
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		// Each button starts an activity for a result. onActivityResult later matches the request
		// code passed here.
		switch (v.getId()) {
		case R.id.upload_btn_camera:
			//调用拍摄程序
			Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// The video camera's result returns as CODE_VIDEO, and SourceRetrun handles it through
			// its content Uri.
			startActivityForResult(videoCaptureIntent, CODE_VIDEO);
			break;
			//调用声音
		case R.id.upload_btn_sound_recorder:
			// onActivityResult and AudioReturn expect UploadAudioActivity to return the extras
			// path and time_size.
			Intent SoundIntent = new Intent(UploadMain.this,UploadAudioActivity.class);
			startActivityForResult(SoundIntent, CODE_AUDIO);
			break;
		case R.id.upload_btn_picture:
			// Models that pass this check use the system image capture, whose result SourceRetrun
			// reads as a content Uri. Other models use UploadCameraActivity, whose filename extra
			// PictureReturn reads. An exception while starting the system camera is only logged.
			if(phone.contains("HTC")){
				try {
					Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(pictureIntent, CODE_PICTURE);
					Log.e(tag, "---HTC手机拍照---");
				}catch(Exception e){
					Log.v(tag, e.getMessage());
				}
			}else{
				Intent pictureIntent = new Intent(UploadMain.this,UploadCameraActivity.class);
				startActivityForResult(pictureIntent, CODE_PICTURE);
				Log.e(tag, "---非HTC手机拍照---");
			}
			break;
		case R.id.upload_btn_select:
			// The picker's MIME filter follows TAB: video on the first tab, audio on the fourth,
			// images otherwise. Every choice returns as CODE_GET_SOURCE.
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.addCategory("android.intent.category.OPENABLE");
			if(TAB == TAB_CAMERA)
				intent.setType("video/*");
			else if(TAB == TAB_AUDIO)
				intent.setType("audio/*");
			else
				intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, ""), CODE_GET_SOURCE);
			break;
		}
	}
	
	/**
	 * Stores a photo returned by UploadCameraActivity. It saves a new Doc with category, status,
	 * type and coordinates, decodes the file at reduced size, scales it to the screen height, then
	 * writes a thumbnail and saves a Good. Any exception ends in one toast, and the code does not
	 * remove the Doc already saved.
	 */
	private void PictureReturn(Intent data){
		try {
			Doc doc = new Doc();
			// initCat_id runs before saveDoc, and the remaining fields then go through updateDoc.
			// AudioReturn and SourceRetrun use the same order.
			initCat_id(doc);
			docService.saveDoc(doc);
			docService.updateDoc(doc, "goods_status", "未上传");
			docService.updateDoc(doc, "file_type", "image");
			docService.updateDoc(doc, "special_list", "");
			if(latitude == null){
				docService.updateDoc(doc, "latitude", "");
			}else if(longitude == null){
				docService.updateDoc(doc, "longitude", "");
			}else{
				docService.updateDoc(doc, "latitude", latitude);
				docService.updateDoc(doc, "longitude", longitude);
			}
			
			// filename must be an extra set by the camera activity. If it is missing, toString
			// throws and control ends in the catch.
			path=data.getExtras().get("filename").toString();
			Log.i(tag, "看看是保存的后面的节点还是前面的节点"+path);
			extension = path.substring(path.lastIndexOf("."));
		    File Test = new File(path);	
		    long fileLen = Test.length();
		    Bitmap photo_mini;
	    	// The file length picks the sample size; a larger file gets a coarser decode. For
	    	// example, 1,200,000 bytes lies between 1048576 and 1363148, so inSampleSize is 12. A
	    	// length exactly equal to 1572864, 1363148 or 1048576 matches no branch and keeps the
	    	// default sample size.
	    	if(fileLen>943718){
	    		BitmapFactory.Options opts = new BitmapFactory.Options();
				        
				if(fileLen>1572864){
					opts.inSampleSize=20;
				}else if(1572864>fileLen && fileLen>1363148){
					opts.inSampleSize=15;
				}else if(1363148>fileLen && fileLen>1048576){
					opts.inSampleSize=12;
				}else if(1048576>fileLen && fileLen>943718){
					opts.inSampleSize=10;
				}
				
				
				// decodeFile returns null for an unreadable file. The getWidth call below then
				// throws into the catch.
				this.Obitmap = BitmapFactory.decodeFile(path, opts);
			
			picturelong=Obitmap.getWidth();
			pictureshort=Obitmap.getHeight();
			Log.i(tag, "---横屏原图长度---"+picturelong);
			Log.i(tag, "---横屏原图宽度---"+pictureshort);
				// Landscape example: a 400x300 decode with heightPixels 800 gives height
				// 300*800/400 = 600, so photo_mini is 800x600.
				if(picturelong>pictureshort){
					height = pictureshort*heightPixels/picturelong;
					photo_mini = Bitmap.createScaledBitmap(Obitmap,heightPixels, height, true);
					Log.i(tag, "---横屏长度---"+widthPixels);
					Log.i(tag, "---横屏宽度---"+height);
				}else{
					// Portrait case: the bitmap is scaled to heightPixels by width, then turned 90
					// degrees. A 300x400 decode at heightPixels 800 therefore ends as 1066x800 and
					// later gets a 160x120 thumbnail.
					width = pictureshort*heightPixels/picturelong;
					photo_rotate = Bitmap.createScaledBitmap(Obitmap,heightPixels,width, true);
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					photo_mini = Bitmap.createBitmap(photo_rotate, 0, 0, heightPixels, width, matrix, true);
					
					Log.i(tag, "---竖屏长度---"+heightPixels);
					Log.i(tag, "---竖屏宽度---"+width);
				}
				
	    		extension = path.substring(path.lastIndexOf("."));
				// Large images are re-encoded to a TEST file. That file's path becomes the Good's
				// path, and its size becomes change_image_size.
				change_path = saveTestChangeBitmap(photo_mini, extension);
	    		Log.e(tag, "==="+"cutv"+"==="+change_path);
	    		
			    File Test2 = new File(change_path);
			    
			    FileInputStream fis = null;  
			   
			        // For this newly opened file stream, available() is taken as the file's byte
			        // count.
			        fis = new FileInputStream(Test2);  
			        //得到图像的大小
			        change_image_size = (fis.available());  
			        Log.i("UploadMain", "---fileLen-这就是文件大小---刚 进来时---"+change_image_size+"");  
			        bitmapSizeChnage = photo_mini;
			       
	    	}else{
	    		// Files of 943718 bytes or less decode at inSampleSize 8 and are not re-encoded.
	    		// change_path is the original path and the recorded size is fileLen.
	    		BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 8;
				this.Obitmap = BitmapFactory.decodeFile(path, opts);
				
				picturelong=Obitmap.getWidth();
				pictureshort=Obitmap.getHeight();
				Log.i(tag, "---横屏原图长度---"+picturelong);
				Log.i(tag, "---横屏原图宽度---"+pictureshort);
					if(picturelong>pictureshort){
						height =pictureshort*heightPixels/picturelong;
						photo_mini = Bitmap.createScaledBitmap(Obitmap,heightPixels, height, true);
						Log.i(tag, "---横屏长度---"+heightPixels);
						Log.i(tag, "---横屏宽度---"+height);
						
					}else{
						width =pictureshort*heightPixels/picturelong;
						photo_rotate = Bitmap.createScaledBitmap(Obitmap,heightPixels, width, true);
						Log.e("---走了这一步的吧---", "---走了这一步的吧---");
						Matrix matrix = new Matrix();
						// Rotation 0 keeps the heightPixels by width shape, unlike the 90-degree
						// turn used for larger files.
						matrix.postRotate(0);
						photo_mini = Bitmap.createBitmap(photo_rotate, 0, 0, heightPixels, width, matrix, true);
						
						Log.i(tag, "---竖屏长度---"+heightPixels);
						Log.i(tag, "---竖屏宽度---"+width);
					}
					change_path = path;
					change_image_size = (int) fileLen;
					bitmapSizeChnage = photo_mini;
	    	}
			
	    	
	    	
			// Only the decoded source is recycled. photo_mini, through bitmapSizeChnage, is still
			// needed for the thumbnail below.
			if(Obitmap!=null && !Obitmap.isRecycled()){
				Obitmap.recycle();
				Obitmap = null;
			}
			System.gc();  //提醒系统及时回收
			
			//对photo进行缩放
			// A picture left upright and taller than wide gets a 120x160 thumbnail.
			boolean tall = bitmapSizeChnage.getHeight() > bitmapSizeChnage.getWidth();
			Bitmap mimiBitmap = Bitmap.createScaledBitmap(bitmapSizeChnage, tall ? 120 : 160, tall ? 160 : 120, true);
			// saveBitmap picks the format from extension. The thumbnail path is recorded both on
			// the Good and as the Doc's goods_thumb.
			mini_path = saveBitmap(mimiBitmap, extension);
			Good good = new Good();
			good.setFile_thumb_img(mini_path);
			good.setType("image");
			docService.updateDoc(doc, "goods_thumb", mini_path);
			good.setPath(change_path);
			good.setSize(change_image_size);
			// saveGood is called last, once every field of the Good is set.
			docService.saveGood(doc, good);
		} catch (Exception e) {
			Toast.makeText(UploadMain.this, "图片返回错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores a recording from UploadAudioActivity. It does the same Doc setup as PictureReturn
	 * with file_type audio, then saves a Good whose size is the file length and whose movie_time
	 * is the time_size extra. No thumbnail is made.
	 */
	private void AudioReturn(Intent data){
		
		
		try {
			Doc doc = new Doc();
			initCat_id(doc);
			docService.saveDoc(doc);
			docService.updateDoc(doc, "goods_status", "未上传");
			docService.updateDoc(doc, "file_type", "audio");
			docService.updateDoc(doc, "special_list", "");
			if(latitude == null){
				docService.updateDoc(doc, "latitude", "");
			}else if(longitude == null){
				docService.updateDoc(doc, "longitude", "");
			}else{
				docService.updateDoc(doc, "latitude", latitude);
				docService.updateDoc(doc, "longitude", longitude);
			}
			
			String file_name=	data.getExtras().get("path").toString();
			Log.i(tag, "?????????????"+file_name);
			
			File file=new File(file_name);
			// File.length gives 0 for a missing file, so a bad path still produces a Good, with
			// size 0.
			long size=file.length();
			// getInt returns 0 when time_size is absent, and the Good then records a zero
			// duration.
			int time=data.getExtras().getInt("time_size");  //获取时间长度
			Log.i("UploadMain", "-----time-----"+time);
			Good good = new Good();
			good.setPath(file_name);
			good.setSize(size);
			good.setType("audio");
			good.setMovie_time(time);
			docService.saveGood(doc, good);
		} catch (Exception e) {
			Toast.makeText(UploadMain.this, "音频返回错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}

	/**
	 * Copies the category stored in the UGC_cat preferences into the Doc. With nothing stored,
	 * cat_name gets the literal default given here and cat_id an empty string.
	 */
	private void initCat_id(Doc doc){
		SharedPreferences sp = getSharedPreferences("UGC_cat",Context.MODE_PRIVATE);
		String cat_name = sp.getString("cat_name", "请输入分类");
		String cat_id= sp.getString("cat_id", "");
		Log.i(tag,"cat_name="+cat_name + "cat_id="+cat_id);
		docService.updateDoc(doc, "cat_name", cat_name);
		docService.updateDoc(doc, "cat_id", cat_id);
	}
	 /**
	  * A result with no data Intent is only logged, so nothing is created. For CODE_PICTURE the
	  * model test must agree with onClick: matching models came from the system camera and go to
	  * SourceRetrun, others go to PictureReturn. Video and picker results both go to SourceRetrun.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	      
	        Log.i(tag, "资料返回");
	        if(data!=null){
	        	if(requestCode==CODE_PICTURE){
		        	if(resultCode==RESULT_OK){
		        		if(phone.contains("HTC"))
		        			SourceRetrun(data);
		        		else
		        			PictureReturn(data);
		    		}
		        }else if(requestCode==CODE_VIDEO  || requestCode== CODE_GET_SOURCE){
		        	if(resultCode==RESULT_OK){	
		        		SourceRetrun(data);
		    		}
		        }else if(requestCode==CODE_AUDIO){
		        	if(resultCode==RESULT_OK){ 
		        		// The audio path is checked here before AudioReturn reads it again from
		        		// the same extras.
		        		String filename_audio = data.getExtras().getString("path");  //获取音频路径		        		
		        		Log.i(tag, "filename_audio=?????"+filename_audio);
		        		if(filename_audio!=null){
		    				AudioReturn(data);
		    			}	        	    		
		    		}
		        }
	        	Log.i(tag, "data=?????"+data.toString());
	        }else{
	        	Log.i(tag, "data=null");
	        }
	  }  
	 /**
	  * Handles a content Uri from a camera app or the picker. It queries the Uri for the file path
	  * and the top-level MIME type, then creates a Doc and a Good for image, video or audio.
	  * Videos get duration, size and a 320x240 thumbnail, audio gets duration and size, and images
	  * are scaled as in PictureReturn. It returns false only when the storage check fails; every
	  * other path returns true, caught exceptions included, and onActivityResult ignores the
	  * value.
	  */
	 private boolean SourceRetrun(Intent data){
		try {
			boolean gono = true; //不支持标志
			int time=0;     //时间长度	
			int file_size=0;   //文件大小
			if(data==null){
				Toast.makeText(UploadMain.this, "找不到资源", 2).show();
			}else{
				
				Log.i(tag,"这是蛇魔data:"+data.toString());
		       	Uri originalUri = data.getData();  
				ContentResolver cr = this.getContentResolver();  
				// managedQuery ties the cursor to the activity. stopManagingCursor and close, at
				// the end of the supported-type branch, release it.
				Cursor cursor = this.managedQuery(originalUri, null, null, null, null);
	             //文件的路径
				int column_path = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_path);
				Log.i( tag,"路径:" + path);
				
				Log.i("UploadMain", "路径是不是图片选择的路径？？？？？？？？？？？？？:"+path);
				//获取type的类型 视频 还是音频 还是图片等等 
				String[] mime = null;
				Log.e(tag, "---resolver---"+cr);
				try{					
					// A type such as video/mp4 splits into video and mp4, and only the first part
					// is used. If the lookup throws, mime stays null, and reading mime[0] ends in
					// the outer catch with its toast.
					mime = cr.getType(originalUri).split("/");
					for(int i=0;i < mime.length;i++){
						Log.e(tag, "---查看数组---"+Arrays.toString(mime));
					}
				}catch(Exception e){
					Log.e(tag, "---继续---");
				}
				String type = mime[0].substring(0);
				Log.i(tag,"mime类型:" + type);
				// Any other top-level type shows the toast and skips storing, and the method still
				// returns true.
				if(type.equals("image")|| type.equals("video")||type.equals("audio")){
				}else{
					Toast.makeText(UploadMain.this, "音频格式不支持", Toast.LENGTH_LONG).show();
					gono = false;
				}
				
				if(gono){
					Doc doc = new Doc();
					initCat_id(doc);
					// 保存详情的到数据库
					docService.saveDoc(doc);
					// 初始化数据库
					docService.updateDoc(doc, "goods_status", "未上传");
					docService.updateDoc(doc, "special_list", "");
					// 获取经纬度
					if(latitude == null){
						docService.updateDoc(doc, "latitude", "");
					}else if(longitude == null){
						docService.updateDoc(doc, "longitude", "");
					}else{
						docService.updateDoc(doc, "latitude", latitude);
						docService.updateDoc(doc, "longitude", longitude);
					}
					// time长度，
					if(type.equals("video")){
						//获取视频时长
						int column_index= cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
						cursor.moveToFirst();
			            // The duration is in milliseconds, and the int cast applies before the
			            // division, so 95400 ms gives a time of 95.
			            long videoTime = cursor.getLong(column_index);
			            time=(int) videoTime/1000;
			            Log.i(tag, "时长:"+ time +"s");
						//获取视频文件大小file_size 
						int column_index_size=cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
						cursor.moveToFirst();
						long videoSize=cursor.getLong(column_index_size);
						file_size=(int) videoSize;
						Log.i(tag, "大小:"+ file_size);			
						//获取存储空间 
						Log.i(tag,"SD卡剩余空间:"+HydenliUtils.getAvailaleSize());
						// Compares the size divided by 1000 with getAvailaleSize. When it is
						// larger, the method returns false before any Good is saved, while the Doc
						// saved above stays.
						if(file_size/1000 > HydenliUtils.getAvailaleSize() ){
							Toast.makeText(UploadMain.this,"SD存储空间不够！",5).show();
							Log.e(tag, "SD存储空间不够！");
							return false;
						}	
					}else if(type.equals("audio")){
						int audioTime= cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
			            cursor.moveToFirst();
			            // audioTime holds the duration in milliseconds.
			            // Times 1000 then divided by 1000000 gives whole seconds, so 65000 ms
			            // becomes 65. The product is an int, so durations above 2147483 ms
			            // overflow before the division.
			            time=(audioTime * 1000) / 1000000;
			            Log.i(tag, "audio时长:"+ time +"s");
						//获取音频文件大小file_size 
						int column_index_size=cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
						cursor.moveToFirst();
						long audioSize=cursor.getLong(column_index_size);
						file_size=(int) audioSize;
						Log.i(tag, "大小:"+ file_size);
						//获取存储空间 			
						Log.i(tag,"SD卡剩余空间:"+HydenliUtils.getAvailaleSize());
						if(file_size/1000 > HydenliUtils.getAvailaleSize() ){
							Toast.makeText(UploadMain.this,"SD存储空间不够！",5).show();
							Log.e(tag, "SD存储空间不够！");
							return false;
						}
					}else if(type.equals("image")){
						// Images use the same size thresholds as PictureReturn, but the size comes
						// from the provider's SIZE column instead of File.length.
						int column_index_size=cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
						cursor.moveToFirst();
						long picturesize=cursor.getLong(column_index_size);
						file_size=(int) picturesize;
						Log.i(tag, "-------照片size--------"+file_size);
						// For example, 1,400,000 bytes lies between 1363148 and 1572864, which
						// gives inSampleSize 15.
						if(file_size>943718){
				    		BitmapFactory.Options opts = new BitmapFactory.Options();
									        
							if(file_size>1572864){
								opts.inSampleSize=20;
							}else if(1572864>file_size && file_size>1363148){
								opts.inSampleSize=15;
							}else if(1363148>file_size && file_size>1048576){
								opts.inSampleSize=12;
							}else if(1048576>file_size && file_size>943718){
								opts.inSampleSize=10;
							}
							
							
							this.Obitmap = BitmapFactory.decodeFile(path, opts);
							
							picturelong=Obitmap.getWidth();
							pictureshort=Obitmap.getHeight();
							Log.i(tag, "---横屏原图长度---"+picturelong);
							Log.i(tag, "---横屏原图宽度---"+pictureshort);
							 if(picturelong>pictureshort){
								height = pictureshort*heightPixels/picturelong;
								photo_mini = Bitmap.createScaledBitmap(Obitmap,heightPixels, height, true);
								Log.i(tag, "---横屏长度---"+widthPixels);
								Log.i(tag, "---横屏宽度---"+height);
							}else{
								// Same width formula as in PictureReturn. Here the scaled bitmap
								// is heightPixels by width before the 90-degree turn, e.g.
								// 800x1066 for a 300x400 decode at heightPixels 800.
								width = pictureshort*heightPixels/picturelong;
								photo_rotate = Bitmap.createScaledBitmap(Obitmap, heightPixels,width, true);
								Log.e("---走了这一步的吧---", "---走了这一步的吧---");
								Matrix matrix = new Matrix();  
						        matrix.postRotate(90);  
						        
						        photo_mini = Bitmap.createBitmap(photo_rotate, 0, 0, heightPixels, width, matrix, true);
								
								Log.i(tag, "---竖屏长度---"+heightPixels);
								Log.i(tag, "---竖屏宽度---"+width);
								
							}  
							extension= path.substring(path.lastIndexOf("."));
							// Large picked images are written to a TEST file, and a media scan
							// broadcast is sent for it. The size of that file is what the Good
							// records.
							change_path = saveTestChangeBitmap(photo_mini, extension);
				    		Log.e(tag, "==="+"cutv"+"==="+change_path);
				    		
						    File Test2 = new File(change_path);
						    
						    FileInputStream fis = null;  
						      
						        fis = new FileInputStream(Test2);  
						        //得到图像的大小
						        change_image_size = fis.available();  
			                    Log.i("UploadMain", "---fileLen-这就是文件大小---刚 进来时---"+change_image_size+"");  						       
						    
							
							bitmapSizeChnage = photo_mini;
				    	}else{
				    		// Both model branches choose 20, so small picked images decode coarser
				    		// than in PictureReturn, which uses 8.
				    		BitmapFactory.Options opts = new BitmapFactory.Options();
				    		if(phone.contains("HTC")){
				    			opts.inSampleSize=20;
				    		}else{
				    			opts.inSampleSize=20;
				    		}
							this.Obitmap = BitmapFactory.decodeFile(path, opts);
							
							picturelong=Obitmap.getWidth();
							pictureshort=Obitmap.getHeight();
							
							Log.i(tag, "---横屏原图长度---"+picturelong);
							Log.i(tag, "---横屏原图宽度---"+pictureshort);
								if(picturelong>pictureshort){
									height = pictureshort*heightPixels/picturelong;
								
									photo_mini = Bitmap.createScaledBitmap(Obitmap,heightPixels, height, true);
									Log.i(tag, "---横屏长度---"+widthPixels);
									Log.i(tag, "---横屏宽度---"+height);
								}else{
									width = pictureshort*heightPixels/picturelong;
									photo_rotate = Bitmap.createScaledBitmap(Obitmap, heightPixels,width, true);
									Log.e("---走了这一步的吧---", "---走了这一步的吧---");
									Matrix matrix = new Matrix();  
							        matrix.postRotate(0);  
							        
							        photo_mini = Bitmap.createBitmap(photo_rotate, 0, 0, heightPixels, width, matrix, true);
									
									Log.i(tag, "---竖屏长度---"+heightPixels);
									Log.i(tag, "---竖屏宽度---"+width);
								}
								// Small images keep their original file and the provider's size.
								change_image_size = file_size;
								change_path = path;
								
								bitmapSizeChnage = photo_mini;
				    		}

						
						if(Obitmap!=null && !Obitmap.isRecycled()){
							Obitmap.recycle();
							Obitmap = null;
						}
						System.gc();
					}
					
					// One Good is made per call. Its type, duration and thumbnail depend on the
					// top-level type, and its path and size are set last.
					Good good = new Good();
					
					if(type.equals("image")){	
						Log.i(tag, "-------照片size--------"+file_size);
						// This size is overwritten below by change_image_size whenever change_path
						// is non-empty.
						good.setSize(file_size);
						
						docService.updateDoc(doc, "file_type", "image");
						good.setType("image");
						extension = path.substring(path.lastIndexOf("."));
						
						//对photo进行缩放
						// A picture left upright and taller than wide gets a 120x160 thumbnail.
						boolean tall = bitmapSizeChnage.getHeight() > bitmapSizeChnage.getWidth();
						Bitmap mimiBitmap = Bitmap.createScaledBitmap(bitmapSizeChnage, tall ? 120 : 160, tall ? 160 : 120, true);
						//保存缩略图
						mini_path = saveBitmap(mimiBitmap, extension);
						
						good.setFile_thumb_img(mini_path);
						docService.updateGood(good, "file_thumb_img", mini_path);
						docService.updateDoc(doc, "goods_thumb", mini_path);
						
					}else if(type.equals("video")){
						docService.updateDoc(doc, "file_type", "video");
						good.setType("video");
						good.setMovie_time(time);						

						BitmapFactory.Options opts = new BitmapFactory.Options();
				        opts.inSampleSize = 1;
						Log.i(tag, "originalUri--------视频缩略图uri---------"+originalUri);
						Log.i(tag, "-----视频缩略图-resolver----"+cr.toString());
						// The thumbnail is the media store's micro thumbnail for the video id. It
						// is then scaled to 320x240 whatever its aspect ratio.
						bitmap = UploadMain.getVideoThumbnail(cr, originalUri);
						Log.i(tag, "视频缩略图bm-----------------"+bitmap);
						
				        Bitmap mimiBitmap = Bitmap.createScaledBitmap(bitmap,320, 240, true);
						// An empty extension makes saveBitmap name the file .jpg and, since ""
						// matches neither .png nor .jpg, encode it as JPEG at quality 100.
						extension = "";
						//保存缩略图
						mini_path = saveBitmap(mimiBitmap, extension);
						good.setFile_thumb_img(mini_path);
						docService.updateGood(good, "file_thumb_img", mini_path);
						docService.updateDoc(doc, "goods_thumb", mini_path);
						
					}else if(type.equals("audio")){
						docService.updateDoc(doc, "file_type", "audio");
						good.setType("audio");
						good.setMovie_time(time);
					}
					
					// change_path is a field, so it keeps its value between calls. Only image
					// Goods use it; others take path and the provider size.
					if(type.equals("image") && (change_path.equals("")==false)){
						good.setPath(change_path);
						good.setSize(change_image_size);
						
					}else {
						good.setPath(path);
						good.setSize(file_size);
					}   
					
					Log.i(tag, "doc=" + doc);
					Log.i(tag, "good---" + good);
					docService.saveGood(doc, good);
					
					stopManagingCursor(cursor);
					cursor.close();
				}
				
			}
		} catch (Exception e) {
			Toast.makeText(UploadMain.this, "资源返回错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return true;
	 }
	 
	 //获取视频缩略图
	public static Bitmap getVideoThumbnail(ContentResolver cr, Uri uri) {      
        // Looks up the video's _ID through the Uri, then asks MediaStore for its MICRO_KIND
        // thumbnail, decoded as ARGB_8888. It returns null when the query gives no cursor or no
        // rows, and also when the id is null. The result is written to the static bitmap as well.
        Bitmap bitmap = null;      
        BitmapFactory.Options options = new BitmapFactory.Options();      
        options.inDither = false;      
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
        //根据uri获取文件id
        Cursor cursor = cr.query(uri, new String[]{ MediaStore.Video.Media._ID }, null, null, null );      
        if ( cursor == null||cursor.getCount()==0 ) {      
            return null;      
        }      
        cursor.moveToFirst();      
        String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));//获取视频的id
        Log.i(tag, "---视频缩略图---"+videoId);
		if ( videoId != null ) {      
			if(cursor!=null){
				cursor.close();        
			}
            // _ID is read as a string and parsed, so "42" becomes 42L. A non-numeric value would
            // throw NumberFormatException to the caller.
            long videoIdLong = Long.parseLong( videoId );//由于返回的是整型，所以取得时候当作Long型来取      
            UploadMain.bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong , MediaStore.Video.Thumbnails.MICRO_KIND, options );      
            bitmap = UploadMain.bitmap;
        } 
        return bitmap;      
    }
	
	/*
	 * 保存*/
	private String saveBitmap(Bitmap bm){
		// Writes a PNG under cutv on external storage, named mini plus a yyyyMMddHHmmss timestamp;
		// PNG ignores the quality value 50. Errors are only printed, and the path is returned
		// whether or not the write worked. Two saves within one second get the same name, and the
		// later one replaces the first.
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "mini" + HydenliUtils.createTime("yyyyMMddHHmmss") + ".png";
		try{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			File f = new File(filepath);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 50, fOut);
			fOut.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
		return filepath;
	}
	
	/*
	 * 保存*/
	private String saveBitmap(Bitmap bitmap,String extension){
		// Names the file mini plus a timestamp plus the extension, using .jpg when the extension
		// is empty. A null extension shows the toast and returns null without writing. .png is
		// encoded as PNG and .jpg as JPEG at 50; anything else is JPEG at 100 under its own
		// extension, so .JPG in capitals gets quality 100.
		String filepath = null;
		if(extension!=null){
			if(!extension.equals("")){
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "mini" + HydenliUtils.createTime("yyyyMMddHHmmss") + extension ;
			}else{
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "mini" + HydenliUtils.createTime("yyyyMMddHHmmss") + ".jpg" ;
			}
		}else{
			Toast.makeText(UploadMain.this, "图片返回错误", Toast.LENGTH_LONG).show();
			return filepath;
		}
		try{
			File f = new File(filepath);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			if(extension.equals(".png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
			}else if(extension.equals(".jpg")){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			}else{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}
			fOut.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
		return filepath;
	}
	
	
	/*
	 * 保存修改后的图片
	 * */
	private String saveChangeBitmap(Bitmap bitmap,String extension){
		// Same naming rules as saveBitmap, with the change prefix and JPEG at 80 for anything but
		// .png. After writing, it sends a MEDIA_SCANNER_SCAN_FILE broadcast for the new file.
		String filepath = null;
		if(extension!=null){
			if(!extension.equals("")){
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "change" + HydenliUtils.createTime("yyyyMMddHHmmss") + extension ;
			}else{
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "change" + HydenliUtils.createTime("yyyyMMddHHmmss") + ".jpg" ;
			}
		}else{
			Toast.makeText(UploadMain.this, "图片返回错误", Toast.LENGTH_LONG).show();
			return filepath;
		}
		try{
			File f = new File(filepath);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			if(extension.equals(".png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
			}else if(extension.equals(".jpg")){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			}else{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			}
			fOut.flush();
			
			Uri fileUri = Uri.fromFile(f);   
			Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);   
			sendBroadcast(scanIntent);   
		}catch(Exception e){
		
			e.printStackTrace();
		}
		return filepath;
	}
	
	/*
	 * 保存修改后的图片
	 * */
	private String saveChangeBitmapToBig(Bitmap bitmap,String extension){
		// Works like saveChangeBitmap, but uses the changeSmall prefix and .png as the default
		// name for an empty extension.
		String filepath = null;
		if(extension!=null){
			if(!extension.equals("")){
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "changeSmall" + HydenliUtils.createTime("yyyyMMddHHmmss") + extension ;
			}else{
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "changeSmall" + HydenliUtils.createTime("yyyyMMddHHmmss") + ".png" ;
			}
		}else{
			Toast.makeText(UploadMain.this, "图片返回错误", Toast.LENGTH_LONG).show();
			return filepath;
		}
		try{
			File f = new File(filepath);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			if(extension.equals(".png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
			}else if(extension.equals(".jpg")){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			}else{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			}
			fOut.flush();
			
			Uri fileUri = Uri.fromFile(f);   
			Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);   
			sendBroadcast(scanIntent);   
		}catch(Exception e){
			e.printStackTrace();
		}
		return filepath;
	}
	
	
	/*
	 * 保存修改后的图片
	 * 测试路径*/
	private String saveTestChangeBitmap(Bitmap bitmap,String extension){
		// Used by both image paths for large files: TEST prefix, PNG for .png, JPEG at 100
		// otherwise, then a media scan broadcast. The caller opens the returned path to read the
		// stored size.
		String filepath = null;
		if(extension!=null){
			if(!extension.equals("")){
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "TEST" + HydenliUtils.createTime("yyyyMMddHHmmss") + extension ;
			}else{
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutv" + "/" + "TEST" + HydenliUtils.createTime("yyyyMMddHHmmss") + ".jpg" ;
			}
		}else{
			Toast.makeText(UploadMain.this, "图片返回错误", Toast.LENGTH_LONG).show();
			return filepath;
		}
		try{
			File f = new File(filepath);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			if(extension.equals(".png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
			}else if(extension.equals(".jpg")){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}else{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}
			fOut.flush();
			
			Uri fileUri = Uri.fromFile(f);   
			Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);   
			sendBroadcast(scanIntent);   
		}catch(Exception e){
		
			e.printStackTrace();
		}
		return filepath;
	}
	@Override
	protected void onDestroy() {
		// Undoes the two registrations made in onCreate: the KillAllActivity receiver and the
		// location listener.
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
		((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	
}
