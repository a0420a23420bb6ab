/*
 * Supplies the image cells of a video gallery, one per video, sized 800 by 480 when layoutMode is
 * 1 and 480 by 320 otherwise. For each cell getView derives a local file name from the video's
 * image url and shows that file from external storage if it exists. Otherwise it loads the url
 * through the async loader, or shows a placeholder when the url is null or empty. saveScrollImage
 * and saveBitmap download an image, scale it to 480 by 360 and write it as a JPEG to the given
 * file.
 */
package com.vallemex.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belvenix.R;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.model.Videos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 
 *   ListView 适配器
 */
public class GalleryAdapter  extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Videos> videos;
	private int count;
	Context context;    
	private int select=0;
	AsyncImageLoader asyncImageLoader;
	private final String tag="GalleryTypeAdapter";
	private int layoutMode;
	/**
	 * Overwritten on every getView call, holding the last computed cache file and image url.
	 */
	File file;
	String video_img="";
	/**
	 * Shared by saveScrollImage: bitmap holds the full download until it is recycled, and
	 * scalebitmap holds the scaled copy that is returned.
	 */
	private Bitmap bitmap,scalebitmap;

	public GalleryAdapter(List<Videos> videos,Context context,int layoutMode) {
		this.context=context;
		this.videos=videos;
		this.layoutMode=layoutMode;
		this.mInflater=LayoutInflater.from(context);
		this.count=videos.size();
		asyncImageLoader = new AsyncImageLoader();
    }
		
    public void setVideos(List<Videos> videos){
	   this.videos=videos;
   }
   public void setCount(int count){
	   this.count=count;
   }
	

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		
		return position;
	}
	/**
	 * Stores the chosen index in select before asking the view to redraw.
	 */
	public void notifyDataSetChanged(int albumId){
		select=albumId;
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  
		  ViewHolder holder;
		  if (convertView == null) {
			  holder = new ViewHolder();
			  convertView = mInflater.inflate(R.layout.recommend_headview_gallery_image, null);
			  holder.recommend_headview_gallery_iamge = (ImageView)convertView.findViewById(R.id. recommend_headview_gallery_iamge);
			  System.out.println("a=++__+_+_+__+_!+_@+_@+_!+@_+!_@!+!@@2221212=="+layoutMode);
			  // Params are set only when a cell is first inflated, so a recycled cell keeps its
			  // size from that time.
			  if(layoutMode==1){
				  System.out.println("______!!!!!!!!!!!!!!!!!!!!!!!!!!!___");
				  convertView.setLayoutParams(new Gallery.LayoutParams(800,480));
				  System.out.println("______???????????????????????????___");
			  }else{
			      convertView.setLayoutParams(new Gallery.LayoutParams(480,320));
			  }
			 
			  convertView.setTag(holder);
		  }else{
			  holder = (ViewHolder) convertView.getTag();
		  }
		  holder.recommend_headview_gallery_iamge.setScaleType(ImageView.ScaleType.FIT_XY);
		    this.video_img = videos.get(position).getVideo_img();
		    // Tagging the view with the url lets loadImage's callback drop a result meant for an
		    // earlier position of this recycled view.
		    holder.recommend_headview_gallery_iamge.setTag(R.id.recommend_headview_gallery_iamge, video_img);
		    Log.i(tag,"--->滚动的图片路径<---"+video_img);
		  //-------------------判断是否显示SD卡上图片------------------
		    //判断图片地址名称
		    String path=(video_img!=null&&video_img.length()>=15)?video_img.substring(video_img.length()-15,video_img.length()-4):"";
		    //赋予图片地址
	    	String PicturePath = Environment.getExternalStorageDirectory().getPath() +File.separator +"酷看/"+path+".jpg";
	    	//判断SD卡上是否有图片
	    	file = new File(PicturePath);
			// The cache name is the 11 characters before the last four of the url. For a url
			// ending in /photo_00017.jpg, the last 15 characters give photo_00017, so the file
			// checked is photo_00017.jpg in the fixed folder under external storage. A null url or
			// one shorter than 15 characters gives an empty name, so the check is for .jpg in that
			// folder.
			if(file.exists()){
				Log.e("---是不是从SD卡取图片？---","---是从SD卡取图片---");
				// Decoded on the calling thread at full size, with no scaling step.
				Bitmap bitmapfile = BitmapFactory.decodeFile(PicturePath);
				holder.recommend_headview_gallery_iamge.setImageBitmap(bitmapfile);
			//没有图片地址时显示默认图片
			}else if(null!=video_img&&!video_img.equals("")){
		    	//根据图片地址异步获取图片
			    	loadImage(video_img, holder.recommend_headview_gallery_iamge, asyncImageLoader);
				}else{
					holder.recommend_headview_gallery_iamge.setImageResource(R.drawable.nopic_vallemex);
			}
			    	
	      return convertView;
	}
	/**
	 * 下载网络图片，缩放后保存到文件
	 */
    private Bitmap saveScrollImage(String imageUrl, File file) {		
	
		try {
			Log.i(tag,"---传进来的aa的数值？---"+imageUrl);
			URL url = new URL(imageUrl);
			try {
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();//输入流
				
				bitmap = BitmapFactory.decodeStream(is);//将流转换为BitMap
			    // The scaled copy is always 480 by 360, whatever the source aspect ratio.
			    scalebitmap = Bitmap.createScaledBitmap(bitmap, 480, 360, true);
			    saveBitmap(scalebitmap, file);	
				
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Only the full-size bitmap is recycled. The scaled one is returned to the caller, so it
		// has to stay usable.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		return scalebitmap;
	}
    
    public void saveBitmap(Bitmap bitmap, File file) throws IOException
	{
		try {
			// An existing file is left as it is, so an image is written once and not refreshed
			// here.
			if (!file.exists())
			{
				file.createNewFile();
				Log.i(tag,"---保存的滚动图片名称---"+file);
				FileOutputStream out = new FileOutputStream(file);
				// Encoded as JPEG at quality 70.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out))
				{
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
	public class ViewHolder{
		public ImageView recommend_headview_gallery_iamge;
	}
	
	/**
	 * 异步下载图片
	 */
	private void loadImage(final String url,final ImageView imageView,AsyncImageLoader asyncImageLoader) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {			
			@Override
            public void imageLoaded(Drawable imageDrawable) {
				if(imageDrawable!=null&&url.equals(imageView.getTag(R.id.recommend_headview_gallery_iamge))){
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		// Unlike the other adapters, a miss shows the placeholder right away, and the callback
		// replaces it when the download finishes, if the cell still shows this url.
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}else{
			imageView.setImageResource(R.drawable.nopic_vallemex);
		} 
	}
}
