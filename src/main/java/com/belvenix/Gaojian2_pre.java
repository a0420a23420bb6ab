/*
 * Shows a category tree in a list. A worker thread downloads and parses the categories, and the UI
 * thread splits them into visible top-level rows in mPdfOutlinesCount, which the adapter also
 * reads, and a pool of sub-categories in mPdfOutlines. Tapping the arrow area of a row that has
 * children inserts or removes the rows under it. A broadcast with action com.lonnov.boardcast.12
 * clears both lists and downloads again, and a "KillAllActivity" broadcast finishes the screen.
 * Tapping a listed row opens GaoJian2 with that row's cat_id.
 */
package com.belvenix;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.common.HydenliUtils;
import com.belvenix.model.PDFOutlineElement;
import com.belvenix.xml.PULLDocService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Gaojian2_pre extends ListActivity {
	/**
	 * Rows on screen, in order. The adapter holds this same list object, so every add or remove
	 * here changes the rows once notifyDataSetChanged runs. It starts with only level-0
	 * categories, and children are spliced in right after their parent when it expands.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
    /**
     * Sub-categories that are not shown on their own. Expanding a row searches this list by parent
     * id. Elements stay here after being inserted into the visible rows, so both lists can hold
     * the same object.
     */
    private ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();
    private RefreshBroadCastReceiver broadCastReceiver;
    private ImageView litteLogo;
    private Bitmap bitmap_logo;
    //treeview用
    private TreeViewAdapter treeViewAdapter = null;
    /**
     * Stays empty when LoginActivity.model is not 1 to 4, and the empty value selects the bundled
     * logo below.
     */
    private String sdLogoPath = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.upload_fenlei);
		
		litteLogo = (ImageView) findViewById(R.id.upload_fenlei_init);
		
		// The logo is read from a cutv folder on external storage, and the model value picks only
		// the file name.
		String littelogo = Environment.getExternalStorageDirectory().getPath()+File.separator+"cutv/";
		if(LoginActivity.model == 1){
			sdLogoPath =littelogo+"LOGO_test.png";
		}else if(LoginActivity.model == 2){
			sdLogoPath =littelogo+"LOGO_s1979.png";
		}else if(LoginActivity.model == 3){
			sdLogoPath =littelogo+"LOGO_n21.png";
		}else if(LoginActivity.model == 4){
			sdLogoPath = littelogo+"LOGO_cutv.png";
		}
		if(!sdLogoPath.equals("")){
			  // decodeFile returns null when the file is missing or cannot be decoded, which falls
			  // back to the bundled image.
			  bitmap_logo = BitmapFactory.decodeFile(sdLogoPath);
			  if(bitmap_logo!=null){
				  litteLogo.setImageBitmap(bitmap_logo);
			  }else{
				  litteLogo.setImageResource(R.drawable.logo_small);
			  }
		}else{
			 litteLogo.setImageResource(R.drawable.logo_small);
		}
		//隐藏标题栏
		this.findViewById(R.id.fenlei_layout_title).setVisibility(LinearLayout.GONE);
		this.findViewById(R.id.fenlei_layout_title_framelayout).setVisibility(LinearLayout.GONE);
		// The adapter must exist before getData runs, because getData's UI step installs this
		// field as the list adapter.
		treeViewAdapter = new TreeViewAdapter(this, R.layout.upload_fenlei_item, mPdfOutlinesCount);
		getData();
        createBrod();
        //注册广播接收 关闭界面
    	this.registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
    /**
     * Finishes this screen whenever a broadcast with action "KillAllActivity" arrives. It is
     * registered at the end of onCreate.
     */
    BroadcastReceiver KillAllActivity = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
    };
    
    
    
    private void createBrod() {
        broadCastReceiver = new RefreshBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Sending this action triggers the reload in RefreshBroadCastReceiver.
        intentFilter.addAction("com.lonnov.boardcast.12");
        registerReceiver(broadCastReceiver, intentFilter);
    }
	private class RefreshBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both lists are emptied before refetching, so the list shows only the loading footer
            // until the categories arrive; getData empties them again before adding them.
            mPdfOutlinesCount.clear();
            mPdfOutlines.clear();
            // The new adapter wraps the same mPdfOutlinesCount object and is attached by getData
            // once the new data arrives.
            treeViewAdapter =new TreeViewAdapter(Gaojian2_pre.this, R.layout.upload_fenlei_item, mPdfOutlinesCount);
            getData();  //重新获取分类数据
        }
    }
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(broadCastReceiver);
	}
	
	/**
	 * Fetches the category list on its own thread and splits it into top-level rows and
	 * sub-categories on the UI thread. If the fetch throws, the exception is printed and the
	 * loading footer is removed.
	 */
	private void getData() {
    	try{
    		//显示更多动作
		     final LinearLayout loadingLayout = HydenliUtils.getLoadingLayout(Gaojian2_pre.this);
			 // The footer is added before the thread starts and stays until the UI step or an
			 // error removes it. Each call adds its own footer, so a refresh adds another one.
			 getListView().addFooterView(loadingLayout);
			 final Runnable removeLoading = new Runnable() {
				 public void run() {
					 getListView().removeFooterView(loadingLayout);
				 }
			 };
			 new Thread() {
				 @Override
				 public void run() {
    	try{
			 String urlpath = "http://ugc.belvenix.com/client/c.php?action=shop_categories_search";
			 
			 // The request and the parsing run on the worker thread, because Android does not
			 // allow network calls on the main thread. Only the list changes are posted back.
			 InputStream inStream = PULLDocService.requestApi(urlpath);//获得数据源
			 final List<PDFOutlineElement> cats = PULLDocService.getJizheCatsData(inStream);
			 runOnUiThread(new Runnable() {
				 public void run() {
			 // A load that ends after another, e.g. a refresh during the first, replaces the rows.
			 mPdfOutlinesCount.clear();
			 mPdfOutlines.clear();
			
	         // Each pass removes exactly one element from cats, so index always equals cats.size()
	         // and cats.get(index-1) is the last element. When the last element is level 0, the
	         // first element is taken instead. For example [A0,B1,C0,D1]: D goes to the sub list,
	         // then A goes to the top rows, then B goes to the sub list, then C goes to the top
	         // rows. The top rows come out as [A,C], in response order, and the sub list as [D,B].
	         // cats ends empty.
	         for(int index=cats.size();index>0;index--)
	         {

	              PDFOutlineElement catel = cats.get(index-1);
	              if(catel.getLevel()==0){
	            	  // A level-0 element is only ever taken from the front, which keeps the
	            	  // top-level rows in the order the server sent them.
	            	  PDFOutlineElement catel1 = cats.get(0);
	            	  if(catel1.getLevel()==0){
	            		  //大分类
	            		  mPdfOutlinesCount.add(catel1);
	            	  }else{
	            		  //子分类
	            		  mPdfOutlines.add(catel1);
	            	  }
	            	  cats.remove(0);
	              }else{
	            	  mPdfOutlines.add(catel);
					  cats.remove(index-1);
	              }
	         }
	         // Attaching the adapter here makes the list show the top-level rows that were just
	         // collected.
	         setListAdapter(treeViewAdapter);
	         registerForContextMenu(getListView());
	         
	         // The footer is removed only after both lists are filled, so the loading row never
	         // sits beside a half-split list.
	         getListView().removeFooterView(loadingLayout);
	         setListAdapter(treeViewAdapter);
				 }
			 });
    	}catch(IOException e){
			// The footer is a view, so its removal is posted to the UI thread rather than done on
			// the worker.
			e.printStackTrace();
			runOnUiThread(removeLoading);
		}catch(Throwable e){
			e.printStackTrace();
			runOnUiThread(removeLoading);
		}
				 }
			 }.start();
    	}catch(Throwable e){
			// Catches failures while adding the footer or starting the thread. Failures inside the
			// thread are handled there.
			e.printStackTrace();
		}
	}
     @Override
     protected void onListItemClick(ListView l, View v, int position, long id) { 
         super.onListItemClick(l, v, position, id);
         // Positions at or past the row count belong to the footer and are ignored. For example,
         // with 3 rows the loading footer sits at position 3.
         if(position < mPdfOutlinesCount.size()){
        	  Intent intent = new Intent(Gaojian2_pre.this,GaoJian2.class);
        	  intent.putExtra("cat_id", mPdfOutlinesCount.get(position).getCat_id());
        	  startActivity(intent);
         }
    }
	 //将具体分类返回
	 private List<PDFOutlineElement> getCat_idData() {
	     // Returns the live sub-category list, not a copy.
	     return mPdfOutlines;
	 }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.out.println("------back-------");
		}
		// Returns false for every key without calling super, so the Activity's own key handling is
		// skipped. The back press is only logged.
		return false;
		
	}
	
    /**
     * Draws each entry of the row list with an indent based on its level and an arrow icon. For
     * rows that have children, it wires the expand and collapse toggle.
     */
    private class TreeViewAdapter extends ArrayAdapter {
		protected static final String TAG = "TreeViewAdapter";
		private LayoutInflater mInflater;
		private List<PDFOutlineElement> mfilelist;

		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		public TreeViewAdapter(Context context, int textViewResourceId,
								List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			// This is the same object as mPdfOutlinesCount, so the row count follows every change
			// made by the click handlers.
			mfilelist = objects;
					
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.fenlei_img_sanjiao_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fenlei_img_sanjiao_expand);
		}
		
		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the element. Callers needing the element read the
			// list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
        class ViewHolder {
        	TextView text;
        	ImageView icon;
        	LinearLayout layout;
        }
        
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated on every call and convertView is ignored, so no icon or
			// listener state carries over from an earlier row.
			View view = mInflater.inflate(R.layout.upload_fenlei_item, null);
				holder = new ViewHolder();
