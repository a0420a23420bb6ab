/*
 * Shows a paged list of channels for the Tv chosen in LiveActivity, five items per request.
 * onResume reads the static bundle, sets the title, builds the list view with a loading footer and
 * starts a background fetch for pageNo. The fetch thread compares the list size before and after
 * reading. A gain of a full page posts message 1 and allows the next page to load when the user
 * scrolls to the footer. Any smaller gain posts message 2, which removes the loading footer and
 * shows an empty-list footer when nothing was read. onPause and onStop clear the shared state, and
 * both the thread's list-identity check and the handler's null check then drop stale results.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Zenmerel.vitamio.VideoViewDemo;
import com.belvenix.common.AsyncImageLoader3;
import com.vallemex.common.HydenliUtils;
import com.vallemex.model.Channel;
import com.vallemex.model.Tv;
import com.vallemex.service.ChannelAdapter;
import com.vallemex.xml.ChannelXMLReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	
	private final String tag = "LiveChannelActivity";
	
	
	private ListView channel_listview;
	
	private String channel_path = "";
	/**
	 * Page numbers start at 1. The value is reset by refresh and by onPause, and it goes up by one
	 * only in onScrollStateChanged.
	 */
	private int pageNo = 1;//当前显示到第几页
	
	public List<Channel> list;//存放Channel对象的集合
	
	private ChannelAdapter adapter;//适配器对象
	
	private LinearLayout nullLayout;//空布局
	/**
	 * Set only by message 2. Refresh reads it to decide whether the loading footer has to be added
	 * back.
	 */
	private boolean end = false;//判断是否读取完
	/**
	 * Set only after a full page arrives, and cleared as soon as the next page request starts, so
	 * only one request is made for each full page.
	 */
	private boolean addPage = false;//上一页满页时才加载下一页
	/**
	 * The index of the last visible row, footer rows included. onScroll updates it.
	 */
	private int lastItem;//最后一个可见条目
	/**
	 * The list size after the last successful read. Zero adds the empty footer and blocks paging.
	 */
	private int altsize;//判断最后一页
	private LinearLayout loadView;//加载对话框的布局
	
	private Bundle bundle;//接收bundle对象
	private Tv tv;//接收bundle对象中的tv对象
	private int tv_id;//接收tv_id
	private String tv_logo = "";//接收tv_logo
	private String tv_name = "";//接收tv_name
	private String rtsp_url = "";
	@SuppressWarnings("unused")
	private String flag = "";
	public List<Tv> list_liveActivity;
	
	private ImageView live_channel_image;
	private TextView live_channel_tv_name;
	private Button live_channel_refresh;
	/**
	 * Read once in onCreate. Item clicks only log it.
	 */
	private String cpu = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_channel);
		cpu = getCPUSerial();
		refreash();
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getIntData must run first, because setTitle uses tv_name and tv_logo and getData puts
		// tv_id into the query.
		getIntData();
		setTitle();
		// createListview must come before getData, so the adapter and the footers exist before the
		// handler receives a message.
		createListview();//创建listview
		getData();//通过线程获取网络数据
		
	}
	
	private void refreash(){
		live_channel_refresh = (Button)findViewById(R.id.live_channel_refresh);
		live_channel_refresh.setOnClickListener(refreshListener);
	}
	
	View.OnClickListener refreshListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// 刷新操作
			pageNo=1;
			// The new list instance makes any fetch that is still running fail the mine != list
			// check, so its results are dropped.
			list = new ArrayList<Channel>();
			adapter = new ChannelAdapter(list,LiveChannelActivity.this);
			// Removes the empty-list footer, if one was added, before the reload.
			channel_listview.removeFooterView(nullLayout);
			if(end){
				Log.e(tag, "---end---"+"true");
				channel_listview.addFooterView(loadView);
				end = false;
			}
			channel_listview.setAdapter(adapter);
			//刷新Listview的数据
			adapter.notifyDataSetChanged();
			getData();//通过线程获取网络数据
		}
		
	};
	
	///接收LiveActivity页面的参数
	private void getIntData(){
		// LiveActivity's static bundle. If that is null, the tv fields keep their previous values.
		bundle = LiveActivity.getBundle();
		if(bundle!=null){
			flag = bundle.getString("flag");
			tv = (Tv) bundle.getSerializable("com.vallemex.ser");
			Log.e(tag, "---videos---"+tv.toString());
			// tv_id is later sent as the tv_id query parameter of every page request.
			tv_id = Integer.valueOf(tv.getTv_id());
			tv_logo = tv.getTv_logo();
			tv_name = tv.getTv_name();
			Log.e(tag, "---tv_id---"+tv_id);
			Log.e(tag, "---tv_logo---"+tv_logo);
			Log.e(tag, "---tv_name---"+tv_name);
		}
	}
	
	//设置标题栏
	private void setTitle(){
		
		live_channel_image = (ImageView)findViewById(R.id.live_channel_image);
		live_channel_tv_name = (TextView)findViewById(R.id.live_channel_tv_name);
		live_channel_tv_name.setText(tv_name);
		// With an empty logo the image keeps its layout default. A logo that is not a network URL
		// shows the bundled drawable, and a failed download leaves the image as it was. The
		// download runs on its own thread and the image is set on the UI thread.
		if(!tv_logo.equals("")){
			if(URLUtil.isNetworkUrl(tv_logo)){
				Drawable cached = new AsyncImageLoader3().loadDrawable(tv_logo, new AsyncImageLoader3.ImageCallback3(){
					public void imageLoaded(Bitmap bitmap){
						if (bitmap != null)
							live_channel_image.setImageBitmap(bitmap);
					}
				});
				if (cached != null)
					live_channel_image.setImageDrawable(cached);
			}else{
				live_channel_image.setImageResource(R.drawable.recommend_media_logo_vallemex);
			}
		}
		
	}
	
	//创建listview
	private void createListview(){
		
		// A new loading footer is built on every resume, because onPause removed the previous one.
		loadView = HydenliUtils.getLoadingLayout(this);
		//创建存放Channel对象的集合
		if(list==null){
			list = new ArrayList<Channel>();
		}
		//创建适配器
		adapter = new ChannelAdapter(list, this);
		
		channel_listview = (ListView)findViewById(R.id.live_channel_listview);
		channel_listview.addFooterView(loadView);
		//将适配器添加到listview
		channel_listview.setAdapter(adapter);
		channel_listview.setOnScrollListener(this);
		channel_listview.setOnItemClickListener(this);
		
	}
	
	//通过线程获取数据
	private void getData() {
		final List<Channel> mine = list;// 这次加载所用的列表
		Thread thread = new Thread(){
			public void run(){
				// The URL is built on the worker thread, so it uses the values of pageNo and tv_id
				// at the moment the thread runs.
				channel_path = "http://api.example/api/tv_live_api.php?action=channel_prg_list&prod_type=android&page_no="+pageNo+"&page_size=5&tv_id="+tv_id;
				Log.i(tag, "---channel_path---"+channel_path);
				try {
					URL url = new URL(channel_path);
					HttpURLConnection conn=(HttpURLConnection)url.openConnection();
					
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					
					// The size is taken before reading so that the number of items the reader
					// added can be measured as altsize minus prisize.
					int prisize = mine.size();
					
					ChannelXMLReader.getChannelList(mine,channel_path);
					// 加载期间暂停、返回或刷新换了列表时，丢弃这次的结果
					if(mine != list){
						return;
					}
					altsize = list.size();
					Log.e(tag, "---altsize-in--"+altsize);
					Log.e(tag, "---prisize-in--"+prisize);
					
					Log.i(tag, "---List--in-"+list.toString());
					
					// Example: if prisize is 5 and altsize is 10, the gain of 5 reaches the page
					// size, so message 1 is sent and addPage becomes true. If altsize is 8, the
					// gain of 3 means the last page has come and message 2 is sent. Equal sizes
					// also send message 2.
					if(prisize!=altsize){
						if(altsize-prisize>=5){
							Message msg3=handler.obtainMessage(1);
							handler.sendMessage(msg3);
							// This is set after the message is sent, and it is what allows
							// onScrollStateChanged to ask for the next page.
							addPage = true;
						}else{
							Log.e(tag, "读取完毕");
							Message msg2=handler.obtainMessage(2);
							handler.sendMessage(msg2);
						}
					}else{
						Log.e(tag, "读取完毕");
						Message msg2=handler.obtainMessage(2);
						handler.sendMessage(msg2);
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Every failure ends loading through message 2. altsize keeps its last value,
					// so the empty footer appears only if it was already 0.
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		};
		thread.start();
	}
	
	
	Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		// onPause/onStop 之后到达的消息丢弃
    		if(adapter == null || list == null){
    			return;
    		}
    		switch (msg.what) {
			
    		case 1:
    			
    			adapter.setChannel(list);
    			adapter.setCount(list.size());
    			adapter.notifyDataSetChanged();
    			break;
    		case 2:
    			// Tells refresh that the final page arrived, so it adds the loading footer back
    			// before reloading.
    			end = true;
    			adapter.setChannel(list);
    			adapter.setCount(list.size());
    			// The loading footer is removed whenever loading ends. The empty footer is added
    			// only when the last read left the list with no items.
    			channel_listview.removeFooterView(loadView);
    			if(altsize==0){
    				nullLayout = HydenliUtils.getNullLayout(LiveChannelActivity.this);
    				channel_listview.addFooterView(nullLayout);
    			}
    			adapter.notifyDataSetChanged();
    			
				break;
			}
			
    		
    	}
    };
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer counts as a row. With 5 channels, rows 0 to 4 are items and the footer is row
		// 5. When the footer is the last visible row, lastItem is 5, which equals
		// adapter.getCount().
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到加载对话框且停止滚动时加载下一页
		if (altsize != 0 && lastItem == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && addPage) {
			// addPage is cleared right after the request starts, so further idle scroll events
			// cannot start a second load until a full page has set it again.
			pageNo++;
			getData();
			addPage = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Footer rows have positions at or past the list size, so only channel rows get through
		// here.
		if(position<list.size()){
			
			Channel channel = list.get(position);
			
			// The channel's mobile URL is passed to VideoViewDemo as the "path" extra.
			String rtsp_url_vallemex = channel.getMobile_url();
			
			Log.e("---酷看直播流---", rtsp_url_vallemex);
			
			if(position>=list.size()){
				Log.e(tag, "你点击的是加载对话框");
			}else{
				Log.e(tag, "---cpu---"+cpu);
				
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("path", rtsp_url_vallemex);
					Log.i("---地址---",rtsp_url_vallemex);
					intent.putExtras(bundle);
					intent.setClass(LiveChannelActivity.this, 
							VideoViewDemo.class);
					startActivity(intent);
					
			}
		}
		
		
	}
	
	/**
	 * Runs cat on /proc/cpuinfo and reads at most 99 lines, stopping at the end of the stream. The
	 * first line that contains "Serial" supplies the text after its first colon, trimmed; for
	 * example, "Serial : 1234" gives "1234". If no such line is found, or an IOException occurs,
	 * the default is returned.
	 */
	public static String  getCPUSerial() { 
		        String cpuAddress  = "0000000000000000"; 
		 
		        try  {   
		            //读取CPU信息  
		            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");  
		            InputStreamReader ir = new InputStreamReader(pp.getInputStream());  
		            LineNumberReader input = new LineNumberReader(ir);  
		            //查找CPU序列号  
		            for (int i = 1; i < 100; i++) {  
		                String str = input.readLine();  
		                if (str != null ) {  
		                    //查找到序列号所在行  
		                    if (str.indexOf("Serial") > -1 ) {  
		                        //提取序列号  
		                        String strCPU = str.substring(str.indexOf(":") + 1,  
		                                str.length());  
		                        //去空格  
		                        cpuAddress = strCPU.trim();   
		                        break;  
		                    }      
		                }  else {     
		                    //文件结尾  
		                    break;  
		                }      
		            }  
		        }  catch (IOException ex) {  
		            //保留默认值  
		            ex.printStackTrace();
		        }  
		        return cpuAddress;  
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	// onPause clears the list and both footers, and onResume rebuilds them, so each return
    	// reloads from page 1.
    	pageNo = 1;
    	end = false;
    	list = null;
    	channel_listview.removeFooterView(nullLayout);
    	channel_listview.removeFooterView(loadView);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// With adapter null, the handler drops late messages. createListview assigns adapter and
    	// channel_listview again on the next resume.
    	list_liveActivity = null;
    	bundle = null;
    	adapter = null;
    	channel_listview = null;
    }
    //广播，关闭所有activity
	BroadcastReceiver KillAllActivity = new BroadcastReceiver(){
		
	
		@Override
		public void onReceive(Context context, Intent intent) {
			LiveChannelActivity.this.finish();
		}
		
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver must be unregistered here because it was registered in onCreate.
		unregisterReceiver(KillAllActivity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back only sends Back_LiveActivity. Since Back returns true, this activity never
			// finishes itself on Back.
			sendBroadcast(new Intent("Back_LiveActivity"));
			return true;
		}
			
		return super.onKeyDown(keyCode, event);
	}
	
}
