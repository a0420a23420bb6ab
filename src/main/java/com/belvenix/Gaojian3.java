/*
 * Shows the goods categories as a tree in a list and lets the user pick one. A worker thread
 * downloads and parses the categories and drops repeated entries. The UI thread then splits them
 * into visible top-level rows in mPdfOutlinesCount, which the adapter reads, and a sub-category
 * pool in mPdfOutlines that expanding a row draws from. The "mode" extra read in onStart decides
 * what a tap does: mode 0 returns the category to the caller, mode 1 opens Gaojian145, and mode 2
 * does nothing. A com.lonnov.boardcast.13 broadcast reloads the tree while the screen is resumed.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Gaojian3 extends ListActivity {
	/**
	 * Visible rows, and the very list the adapter reads. Top-level categories come first, and
	 * expanded children are inserted after their parent.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>(); 
	
    /**
     * Sub-categories kept off screen. Expanding a row picks out those whose parent id matches that
     * row.
     */
    private ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();      
    
    private List<PDFOutlineElement> indexTitle = new ArrayList<PDFOutlineElement>();
    private static final String tag = "Gaojian3";
    private RefreshBroadCastReceiver broadCastReceiver;
    private ImageView litteLogo;
    private Bitmap bitmap_logo;
    //treeview用
    private TreeViewAdapter treeViewAdapter = null; 
    /**
     * Static, so every Gaojian3 instance sees the mode set by the latest onStart. It keeps its old
     * value when the extra is not 0, 1 or 2.
     */
    private static int MODE = 0;
    /**
     * Stays empty unless LoginActivity.model is 1 to 4, and the empty value selects the bundled
     * logo.
     */
    private String sdLogoPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.upload_fenlei);
		
		litteLogo = (ImageView) findViewById(R.id.upload_fenlei_init);
		
		String littelogo = Environment.getExternalStorageDirectory().getPath()+File.separator+"cutv/";
		if(LoginActivity.model == 1){
			sdLogoPath = littelogo+"LOGO_test.png";
		}else if(LoginActivity.model == 2){
			sdLogoPath =littelogo+"LOGO_s1979.png";
		}else if(LoginActivity.model == 3){
			sdLogoPath =littelogo+"LOGO_n21.png";
		}else if(LoginActivity.model == 4){
			sdLogoPath =littelogo+"LOGO_cutv.png";
		}
		if(!sdLogoPath.equals("")){
			  // decodeFile yields null for a missing or undecodable file, which falls back to
			  // R.drawable.logo_small.
			  bitmap_logo = BitmapFactory.decodeFile(sdLogoPath);
			  if(bitmap_logo!=null){
				  litteLogo.setImageBitmap(bitmap_logo);
			  }else{
				  litteLogo.setImageResource(R.drawable.logo_small);
			  }
		}else{
			 litteLogo.setImageResource(R.drawable.logo_small);
		}
		// Only the frame part of the title is hidden here. The title bar itself is hidden in
		// onStart, for mode 1 only.
		this.findViewById(R.id.fenlei_layout_title_framelayout).setVisibility(LinearLayout.GONE);
		// Built before getData, whose UI step attaches this adapter to the list.
		treeViewAdapter = new TreeViewAdapter(this, R.layout.upload_fenlei_item, mPdfOutlinesCount);
		Log.i(tag, "w ye bu zhidao mPdfOutlinesCount.size"+mPdfOutlinesCount.size());
		getData();//从服务器获取分类数据
        createBrod();
    	//注册广播接收 关闭界面
    	this.registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
    /**
     * Any broadcast with action "KillAllActivity" finishes this screen. onDestroy unregisters it.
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
        // This action is what RefreshBroadCastReceiver reacts to.
        intentFilter.addAction("com.lonnov.boardcast.13");
        registerReceiver(broadCastReceiver, intentFilter);
    }
    private class RefreshBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both lists are emptied before refetching, so the list shows only the loading footer
            // until the categories arrive; getData empties them again before adding them.
            mPdfOutlinesCount.clear();
            mPdfOutlines.clear();
            // The new adapter still wraps mPdfOutlinesCount. getData attaches it once the reload
            // finishes.
            treeViewAdapter =new TreeViewAdapter(Gaojian3.this, R.layout.upload_fenlei_item, mPdfOutlinesCount);
            getData();  //重新获取分类数据
            
            
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	 // Each call builds a new receiver and stores it in broadCastReceiver. That field is what
    	 // onPause unregisters, so reload broadcasts are only handled while the screen is in
    	 // front.
    	 createBrod();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadCastReceiver);
    }
    
    
	@Override
	protected void onStart() {
	    super.onStart();
	    Intent intent = getIntent();
	    // The launching intent must carry an extras bundle. A missing "mode" key reads as 0
	    // through Bundle.getInt.
	    if(intent.getExtras().getInt("mode")==0){
	    	MODE = 0;
	    }else if(intent.getExtras().getInt("mode")==1){
	    	//隐藏标题栏
	    	MODE = 1;
	    	((LinearLayout)findViewById(R.id.fenlei_layout_title)).setVisibility(View.GONE);
	    }else if(intent.getExtras().getInt("mode")==2){
	    	MODE = 2;
	    }
	}
    
    /**
     * Downloads the categories on its own thread, drops duplicates, then splits them into
     * top-level rows and sub-categories on the UI thread. Any exception is printed and the
     * loading footer is removed.
     */
    private void getData() { //进入后马上会获取mPdfOutlinesCount的值
    	try{
    		//显示更多动作
		    final LinearLayout loadingLayout = HydenliUtils.getLoadingLayout(Gaojian3.this);
			// The loading footer stays at the end of the list until the UI step or an error
			// handler removes it.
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
			String urlpath = "http://ugc.belvenix.com/client/c.php?action=goods_category_search";
			Log.i(tag, "134 url:"+urlpath);
			InputStream inStream = PULLDocService.requestApi(urlpath);//获得xml数据源分类索引
			// Parsing runs on the worker thread together with the request, so the main thread only
			// does the split and the redraw.
			final List<PDFOutlineElement> cats = PULLDocService.getCatsData(inStream);
			// Duplicates are removed in place before splitting, so an element that appears twice
			// in the response is listed only once.
			removeDuplicateWithOrder(cats);//去除重复数据
			
			Log.i(tag, "149 cats.size:"+cats.size());
			runOnUiThread(new Runnable() {
				public void run() {
			// A load that ends after another, e.g. a refresh during the first, replaces the rows.
			mPdfOutlinesCount.clear();
			mPdfOutlines.clear();
	         // Each pass removes one element, so cats.get(index-1) is always the current last
	         // element. When that element is level 0, the front element is moved instead. For
	         // example [X0,Y1,Z1] gives the sub list [Z,Y] and the top rows [X], with top-level
	         // rows kept in response order.
	         for(int index=cats.size();index>0;index--)//分类
	         {
	              PDFOutlineElement catel = cats.get(index-1);
	              if(catel.getLevel()==0){
	            	  PDFOutlineElement catel1 = cats.get(0);
	            	  if(catel1.getLevel()==0){
	            		  //大分类
	            		  mPdfOutlinesCount.add(catel1);
	            		  Log.i(tag,">>>cats<<<一级分类"+mPdfOutlinesCount);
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
	         // Shows the collected top-level rows.
	         setListAdapter(treeViewAdapter);
	         registerForContextMenu(getListView());
	         
	         // The footer goes away only after the split is done.
	         getListView().removeFooterView(loadingLayout);
	         setListAdapter(treeViewAdapter);
				}
			});
	         
    	}catch(IOException e){
			e.printStackTrace();
			// The footer is a view, so it is removed on the UI thread even when the download or
			// parsing fails.
			runOnUiThread(removeLoading);
		}catch(Throwable e){
			e.printStackTrace();
			runOnUiThread(removeLoading);
		}
				}
			}.start();
    	}catch(Throwable e){
			// Covers failures while adding the footer or starting the worker thread.
			e.printStackTrace();
		}
	}
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) { 
        super.onListItemClick(l, v, position, id);
        // Mode 0 returns the tapped category to the calling activity as "cat_name" and "cat_id",
        // then closes.
        if(MODE == 0){
        	//返回所选分类
        	 Intent intent = new Intent(Gaojian3.this,UploadEditActivity.class);
        	 intent.putExtra("cat_name", mPdfOutlinesCount.get(position).getOutlineTitle());
        	 intent.putExtra("cat_id", mPdfOutlinesCount.get(position).getCat_id());
        	 Log.i(tag, "---cat_id---"+mPdfOutlinesCount.get(position).getCat_id());
        	 // The caller receives RESULT_OK with this intent's extras. The intent's target class
        	 // plays no part in a result.
        	 this.setResult(RESULT_OK, intent);
	     	 finish();
        }else if(MODE == 1){
        	// Mode 1 opens Gaojian145 for the tapped category with gaojian_no set to 4, and this
        	// screen stays open.
        	Intent intent = new Intent(this,Gaojian145.class);
	   	     intent.putExtra("cat_id", Integer.valueOf(mPdfOutlinesCount.get(position).getCat_id()));
	   	     intent.putExtra("gaojian_no", 4);
        	 startActivity(intent);
        	 
        }
    }
	 
	 private List<PDFOutlineElement> getCat_idData() {
	     // Returns the live sub-category pool itself.
	     return mPdfOutlines;
	 }
	 
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		//退出
		this.unregisterReceiver(KillAllActivity);
		
	}

	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // In mode 1 every key is swallowed and back does nothing. Other modes keep the normal
		 // handling.
		 if(getIntent().getExtras().getInt("mode")==1){
			 //屏蔽按键
			return false; 
		 }else{
			return super.onKeyDown(keyCode, event);
		 }
	};
	
    //剔除相同的数据项
    public static List removeDuplicateWithOrder(List list){
        // Keeps the first copy of each element as judged by equals and hashCode, in its original
        // order. For example [a,b,a,c] becomes [a,b,c].
        Set set = new HashSet();
        List newList = new ArrayList();
        for(Iterator iter = list.iterator(); iter.hasNext();) {
        Object element = iter.next();
        if(set.add(element)){
            newList.add(element);
         }
        }
        // The same list object is cleared and refilled, so the caller's reference sees the result.
        // An empty input stays empty.
        list.clear();
        list.addAll(newList);
        System.out.println("remove duplicate" + list);
        return list;
   }
    
    /**
     * Draws each visible row with a level-based indent and an arrow, and toggles a parent's
     * children when its arrow area is tapped.
     */
    private class TreeViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<PDFOutlineElement> mfilelist;

		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		public TreeViewAdapter(Context context, int textViewResourceId,
								List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			// The same object as mPdfOutlinesCount, so getCount follows rows added or removed by
			// the click handler.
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
			// Yields the boxed position, not the element itself.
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
			// Every call inflates a new row and ignores convertView, so nothing is left over from
			// a previously drawn row.
			View view = mInflater.inflate(R.layout.upload_fenlei_item, null);
				holder = new ViewHolder();
				//Text View
				holder.text = (TextView) view.findViewById(R.id.text);
				//Image View
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				
				holder.layout = (LinearLayout) view.findViewById(R.id.bt_layout);
				view.setTag(holder);
            int level = mfilelist.get(position).getLevel();
            
			// The indent is 25 px times (level + 1), for example 50 px for a level-1 child.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			PDFOutlineElement inner_element = mfilelist.get(position);
			// VISIBLE is set explicitly in both parent cases, so a parent row always shows its
			// arrow.
			if (inner_element.isMhasChild() && !inner_element.isExpanded()) {
			    holder.icon.setImageBitmap(mIconCollapse); //折叠图片
			    holder.icon.setVisibility(View.VISIBLE);
			} else if (inner_element.isMhasChild() && inner_element.isExpanded()) {
			    holder.icon.setImageBitmap(mIconExpand);   //已经展开
			    holder.icon.setVisibility(View.VISIBLE);
			} else if(!inner_element.isMhasChild()){
		        holder.icon.setImageBitmap(mIconExpand);
		        // Leaf rows hide the icon with INVISIBLE, which keeps its width and aligns the
		        // titles.
		        holder.icon.setVisibility(View.INVISIBLE);// 圖標隐藏
	        }
            if(inner_element.isMhasChild())
          	{
		        // Only rows that have children get a handler. The captured position is renewed
		        // because notifyDataSetChanged calls getView again for the rows.
		        holder.layout.setOnClickListener(new View.OnClickListener(){
		                public void onClick(View v) {
		                       if(mPdfOutlinesCount.get(position).isExpanded())
		                       {
		                               //收起：移除该节点下所有更深层级的条目
		                               mPdfOutlinesCount.get(position).setExpanded(false);
		                               PDFOutlineElement outlineElement = mPdfOutlinesCount.get(position);
		                               ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();
		                               int j = position+1;
		                               int count =  mPdfOutlinesCount.size();
		                               // Collects the consecutive rows after the parent that are
		                               // deeper than it, up to the first row at the same or a
		                               // shallower level. For example, with [P0 expanded, c1, d1,
		                               // Q0] and position 0, c1 and d1 are removed.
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
		                               // Walks the whole pool, so every child with a matching
		                               // parent id is inserted, in pool order, directly after the
		                               // parent.
		                               for(int i=0;i<mPdfOutlines.size();i++)
		                               {
		                                       PDFOutlineElement ele = mPdfOutlines.get(i);
		                                       int id = ele.getParent();
		                                       if(id == mPdfOutlinesCount.get(position).getId()){
		                                    	   /*
		                                    	    * 父亲目录id等于自己的id则  level不一样
		                                    	    */
		                                    	   ele.setLevel(level+1);
		                                    	   ele.setExpanded(false);
		                                    	   // Each child goes after the previous one. For
		                                    	   // example, a parent at position 1 gets its children
		                                    	   // at positions 2, 3 and so on.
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
