/*
 * Shows an image fetched from a URL, using the application-wide ImageCache and showing a default
 * resource while a download runs. setImageUrl either sets a cached bitmap at once or starts a
 * DownloadTask. The task reads the whole response into memory, decodes it scaled against half the
 * screen size, can append a faded mirrored strip, and stores the result in the cache under the
 * URL. Back on the UI thread, the task shows the cached bitmap only if the view still wants that
 * URL and its ListView row is still visible. A cache miss re-enters setImageUrl, which counts
 * repeats up to MAX_FAILURES.
 */
package com.belvenix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvenix.MainActivity;
import com.belvenix.data.UGCApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class RemoteImageView extends ImageView{
	/**
	 * The URL this view last asked for; a finished task compares its own URL with this one and
	 * drops stale results.
	 */
	private String mUrl;
	/**
	 * The URL whose bitmap a finished download actually set; outside a ListView, a repeated
	 * request for it returns at once.
	 */
	private String mCurrentlyGrabbedUrl;
	private Integer mDefaultImage;
	/**
	 * Counts repeated setImageUrl calls for the same URL; it is reset to 0 on a new URL or a cache
	 * hit.
	 */
	private int mFailure;
	private static int MAX_FAILURES = 3;
	/**
	 * Set only through the three-argument setImageUrl; used to check whether the row at mPosition
	 * is still on screen.
	 */
	private ListView mListView;
	private int mPosition;
	/**
	 * When true, downloaded bitmaps are cached with a reflection strip added below them instead of
	 * as decoded.
	 */
	private boolean flag = false;
	
	
	private int columnIndex;
	public int getColumnIndex() {
		return columnIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public RemoteImageView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RemoteImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
	}
	
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public void setImageUrl(String url) {
		// Rows in a ListView are rebound, so the already-shown shortcut applies only when no list
		// view is set.
		if (url == null || (mListView == null && mCurrentlyGrabbedUrl != null && mCurrentlyGrabbedUrl.equals(url))) {
			return;
		}

		if (mUrl != null && mUrl.equals(url)) {
			// if the same image comes back, then we count the failure so that we
			// stop retrying once it exceeds MAX_FAILURES
			mFailure++;
			// With MAX_FAILURES at 3, a new URL sets the count to 0 and repeats raise it to 1, 2
			// and 3, which still load. The fourth repeat makes it 4 and stops, so a URL gets at
			// most four downloads unless a cache hit resets the count.
			if (mFailure > MAX_FAILURES) {
				Log.e(UGCApplication.TAG, "Failed to download " + url + ", falling back to default image");
				return;
			}
		} else {
			mUrl = url;
			mFailure = 0;
		}
		
		// Keyed by the exact URL string, so the same image under a different URL is fetched again.
		ImageCache imageCache = UGCApplication.getInstance().getImageCache();
		if (imageCache.isCached(url)) {
			setImageBitmap(imageCache.get(url));
			// A cached image is no failure, so a rebind with it does not count towards the limit.
			mFailure = 0;
		} else {
			try {
				// AsyncTask.execute runs onPreExecute on the calling thread, so this must be
				// called from the UI thread.
				new DownloadTask().execute(url);
			} catch (RejectedExecutionException e) {
				// the executor rejected the task; this load is skipped
			}
		}
		
	}
	
	public void setDefaultImage(Integer resid) {
		mDefaultImage = resid;
	}
	
	private void loadDefaultImage() {
		if (mDefaultImage != null)
			setImageResource(mDefaultImage);
	}
	
	/**
	 * Records the row and list before loading, so onPostExecute can tell whether the row is still
	 * visible.
	 */
	public void setImageUrl(String url, int position, ListView listView) {
		mPosition = position;
		mListView = listView;
		setImageUrl(url);
	}
	
	
	/**
	 * Delivers its bitmap through the shared cache; the result value passed to onPostExecute is
	 * only the URL.
	 */
	class DownloadTask extends AsyncTask<String, Void, String> {
		private String mTaskUrl;
		
		@Override
		public void onPreExecute() {
			loadDefaultImage();
			super.onPreExecute();
		}
		
		@Override
		public String doInBackground(String ... params) {
			// Kept in the task because mUrl may change before onPostExecute runs.
			mTaskUrl = params[0];
			InputStream is = null;
	        try {
				URL url = new URL(mTaskUrl);
              Bitmap bmp = null;
				
				try {
					is = url.openStream();
				} catch (IOException e) {
					Log.w(UGCApplication.TAG, "Couldn't load bitmap from url: " + mTaskUrl);
					// Nothing is cached on this path, so onPostExecute finds no bitmap and
					// retries.
					return mTaskUrl;
				}
				
				try {
				 BitmapFactory.Options bitOpt=new BitmapFactory.Options();
				   //下面两个字段需要组合使用
				   bitOpt.inJustDecodeBounds = true;
				   byte [] temp=null;
				   	try {
				   		if(null!=is)
				   		{
				   			// The body is buffered into bytes so it can be decoded twice; the
				   			// first pass only fills outWidth and outHeight.
				   			temp=readStream(is);
				   		}
					    if (null!=temp) {
							bmp=BitmapFactory.decodeByteArray(temp, 0, temp.length,bitOpt);
						}
				   	} catch (Exception e) {
					    e.printStackTrace();
					}
				   
				   int picWidth = bitOpt.outWidth;
				   int picHeight = bitOpt.outHeight;
				   
				   bitOpt.inSampleSize = 1;
				   // Example: a 1600x1200 image on a 720-pixel-wide screen gives 1600/360 = 4,
				   // plus 1 = 5. The +1 keeps the factor at least 1 for images smaller than half
				   // the screen.
				   if (picWidth > picHeight) {
					    bitOpt.inSampleSize = picWidth/(MainActivity.width/2)+1;//根据屏的大小和图片大小计算出缩放比例
				   }else {
					    bitOpt.inSampleSize = picHeight/(MainActivity.height/2)+1;
				   }
				   
				   // The second decode uses the sample size and returns the scaled bitmap.
				   bitOpt.inJustDecodeBounds = false;
					
				   if(null!=temp)
				   {
					   bmp=BitmapFactory.decodeByteArray(temp, 0, temp.length,bitOpt);
				   }
				    
					
					try {
						if (null!=bmp) {
							// Example for height 600: rows 500 to 599 are flipped into a 100-row
							// strip. The new bitmap is 700 tall, with the original at the top, a
							// 3-pixel band drawn with a default Paint at 600, and the strip from
							// 603.
							if (flag) {
								int width = bmp.getWidth();// 获取位图的宽
								int height = bmp.getHeight();// 获取位图的高
								Matrix matrix = new Matrix();
								matrix.preScale(1f, -1f);//翻转
								//截取后的位图
								Bitmap reflectionImage = Bitmap.createBitmap(bmp, 0, height
										* 5 / 6, width, height / 6, matrix, false);//用matrix进行翻转
								
								// 新建预转换的位图，宽和原位图一样，高度为原位图高度加上其六分之一。
								Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + (height / 6)), Bitmap.Config.ARGB_8888);
								// 新建画布，将画布和预转换的位图关联
								Canvas canvas = new Canvas(bitmapWithReflection);
								// 将原位图画到画布中
								canvas.drawBitmap(bmp, 0, 0, null);
								// 定义与图片之间的间隔并画在图片上
								Paint defaultPaint = new Paint();
								canvas.drawRect(0, height, width, height + 3, defaultPaint);
								// 再将截取的位图（即倒影）接着画到画布上
								canvas.drawBitmap(reflectionImage, 0, height + 3, null);
								// 新建画笔
								Paint paint = new Paint();
								// 创建线性渐变LinearGradient对象  
								LinearGradient shader = new LinearGradient(0, bmp.getHeight(),
										0, bitmapWithReflection.getHeight() + 3, 0x70ffffff,
										0x00ffffff, Shader.TileMode.CLAMP);
					
								// DST_IN keeps what is already drawn and scales its alpha by the
								// gradient, fading the strip from 0x70 to 0 toward the bottom.
								paint.setShader(shader);
								// 设置阴影  
								paint.setXfermode(new PorterDuffXfermode(
										PorterDuff.Mode.DST_IN));
								// 用已经定义好的画笔构建一个矩形阴影渐变效果  
								canvas.drawRect(0, height, width,
										bitmapWithReflection.getHeight() + 3, paint);
								
								// Only the combined bitmap is cached; the source and strip are
								// recycled, because the canvas drew copies of their pixels.
								UGCApplication.getInstance().getImageCache().put(mTaskUrl, bitmapWithReflection);
								
								destroyBitmap(reflectionImage);
								destroyBitmap(bmp);
							}else {
								// Without the reflection, the decoded bitmap itself goes into the
								// cache and must not be recycled here.
								UGCApplication.getInstance().getImageCache().put(mTaskUrl, bmp);
								
								Log.d(UGCApplication.TAG, "Image cached " + mTaskUrl);
							}
						}else {
							Log.w(UGCApplication.TAG, "Failed to cache " + mTaskUrl);
						}
					} catch (NullPointerException e) {
						 Log.w(UGCApplication.TAG, "Failed to cache " + mTaskUrl);
					}
				} finally {
					// Closes the stream on every path out of decoding, including exceptions.
					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							// ignored
						}
					}
				}
				
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (OutOfMemoryError e) {
				// Catching OutOfMemoryError ends the task with nothing cached instead of crashing,
				// so onPostExecute retries.
				System.out.println("\u9350\u546d\u74e8\u5a67\u3220\u56ad\u6d5c\ufffd======");
				e.printStackTrace();
			}
			
			return mTaskUrl;
		}
		
		@Override
		public void onPostExecute(String url) {
			super.onPostExecute(url);
			// Stale results are not shown, although their bitmap stays in the cache.
			if (mTaskUrl.equals(mUrl)) {
				Bitmap imageReflection = UGCApplication.getInstance().getImageCache().get(url);
				if (imageReflection == null) {
					Log.w(UGCApplication.TAG, "Trying again to download " + url);
					// Re-entering with the same URL increments mFailure, which bounds these
					// retries.
					setImageUrl(url);
				} else {
					if (mListView != null && (mPosition < mListView.getFirstVisiblePosition() || mPosition > mListView.getLastVisiblePosition())) {
						// ImageView isn't visible anymore
					} else {
						setImageBitmap(imageReflection);
						// Lets later non-list calls with this URL return early.
						mCurrentlyGrabbedUrl = url;
					}
				}
				
			}
		}
	}
	
	/**
	 * The guard skips null and already recycled bitmaps, so calling this twice is harmless.
	 */
	private void destroyBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}
	/** 
     * 获取图片的缩放值
     * @param options 
     * @param minSideLength 缩放后的最小边不得小于设定值 
     * @param maxNumOfPixels 缩放后图片内容的上限,通过缩放值控制图片内容大小 
     * @return 缩放值 
     */  
    public int computeSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
        // The initial value is rounded up to a power of two when it is at most 8, else up to a
        // multiple of 8. For example, 3 becomes 4, 5 becomes 8, and 11 becomes (11+7)/8*8 = 16.
        int initialSize = computeInitialSampleSize(options, minSideLength,  
                maxNumOfPixels);  
        int roundedSize;  
        if (initialSize <= 8) {  
            roundedSize = 1;  
            while (roundedSize < initialSize) {  
                roundedSize <<= 1;  
            }  
        } else {  
            roundedSize = (initialSize + 7) / 8 * 8;  
        }  
        return roundedSize;  
    }  
  
    /** 
     * 获取图片的初始缩放值
     * @param options 
     * @param minSideLength 
     * @param maxNumOfPixels 
     * @return 初始缩放值 
     */  
    private int computeInitialSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
        double w = options.outWidth;  
        double h = options.outHeight;  
        // A value of -1 disables either limit. Example: a 2000x1500 image with 480000 max pixels
        // gives sqrt(6.25) = 2.5, rounded up to 3; with no side limit the upper bound is 128, so 3
        // is returned.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math  
                .sqrt(w * h / maxNumOfPixels));  
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math  
                .floor(w / minSideLength), Math.floor(h / minSideLength));  
  
        // When the limits conflict, the pixel-count bound wins.
        if (upperBound < lowerBound) {  
            // return the larger one when there is no overlapping zone.  
            return lowerBound;  
        }  
  
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
            return 1;  
        } else if (minSideLength == -1) {  
            return lowerBound;  
        } else {  
            return upperBound;  
        }  
    }
    /** 
     * 输入流转化为byte数组 
     */  
    private  byte[] readStream(InputStream inStream) throws Exception {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // Each chunk of up to 1024 bytes is written with its actual length until read returns
            // -1.
            while( (len=inStream.read(buffer)) != -1) {   
                    outStream.write(buffer, 0, len);
            }
            outStream.close();
            // Also closes the caller's stream.
            inStream.close();
            return outStream.toByteArray();
    }
	
}
