/*
 * Shows a paged list of shop entries for the cat_id passed in the starting intent, eight per
 * request, fetched over HTTP and parsed from XML. getData runs each load on a background thread,
 * reading into a copy of the current list and posting the result to the UI-thread handler. The
 * handler tags each message with the load's request number, swaps list1 into the adapter and
 * removes the loading footer once data runs out. Scrolling onto the footer starts the next page.
 * One broadcast restarts from page 1 and another finishes the activity.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.common.AsyncImageLoader;
import com.belvenix.common.HydenliUtils;
import com.belvenix.model.Article;
import com.belvenix.model.Journalister;
import com.belvenix.xml.LoginXMLReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类描述：记者界面
 */
public class GaoJian2 extends Activity implements AbsListView.OnScrollListener {

	private static final String tag = "GaoJian2";
	private LinearLayout loadView;
	private SmsBroadCastReceiver smsBroadCastReceiver;
	/**
	 * Index of the last visible row, footer included; onScroll sets it and onScrollStateChanged
	 * compares it with the adapter count.
	 */
	private int lastItem;

	// 分页参数
	private int page = 1;
	ListView listView;
	/**
	 * Set once a kind 2 message removes the footer; the reset receiver uses it to know the footer
	 * must be added back.
	 */
	private boolean end = false;
	// true from the start of a page load until its message is handled; request numbers the loads
	private boolean loading = false;
	/**
	 * Only the handler reads request back, so any load started earlier than the latest one has its
	 * result ignored.
	 */
	private int request = 0;
	private String cat_id = "";
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	public static final String ip = "com.lonnov.model.constance";
	/**
	 * Created on the UI thread, so the list updates posted from the download thread run here. 1
	 * means more pages remain and 2 means the data is exhausted. Each message carries its load's
	 * number and the loaded list, or null when the load failed; only the latest load counts.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A superseded load is dropped. For example, if load 1 is still running when the reset
			// broadcast starts load 2, load 1's message carries arg1 = 1 while request is 2, so it
			// cannot overwrite the fresh list.
			if (msg.arg1 != request) {
				return;
			}
			loading = false;
			if (msg.obj != null) {
				list1 = (List<Journalister>) msg.obj;
			} else {
				// A failed load arrives as kind 2 with no list, so list1 keeps its entries and the
				// footer is removed; page steps back so a later load asks for the same page number
				// again.
				page--;
			}
			switch (msg.what) {

			case 1:
				Log.e("GaoJian2", "更新");
				adapter.setJournalisters(list1);
				// The adapter reports its stored count, not the list size, so the count must be
				// set with every list swap.
				adapter.setCount(list1.size());

				adapter.notifyDataSetChanged();
				break;
			case 2:
				end = true;
				adapter.setJournalisters(list1);
				adapter.setCount(list1.size());
				listView.removeFooterView(loadView);

				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	public List<Journalister> list1;

	private ListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jizhe_list_main);
		cat_id=getIntent().getStringExtra("cat_id");
		// list1 is null on a fresh instance; the first adapter is built around this empty list.
		if (list1 == null) {
			list1 = new ArrayList<Journalister>();
		}

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(listViewListener);
		this.loadView = HydenliUtils.getLoadingLayout(this);
		adapter = new ListAdapter(list1, this);
		listView.setOnScrollListener(this);
		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		listView.addFooterView(loadView);
		listView.setAdapter(adapter);
		getData();
		smsBroadCastReceiver = new SmsBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lonnov.boardcast.12");
		registerReceiver(smsBroadCastReceiver, intentFilter);
		// 销毁所有Activity
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	/**
	 * 获取数据 二级列表
	 */
	private void getData() {
		// The page is read into a copy of the list, which the handler takes over on the UI thread.
		final List<Journalister> list = new ArrayList<Journalister>(list1);
		// The pre-increment makes this load the current one; its number is captured as asked for
		// the messages it posts.
		final int asked = ++request;
		loading = true;
		// 通过WebService读取
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				try {

					// cat_id and page are read from the fields when the thread runs, not when
					// getData was called.
					String path = "http://ugc-host.example/client/c.php?action=shop_info_search&shop_cat_id="
							+ cat_id + "&&page_no=" + page + "&page_size=8"; // 目标服务器URL
					Log.i(tag, "path=" + path);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// A read taking longer than 5000 ms throws and ends in the catch, which
					// reports a failed load.
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true); // 设置该连接是可以输出的

					// 设置请求头
					conn.setRequestProperty("Content-Type",
							"text/xml; charset=utf-8");

					// presize is taken before parsing so the difference to altsize counts the
					// entries the page added.
					int presize = list.size();
					List<Journalister> loaded = LoginXMLReader.XMLReader(list,
							conn.getInputStream());
					int altsize = loaded.size();
					Log.i(tag, "list1:" + loaded);
					Log.i(tag, "presize=" + presize);
					Log.i(tag, "altsize=" + altsize);
					// With page_size 8, fewer than 6 new entries means the data is exhausted. For
					// example, 8 before and 16 after adds 8, so it posts kind 1; 8 before and 12
					// after adds 4, so it posts kind 2.
					if (presize == altsize || altsize - presize < 6) {
						Log.e(tag, "读取完毕");
						Message msg1 = handler.obtainMessage(2, asked, 0, loaded);
						handler.sendMessage(msg1);

					} else {

						Message msg = handler.obtainMessage(1, asked, 0, loaded);
						handler.sendMessage(msg);
						Log.i("UGCActivity", conn.getInputStream() + "mmmm");
					}

				} catch (Exception e) {
					Log.i("UGCActivity", "" + e);
					e.printStackTrace();
					// Every exception, whether from the connection, a timeout or parsing, is
					// posted as kind 2 with a null list, so the handler treats it as a failed
					// load.
					handler.sendMessage(handler.obtainMessage(2, asked, 0, null));
				}

			}
		};
		th.start();
	}

	/**
	 * Listview的监听事件
	 */
	android.widget.AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The footer row sits at index list1.size(), so clicks on it are ignored by this
			// bounds check.
			if (position < list1.size()) {
				Journalister journalister = list1.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("shop_id", journalister.getShop_id());
				bundle.putString("shop_intro", journalister.getShop_intro());
				bundle.putString("shop_name", journalister.getShop_name());
				bundle.putString("user_name", journalister.getUser_name());
				bundle.putString("shop_logo", journalister.getShop_logo());
				intent.putExtras(bundle);
				intent.putExtra("mode", 0);
				intent.setClass(GaoJian2.this, GaoJianJiZheSearchActivity.class);
				GaoJian2.this.startActivity(intent);
			}

		};

	};

	/**
	 * 监听器
	 */

	AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
		// Puts the drawable into the ImageView that was handed to loadDrawable with this callback.
		public void imageLoaded(Drawable imageDrawable, ImageView imageView) {
			imageView.setImageDrawable(imageDrawable);
		}
	};

	/**
	 * 
	 * Listview的适配器
	 * 
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Journalister> journalisters;
		private int count;

		private AsyncImageLoader asyncImageLoader;

		public ListAdapter(List<Journalister> journalisters, Context context) {
			this.mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			// count starts at the initial list size and changes only through setCount.
			count = journalisters.size();
			this.journalisters = journalisters;
		}

		public void setJournalisters(List<Journalister> journalisters) {
			this.journalisters = journalisters;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		public Article getItem(int position) {
			// Items are not served through getItem or getItemId; the click listener reads list1
			// directly by position.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows reuse the views cached in a ViewHolder tag, so findViewById runs only when
		 * a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// 设置布局
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.jizhe_list_list_item,
						null);

				holder.lv_imageview1 = (ImageView) convertView
						.findViewById(R.id.jizhe_touxiang1);
				holder.lv_textview1 = (TextView) convertView
						.findViewById(R.id.lv_textview1);

				holder.lv_textview2 = (TextView) convertView
						.findViewById(R.id.lv_textview2);
				holder.lv_textview2.setTextColor(Color.GRAY);
				holder.lv_textview3 = (TextView) convertView
						.findViewById(R.id.lv_textview3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 填充数据
			holder.lv_imageview1.setImageResource(R.drawable.reporter);

			asyncImageLoader.loadDrawable(journalisters.get(position)
					.getShop_logo(), callback, holder.lv_imageview1);
			Log.i("Mainctivity", journalisters.get(position).getShop_logo()
					+ "55555555555");

			holder.lv_textview1.setText(journalisters.get(position)
					.getShop_name());
			holder.lv_textview2.setText(journalisters.get(position)
					.getUser_name());
			holder.lv_textview3.setText(journalisters.get(position)
					.getShop_intro());

			return convertView;
		}

	}

	/**
	 * 视图容器
	 */
	public final class ViewHolder {
		public ImageView lv_imageview1;
		public TextView lv_textview1;
		public TextView lv_textview2;
		public TextView lv_textview3;
	}

	/**
	 * Restarts paging from page 1 with a new empty list and a new adapter.
	 */
	private class SmsBroadCastReceiver extends BroadcastReceiver {
		@SuppressWarnings("static-access")
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(tag, "接收广播！");
			page = 1;
			list1=new ArrayList<Journalister>();
			adapter = new ListAdapter(list1, GaoJian2.this);
			if (end == true) {

				// The footer is re-added before setAdapter, keeping the footer-before-adapter
				// order used in onCreate.
				listView.addFooterView(loadView);
				end = false;
			}
			listView.setAdapter(adapter);
			// getData bumps request, so any load still running from before the reset is ignored
			// when it finishes.
			getData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with firstVisibleItem 5 and 4 rows visible, lastItem is 8.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		Log.i(tag, "lastItem:" + lastItem);
		Log.i(tag, "adapter.getcount=" + adapter.getCount());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 8 entries the footer is index 8. Showing rows 1–8 gives lastItem 8, which equals
		// the count, so the next page loads when scrolling stops. lastItem 9 loads it at once. The
		// loading flag blocks a second request while one is pending.
		if (!loading && (lastItem - 1 == adapter.getCount()
				|| (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))) {

			page++;
			getData();
			Log.i(tag, "lastItem:" + lastItem);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消广播接收器
		unregisterReceiver(smsBroadCastReceiver);
		// 取消捕获KillAllActivity动作的广播接收器
		unregisterReceiver(KillAllActivity);
	}
}
