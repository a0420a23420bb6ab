/*
 * Shows a list of words loaded from the video_search endpoint and turns a typed or tapped keyword
 * into a search handoff. getData fills list_word on a background thread and posts message 2 to
 * handler. On the UI thread, handler updates the adapter, drops the loading footer, and adds an
 * empty-result footer when nothing came back. A search stores the keyword in the static bundle and
 * broadcasts SearchActivity_SearchInActivity, and SearchInActivity reads that bundle through
 * getBundle. Back asks for confirmation and then broadcasts KillAllActivity, while onDestroy
 * clears the bundle, list and adapter.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vallemex.common.HydenliUtils;
import com.vallemex.model.Words;
import com.vallemex.service.SearchListAdapter;
import com.vallemex.xml.SearchXMLReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private final String tag = "SearchActivity";
	public final String tab = "search";

	private EditText keyword_EditText;
	private Button search_button;
	private ListView search_Listview;
	private String keyword;
	/**
	 * getData replaces this with the reader's return value, so the adapter's own reference is
	 * stale until handler calls setWords.
	 */
	public List<Words> list_word;

	private SearchListAdapter adapter_out;

	private Intent intent;

	/**
	 * Entry count after the last load; 0 selects the empty-result footer in handler.
	 */
	private int altsize;

	/**
	 * Static so that SearchInActivity can read the latest search through getBundle. Every search
	 * or row tap swaps in a new Bundle.
	 */
	private static Bundle bundle;

	private String path_port;

	private LinearLayout nullLayout;

	private InputMethodManager im;

	private LinearLayout loadView;

	@Override
	public void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.search);
		keyword_EditText = (EditText) findViewById(R.id.search_search);
		search_button = (Button) findViewById(R.id.search_search_button);
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		search_button.setOnClickListener(searchListener);

		createListview();
		getData();

		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}

	private void createListview() {

		// The loading footer is added before setAdapter and stays until handler removes it when
		// the load ends.
		loadView = HydenliUtils.getLoadingLayout(this);

		if (list_word == null) {
			list_word = new ArrayList<Words>();
		}

		adapter_out = new SearchListAdapter(list_word, this);

		search_Listview = (ListView) findViewById(R.id.search_listview);
		search_Listview.addFooterView(loadView);
		search_Listview.setAdapter(adapter_out);
		search_Listview.setOnScrollListener(this);
		search_Listview.setOnItemClickListener(this);

	}

	/**
	 * Requests page 1 with 20 entries. The scroll callbacks below do nothing, so no later page is
	 * fetched.
	 */
	private void getData() {
		Thread it = new Thread() {
			public void run() {

				path_port = "http://media.example/client/api.php?action=video_search&prod_type=android&page_now=1&page_size=20";
				Log.i(tag, "---path_list---" + path_port);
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

					// The return value replaces list_word on this background thread, and altsize
					// is taken from it before message 2 is posted, so handler sees both.
					list_word = SearchXMLReader.getWordsList(list_word, path_port);
					altsize = list_word.size();
					Log.i(tag, "---List---" + list_word.toString());
					Log.e(tag, "读取完毕");
					Message msgsg = handler.obtainMessage(2);
					handler.sendMessage(msgsg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Every failure still posts message 2 so that the loading footer is removed.
					// list_word keeps its earlier contents, and altsize keeps its earlier value,
					// which is 0 on a first load.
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
			// onDestroy 之后到达的消息丢弃
			if (adapter_out == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				adapter_out.setWords(list_word);
				adapter_out.setCount(list_word.size());
				adapter_out.notifyDataSetChanged();
				break;
			case 2:
				adapter_out.setWords(list_word);
				adapter_out.setCount(list_word.size());

				// Removing the loading footer marks the load as finished. When altsize is 0, the
				// empty-result layout takes its place as the only footer.
				search_Listview.removeFooterView(loadView);

				if (altsize == 0) {
					nullLayout = HydenliUtils.getNullLayout(SearchActivity.this);
					search_Listview.addFooterView(nullLayout);
				}

				adapter_out.notifyDataSetChanged();
				break;
			}
		}
	};

	View.OnClickListener searchListener = new View.OnClickListener() {

		public void onClick(View v) {
			String clickKeyword = keyword_EditText.getText().toString();
			// An empty keyword only shows a prompt; nothing is stored or broadcast.
			if (clickKeyword.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入关键字!",
						2).show();
			} else {
				bundle = new Bundle();
				bundle.putString("flag", "TopicActivity"); // 传递过去的flag
				bundle.putString("keyword", clickKeyword); // 传递过去的串

				// The broadcast carries no extras, so the keyword reaches SearchInActivity only
				// through the static bundle set just above.
				sendBroadcast(new Intent("SearchActivity_SearchInActivity"));

				im.hideSoftInputFromWindow(keyword_EditText.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
	};

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// Positions at or past the list size are footer rows (the loading or empty layout), which
		// have no Words entry.
		if (position >= list_word.size()) {
			Log.e(tag, "加载对话框");
		} else {
			Words words = list_word.get(position);
			// The tapped word's name goes into the keyword field, which itemClick then puts into a
			// new bundle exactly as a typed search does.
			keyword = words.getWord_name();
			Log.i(tag, "---keyword-111--" + keyword);
			itemClick(position, 1);
		}
	}

	private void itemClick(int position, int x) {
		if (position >= list_word.size()) {
			Log.e(tag, "你点击的是加载对话框");
		}else{
			bundle = new Bundle();
			bundle.putString("flag", "TopicActivity"); // 传递过去的flag
			bundle.putString("keyword", keyword); // 传递过去的串

			sendBroadcast(new Intent("SearchActivity_SearchInActivity"));
		}
	}

	public static Bundle getBundle() {
		return bundle;
	}

	// 接收广播包,finish掉此Activity
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SearchActivity.this.finish();
		}
	};

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Back is consumed; other keys go to the system. Back asks for confirmation, then
	 * broadcasts KillAllActivity, which finishes every activity listening for it, this one
	 * included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setMessage("确定要退出吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendBroadcast(new Intent("KillAllActivity"));
								}
							}).setNegativeButton("取消", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();

	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
		// Clearing the static bundle makes getBundle return null once this screen is gone. Nulling
		// adapter_out makes late handler messages return early.
		bundle = null;
		list_word = null;
		adapter_out = null;
	}

}
