/*
 * Shows a paged list of articles from a server, filtered by a horizontal strip of category tabs,
 * inside an activity that registers two broadcast receivers. onCreate builds the views and the
 * list with a loading footer, then fetches categories on a background thread; the handler turns
 * them into tabs and selects tab 0, which starts the first page load. Each page load runs on its
 * own thread against a copy of list1 and posts message 2 (more pages) or 3 (last page or failure),
 * tagged with the load counter; the handler swaps list1 into the adapter. Scrolling to the bottom
 * loads the next page, and rows offer a favorite button and a media or detail action on the
 * thumbnail.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.HydenliUtils;
import com.belvenix.data.UGCApplication;
import com.belvenix.image.RemoteImageView;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Draft;
import com.belvenix.model.PDFOutlineElement;
import com.belvenix.model.Photo;
import com.belvenix.model.User;
import com.belvenix.model.Video;
import com.belvenix.xml.PULLDocService;
import com.belvenix.xml.XMLReader;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.common.AsyncImageLoader.ImageCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AllGaoJianActivity extends Activity implements OnClickListener,OnScrollListener,OnItemClickListener {
	private static final String tag = "AllGaoJianActivity";
	/**
	 * Holds the synthetic "all" entry that getTopData puts first in the tab list.
	 */
	private List<PDFOutlineElement> indexTitle = new ArrayList<PDFOutlineElement>();
	/**
	 * Set by message 3 once the last page arrived and the loading footer was removed; refresh
	 * re-adds that footer only when this is set.
	 */
	private boolean end = false;
	/**
	 * Decided in onResume from whether a user is stored; the row favorite button goes to the login
	 * dialog when it is false.
	 */
	private boolean logined = false;

	/**
	 * Tab entries in display order: the "all" entry at index 0, then level-0 categories. An
	 * entry's index is also its tab TextView id.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
	/**
	 * Collects the category entries that getTopData does not make into tabs.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();
	/**
	 * Current article rows. The handler replaces the whole list with the one a load thread built,
	 * so it is only read and swapped on the UI thread.
	 */
	public List<Article> list1;
	private LinearLayout allgaojian_LinearLayout,loadView,nullLayout;
	private ListView allgaojian_listview;
	private ListAdapter adapter1;
	private ImageView all_left,all_right;
	/**
	 * User type parsed in onResume, default 1; the adapter uses it to pick which broadcast follows
	 * a successful favorite.
	 */
	private int flag = 1;
	private String changetitle,title;
	/**
	 * 1-based page requested by getData; reset to 1 on tab change and refresh, raised by one per
	 * scroll-triggered load.
	 */
	private int pageNo = 1;
	/**
	 * lastItem comes from onScroll, altsize is the size of the last delivered list, seclct the
	 * selected tab index, result the last favorite answer, refresh the application flag read in
	 * onResume.
	 */
	private int lastItem,altsize,seclct = 0,result,refresh;
	/**
	 * When false, getData clears its copy so the new list starts empty; when true, the new page is
	 * appended to the existing rows.
	 */
	private boolean scroll = false;
	private boolean loading = false;// 有一页正在加载
	private int load;// 最近一次加载的编号，旧加载的消息被丢掉
	private User user;
	private TextView button,button1;
	private ImageView imageView;
	private ColorStateList whiteColor,greenColor;
	/**
	 * Finishes this activity when the "KillAllActivity" broadcast arrives.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AllGaoJianActivity.this.finish();
		}
	};
	/**
	 * Reloads from page 1 when the "RefreshAllNew" broadcast arrives.
	 */
	BroadcastReceiver RefreshAllNew = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allgaojian);
		// Views must exist before the category thread can post message 1, whose handling adds tabs
		// to allgaojian_LinearLayout.
		initView();
		getTopData();
		// Message 1 is handled on the UI thread only after onCreate returns, so list1 and adapter1
		// set up here exist before the first page load starts.
		createListView();
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
		registerReceiver(RefreshAllNew, new IntentFilter("RefreshAllNew"));
	}
	@Override
	protected void onResume() {
		super.onResume();

		UGCApplication.setJustForHelp(true);
		UGCApplication.setWhereHelp(4);
		UGCApplication ugcApplication = (UGCApplication) getApplication();
		user = (User) ugcApplication.get("user");
		// With no user, any pending favorite is cleared before the check below, so user is never
		// null when a favorite is sent.
		if (user == null) ugcApplication.favoriteId = -1;// 登录被取消：不再待收藏
		try {
			// favoriteId of 0 or more is a position in list1 whose favorite still has to be sent;
			// -1 means none.
			if (ugcApplication.favoriteId >= 0 && !"".equals(ugcApplication.favoriteId)) {
				Log.i(tag, " 收藏的ID："+ugcApplication.favoriteId);
				final String goods_id = list1.get(ugcApplication.favoriteId).getGoods_id();
				final String user_id = user.getUser_id();
				// The request runs on its own thread; the list reloads once it is answered.
				PULLDocService.favoriteInBackground(goods_id, user_id, handler, new Runnable() {
					public void run() {
						if (adapter1 != null)// 页面已关闭则不刷新
							refresh();
					}
				});
				// Cleared right away so the same favorite is not sent again on the next resume.
				ugcApplication.favoriteId = -1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}


		if (user == null) {
			flag = 1;
			logined = false;
		}
		else { 
			logined = true;
			String user_type=user.getUser_type();
			// An empty user type keeps the previous flag; otherwise the type string is parsed as
			// an int.
			if (user!=null && !user_type.equals("")) {
				flag=Integer.valueOf(user_type);
			}
			Log.i(tag, "user=" + user);
		}
		// startLogin sets this to 1 before opening the login screen; it is consumed once here and
		// reset to 0.
		refresh = UGCApplication.getIsrefresh();
		if(refresh == 1){
			refresh();
			UGCApplication.setIsrefresh(0);
		}
	}
	public void refresh(){
		// Starts over with an empty list and a new adapter, so no rows of the earlier list stay on
		// screen.
		pageNo = 1;
		list1 = new ArrayList<Article>();
		adapter1 = new ListAdapter(list1, this,flag);
		// The empty-state footer is removed first; message 3 adds it again if the reload also
		// comes back empty.
		allgaojian_listview.removeFooterView(nullLayout);
		if(end){
			allgaojian_listview.addFooterView(loadView);
			end = false;
		}
		allgaojian_listview.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		// list1 is fresh and empty here, so the load's copy starts empty whatever scroll is.
		getData(seclct,scroll);
	}
	private void initView() {
		// nullLayout is the empty-state footer and loadView the loading footer; they are swapped
		// in and out by the handler and refresh.
		nullLayout = HydenliUtils.getNullLayout(this);
		allgaojian_LinearLayout = (LinearLayout) findViewById(R.id.allgaojian_LinearLayout);
		allgaojian_LinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		allgaojian_listview = (ListView) findViewById(R.id.allgaojian_listview);
		whiteColor = getResources().getColorStateList(R.color.white);
		greenColor = getResources().getColorStateList(R.color.lightgreen);
		loadView = HydenliUtils.getLoadingLayout(this);
		all_left = (ImageView) findViewById(R.id.all_left);
		all_right = (ImageView) findViewById(R.id.all_right);
	}

	private void createListView(){
		if(list1 == null){
			list1 = new ArrayList<Article>();
		}
		loadView = HydenliUtils.getLoadingLayout(AllGaoJianActivity.this);
		adapter1 = new ListAdapter(list1,AllGaoJianActivity.this,flag);
		// The loading footer is a real list row, so it counts in the item totals that onScroll
		// reports.
		allgaojian_listview.addFooterView(loadView);
		allgaojian_listview.setAdapter(adapter1);
		allgaojian_listview.setOnScrollListener(this);
		allgaojian_listview.setOnItemClickListener(this);
	}

	private void getTopData() {
		// Runs the category request off the UI thread; only the UI thread builds tabs, through
		// message 1.
		Thread thread = new Thread() {
			public void run() {
				try {
					String urlpath = "http://ugc.portal.example/client/c.php?action=goods_category_search";
					Log.i(tag,urlpath);
					InputStream inStream = PULLDocService.requestApi(urlpath);
					List<PDFOutlineElement> cats = PULLDocService.getCatsData(inStream);
					// Duplicates are dropped in place before the entries are split into tabs and
					// other categories.
					cats = removeDuplicateWithOrder(cats);
					PDFOutlineElement element = new PDFOutlineElement();
					element.setOutlineTitle("所有分类");
					indexTitle.add(element);
					// getTopData runs once, from onCreate, so index 0 is the element just added.
					PDFOutlineElement allEntry = indexTitle.get(0);
					mPdfOutlinesCount.add(0,allEntry);
					// Each pass removes exactly one element, so cats.size() equals i at the top of
					// every pass and index i - 1 is always in range. Example: [A(0), b(1), C(0)]
					// gives pass 3: C is level 0, head A is level 0, A becomes a tab; pass 2: C is
					// level 0, head b is not, b goes to mPdfOutlines; pass 1: C becomes a tab.
					// Tabs: all, A, C.
					for (int i = cats.size(); i > 0; i--) {
						PDFOutlineElement cat = cats.get(i - 1);
						Log.i(tag, "224_cats===" + cats);
						if (cat.getLevel() == 0) {
							PDFOutlineElement head = cats.get(0);
							if (head.getLevel()==0) 
							{
								mPdfOutlinesCount.add(head);
								Log.i(tag, "229-cat1==  "+head);
								Log.i(tag, "230-mPdfOutlinesCount==  "+mPdfOutlinesCount);
							} else {
								mPdfOutlines.add(head);
							}
							cats.remove(0);
						} else {
							mPdfOutlines.add(cat);
							cats.remove(i - 1);
						}
					}
					// Posted only when the request and parsing succeed; on an exception no tabs
					// are built and no page load starts from here.
					Message msg = handler.obtainMessage(1);
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		};
		thread.start();
	}
	@SuppressWarnings("static-access")
	private void getData(final int tab,final boolean scroll) {
		// Marks a load in flight so onScrollStateChanged does not start another one.
		loading = true;
		// mine tags this request. Replies carry it in arg1 and the handler drops any whose tag is
		// not the current load value.
		final int mine = ++load;
		final List<Article> rows = new ArrayList<Article>(list1);// 子线程只填这份副本
		Thread thread = new Thread() {
			public void run() {
				Log.i(tag, "----进来了么---");
				Log.i(tag, "---changetitle---" + changetitle+ "/"+ tab);
				if(scroll == false){
					rows.clear();
				}
				String user_id;
				// Requests without a logged-in user send user id "0".
				if (user != null) {
					user_id=user.getUser_id();
				}else{
					user_id="0";
				}
				String path;
				// Tab 0 is the synthetic "all" entry and asks by article type; other tabs ask by
				// the cat_id stored in changetitle by onClick. The page size of 5 here is what the
				// fewer-than-5 end test below relies on.
				if(tab==0){
					path ="http://ugc.portal.example/client/c.php?action=article_search"
							+ "&article_type=0" + "&page_no=" + pageNo + "&page_size=5"
							+"&user_id="+user_id;
					Log.i(tag, "所有稿件path=" + path);
				}else{
					path = "http://ugc.portal.example/client/c.php?action=article_search"
							+ "&cat_id=" + changetitle + "&page_no=" + pageNo + "&page_size=5"
							+"&user_id="+user_id;
					Log.i(tag, "一级分类稿件path=" + path);
				}

				try {
					int prisize = rows.size();
					// prisize and size compare the list before and after this call. The returned
					// list is taken as the old rows plus the new page. The handler puts it in
					// place of list1 on the UI thread.
					List<Article> got = XMLReader.getEditorList(rows, path);
					Log.i(tag, "------path?????????--------" + path);
					int size = got.size();
					Log.i(tag, "-------prisize/altsize--------" + prisize+"/"+size);
					// A page holds 5 items, so fewer than 5 new rows means the last page was
					// reached. For example, prisize 10 and size 13 gives 3 < 5, so message 3 is
					// sent and the loading footer is removed.
					if(prisize == size || size-prisize < 5){
						Log.e(tag, "读取完毕");
						Message msg  = handler.obtainMessage(3, mine, 0, got);
						handler.sendMessage(msg);
					}else {
						Message msg  = handler.obtainMessage(2, mine, 0, got);
						handler.sendMessage(msg);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Message 3 with no list ends paging and clears loading, while list1 keeps its
					// rows.
					handler.sendMessage(handler.obtainMessage(3, mine, 0));// 失败也结束加载
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(3, mine, 0));
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(3, mine, 0));
				}
			}
		};
		thread.start();
	}

	private void AddTextView(final int size) 
	{
		// More than three tabs shows the arrow images at both ends of the strip.
		if (size>3) {
			all_left.setImageResource(R.drawable.all_left);
			all_right.setImageResource(R.drawable.all_right);
		}
		for (int i = 0; i < size; i++) {
			button = new TextView(AllGaoJianActivity.this);
			String title = mPdfOutlinesCount.get(i).getOutlineTitle();
			button.setText(title);
			button.setGravity(Gravity.CENTER); // 控制文字的对齐方式
			button.setTextSize(16);
			button.setTextColor(whiteColor);
			// The id is the tab's index in mPdfOutlinesCount; onClick reads it back.
			button.setId(i);
			// A divider goes before every tab but the first, so tab i is child i*2 and dividers
			// sit at odd indices.
			if(i>0){  //分割线
				imageView = new ImageView(AllGaoJianActivity.this);
				imageView.setBackgroundResource(R.drawable.hot_head_fengexian);
				allgaojian_LinearLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			}
			allgaojian_LinearLayout.addView(button, new LayoutParams(130, 50));// 布局加入
			Log.i(tag, "textView.getId"+button.getId());
			// Child i*2 is the tab just added, so each tab gets this activity as its click
			// listener.
			allgaojian_LinearLayout.getChildAt(i*2).setOnClickListener(this);
		}
	}// AddTextView完毕

	@Override
	public void onClick(View v) {
		int j = v.getId();
		int size = mPdfOutlinesCount.size();
		// Tabs plus dividers: 3 tabs make tab, divider, tab, divider, tab, so childCount is 3*2-1
		// = 5.
		int childCount = size*2-1;
		title = mPdfOutlinesCount.get(j).getOutlineTitle();
		// Set before ChangeBG so the load thread reads the new category id when it builds its
		// request.
		changetitle = mPdfOutlinesCount.get(j).getCat_id();
		Log.i(tag, "---size---"+ size + "/" +childCount+ "/" + changetitle);
		ChangeBG(childCount,j*2);
	}

	private void ChangeBG(int childCount, int selected) {
		Log.i(tag, "----d----"+selected);
		// Only even children are tabs; the selected one turns green and reloads, the others go
		// back to white. Choosing the current tab again also reloads it.
		for (int child = 0; child < childCount; child++) {
			if(child%2==0){
				button1 = (TextView) allgaojian_LinearLayout.getChildAt(child);
				if (child == selected) {
					button1.setTextColor(greenColor);
					pageNo = 1;
					// selected is a child index, so selected/2 turns it back into a position in
					// mPdfOutlinesCount. Position 0 is the synthetic "all" entry.
					seclct = selected/2;
					allgaojian_listview.removeFooterView(nullLayout);
					scroll = false;
					getData(seclct,scroll);
				} else {
					button1.setTextColor(whiteColor);
				}
			}
		}
	}
	

	/*---------------------------------- message处理开始------------------------------------------*/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dropped after onDestroy nulled the fields, and for a page load that a newer one (tab
			// change or refresh) replaced. Message 3 without a list is a failed load, which ends
			// paging.
			if (adapter1 == null || (msg.what != 1 && msg.arg1 != load))
				return;
			// Any page reply clears loading so scrolling can ask for more; a reply that carries a
			// list becomes list1, and its size becomes altsize.
			if (msg.what != 1) {
				loading = false;
				if (msg.obj != null) {
					list1 = (List<Article>) msg.obj;
					altsize = list1.size();
				}
			}
			switch (msg.what) {
			case 1:
				Log.i(tag, "handler>>>cats<<<一级分类"+ mPdfOutlinesCount);
				int size = mPdfOutlinesCount.size();
				Log.i(tag, "handler>>>cats<<<一级分类长度" + size);
				for (int j = 0; j < size / 2; j++) {
					Log.i(tag, "handlername--------"+ mPdfOutlinesCount.get(j).getOutlineTitle());
				}
				// Builds the tabs, then selects child 0, the "all" tab, which starts the first
				// page load.
				AddTextView(size);
				ChangeBG(size,0);
				break;
			case 2:
				adapter1.setArticles(list1);
				// The adapter keeps its own count, so it is set along with the list before the
				// redraw.
				adapter1.setCount(list1.size());
				adapter1.notifyDataSetChanged();
				break;
			case 3:
				end = true;
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				// No more pages: the loading footer goes away, and the empty-state footer is shown
				// only when the last delivered list had no rows.
				allgaojian_listview.removeFooterView(loadView);
				if(altsize == 0){
					allgaojian_listview.addFooterView(nullLayout);
				}
				adapter1.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClick(position,1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i(tag, "scroll====="+altsize+"/"+lastItem+"/"+adapter1.getCount());
		// lastItem counts the footer row, so it is either the article count or one more than it.
		// With 10 articles and the loading footer visible, lastItem is 11. The next page is
		// requested only once scrolling stops there, and not while a page is still loading.
		if(altsize!=0 && !loading && (lastItem-1 == adapter1.getCount()||lastItem == adapter1.getCount()) && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// pageNo is raised before the thread starts so its request asks for the next page;
			// scroll set to true keeps the existing rows in the copy.
			pageNo++;
			scroll = true;
			getData(seclct,scroll);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// One past the last visible position, footer included; onScrollStateChanged compares it
		// with the adapter count.
		lastItem = firstVisibleItem+visibleItemCount;
	}

	/**
	 * Opens ImageViewActivity with the article in the extras, mode 1 and position 0.
	 */
	private void itemClick(int position,int i,Article article){
		Intent intent = new Intent();
		intent.setClass(this, ImageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.lonnov.ser", article);
		intent.putExtras(bundle);
		intent.putExtra("mode", 1);
		intent.putExtra("position", 0);
		startActivity(intent);
	}

	private void itemClick(int position,int x){
		if(list1.size() > 0 || list1.size()!=0){
			// Positions at or past list1's size, such as the footer row, open nothing.
			if(position < list1.size()){
				Article article = list1.get(position);
				Intent intent;
				// Opens the detail screen only when the last delivered list had rows, and then
				// either after the last page or when position differs from lastItem.
				if(altsize!=0){
					if(end){
						intent = new Intent(AllGaoJianActivity.this,DetailActivity_Show.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.lonnov.ser", article);
						bundle.putString("file_type", article.getFile_type());
						intent.putExtras(bundle);
						startActivity(intent);
					}else if(position != lastItem){
						intent = new Intent(AllGaoJianActivity.this,DetailActivity_Show.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.lonnov.ser", article);
						bundle.putString("file_type", article.getFile_type());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}
	}

	private void startLogin(final int  postion,final List<Article> articles,final int flag){
		// The dialog is built on getParent(), the activity that hosts this one.
		new AlertDialog.Builder(getParent()).setMessage("是否现在登录?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(AllGaoJianActivity.this,LoginActivity.class);
				Log.i(tag, "745 startLogin  postion:"+postion);
				Bundle bundle = new Bundle();
				// Sends the row position as favoriteId, stores the rows in the application, and
				// sets the refresh flag so onResume reloads once login returns.
				bundle.putInt("favoriteId", postion);
				bundle.putInt("flag", flag);
				UGCApplication.setArticles(articles);
				UGCApplication.setIsrefresh(1);
				bundle.putBoolean("islogin", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}).setNegativeButton("取消", null).show();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate and must be unregistered here.
		unregisterReceiver(KillAllActivity);
		unregisterReceiver(RefreshAllNew);
		mPdfOutlinesCount =null;
		mPdfOutlines = null;
		indexTitle = null;
		allgaojian_LinearLayout = null;
		allgaojian_listview = null;
		imageView = null;
		loadView= null;
		nullLayout = null;
		list1 = null;
		// A null adapter1 is what the handler and the favorite runnables check, so replies that
		// arrive after this point are dropped.
		adapter1= null;
		user = null;

	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns false for every key without calling the superclass, so its default key handling
		// is skipped.
		return false;
	}

	public class ListAdapter extends BaseAdapter {
		private List<Article> articles;
		/**
		 * count is kept apart from articles and set by the handler, so getCount follows the last
		 * delivered list.
		 */
		private int count,flag;
		private Context context;
		private LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader;
		protected static final int  ACTION_SHOUCANG = 1;
		protected static final int  ACTION_CAIYONG = 2;

		public ListAdapter( final List<Article> articles, Context context,int flag) {
			this.context = context;
			this.articles = articles;
			this.flag = flag;
			mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			this.count = articles.size();
		}
		public void setArticles(List<Article> articles){
			this.articles = articles;
		}
		public void setCount(int count) {
			this.count = count;
		}
		@Override
		public int getCount() {
			return count;
		}
		@Override
		public Article getItem(int position) {
			// Row clicks read list1 by position instead of using getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i(tag, "449 getView "+position+"; convertView:"+convertView);
			// Every call inflates a new row and ignores convertView, so nothing from an earlier
			// row has to be reset.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shenhe_list_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.gaojian145_adapter_layout);
			holder.layoutlsit = (LinearLayout) convertView.findViewById(R.id.lllist);
			holder.shenhe_tuxiang = (RemoteImageView) convertView.findViewById(R.id.shenhe_tuxiang);
			holder.icon = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front2);
			holder.icon3 = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front3);

			holder.lv1_textview1 = (TextView) convertView.findViewById(R.id.shenhe_biaoti);
			holder.lv1_textview2 = (TextView) convertView.findViewById(R.id.shenhe_leixing);
			holder.lv1_textview3 = (TextView) convertView.findViewById(R.id.shenhe_zuozhe);

			holder.lv1_textview5 = (TextView) convertView.findViewById(R.id.shenhe_shijian);

			holder.btn_layout = (LinearLayout) convertView.findViewById(R.id.Linearlayout1);
			holder.shoucang = (Button) convertView.findViewById(R.id.shenghe_button_right);
			
			holder.shoucang.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			// File type picks one of four overlay icons: "1" shows icon, "2" icon3, "3" icon1, and
			// any other value icon2.
			if (articles.get(position).getFile_type().equals("1")) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.INVISIBLE);
			} else if (articles.get(position).getFile_type().equals("2")) {
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.VISIBLE);
			} else if (articles.get(position).getFile_type().equals("3")) {
				holder.icon1.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.INVISIBLE);
			} else {
				holder.icon2.setVisibility(View.VISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.INVISIBLE);
			}

			// An is_fav value of "1" gives the filled star; anything else gives the empty star.
			if (articles.get(position).getIs_fav().equals("1")) {
				holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_s);
			} else {
				holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_n);
			}
			holder.shoucang.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (logined) {
						final String goods_id = articles.get(position).getGoods_id();
						final String user_id = user.getUser_id();
						// The request runs on its own thread; its answer is shown on the UI thread.
						new Thread() {
							public void run() {
								int got;
								try {
									// Sends the favorite action; any exception is mapped to -2,
									// which lands in the failure branch below.
									got = PULLDocService.userActionApi("user_action", ACTION_SHOUCANG, goods_id, user_id);
									Log.i(tag, "579==="+goods_id);
									Log.i(tag, "581==="+user_id);
								} catch (Exception e) {
									System.out.println("=====" + e);
									got = -2;
									e.printStackTrace();
								}
								final int answer = got;
								runOnUiThread(new Runnable() {
									public void run() {
										if (adapter1 == null)// 页面已关闭
											return;
										result = answer;
										// 1 means added: a broadcast chosen by flag is sent and
										// the list reloads. 0 and -1 have their own messages, and
										// every other value is a failure.
										if (result == 1) {
											if(flag==1){
												sendBroadcast(new Intent("com.lonnov.boardcast.34"));
											}else{
												sendBroadcast(new Intent("com.lonnov.boardcast.21"));
											}
											HydenliUtils.CreateToaset("收藏成功", context);
											refresh();
										} else if(result == 0){
											HydenliUtils.CreateToaset("已收藏", context);
										}else if(result == -1){
											HydenliUtils.CreateToaset("自己的稿件不能收藏", context);
										}else{
											HydenliUtils.CreateToaset("收藏失败", context);
										}
									}
								});
							}
						}.start();
					} else {
						// Not logged in: asks to log in and passes this row's position so the
						// favorite can be sent after login.
						startLogin(position,articles,flag);
					}
				}
			});
			holder.shenhe_tuxiang.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.i(tag, "position:"+position);
					Article article = articles.get(position);
					Log.i(tag, "article-----cao点击图像----------="+article);
					// Type "4" opens the detail screen, "3" the image viewer, and "1" and "2" play
					// the first video or audio link in an external player.
					if(article.getFile_type().equals("4")){
						itemClick(position,0);
					}else if(article.getFile_type().equals("3")){
						itemClick(position,0,article);
					}else if(article.getFile_type().equals("1")){
						if(articles.get(position).getVideos().size()>0){
							String path = articles.get(position).getVideos().get(0).getVedio_link();
							Log.i(tag, "path"+path);
							// A link of "-1" shows a dialog instead of playing.
							if(path.equals("-1")){
								new AlertDialog.Builder(AllGaoJianActivity.this.getParent()).setMessage("此文件转码未完成")
								.setPositiveButton("确定",null).setNegativeButton("取消", null).show();
							}else{
								Intent intent = new Intent(); 
								intent.setAction("android.intent.action.VIEW");
								Uri mUri = Uri.parse(path);
								// ACTION_VIEW with a video MIME type lets any installed app that
								// handles video open the link.
								intent.setDataAndType(mUri,"video/*");
								startActivity(intent);
							}
						}else{
							Toast toast = Toast.makeText(context, "当前视频不能播放!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}else if(article.getFile_type().equals("2")){
						if(articles.get(position).getAudios().size()>0){
							String path = articles.get(position).getAudios().get(0).getAudio_link();
							Log.i(tag, "path"+path);
							if(path.equals("-1")){
								new AlertDialog.Builder(AllGaoJianActivity.this.getParent()).setMessage("此文件转码未完成")
								.setPositiveButton("确定",null).setNegativeButton("取消", null).show();
							}else{ 
								Intent intent = new Intent("android.intent.action.VIEW");
								Uri mUri = Uri.parse(path);
								intent.setDataAndType(mUri,"audio/*");
								startActivity(intent);
							}
						}else{
							Toast toast = Toast.makeText(context, "当前音频不能播放!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			});

			/*
			 * 加载图片
			 */
			holder.shenhe_tuxiang.setScaleType(ScaleType.CENTER_CROP);
			// The default image stays up until the thumbnail at this URL has been loaded.
			String thumb = articles.get(position).getGoods_thumb();
			holder.shenhe_tuxiang.setDefaultImage(R.drawable.gaojian146_default);
			holder.shenhe_tuxiang.setImageUrl(thumb);

			/*
			 * 设置纯文本标签
			 */
			int listcount = articles.size();
			if (listcount > position) {
				Article article = articles.get(position);

				List<Video> videoList = article.getVideos();
				if (videoList != null && videoList.size() > 0) {
					Video video = videoList.get(0);
					holder.lv1_textview5.setText(HydenliUtils.getGaojianTime(video.getVedio_length()));
				}

				List<Audio> audioList = article.getAudios();
				if (audioList != null && audioList.size() > 0) {
					Audio audio = audioList.get(0);
					holder.lv1_textview5.setText(HydenliUtils.getGaojianTime(audio.getAudio_length()));
				}

				List<Photo> photoList = article.getPhotos();
				if (photoList != null && photoList.size() > 0) {
					Photo photo = photoList.get(0);
					holder.lv1_textview5.setText(photo.getImg_size());
				}

				List<Draft> draftList = article.getDrafts();
				if (draftList != null && draftList.size() > 0) {
					Draft draft = draftList.get(0);
					holder.lv1_textview5.setText(draft.getFile_size());
				}

				holder.lv1_textview1.setText(article.getGoods_name());
				holder.lv1_textview3.setText(article.getAuthor_name());
				holder.lv1_textview2.setText(getTIme(article.getAdd_time()));
			}

			return convertView;
		}

		private String getTIme(String time){
			// Keeps the text before the first space: "12 34" gives "12". A value without a space
			// is returned whole.
			return time.split(" ")[0];
		}

		private void loadImage(String imageUrl, final ImageView imageView,
				AsyncImageLoader asyncImageLoader) {
			// A cached drawable is returned at once and set here; otherwise the callback sets the
			// image when loading finishes.
			Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl,
					new ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cacheImage != null) {
				imageView.setImageDrawable(cacheImage);
			}
		}

	}


	/**
	 * A new holder is made for every row and set as its tag; it only groups the row's views.
	 */
	public class ViewHolder {
		public LinearLayout layout;
		public TextView lv1_textview1;
		public TextView lv1_textview2;
		public TextView lv1_textview5;
		public TextView lv1_textview3;
		public Button shoucang;
		public ImageView icon;
		public ImageView icon1;
		public ImageView icon2;
		public ImageView icon3;
		public RemoteImageView shenhe_tuxiang;
		public  LinearLayout btn_layout;
		public LinearLayout layoutlsit;
		public TextView lv1_textview4;
	}

	/**
	 * Keeps the first occurrence of each element in the original order, as judged by equals and
	 * hashCode: [a, b, a, c] gives [a, b, c]. The given list is cleared and refilled, and that
	 * same list is returned.
	 */
	public static List removeDuplicateWithOrder(List list) {  
		Set set = new HashSet();    
		List newList = new ArrayList();    
		for (Iterator iter = list.iterator(); iter.hasNext();) {  
			Object element = iter.next();  
			if (set.add(element))  
				newList.add(element);   
		}    
		list.clear();   
		list.addAll(newList);
		System.out.println("remove duplicate" + list);   
		return list;
	}
}