//Text View
				holder.text = (TextView) view.findViewById(R.id.text);
//Image View
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				
				holder.layout = (LinearLayout) view.findViewById(R.id.bt_layout);
				view.setTag(holder);
            int level = mfilelist.get(position).getLevel();
            
			// The left padding grows 25 px per level: level 0 gives 25 and level 1 gives 50.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			
			//顶层分类的条目不可单独点击
			if(mPdfOutlinesCount.get(position).getLevel() == 0){
				view.setClickable(false);
			}
			// Collapsed parents show the collapse arrow and expanded parents show the expand
			// arrow. Rows with no children keep an arrow that is made invisible.
			if (mfilelist.get(position).isMhasChild()&& !mfilelist.get(position).isExpanded()) {
			    holder.icon.setImageBitmap(mIconCollapse); //折叠图片
			} else if (mfilelist.get(position).isMhasChild()&&mfilelist.get(position).isExpanded()) {
			    holder.icon.setImageBitmap(mIconExpand); //展开图片
			} else {
				holder.icon.setImageBitmap(mIconCollapse);
		        // INVISIBLE still reserves the icon's space, so titles of leaf rows line up with
		        // those of parent rows.
		        holder.icon.setVisibility(View.INVISIBLE);
		  
	        }
            if(mfilelist.get(position).isMhasChild())
          	{
		        // The click handler captures this row's position. Each notifyDataSetChanged
		        // redraws the rows through getView, which binds handlers with the new positions.
		        holder.layout.setOnClickListener(new View.OnClickListener(){
		                public void onClick(View v) {
		                       if(mPdfOutlinesCount.get(position).isExpanded())
		                       {
		                    	   Log.i(TAG, "ssssssssssssssssss");
		                               mPdfOutlinesCount.get(position).setExpanded(false);
		                               PDFOutlineElement outlineElement = mPdfOutlinesCount.get(position);
		                               
		                               ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();
		                               int j = position+1;
		                               int count =  mPdfOutlinesCount.size();
		                               // Collects the consecutive rows after this one whose level
		                               // is deeper, stopping at the first row at the same or a
		                               // shallower level. For example, with [A0 expanded, a1, b1,
		                               // B0] and position 0, a1 and b1 are collected and the
		                               // result is [A0, B0].
		                               while(j<count&&(outlineElement.getLevel()<mPdfOutlinesCount.get(j).getLevel()))
		                               {
		                                       temp.add(mPdfOutlinesCount.get(j));
		                                       j++;
		                               }
		                               mPdfOutlinesCount.removeAll(temp);
		                               treeViewAdapter.notifyDataSetChanged();
		                       }
		                       else
		                       {
		                               mPdfOutlinesCount.get(position).setExpanded(true);
		                               int level = mPdfOutlinesCount.get(position).getLevel();
		                               int j =1;
		                               // Scans the whole sub-category pool and inserts every entry
		                               // whose parent equals this row's id. Each match goes right
		                               // after the parent, in pool order. For example, a parent at
		                               // position 2 with two matching children gets them at
		                               // positions 3 and 4.
		                               for(int i=0;i<mPdfOutlines.size();i++)
		                               {
		                                       PDFOutlineElement ele = mPdfOutlines.get(i);
		                                       int id = ele.getParent();
		                                       if(id == mPdfOutlinesCount.get(position).getId()){
		                                    	   Log.i(TAG, "--------------");
		                                    	   // Sets the level on the shared element, so the child
		                                    	   // is indented one step deeper than its parent and
		                                    	   // starts collapsed.
		                                    	   ele.setLevel(level+1);
		                                    	   ele.setExpanded(false);
		                                    	   mPdfOutlinesCount.add(position+j,ele);
		                                    	   j++;
		                                       }
		                               }
		                               treeViewAdapter.notifyDataSetChanged();
		                       }
		                }     
		             });      
         	}
            
			return view;
		}
	}
}
