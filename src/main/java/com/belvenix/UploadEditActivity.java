/*
 * Edits one upload item (a Doc) and its attached media items (Goods), then sends it to the server.
 * onCreate either creates and stores a new Doc or loads one by docid, and it may start a capture
 * or a file chooser straight away, according to the create_type extra. Captured or picked files
 * come back through onActivityResult. They become Good records with downscaled copies and 160x120
 * thumbnails written under the cutv folder on external storage. Which layout is shown follows the
 * static UGCApplication.UPLOAD_MARK, and which buttons work follows the doc's goods_status. Upload
 * and publish run uploadByThread on a worker thread, which zips the doc, sends the archive over
 * FTP and calls an HTTP interface, reporting each stage to handler2 so that dialogs change on the
 * UI thread.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.FtpHelper;
import com.belvenix.common.HydenliUtils;
import com.belvenix.common.UploadStatus;
import com.belvenix.common.ZipUtils;
import com.belvenix.data.DocService;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Doc;
import com.belvenix.model.Good;
import com.belvenix.model.User;
import com.belvenix.service.GalleryAdapter;
import com.belvenix.service.HttpUtil;
import com.belvenix.xml.PULLDocService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts both as the click listener for its buttons and as the DialogInterface listener for the
 * upload result dialogs; the two onClick overloads are told apart only by their parameter types.
 */
