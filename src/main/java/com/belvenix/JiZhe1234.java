/*
 * Shows the signed-in user's articles of one type, picked by the jizhe_no extra (1 to 5), as a
 * list that a worker thread fills five rows per server page. returnData starts each load and tags
 * it with a sequence number. The handler on the UI thread appends the page, updates the adapter,
 * and swaps the loading footer for an empty-list footer when paging ends. Scrolling to the footer
 * while idle asks for the next page. The inner adapter draws each row with the buttons of its
 * type; a successful row action removes the row locally, and some actions broadcast a refresh that
 * reloads the target type's list from page one.
 */
package com.belvenix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.HydenliUtils;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.User;
import com.belvenix.xml.PULLDocService;
import com.vallemex.common.AsyncImageLoader;
import com.vallemex.common.AsyncImageLoader.ImageCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JiZhe1234 extends ListActivity implements OnScrollListener {

	private static final String tag = "JiZhe1234";

	/**
	 * Replaced by the refresh receiver; the handler and the scroll listener always read the
	 * current instance through this field.
	 */
	private JiZheActivityAdapter adapter;
	/**
	 * articles is the list the adapter shows, and pages are appended to it on the UI thread; the
	 * handler points articles2 at the same list, not a copy.
	 */
	private List<Article> articles, articles2;
	/**
	 * loadView stays as the footer while more pages may come; nullLayout is added only when a
	 * finished load left no rows at all.
	 */
	private LinearLayout loadView, nullLayout;
	private ListView listView;
	public static final String SER_KEY = "com.lonnov.ser";
	/**
	 * Row count after the last handled load; while it is zero, scroll paging and item clicks do
	 * nothing.
	 */
	private int altsize;
	/**
	 * lastItem is the index of the last visible row, footer included, as reported by onScroll; i
	 * is the 1-based page number written into the next request URL.
	 */
	private int lastItem = 0, i = 1;
	/**
	 * Set when a load returns fewer than five rows or fails, at which point the loading footer has
	 * been removed.
	 */
	private boolean end = false;
	private User user;
	/**
	 * START_LOAD is sent when a worker starts, END_LOAD carries a full page, and END_OVER carries
	 * a short page or nothing after a failure.
	 */
	protected static final int START_LOAD = 0;
	protected static final int END_LOAD = 1;
	protected static final int END_OVER = 2;
	private int JIZHE_NO;// 表示12345规格的文稿
	/**
	 * Passed as contribute_ids whenever ContributeActivity is opened from a row.
	 */
	private final String no_ids = "no_ids";
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private SmsBroadCastReceiver sbr;// onDestroy里注销
	private boolean loading = false;// 有一页正在加载
	private int load;// 最近一次加载的编号，旧加载的消息被丢掉

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user must already be stored in UGCApplication; its id goes into every request URL
		// and row action.
		user = (User) UGCApplication.get("user");
		if (articles == null)
			articles = new ArrayList<Article>();
		// getInt yields 0 when the key is absent, and 0 matches none of the type branches below.
		JIZHE_NO = getIntent().getExtras().getInt("jizhe_no");
		Log.i(tag, "JIZHE_NO="+JIZHE_NO);
		createList();
		createBoard();
		// Paired with the unregister in onDestroy, so this must run exactly once per instance.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}
	
	
	
	/**
	 * 根据当前文稿类型确定是哪一条广播
	 */
	private void createBoard(){
		// Registers one refresh action per type. A number outside 1 to 5 leaves the filter without
		// actions, so the receiver never fires, but it is still registered, and the unregister in
		// onDestroy therefore still succeeds.
		sbr=new SmsBroadCastReceiver();
		IntentFilter ift=new IntentFilter();
		switch (JIZHE_NO) {
		//草稿稿件
		case 1:
			ift.addAction("com.lonnov.boardcast.31");
			break;
		//已发稿件
		case 2:
			ift.addAction("com.lonnov.boardcast.32");
			break;
		//采用稿件
		case 3:
			ift.addAction("com.lonnov.boardcast.33");
			break;
		//收藏稿件
		case 4:
			ift.addAction("com.lonnov.boardcast.34");
			break;
		//已审稿件
		case 5:
			ift.addAction("com.lonnov.boardcast.35");
			break;
		}
		registerReceiver(sbr,ift);
	}
	
	
	/**
	 * Restarts the list from page one when this type's refresh action arrives, for example after
	 * another list moved an article here.
	 */
	private class SmsBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(tag, "接收广播!!!!!!!!!!!!!!!!!!!!!!!!!!！");
			Log.i(tag, "jizhe_no="+JIZHE_NO);
			// The page counter, list and adapter are all replaced, so the load started below fills
			// an empty list. A load still running from before is dropped by the handler, because
			// returnData raises load.
			i = 1;
			articles = new ArrayList<Article>();
			adapter = new JiZheActivityAdapter(articles, JiZhe1234.this, JIZHE_NO, user);
			listView.removeFooterView(nullLayout);
			// If paging had ended, the loading footer had been removed, so it is put back before
			// the new adapter is set.
			if (end)
			{
				listView.addFooterView(loadView);
				end =false;
			}
			listView.setAdapter(adapter);
			returnData(user, articles, adapter);
		}
		
	}
	
	
	
	
	
	// 接收关闭广播
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Builds the list with the loading footer and starts loading page one; onCreate runs it once.
	 */
	private void createList() {
		listView = getListView();
		registerForContextMenu(listView);
		loadView = HydenliUtils.getLoadingLayout(this);
		adapter = new JiZheActivityAdapter(articles, this, JIZHE_NO, user);
		listView.setOnScrollListener(this);
		listView.addFooterView(loadView);
		setListAdapter(adapter);
		returnData(user, articles, adapter);
	}

	/**
	 * Starts one page load for the current page number. The articles and adapter arguments are not
	 * read inside the thread; the handler works on the fields.
	 */
	private void returnData(final User user, final List<Article> articles, final JiZheActivityAdapter adapter) {
		Log.e(tag, "---user---" + user);
		loading = true;
		// Example: the first load gets 1; if a refresh broadcast starts load 2 before it finishes,
		// messages whose arg1 is 1 are ignored.
		final int mine = ++load;
		Thread thread=new Thread(){
		@Override
		public void run() {

			try {
				 Log.e(tag, "读取数据");
				 // Carries no sequence number; the handler drops it without touching loading.
				 handler.sendMessage(handler.obtainMessage(START_LOAD));
				// 先请求api，进行网络链接等相关操作
				String url;
				// Types 1 to 3 use the report search with article_type set to the type, type 5
				// uses the edit search with type 5, and any other number uses the edit search with
				// type 1. Field i is read when the thread runs, not when returnData was called.
				if(JIZHE_NO==1||JIZHE_NO==2||JIZHE_NO==3){
					url= "http://ugc.newsdesk.example/client/c.php?action=report_article_search&article_type="
					+JIZHE_NO+"&user_id="+user.getUser_id()+"&page_no="+i+"&page_size=5";
				}else if(JIZHE_NO==5){
					 url = "http://ugc.newsdesk.example/client/c.php?action=edit_article_search&article_type=5&page_no="
							+ i + "&page_size=5&user_id=" + user.getUser_id();
				}else{
					 url = "http://ugc.newsdesk.example/client/c.php?action=edit_article_search&article_type=1&user_id="
						+ user.getUser_id() + "&page_no=" + i + "&page_size=5";
					Log.i(tag, "收藏稿件的地址="+url);
				}
				Log.i(tag, "url="+url);
				InputStream inStream = PULLDocService.requestApi(url);
				// The page is read into its own list. The handler adds it to the list the adapter
				// shows, on the UI thread, where rows are also removed.
				List<Article> page = PULLDocService.getEditorList(new ArrayList<Article>(), inStream);
				Log.e(tag, "page:" + page.size());
				// Five or more rows count as a full page, so more may follow. Example: with 12
				// articles, pages 1 to 3 return 5, 5 and 2 rows and send END_LOAD, END_LOAD,
				// END_OVER.
				if (page.size() >= 5) {
					Message msg = handler.obtainMessage(END_LOAD, mine, 0, page);
					handler.sendMessage(msg);

				} else {

					Log.e(tag, "读取完毕");
					Message msg = handler.obtainMessage(END_OVER, mine, 0, page);
					handler.sendMessage(msg);

				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failure sends END_OVER with no page, so nothing is appended and paging stops.
				handler.sendMessage(handler.obtainMessage(END_OVER, mine, 0));// 失败也结束加载
			} catch (Throwable e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(END_OVER, mine, 0));
			} 
		}};
		thread.start();
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible index 10 with 4 rows visible gives lastItem 13.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {

		// The footer sits at index getCount(), so reaching it while idle asks for the next page.
		// Example: 10 rows, footer at 10, lastItem 10. After END_OVER removes the footer, lastItem
		// is at most count - 1, so no further request matches.
		if (altsize != 0)
			if (lastItem - 1 == adapter.getCount()
					|| lastItem == adapter.getCount())
				if (state == OnScrollListener.SCROLL_STATE_IDLE && !loading) {// 上一页未到时不再请求
					// Raised before the call because the worker reads i to build its URL.
					i++;
					returnData(user, articles, adapter);

				}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		itemClick(position);
	}

	/**
	 * Opens the detail screen for a loaded row; the size check also rules out the footer row.
	 * While more pages may come, a click on the row at lastItem is ignored.
	 */
	private void itemClick(int position) {

		if (altsize != 0 && position < articles.size()) {
			if (end) {

				Intent intent = new Intent(this, DetailActivity_Show.class);
				Bundle bundle = new Bundle();
				bundle
						.putSerializable(SER_KEY, articles
								.get(position));
				bundle.putString("file_type", articles.get(position)
						.getFile_type());
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (position != lastItem) {

				Intent intent = new Intent(this, DetailActivity_Show.class);
				Bundle bundle = new Bundle();
				bundle
						.putSerializable(SER_KEY, articles
								.get(position));
				bundle.putString("file_type", articles.get(position)
						.getFile_type());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}

	}

	/**
	 * Only the article reaches the image viewer; mode 1 and position 0 are fixed.
	 */
	private void itemClick(int i, int j, Article article) {

		Intent intent = new Intent();
		intent.setClass(JiZhe1234.this,ImageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(SER_KEY,article);    // 放置图片数据
		intent.putExtras(bundle);

		intent.putExtra("mode", 1);
		intent.putExtra("position", 0);
		startActivity(intent);

	}

	/**
	 * Returns false without calling super, so this activity takes no action on any key, back
	 * included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate.
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
		unregisterReceiver(sbr);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and is the only place pages join the shown list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the end messages of the latest load count; a load that a refresh broadcast
			// replaced is dropped. END_OVER without a page is a failed load, which ends paging.
			if (msg.what == START_LOAD || msg.arg1 != load)
				return;
			loading = false;
			// A null obj means a failed load; the counters are still refreshed from the current
			// list.
			if (msg.obj != null)
				articles.addAll((List<Article>) msg.obj);
			articles2 = articles;
			altsize = articles2.size();
			switch (msg.what) {
			case START_LOAD:
				break;
			case END_LOAD:
				// The adapter reports its own count rather than the list size, so both must be set
				// after every append or new rows stay hidden.
				adapter.setArticles(articles2);
				adapter.setCount(articles2.size());
				adapter.notifyDataSetChanged();
				break;
			case END_OVER:
				end = true;
				adapter.setArticles(articles2);
				adapter.setCount(articles2.size());
				// Removing the loading footer keeps scrolling from reaching the paging index
				// again; the empty-list footer is added only when no rows were loaded.
				listView.removeFooterView(loadView);
				if (altsize == 0) {
					nullLayout = HydenliUtils.getNullLayout(JiZhe1234.this);
					listView.addFooterView(nullLayout);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Returns a new bitmap rotated by num degrees with filtering.
	 */
	public Bitmap setRotation(int num, Bitmap bitmp) {
		Canvas canvas = new Canvas();
		Matrix m = new Matrix();
		m.setRotate(num);
		System.out
				.println("555555555555555555555555555555555555555555555555555555555555"
						+ num);
		System.out
				.println("444455555555555555555555555555555555555555555555555555555555"
						+ bitmp);
		// The result is sized to the rotated bounds. Example: a 100x50 bitmap rotated by 90 gives
		// a 50x100 bitmap.
		Bitmap bitmp2 = Bitmap.createBitmap(bitmp, 0, 0, bitmp.getWidth(),
				bitmp.getHeight(), m, true);
		System.out
				.println("3333555555555555555555555555555555555555555555555555555555555"
						+ bitmp2);
		canvas.drawBitmap(bitmp2, bitmp2.getWidth(), bitmp2.getHeight(), null);
		return bitmp2;
	}

	/**
	 * Draws rows for one article type and runs the row actions against the server through
	 * PULLDocService.userActionApi, which returns 1 on success.
	 */
	public class JiZheActivityAdapter extends BaseAdapter {
		// 草稿
		private static final int JIZHE_CAOGAO = 1;
		// 已发稿
		private static final int JIZHE_YIFAGAO = 2;
		// 采用稿件
		private static final int JIZHE_CAIYONG = 3;
		// 已审稿件
		private static final int JIZHE_YISHEN = 5;
		// 收藏稿件
		private static final int JIZHE_SHOUCANG = 4;
		// 判断表
		private int flag, location;
		private List<Article> articles;
		private Context context;
		private LayoutInflater layoutInflater;
		private Article article;
		private final static String tag = "JiZheActivityAdapter";
		private User user;
		AsyncImageLoader asyncImageLoader;
		/**
		 * Row count reported to the ListView. It is kept apart from the list, set by setCount and
		 * decreased by one for each removed row, so it must match articles.size() or getView reads
		 * past the end.
		 */
		private int count;
		/**
		 * Action codes sent to userActionApi: 5 for submit, 6 for withdraw, 7 for cancelling a
		 * favourite, 9 for delete.
		 */
		private static final int ACTION_FAGAO = 5;
		private static final int ACTION_CHEGAO = 6;
		private static final int ACTION_CANCEL = 7;
		private static final int ACTION_SHANCHU = 9;

		public void setCount(int amount) {
			count = amount;
		}

		public void setArticles(List<Article> articles) {
			this.articles = articles;
		}

		public JiZheActivityAdapter(List<Article> articles, Context context,
				int flag, User user) {
			this.flag = flag;
			this.articles = articles;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.user = user;
			asyncImageLoader = new AsyncImageLoader();
			// Starts equal to the list size; for a fresh list that is 0 until the handler calls
			// setCount.
			count = articles.size();
		}

		@Override
		public int getCount() {

			return count;
		}
		
		@Override
		public Object getItem(int position) {
			
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			Log.i(tag, "getView postion:"+position);
			Ezujian ezujian;
			// rows are always inflated anew instead of recycling convertView
			if (true) {
				ezujian = new Ezujian();
				convertView = layoutInflater.inflate(
						R.layout.editor_list_item, null);
				ezujian.imageview = (ImageView) convertView
						.findViewById(R.id.editorimage);
				ezujian.titleview = (TextView) convertView
						.findViewById(R.id.title);
				ezujian.typeview = (TextView) convertView
						.findViewById(R.id.type);
				ezujian.sizeview = (TextView) convertView
						.findViewById(R.id.size);
				ezujian.timeview = (TextView) convertView
						.findViewById(R.id.time);

				// Finds only the buttons this type uses and sets their visibility; the other
				// Ezujian button fields stay null.
				if (flag == JIZHE_CAOGAO) {

					ezujian.editbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					ezujian.fagaobtn = (Button) convertView
							.findViewById(R.id.editor_button3);
					ezujian.shanchubtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					ezujian.editbtn.setVisibility(View.VISIBLE);
					ezujian.fagaobtn.setVisibility(View.VISIBLE);
					ezujian.shanchubtn.setVisibility(View.VISIBLE);

				} else if (flag == JIZHE_YIFAGAO) {

					ezujian.editbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					ezujian.chegaobtn = (Button) convertView
							.findViewById(R.id.editor_button3);
					ezujian.shanchubtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					ezujian.editbtn.setVisibility(View.VISIBLE);
					ezujian.chegaobtn.setVisibility(View.VISIBLE);
					ezujian.shanchubtn.setVisibility(View.VISIBLE);

				}

				else if (flag == JIZHE_CAIYONG) {
					ezujian.shanchubtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					ezujian.editbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					ezujian.chegaobtn = (Button) convertView
							.findViewById(R.id.editor_button3);
					ezujian.shanchubtn.setVisibility(View.INVISIBLE);
					ezujian.editbtn.setVisibility(View.INVISIBLE);
					ezujian.chegaobtn.setVisibility(View.INVISIBLE);
				}

				else if (flag == JIZHE_SHOUCANG) {
					ezujian.shanchubtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					ezujian.shanchubtn.setVisibility(View.INVISIBLE);
					ezujian.editbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					ezujian.editbtn.setVisibility(View.INVISIBLE);
					ezujian.cancelbtn = (Button) convertView
							.findViewById(R.id.editor_button3);
					ezujian.cancelbtn.setVisibility(View.VISIBLE);

				} else if (flag == JIZHE_YISHEN) {
					ezujian.shanchubtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					ezujian.shanchubtn.setVisibility(View.INVISIBLE);
					ezujian.editbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					ezujian.editbtn.setVisibility(View.INVISIBLE);
					ezujian.tougao = (Button) convertView
							.findViewById(R.id.editor_button3);
					ezujian.tougao.setVisibility(View.VISIBLE);

				}

				convertView.setTag(ezujian);
			} else {
				ezujian = (Ezujian) convertView.getTag();
			}

			// The shared article field is overwritten on each call; the click listeners read
			// articles.get(position) themselves when clicked.
			article = articles.get(position);
			// Hides the second button for goods_status 2 when both auth-buy flags are 0. Every
			// type branch binds editbtn, so this applies to all five types.
			if(article.getGoods_status()==2&&article.getIs_c_auth_buy()==0&&article.getIs_z_auth_buy()==0)
			{
				ezujian.editbtn.setVisibility(View.INVISIBLE);
			}

			if (article != null) {
				if (flag == JIZHE_CAOGAO) {
					ezujian.shanchubtn.setText("删除");
					ezujian.editbtn.setText("修改");
					ezujian.fagaobtn.setText("发稿");
					// Asks for confirmation in a dialog built on the parent activity; only the
					// positive button calls shanchu for this row.
					ezujian.shanchubtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder = new AlertDialog.Builder(JiZhe1234.this.getParent());
							builder.setMessage("是否确定删除?");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									shanchu(position);
								}
							});

							builder.setNegativeButton("取消", null);
							dialog = builder.create();
							dialog.show();   
						}
					});
					
					ezujian.editbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, DetailActivity.class);
							intent.putExtra("bianji", true);
							Bundle bundle = new Bundle();
							bundle.putString("file_type", articles.get(position).getFile_type());
							bundle.putSerializable(SER_KEY, articles.get(position));
							Log.i(tag, "article="+articles.get(position).toString());
							intent.putExtras(bundle);
							context.startActivity(intent);

						}
					});
					// Submits the draft with action 5. On state 1 the type-2 list is told to
					// refresh, and this row is removed.
					ezujian.fagaobtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int state = PULLDocService.userActionApi("user_action",
											ACTION_FAGAO, articles.get(position).getGoods_id(),
											user.getUser_id());
								if (state == 1) {
									HydenliUtils.CreateToaset("发稿成功", context);
									context.sendBroadcast(new Intent("com.lonnov.boardcast.32"));
									// The row goes before the notify, and count drops by one to
									// stay equal to the list size; the rebind then gives the
									// remaining rows listeners with their shifted positions.
									articles.remove(position);
									count--;
									notifyDataSetChanged();
								} else {
									HydenliUtils.CreateToaset("发稿失败", context);
								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("发稿失败", context);
								e.printStackTrace();
							}
						}
					});

				} else if (flag == JIZHE_YIFAGAO) {
					ezujian.shanchubtn.setText("删除");
					ezujian.editbtn.setText("投稿");
					ezujian.chegaobtn.setText("撤稿");
					ezujian.editbtn.setBackgroundResource(R.drawable.button_small);
					ezujian.chegaobtn.setBackgroundResource(R.drawable.button_small);
					ezujian.editbtn.setTextColor(Color.WHITE);
					ezujian.chegaobtn.setTextColor(Color.WHITE);
					ezujian.shanchubtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							builder = new AlertDialog.Builder(JiZhe1234.this.getParent());
							builder.setMessage("是否确定删除?");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									shanchu(position);
								}
							});

							builder.setNegativeButton("取消", null);
							dialog = builder.create();
							dialog.show();
						}
					});
					// Opens ContributeActivity with the article's goods id, the user id, no_ids
					// and the comefrom value.
					ezujian.editbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ContributeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("goods_id", articles.get(position).getGoods_id());
							bundle.putString("user_id", user.getUser_id());
							bundle.putString("contribute_ids", no_ids);
							bundle.putString("comefrom", "contribute");
							Log.i(tag, "?????aaaaaaaaaaa??????"+articles.get(position).getGoods_id());
							Log.i(tag, "??????bbbbbbbbbb?????"+user.getUser_id());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					// Withdraws with action 6; on success the type-1 list refreshes and this row
					// is removed.
					ezujian.chegaobtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int state = PULLDocService.userActionApi(
										"user_action", ACTION_CHEGAO,
										articles.get(position).getGoods_id(),
										user.getUser_id());
								if (state == 1) {
									HydenliUtils.CreateToaset("撤稿成功", context);
									context.sendBroadcast(new Intent("com.lonnov.boardcast.31"));
									articles.remove(position);
									count--;
									notifyDataSetChanged();
								} else {
									HydenliUtils.CreateToaset("撤稿失败", context);
								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("撤稿失败", context);
								e.printStackTrace();
							}
						}
					});

				} else if (flag == JIZHE_CAIYONG) {

					// Same as the draft edit, but the intent also carries UGCApplication.MARK.
					ezujian.editbtn.setText("编辑");
					ezujian.chegaobtn.setText("撤稿申请");
					ezujian.editbtn.setBackgroundResource(R.drawable.button_small);
					ezujian.chegaobtn.setBackgroundResource(R.drawable.button_small);
					ezujian.editbtn.setTextColor(Color.WHITE);
					ezujian.chegaobtn.setTextColor(Color.WHITE);
					ezujian.editbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									DetailActivity.class);
							intent.putExtra("bianji", true);
							intent.putExtra("mark", UGCApplication.MARK);
							Bundle bundle = new Bundle();
							bundle.putString("file_type", articles.get(position)
									.getFile_type());
							bundle.putSerializable(SER_KEY,
									articles.get(position));
							Log.i(tag, "article="+articles.get(position).toString());
							intent.putExtras(bundle);
							context.startActivity(intent);

						}
					});
					// Uses the same action 6 and type-1 refresh as the withdraw of type 2.
					ezujian.chegaobtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int state = PULLDocService.userActionApi(
										"user_action", ACTION_CHEGAO,
										articles.get(position).getGoods_id(),
										user.getUser_id());
								if (state == 1) {
									HydenliUtils.CreateToaset("撤稿成功", context);
									context.sendBroadcast(new Intent("com.lonnov.boardcast.31"));
									articles.remove(position);
									count--;
									notifyDataSetChanged();
								} else {
									HydenliUtils.CreateToaset("撤稿失败", context);
								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("撤稿失败", context);
								e.printStackTrace();
							}
						}
					});

				} else if (flag == JIZHE_SHOUCANG) {
					ezujian.cancelbtn.setText("撤销收藏");

					// Cancels the favourite with action 7; the row is removed locally and no
					// refresh is broadcast.
					ezujian.cancelbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int state = PULLDocService.userActionApi(
										"user_action", ACTION_CANCEL,
										articles.get(position).getGoods_id(),
										user.getUser_id());
								Log.i(tag, "取消artcile="+articles.get(position).toString());

								if (state == 1) {
									HydenliUtils.CreateToaset("撤销收藏成功", context);
									articles.remove(position);
									count--;
									notifyDataSetChanged();
								} else {
									HydenliUtils.CreateToaset("撤销收藏失败", context);
								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("撤销收藏失败", context);
								e.printStackTrace();
							}
						}
					});
				} else if (flag == JIZHE_YISHEN) {
					// Opens ContributeActivity with the same extras as the type-2 contribute
					// button.
					ezujian.tougao.setText("投稿");

					ezujian.tougao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ContributeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("goods_id", articles.get(position).getGoods_id());
							bundle.putString("user_id", user.getUser_id());
							bundle.putString("contribute_ids", no_ids);
							bundle.putString("comefrom", "contribute");
							Log.i(tag, "?????aaaaaaaaaaa??????"+articles.get(position).getGoods_id());
							Log.i(tag, "??????bbbbbbbbbb?????"+user.getUser_id());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}

				// Chooses by file_type: "4" opens the detail screen, "3" the image viewer, "1" and
				// "2" the first video or audio link. Any other value does nothing.
				ezujian.imageview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i(tag, "position:"+position);
						Article article = articles.get(position);
						// 点开图片时进入的界面
						Log.i(tag, "article="+article);
						if (article.getFile_type().equals("4")) {
							itemClick(position);
						} else if (article.getFile_type().equals("3")) {
							itemClick(position, 0, article);
						}// 点开视频
						else if (article.getFile_type().equals("1")) {
							if (articles.get(position).getVideos().size() > 0) {
								String path = articles.get(position).getVideos().get(0).getVedio_link();
								// A link of "-1" shows an alert instead of playing. Any other link
								// goes to ACTION_VIEW with a video type, so the system picks the
								// player.
								if (path.equals("-1")) {
									new AlertDialog.Builder(JiZhe1234.this.getParent())
											.setMessage("此文件转码未完成")
											.setPositiveButton("确定", null)
											.setNegativeButton("取消", null).show();

								} else {
									Intent intent = new Intent();
									intent.setAction(android.content.Intent.ACTION_VIEW);
									Uri mUri = Uri.parse(path);
									Log.i(tag, "uri="+mUri);
									intent.setDataAndType(mUri, "video/*");
									context.startActivity(intent);
								}
							} else {
								Toast toast = Toast.makeText(context, "当前视频不能播放!",
										Toast.LENGTH_SHORT);
								toast
										.setGravity(
												Gravity.CENTER_HORIZONTAL
														| Gravity.CENTER_VERTICAL,
												0, 0);
								toast.show();
							}
						} else if (article.getFile_type().equals("2")) {
							if (articles.get(position).getAudios().size() > 0) {
								String path = articles.get(position).getAudios().get(0)
										.getAudio_link();
								// Same rule as for video: "-1" shows the alert, and other links
								// open with an audio type.
								if (path.equals("-1")) {
									new AlertDialog.Builder(JiZhe1234.this.getParent())
											.setMessage("此文件转码未完成")
											.setPositiveButton("确定", null)
											.setNegativeButton("取消", null).show();
								} else {
									Intent intent = new Intent();
									intent.setAction(android.content.Intent.ACTION_VIEW);
									Uri mUri = Uri.parse(path);
									Log.i(tag, "uri="+mUri);
									intent.setDataAndType(mUri, "audio/*");
									context.startActivity(intent);
								}
							} else {
								Toast toast = Toast.makeText(context, "当前音频不能播放!",
										Toast.LENGTH_SHORT);
								toast
										.setGravity(
												Gravity.CENTER_HORIZONTAL
														| Gravity.CENTER_VERTICAL,
												0, 0);
								toast.show();
							}
						}
					}
				});
				ezujian.imageview.setScaleType(ScaleType.CENTER_CROP);
				// Every fresh row starts with the placeholder; a thumb of "" or "-1" keeps it, and
				// any other value is handed to loadImage.
				ezujian.imageview.setImageResource(R.drawable.gaojian146_default);
				String url = articles.get(position).getGoods_thumb();
				Log.i(tag, "616================="+url+"; postion:"+position);
				if (url.equals("") || url.equals("-1")) {
					ezujian.imageview.setImageResource(R.drawable.gaojian146_default);
				} else {
					loadImage(url, ezujian.imageview, asyncImageLoader);
				}
				// titleview gets the name, typeview the text before the first space of the add
				// time, and timeview the author name.
				ezujian.titleview.setText(article.getGoods_name());
				ezujian.typeview.setText(getTIme(article.getAdd_time()));
				ezujian.timeview.setText(article.getAuthor_name());
				
				// The size column shows the first draft's file size, the formatted length of the
				// first video or audio, or the first photo's size. When that list is empty, the
				// layout's own text stays.
				if (article.getFile_type().equals("4")) {
					if (article.getDrafts().size() > 0)
					{
						ezujian.sizeview.setText(article.getDrafts().get(0).getFile_size());
						Log.i(tag, "-------文稿大小---------"+article.getDrafts().get(0).getFile_size());
					}
				} else if (article.getFile_type().equals("1")) {
					if (article.getVideos().size() > 0)
						ezujian.sizeview.setText(HydenliUtils
								.transformTime(article.getVideos().get(0)
										.getVedio_length()));
				} else if (article.getFile_type().equals("2")) {
					if (article.getAudios().size() > 0)
						ezujian.sizeview.setText(HydenliUtils
								.transformTime(article.getAudios().get(0)
										.getAudio_length()));
				} else if (article.getFile_type().equals("3")) {
					if (article.getPhotos().size() > 0)
						ezujian.sizeview.setText(article.getPhotos().get(0)
										.getImg_size());
				}

			}
			return convertView;
		}

		// 异步加载图片
		private void loadImage(String url, final ImageView imageView,
				AsyncImageLoader aai) {
			// A non-null return is applied at once. The callback applies a drawable that arrives
			// later, and a null result leaves the placeholder. Rows are never reused, so the
			// callback always targets this row's own view.
			Drawable cacheImage = aai.loadDrawable(url,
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

		/**
		 * Keeps the text before the first space. Example: "a b" gives "a", and a value without a
		 * space is returned whole.
		 */
		private String getTIme(String time) {
			return time.split(" ")[0];
		}

		/**
		 * Holds the views of one row; only the buttons used by the adapter's type are filled in.
		 */
		class Ezujian {
			public TextView titleview, typeview, sizeview, timeview;
			public ImageView imageview;
			public Button shanchubtn, editbtn, fagaobtn, chegaobtn, cancelbtn,
					adoptbtn, tougao;
			public LinearLayout btnlyout;
		}

		/**
		 * Deletes with action 9 and, on state 1, removes the row and lowers count without
		 * broadcasting a refresh; any exception only shows the failure toast.
		 */
		private void shanchu(int position) {
			try {
				int state = PULLDocService.userActionApi("user_action", ACTION_SHANCHU,
						articles.get(position).getGoods_id(), user.getUser_id());
				if (state == 1) {
					HydenliUtils.CreateToaset("刪除成功", context);
					articles.remove(position);
					count--;
					notifyDataSetChanged();
				} else {
					HydenliUtils.CreateToaset("刪除失败", context);
				}
			} catch (Exception e) {
				HydenliUtils.CreateToaset("刪除失败", context);
				e.printStackTrace();
			}
		}

	}

}
