/*
 * Turns the EXIF orientation tag of an image file into a rotation in degrees and applies such a
 * rotation to a Bitmap. Each of the four setrate methods opens the file with ExifInterface, reads
 * TAG_ORIENTATION with 0 as the fallback, and maps the 90, 180 and 270 tags to those angles. They
 * differ only in what a missing or undefined tag yields. Callers pass the angle to setRotation,
 * which returns a rotated bitmap; no state is kept between calls.
 */
package com.belvenix.rotation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class Rotation {
	
	/**
	 * Returns 0, 90, 180 or 270. A missing tag, an unreadable file and ORIENTATION_UNDEFINED all
	 * reach the first case and yield 90. ORIENTATION_NORMAL and the mirrored orientations fall to
	 * default and yield 0.
	 */
	public int setrate(String path){
		 ExifInterface exifInterface;
		int xuanzhan = 0;
		 int rotate = 0;
		 
			try {
				 // The constructor can throw for a bad path; the catch then leaves xuanzhan at 0,
				 // which the switch treats as undefined.
				 exifInterface = new ExifInterface(path);
				 // 读取图片中相机方向信息 
				xuanzhan = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0); 
				System.out.println("44+++++???????+++++????"+xuanzhan+"___???___???");
			} catch (Exception e) {
				e.printStackTrace();
			}
			 // Example: a file tagged ORIENTATION_ROTATE_90 (EXIF value 6) gives 90, while a file
			 // tagged 1 (normal) gives 0 via default.
			 switch (xuanzhan) { 
		        case ExifInterface.ORIENTATION_UNDEFINED: 
		            rotate = 90; 
		            System.out.println("33+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_90: 
		            rotate = 90; 
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_180: 
		            rotate = 180; 
		            System.out.print("22+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_270: 
		            rotate = 270; 
		            System.out.print("11+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        // Covers ORIENTATION_NORMAL and the flip and transpose orientations; rotate keeps
		        // its initial 0 and mirroring is not reported.
		        default: 
		        	System.out.print("+++++???????+++++????"+xuanzhan+"___???___???");
		        	break;
		        	
		        }
			 
		return rotate;
		}
	/**
	 * Same reading and mapping as setrate, except that an undefined or missing tag, or a failed
	 * read, gives 0 instead of 90, so images without orientation data are left unrotated.
	 */
	public int setrate1(String path){
		 ExifInterface exifInterface;
		int xuanzhan = 0;
		 int rotate = 0;
		 
			try {
				 exifInterface = new ExifInterface(path);
				 // 读取图片中相机方向信息 
				xuanzhan = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0); 
				System.out.println("44+++++???????+++++????"+xuanzhan+"___???___???");
			} catch (Exception e) {
				e.printStackTrace();
			}
			 switch (xuanzhan) { 
		        case ExifInterface.ORIENTATION_UNDEFINED: 
		            rotate = 0; 
		            System.out.println("33+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_90: 
		            rotate = 90; 
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_180: 
		            rotate = 180; 
		            System.out.print("22+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_270: 
		            rotate = 270; 
		            System.out.print("11+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        default: 
		        	System.out.print("+++++???????+++++????"+xuanzhan+"___???___???");
		        	break;
		        	
		        }
			 
		return rotate;
		}
	/**
	 * Identical to setrate: undefined, missing or unreadable orientation yields 90.
	 */
	public int setrate2(String path){
		 ExifInterface exifInterface;
		int xuanzhan = 0;
		 int rotate = 0;
		 
			try {
				 exifInterface = new ExifInterface(path);
				 // 读取图片中相机方向信息 
				xuanzhan = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0); 
				System.out.println("44+++++???????+++++????"+xuanzhan+"___???___???");
			} catch (Exception e) {
				e.printStackTrace();
			}
			 switch (xuanzhan) { 
		        case ExifInterface.ORIENTATION_UNDEFINED: 
		            rotate = 90; 
		            System.out.println("33+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_90: 
		            rotate = 90; 
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_180: 
		            rotate = 180; 
		            System.out.print("22+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_270: 
		            rotate = 270; 
		            System.out.print("11+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        default: 
		        	System.out.print("+++++???????+++++????"+xuanzhan+"___???___???");
		        	break;
		        	
		        }
			 
		return rotate;
		}
	
	/**
	 * Also identical to setrate, including the 90-degree result for undefined orientation.
	 */
	public int setrate3(String path){
		 ExifInterface exifInterface;
		int xuanzhan = 0;
		 int rotate = 0;
		 
			try {
				 exifInterface = new ExifInterface(path);
				 // 读取图片中相机方向信息 
				xuanzhan = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0); 
				System.out.println("44+++++???????+++++????"+xuanzhan+"___???___???");
			} catch (Exception e) {
				e.printStackTrace();
			}
			 switch (xuanzhan) { 
		        case ExifInterface.ORIENTATION_UNDEFINED: 
		            rotate = 90; 
		            System.out.println("33+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_90: 
		            rotate = 90; 
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_180: 
		            rotate = 180; 
		            System.out.print("22+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        case ExifInterface.ORIENTATION_ROTATE_270: 
		            rotate = 270; 
		            System.out.print("11+++++???????+++++????"+xuanzhan+"___???___???");
		            break; 
		        default: 
		        	System.out.print("+++++???????+++++????"+xuanzhan+"___???___???");
		        	break;
		        	
		        }
			 
		return rotate;
		}
	/**
	 * Returns a new bitmap of bm rotated by rotate degrees. createBitmap shifts the result so it
	 * starts at 0,0, and for 90 or 270 the width and height swap: a 400x300 input becomes 300x400.
	 * A null bm throws on getWidth.
	 */
	public Bitmap setRotation(int rotate,Bitmap bm ){
		 Matrix matrix = new Matrix(); 
		 matrix.setRotate(rotate); 
        // 重新绘制Bitmap 
		 System.out.println("555555555555555555555555555555555555555555555555555555555555"+
		 rotate); 
		 System.out.println("444455555555555555555555555555555555555555555555555555555555"+bm); 
		 // The final true asks for filtering while pixels are transformed, which matters for
		 // angles that are not multiples of 90.
		 Bitmap bitmap =Bitmap.createBitmap(bm, 0, 0, 
		 bm.getWidth(), bm.getHeight(), matrix, true); 
		 System.out.println("3333555555555555555555555555555555555555555555555555555555555"+bitmap);
		// The source bm is not recycled here; the caller holds both bitmaps and decides when to
		// release them.
		return bitmap;
		}
}
