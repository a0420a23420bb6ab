/*
 * Pages through video results for the keyword taken from SearchActivity's static bundle, five per
 * request, and passes a tapped video on through its own static bundle_detail. onResume reads the
 * keyword, rebuilds the list view and calls getData. The background thread in getData appends a
 * page to the current list, then posts message 1 when the page came back full, or message 2 when
 * results ran out or the load failed. Message 1 arms addPage so that scrolling to the end fetches
 * the next page. Message 2 sets end and swaps the loading footer for an empty-result footer when
 * nothing was found. onPause drops the list, so any load still running discards its result.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallemex.common.HydenliUtils;
import com.vallemex.model.Videos;
import com.vallemex.service.SearchINListAdapter;
import com.vallemex.xml.XMLReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged results for the keyword SearchActivity left in its static bundle. A page holds 5 entries,
 * and pageNo is the page number, starting at 1.
 */
public class SearchInActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private final String tag = "SearchInActivity";
	private TextView keywordTextView;
	public List<Videos> list;	
	private SearchINListAdapter adapter_in;
	private ListView search_in_listview;
	private String keyword,path_port;	
	private Bundle bundle;
	private static Bundle bundle_detail;
	private Button refreshButton;
	private int altsize;
	/**
	 * Both are footers: loadView while more results may come, and nullLayout when the search found
	 * nothing.
	 */
	private LinearLayout loadView,nullLayout;
	/**
	 * Index of the last visible row, footer included, kept by onScroll for onScrollStateChanged.
	 */
	private int lastItem;
	private int pageNo = 1;
	public final String tab = "search";
	/**
	 * Set by message 2 once loading has stopped. Refresh reads it to know that the loading footer
	 * must be put back.
	 */
	private boolean end = false;
	/**
	 * Set when a full page arrives and cleared when the next page is requested, so each full page
	 * allows only one further fetch.
	 */
	private boolean addPage = false;
	private boolean canrun = true;//控制getdata方法是否可以继续执行
	
	
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.search_in);
		
		refreshButton =(Button)findViewById(R.id.search_in_refresh);
		refreshButton.setOnClickListener(refreshButtonListener);
		keywordTextView = (TextView)findViewById(R.id.search_in_keyword);
		
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));

	}
	
	/**
	 * Runs on every return to this screen. getKeyWord comes first because the request URL needs
	 * the keyword. The list view is then rebuilt with a new loading footer, and page pageNo is fetched
	 * into a fresh list, since onPause cleared the old one.
	 */
	protected void onResume() {
		super.onResume();
		getKeyWord();
		createListview();

		if (canrun) {
			getData();
		}
		
	}
	
	View.OnClickListener refreshButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			pageNo = 1;
			// A new list makes any load still running on the old one see mine != list and drop its
			// result.
			list = new ArrayList<Videos>();// 新的集合
			adapter_in = new  SearchINListAdapter(list,SearchInActivity.this, tab);		
			search_in_listview.removeFooterView(nullLayout);
			
			// When end is set, handler has already removed loadView, so it is added back here
			// before the adapter is set.
			if(end){
				Log.e(tag, "---end---true");
				search_in_listview.addFooterView(loadView); // 重新加上loadView的footer			
				end = false;
			}
			search_in_listview.setAdapter(adapter_in);	// 添加
			adapter_in.notifyDataSetChanged();
			getData();
		}
	};
	
	//接收SearchActivity传递过来的搜索关键字串
	private void getKeyWord(){
		// 每次新的搜索(SearchActivity 新建 bundle)从第1页开始
		if (SearchActivity.getBundle() != bundle) {
			pageNo = 1;
		}
		bundle = SearchActivity.getBundle();
		if(bundle!=null){
			keyword = bundle.getString("keyword");
			keywordTextView.setText(keyword);
		}
	}
	
	//创建listview
	private void createListview(){
		if (list == null) {
			list = new ArrayList<Videos>();
		}
		
		// Each call makes a new loading footer and adapter over the current list. onPause removes
		// the old footer first, so only one loading footer shows at a time.
		loadView = HydenliUtils.getLoadingLayout(this);
		adapter_in = new SearchINListAdapter(list,this, tab);
		search_in_listview = (ListView) findViewById(R.id.search_in_listview);
		search_in_listview.addFooterView(loadView);
		search_in_listview.setAdapter(adapter_in);
		search_in_listview.setOnScrollListener(this);
		search_in_listview.setOnItemClickListener(this);
		canrun = true;

	}
	
	private void getData() {
		final List<Videos> mine = list;// 这次加载所用的列表
		Thread it = new Thread() {
			public void run() {

				try {
					 // pageNo and keyword are read when the thread runs, not when getData is
					 // called, and the keyword is URL-encoded as UTF-8.
					 path_port = "http://media.example/client/api.php?action=video_search_list&prod_type=android&page_now="
						+ pageNo + "&page_size=5&keyword="+URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.i(tag, "---path_keyword---" + path_port);
				URL url;
				try {
					url = new URL(path_port);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 设置请求超时为5秒
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					// 设置允许输出
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"text/xml; charset=utf-8");

					// prisize is the count before the reader adds this page to mine, and the
					// difference after the read decides between a full page and the end.
					int prisize = mine.size();
					XMLReader.getVideosList(mine, path_port);
					// 加载期间暂停、返回或刷新换了列表时，丢弃这次的结果
					if (mine != list) {
						return;
					}
					altsize = list.size();
					Log.e(tag, "---altsize-in--"+altsize);
					Log.e(tag, "---prisize-in--"+prisize);
					Log.i(tag, "---List--in-" + list.toString());

					// With 10 entries before and 15 after, five arrived: that is a full page, so
					// message 1 is sent and addPage allows another fetch. With 10 before and 13
					// after, or no change at all, the results have ended and message 2 is sent.
					if (prisize != altsize) {
						if (altsize - prisize >= 5) {
							Message msgsg = handler.obtainMessage(1);
							handler.sendMessage(msgsg);
							addPage = true;
						} else {

							Log.e(tag, "读取完毕");
							Message msgsg = handler.obtainMessage(2);
							handler.sendMessage(msgsg);
						}
					} else {
						Log.e(tag, "读取完毕");
						Message msgsg = handler.obtainMessage(2);
						handler.sendMessage(msgsg);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Failures also post message 2, which marks the end and removes the loading
					// footer. Paging then stops until refresh.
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
		it.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// list is null after onPause and adapter_in is null after onDestroy, so messages
				// arriving then change nothing.
				if(list!=null && adapter_in!=null){
					adapter_in.setVideos(list);
					adapter_in.setCount(list.size());
					adapter_in.notifyDataSetChanged();
				}
				break;
			case 2:
				end = true;
				if(list!=null && adapter_in!=null){
					adapter_in.setVideos(list);
					adapter_in.setCount(list.size());

					search_in_listview.removeFooterView(loadView);

					// altsize counts the whole list, so 0 means the search as a whole came back
					// empty, not just this page.
					if (altsize == 0) {
						nullLayout = HydenliUtils
								.getNullLayout(SearchInActivity.this);
						search_in_listview.addFooterView(nullLayout);
					}
					adapter_in.notifyDataSetChanged();
				}
				break;
			}

		}
	};

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		itemClick(position, 1);	
	}
		
	private void itemClick(int position, int x) {
		// An empty list ignores every tap, footer rows included.
		if(list.size()>0 || list.size()!=0){
			if (position >= list.size()) {
				Log.e(tag, "你点击的是加载对话框");
			}else{				
				if (altsize != 0) {
					// Any row replaces bundle_detail with its own video.
					bundle_detail = new Bundle();
					bundle_detail.putString("flag", "SearchInActivity");
					bundle_detail.putSerializable(
							"com.vallemex.ser", list.get(position));
				}		
				// The broadcast has no extras, so the receiver gets the video through getBundle.
				sendBroadcast(new Intent("SearchInActivity_DetailActivity"));
			}
		}
	}

	public static Bundle getBundle() {
		return bundle_detail;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With rows 10 to 15 visible, firstVisibleItem is 10 and visibleItemCount is 6, so
		// lastItem is 15.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full (addPage), scrolling has stopped
		// (idle), and lastItem equals the entry count or one more: with 15 entries, 15 or
		// 16. Clearing addPage makes one idle stop start only one load.
		if (altsize != 0
				&& (lastItem - 1 == adapter_in.getCount() || lastItem == adapter_in
						.getCount()) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && addPage) {
			pageNo++;
			Log.e(tag, "---第i页" + pageNo);
			getData();
			addPage = false;
		}
	}

	protected void onPause() {
		super.onPause();
		//取消显示loadview;
		search_in_listview.removeFooterView(loadView);
		search_in_listview.removeFooterView(nullLayout);
		// A load still running now sees mine != list and drops its result, and onResume starts a
		// new list.
		list = null;
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		bundle = null;
		adapter_in = null;
		bundle_detail =null;
		canrun = false;
		unregisterReceiver(KillAllActivity);
	}
	

	// 接收广播包,finish掉此Activity
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SearchInActivity.this.finish();
		}
	};

	/**
	 * Back is consumed; other keys go to the system. Back only broadcasts Back_SearchActivity and
	 * does not finish this activity itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("Back_SearchActivity"));
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
