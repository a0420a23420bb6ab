/*
 * Shows a horizontal gallery of video categories above a paged list of videos. The data comes from
 * a web API in background threads and reaches the UI thread through a Handler. onResume resets
 * state, reads the entry key and, for non-main entries, the category from DemandActivity, then
 * builds the list and gallery and starts the category fetch. Choosing a gallery item, pressing
 * refresh or scrolling to the list end requests a page of five videos, which message 1 or 2
 * appends to the shared list field. Tapping a row saves the position, page and rows in static
 * fields for a later onResume, and publishes details through getBundle and a broadcast.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.Constance;
import com.vallemex.common.HydenliUtils;
import com.vallemex.model.Types;
import com.vallemex.model.Videos;
import com.vallemex.service.GalleryTypeAdapter;
import com.vallemex.service.TopicListAdapter;
import com.vallemex.xml.DemandTypeXMLReader;
import com.vallemex.xml.XMLReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends Activity implements AbsListView.OnScrollListener{
	private LinearLayout loadView, nullLayout;
	private LinearLayout topic_gallery_LY, topic_intopic_LY;//广播页面横向gallery所在的整体布局
	private RelativeLayout topic_demand_LY;
	private TextView topic_demand_title;
	public GalleryTypeAdapter gallery_adapter;
	/**
	 * Index of the last visible item, footer views included; onScroll updates it and
	 * onScrollStateChanged compares it with the adapter count.
	 */
	private int lastItem;
	private ListView listview_topic;
	private Button refreshButton;
	/**
	 * Static, so it outlives this activity instance; a row tap points it at the current list,
	 * createListview reuses it on return, and gatListData trims and replaces it.
	 */
	public static List saveList = new ArrayList();
	/**
	 * Rows shown in listview_topic; background loads compare it by reference to detect that a
	 * refresh, category change or pause replaced it.
	 */
	public static List<Videos> list;
	public List<Types> list_gallery;
	/**
	 * Position of the last tapped row, -1 until a tap; page messages scroll the list back to it.
	 */
	public static int nowPosition = -1;
	private ImageView arrow_left, arrow_right;
	/**
	 * Static; starts at 1, rises by one per end-of-list load, and goes back to 1 on refresh and
	 * category change.
	 */
	private static int pageNo = 1;// listView页数
	public TopicListAdapter adapter;
	/**
	 * Row count the list reaches once the last fetched page is appended; zero blocks scroll paging
	 * and row details and brings the empty-result footer.
	 */
	private int altsize;
	private Gallery gallery_topic;
	private String stringtop;//广播页面滑动列表页面顶部所在的标题
	private String flag = "";// 进入当前页面的标识从DemandActivity
	private String path_list, type_id_url;// 网络数据路径
	private static Bundle bundle_detail;
	private Bundle bundle;
	private final String tag = "TopicActivity";
	private Types types;
	private ProgressBar loading_progressbar;
	/**
	 * addPage is set by gatListData after a full page or a failure and cleared when a scroll
	 * starts the next request. The last-page path leaves it unchanged, so scrolling stops asking
	 * once the list is complete. end marks that message 2 removed the loading footer, so refresh
	 * and category change know to add it back.
	 */
	private boolean addPage = false, end = false, big;//判断电视的分辨率
	private int type_id;// 接收上个界面过来的type_id
	private String type_name;// 接收上个界面过来的type_name
	private int intid;//网路路径里面需要的type_id
	 /**
	  * Page to restore on return; onResume and row taps copy pageNo into it, and gatListData
	  * consumes it once and resets it to 1.
	  */
	 private static int pause_page_no = 1;
	/**
	 * type_id of the chosen gallery item as text; while empty, gatListData falls back to type 1
	 * unless Constance's saved id is "yes".
	 */
	private String idid = "";
	private String key;//广播的标识

	/**
	 * Runs once per instance: measures the screen before the gallery adapter needs big, shows the
	 * progress bar until data arrives, and registers the receiver that onDestroy unregisters.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic);
		Log.i(tag, "onCreate UGCApplication.getDianbogallery() "
				+ UGCApplication.getDianbogallery());
		Log.d(tag, "99 onCreate UGCApplication.getDianbogallery() "
				+ UGCApplication.getDianbogallery());
		getDisplay_2();
		createProgressbar();
		registerReceiver(KillAllActivity,
				new IntentFilter("KillAllActivity"));
	}

	private void getDisplay_2() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Only an exact width of 800 and height of 1280 sets big; the same screen reported as 1280
		// by 800 gives false.
		if (width == 800 && height == 1280) {
			big = true;
		} else {
			big = false;
		}
	}

	/**
	 * pageNo is copied into pause_page_no before anything else so gatListData can restore that
	 * page. clear then drops what onPause left, and the steps run in dependency order: the key
	 * before getInfo reads it, and the list and gallery views before the fetch whose result fills
	 * them.
	 */
	protected void onResume() {
		super.onResume();
		Log.d(tag, "onResume :UGCApplication.getDianbogallery();"
				+ UGCApplication.getDianbogallery() + "    i:" + pageNo
				+ ";;;;intid:" + intid + ";nowPostion:" + nowPosition);
		 pause_page_no = pageNo;
		if (adapter != null && list != null) {
			 Log.d(tag, "134 onResume ; count:" + adapter.getCount() +
			 "; list.size:" + list.size());
		}
		clear();
		getTnt();
		getInfo();
		createListview();
		createGallery();
		getGalleryData();
		createRefreshBack();
	}

	private void getTnt() {
		Intent intent = getIntent();
		// Reads the required "key" extra and writes it to the private "key" preferences file with
		// a synchronous commit, overwriting the earlier value.
		key = intent.getExtras().getString("key");
		Log.i("---key---", key);
		SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key", key);
		editor.commit();
	}

	private void clear() {
		// createListview adds a new loading footer, so the list is not at its end
		end = false;
		bundle = null;
		adapter = null;
		list = null;
		list_gallery = null;
		// The footers are removed only when both were created; the first resume has neither.
		if (loadView != null && nullLayout != null) {
			listview_topic.removeFooterView(loadView);
			listview_topic.removeFooterView(nullLayout);
		}
	}

	private void createRefreshBack() {
		refreshButton = (Button) findViewById(R.id.topic_refresh);
		refreshButton.setOnClickListener(refreshButtonListener);
	}

	/**
	 * The gallery stays hidden and the spinner visible until message 3 or message 2 swaps them.
	 */
	private void createProgressbar() {
		topic_gallery_LY = (LinearLayout) findViewById(R.id.topic_gallery_LY);
		topic_gallery_LY.setVisibility(View.GONE);
		loading_progressbar = (ProgressBar) findViewById(R.id.topic_progressbar);
		loading_progressbar.setVisibility(View.VISIBLE);
	}

	private void getInfo() {
		// Any key other than "main_topic" reads its category from DemandActivity's static bundle.
		// "com.vallemex.category" takes priority over "com.vallemex.ser".
		if (!key.equals("main_topic")) {
			bundle = DemandActivity.getBundle();
			if (bundle != null) {
				flag = bundle.getString("flag");
				if (bundle.getSerializable("com.vallemex.category") != null) {
					types = (Types) bundle.getSerializable("com.vallemex.category");
				} else {
					types = (Types) bundle.getSerializable("com.vallemex.ser");
				}
				// The category id string is parsed here; getGalleryData later matches it against
				// gallery items to preselect one.
				type_id = Integer.valueOf(types.getType_id());// 取得栏目id
				Log.i(tag, "204 type_id:" + type_id);
				type_name = types.getType_name();// 专题名称
				setTitle();
			}
		} else {
			// The main entry has no category, so getGalleryData fetches the special-type list, and
			// type_id keeps its earlier value (0 on first use).
			flag = "main_topic";
			topic_demand_title = (TextView) findViewById(R.id.topic_demand_title);
		}
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		// Swaps the main header for the category header; onItemSelected later overwrites the title
		// with the chosen gallery item's name.
		topic_intopic_LY = (LinearLayout) findViewById(R.id.topic_intopic_LY);
		topic_demand_LY = (RelativeLayout) findViewById(R.id.topic_demand_LY);
		topic_demand_title = (TextView) findViewById(R.id.topic_demand_title);
		topic_intopic_LY.setVisibility(View.GONE);
		topic_demand_LY.setVisibility(View.VISIBLE);

		topic_demand_title.setText(type_name);
	}

	private void createListview() {
		// After clear, list is null, so the first branch takes saveList whenever it is non-null.
		// The adapter wraps the very list object that handler messages append to.
		if (list == null && saveList != null) {
			list = saveList; // 当点击了不同与开始的gallery后，保存的list仍然是最后点击的list
		} else {
			list = new ArrayList<Videos>();
		}
		 Log.d(tag, "251 nowPosition:"+nowPosition+" ;listview_topic:"+listview_topic+"; adapter:"+adapter);
		listview_topic = (ListView) findViewById(R.id.topic_listview);
		listview_topic.setOnScrollListener(this);
		listview_topic.setVisibility(View.GONE);
		adapter = new TopicListAdapter(list, this, "recommend");
		loadView = HydenliUtils.getLoadingLayout(this);
		listview_topic.addFooterView(loadView);
		listview_topic.setAdapter(adapter);
		listview_topic.setOnItemClickListener(listOnItemClickListener);
	}

	/**
	 * Arrows and gallery stay hidden until message 3. The adapter starts on an empty list because
	 * clear nulled list_gallery, and message 3 hands it the fetched types.
	 */
	private void createGallery() {
		arrow_left = (ImageView) findViewById(R.id.arrow_left_topic);
		arrow_right = (ImageView) findViewById(R.id.arrow_right_topic);
		arrow_left.setVisibility(View.GONE);
		arrow_right.setVisibility(View.GONE);
		gallery_topic = (Gallery) findViewById(R.id.topic_gallery);
		gallery_topic.setVisibility(View.GONE);
		if (list_gallery == null) {
			list_gallery = new ArrayList<Types>();
		}
		gallery_adapter = new GalleryTypeAdapter(list_gallery, big, this);
		gallery_topic.setAdapter(gallery_adapter);
		Log.i(tag, "285+++" + UGCApplication.getDianbogallery() + ";"
				+ gallery_topic.getSelectedItemPosition() + ";"
				+ gallery_topic.getSelectedItemId());
		// Uses the index stored in UGCApplication, which getGalleryData sets to the item matching
		// type_id.
		gallery_topic.setSelection(UGCApplication.getDianbogallery());
		gallery_topic
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Picking a category restarts paging with a fresh list and adapter, so a
						// page still loading for the old list is dropped by the reference check in
						// gatListData. The saved id is set to "no" and idid to this item's id,
						// which gatListData reads to choose the category.
						stringtop = list_gallery.get(arg2).getType_name();
						System.out.print("+++++++++++++" + stringtop
								+ "1111111111111");
						Constance.setSaveId("no");
						Constance.setPosition(arg2);
						gallery_adapter.notifyDataSetChanged(arg2);
						gallery_topic.setBackgroundColor(getResources().getColor(R.color.red));
						idid = list_gallery.get(arg2).getType_id();
						topic_demand_title.setText(stringtop); 
						 Log.e(tag, "---position---" + arg2 + ";;;;;;" + arg3);
						Log.w(tag, "304 i = 1;");
						pageNo = 1;
						list = new ArrayList<Videos>();
						adapter = new TopicListAdapter(list,
								TopicActivity.this, "recommend");
						listview_topic.removeFooterView(nullLayout);
						// The loading footer is re-added only when message 2 removed it.
						if (end) {
							Log.e(tag, "---end---true");
							listview_topic.addFooterView(loadView);
							end = false;
						}
						listview_topic.setAdapter(adapter);
						Log.i(tag, "269================" + arg2);
						 Log.d(tag, "270===============" +
						 UGCApplication.getDianbogallery() + ";nowPosition:" +
						 nowPosition+"; listview_topic.count:"+listview_topic.getCount());
						// Returns to the last tapped row when there is one (-1 means none).
						if (nowPosition > -1) {
							listview_topic.setSelection(nowPosition);
						}
						adapter.notifyDataSetChanged();
						Log.i(tag, "326 gatListData");
						gatListData();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
	}

	/**
	 * 列表页中的数据
	 */
	private void gatListData() {
		// Each call runs one page request off the UI thread; results come back only as handler
		// messages.
		Thread thlist = new Thread() {
			@Override
			public void run() {
				 Log.w(tag, "343 gatListData    i:" + pageNo + ";;;;;pause_page_no:" +
				 pause_page_no);
				// Chooses the category: the recorded id when Constance says "yes" (message 4 also
				// re-selects the gallery), else the chosen item's id, else 1.
				if (Constance.getSaveId().equals("yes")) {
					Log.i(tag, "---走到了这里---");
					intid = Constance.getIdRecord();
					Log.e(tag, "--------galleryposition------>"
							+ UGCApplication.getDianbogallery());
					Message msg4 = handler.obtainMessage(4);
					handler.sendMessage(msg4);
				} else if (!idid.equals("")) {
					intid = Integer.valueOf(idid);
				} else {
					intid = 1;
				}
				Log.w(tag, "363 加载多少i :" + pageNo + ";;;;intid:" + intid
						+ "; pause_page_no:" + pause_page_no + ";saveList:" + saveList.size()+";list:"+list.size());
				// Restores the page and rows saved by a row tap or by onResume. Example: leaving
				// on page 3 sets pageNo back to 3 and keeps the saved rows of pages 1 and 2, so the
				// next request asks for page 3 on top of them; with fewer saved rows it starts at
				// the first page they do not hold. The reset to 1 makes this happen once per
				// return.
				if(pause_page_no>1){
					pageNo=Math.min(pause_page_no, saveList.size() / 5 + 1);
					list=new ArrayList(saveList.subList(0, Math.min(saveList.size(), (pageNo - 1) * 5)));
					pause_page_no = 1;
					saveList=new ArrayList();
				}
				// page_size 5 must match the 5 used in the restore arithmetic above and the
				// short-page test below.
				path_list = "http://api.media-portal.example/client/api.php?action=video_type_search&prod_type=android"
						+ "&page_now=" + pageNo + "&page_size="
						+ 5 + "&type_id=" + intid;
				Log.i(tag, "---path_list---" + path_list);
				URL url;
				try {
					url = new URL(path_list);
					HttpURLConnection httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setReadTimeout(5000);
					httpConn.setRequestMethod("POST");
					httpConn.setDoOutput(true);
					httpConn.setRequestProperty("Content-Type",
							"text/xml; charset=utf-8");
					Log.i(tag, "383  ---List---" + list.size() + " saveList:"+saveList.size()+";;;; nowPostion:"+nowPosition);
					
					// prisize is read before the parse, so altsize counts the rows the list will
					// hold once the handler appends this page.
					List<Videos> mine = list;
					int prisize = mine.size();
					// 解析到新的列表，由UI线程加到 list 里
					List<Videos> page = XMLReader.getVideosList(new ArrayList<Videos>(), path_list);
					// 刷新、换类型或离开后 list 已换，丢弃这次的结果
					if (mine != list) {
						return;
					}
					// Example: holding 10 rows, a page of 5 gives altsize 15, a difference of 5,
					// so message 1 says more may follow. A page of 3 gives 13 and message 2 marks
					// the end; an empty page also ends. These returns skip addPage = true.
					altsize = prisize + page.size();
					if (prisize == altsize || altsize - prisize < 5) {
						Log.e(tag, "读取完毕");
						Message msg2 = handler.obtainMessage(2, page);
						handler.sendMessage(msg2);
						return;
					}
					Log.e(tag,"405 loading");
					Message msg3 = handler.obtainMessage(1, page);
					handler.sendMessage(msg3);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, new ArrayList<Videos>()));
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, new ArrayList<Videos>()));
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, new ArrayList<Videos>()));
				}
				// Reached after message 1 and after failures, but not after either return above.
				addPage = true;
			}
		};
		thlist.start();
	}

	private void getGalleryData() {
		Thread thgallerydata = new Thread() {

			@Override
			public void run() {
				Log.e("---falg等于多少---", flag);
				// A DemandActivity entry fetches the child types of type_id; the main entry
				// fetches the special-type list. Any other flag keeps the previous type_id_url.
				if (flag.equals("DemandActivity")) {
					type_id_url = "http://api.media-portal.example/client/api.php?action=video_type"
							+ "&type_id="
							+ type_id;
				} else if (flag.equals("main_topic")) {
					type_id_url = "http://api.media-portal.example/client/api.php?action=video_spec_type";
				}
				Log.i(tag, "---查看点播进来的上面滑动数据地址---" + type_id_url);
				URL url;
				try {
					url = new URL(type_id_url);
					HttpURLConnection httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setReadTimeout(5000);
					httpConn.setRequestMethod("POST");
					httpConn.setDoOutput(true);
					httpConn.setRequestProperty("Content-Type",
							"text/xml; charset=utf-8");
					// 返回有数据的列表
					list_gallery = DemandTypeXMLReader.getTypeList(
							list_gallery, type_id_url);
					int y = list_gallery.size();
					// Scans every item. When several match type_id the last one wins; when none
					// match, idid and the stored gallery index keep their old values. Example:
					// type_id 12 on the third item sets idid to "12" and the index to 2.
					for (int i = 0; i < y; i++) {
						if (type_id == Integer.valueOf(list_gallery.get(i)
								.getType_id())) {
							idid = list_gallery.get(i).getType_id();
							UGCApplication.setDianbogallery(i);
							Log.i(tag, "384 type_id" + type_id + ";"
										+ Integer.valueOf(list_gallery.get(i)
												.getType_id())
										+ " UGCApplication.setDianbogallery(i) :"
										+ i);
						}
					}
					// The handler drops message 3 if onPause has since nulled list_gallery.
					Message msg2 = handler.obtainMessage(3);
					handler.sendMessage(msg2);
					Log.i(tag, "---list_gallery---" + list_gallery);

					Log.e(tag, "读取完毕");
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Failures reuse message 2 with no rows, which hides the spinner and shows the
					// list though no gallery arrived.
					handler.sendMessage(handler.obtainMessage(2, new ArrayList<Videos>()));
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, new ArrayList<Videos>()));
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, new ArrayList<Videos>()));
				}
			}

		};
		thgallerydata.start();
	}

	/**
	 * Returns the details made by the last row tap; null before any tap.
	 */
	public static Bundle getBundle() {
		return bundle_detail;
	}

	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// A new Bundle is made before any check, so a footer tap, or a tap while altsize is 0,
			// replaces earlier details with an empty bundle.
			bundle_detail = new Bundle();
			//保存了当前被点击的项数
			Log.i("TopicActivity", "577 nowPosition:"+nowPosition);
			nowPosition = position;
			// saveList shares the list object rather than copying it, so rows appended to list
			// afterwards also appear in saveList.
			saveList = list;
			//保存的当前的加载页面
			pause_page_no = pageNo;
			Log.d("TopicActivity", "517---position---" + position+"; count:"+adapter.getCount()+"; list.size:"+list.size()+";saveList.size:"+saveList.size()+"; pause_page_no:"+pause_page_no);
			// True exactly when the list is non-empty; on an empty list a tap does nothing, not
			// even the broadcast.
			if (list.size() > 0 || list.size() != 0) {
				// Positions at or past list.size() are footer views, which sit after the rows.
				if (position >= list.size()) {
					Log.e("TopicActivity", "你点击的是加载对话框");
					System.out.print("你点击的是加载对话框");
					return;
				} else if (altsize != 0) {
					// 对type赋值
					type_id = Integer
							.valueOf(list_gallery.get(
									UGCApplication.getDianbogallery())
									.getType_id());
					Log.i(tag, "497当前加载坐标：" + UGCApplication.getDianbogallery()
							+ ";end:" + end + ";" + type_id);
					// 传递额外的数据给详情页面
					bundle_detail.putString("flag", tag);
					bundle_detail.putString("where", key);
					bundle_detail.putString("stringtopic", stringtop);
					bundle_detail.putSerializable("com.vallemex.ser",
							list.get(position));
					bundle_detail.putSerializable("com.vallemex.category",
							list_gallery.get(UGCApplication.dianbogallery));
				}
				// Records the category behind the current rows so a later load with saved id "yes"
				// requests the same one.
				Constance.setIdRecord(intid);
				// Sent for every tap on a row; a footer tap returned above.
				sendBroadcast(new Intent("TopicActivity_DetailActivity"));
			}
		}

	};

	/**
	 * Same reset as choosing a gallery item but keeps idid, so the current category reloads from
	 * page 1; the new list object discards any page still in flight.
	 */
	View.OnClickListener refreshButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Log.w(tag, "628 i = 1;");
			pageNo = 1;
			list = new ArrayList<Videos>();
			adapter = new TopicListAdapter(list, TopicActivity.this,
					"recommend");
			listview_topic.removeFooterView(nullLayout);
			if (end) {
				Log.e(tag, "---end---true");
				listview_topic.addFooterView(loadView);
				end = false;
			}
			listview_topic.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Log.i(tag, "636 gatListData");
			gatListData();
		}
	};

	/**
	 * Messages: 1 means more pages exist, 2 means the last page was reached or the list or gallery
	 * load failed (both carry the page's rows in obj), 3 means gallery types are loaded, 4
	 * restores the gallery selection. Created as a field, so it runs on the thread that builds
	 * the activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.w(tag, "=====================487  msg.what:" + msg.what);
			switch (msg.what) {
			case 1:
				// The null checks drop results that arrive after onPause nulled list and adapter.
				if (list != null && adapter != null) {
					list.addAll((List<Videos>) msg.obj);
					adapter.setVideos(list);
					// The count mirrors list.size(), which onScrollStateChanged compares with
					// lastItem.
					adapter.setCount(list.size());
					adapter.notifyDataSetChanged();
					listview_topic.setSelection(nowPosition);
					Log.i(tag, "494  nowPosition:"+nowPosition);
				}
				break;
			case 2:
				Log.i(tag, "501 >>>>>>>>>>>>>>>>>>");
				// end is set even when the message is dropped below, so the next refresh or
				// category change re-adds the loading footer.
				end = true;
				if (list != null && adapter != null) {
					list.addAll((List<Videos>) msg.obj);
					loading_progressbar.setVisibility(View.GONE);
					listview_topic.setVisibility(View.VISIBLE);
					adapter.setVideos(list);
					adapter.setCount(list.size());
					listview_topic.removeFooterView(loadView);
					// altsize 0 means no rows were held and none arrived, so an empty-result
					// footer replaces the loading one.
					if (altsize == 0) {
						nullLayout = HydenliUtils.getNullLayout(TopicActivity.this);
						listview_topic.addFooterView(nullLayout);
					}
					adapter.notifyDataSetChanged();
					listview_topic.setSelection(nowPosition);
				}
				break;
			case 3:
				// onPause 之后到达的消息丢弃
				if (list_gallery == null) {
					break;
				}
				loading_progressbar.setVisibility(View.GONE);
				topic_gallery_LY.setVisibility(View.VISIBLE);
				gallery_topic.setVisibility(View.VISIBLE);
				listview_topic.setVisibility(View.VISIBLE);
				if (list_gallery.size() > 3) {// 当取得的列表大于3，加载左右滑动的图片
					arrow_left.setVisibility(View.VISIBLE);
					arrow_right.setVisibility(View.VISIBLE);
				}
				gallery_topic.setSelection(UGCApplication.getDianbogallery());//点播gallery
				Log.i(tag, "444-gallerySelection===========" + UGCApplication.getDianbogallery());
				gallery_adapter.setTypes(list_gallery);
				gallery_adapter.setCount(list_gallery.size());
				gallery_adapter.notifyDataSetChanged(UGCApplication
						.getDianbogallery());
				if (UGCApplication.getDianbogallerypuanduan() == 1) {
					Constance.setPosition(UGCApplication.getDianbogallery());
				} else {
					Constance.setPosition(UGCApplication.getDianbogallery());
				}
				Log.e(tag, "541 listview_topic nowPosition:"+nowPosition);
				// Scrolls back to the tapped row once the gallery is in place.
				if(listview_topic!=null && nowPosition>-1){
					listview_topic.setSelection(nowPosition);
				}
				Log.i(tag, "524 gatListData");
				break;
			case 4:
				if (UGCApplication.getDianbogallerypuanduan() == 1) {
					gallery_topic.setSelection(UGCApplication.getDianbogallery());
					Log.i(tag, "455-UGCApplication.getDianbogallery()======"
							+ UGCApplication.getDianbogallery());
					gallery_adapter.notifyDataSetChanged(UGCApplication
							.getDianbogallery());
				} else {
					gallery_topic.setSelection(UGCApplication.getDianbogallery());
					Log.i(tag,"459-galleryposition======" + UGCApplication.getDianbogallery());
					gallery_adapter.notifyDataSetChanged(UGCApplication
							.getDianbogallery());
				}
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		switch (view.getId()) {
		case R.id.topic_listview:
			// firstVisibleItem为可见item中的第一个的index;
			// visibleItemCount为当前可见page中item的总数;
			// totalCount为listview中item的总数;所以，lastItem为当前可见item最后一个的index；
			lastItem = firstVisibleItem + visibleItemCount - 1;
			break;
		}
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.topic_listview:
			// 只有当数据已经读取完毕之后才起作用
			Log.e(tag, "---come here?-onScrollStateChanged--");
			// altsize stays 0 until a fetched page has been counted, so no scroll load starts
			// before the first page.
			if (altsize != 0) {
				// 当lastItem-1 等于listview中item的数量的时候，就自动加载一页数据，2个可能性，一个多-1，一个不多-1.
				// 当多-1，就参看下面的操作，也就是当lastItem-1 == adapter.getCount()
				// 同理，不多-1，就是当lastItem ==
				// adapter.getCount()，就参看这里的操作
				if ((lastItem - 1 == adapter.getCount() || lastItem == adapter
						.getCount())
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& addPage) {
					// addPage is cleared right away so more idle events before the response start
					// no second request.
					pageNo++;
					Log.i(tag, "666 gatListData");
					gatListData();
					addPage = false;
				}
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Drops list, adapter and gallery data so late messages and background results are
		// discarded. The static saveList, nowPosition and page counters stay for onResume.
		super.onPause();
		Constance.setSaveId("no");
		bundle = null;
		adapter = null;
		list = null;
		list_gallery = null;
		// createListview and message 2 add the footers again on the next resume.
		listview_topic.removeFooterView(loadView);
		listview_topic.removeFooterView(nullLayout);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. From a category entry it broadcasts Back_DemandActivity. From the main
		// entry it asks first, and confirming broadcasts KillAllActivity, which the receiver
		// registered in onCreate also gets, finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag.equals("DemandActivity")) {
				sendBroadcast(new Intent("Back_DemandActivity"));
			} else {
				new AlertDialog.Builder(this)
						.setMessage("确定要退出吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										sendBroadcast(new Intent(
												"KillAllActivity"));
									}
								}).setNegativeButton("取消", null).show();
			}
			// Back is consumed; every other key reaches the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes this activity on the "KillAllActivity" action it was registered for in onCreate.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onCreate.
		unregisterReceiver(KillAllActivity);
	}
}
