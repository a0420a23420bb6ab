/*
 * Static helpers for an Android app: timestamps, file path parsing, copying and renaming files,
 * external storage sizes, saving a Bitmap as PNG, placeholder "no data" and loading views,
 * formatting seconds and byte counts into labelled strings, and reading a stream into text. The
 * methods do not share state. saveBitmap is the only instance method and builds its file name with
 * createTime.
 */
package com.vallemex.common;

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

public class HydenliUtils {
	private static final String tag = "HydenliUtils";

	/**
	 * 获取当前操作系统的时间
	 * 
	 * @param format
	 * @return 按format格式化的时间
	 */
	public static String createTime(String format) {
		// SimpleDateFormat uses the default locale and time zone, and an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String time = sdf.format(Calendar.getInstance().getTime());
		return time;
	}
	/**
	 * 给文件重命名
	 * @param path
	 * @param newFileName
	 * @return String
	 */
	public static String fileRename(String path, String newFileName) {
		File f = new File(path);
		// The new file stays in the same directory, and path must have a parent or getParentFile
		// returns null; the built path is returned without reading renameTo's result.
		String newPath = f.getParentFile().getPath() + "/";
		newPath += newFileName;
		Log.i(tag, "newPath----------------" + newPath);
		File newf = new File(newPath);
		f.renameTo(newf);
		return newPath;
	}

	/**
	 * 根据路径获取文件类型
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileType(String path) {
		// For "/sdcard/Photo.JPG" this gives "jpg"; with no "." lastIndexOf is -1, so the whole
		// path comes back lowercased.
		String fileType = path.substring(path.lastIndexOf(".") + 1,
				path.length());
		return fileType.toLowerCase();
	}

	/**
	 * 根据路径获取文件名，不带扩展名
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileNameNoType(String path) {
		// For "/sdcard/a/c.txt" this gives "c"; the path needs a "." after its last "/", otherwise
		// substring throws.
		String fileName = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."));
		return fileName;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param srFile
	 *            String 原文件路径 如：/sdcard/test.txt
	 * @param dtFile
	 *            String 复制后路径 如：/sdcard/123.txt
	 */
	public static final void copyfile(String srFile, String dtFile) {
		try {
			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			InputStream in = new FileInputStream(f1);
			OutputStream out = new FileOutputStream(f2);
			// Copies in 1024-byte chunks until read returns -1, and I/O errors are caught and
			// printed here, so the method returns normally either way.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			Log.i(tag, "File copied to " + f2.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取SD卡所有的空间大小
	 * @return
	 */
	public static long getAllSize(){
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs( sdcardDir . getPath ()); 
		long blockSize = sf.getBlockSize();
	    long blockCount = sf.getBlockCount();
	    // The result is in megabytes: 4096-byte blocks times 1,000,000 blocks is 4,096,000,000,
	    // and dividing by 1024 twice gives 3906.
	    return blockSize*blockCount/1024/1024 ;
	}
	/**
	 * 获取可用的SD卡空间
	 * @return
	 */
	public static long getAvailaleSize(){
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs( sdcardDir . getPath ()); 
		long blockSize = sf.getBlockSize();
	    long availCount = sf.getAvailableBlocks();
	    // Unlike getAllSize, this returns bytes, not megabytes.
	    return availCount*blockSize ;
	}
    /**
     * 将bitmap保存成图片
     * @param bitmap
     * @param path
     * @return
     * @throws IOException
     */
    public String saveBitmap(Bitmap bitmap, String path) throws IOException  {
    	// The file goes in the external storage root, named mini_ plus a yyyyMMddHHmmss timestamp,
    	// so two calls in the same second get the same name; spath is returned even when compress
    	// fails or an exception is printed.
    	String spath =  Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+"mini_"+createTime("yyyyMMddHHmmss")+".png";
    	File file = new File(spath);
        try  {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 70 does not change the output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
                out.flush();
                out.close();
             }
        }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e)  {
                e.printStackTrace();
            } 
            return spath;
    }
    
