/*
 * Shows a camera preview, takes one JPEG picture per button press, saves a re-encoded copy under
 * cutv on external storage and returns its path. onCreate works out widthPixels and heightPixels
 * from the display, swapping the sides in portrait, and stores the orientation in UGCApplication's
 * hengping value (1 for portrait, 2 for landscape). SurfaceCallback opens and configures the
 * camera once the preview surface exists and releases it when the surface goes away. The button
 * takes a picture only while camera is set. TakePictureCallback decodes the data, writes it at
 * JPEG quality 80, sets the result and asks the media scanner to index the file.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.belvenix.data.UGCApplication;
import com.belvenix.rotation.Rotation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class UploadCameraActivity extends Activity {
	private static final String tag = "UploadCameraActivity";
	private static final float TARGET_HEAP_UTILIZATION = 0.99f;
	private int widthPixels;
	private int heightPixels;
	private Camera camera = null;
	private SurfaceView surfaceView = null;
	private Button button = null;
	private boolean preview = false;
	private String phone = "";
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            finish(); 
        } 
    }; 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_edit_camera);
		phone = Build.MODEL; 
		
		// Swapping the sides in portrait gives the same width and height values that landscape
		// reports for this display, so later sizing does not depend on how the phone is held.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			heightPixels = dm.widthPixels;
			widthPixels = dm.heightPixels;
			UGCApplication.setHengping(1);
			Log.i(tag, "63 widthPixels====" + widthPixels);
			Log.i(tag, "64 heightPixels====" + heightPixels);

		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels = dm.widthPixels;
			heightPixels = dm.heightPixels;
			Log.i(tag, "71 widthPixels====" + widthPixels);
			Log.i(tag, "72 heightPixels====" + heightPixels);
			UGCApplication.setHengping(2);

		}

		// 实例SurfaceView
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// setFixedSize overrides the layout size set just before, so the surface buffer is
		// widthPixels by heightPixels.
		surfaceView.getHolder().setSizeFromLayout();
		// 设置SurfaceView的分辨率
		surfaceView.getHolder().setFixedSize(widthPixels, heightPixels);
		// 由摄像头推送缓冲区
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 控制预览
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		// 按钮
		button = (Button) findViewById(R.id.camera_btn); // 拍照按钮
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照
				try {
					if (camera != null)
					{
                              System.out.println("不为空==============");
                              // Shutter and raw callbacks are null, so only TakePictureCallback
                              // receives picture data.
                              camera.takePicture(null, null,new TakePictureCallback());
					}
					else
					{
						System.out.println("为空================");
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		 registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity")); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(KillAllActivity); 
	}
	
	

	
	/** 打开摄像头并预览 **/
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Camera.open() returns the first back-facing camera. Models whose name contains
				// HTC keep their default preview size. Other models get widthPixels by
				// heightPixels here, and again below in either hengping case.
				camera = Camera.open(); // 打开camera
				Log.i(tag, "103 widthPixels====" + widthPixels);
				Log.i(tag, "104 heightPixels====" + heightPixels);
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewFrameRate(20);
				if (!phone.contains("HTC")) {
					parameters.setPreviewSize(widthPixels, heightPixels);
				}

				parameters.setPictureFormat(ImageFormat.JPEG);
				// "jpeg-quality" is set as a raw parameter string at 100, while the saved file is
				// re-encoded at 80 later.
				parameters.set("jpeg-quality", 100);
				Log.i(tag, "---widthPixels---" + widthPixels);
				Log.i(tag, "---heightPixels---" + heightPixels);
				// On a 480x800 display widthPixels=800 and heightPixels=480, so the preview is
				// 800x480 in portrait and in landscape alike.
				if (UGCApplication.getHengping() == 1)
					parameters.setPreviewSize(widthPixels, heightPixels);
				else if (UGCApplication.getHengping() == 2)
					parameters.setPreviewSize(widthPixels, heightPixels);

				camera.setParameters(parameters);
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
				// preview tells surfaceDestroyed whether stopPreview must be called before
				// release.
				preview = true;
			} catch (IOException e) {
				Log.e(tag, e.toString());
				e.printStackTrace(); 
			}
			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 如果camera不为null，释放摄像机
			if (camera != null) {
				if (preview)
					camera.stopPreview();
				camera.release();
			}
		}
	}

	/** 拍照 **/
	private final class TakePictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			  System.out.println("拍照==============");
			Bitmap bitmap = null;
			Bitmap bcc = null;

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			Date curDate = new Date(System.currentTimeMillis());
			String time = formatter.format(curDate);
			String picString = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + "cutv/" + time + ".jpeg";
			try {
				// HTC models decode at full size and then scale to widthPixels by heightPixels.
				// bcc keeps the full-size bitmap so it can be recycled at the end.
				if(phone.contains("HTC")){
					Log.e(tag, "---HTCdata.length---"+data.length);
					bcc = BitmapFactory.decodeByteArray(data, 0,
							data.length);

					bitmap = Bitmap.createScaledBitmap(bcc, widthPixels,
							heightPixels, true);
				}else{
					Log.e(tag, "---OTHERdata.length---"+data.length);
					if (UGCApplication.getHengping() == 1) {

						BitmapFactory.Options option = new BitmapFactory.Options();
						// An inSampleSize above 1 makes the decoder return a smaller bitmap than a
						// full-size decode. For portrait, the result is passed with 90 to
						// Rotation.setRotation, whose return value replaces it.
						option.inSampleSize = 3; // 写死的
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
								option);
						Rotation rotation = new Rotation();
						bitmap = rotation.setRotation(90, bitmap);

					} else if (UGCApplication.getHengping() == 2) {
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inSampleSize = 3; // 写死的
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
								option);

					}
				}

				File file = new File(picString);
				long image_size = file.length();
				Log.i(tag,
						"-------拍照大小----------"
								+ image_size);
				// The stream replaces any file already at picString, and the bitmap is written as
				// JPEG at quality 80.
				FileOutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				Log.e(tag,
						"---拍照之后的长度---"
								+ bitmap.getWidth());
				Log.e(tag,
						"---拍照之后的宽度---"
								+ bitmap.getHeight());
				outStream.flush();
				outStream.close();
				camera.stopPreview();
				Intent intent = new Intent();
				intent.putExtra("filename", picString);
				setResult(Activity.RESULT_OK, intent);
				// The path goes back as the "filename" extra. finish only marks the screen to
				// close, so the scan broadcast and the recycling below still run.
				finish();
				File refershAlbum = new File(picString);
				Log.e("---本地相册name---", picString);
				Uri fileUri = Uri.fromFile(refershAlbum);
				// ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to add the new file, so
				// gallery apps can list it.
				Intent scanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
				sendBroadcast(scanIntent);

				if (bitmap != null && bitmap.isRecycled() == false) {
					bitmap.recycle();
				}
				if(bcc!=null && bcc.isRecycled()==false)
					bcc.recycle();
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, e.toString());
				// Any exception in decoding, writing or the steps after it is printed and logged,
				// and the screen is finished.
				finish();
			}
		}
	}
}
