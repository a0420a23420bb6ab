/*
 * Static helpers for timestamps, file names and copies, external storage sizes, placeholder
 * layouts, toasts and formatting of seconds and byte counts for display. Each helper works alone
 * and shares no state; saveBitmap is the only instance method.
 */
package com.belvenix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.data.UGCApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HydenliUtils {
	private static final String tag = "HydenliUtils";

	/**
	 * For example, the pattern "yyyyMMddHHmmss" gives a 14-digit stamp of the current local time.
	 */
	public static String createTime(String format) {
		SimpleDateFormat sdf = 
			new SimpleDateFormat(format);
		Date date = Calendar.getInstance().getTime();
		return sdf.format(date);
	}
	/**
	 * The new name is placed in the old file's parent directory. The renameTo result is ignored,
	 * so the new path is returned even if nothing moved. A path with no parent directory throws
	 * NullPointerException.
	 */
	public static String fileRename(String oldPath, String newFileName) {
		File oldFile = new File(oldPath);
		String pFile = oldFile.getParentFile().getPath() + "/";
		String newPath = pFile + newFileName;
		Log.i(tag, "newPath----------------" + newPath);
		oldFile.renameTo(new File(newPath));
		return newPath;
	}
	/**
	 * 获取文件的扩展名（小写）
	 * @param path
	 * @return
	 */
	public static String getFileType(String path) {
		String reString = null;
		// Everything after the last dot is lowercased: "clip/A.JPG" gives "jpg". With no dot the
		// index is -1, so the whole path comes back lowercased.
		int start = path.lastIndexOf(".");
		int end = path.length();
		reString = path.substring(start + 1, end).toLowerCase();
		return reString;
	}
	public static String getFileNameNoType(String name) {
		String reString = null;
		int start = name.lastIndexOf("/");
		int end = name.lastIndexOf(".");
		// For "/sd/clip.mp4", start is 3 and end is 8, giving "clip". A name with no dot makes end
		// -1 and throws StringIndexOutOfBoundsException.
		reString = name.substring(start + 1, end);
		return reString;
	}
	/**
	 * Copies in 1 KB chunks and overwrites the target. I/O errors are only printed, so callers
	 * cannot tell whether the copy finished.
	 */
	public static final void copyfile(String fromFile, String toFile) {
		try {
			File file1 = new File(fromFile);
			File file2 = new File(toFile);
			InputStream fosfrom = new FileInputStream(file1);
			OutputStream fosto = new FileOutputStream(file2);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			Log.i(tag, "File copied to " + file2.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取SD卡的总容量
	 * 
	 * @return
	 */
	public static long getAllSize() {
		// 取得sdcard文件路径
		File root = Environment.getExternalStorageDirectory();

		// 获取空间信息
		StatFs fs = new StatFs(root.getPath());

		long bSize = fs.getBlockSize();
		long bCount = fs.getBlockCount();

		// 返回单位为M
		return (bCount * bSize) / 1024 / 1024;
	}

	/**
	 * 获取SD卡的可用容量
	 * 
	 * @return
	 */
	public static long getAvailaleSize() {
		// 取得sdcard文件路径
		File root = Environment.getExternalStorageDirectory();

		// 获取空间信息
		StatFs fs = new StatFs(root.getPath());

		long bSize = fs.getBlockSize();
		long bAvail = fs.getAvailableBlocks();
		// 返回单位为byte
		return bAvail * bSize;
	}
	public String saveBitmap(Bitmap mBitmap,String path) throws IOException {
		// The file name comes only from the current second, so two saves in the same second write
		// to the same file.
		String spath = Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ File.separator +"mini_"+ createTime("yyyyMMddHHmmss") + ".png";
		File mFile = new File(spath);
		try {
			FileOutputStream fos = new FileOutputStream(mFile);
			// PNG is lossless, so the quality value 70 has no effect. The path is returned even if
			// writing failed.
			if (mBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return spath ;
	}
	/**
	 * 获取空布局UI
	 * 
	 * @param context
	 * @return
	 */
	public static LinearLayout getNullLayout(Context context) {
		android.view.ViewGroup.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		android.view.ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout mbodysLayout = new LinearLayout(context);
		mbodysLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView mnullTextView = new TextView(context);
		mnullTextView.setPadding(0, 15, 0, 15);
		mnullTextView.setText("暂无数据");
		mnullTextView.setGravity(Gravity.CENTER);
		mbodysLayout.addView(mnullTextView, FFlayoutParams);
		mbodysLayout.setGravity(Gravity.CENTER);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.addView(mbodysLayout, WClayoutParams);
		mainLayout.setGravity(Gravity.CENTER);
		return mainLayout;

	}

	/**
	 * 获取加转布局
	 * 
	 * @param context
	 * @return
	 */
	public static LinearLayout getLoadingLayout(Context context) {
		android.view.ViewGroup.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		android.view.ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout mbodysLayout = new LinearLayout(context);
		mbodysLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar progessBar = new ProgressBar(context);
		progessBar.setPadding(0, 0, 15, 0);
		mbodysLayout.addView(progessBar, WClayoutParams);

		TextView mnameTextView = new TextView(context);
		mnameTextView.setText("加载中...");
		mnameTextView.setGravity(Gravity.CENTER_VERTICAL);
		mbodysLayout.addView(mnameTextView, FFlayoutParams);
		mbodysLayout.setGravity(Gravity.CENTER);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.addView(mbodysLayout, WClayoutParams);
		mainLayout.setGravity(Gravity.CENTER);
		return mainLayout;

	}
	/**
	 * 	把秒数转换成按#小时#分#秒
	 * @param time
	 * @return
	 */
	public static String getGaojianTime(String time) {
		String result = null;
		// Throws NumberFormatException for null or non-numeric input. Trace for 3725: hour 1,
		// minute 2, second 5, giving "1时2分5秒".
		int timeValue = Integer.valueOf(time);
		int hour = timeValue / 3600;
		int minute = timeValue % 3600 / 60;
		int second = timeValue % 3600 % 60;
		// Larger units are left out while they are zero, so 125 gives "2分5秒".
		if (hour == 0) {
			if (minute == 0) {
				if (second == 0) {
					result = "0s";
				} else {
					result = second + "秒";
				}
			} else {
				result = minute + "分"+second + "秒";
			}
		} else {
			result = hour + "时" + minute + "分" + second + "秒";
		}

		return result;
	}
	/**
	 * 把秒数转换成时分秒的格式
	 * @param time
	 * @return
	 */
	public static String transformTime(String time) {
		String result = null;
		// Null or empty input yields a zero result instead of throwing; the zero strings keep
		// their leading spaces.
		if (time!=null && !time.equals("")) {
			
			int timeValue = Integer.valueOf(time);
			int hour = timeValue / 3600;
			int minute = timeValue % 3600 / 60;
			int second = timeValue % 3600 % 60;
			if (hour == 0) {
				if (minute == 0) {
					if (second == 0) {
						result = "  0s";
					} else {
						result = second + "秒";
					}
				} else {
					result = minute + "分"+second + "秒";
				}
			} else {
				result = hour + "时" + minute + "分" + second + "秒";
			}
		}else {
			result="   0s";
		}
		return result;

	}
	/**
	 * 转化文件大小
	 * @param size
	 */
	public static String transformSize(String size) {
		Log.i(tag, "string="+size);
		String  result=null;
		if (size==null || "".equals(size)) {
			return  ("0K");
		}
		Long sizeLong=Long.valueOf(size);
		DecimalFormat format=new DecimalFormat("#0.00");
		// Units switch at 1,048,576 bytes: 3,145,728 gives "3.00M", while 1,048,575 stays below
		// and gives "1024.00K".
		if (sizeLong/1024/1024>0) {
			float result2= (float)sizeLong.longValue()/1024/1024;
			result=format.format(result2)+"M";
		}else {
			float result2=sizeLong.longValue()/1024.0f;
			result=format.format(result2)+"K";
		}
		
		return result;
	}
	public static void CreateToaset(String text,Context context) {
		Toast toast = Toast.makeText(context, text,
				Toast.LENGTH_SHORT);
		// A negative y offset raises the toast above center by a quarter of the screen height.
		toast.setGravity(Gravity.CENTER, 0,
				-UGCApplication.getScreenHeigth() / 4);
		toast.show();
	}
	public static String inputStream2String(InputStream is) throws IOException {
		// Uses the platform default charset and does not close the stream; the caller owns it.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		// readLine strips line terminators and nothing is put back, so the lines are joined with
		// no separator.
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		return buffer.toString();
	}

}
