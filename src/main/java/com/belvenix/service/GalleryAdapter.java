/*
 * Shows the goods attached to one Doc as gallery rows, each with a thumbnail, a caption and a
 * delete button. The constructor loads the goods list from DocService. note switches to another
 * Doc and reloads the list, and removeItem deletes a good and queries again; both then call
 * notifyDataSetChanged. Thumbnails are decoded synchronously while rows are drawn. Images and
 * audio are decoded from file paths with downsampling, and videos use the MediaStore thumbnail of
 * the matching video entry. setState must be called before the first row is built, because getView
 * compares state when it inflates a row.
 */
package com.belvenix.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.R;
import com.belvenix.common.HydenliUtils;
import com.belvenix.data.DocService;
import com.belvenix.model.Doc;
import com.belvenix.model.Good;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private DocService mdocService;
	private Doc mdoc;
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Only the value "未上传" makes the delete button visible.
	 */
	private String state;
    private  static final String tag="GalleryAdapter";
    private Good good;
	/**
	 * Replaced with a fresh DocService query by note and removeItem.
	 */
	private List<Good> goods;

	public void setState(String state) {
		this.state = state;
	}
	public List<Good> getGood() {
		return goods;
	}
	
	
	public GalleryAdapter(Context context, Doc doc) {
		 Log.i(tag, "state" + state);
		mdoc = doc;
		mContext = context;
		mdocService = new DocService(context);
		goods = mdocService.findGoodsByDoc(doc);
		layoutInflater=LayoutInflater.from(context);
	}

	public int getCount() {
		return goods.size();
	}


	public Object getItem(int position) {
		return goods.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		
		
		GalleryZujian gzuJian=null;
		if(convertView==null){
			gzuJian=new GalleryZujian();
			
			convertView=layoutInflater.inflate(R.layout.upload_gallery_item, null);
			gzuJian.button= (Button) convertView.findViewById(R.id.edit_btn_delete);
			gzuJian.imageView= (ImageView) convertView.findViewById(R.id.galleryImage);
			gzuJian.textView=(TextView) convertView.findViewById(R.id.galleryText);
			gzuJian.textView.setFocusable(false);
			gzuJian.textView.setClickable(false);
			
			// Visibility is chosen only at inflation, so a recycled row keeps the choice made when
			// it was created, even if setState changes later.
			if(this.state.equals("未上传"))
			{
				gzuJian.button.setVisibility(View.VISIBLE);
			}
			else
			{
				gzuJian.button.setVisibility(View.GONE);
			}
			
			convertView.setTag(gzuJian);    
		}else{    
			gzuJian=(GalleryZujian) convertView.getTag();
		}
		good =goods.get(position);
		if(good!=null)
		{
			    gzuJian.button.setOnClickListener(new View.OnClickListener(){  
	                  
                      
	                public void onClick(View arg0) {  
	                    DocService docService=new DocService(mContext);
	                    docService.deleteGood(goods.get(position));
	                    goods.remove(position);
	                    notifyDataSetChanged();
	                      
	                }  
	            });
			 
			Bitmap bm = null;
			String imgpath = good.getPath();
			String image_mini_path = good.getFile_thumb_img();
			Log.i(tag, "----Gallery--imgpath----"+imgpath);
			Log.i(tag, "----Gallery--image_mini_path----"+image_mini_path);
			// The type string picks how the caption and thumbnail are built. Any other type leaves
			// the caption as it was and sets a null bitmap, which clears the image.
			if(good.getType().equals("image"))
			{
				gzuJian.textView.setText(HydenliUtils.transformSize(String.valueOf(good.getSize())));
				BitmapFactory.Options option = new BitmapFactory.Options();  
				// Decodes the thumbnail file at a quarter of its width and height, so a 400x300
				// file becomes 100x75, which cuts memory per row.
				option.inSampleSize = 4;
				bm = BitmapFactory.decodeFile(image_mini_path, option);  
			}
			else if(good.getType().equals("video"))
			{
				// Video and audio captions end in the movie time followed by s; for example, a
				// movie time of 12 ends in 12s.
				gzuJian.textView.setText("时长:" + good.getMovie_time().toString() + "s");
				
				ContentResolver cr = mContext.getContentResolver();
				Uri uri = Uri.parse("file://" + imgpath);
				// The thumbnail is found by file path in MediaStore, so a file the media scanner
				// has not indexed gets a null bitmap.
				bm = getVideoThumbnail(cr,imgpath);
				
			}
			else if(good.getType().equals("audio"))
			{
				gzuJian.textView.setText("时长:" + good.getMovie_time().toString() + "s");
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 3;
				bm = BitmapFactory.decodeFile(imgpath,option);
				
			}
			
			// 控制图片的拉伸
		    gzuJian.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gzuJian.imageView.setImageBitmap(bm);
			// Replaces the listener set above before getView returns. A click therefore runs
			// removeItem, which deletes the good and reloads the whole list from DocService
			// instead of removing one index.
			gzuJian.button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					removeItem(position);
				}
			});
		}
		else 
			convertView=null;
		
		return convertView;
	}
	
	/**
	 * Finds the video row whose file path column equals fileName and reads its id. It then asks
	 * MediaStore for the micro-size thumbnail of that id, decoded as ARGB_8888 without dithering.
	 * Returns null when no row matches or the id is null.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver cr, String fileName) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
		String where = MediaStore.Images.Media.DATA + " = ?";
		Log.v(tag, "where = " + where);

		// Only the id column is fetched, and the path is passed as a selection argument rather
		// than spliced into the selection text.
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.ImageColumns._ID }, where, new String[] { fileName }, null);
		Log.v(tag, "cursor = " + cursor);

		if (cursor == null || cursor.getCount() == 0) {

			return null;

		}
		cursor.moveToFirst();
		String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
		Log.v(tag, "videoId = " + videoId);

		if (videoId == null) {

			return null;

		}
		cursor.close();
		long videoIdLong = Long.parseLong(videoId);

		bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong,MediaStore.Images.Thumbnails.MICRO_KIND, options);
		Log.v(tag, "bitmap = " + bitmap);

		return bitmap;

	}

	
    /**
     * Re-points the adapter at another Doc; later calls to removeItem and getData query this Doc.
     */
    public void note(Doc doc){
		mdoc=doc;
		Log.i(tag, "mdoc-------------" + mdoc);
		goods=mdocService.findGoodsByDoc(mdoc);
		Log.i(tag, "goods-------------" + goods);
	    notifyDataSetChanged();
	}
    public void removeItem(int position){
		DocService docService=new DocService(mContext);
        docService.deleteGood(goods.get(position));
        // The list is reloaded from storage rather than edited by index, so row positions match
        // what DocService returns.
        goods=mdocService.findGoodsByDoc(mdoc);
        notifyDataSetChanged();
	}
	
	/**
	 * Returns a fresh query result without touching goods, so it can differ from the drawn rows
	 * until note or removeItem reloads them.
	 */
	public List<Good> getData(){
		DocService docService=new DocService(mContext);
		return docService.findGoodsByDoc(mdoc);
	}
}
