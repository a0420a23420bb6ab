/*
 * Shows a list of topics fetched from the server five at a time, and starts Gaojian145 with a
 * topic's id and title when its row is tapped. getData hands a copy of the current list to a
 * worker thread, which fetches the page numbered pageNo and posts the returned list to handler
 * with the load number it was started under. The handler swaps that list in, updates the adapter's
 * rows and count, and on a short or failed page removes the loading footer and sets end. Scrolling
 * idle onto the footer asks for the next page, while a RefreshAllNew broadcast or refreshListener
 * starts again from page one.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.model.Special;
import com.belvenix.xml.ContributeXMLReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class HotTopicActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private static String tag = "HotTopicActivity";
	private ListView listView;
	public List<Special> list;
	private ContributeAdapter adapter;
	/** listView底部的提示view */
	private LinearLayout loadView = null;
	/**
	 * Footer shown when a load ends with no topics; the handler creates it and both reset paths
	 * remove it.
	 */
	private LinearLayout nullLayout = null;
	/** 当前最后一个视图的索引 */
	private int lastItem;
	/** 第几页 */
	private int pageNo = 1;
	/** 判断是否已经读取完服务器上的数据 */
	private boolean end;

	/**
	 * Size of the list from the last reply that carried one; 0 blocks scroll paging and makes the
	 * handler show nullLayout.
	 */
	private int altsize;
	private boolean loading = false;// 有一页正在加载
	private int load;// 最近一次加载的编号，旧加载的消息被丢掉

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hottopic);
		listView = (ListView) findViewById(R.id.hottopiclist);
		listView.setOnItemClickListener(this);
		createListView();
		getData();
		this.registerReceiver(KillAllActivity, new IntentFilter(
				"KillAllActivity"));
		this.registerReceiver(RefreshAllNew, new IntentFilter("RefreshAllNew"));
	}

	/**
	 * Finishes this activity on any "KillAllActivity" broadcast, such as the one
	 * JizheCenterActivity sends after its exit dialog is confirmed.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			HotTopicActivity.this.finish();
		}
	};

	/**
	 * 点击后重新加载列表
	 */
	View.OnClickListener refreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(tag, "接收广播！");
			pageNo = 1;
			// A load still running works on its own copy, so clearing here does not change what it
			// returns, and getData below bumps load so that reply is dropped.
			list.clear();
			list = new ArrayList<Special>();
			adapter = new ContributeAdapter(list, HotTopicActivity.this);
			listView.removeFooterView(nullLayout);
			// Once end is set the handler has removed the loading footer, so it is added back
			// before paging restarts.
			if (end) {
				listView.addFooterView(loadView);
				end = false;
			}
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			getData();
		}
	};

	BroadcastReceiver RefreshAllNew = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * 刷新
	 */
	private void refresh() {
		// Same reset as refreshListener, except the old list is replaced without being cleared.
		pageNo = 1;
		list = new ArrayList<Special>();
		adapter = new ContributeAdapter(list, HotTopicActivity.this);
		listView.removeFooterView(nullLayout);
		if (end) {
			listView.addFooterView(loadView);
			end = false;
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * 初始化ListView
	 * 
	 */
	private void createListView() {
		// Keeps a list that is already set; otherwise starts an empty one for the adapter and for
		// getData to copy.
		if (list == null) {
			list = new ArrayList<Special>();
		}
		loadView = HydenliUtils.getLoadingLayout(this);
		adapter = new ContributeAdapter(list, this);
		// The footer sits at index getCount(), just below the rows, which the scroll check relies
		// on.
		listView.addFooterView(loadView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	/**
	 * 在子线程中获取服务器上的专题列表
	 */
	private void getData() {
		// Blocks scroll paging until the handler accepts this load's reply.
		loading = true;
		// Each call takes the next number, and the handler drops replies whose arg1 differs from
		// load, so only the newest request counts.
		final int mine = ++load;
		final List<Special> rows = new ArrayList<Special>(list);// 子线程只填这份副本
		Thread thread = new Thread() {
			public void run() {
				// The page number is read from pageNo when the thread runs. The page size of 5 must
				// match the "< 5" end check below.
				String path = "http://ugc.example/client/c.php?action=get_special_list&page_no="
						+ pageNo + "&page_size=5";
				Log.e(tag, "---path---" + path);
				try {
					int prisize = rows.size();
					List<Special> got = ContributeXMLReader.getSpecialList(rows, path);
					int size = got.size();
					// Fewer than five new rows marks the last page: with 10 rows before, 13
					// returned gives 3 < 5 and sends what 2, while 15 returned sends what 1.
					if (prisize == size
							|| (size - prisize < 5)) {
						Log.e(tag, "读取完毕");
						// The list and the adapter and footer changes are handed to the handler,
						// not touched on this worker thread.
						Message msg = handler.obtainMessage(2, mine, 0, got);
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage(1, mine, 0, got);
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, mine, 0));// 失败也结束加载
				} catch (IOException e1) {
					e1.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, mine, 0));
				} catch (Throwable e1) {
					e1.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, mine, 0));
				}

			}
		};
		thread.start();
	}

	/**
	 * what 1 means more pages may follow; what 2 means no more pages, or, without a list, a failed
	 * load. A message after onDestroy, or from a load that a refresh replaced, is dropped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (list == null || msg.arg1 != load)
				return;
			loading = false;
			// Failure messages carry no list, so list and altsize keep their earlier values and
			// case 2 only ends paging.
			if (msg.obj != null) {
				list = (List<Special>) msg.obj;
				altsize = list.size();
			}
			switch (msg.what) {
			case 1:
				// specials and count are set together because getCount reads count, not the list's
				// size.
				adapter.setSpecials(list);
				adapter.setCount(list.size());
				adapter.notifyDataSetChanged();
				break;
			case 2:
				end = true;
				adapter.setSpecials(list);
				adapter.setCount(list.size());
				// With the loading footer gone, the scroll check no longer finds the footer at the
				// end of the list.
				listView.removeFooterView(loadView);
				// altsize 0 means no topic has been loaded, so the empty-state footer is shown.
				if(altsize==0){
					nullLayout = HydenliUtils.getNullLayout(HotTopicActivity.this);
					listView.addFooterView(nullLayout);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	public class ContributeAdapter extends BaseAdapter {
		private List<Special> specials;
		/**
		 * Row count reported to the ListView; the handler keeps it in step with specials, which
		 * setSpecials alone does not.
		 */
		public int count;
		private LayoutInflater mInflater;
		private Context context;

		public ContributeAdapter(List<Special> specials, Context context) {
			this.context = context;
			this.specials = specials;
			mInflater = LayoutInflater.from(context);
			count = specials.size();
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setSpecials(List<Special> s) {
			this.specials = s;
		}

		public int getCount() {
			return count;
		}

		/**
		 * Returns the position rather than the Special; itemClick reads rows from list itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public ImageView hottopic_img;
			public TextView hottopic_name;
			public TextView hottopic_intro;
			public TextView hottopic_editor;
			public TextView hottopic_time;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Special special = specials.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.hottopic_list, null);
				holder.hottopic_img = (ImageView) convertView
						.findViewById(R.id.hottopic_img);
				holder.hottopic_name = (TextView) convertView
						.findViewById(R.id.hottopic_name);
				holder.hottopic_intro = (TextView) convertView
						.findViewById(R.id.hottopic_intro);
				holder.hottopic_editor = (TextView) convertView
						.findViewById(R.id.hottopic_editor);
				holder.hottopic_time = (TextView) convertView
						.findViewById(R.id.hottopic_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String img_path = special.getSpecial_logo();
			Log.e(tag, "---img_path---" + img_path);
			// A recycled row is tagged with its new logo path, so a download for its old topic
			// does not set its image.
			final ImageView img = holder.hottopic_img;
			img.setTag(img_path);
			// An empty path, or one without "uploadfiles", keeps the default image and starts no
			// download.
			if (img_path.equals("") || !img_path.contains("uploadfiles")) {
				holder.hottopic_img
						.setImageResource(R.drawable.gaojian146_default);
			} else {
				if (URLUtil.isNetworkUrl(img_path)) {
					img.setImageResource(R.drawable.gaojian146_default);
					// The logo is downloaded on its own thread and set on the UI thread.
					Drawable cached = new AsyncImageLoader3().loadDrawable(img_path, new AsyncImageLoader3.ImageCallback3() {
						public void imageLoaded(Bitmap bm) {
							if (bm != null && img_path.equals(img.getTag()))
								img.setImageBitmap(bm);
						}
					});
					// A non-null return is shown at once; otherwise the default set above stays
					// until the callback finds the tag still matching.
					if (cached != null)
						img.setImageDrawable(cached);
				}else {
					holder.hottopic_img
							.setImageResource(R.drawable.gaojian146_default);
				}
			}
			holder.hottopic_name.setText(special.getSpecial_title());
			holder.hottopic_intro.setText(special.getSpecial_intro());
			holder.hottopic_editor.setText(special.getUser_name());
			holder.hottopic_time.setText(special.getAdd_date());
			return convertView;
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With the footer at index getCount(), paging happens once scrolling stops with the
		// footer, or one row past it, as the last visible item. For example, with 10 topics,
		// lastItem 10 triggers page pageNo+1, unless a page is still loading.
		if (altsize != 0 && !loading && ((lastItem - 1 == adapter.getCount() || lastItem == adapter
				.getCount()) && scrollState == this.SCROLL_STATE_IDLE)) {
			// pageNo is advanced before getData, whose worker builds the URL from it.
			pageNo++;
			getData();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, footer included: first 7 with 4 visible gives 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		itemClick(position, 1);
	}

	private void itemClick(int position, int x) {
		// Taps are ignored on an empty list and at position list.size() or beyond, where the
		// footer sits.
		if (list.size() > 0 || list.size() != 0) {
			if (position < list.size()) {
				Special special = list.get(position);
				// 获取用户点击的专题的id，根据数据再连接一个Intent
				String special_id = special.getId();
				Intent intent;
				intent = new Intent(this, Gaojian145.class);
				// Integer.valueOf throws NumberFormatException if the topic id is not numeric.
				intent.putExtra("cat_id", Integer.valueOf(special_id));
				intent.putExtra("text", special.getSpecial_title());
				intent.putExtra("gaojian_no", 5);
				startActivity(intent);
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are unregistered here, so neither fires on a
		// destroyed activity.
		unregisterReceiver(KillAllActivity);
		unregisterReceiver(RefreshAllNew);
		listView = null;
		adapter = null;
		list = null;
		loadView = null;
	}
}
