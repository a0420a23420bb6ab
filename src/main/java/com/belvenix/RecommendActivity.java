/*
 * Shows a paged list of recommended videos under a header gallery of rolling items, and hands
 * picked videos to a detail screen by broadcast. Two background threads fetch XML through
 * XMLReader: getData loads list pages into list, and getScrollData loads the gallery items into
 * list_scroll. Each thread posts a message to handler, which updates the adapters and views on the
 * main thread. A Timer posts HANDLER_GALLERY every five seconds to advance the gallery, and
 * touching the gallery suspends the visible movement. Scrolling to the list end requests the next
 * page only after the previous load delivered a full page, and refresh restarts at page 1.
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
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.HydenliUtils;
import com.vallemex.gallery.SingalGallery_ValleMex;
import com.vallemex.model.Videos;
import com.vallemex.service.GalleryAdapter;
import com.vallemex.service.RecommendListAdapter;
import com.vallemex.xml.XMLReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendActivity extends Activity implements OnScrollListener,OnTouchListener, OnGestureListener {

	private final String tag = "RecommendActivity";
	public final String tab = "recommend";

	private RecommendListAdapter adapter;
	private GalleryAdapter galleryadapter;

	private ListView recommend_Listview;
	private List<Videos> list;// 全局成员变量列表视频集合
	private List<Videos> list_scroll;// 全局成员变量滚动视频集合

	private SingalGallery_ValleMex gallery;
	private TextView gallery_text;
	
	private ViewFlipper viewFlipper;
	private TextView flipper_text_1,flipper_text_2,flipper_text_3,flipper_text_4,flipper_text_5;
	private ImageView flipper_img_1,flipper_img_2,flipper_img_3,flipper_img_4,flipper_img_5;
	private String[] scroll_img;
	private String[] scroll_text;
	
	private String video_name;
	private String video_img = "";
	
	/**
	 * Set by onScroll to firstitem + itemCount - 1, which is a ListView row index that counts the
	 * header row.
	 */
	private int lastItem;// 最后一个条目
	/**
	 * Size of list after the latest load; 0 shows the empty footer, blocks paging in
	 * onScrollStateChanged and skips filling bundle in itemClick.
	 */
	private int altsize;// 返回的存入list的数目
	private int postion;// 点击观看视频时的条目，目的:返回接着观看
	private String path_list = null;// 列表xml的地址
	private String path_scroll = null;// 滚动xml的地址
	/**
	 * Becomes true once a load returns less than a full page or fails; refresh reads it to decide
	 * whether the loading footer must be added back.
	 */
	private boolean end = false;// 判断读取是否完成
	private LinearLayout loadView;// 加载虚拟条目
	private LinearLayout nullLayout;// 空数据虚拟条目
	/**
	 * Set by the loader thread after a full page or a failure, and consumed by
	 * onScrollStateChanged before it requests the next page, so page requests do not pile up.
	 */
	private boolean addPage = false;// 是否请求数据
	/**
	 * Sent as page_now; incremented in onScrollStateChanged and reset to 1 on refresh.
	 */
	private int pageNo = 1;// 加载页数
	private int currentPage = 0;
	private ProgressBar recommend_progressbar;
	private Button recommend_refresh;
	private boolean showNext = true;// 控制滑动状态
	private boolean leftorright = true;

	private int height;// 屏幕高度
	private int screenFlag;// 屏幕高度为1280时为1，否则为0
	private Timer timer = null;

	/**
	 * Static so getBundle can hand the chosen video to other screens; rewritten on each pick and
	 * cleared in onDestroy.
	 */
	public static Bundle bundle; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		Log.i(tag, "this_is_activity_lifetime===========onCreate========================");

		recommend_progressbar = (ProgressBar) findViewById(R.id.recommend_progressbar);
		// 创建列表控件
		createListView();
		// 获取Intent传递的页面position
		postion = this.getIntent().getIntExtra("position", 0);
		// 点击播放后返回后显示历史位置
		recommend_Listview.setSelection(postion);
		// 加载列表数据
		getData();

		// Height in pixels of the default display; panduan turns it into screenFlag, which must be
		// set before createGallery because GalleryAdapter receives it in its constructor.
		height = getWindowManager().getDefaultDisplay().getHeight();
		screenFlag = panduan(height);
		createGallery();
		// 加载滚动数据
		getScrollData();
		System.out.println("123-height========================" + height);

		recommend_refresh = (Button) findViewById(R.id.recommend_refresh);
		recommend_refresh.setOnClickListener(refreshListener);
		// 每5秒自动切换一次gallery
		timer = new Timer();
		// First tick after one second, then every five seconds, on the Timer's own thread; the
		// task only posts messages, so views are touched on the main thread.
		timer.schedule(task, 1000L, 5000L);
		// Paired with unregisterReceiver in onDestroy; this same action is broadcast by the
		// back-key dialog.
		registerReceiver(KillAllActivity, new IntentFilter(
				"KillAllActivity"));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(tag, "this_is_activity_lifetime===========onResume========================");
	}

	/**
	 * Binds the gallery to an empty list_scroll up front; the loaded items reach the adapter later
	 * through HANDLER_GALLERY_SCROLL_LIST.
	 */
	private void createGallery() {
		if (list_scroll == null) {
			list_scroll = new ArrayList<Videos>();
		}
		gallery = (SingalGallery_ValleMex) findViewById(R.id.head_gallery);
		gallery_text = (TextView) findViewById(R.id.head_gallery_title);
		galleryadapter = new GalleryAdapter(list_scroll, this, screenFlag);
		gallery.setAdapter(galleryadapter);
		
		gallery.setOnItemClickListener(itemGalleryClickListener);
		gallery.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i(tag, "摸了下图片");
					// 按下时停止自动切换
					isRun = false;
					break;
				case MotionEvent.ACTION_UP:
					Log.i(tag, "松开了图片");
					// 松开后恢复自动切换
					isRun = true;
					break;
				}
				// Returning false leaves the event unconsumed, so the gallery still swipes and
				// reports item clicks.
				return false;
			}
		});
		gallery.setOnItemSelectedListener(itemGallerySelectedListener);
	}

	/**
	 * The header takes row position 0, which is why itemClickListener subtracts one to index list;
	 * the loading footer sits after the last video row.
	 */
	private void createListView() {
		if (list == null) {
			list = new ArrayList<Videos>();
		}
		recommend_Listview = (ListView) findViewById(R.id.recommend_listview);
		loadView = HydenliUtils.getLoadingLayout(this);
		adapter = new RecommendListAdapter(list, this,"recommend");
		recommend_Listview.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.recommend_headview_gallery, null));
		recommend_Listview.addFooterView(loadView);
		recommend_Listview.setAdapter(adapter);
		recommend_Listview.setOnScrollListener(this);
		recommend_Listview.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 连接获取滚动新闻
	 */
	private void getScrollData() {
		Thread thread_scroll = new Thread() {
			@Override
			public void run() {
				path_scroll = "http://sns.video.example/client/api.php?action=video_roll&prod_type=android";
				Log.i(tag, "---path_scroll---" + path_scroll);
				try {
					// The result replaces list_scroll, but the gallery adapter only sees it once
					// the handler processes the message.
					list_scroll = XMLReader.getScrollVideosList(list_scroll,
							path_scroll);
					Log.e(tag, "读取完毕");
					Message msg2 = handler.obtainMessage(HANDLER_GALLERY_SCROLL_LIST);
					handler.sendMessage(msg2);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		thread_scroll.start();
	}

	/**
	 * 连接获取列表视频
	 */
	private void getData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// pageNo is read when the thread runs; the page size of 5 matches the completeness
				// threshold below.
				path_list = "http://sns.video.example/client/api.php?action=video_commend_list&prod_type=android&page_now="
						+ pageNo + "&page_size=5";
				Log.i(tag, "---path_list---" + path_list);
				try {
					// Size before the fetch, so the number of newly added items can be measured.
					int prisize = list.size();
					// 传入Listview的条目和访问地址
					list = XMLReader.getVideosList(list, path_list);
					altsize = list.size();
					Log.i(tag, "---altsize---" + altsize);
					Log.i(tag, "---prisize---" + prisize);
					Log.i(tag, "---List---" + list.toString());
					Log.e(tag, "---List---" + list.size());
					if (!list.isEmpty()) {
						Log.e(tag, "---Listget(0)---" + list.get(0).toString());
					}
					// 新增条目不足一页时视为全部读取完毕
					if (prisize == altsize || altsize - prisize < 5) {
						Log.e(tag, "读取完毕");
						Message msg2 = handler.obtainMessage(HANDLER_GETALLDATA);
						handler.sendMessage(msg2);
						// This return skips addPage = true, so after the last page no further page
						// request can fire.
						return;
					} else {
						Message msg3 = handler
								.obtainMessage(HANDLER_GETPAGEDATA);
						handler.sendMessage(msg3);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_GETALLDATA);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_GETALLDATA);
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_GETALLDATA);
				}
				addPage = true;
			}
		};
		thread.start();
	}

	/**
	 * Codes 1 and 2 come from getData, 3 from the timer task and 4 from getScrollData.
	 */
	private static final int HANDLER_GETPAGEDATA = 1;
	private static final int HANDLER_GETALLDATA = 2;
	private static final int HANDLER_GALLERY = 3;
	private static final int HANDLER_GALLERY_SCROLL_LIST = 4;

	/**
	 * Built during construction on the main thread, so handleMessage runs where views and adapters
	 * may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(tag, "411 msg.what:" + msg.what);
			// onDestroy 之后到达的消息丢弃
			if (adapter == null) {
				return;
			}
			switch (msg.what) {
			case HANDLER_GETPAGEDATA:
				// The loader thread replaced list, so the adapter is pointed at the current object
				// before its count is set.
				adapter.setVideos(list);
				adapter.setCount(list.size());
				adapter.notifyDataSetChanged();
				recommend_Listview.setVisibility(View.VISIBLE);
				recommend_progressbar.setVisibility(View.GONE);
				break;
			case HANDLER_GETALLDATA:
				end = true;
				adapter.setVideos(list);
				adapter.setCount(list.size());
				// With nothing more to load, the loading row is taken away.
				recommend_Listview.removeFooterView(loadView);
				recommend_Listview.setVisibility(View.VISIBLE);
				recommend_progressbar.setVisibility(View.GONE);
				// altsize 0 means the whole list is empty, so the empty-data footer is shown
				// instead.
				if (altsize == 0) {
					nullLayout = HydenliUtils.getNullLayout(RecommendActivity.this);
					recommend_Listview.addFooterView(nullLayout);
				}
				adapter.notifyDataSetChanged();
				break;
			case HANDLER_GALLERY:
				Log.i(tag, "isRun:" + isRun);
				if (isRun) {
					// Animated selection moves the gallery, which reaches
					// itemGallerySelectedListener and updates the indicator squares and title.
					gallery.setSelection(galleryposition,true);
					gallery.setAnimation(AnimationUtils.loadAnimation(RecommendActivity.this,R.anim.push_right_in_vallemex));	
				}
				break;
			case HANDLER_GALLERY_SCROLL_LIST:
				galleryadapter.setVideos(list_scroll);
				galleryadapter.setCount(list_scroll.size());
				galleryadapter.notifyDataSetChanged();
				// Caps automatic cycling at the five indicator squares; 3 loaded items give count
				// 3 and positions 0 to 2.
				count = Math.min(5, list_scroll.size());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 收到退出广播时关闭当前界面
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(tag, "--------->推荐界面------>注销了");
			// Runs on any such broadcast, including the one this screen sends from its own back
			// dialog.
			finish();
		}
	};

	/**
	 * 刷新按钮监听
	 */
	OnClickListener refreshListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A refresh restarts from page 1 with a fresh list and adapter. The loading footer is
			// added back only if the last page had removed it. While a page is still loading
			// (neither addPage nor end set yet) the tap is ignored.
			if (!addPage && !end) {
				return;
			}
			addPage = false;
			pageNo = 1;
			list = new ArrayList<Videos>();
			// From here handler updates target this new list and adapter pair.
			adapter = new RecommendListAdapter(list, RecommendActivity.this, "recommend");
			recommend_Listview.removeFooterView(nullLayout);
			if (end) {
				Log.e(tag, "---end---true");
				recommend_Listview.addFooterView(loadView);
				end = false;
			}
			recommend_Listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			getData();
		}
	};

	/**
	 * 当条目选择时
	 * */
	OnItemSelectedListener itemGallerySelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			
			//gallery移动路线判定
			Log.e("---手动滑动时的position----", "---手动滑动时的position---" + galleryposition);
			Log.e("---手动滑动时判断向左向右----", "---判断向左向右---" + getAddornot());

			if(position>4){
				int mPosition = position%5;
			}else{
				// addornot holds the previous selection; comparing against it decides which square
				// loses its highlight.
				galleryposition = position;
				if((getAddornot())==position){

					displayRatio_selelct(position);
				}else{
					// Wrap from 4 to 0: square 4 is cleared.
					if(position==0){
						displayRatio_normal(4);
						displayRatio_selelct(position);
					}
					// Moving right clears the square to the left, e.g. selecting 2 after 1
					// highlights 2 and clears 1.
					if(getAddornot()<position){
						//向右
						Log.e("---getAddornot----", "---getAddornot---" + getAddornot());
						Log.e("---position----", "---position---" + position);
						Log.e("---向右----", "---向右---");
						//在判定向右滑动时手动滑动执行这段代码时
						if(position==0){
							displayRatio_normal(4);
							displayRatio_selelct(position);
						}else{
							displayRatio_selelct(position);
							displayRatio_normal(position-1);
						}
						

					}else{
						//向左
						Log.e("---getAddornot----", "---getAddornot---" + getAddornot());
						Log.e("---position----", "---position---" + position);
						Log.e("---向左----", "---向左---");
						//在判定向左滑动时手动滑动执行这段代码时
						if(position==4){
							displayRatio_normal(0);
							displayRatio_selelct(position);
						}else{
							displayRatio_selelct(position);
							displayRatio_normal(position+1);
						}
						
					}
				
				}
				
				
				if (list_scroll != null) {
					// The title follows the selected scroll item.
					String text = list_scroll.get(position).getVideo_name();
					gallery_text.setText(text);
				}
				// Recorded as the previous selection for the next call.
				setAddornot(position);
			} 
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	/**
	 * gallery点击监听
	 * */
	OnItemClickListener itemGalleryClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?>  parent, View v, int position, long id) {
			
			Log.e(tag, "---gallery点击响应---" + position);
			//处理点击事件
			bundle = new Bundle();
			bundle.putString("flag", "RecommendActivity");
			bundle.putSerializable("com.vallemex.ser", list_scroll.get(position));
			Log.e(tag, "---点击有误---" + list_scroll.get(position).toString());
			
			sendBroadcast(new Intent("RecommendActivity_DetailActivity"));
		}
		
	};

	// 定时器
	TimerTask task = new TimerTask() {

		public void run() {
			// This runs on the timer thread and cycles galleryposition over the loaded scroll
			// items, at most five: 0, 1, 2, 3, 4, 0. It keeps
			// advancing while isRun is false; only the visible scroll in HANDLER_GALLERY is
			// skipped.
			if (galleryposition < count - 1) {
				galleryposition++;
			} else {
				galleryposition = 0;
			}
			Message msg3 = handler.obtainMessage(HANDLER_GALLERY);
			handler.sendMessage(msg3);
		}
	};

	/**
	 * Written by the gallery touch listener and the back dialog, read in HANDLER_GALLERY.
	 */
	private boolean isRun = true;
	/**
	 * Advanced on the timer thread, read in the handler and written again when the gallery
	 * selection changes.
	 */
	private int galleryposition = 0;
	private int count = 0;// 自动切换的条目数，最多5个

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.i(tag, "---position---" + position);
			// Position 0 is the gallery header, so list index is position - 1; UGCApplication
			// keeps the raw row position.
			if (position >= 1) {
				itemClick(position - 1, 1);
				UGCApplication.setPosition(position);
			}
		}

	};

	private void displayRatio_selelct(int ids) {
		// Index 0 maps to home_ratio_img_05 and index 4 to home_ratio_img_01, so ids must be 0 to
		// 4.
		int[] ids_id = {R.id.home_ratio_img_05,R.id.home_ratio_img_04,R.id.home_ratio_img_03,R.id.home_ratio_img_02,R.id.home_ratio_img_01};
        //根据IMAGE的id来区分不同的图片使其不同
        final ImageView ratioImageView = (ImageView) findViewById(ids_id[ids]);
        ratioImageView.setSelected(true);
    }
	/*还原小正方形*/
	private void displayRatio_normal(int ids) {
		// Same reversed mapping; clearing the selected state returns the square to its normal
		// drawable.
		final int[] ids_id = {R.id.home_ratio_img_05,R.id.home_ratio_img_04,R.id.home_ratio_img_03,R.id.home_ratio_img_02,R.id.home_ratio_img_01};
        //根据IMAGE的id来区分不同的图片使其不同
        final ImageView ratioImageView = (ImageView) findViewById(ids_id[ids]);
        ratioImageView.setSelected(false);
    }

	@Override
	public void onScroll(AbsListView view, int firstitem, int itemCount,
			int totalItemCount) {
		// Example: first visible row 3 with 6 rows visible gives lastItem 8.
		lastItem = firstitem + itemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.e(tag, "---aitsize---" + altsize);
		Log.e(tag, "---lastItem---" + lastItem);
		Log.e(tag, "---adapter.getCount()---" + adapter.getCount());
		// Fires when scrolling stops with lastItem one or two past the adapter count, i.e. near
		// the footer. Example: 5 videos in rows 1 to 5, footer at 6, so lastItem 6 matches
		// lastItem - 1 == 5.
		if (altsize != 0 && (lastItem - 2 == adapter.getCount() || lastItem - 1 == adapter.getCount())
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (addPage) {
				// addPage is cleared here and set again by the loader thread once its page is in.
				pageNo++;
				getData();
				addPage = false;
			}
		}
	}

	/**
	 * 静态访问当前Bundle对象，为Video传递参数
	 * 
	 * @return bundle
	 */
	public static Bundle getBundle() {
		return bundle;
	}

	/**
	 * itemViewClick处理指定点击的Item
	 * 
	 * @param position
	 * @param x
	 */
	private void itemClick(int position, int x) {
		if (list.size() > 0 || list.size() != 0) {
			// Indices at or past list.size fall on the footer, and only the log runs.
			if (position >= list.size()) {
				Log.e(tag, "你点击的是加载对话框");
			} else {
				if (altsize != 0) {
					// 获取指定点击的对象
					if (end) {
						bundle = new Bundle();
						bundle.putString("flag", "RecommendActivity");
						bundle.putSerializable("com.vallemex.ser",list.get(position));
						
					} else {
						// 此项中lastItem是加载的对话框
						if (position != lastItem) {
							bundle = new Bundle();
							bundle.putString("flag", "RecommendActivity");
							bundle.putSerializable("com.vallemex.ser",list.get(position));
							
						}
					}
				}
				// 页面跳转
				Intent intent = new Intent();
				// Copies the extras of bundle into a broadcast for the detail screen.
				intent.putExtras(bundle);
				intent.setAction("RecommendActivity_DetailActivity");
				sendBroadcast(intent);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(tag, ">>>>>>>>>onTouch 673");
		// Forwards to mGestureDetector; onFling below only records direction in showNext, clears
		// viewFlipperCanClick and returns false.
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * 滑动时处理
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(tag, "-------------------onFling---------------------");
		Log.i(tag, "--e1.getX()----" + e1.getX());
		Log.i(tag, "--e2.getX()----" + e2.getX());
		Log.i(tag, "--velocityX----" + velocityX);
		viewFlipperCanClick = false;
		// Left fling needs start minus end X above 50; with minimum velocity 0 any nonzero
		// horizontal speed qualifies, e.g. 300 to 200 is 100.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.e("fling", "left");

			showNext = true;

		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.e("fling", "right");

			showNext = false;

		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private boolean viewFlipperCanClick = true;
	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(tag, "this_is_activity_lifetime===========onDestroy========================");
		list = null;
		list_scroll = null;
		adapter = null;
		gallery = null;
		galleryadapter = null;
		// bundle is static and would outlive this activity, so it is cleared here; getBundle then
		// returns null.
		bundle = null;
		unregisterReceiver(KillAllActivity);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确定要退出吗?").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Stops visible gallery scrolling before the broadcast makes
									// this screen finish through KillAllActivity.
									isRun = false;
									sendBroadcast(new Intent("KillAllActivity"));
								}
							}).setNegativeButton("取消", null).show();
			// Back is consumed here, so it never closes the screen directly. Leaving goes
			// through the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @return the addornot
	 */
	public int getAddornot() {
		// Previous gallery selection, starting at 0 and kept between 0 and 4 by the selection
		// listener.
		return addornot;
	}

	/**
	 * @param addornot the addornot to set
	 */
	public void setAddornot(int addornot) {
		this.addornot = addornot;
	}
	private int addornot = 0;

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(tag, "this_is_activity_lifetime===========onStop========================");
		
		// Only onCreate schedules the task, so the gallery stops auto-advancing once the screen is
		// stopped.
		timer.cancel();
        task.cancel();
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(tag, "this_is_activity_lifetime===========onPause========================");
		
	}

	/**
	 * 根据屏幕高度判断：高度为1280时返回1，否则返回0
	 */
	public int panduan(int b) {
		// Exact match only: heights such as 1184 or 1920 give 0.
		int changheigt;
		if (b == 1280) {
			changheigt = 1;
		} else {
			changheigt = 0;
		}
		return changheigt;
	}
	
}