public class UploadEditActivity extends Activity implements OnClickListener,
		DialogInterface.OnClickListener {

	/**
	 * Used as the log tag and also sent as the "from" extra when the in-app camera is started.
	 */
	private static final String tag = "UploadEditActivity";

	/**
	 * Static, so it is shared by every instance. onCreate and onResume replace it, Back sets it to
	 * null, and onKeyDown saves nothing while it is null.
	 */
	private static DocService docService;
	private EditText edit_title, edit_intro;
	private int width;
	/**
	 * Extension of the last picked file including its dot, such as ".jpg", cut at the last "." of
	 * the path; the save helpers use it for both the file name suffix and the image format.
	 */
	private String extension = "";
	private int height;

	/**
	 * Request code for every chooser that SourceSelected starts, whatever the media type, so
	 * results are told apart later by MIME type and not by this code.
	 */
	private static final int CODE_GET_SOURCE = 3;

	/**
	 * Arguments to SourceSelected that pick the MIME filter of the chooser; they are not request
	 * codes.
	 */
	private static final int CODE_GET_VIDEO = 4;
	private static final int CODE_GET_IMAGE = 5;

	private static final int CODE_GET_THUMB_IMAGE = 7;

	private static final int CODE_GET_AUDIO = 8;
	/**
	 * Request code for the sound recorder started by TakeAudio.
	 */
	private static final int CODE_AUDIO = 9;

	/**
	 * Request code for the system video capture started by TakeVideo.
	 */
	private static final int CODE_VIDEO = 0;
	/**
	 * Compared against UGCApplication.UPLOAD_MARK as the audio tab value, beside TAB_CAMERA 1,
	 * TAB_PIC 2 and TAB_DRAFT 3.
	 */
	private static final int CODE_GET_AYDIO = 4;
	/**
	 * create_type value that opens the chooser filtered to audio.
	 */
	private static final int CREATE_GETAUDIO = 5;
	private User user;
	
	/**
	 * Thumbnail path read from the doc for the video tab; it may be null for a doc without media.
	 */
	private String minipath="";
	
	/**
	 * create_type value that starts video recording; CODE_PICTURE below is the request code for
	 * taking a photo.
	 */
	private static final int CREATE_CAMERA = 1;
	private static final int CODE_PICTURE = 1;

	/**
	 * create_type values that open the chooser for video and for images.
	 */
	private static final int CREATE_GETVIDEO = 3;
	private static final int CREATE_GETIMAGE = 4;
	
	/**
	 * Request codes for the category screen (Gaojian3) and the topic screen (ContributeActivity).
	 */
	private static final int CODE_STYLE = 2;
	
	private static final int CODE_CONTRIBUTE = 15;
	
	private static final int CREATE_TAKEPHOTO = 2;
	
	private static final int CREATE_TAKAUDIO = 6;
	/**
	 * create_type value that onCreate maps to TakeAudio.
	 */
	private static final int CREATE_TAKEAUDIO = 10;
	//创建类型
	private int TYPE;

	/**
	 * Containers for the video, image and draft layouts; createButton makes the one that fits
	 * UPLOAD_MARK visible, and the audio tab shows two of them.
	 */
	private View layout_video;
	private View layout_image;
	private View layout_draft;

	/**
	 * Opens an image chooser for the cover thumbnail through draftBtnListener; it is hidden once
	 * the doc is uploaded, published or waiting for a resumed upload.
	 */
	private Button draft_btn;
	
	/**
	 * Values of UGCApplication.UPLOAD_MARK; onCreate turns them into the doc's file_type: 1 video,
	 * 2 image, 3 draft.
	 */
	private static final int TAB_CAMERA = 1;
	private static final int TAB_PIC = 2;
	private static final int TAB_DRAFT = 3;
	
	/**
	 * Message codes for handler2. uploadByThread sends START first, then either one of the ZIP
	 * codes or UPLOAD, and after UPLOAD either FAULT or SUCCECE.
	 */
	private static final int UPLOAD_START = 1;
	private static final int UPLOAD_UPLOAD = 2;
	private static final int UPLOAD_ZIP_FAULT = 3;
	private static final int UPLOAD_FAULT = 4;
	private static final int UPLOAD_SUCCECE = 5;
	/**
	 * Handled by setting the progress bar to msg.arg1 out of 100; handler2 is passed into
	 * ftpHelper.upload while the upload runs.
	 */
	protected static final int UPLOAD_PROGRESS = 0;
	/**
	 * Sent when ZipUtils.zipFiles throws an IOException.
	 */
	private static final int UPLOAD_ZIP_NOSPACE = 22;

	private static final float TARGET_HEAP_UTILIZATION = 0.95f;

	private Button btn_upload, btn_pic, btn_select, btn_public;
	private TextView btn_style, btn_style_contribute;
	
	/**
	 * The AlertDialog currently on screen. Each handler step replaces it, and onPause and Back
	 * dismiss it.
	 */
	private AlertDialog dialog;
	
	//屏幕宽高,图片长宽
	private int widthPixels, heightPixels,picturelong,pictureshort;
	
	//录像和拍照获得的图片
	public Bitmap bitmap;
	
	//列表中的分类和专题
	private String flag="contribute_chioce";
	private String contributeButtonText="";
	
	//科教文专题
	private String contribute_ids="";
	
	/**
	 * Path of the last 160x120 image thumbnail that was saved; it also becomes the doc's
	 * goods_thumb.
	 */
	private String mini_path="";
	
	/**
	 * Device model; a check on it chooses between the system camera and UploadCameraActivity, and
	 * onActivityResult must repeat the same check to read the photo result.
	 */
	private String phone="";
	
	//压缩后图片大小
	private int change_image_size=0;
	
	/**
	 * Scaled bitmap kept between the resize step and the thumbnail step in SourceRetrun and
	 * PictureReturn.
	 */
	private Bitmap bitmapSizeChnage=null;
	private Bitmap photo_mini=null;
	private Bitmap photo_rotate;
	/**
	 * Full decoded picture; it is recycled and set to null once the scaled copy exists.
	 */
	private Bitmap Obitmap =null;
	
	//声明路径全局变量
	private String path="";
	/**
	 * Path stored for an image item: either the re-encoded file under cutv or, for a small
	 * picture, the original path.
	 */
	private String change_path="";
	
	/**
	 * Static and shared with GalleryAdapter; whatever the last onCreate loaded stays here until
	 * another instance replaces it.
	 */
	private static Doc doc;

	/**
	 * Static; initGallery builds it only while it is null, so it outlives an instance until Back
	 * clears it.
	 */
	private static GalleryAdapter adapter;
	
	private ImageView thumb_img,imageView_vedio;
	/**
	 * A new helper is made on every button click, so FTPidsconnect disconnects the helper of the
	 * latest click.
	 */
	private FtpHelper ftphelper;
	private long size_draft;

	/**
	 * Public and static. uploadByThread sets it to true before zipping and reads it after
	 * ZipUtils.zipFiles returns: false is treated as a cancelled compression and also chooses the
	 * message of the UPLOAD_ZIP_FAULT dialog.
	 */
	public static boolean couldBeZIP = true;

	/**
	 * Stays 0 when the docid extra is absent.
	 */
	private int docid;
	
	/**是否为拍照**/
	private boolean key = false;
	/*
	 * 编辑界面的文章标题
	 * */
	private TextView textView_zhengwen;
	/**
	 * Label of the intro field; it is hidden for drafts, where edit_intro holds the body text.
	 */
	private TextView textView_jianjie;
	

	/**
	 * Sets up the screen and loads or creates the doc, then may start a capture at once.
	 * createButton must run after doc is set, because it reads the doc's status and thumbnail.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window feature requests after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无标题模式
		// 输入法弹出时平移界面
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 显示upload_edit_doc界面
		setContentView(R.layout.upload_edit_doc);
		
		
		phone = Build.MODEL;
		
		/**
		 * 获取手机屏幕
		 */
		DisplayMetrics dm = new DisplayMetrics();
		// The screen height found here is used later as the long side of every scaled picture.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;

		docService = new DocService(this);
		
		textView_zhengwen=(TextView)findViewById(R.id.textView_zhengwen);
		
		textView_jianjie=(TextView)findViewById(R.id.textView4);
		
		
		/**
		 * 界面元素初始化
		 */
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_intro = (EditText) findViewById(R.id.edit_intro);
		btn_style = (TextView) findViewById(R.id.bt_docedit_style);
		
		TextView titleBar=(TextView)findViewById(R.id.textview111);

		Intent intent = getIntent();
		
		/**
		 * 科教文专题
		 * **/
		btn_style_contribute=(TextView) findViewById(R.id.bt_docedit_style_contribute);
		
	    // The logged-in user from UGCApplication; uploadByThread needs it for the archive name, so
	    // it must be present before an upload.
	    user = (User) UGCApplication.get("user");
	    
	    
		// Without extras, the static doc keeps what a previous instance left, and createButton
		// reads it.
		if (intent.getExtras()!=null) {
			
			// 得到doc,并按照doc初始化界面元素
			if (intent.getExtras().getInt("newDoc")==1) {
				// The new doc is saved before the updates below, so those updates have a stored
				// row to change.
				Log.e(tag, "new doc");
				//new Doc
				doc = new Doc();
				//存入
				docService.saveDoc(doc);
				//goods_status 设置为"未上传"
				docService.updateDoc(doc, "goods_status", "未上传");
				//更新Doc的file_type
				switch (UGCApplication.UPLOAD_MARK) {
				// UPLOAD_MARK values other than these four leave file_type unset.
				case TAB_CAMERA:
					docService.updateDoc(doc, "file_type", "video");
					break;
				case TAB_PIC:
					docService.updateDoc(doc, "file_type", "image");
					break;
				case TAB_DRAFT:
					docService.updateDoc(doc, "file_type", "draft");
					break;
				case CODE_GET_AYDIO:
					docService.updateDoc(doc, "file_type", "audio");
					break;
				}
				//设置cat_id
				initCat_id();
				Log.i(tag,"250000>>>>>>>>>>>>>>>>> "+ intent.getExtras().getString("stringwriting"));
				//判断是不是已上传||已发稿
				if (intent.getExtras().getString("stringwriting")!=null&&(intent.getExtras().getString("stringwriting").equals("已上传")||intent.getExtras().getString("stringwriting").equals("已发稿"))){
					
					// A doc already uploaded or published opens as read-only; createButton locks
					// the controls to match.
					titleBar.setText("查看稿件");
					
				}else{
					
					titleBar.setText("编辑稿件");
				}
				
				
			//根据编辑后得到的doc,设置界面写入的内容
			}else{
				
				// Loads an existing doc. This branch calls equals on stringwriting without a null
				// check, so callers opening an existing doc pass that extra.
				docid = intent.getExtras().getInt("docid");
				doc = docService.findDocByDocid(docid);
				
				//设置doc的简介,title,分类名称等等 
				edit_intro.setText(doc.getIntro());
				edit_title.setText(doc.getTitle());
				btn_style.setText(doc.getCat_name());
				btn_style_contribute.setText(doc.getSpecial_list_name());
				
				Log.i(tag,"250000>>>>>>>>>>>>>>>>> "+ intent.getExtras().getString("stringwriting"));
				//判断是不是已上传||已发稿
				if (intent.getExtras().getString("stringwriting").equals("已上传")||intent.getExtras().getString("stringwriting").equals("已发稿")){
					
					titleBar.setText("查看稿件");
				}else{
					
					titleBar.setText("编辑稿件");
				}
			}
			
			//获取点击弹框的索引值
			TYPE = intent.getExtras().getInt("create_type");
			// create_type is read with 0 when missing; 0 launches nothing and the user starts from
			// the form.
			Log.i(tag, "-----???????????????-----" + TYPE);
			
			//根据创建类型启动对应的采集方式
			if (TYPE!=0) {
				// Maps create_type to its first action: 1 records video, 2 takes a photo, 10
				// records sound, 3 picks video, 4 picks an image, 5 picks audio.
				switch (TYPE) {
				//拍摄录像
				case CREATE_CAMERA:
					
					TakeVideo();
					break;
					
				//拍摄图片
				case CREATE_TAKEPHOTO:
					
					TakePicture();
					break;
					
				//录音
				case CREATE_TAKEAUDIO:
					TakeAudio();
					break;
				
				//选择视频
				case CREATE_GETVIDEO:
				
					SourceSelected(CODE_GET_VIDEO);
					break;
					
				//选择图片	
				case CREATE_GETIMAGE:
					
					SourceSelected(CODE_GET_IMAGE);
					break;
				case CREATE_GETAUDIO:
					
					SourceSelected(CODE_GET_AUDIO);
					break;
				}
			}
		}
		
		// 按照doctype设置界面元素的可见性与有效性
		createButton();
		
		// Paired with unregisterReceiver in onDestroy; any "KillAllActivity" broadcast finishes
		// this screen.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	/**
	 * 返回界面时重新创建docService
	 */
	
	protected void onResume() {
		super.onResume();
		// Points the static service at this instance again when the screen comes back from another
		// activity.
		docService = new DocService(UploadEditActivity.this);
	}

	
	//从配置文件取出分类,设置到界面并把cat_id更新到doc
	private void initCat_id() {
		/**取出配置文件中对应的值*/
		SharedPreferences mSharedPreferences = getSharedPreferences("UGC_cat", MODE_PRIVATE);
		// The default text is the same placeholder that the upload check treats as "no category
		// chosen".
		String cat_name = mSharedPreferences.getString("cat_name", "请输入分类");
		String cat_id = mSharedPreferences.getString("cat_id", "");
		
		//设置选择的分类名称
		btn_style.setText(cat_name);
		//更新到数据库
		docService.updateDoc(doc, "cat_name", cat_name);
		docService.updateDoc(doc, "cat_id", cat_id);
	}
	/**
	 * Unlike the no-argument version, leaves the screen untouched.
	 */
	private void initCat_id(Doc doc) {
		/**取出配置文件中对应的值*/
		SharedPreferences mSharedPreferences = getSharedPreferences("UGC_cat", MODE_PRIVATE);
		// Reads the same UGC_cat preferences as the method above and writes them into the given
		// doc.
		String cat_name = mSharedPreferences.getString("cat_name", "请输入分类");
		String cat_id = mSharedPreferences.getString("cat_id", "");
		Log.i(tag, "cat_name="+cat_name+"cat_id="+cat_id);
		
		//更新到数据库
		docService.updateDoc(doc, "cat_name", cat_name);
		docService.updateDoc(doc, "cat_id", cat_id);
	}

	private TextView text_vedio;
	/**
	 * 图片列表的初始化
	 */
	private void initGallery() {
		// Binds the gallery to the static adapter; items open in a viewer when tapped, or a toast
		// appears if the file is gone.
		Log.i(tag, "--initGallery--222222222");
		
		//把Gallery转换为控件
		Gallery gallery = (Gallery) findViewById(R.id.docgallery);
		//adapter初始化
		if (adapter==null) {
			// The adapter keeps the doc it was built with; a later instance reuses it until Back
			// sets it to null.
			adapter = new GalleryAdapter(UploadEditActivity.this, doc);
		}
		//设置间隔
		gallery.setSpacing(30);
		//关联适配器
		gallery.setAdapter(adapter);
		//多于一张图片时选第二张
		if (gallery.getCount()>1) {
			
			// With two or more items the second one is selected, so the gallery starts scrolled
			// one step in.
			gallery.setSelection(1);
		}
		// 设置元素点击监听
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {// 传递点击的图片在整个gallery中的位置
				Log.i(tag, "--mUri-Intent--222222222");
				//取出图片的路径
				Uri mUri = Uri.parse("file://" + adapter.getGood().get(position).getPath());
				//获取图片路径的String类型
				String path = adapter.getGood().get(position).getPath().toString();
				
				File existFile = new File(path);
				
				// The item may point at a file deleted since it was added.
				if (existFile.exists()) {
					
					Intent it = new Intent(Intent.ACTION_VIEW);
					//判断是不是图片，如果是则设置传递的intent为图片类型
					if (adapter.getGood().get(position).getType().equals("image")) {
						
						it.setDataAndType(mUri, "image/*");
						
					}
					Log.i(tag, "--mUri---" + mUri);
					startActivity(it);
				}else{
					
					//文件在本机不存在时提示内容不存在
					Toast.makeText(UploadEditActivity.this, "内容不存在", Toast.LENGTH_LONG).show();
					
				}
			}
		});
		// The adapter gets the doc's status and is refreshed from the doc's stored goods.
		adapter.setState(doc.getGoods_status());
		adapter.note(doc);
	}

	/**
	 * 根据文稿类型设置按钮和微型播放器
	 */
	private void createButton() {
		// Shows the layout for the current tab, then enables controls by status: uploaded or
		// published docs are read-only, "续传" docs allow only a retry, and all others are fully
		// editable.
		layout_video = findViewById(R.id.upload_edit_layout_video);
		layout_image = findViewById(R.id.upload_edit_layout_image);
		layout_draft = findViewById(R.id.upload_edit_layout_draft);

		draft_btn = (Button) findViewById(R.id.upload_edit_draft_btn);
		Log.i(tag, "--UPLOAD_MARK---" + UGCApplication.UPLOAD_MARK);
		
		// Chooses the layout by the static UPLOAD_MARK, not by the doc's file_type.
		switch (UGCApplication.UPLOAD_MARK) {
		
		case TAB_CAMERA:
			// 微型播放器布局;设置类型为视频
			layout_video.setVisibility(View.VISIBLE);
			//图类型设置
			imageView_vedio = (ImageView) findViewById(R.id.upload_edit_image_video);
			// goods_thumb may be null for a new doc, so the image is decoded only when a path
			// exists.
			minipath=doc.getGoods_thumb();
			Log.i(tag, "-----上下是否一致。createVideoThumb是视频地址。。。这里呢？-----" + minipath);
			if (minipath!=null) {
				
				imageView_vedio.setImageBitmap(BitmapFactory.decodeFile(minipath));
			}
			//创建缩略图
			createVideoThumb();
			break;
		case TAB_PIC:
			// 设置类型为图片
			layout_image.setVisibility(View.VISIBLE);
			
			//设置图片的列表初始化
			initGallery();
			break;
		case TAB_DRAFT:
			
			layout_draft.setVisibility(View.VISIBLE);
			// thumb_img must be set here, before a cover image result arrives, because the
			// CODE_GET_THUMB_IMAGE handling draws into it.
			thumb_img = (ImageView) findViewById(R.id.upload_edit_draft_image);
			
			path=doc.getGoods_thumb();
			Log.i(tag, "-----上传条目点击进去之后的文稿图片显示路径-----" + path);
			if (path!=null) {
				
				thumb_img.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			draft_btn.setOnClickListener(draftBtnListener);
			// Drafts show the body label and hide the intro label; for drafts, edit_intro is the
			// body text that upload requires.
			textView_zhengwen.setVisibility(View.VISIBLE);
			textView_jianjie.setVisibility(View.GONE);
			
			 
			break;
		// The audio tab uses the draft layout for its cover image and also shows the video layout
		// for the duration text. thumb_img is found before createVideoThumb, which attaches the
		// audio play action to it.
		case CODE_GET_AYDIO:
			
			// 音频布局
			layout_draft.setVisibility(View.VISIBLE);
			//图类型设置
			thumb_img = (ImageView) findViewById(R.id.upload_edit_draft_image);
			
			path=doc.getGoods_thumb();
			Log.i(tag, "-----上传条目点击进去之后的音频图片显示路径-----" + path);
			if (path!=null) {
				
				thumb_img.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			draft_btn.setOnClickListener(draftBtnListener);
			
			layout_video.setVisibility(View.VISIBLE);
			
			//创建缩略图
			createVideoThumb();
			break;
		}

		/**
		 * 功能按钮的初始化
		 */
		btn_pic = (Button) findViewById(R.id.bt_docedit_pic);
		btn_select = (Button) findViewById(R.id.bt_docedit_select);
		btn_upload = (Button) findViewById(R.id.bt_docedit_upload);
		btn_public = (Button) findViewById(R.id.bt_docedit_public);
		
		Log.i(tag, "doc=" + doc);
		// Statuses "已发稿" (published) and "已上传" (uploaded) lock every control except the topic
		// button, which opens the topic list in view mode.
		if (doc.getGoods_status().equals("已发稿") || doc.getGoods_status().equals("已上传")) {
			
			// 只开启专题查看
			btn_pic.setClickable(false);
			btn_select.setClickable(false);
			btn_style.setClickable(false);
			btn_style_contribute.setClickable(true);
			// Tells SelectContribute to show the doc's stored topics instead of offering a choice.
			flag="contribute_scan";
			btn_style_contribute.setOnClickListener(this);
			btn_upload.setClickable(false);
			btn_public.setClickable(false);
			
			edit_title.setFocusable(false);
			edit_intro.setFocusable(false);
			
			draft_btn.setVisibility(View.INVISIBLE);
			
			//无图类型的隐藏
			LinearLayout pickButtons=(LinearLayout)findViewById(R.id.upload_edit_layout1);
			LinearLayout sendButtons=(LinearLayout)findViewById(R.id.upload_edit_layout2);
			pickButtons.setVisibility(View.GONE);
			// The pick buttons are removed from the layout, while the send buttons keep their
			// space but are hidden.
			sendButtons.setVisibility(View.INVISIBLE);
		}else if( doc.getGoods_status().equals("续传")){
			
			// "续传" marks an upload that failed or was cancelled; the media and the text are kept
			// as they were, so the zip stored in cache_zip can be resent.
			LinearLayout pickButtons=(LinearLayout)findViewById(R.id.upload_edit_layout1);
			pickButtons.setVisibility(View.GONE);
			
			// 去除草稿放大按钮
			draft_btn.setVisibility(View.INVISIBLE);
			edit_title.setFocusable(false);
			edit_intro.setFocusable(false);
			btn_style.setClickable(false);
			btn_style_contribute.setClickable(false);
			
			// preGoods_status holds the action last tried (upload or publish), so the retry offers
			// the same one.
			if( doc.getPreGoods_status().equals("已发稿")){
				
				btn_upload.setVisibility(View.GONE);
				btn_public.setVisibility(View.VISIBLE);
				btn_public.setClickable(true);
				btn_public.setOnClickListener(this);
			
			}else{
				
				btn_public.setVisibility(View.GONE);
				btn_upload.setVisibility(View.VISIBLE);
				btn_upload.setClickable(true);
				btn_upload.setOnClickListener(this);
			}
		}else {
			
			// 开启相应按钮
			btn_pic.setClickable(true);
			btn_select.setClickable(true);
			btn_style.setClickable(true);
			btn_style_contribute.setClickable(true);
			flag="contribute_chioce";
			// Tells the topic screen that no topics are chosen yet.
			contribute_ids="no_ids";
			btn_upload.setClickable(true);
			btn_public.setClickable(true);

			btn_pic.setOnClickListener(this);
			btn_select.setOnClickListener(this);
			btn_style.setOnClickListener(this);
			btn_style_contribute.setOnClickListener(this);
			btn_upload.setOnClickListener(this);
			btn_public.setOnClickListener(this);
		}
	}

	/**
	 * 微型播放器初始化 缩略图和数据
	 */
	private void createVideoThumb() {
		getContentResolver();
		// The first stored item supplies the duration and the file to play. A new doc has none
		// yet, and nothing is shown until one is stored.
		if (docService.findGoodsByDoc(doc).size() == 0)
			return;
		// goods_status aside, item 0 is the one a video or audio doc keeps, since SourceRetrun
		// deletes older items of those types.
		final Good good = docService.findGoodsByDoc(doc).get(0);
		//动态改变播放时长
		
		text_vedio=(TextView)findViewById(R.id.upload_edit_text_video);
		// imageView_vedio must already be found, which createButton does for the camera tab before
		// it calls this.
		if (UGCApplication.UPLOAD_MARK==TAB_CAMERA) {
			// movie_time is stored in whole seconds by SourceRetrun; a 65432 ms clip is stored as
			// 65.
			text_vedio.setText(HydenliUtils.transformTime("" + good.getMovie_time()));
			//bitmap图片点击播放
			imageView_vedio.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri mUri = Uri.parse("file://" + good.getPath());
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(mUri, "video/*");
					startActivity(it);
				}
			});
		}else if(UGCApplication.UPLOAD_MARK==CODE_GET_AYDIO){
			
			text_vedio.setText(HydenliUtils.transformTime("" + good.getMovie_time()));
			//音频图片点击播放
			thumb_img.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri mUri = Uri.parse("file://" + good.getPath());
					Intent it = new Intent(Intent.ACTION_VIEW);
					
					it.setDataAndType(mUri, "audio/*");
					
					startActivity(it);
				}
			});
		}
	}
	
	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		// Every click replaces the FTP helper, so the helper handed to uploadByThread is the one
		// that FTPidsconnect later closes.
		ftphelper = new FtpHelper();
		
		Log.i(tag, v.getId()+"");
		switch (v.getId()) {

		// 照相机
		case R.id.bt_docedit_pic:

			TakePicture();
			break;
			
		// 编辑界面,选择按钮
		case R.id.bt_docedit_select:
			
			SourceSelected(CODE_GET_IMAGE);
			break;

		// 分类
		case R.id.bt_docedit_style:
			
			SelectStyle(); //分类按钮所触发的动作
			  
			break;

		// 专题
		case R.id.bt_docedit_style_contribute:
			
			SelectContribute(); //科教文按钮所触发的动作
			break;
			
		// 上传
		case R.id.bt_docedit_upload:
			
			//检查doc内各项内容是否为空
			if (edit_title.getText().toString().equals("")) {
				
				Toast.makeText(UploadEditActivity.this, "请输入标题", 2).show();
				
			}else if (btn_style.getText().toString().equals("")||btn_style.getText()==null||btn_style.getText().toString().equals("请输入分类")) {
				
				Toast.makeText(UploadEditActivity.this, "请选择分类", 2).show();
			}else if(doc.getFile_type().equalsIgnoreCase("image")&&docService.findGoodsByDoc(doc).size()==0){
				
				Toast.makeText(UploadEditActivity.this, "请选择图片或拍照", 2).show();
			}else if (doc.getFile_type().equalsIgnoreCase("draft")&&edit_intro.getText().toString().equals("")) {
				
				Toast.makeText(UploadEditActivity.this, "请输入正文", 2).show();
			}else{
				
				// true means upload; publish below passes false. The flag chooses the status
				// written to the doc and the retry button offered after a failure.
				uploadByThread(UploadEditActivity.this, doc, ftphelper,true,docService);
			}
			break;
			
		// 发稿
		case R.id.bt_docedit_public:
			if (edit_title.getText().toString().equals("")) {
				
				Toast.makeText(UploadEditActivity.this, "请输入标题", 2).show();
			}else if (btn_style.getText().toString().equals("")||btn_style.getText()==null||btn_style.getText().toString().equals("请输入分类")) {
				
				Toast.makeText(UploadEditActivity.this, "请选择分类", 2).show();
			}else if (doc.getFile_type().equalsIgnoreCase("image")&&docService.findGoodsByDoc(doc).size()==0) {
				
				Toast.makeText(UploadEditActivity.this, "请选择图片或拍照", 2).show();
			}else if (doc.getFile_type().equalsIgnoreCase("draft")&&edit_intro.getText().toString().equals("")) {
				
				Toast.makeText(UploadEditActivity.this, "请输入正文", 2).show();
				
			}else{
				
				uploadByThread(UploadEditActivity.this,doc, ftphelper,false,docService);
			}
			break;
		}
	}

	/**
	 * 选择分类
	 */
	private void SelectStyle() {
		// The result comes back under CODE_STYLE with cat_name and cat_id extras.
		Intent intent = new Intent(this, Gaojian3.class);
		intent.putExtra("mode", 0);
		startActivityForResult(intent, CODE_STYLE);
	}
	
	// 选择专题
	private void SelectContribute() {
		
		// An empty flag skips the checks below and opens the topic screen with the current
		// contribute_ids.
		if (flag.equals("")){
			
			//如果未开启状态
		}else if (flag.equals("contribute_scan")) {
			
			contributeButtonText=btn_style_contribute.getText().toString();
			// In view mode a doc without topics shows a toast instead of opening an empty list.
			if (contributeButtonText.equals("")||contributeButtonText.equals("请选择专题图")) {
				
				Toast.makeText(UploadEditActivity.this, "你没有选择专题", 2).show();
				return;
				
			}else{
				
				// Passes the doc's stored topic ids so that the topic screen shows them.
				contribute_ids=doc.getSpecial_list().toString();
				Log.i(tag, "---contribute_ids---"+contribute_ids);
			}
			
		}
		Intent intent=new Intent(this,ContributeActivity.class);
		Bundle bundle=new Bundle();
		intent.putExtra("mode", 0);
		bundle.putString("contribute_ids", contribute_ids);
		// "upload" tells ContributeActivity which screen started it.
		bundle.putString("comefrom", "upload");
		intent.putExtras(bundle);
		startActivityForResult(intent, CODE_CONTRIBUTE);
	}

	/**
	 * 资源选择
	 * 
	 * @param CODE
	 */
	private void SourceSelected(int CODE) {
		
		// Opens a chooser for openable content. A CODE outside the three cases leaves the intent
		// without a MIME type.
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);

		getImage.addCategory(Intent.CATEGORY_OPENABLE);

		switch (CODE) {
		case CODE_GET_VIDEO:
			getImage.setType("video/*");
			break;
		case CODE_GET_IMAGE:
			getImage.setType("image/*");
			break;
		case CODE_GET_AUDIO:
			getImage.setType("audio/*");
			break;
		}
		// All three media types share the CODE_GET_SOURCE request code; SourceRetrun sorts them by
		// MIME type.
		startActivityForResult(Intent.createChooser(getImage, ""),	CODE_GET_SOURCE);
		// key records whether the last capture was a photo; TakePicture sets it to true.
		key = false;
	}

	/**
	 * 录像
	 */
	private void TakeVideo() {
		Intent videoCaptureIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);

		// The result arrives under CODE_VIDEO and goes through SourceRetrun like a picked file.
		startActivityForResult(videoCaptureIntent, CODE_VIDEO);
	}

	/**
	 * Starts the system camera on models that match the check, or the in-app UploadCameraActivity
	 * on all others, both under CODE_PICTURE.
	 */
	private void TakePicture() {
		key = true;
		// 判断是否为htc手机
		if (phone.contains("HTC")) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CODE_PICTURE);
		} else {
			Intent intent = new Intent(UploadEditActivity.this,
					UploadCameraActivity.class);
			intent.putExtra("from", tag);
			// UploadCameraActivity returns the saved photo's path in a "filename" extra, which
			// PictureReturn reads.
			startActivityForResult(intent, CODE_PICTURE);
		}
	}
	
	private void TakeAudio() {
		key = false;
		
		// Opens a sound recorder through this action string; the result arrives under CODE_AUDIO.
		Intent audioRecordIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");

		startActivityForResult(audioRecordIntent, CODE_AUDIO);
	}
	/**
	 * 上传过程的消息处理
	 */
	Handler handler2 = new Handler() {
		
		// Built at UPLOAD_START and reused by the later steps, which keep its title and icon and
		// change only the message or button.
		private AlertDialog.Builder builder;
		ProgressDialog progressDialog;
		// Set by the Cancel button of the progress dialog and cleared at each UPLOAD_UPLOAD, so it
		// affects only the upload running at that time.
		private boolean CANCEL = false;

		// Runs on the main thread, since the handler is created while the activity is being built;
		// the worker thread never touches dialogs directly.
		public void handleMessage(Message msg) {
			// After Back the screen is finishing and shows no more upload dialogs.
			if (isFinishing())
				return;
			switch (msg.what) {
				case UPLOAD_START:
					builder = new AlertDialog.Builder(UploadEditActivity.this);
					builder.setTitle("上传")
						.setIcon(android.R.drawable.arrow_up_float)
						.setMessage("正在压缩...");
					dialog = builder.create();
					dialog.show();
					break;
				case UPLOAD_ZIP_FAULT:
					// Closes the "compressing" dialog shown at UPLOAD_START before the result
					// dialog replaces it.
					dialog.cancel();
					builder.setTitle("上传")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton("确定", UploadEditActivity.this);
					if(couldBeZIP){
						builder.setMessage("压缩失败");
					}else{
						builder.setMessage("用户取消压缩");
					}
					dialog = builder.create();
					dialog.show();
					break;
				case UPLOAD_ZIP_NOSPACE:
					dialog.cancel();
					// Keeps the title and icon set at UPLOAD_START and only changes the message.
					builder.setMessage("存储空间不足");
					dialog = builder.create();
					dialog.show();
					break;
				case UPLOAD_FAULT:
					// Each UPLOAD_FAULT sent by uploadByThread comes after UPLOAD_UPLOAD, so
					// progressDialog already exists here.
					progressDialog.cancel();
					// A user cancel takes precedence over any server reply; msg.obj carries a
					// Bundle only when the interface call returned a code other than "1".
					if (CANCEL) {
						builder.setMessage("用户取消上传");
					}  else if(msg.obj!=null){
						Bundle getBundle = (Bundle)msg.obj;
						String[] getresult = getBundle.getStringArray("result");
						// getresult[0] is the return code and getresult[1] the message, as
						// returned by callInterface.
						builder.setMessage("ret_code=" + getresult[0]
								+ "   ret_msg=" + getresult[1]);
					}else {
						builder.setMessage("上传失败");
					}
					builder.setTitle("上传")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton("确定", UploadEditActivity.this);
					dialog = builder.create();
					dialog.show();
					break;
				case UPLOAD_UPLOAD:
					// Closes the compression dialog; from here the progress dialog stands for the
					// upload.
					dialog.cancel();
					CANCEL = false;
					progressDialog = new ProgressDialog(
							UploadEditActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage("正在上传");
					progressDialog.setMax(100);
					progressDialog.setButton("取消",
										new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface arg0, int arg1) {
									            	// Disconnecting the FTP session is how the running
									            	// upload is stopped; if it then reports
									            	// UPLOAD_FAULT, CANCEL chooses the cancel message.
									            	CANCEL = true;
									            	FTPidsconnect();
									            	dialog.dismiss();
									            }
									        });
					// Back cannot close the progress dialog; only its Cancel button or the end of
					// the upload can.
					progressDialog.setCancelable(false);
					progressDialog.show();
					break;
				case UPLOAD_PROGRESS:
					// arg1 is read as a percentage, since the bar's maximum is 100.
					progressDialog.setProgress(msg.arg1);
					break;
				case UPLOAD_SUCCECE:
					progressDialog.cancel();
					
					// Tells receivers of this action that an upload finished.
					sendBroadcast(new Intent("com.lonnov.boardcast.31"));
					
				    Intent intent = new Intent(UploadEditActivity.this,UploadListActivity.class);
				    intent.putExtra("uploadResult", true);

				    // The caller that started this screen for a result receives RESULT_OK with
				    // uploadResult set to true.
				    setResult(RESULT_OK, intent);
					
					builder.setMessage("上传成功");
					builder.setTitle("上传")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										// Only after the user confirms does the screen disconnect
										// FTP and finish.
										UGCApplication.setChangenumber(1);
										
										dialog.dismiss();
										FTPidsconnect();
										finish();
									}
								});
					
					dialog = builder.create();					
					dialog.show();
					
					break;
			}
		}
	};
	
	OnClickListener draftBtnListener = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Picks a cover image for drafts and audio; the result comes back under
			// CODE_GET_THUMB_IMAGE.
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
	
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/*");
			
			startActivityForResult(Intent.createChooser(getImage, ""),	CODE_GET_THUMB_IMAGE);		
		}
	};

	/**
	 * 各种返回结果的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes each result by request code. Only the branches for photos, picked or captured
		// media, category, topic and cover image do any work, and each acts only on RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == CODE_PICTURE) {
			if (resultCode == RESULT_OK) {
					// Repeats the model check from TakePicture: the system camera returns a
					// content Uri for SourceRetrun, while the in-app camera returns a file path
					// for PictureReturn.
					if(phone.contains("HTC")){
						
						//htc拍照返回图片
						SourceRetrun(data);
						
					}else {
						
						PictureReturn(data);
						
					}
			}
		} else if (requestCode == CODE_GET_SOURCE||requestCode == CODE_VIDEO) {
			// Picked media and recorded video both go through SourceRetrun. CODE_GET_SOURCE is
			// caught here, so the next branch is reached only for CODE_AUDIO.
			if (resultCode == RESULT_OK) {
				
				SourceRetrun(data);
			}
		} else if (requestCode == CODE_GET_SOURCE||requestCode == CODE_AUDIO) {
			if (resultCode == RESULT_OK) {
				
				SourceRetrun(data);
			}
		}							
		else if (requestCode == CODE_STYLE) {
			
			if (resultCode == RESULT_OK) {
				
				// Gaojian3 returns the category in cat_name and cat_id extras.
				String cat_name = data.getExtras().getString("cat_name");
				String cat_id = data.getExtras().getString("cat_id");
				btn_style.setText(cat_name);
				
				docService.updateDoc(doc, "cat_id",cat_id);
				
				Log.i(tag, "doc:cae_id="+doc.getCat_id());
				
				docService.updateDoc(doc, "cat_name", cat_name);
				// Also stores the category in the UGC_cat preferences, so initCat_id gives the
				// next new doc the same choice.
				SharedPreferences mSharedPreferences = getSharedPreferences("UGC_cat", MODE_PRIVATE);
				SharedPreferences.Editor ed = mSharedPreferences.edit();
				ed.putString("cat_id", cat_id);
				ed.putString("cat_name", cat_name);
				ed.commit();
			}
		} else if (requestCode == CODE_CONTRIBUTE) {
			
			if (resultCode == RESULT_OK) {
				
				String special_list = data.getExtras().getString("contribute");
				String special_list_name = data.getExtras().getString("Special_title");
				
				// An empty topic list clears both the stored ids and the shown name.
				if (special_list.equals("")) {
					btn_style_contribute.setText("");
					docService.updateDoc(doc, "special_list", "");
					docService.updateDoc(doc, "special_list_name", "");
					Log.i(tag, "btn_style_contribute="+doc.getSpecial_list());
				}else {
					btn_style_contribute.setText(special_list_name);
					docService.updateDoc(doc, "special_list_name", special_list_name);
					
					docService.updateDoc(doc, "special_list", special_list);
					Log.i(tag, "doc:cae_id="+doc.getSpecial_list());
					
				}
			}
		}else if (requestCode==CODE_GET_THUMB_IMAGE){
			if (resultCode == RESULT_OK) {
				Good good = new Good();
				if(data==null){
					Log.e(tag,"========data没有值======");
				}else {
					Log.e(tag,"========data有值======");
				}
				// Reads the file path from the DATA column of the picked content and keeps its
				// extension.
				Uri originalUri = data.getData();
				String path;
				if (originalUri != null) {
					//当选择的图片不为空的话,显示选择的图片  
					Cursor cursor = managedQuery(originalUri, null, null, null, null); 
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();    
					path = cursor.getString(column_index);
					extension = path.substring(path.lastIndexOf("."));
					Log.i(tag,"路径:??????????????????????????????"+path);
					Log.i(tag,"路径:????????????后缀?????????????"+extension);
					
					BitmapFactory.Options opts=new BitmapFactory.Options(); 
					// Decodes at half width and half height; a 2000x1500 picture is shown and
					// saved at 1000x750.
					opts.inSampleSize=2;
					bitmap = BitmapFactory.decodeFile(path, opts);
					
					thumb_img.setImageBitmap(bitmap);
					// The cover is saved as a mini thumbnail, and its path becomes the doc's
					// goods_thumb, which createButton shows on the next visit.
					String nimipath = saveBitmap(bitmap,extension);
					good.setFile_thumb_img(nimipath);
					Log.i(tag,"---minipath---"+nimipath);
					
					Log.i(tag,"---docService---"+docService.toString());
					docService.updateGood(good, "file_thumb_img", nimipath);
					
					docService.updateDoc(doc, "goods_thumb", nimipath);
					Log.i(tag,"?????????????????????????????????????????????"+bitmap);
				}
				else {
					Toast.makeText(UploadEditActivity.this, "资源返回错误", 2).show();
				}
			}
		}
	
}

	/**
	 * 资源返回
	 * @param data
	 */
	@SuppressWarnings("deprecation")
	private boolean SourceRetrun(Intent data) {
		// Turns a returned content Uri into a Good. It finds the file path, refuses a duplicate or
		// a file too big for the free space, makes a scaled copy and a thumbnail for images,
		// stores the Good and refreshes the view. It returns false only for a duplicate or a lack
		// of space; any exception shows a toast and still returns true.
		try {
			ContentResolver cr = getContentResolver();
			int time = 0;
			//文件路径：mime类型：
			if (data != null) {
				Uri originalUri = data.getData();
				Cursor cursor = managedQuery(originalUri, null, null, null, null);
				
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				
				// A path with no dot makes substring(-1) throw, and the catch at the end turns
				// that into the error toast.
				extension = path.substring(path.lastIndexOf("."));
				Log.i(tag, "路径:" + path);
				//排除重复操作
				List<Good> goods = docService.findGoodsByDoc(doc);
				Log.i(tag, "goods="+goods);
				for (Good good : goods) {
					if (good.getPath().equals(path)) {
						
						Toast.makeText(UploadEditActivity.this, "已选择", Toast.LENGTH_SHORT).show();
						stopManagingCursor(cursor);
						cursor.close();
						return false;
					}
				}
				
				//设置文件MIME类型
				String type = cr.getType(originalUri).split("/")[0]
						.substring(0);
				// type is the part of the resolver's MIME type before the slash; "video/mp4" gives
				// "video".
				Log.i(tag, "mime类型:" + type);
				//如果是录像，则获取文件的时长。
				if (type.equals("video")) {
					
					int column_index_time = cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
					cursor.moveToFirst();
					// DURATION is in milliseconds; integer division stores whole seconds.
					time = (int) cursor.getLong(column_index_time);
					time = time / 1000;
					Log.i(tag, "时长:" + time + "s");
				}
				//如果是录音，则获取文件的时长。
				if (type.equals("audio")) {
					int column_index_time = cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
					cursor.moveToFirst();
					time = (int) cursor.getLong(column_index_time);
					time = time / 1000;
					Log.i(tag, "时长:" + time + "s");
				}
				//文件路径：大小：类型：时长：
				int column_index_size = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
				cursor.moveToFirst();
				int change_image_size = 0;
				int size = (int) cursor.getLong(column_index_size);
				// size is read from the SIZE column as a long and narrowed to int. The free-space
				// check below compares size / 1000 with HydenliUtils.getAvailaleSize(), so a
				// 5,000,000-byte file counts as 5000.
				Log.i(tag, "大小:" + size);

				// 判断sd卡空间是否够存放文件
				Log.i(tag, "SD卡剩余空间:" + HydenliUtils.getAvailaleSize());
				//如果文件太大,没地方放,就报错
				if (size / 1000 > HydenliUtils.getAvailaleSize()) {
					Toast.makeText(UploadEditActivity.this, "SD存储空间不够！",
							5).show();
					Log.e(tag, "SD存储空间不够！");
					return false;
				}
				
				//生成一个Good类型
				Good good = new Good();
				
				//如果类型为图片
				if (type.equals("image")) {
					
					good.setType("image");
					extension = path.substring(path.lastIndexOf("."));
					
				//如果大于0.9M则压缩
					if (size > 943718) {
						
						// Pictures above 943718 bytes are decoded with a sample size set by tiers:
						// above 1572864 bytes 20, then 15, 12 and 10. A 1,200,000-byte file falls
						// between 1048576 and 1363148 and gets 12.
						BitmapFactory.Options options = new BitmapFactory.Options();
						
						//按原图大小分级设置采样率
						if ( size> 1572864) {	
							
							options.inSampleSize=20;
							
						}else if(1572864>size&&size>1363148) {
							
							options.inSampleSize=15;
						}else if(1363148>size&&size>1048576) {
							
							options.inSampleSize=12;
						}else if(1048576>size&&size>943718) {
							
							options.inSampleSize=10;
						}
						
						Obitmap = BitmapFactory.decodeFile(path, options);
						
						//原图的宽和高
						picturelong=Obitmap.getWidth();
						pictureshort=Obitmap.getHeight();
						// For a wider picture, height = heightPixels * bitmapHeight / bitmapWidth,
						// which keeps the aspect ratio: with an 800-pixel screen height, a
						// 1000x750 bitmap becomes 800x600.
						Log.i(tag, "---横屏原图长度---"+ picturelong);
						Log.i(tag, "---横屏原图宽度---"+ pictureshort);
						
						//判断是横屏还是竖屏的图
						if (picturelong>pictureshort) {
							//如果是横屏图片
							height=(heightPixels*pictureshort)/picturelong;
							//调用以下方法把图片原图按高等比例缩放
							photo_mini=Bitmap.createScaledBitmap(Obitmap, heightPixels, height, true);
							Log.i(tag, "---横屏长度---"+ widthPixels);
							Log.i(tag, "---横屏宽度---"+ height);
					
						}else{
							
							// For a picture that is taller than it is wide, or square, the same
							// ratio gives width = heightPixels * height / width. With an 800-pixel
							// screen height, 750x1000 scales to 800x1066, and the rotation below
							// turns it into 1066x800.
							width=(heightPixels*pictureshort)/picturelong;
							//按原图的宽度和高度进行重新缩放
							photo_rotate=Bitmap.createScaledBitmap(Obitmap, heightPixels, width, true);
							
							Log.e("---走了这一步的吧---", "---走了这一步的吧---");
							//图片旋转90度
						    Matrix matrix = new Matrix();
						    matrix.postRotate(90); /*翻转90度*/ 
							//图片旋转后的  
							photo_mini = Bitmap.createBitmap(photo_rotate,0,0,heightPixels,width,matrix,true);
							Log.i(tag, "---竖屏长度---"+ heightPixels);
							Log.i(tag, "---竖屏宽度---"+ width);
						
						}
						extension = path.substring(path.lastIndexOf("."));	
						// The re-encoded copy under cutv becomes the item's path, and its size
						// replaces the original size.
						change_path = saveTestChangeBitmap(photo_mini, extension);
						Log.e(tag, "===cutv==="+change_path);
						File Test=new File(change_path);
						FileInputStream fis=new FileInputStream(Test);
						// available() on the new stream is used here as the saved file's size.
						change_image_size = fis.available();
						
						
						Log.i(tag, "---fileLen-这就是文件大小---刚 进来时---"+change_image_size);
						
						bitmapSizeChnage=photo_mini;
						
					}else{
						
						// A small picture is decoded only to make its thumbnail; the item keeps
						// the original file and size, assigned below.
						BitmapFactory.Options options = new BitmapFactory.Options();
						
						//判断当前手机是否为htc
						if (phone.contains("HTC")) {
							
							// Matching models decode at a quarter of each side, all others at
							// half.
							options.inSampleSize = 4;
							
						}else{
							
							options.inSampleSize = 2;
							
						}
						
						Obitmap = BitmapFactory.decodeFile(path, options);
						
						//原图的宽和高
						picturelong=Obitmap.getWidth();
						pictureshort=Obitmap.getHeight();
						Log.i(tag, "---横屏原图长度---"+ picturelong);
						Log.i(tag, "---横屏原图宽度---"+ pictureshort);
						
						//判断是横屏还是竖屏的图
						if (picturelong>pictureshort) {
							//如果是横屏图片
							height=(heightPixels*pictureshort)/picturelong;
							//调用以下方法把图片原图按高等比例缩放
							photo_mini=Bitmap.createScaledBitmap(Obitmap, heightPixels, height, true);
							Log.i(tag, "---横屏长度---"+ widthPixels);
							Log.i(tag, "---横屏宽度---"+ height);
					
						}else{
							
							width=(heightPixels*pictureshort)/picturelong;
							//按原图的宽度和高度进行重新缩放
							photo_rotate=Bitmap.createScaledBitmap(Obitmap, heightPixels, width, true);
							
							Log.e("---走了这一步的吧---", "---走了这一步的吧---");
							// Only the thumbnail is made from it, so a small portrait picture stays
							// upright, as in UploadMain.
						    Matrix matrix = new Matrix();
						    matrix.postRotate(0);
							photo_mini = Bitmap.createBitmap(photo_rotate,0,0,heightPixels,width,matrix,true);
							Log.i(tag, "---竖屏长度---"+ heightPixels);
							Log.i(tag, "---竖屏宽度---"+ width);
						
						}
							
						change_image_size=size;
						
						change_path=path;
						
						bitmapSizeChnage=photo_mini;
						
					
					}
					
					if (Obitmap != null && !Obitmap.isRecycled()) {
						
						// Only the full decode is freed; the scaled bitmap is still needed for the
						// thumbnail.
						Obitmap.recycle(); // 释放Bitmap
						
						Obitmap = null;
					
					}
					
					System.gc();
					
					// Image thumbnails here are 160x120, or 120x160 for a picture left upright and
					// taller than wide.
					boolean tall = bitmapSizeChnage.getHeight() > bitmapSizeChnage.getWidth();
					Bitmap mimiBitmap = Bitmap.createScaledBitmap(bitmapSizeChnage,
							tall ? 120 : 160, tall ? 160 : 120, true);	
					
					// The thumbnail keeps the source extension, which picks PNG or JPEG in
					// saveBitmap.
					mini_path = saveBitmap(mimiBitmap, extension);
					good.setFile_thumb_img(mini_path);
					
					docService.updateGood(good, "file_thumb_img", mini_path);
					// The doc's cover always follows the most recent image picked.
					docService.updateDoc(doc, "goods_thumb", mini_path);
					
				} else if (type.equals("video")) {

					// 类型变为video
					good.setType("video");
					
					// 赋予时长
					good.setMovie_time(time);
					
					// Looks up the media store's micro thumbnail by file path; the result is null
					// if the store has no row for that path.
					bitmap = getVideoThumbnail(cr, path);
					Log.i(tag, "bm-----------------" + bitmap);
					
					String minipath = saveBitmap(bitmap, extension);
					good.setFile_thumb_img(minipath);

					docService.updateGood(good, "file_thumb_img", minipath);
					
					docService.updateDoc(doc, "goods_thumb", minipath);
					
					// A video doc keeps one item: the first stored item, if any, is deleted before
					// the new one is saved.
					if (docService.findGoodsByDoc(doc).size() > 0)
						docService.deleteGood(docService.findGoodsByDoc(doc).get(0));
				}else if (type.equals("audio")) {
					// type为audio
					good.setType("audio");
					good.setMovie_time(time);
					
					// Like video, an audio doc keeps a single item, and no thumbnail is made for
					// audio.
					if (docService.findGoodsByDoc(doc).size() > 0)
						docService.deleteGood(docService.findGoodsByDoc(doc).get(0));
					
				}
				if (type.equals("image")) {
					
					// Both image branches above assign change_path, so for images it is non-empty
					// here and holds either the re-encoded file or the original path.
					if (change_path.equals("")) {
						
						good.setPath(path);
						
						good.setSize(size);
						
					}else{
						
						good.setPath(change_path);
						
						good.setSize(change_image_size);
						
					}
					
				} else {
					
					good.setPath(path);
					good.setSize(size);
				}
				if(type.equals("draft")){
					
					good.setSize(size_draft);
				}
				
				Log.i(tag, "good---"+good);
				// Ties the Good to the doc; the delete of the older item above runs first, so the
				// new item becomes item 0.
				docService.saveGood(doc, good);

				// 视频播放器
				if (type.equals("video")) {
					refreshVedioEditMsg();
				}
				// The adapter exists only after initGallery has run, either on this screen or on
				// an earlier one, since the field is static.
				if (adapter != null) {
					adapter.note(doc);
				}
				// Stops managedQuery's lifecycle tracking before closing the cursor, so the
				// activity does not try to manage a closed cursor.
				stopManagingCursor(cursor);
				cursor.close();
			} else {
				Toast.makeText(this, "找不到资源", 2).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "资源返回错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return true;
	}

	private void refreshVedioEditMsg() {
		// 切换为视频控制界面
		createVideoThumb();
		
		// Shows the thumbnail that SourceRetrun just stored as the doc's goods_thumb.
		imageView_vedio.setImageBitmap(BitmapFactory.decodeFile(doc.getGoods_thumb()));
		
	}

	/**
	 * 根据项目内容更改文稿类型
	 * @param doc
	 * @param good
	 */
	private void changeDocType(Doc doc, Good good) {
		// 更改docType
		if (!doc.getFile_type().equals("video")) {
			// A video doc keeps its type. Any other doc changes to video or audio when such an
			// item arrives, and a doc that is neither video nor image becomes image for an image
			// item; a draft that gets an image turns into an image doc.
			if (!doc.getFile_type().equals("image")) {
				// 根据项目的内容来设置doc的type
				if (good.getType().equals("image")) {
					
					docService.updateDoc(doc, "file_type", "image");
					
				} else if (good.getType().equals("video")) {
					
					docService.updateDoc(doc, "file_type", "video");
				}
			}
			if (good.getType().equals("video")) {
				
				docService.updateDoc(doc, "file_type", "video");
				
			}
			if (good.getType().equals("audio")) {
				
				docService.updateDoc(doc, "file_type", "audio");
				
			}
		}
	}
	
	

	/**
	 * 图片返回--非HTC
	 * @param data
	 */
	private void PictureReturn(Intent data) {
		try {
			
			// Reads the path of the photo saved by UploadCameraActivity from the "filename" extra.
			path = data.getExtras().get("filename").toString();
			
			Log.i(tag, "看看是保存的后面的节点还是前面的节点"+path);
			
			extension = path.substring(path.lastIndexOf("."));
			
			File file = new File(path);
			
			long size = file.length();
			
			// The same 943718-byte limit as in SourceRetrun, but with gentler tiers: 6, 5, 4 and
			// 3. A 1,200,000-byte photo is decoded at a quarter of each side.
			if (size>943718L) {				
				
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				
				//按原图大小分级设置采样率
				if ( size> 1572864L) {
					
					options1.inSampleSize = 6;
					
				}else if(1572864L>size&&size>1363148L) {
					
					options1.inSampleSize = 5;
				}
				else if(1363148L>size&&size>1048576L) {
					
					options1.inSampleSize = 4;
				}
				else if(1048576L>size&&size>943718L) {
					
					options1.inSampleSize = 3;
				}
				
				Obitmap = BitmapFactory.decodeFile(path, options1);
				
				//原图的宽和高
				picturelong=Obitmap.getWidth();
				pictureshort=Obitmap.getHeight();
				Log.i(tag, "---横屏原图长度---"+ picturelong);
				Log.i(tag, "---横屏原图宽度---"+ pictureshort);
				
				//判断是横屏还是竖屏的图
				if (picturelong>pictureshort) {
					//如果是横屏图片
					height=(heightPixels*pictureshort)/picturelong;
					//调用以下方法把图片原图按高等比例缩放
					photo_mini=Bitmap.createScaledBitmap(Obitmap, heightPixels, height, true);
					Log.i(tag, "---横屏长度---"+ widthPixels);
					Log.i(tag, "---横屏宽度---"+ height);
			
				}else{
					
					// Here the scaled bitmap is heightPixels wide and width tall before the
					// 90-degree rotation, as in SourceRetrun.
					width=(heightPixels*pictureshort)/picturelong;
					//按原图的宽度和高度进行重新缩放
					photo_rotate=Bitmap.createScaledBitmap(Obitmap, heightPixels, width, true);
					
					//图片旋转90度
				    Matrix matrix = new Matrix();
				    matrix.postRotate(90); /*翻转90度*/ 
					//图片旋转后的  
					photo_mini = Bitmap.createBitmap(photo_rotate,0,0,heightPixels,width,matrix,true);
					Log.i(tag, "---竖屏长度---"+ heightPixels);
					Log.i(tag, "---竖屏宽度---"+ width);
				
				}
				extension = path.substring(path.lastIndexOf("."));	
				change_path = saveTestChangeBitmap(photo_mini, extension);
				Log.e(tag, "===cutv==="+change_path);
				File Test=new File(change_path);
				FileInputStream fis=new FileInputStream(Test);
				change_image_size = fis.available();
				
				
				Log.i(tag, "---fileLen-这就是文件大小---刚 进来时---"+change_image_size);
				
				bitmapSizeChnage=photo_mini;
				
				
			}else{
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				// A small photo is still decoded at a fifth of each side, and unlike in
				// SourceRetrun a portrait photo is rotated 90 degrees here as well.
				options.inSampleSize = 5;
				
				Obitmap = BitmapFactory.decodeFile(path, options);
				
				//原图的宽和高
				picturelong=Obitmap.getWidth();
				pictureshort=Obitmap.getHeight();
				Log.i(tag, "---横屏原图长度---"+ picturelong);
				Log.i(tag, "---横屏原图宽度---"+ pictureshort);
				
				//判断是横屏还是竖屏的图
				if (picturelong>pictureshort) {
					//如果是横屏图片
					height=(heightPixels*pictureshort)/picturelong;
					//调用以下方法把图片原图按高等比例缩放
					photo_mini=Bitmap.createScaledBitmap(Obitmap, heightPixels, height, true);
					Log.i(tag, "---横屏长度---"+ heightPixels);
					Log.i(tag, "---横屏宽度---"+ height);
			
				}else{
					
					width=(heightPixels*pictureshort)/picturelong;
					//按原图的宽度和高度进行重新缩放
					photo_rotate=Bitmap.createScaledBitmap(Obitmap, heightPixels, width, true);
					
					Log.e("---走了这一步的吧---", "---走了这一步的吧---");
					//图片旋转90度
				    Matrix matrix = new Matrix();
				    matrix.postRotate(90); /*翻转90度*/ 
					//图片旋转后的  
					photo_mini = Bitmap.createBitmap(photo_rotate,0,0,heightPixels,width,matrix,true);
					Log.i(tag, "---竖屏长度---"+ heightPixels);
					Log.i(tag, "---竖屏宽度---"+ width);
				
				}
				
				// The item keeps the original file; the decoded copy exists only for the
				// thumbnail.
				change_image_size=(int) size;
				
				change_path=path;
				
				bitmapSizeChnage=photo_mini;
			
			}
							
			if (Obitmap != null && !Obitmap.isRecycled()) {
				
				Obitmap.recycle(); // 释放Bitmap
				
				Obitmap = null;
			
			}

			System.gc();
			
			//横屏为120 160,竖屏为160 120
			Bitmap mimiBitmap;
			//如果手机是横屏
			if (UGCApplication.getHengping()==1) {
				
				mimiBitmap = Bitmap.createScaledBitmap(bitmapSizeChnage, 120, 160, true);
				
			}else{
				
				mimiBitmap = Bitmap.createScaledBitmap(bitmapSizeChnage, 160, 120, true);			}
			
			mini_path = saveBitmap(mimiBitmap, extension);
			
			Good good = new Good();

			good.setFile_thumb_img(mini_path);
			
			good.setType("image");// type 为image
			
			// The cover is updated before the Good is saved, so goods_thumb points at this photo
			// even if saveGood throws.
			docService.updateDoc(doc, "goods_thumb", mini_path);
			
			good.setPath(change_path);
			
			good.setSize(change_image_size);
			
			docService.saveGood(doc, good);
			
			// adapter is used without a null check; the catch below turns any exception into the
			// "图片返回错误" toast.
			adapter.note(doc);			
			
		} catch (Exception e) {
			Toast.makeText(this, "图片返回错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * 断开ftp链接
	 */
	private void FTPidsconnect() {
		// Disconnects on its own thread, because platform rules forbid network I/O on the main
		// thread, which calls this.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					ftphelper.disconnect();
				} catch (IOException e) {
					Log.e(tag, "ftp终止失败");
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Dialog的点击动作
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs when the OK button of a failure dialog is pressed: it locks every control, then
		// enables only the retry that matches the action last tried.
		dialog.dismiss();
		edit_title.setFocusable(false);
		edit_intro.setFocusable(false);
		btn_style.setClickable(false);
		btn_style_contribute.setClickable(false);
		// 未开启任何按钮
		btn_pic.setClickable(false);
		btn_select.setClickable(false);
		btn_upload.setClickable(false);
		btn_public.setClickable(false);
		
		if (UGCApplication.UPLOAD_MARK == TAB_PIC) {
			
			// Passes the doc's new status to the gallery so that it redraws with it.
			adapter.setState(doc.getGoods_status());
			adapter.notifyDataSetChanged();
		}
		
		// uploadByThread writes preGoods_status before it starts, so a failed publish offers
		// publish again and a failed upload offers upload again.
		if( doc.getPreGoods_status().equals("已发稿")){
			
			btn_upload.setClickable(false);
			btn_public.setClickable(true);
			
		}else{
			
			btn_upload.setClickable(true);
			btn_public.setClickable(false);
		}
	}

	/**
	 * 上传
	 * @param context 
	 * @param doc 
	 * @param ftpHelper
	 * @param uploadType true为上传,false为发稿
	 * @param docService 
	 */
	private void uploadByThread(final Context context,final Doc doc,final FtpHelper ftpHelper,final boolean uploadType, final DocService docService) {
		// The worker keeps this handler, since Back clears the field while the upload runs on.
		final Handler handler2 = this.handler2;
		// Runs in order: mark the target status, save title and intro, zip unless an archive is
		// cached, FTP upload, call the server interface, delete the archive. Each failure sets
		// goods_status to "续传", sends a message and stops.
		Thread thread = new Thread() {
			public void run() {

				Message msg1 = handler2.obtainMessage();
				msg1.what = UPLOAD_START;
				handler2.sendMessage(msg1);
				
				if(uploadType){
					// Written before any work, so the buttons reflect the attempt right away;
					// failures later change only goods_status, and preGoods_status keeps the
					// action to retry.
					docService.updateDoc(doc, "preGoods_status", "已上传");
					docService.updateDoc(doc, "goods_status", "已上传");
				}else{
					docService.updateDoc(doc, "preGoods_status", "已发稿");
					docService.updateDoc(doc, "goods_status", "已发稿");
				}
				
				Log.i(tag, "doc="+doc+"");
				
				// From here on docService is a new instance made on this thread, not the one
				// passed in.
				DocService docService = new DocService(context);
				
				docService.updateDoc(doc, "title", edit_title.getText().toString());
				
				docService.updateDoc(doc, "intro", edit_intro.getText().toString());
						
				String archive;
				// cache_zip is set only after a successful zip, so a retry after an FTP or
				// interface failure resends the same archive without compressing again.
				if (doc.getCache_zip()==null) {
					Log.e(tag, "开始1111111111111111111压缩");
					String currentTime = HydenliUtils.createTime("yyyyMMddHHmmss");
					String preString;
					if (doc.getFile_type().equals("video")) {
						
						preString = "V_";
						
					} else if (doc.getFile_type().equals("image")) {
						
						preString = "P_";
						
					}else if (doc.getFile_type().equals("audio")) {
						preString = "A_";
					} else{
						preString = "G_";
					}
					
					
					// The archive name is a type prefix (V_ video, P_ image, A_ audio, G_ anything
					// else), a yyyyMMddHHmmss timestamp and the user id, in the external storage
					// root.
					archive = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ preString
							+ currentTime
							+ "_"
							+ user.getUser_id()
							+ ".zip";
					Log.i(tag, "----->压缩文件名称"+ archive);

					File arcFile = new File(archive);
					
					long sdcardSize = HydenliUtils.getAvailaleSize();
					Log.i(tag, "SD卡剩余空间:" + sdcardSize);
					
					try {
						couldBeZIP  = true;
						// The name without its extension is also passed to ZipUtils.
						ZipUtils.zipFiles(doc, arcFile, context,HydenliUtils.getFileNameNoType(archive));
						if (!couldBeZIP) {
							Log.i(tag, "取消3333333333333333压缩");
							docService.updateDoc(doc, "goods_status", "续传");
							Message msg = handler2.obtainMessage();
							msg.what = UPLOAD_ZIP_FAULT;
							handler2.sendMessage(msg);
							// A cancelled compression leaves cache_zip unset, so the next attempt
							// zips again.
							return;
						}
						Log.i(tag, "压缩22222222222222成功");
						docService.updateDoc(doc, "cache_zip",archive);
					} catch (IOException e) {
						e.printStackTrace();
						docService.updateDoc(doc, "goods_status", "续传");
						Log.e(tag, "压缩3333333333异常");
						Message msg = handler2.obtainMessage();
						// Any IOException from zipping is reported to the user as a lack of
						// storage space.
						msg.what = UPLOAD_ZIP_NOSPACE;
						handler2.sendMessage(msg);
						return;
					}
				}else {
					Log.e(tag, "跳过44444444444444压缩");
					archive = doc.getCache_zip();
				}

				Message msg = handler2.obtainMessage();
				msg.what = UPLOAD_UPLOAD;
				handler2.sendMessage(msg);


				
				Log.i(tag, "start upload");

				// Reads the user again here to get the FTP host, port, account and password.
				User user = (User) UGCApplication.get("user");
				Log.i(tag, "6666666666666"+user.toString());
				try {
					ftpHelper.connect(user.getFtp_ip(),Integer.valueOf(user.getFtp_port()),user.getFtp_user_name(),user.getFtp_passwd());
					
					Log.i(tag,"user???????????????????"+ user.toString());
				} catch (IOException e1) {
					e1.printStackTrace();
					Log.i(tag, "ftp连接55555555555555错误");
					docService.updateDoc(doc, "goods_status", "续传");
					Message msg4 = handler2.obtainMessage();
					msg4.what = UPLOAD_FAULT;
					handler2.sendMessage(msg4);
					return;
				}
				Log.i(tag, "连接ftp66666666666成功");
				try {
					
					// Uploads the archive under its own name at the root of the FTP server;
					// handler2 is passed in for progress messages.
					UploadStatus inform = ftpHelper.upload(handler2,archive,"/" + (new File(archive)).getName());
					
					ftpHelper.disconnect();
					Log.e(tag, "inform="+inform);
					// Both a fresh upload and a resumed upload count as success; any other status
					// is a failure.
					if(inform == UploadStatus.Upload_New_File_Success) {
						Log.i(tag, "上传77777777777777777777成功");
					} else if(inform == UploadStatus.Upload_From_Break_Success) {
						Log.i(tag, "续传8888888888888888成功");
					} else {
						docService.updateDoc(doc, "goods_status", "续传");
						Message msg4 = handler2.obtainMessage();
						msg4.what = UPLOAD_FAULT;
						handler2.sendMessage(msg4);
						Log.e(tag, "上传999999999999999999失败");
						return;
					}
					
				} catch (IOException e1) {
					e1.printStackTrace();
					Log.e(tag, "上传aaaaaaaaaaaaaaa异常");
					docService.updateDoc(doc, "goods_status", "续传");
					Message msg4 = handler2.obtainMessage();
					msg4.what = UPLOAD_FAULT;
					handler2.sendMessage(msg4);
					return;
				}
				
				String apiPath = "http://ugc.media.example/client/c.php?action=upload&user_id="+user.getUser_id()+"&file_name="+(new File(archive)).getName();
				
				Log.i(tag, "apipaht---"+apiPath);
				try {
					// Tells the server which archive arrived, by user id and file name; "1" in
					// result[0] means accepted.
					String[] result = callInterface(apiPath, context);
					if(!result[0].equals("1")) {
						Log.e(tag, "调用bbbbbbbbbbbbbbb接口出错");
						docService.updateDoc(doc, "goods_status", "续传");
						Message msg4 = handler2.obtainMessage();
						msg4.what = UPLOAD_FAULT;
						Bundle bundle = new Bundle();
						bundle.putStringArray("result", result);
						// The server's code and message go to the handler in a Bundle, and the
						// failure dialog shows them.
						msg4.obj = bundle;
						handler2.sendMessage(msg4);
						return;
					}
					Log.i(tag, "调用cccccccccccccc成功");
				} catch (Exception e) {
					docService.updateDoc(doc, "goods_status", "续传");
					e.printStackTrace();
					Log.i(tag, "接口调ddddddddddddd用异常");
					Message msg4 = handler2.obtainMessage();
					msg4.what = UPLOAD_FAULT;
					handler2.sendMessage(msg4);
					return;
				}
				
				//删除缓存的zip包
				File deletedFile = new File(archive);
				// The local archive is deleted only after the server has accepted it.
				deletedFile.delete();
				
				Log.i(tag, "上传任务fffffffffffffff成功！");
				Message msg2 = handler2.obtainMessage();
				msg2.what = UPLOAD_SUCCECE;
				handler2.sendMessage(msg2);
			}

		};
		thread.start();
	}

	/**
	 * 上传完成后调用接口
	 * @param apiPath
	 * @return
	 */
	private String[] callInterface(String apiPath, Context context) throws Exception {
		InputStream urlinstream;
		String[] result=null;        	
		// Opens the interface URL through HttpUtil.getMethod and parses the reply with
		// PULLDocService.returnApi into code and message, which are logged and returned.
		urlinstream = HttpUtil.getMethod(apiPath);
		
		result = PULLDocService.returnApi(urlinstream);
		Log.i(tag,"ret_codetwo???????="+ result[0]+"ret_msgtwo???????=" + result[1]);
		return result;
	}

	/**
	 * 退出界面时，其他框框的消除
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps an open dialog from outliving the window it belongs to.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 完成对界面数据更改的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back, a non-empty intro and title are saved first; a doc without a title is then
		// deleted if it has no items, and a draft or other doc without a title is deleted in any
		// case.
		if (keyCode == KeyEvent.KEYCODE_BACK && docService != null) {
			if (dialog != null) {
				dialog.dismiss();
			}
			
			String intro, title;
			if (!edit_intro.getText().toString().equals("")&&edit_intro.getText()!=null) {
				
				intro = edit_intro.getText().toString();
				
				docService.updateDoc(doc, "intro", intro);
			}
			
			
			if (!edit_title.getText().toString().equals("")&&edit_title.getText()!=null) {
				
				title = edit_title.getText().toString();
				
				docService.updateDoc(doc, "title", title);
			}
			
			if (edit_title.getText().toString().equals("")||edit_title.getText()==null) {
				
				// 标题为空且没有内容时删除此doc
				if (adapter != null) {
					
					// The gallery adapter's count stands for the doc's items on the image tab.
					if (adapter.getCount()==0) {
						
						//没有图片，删除此doc
						docService.deleteDoc(doc.getDocid());
					}
					
				} else if ("video".equals(doc.getFile_type())) {
									
					if (docService.findGoodsByDoc(doc).size() == 0) {  
						//没有视频，删除此doc
						docService.deleteDoc(doc.getDocid());
					}
								
				} else if ("audio".equals(doc.getFile_type())) {
									
					if (docService.findGoodsByDoc(doc).size() == 0) {
						
						docService.deleteDoc(doc.getDocid());
					}
								
				} else {					
					// Only a doc of another type without a title gets here, and it is deleted even
					// if it has items.
					docService.deleteDoc(doc.getDocid());
				}				
			}
		}
		// Keys other than Back are handed to the platform without clearing anything.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Statics are cleared on Back so the next screen builds its own adapter and service.
		adapter = null;
		docService = null;
		handler2 = null;
		draftBtnListener = null;
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 根据视频文件路径从媒体库中取出微型缩略图
	 * 
	 * @param cr
	 * @param fileName
	 * @return
	 */
	public static Bitmap getVideoThumbnail(ContentResolver cr, String fileName) {
		// Finds the video's row in the external media store by its path and returns the MICRO_KIND
		// thumbnail, or null when no row matches.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		String where = MediaStore.Video.Media.DATA + " = ?";
		Log.v(tag , "where = " + where);
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, where, new String[] { fileName }, null);
		Log.v(tag , "cursor = " + cursor);
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		cursor.moveToFirst();
		String video_id = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media._ID));
		Log.v(tag , "videoId = " + video_id);
		if (video_id != null) {
			// The cursor is closed only when an id was read; the path gives at most one row to
			// use.
			cursor.close();
			long videoId = Long.parseLong(video_id);
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId,
					MediaStore.Video.Thumbnails.MICRO_KIND, options);
			Log.v(tag, "bitmap = " + bitmap);
		}
		return bitmap;
	}
	
	/**
	 * 保存所获得图片的bitmap,并且返回图片的存储路径
	 * @param bitmap 需要保存的bitmap
	 * @param extension bitmap的扩展名
	 * @return
	 */
	private String saveBitmap(Bitmap bitmap,String extension) {
		// Saves a thumbnail as "mini" plus a yyyyMMddHHmmss time. ".png" is written as PNG, which
		// ignores the quality value, and every other extension as JPEG at quality 30. A null
		// extension shows a toast and returns null.
		String filepath = null;
		if (extension!= null) {
			if (!extension.equals("")) {
				
				// Names have one-second resolution, so two saves within the same second get the
				// same path.
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "mini"+HydenliUtils.createTime("yyyyMMddHHmmss")+extension;
				
			} else {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "mini"+HydenliUtils.createTime("yyyyMMddHHmmss")+".jpg";
			}
			try {
				
				//1.创建保存图片文件,并且把outStream与该文件关联起来
				File f = new File(filepath);
				// If the cutv folder is missing, createNewFile throws; the exception is only
				// printed, and the path is still returned.
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				//2.把当前bitmap写到outStream中
 				if (extension.equals(".png")) {
 					
					bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
					
				} else if (extension.equals(".jpg")) {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
					
				} else {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
				
				}
				
				//3.Flush
				fOut.flush();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			
			Toast.makeText(this, "图片返回错误", Toast.LENGTH_LONG).show();
			
		}
		return filepath;
	}

	/**
	 * 压缩后拍摄图片得bitmap
	 * @param bitmap
	 * @param extension
	 * @return
	 */
	private String saveChangeBitmap(Bitmap bitmap,String extension) {
		// Same pattern as saveBitmap with the prefix "change". An empty extension gives a ".png"
		// name, ".jpg" is written as JPEG at quality 80, and every other extension as PNG.
		String filepath = null;
		if (extension!= null) {
			if (!extension.equals("")) {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "change"+HydenliUtils.createTime("yyyyMMddHHmmss")+extension;
				
			} else {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "change"+HydenliUtils.createTime("yyyyMMddHHmmss")+".png";
			}
			try {
				
				//1.创建保存图片文件,并且把outStream与该文件关联起来
				File f = new File(filepath);
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				//2.把当前bitmap写到outStream中
 				if (extension.equals(".png")) {
 					
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
					
				} else if (extension.equals(".jpg")) {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					
				} else {
					
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
				
				}
				
				//3.Flush
				fOut.flush();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			
			Toast.makeText(this, "图片返回错误", Toast.LENGTH_LONG).show();
			
		}
		return filepath;
	}
	
	/**
	 * 对大图的bitmap压缩,并且存在SD卡
	 * @param bitmap
	 * @param extension
	 * @return
	 */
	private String saveChangeBitmapToBig(Bitmap bitmap,String extension) {
		// Same pattern with the prefix "changeSmall". ".jpg" and other extensions are written as
		// JPEG at quality 70, and the file is then announced to the media scanner.
		String filepath = null;
		if (extension!= null) {
			if (!extension.equals("")) {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "changeSmall"+HydenliUtils.createTime("yyyyMMddHHmmss")+extension;
				
			} else {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "changeSmall"+HydenliUtils.createTime("yyyyMMddHHmmss")+".png";
			}
			try {
				
				//1.创建保存图片文件,并且把outStream与该文件关联起来
				File f = new File(filepath);
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				//2.把当前bitmap写到outStream中
 				if (extension.equals(".png")) {
 					
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
					
				} else if (extension.equals(".jpg")) {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
					
				} else {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
				
				}
				
				//3.Flush
				fOut.flush();
				
				// The media scanner broadcast makes the new file appear in gallery apps.
				Uri fileUri = Uri.fromFile(f);
				Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
				sendBroadcast(scanIntent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			
			Toast.makeText(this, "图片返回错误", Toast.LENGTH_LONG).show();
			
		}
		return filepath;
	}
	
	/**
	 * 对大图的bitmap压缩,并且存在SD卡
	 * @param bitmap
	 * @param extension
	 * @return
	 */
	private String saveTestChangeBitmap(Bitmap bitmap,String extension) {
		// Writes the re-encoded copy for large pictures under the prefix "TEST". ".jpg" is written
		// as JPEG at quality 80 and any other extension except ".png" at quality 100, so a ".JPG"
		// file in upper case is saved at 100.
		String filepath = null;
		if (extension!= null) {
			if (!extension.equals("")) {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "TEST"+HydenliUtils.createTime("yyyyMMddHHmmss")+extension;
				
			} else {
				
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cutv"+"/"+ "TEST"+HydenliUtils.createTime("yyyyMMddHHmmss")+".jpg";
			}
			try {
				
				//1.创建保存图片文件,并且把outStream与该文件关联起来
				File f = new File(filepath);
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				//2.把当前bitmap写到outStream中
 				if (extension.equals(".png")) {
 					
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
					
				} else if (extension.equals(".jpg")) {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					
				} else {
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				
				}
				
				//3.Flush
				fOut.flush();
				
				// Announces the saved file to the media scanner so that other apps can list it.
				Uri fileUri = Uri.fromFile(f);
				Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
				sendBroadcast(scanIntent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			
			Toast.makeText(this, "图片返回错误", Toast.LENGTH_LONG).show();
			
		}
		return filepath;
	}
	
	//退出
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		// Lets another screen close this one by broadcasting "KillAllActivity".
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate; the receiver must not stay registered after the
		// activity is destroyed.
		unregisterReceiver(KillAllActivity);
	}
	

}