    public static LinearLayout getNullLayout(Context context){

		 ViewGroup.LayoutParams WClayoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		 ViewGroup.LayoutParams FFlayoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

		 // The text view fills the inner horizontal layout, which the outer layout wraps and
		 // centres; the caller places the returned outer layout.
		 LinearLayout layout = new LinearLayout(context);
		 layout.setOrientation(LinearLayout.HORIZONTAL);
		 
		 TextView textView = new TextView(context);
		 textView.setPadding(0, 15, 0, 15);
		 textView.setText("暂无数据");
		 textView.setGravity(Gravity.CENTER);
		 layout.addView(textView,FFlayoutParams);
		 
		 layout.setGravity(Gravity.CENTER);
		 
		 LinearLayout loadingLayout = new LinearLayout(context);
		 loadingLayout.addView(layout,WClayoutParams);
		 loadingLayout.setGravity(Gravity.CENTER);
		 return loadingLayout;
	}
    
    public static LinearLayout getLoadingLayout(Context context){

		 ViewGroup.LayoutParams WClayoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		 ViewGroup.LayoutParams FFlayoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

		 LinearLayout layout = new LinearLayout(context);
		 layout.setOrientation(LinearLayout.HORIZONTAL);
		 
		 ProgressBar bar = new ProgressBar(context);
		 // The right padding of 15 separates the spinner from the loading text.
		 bar.setPadding(0, 0, 15, 0);
		 layout.addView(bar,WClayoutParams);
		 
		 TextView textView = new TextView(context);
		 textView.setText("加载中...");
		 textView.setGravity(Gravity.CENTER_VERTICAL);
		 layout.addView(textView,FFlayoutParams);
		 layout.setGravity(Gravity.CENTER);
		 
		 LinearLayout loadingLayout = new LinearLayout(context);
		 loadingLayout.addView(layout,WClayoutParams);
		 loadingLayout.setGravity(Gravity.CENTER);
		 return loadingLayout;
	}
    /**
     * 将秒数格式化为时分秒
     * @param time
     * @return
     */
    public static String getGaojianTime(String time){
    	
    		// time must be a decimal integer string, and null or non-numeric input throws
    		// NumberFormatException. 3725 gives h=1, m=2, s=5, so "1时2分5秒"; 125 gives "2分5秒"; 0
    		// gives "0s".
    		Integer timeAll = Integer.valueOf(time);

    		int h = timeAll / 3600;
    		int m = timeAll % 3600 / 60;
    		int s = timeAll %3600 %60;
    		
    		// Units are shown from the largest non-zero one down, keeping zero parts below it:
    		// 3600 gives "1时0分0秒" and 60 gives "1分0秒".
    		String timeStr = h==0?((m==0?(s==0?"0s":(s+"秒")):(m+"分"+s+"秒"))):(h + "时" + m + "分"+s+"秒");

    		return timeStr;
    		
    }
    public static String transformTime(String time){
    	String gTime = "";
    	// Null or empty input gives "   0s" and zero gives "  0s", each with leading spaces; other
    	// values use the same format as getGaojianTime.
    	if(time!=null&&!time.equals("")){
    		Integer timeAll = Integer.valueOf(time);

    		int h = timeAll / 3600;
    		int m = timeAll % 3600 / 60;
    		int s = timeAll %3600 %60;
    		
    		gTime = h==0?((m==0?(s==0?"  0s":(s+"秒")):(m+"分"+s+"秒"))):(h + "时" + m + "分"+s+"秒");
    	}else{
    		gTime = "   0s";
    	}
    	return gTime;
    }

    /**
     * 格式化文件大小
     * @param string
     * @return
     */
    public static String transformSize(String string){
    	Log.i(tag,"string="+string);
    	String fileSize="0K";
    	if(string!=null&&!"".equals(string)){
        	Long size = Long.valueOf(string);
        	DecimalFormat df = new DecimalFormat("#0.00");  
        	// This uses integer division: 1,572,864 bytes gives 1 here, so the result is "1.50M",
        	// while 512 bytes gives 0 and falls through to "0.50K". Null or empty input keeps
        	// "0K".
        	if(size/1024/1024>0){
        		float result =(float)size /1024 /1024;
        		fileSize = df.format(result)+"M";
        	}else{
    			float result = (float)size/1024;
    			fileSize = df.format(result)+"K";
        	}
    	}
    	return fileSize;
    } 
    /**
     * 将InputStream转为String
     * @param is
     * @return
     * @throws IOException
     */
    public static String inputStream2String(InputStream is) throws IOException {
    	// readLine strips line endings, so lines are joined with no separator; bytes are decoded
    	// with the platform default charset, and the stream is left open.
    	BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		return buffer.toString();
	}
}
