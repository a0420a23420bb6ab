/*
 * Shows a paged list of articles fetched from a server and lets the user open, play or favorite
 * each one. getData copies list1 and has a worker thread append one page to the copy; the thread
 * posts the result to handler tagged with its load number, and handler swaps it into list1 and the
 * adapter on the UI thread. Scrolling to the footer while idle advances pageNo and loads again,
 * while refresh, the RefreshAllNew broadcast and onResume restart from page one. Favoriting needs
 * a logged-in user; otherwise startLogin opens the login screen, and onResume sends the pending
 * favorite named by UGCApplication.favoriteId on return. onDestroy nulls list1, which background
 * callbacks check before touching the screen.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.data.UGCApplication;
import com.belvenix.image.RemoteImageView;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Draft;
import com.belvenix.model.Photo;
import com.belvenix.model.User;
import com.belvenix.model.Video;
import com.belvenix.xml.PULLDocService;
import com.belvenix.xml.XMLReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll listener, which drives paging, and its own item click listener, which
 * opens rows.
 */
public class HotSecondActivity extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	private static final String tag="HotSecondActivity";
	/**
	 * Holds the rows shown; handler and refresh replace it rather than edit it, and onDestroy sets
	 * it to null so late callbacks can tell the screen is gone.
	 */
	public List<Article> list1 = new ArrayList<Article>();// 先于onCreate中getData的线程建好
	/**
	 * Row count after the last completed load; while it is zero, paging and row clicks do nothing,
	 * and at the end of paging it decides whether the empty footer is shown.
	 */
	private int altsize;
	private boolean loading = false;// 有一页正在加载
	/**
	 * Example: onCreate's load is 1 and page 2 is load 2; a refresh during page 2 makes it 3, so
	 * the page 2 reply carrying 2 is dropped.
	 */
	private int load;// 最近一次加载的编号，旧加载的消息被丢掉

	private TextView hot_first_bigTitle;
	private ListView listView;
	private RelativeLayout headview_relative;// 头布局
	private ListAdapter adapter1;
	private ImageView hot_first_bigImg;// 编辑推荐listview head头的大图和标题
	private LinearLayout loadView, nullLayout;// 没有更多的数据的时候
	/**
	 * 1-based page that getData asks for; onScrollStateChanged raises it before loading, a failed
	 * load lowers it again, and refresh resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Set when a load reports no more pages; it lets the last visible row be clicked, and tells
	 * refresh that the loading footer was removed and must go back.
	 */
	private boolean end = false;
	int count = 1;
	private int articleType;
	private String bigTitle;
	private String bigImgPath;
	private int jizhe = 0;// 记者头条
	private int bianji = 0;// 编辑头条
	private int clickCount = 1;
	private Article article;
	private User user;
    /**
     * Set in onResume: 1 when logged out, otherwise the parsed user type; it picks which broadcast
     * a successful favorite sends and is passed on to login.
     */
    private int flag;
    private boolean logined;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_first);
		Log.i("HotSecondActivity","---HotFirstActivity------onCreate---");
		// initView must run before createListView, which uses the list view and footers. getData
		// may start before the adapter exists because its reply reaches handler on this same
		// thread, which only runs it after onCreate returns.
		initView();
		getData();
		createListView();
        // Both receivers stay registered until onDestroy, so this screen finishes or reloads even
        // while it is in the background.
        registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
        registerReceiver(RefreshAllNew, new IntentFilter("RefreshAllNew"));
	}
	
	@Override
	protected void onResume()
	{
		//获取当前登录用户信息
		super.onResume();
		user = (User) UGCApplication.get("user");
		if (user == null) UGCApplication.favoriteId = -1;// 登录被取消：不再待收藏
		
        //实现收藏
        try
        {	
			// favoriteId is a row index left for this screen by the login flow; it is read against
			// list1 as it stands at this moment.
			if (UGCApplication.favoriteId >= 0 && !"".equals(UGCApplication.favoriteId)) 
			{
				Log.i(tag, " 收藏的ID："+UGCApplication.favoriteId);
				final String goods_id = list1.get(UGCApplication.favoriteId).getGoods_id();
				final String user_id = user.getUser_id();
				// The request runs on its own thread; the list reloads once it is answered.
				PULLDocService.favoriteInBackground(goods_id, user_id, handler, new Runnable()
				{
					public void run()
					{
						if (list1 != null)// 页面已关闭则不刷新
							refresh();
					}
				});
				// Cleared as soon as the request starts, so a later resume does not send the same
				// favorite again.
				UGCApplication.favoriteId = -1;
			}
		} 
        catch (NumberFormatException e)
        {
			e.printStackTrace();
		}
		
		// A logged-out user gets flag 1; a logged-in user's user type string is parsed into flag,
		// and an empty type leaves the previous flag.
		if(user == null)
		{
			flag =1;
			logined = false;
		}
		else
		{
			logined = true;
			String userType = user.getUser_type();
			if(user != null && !userType.equals(""))
			{
				flag =  Integer.valueOf(userType);
			}
			Log.i(tag, "user="+user);
		}
		
		//刷新
		if(UGCApplication.getIsrefresh() ==1)
		{
			// startLogin sets this flag to 1 before opening login, so the list reloads once on
			// return and the flag goes back to 0.
			refresh();
			UGCApplication.setIsrefresh(0);
		}
		
	}

	/**
	 * Creates the two footer views once; createListView, refresh and handler add and remove these
	 * same instances, so they must exist before any of those run.
	 */
	private void initView()
	{
		listView = (ListView) findViewById(R.id.hot_first_listview);
		nullLayout = HydenliUtils.getNullLayout(HotSecondActivity.this);
		loadView = HydenliUtils.getLoadingLayout(HotSecondActivity.this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Each footer is removed before loadView is added, so loadView appears once; footers are added
	 * before setAdapter, which older ListView versions require.
	 */
	private void createListView()
	{
		if (list1 == null)
		{
			list1 = new ArrayList<Article>();
		}
		adapter1 = new ListAdapter(list1, HotSecondActivity.this);
		listView.removeFooterView(nullLayout);
		listView.removeFooterView(loadView);
		listView.addFooterView(loadView);
		listView.setAdapter(adapter1);
		listView.setOnScrollListener(this);
		adapter1.notifyDataSetChanged();

	}
	/**
	 * Starts one page load and marks paging busy; mine captures this load's number so handler can
	 * drop the reply if a later load or refresh began meanwhile.
	 */
	private void getData()
	{
		loading = true;
		final int mine = ++load;
		// Example: with 10 rows shown the copy starts at 10 rows and the worker appends the next
		// page to it, leaving list1 untouched until the handler runs.
		final List<Article> rows = new ArrayList<Article>(list1);// 子线程只填这份副本
		Thread thread = new Thread()
		{
			public void run()
			{
				String user_id;
				if(user != null)
				{
					user_id = user.getUser_id();
				}
				else
				{
					user_id="0";
				}
				// Page size is fixed at 5 and page_no is the 1-based counter pageNo; without a
				// logged-in user the request sends user_id "0".
				String path = "http://ugc.example/client/c.php?action=get_hotest_goods&page_no="+pageNo+"&page_size=5&user_id="+user_id;
				Log.i("HotSecondActivity","path="+path);
				try
				{
					int prisize = rows.size();
					// This runs on a worker thread, so it fills a copy made on the UI thread. The
					// handler puts it in place of list1 there and hands it to the adapter.
					List<Article> got = XMLReader.getEditorList(rows, path);
					int size = got.size();
					Log.e("HotSecondActivity","查看读取的信息----->" + prisize+ "/" + size);
					// A page that adds fewer than 5 rows ends paging with message 2; a full page
					// sends message 1 so the next scroll may load more. Example: 10 rows before
					// and 13 after gives 3, so paging stops; 10 and 15 gives 5, so it goes on.
					if (prisize == size
							|| (size - prisize) < 5)
					{
						Log.e("HotSecondActivity","读取完毕");
						Message msg = HotSecondActivity.this.handler.obtainMessage(2, mine, 0, got);
						HotSecondActivity.this.handler.sendMessage(msg);
					} 
					else
					{
						Message msg = HotSecondActivity.this.handler
								.obtainMessage(1, mine, 0, got);
						HotSecondActivity.this.handler.sendMessage(msg);

					}
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, mine, 0));// 失败也结束加载
				} catch (IOException e)
				{
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, mine, 0));
				} catch (Throwable e)
				{
					// Catching Throwable also covers parsing and runtime errors, so a failed
					// current load still clears loading and removes the loading footer.
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2, mine, 0));
				}
			}
		};
		thread.start();
	}
	
	//大图显示
	private void showBigNews(int articleType, String bigTitle, Article article)
	{
		//判断文件类型
			switch (articleType)
			{
			// articleType 1 to 4 picks which media list supplies the thumbnail of its first item;
			// any other value leaves bigImgPath as it was.
			case 1: //视频
					Video video = article.getVideos().get(0);
					 bigImgPath = video.getVedio_thumb_img();
					break;
			case 2: //音频
					Audio audio = article.getAudios().get(0);
					bigImgPath = audio.getAudio_thumb_img();
					break;
			case 3: //图片
					Photo photo = article.getPhotos().get(0);
					bigImgPath = photo.getImg_url();
					break;
			case 4: //文字稿件
					Draft draft = article.getDrafts().get(0);
					bigImgPath = draft.getDraft_thumb();
					break;
			}
			Log.i("HotSecondActivity","---稿件类型---图片地址---标题---"+articleType+bigImgPath+bigTitle);			
			// A non-empty path is downloaded within this call; if the URL or stream fails,
			// drawable stays null and the image view is cleared. An empty path shows the default
			// drawable.
			if(!bigImgPath.equals(""))
			{
				Drawable drawable = null;
				try
				{
					drawable = Drawable.createFromStream(new URL(bigImgPath)
							.openStream(), null);
				} 
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
				hot_first_bigImg.setImageDrawable(drawable);

			}
			else
			{
				hot_first_bigImg.setImageResource(R.drawable.gaojian146_default);
			}
			//加载标题
			if(!bigTitle.equals(""))
			{
				// An empty title leaves the previous text in place.
				hot_first_bigTitle.setText(bigTitle);
			}

		}
	
	/**
	 * Opens the detail screen for a row only once a load has produced rows. Before paging ends, a
	 * click on lastItem, the last visible position, opens nothing; after end every row opens.
	 */
	private void itemClick(int position,int x)
	{
		if(list1.size()>0||list1.size() != 0)
		{
			// Positions at or past list1.size() belong to the footers and are ignored.
			if(position < list1.size())
			{
				Article article = list1.get(position);
				if (altsize != 0)
				{
					if (end)
					{
						Intent intent = new Intent(this, DetailActivity_Show.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.lonnov.ser", article);
						bundle.putString("file_type", article.getFile_type());
						intent.putExtras(bundle);
						startActivity(intent);
					} 
					else
					{
						if (position != lastItem)
						{
							Intent intent = new Intent(this, DetailActivity_Show.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("com.lonnov.ser",article);
							bundle.putString("file_type", article.getFile_type());
							intent.putExtras(bundle);
							startActivity(intent);
						}

					}
				}
			}

		}
	}  
	/**
	 * Opens the image viewer for a photo article, passing the article plus mode 1 and position 0
	 * as extras.
	 */
	private void itemClick(int position,int x,Article article)
	{
		Intent intent = new Intent();
		intent.setClass(HotSecondActivity.this, ImageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.lonnov.ser", article);
		Log.i("HotSecondActivity","---article--gaojian145--photo--"+article);
		intent.putExtras(bundle);
		intent.putExtra("mode", 1);
		intent.putExtra("position", 0);
		startActivity(intent);			
	}

	/**
	 * Adapter position of the last visible item, footers included, updated by onScroll.
	 */
	private int lastItem;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (altsize != 0)
		{ 
			// Paging fires when the last visible position equals the adapter count, that is the
			// footer is showing, or is one past it. Example: with 10 rows the footer is at
			// position 10, so lastItem 10 equals getCount() 10 and page 2 is requested once
			// scrolling stops.
			if (lastItem - 1 == adapter1.getCount() || (lastItem == adapter1.getCount()))
			{ 
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading)
				{
					// Advances to the next page only when scrolling stops and no page is still
					// loading, so a fling past the footer asks for one page, not many.
					pageNo = pageNo + 1;
					getData();
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Reports every key as unhandled without calling super, so this activity's default key
		// handling is skipped.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		lastItem = firstVisibleItem + visibleItemCount - 1; // 获取当前ListView的最后一条数据

	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id)
	{
		itemClick(position,1);

	}
	/**
	 * Created on the UI thread, so handleMessage runs there; this is where a load's rows reach
	 * list1 and the adapter.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 means more pages may follow and message 2 means paging is finished. Both
			// refresh the adapter from list1 on the UI thread. A message after onDestroy nulled the
			// fields, or from a load a refresh replaced, is dropped. Message 2 without a list is a
			// failed load: paging ends and the page it had advanced to is given back.
			if (list1 == null || msg.arg1 != load)
			{
				return;
			}
			// Clearing loading here lets the next scroll to the footer request another page.
			loading = false;
			if (msg.obj != null)
			{
				list1 = (List<Article>) msg.obj;
				// altsize follows the rows now held; a failed load keeps the previous count.
				altsize = list1.size();
			}
			else
			{
				pageNo = pageNo - 1;
			}
			switch (msg.what)
			{
			case 1:
				// The adapter keeps its own count, so both the list and the count are set before
				// notifyDataSetChanged; without setCount the new rows would not be shown.
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				adapter1.notifyDataSetChanged();
				break;
			case 2:
				end = true;
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				// Paging is over, so the loading footer goes; with no rows at all the empty footer
				// takes its place.
				listView.removeFooterView(loadView);
				if (altsize == 0)
				{
					listView.addFooterView(nullLayout);
				}
				adapter1.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};
        /**
         * Restarts from page 1 with an empty list and a new adapter. If paging had ended, the
         * loading footer was removed, so it is put back and end cleared; the empty footer is
         * removed either way. getData then bumps load, so replies to any earlier load are dropped.
         */
        private void refresh() {
        	Log.i("HotSecondActivity","----refresh----");
            pageNo = 1;
            list1 = new ArrayList<Article>();
            adapter1 = new ListAdapter(list1, HotSecondActivity.this);
            listView.removeFooterView(nullLayout);
            if (end) {
                listView.addFooterView(loadView);
                end = false;
            }
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            getData();
        }	
        
        /**
         * Asks whether to log in; on confirm it stores the rows in UGCApplication, sets the
         * refresh flag so onResume reloads on return, and opens the login screen with the row
         * position as favoriteId, flag and islogin true. The dialog uses getParent(), the activity
         * that hosts this one.
         */
        private void startLogin(final int postion,final List<Article> articles,final int flag) {
            new AlertDialog.Builder(getParent())
                    .setMessage("是否现在登录?")
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(HotSecondActivity.this,
                                            LoginActivity.class);
                                    Log.i(tag, "745 startLogin  postion:"+postion);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("favoriteId", postion);
                                    bundle.putInt("flag", flag);
                                    bundle.putBoolean("islogin", true);
                                    //添加到应用程序全局变量
                                    UGCApplication.setArticles(articles);
                                    UGCApplication.setIsrefresh(1);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).show();
        }
	
	
	BroadcastReceiver KillAllActivity = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};
	
	/**
	 * Reloads from page 1 through refresh when the RefreshAllNew broadcast arrives.
	 */
	BroadcastReceiver RefreshAllNew = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			refresh();
		}
	};
	
	

	/**
	 * Renders rows from its own articles reference and count, which handler sets together; getView
	 * inflates a new row for every position rather than reusing convertView.
	 */
	public class ListAdapter extends BaseAdapter
	{
		/**
		 * Action code sent to PULLDocService.userActionApi by the favorite button.
		 */
		protected static final int ACTION_SHOUCANG = 1;
		protected static final int ACTION_CAIYONG = 2;
		private Context context;
		private LayoutInflater mInflater;
		private List<Article> articles;
		private AsyncImageLoader3 asyncImageLoader;
		/**
		 * Row count reported to the ListView, kept apart from articles.size(); getView indexes
		 * articles by position, so count must not exceed the list's size.
		 */
		private int count;

		public ListAdapter(List<Article> articles, Context context)
		{
			super();
			this.context = context;
			this.articles = articles;
			this.mInflater = LayoutInflater.from(context);
			this.asyncImageLoader = new AsyncImageLoader3();
			count = articles.size();
		}

		public void setArticles(List<Article> articles)
		{
			this.articles = articles;
		}

		@Override
		public int getCount()
		{
			return count;
		}

		public void setCount(int count)
		{
			this.count = count;
		}

		@Override
		public Article getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Log.i("HotSecondActivity","301 getView postion:"+position);
			final ViewHolder holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.shenhe_list_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.gaojian145_adapter_layout);
			holder.layoutlist = (LinearLayout) convertView.findViewById(R.id.lllist);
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
			holder.shenhe_tuxiang.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Log.i("HotSecondActivity","position:"+position);
					// Tapping the thumbnail acts by file type: "4" goes through itemClick, "3"
					// opens the image viewer, "1" and "2" hand the first video or audio link to an
					// outside player with ACTION_VIEW. A link of "-1" shows a dialog instead, and
					// an empty media list shows a toast.
					Article article = articles.get(position);
					//判断文件类型
					Log.i("HotSecondActivity","article-----cao点击图像----------="+article);
					if(article.getFile_type().equals("4"))
					{//文字稿件
						itemClick(position, 0);
					}
					else if(article.getFile_type().equals("3"))
					{
						//图片稿件
						itemClick(position, 0, article);
					}
					else if(article.getFile_type().equals("1"))
					{
						//视频稿件
						if(articles.get(position).getVideos().size()>0)
						{ 
							String path=articles.get(position).getVideos().get(0).getVedio_link();
							Log.i("HotSecondActivity","path"+path);
							if(path.equals("-1"))
							{
								new AlertDialog.Builder(getParent())
								.setMessage("此文件转码未完成")
								.setPositiveButton("确定", null)
								.setNegativeButton("取消", null)
								.show();
							}
							else
							{ 
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								Uri mUri=Uri.parse(path); 
								intent.setDataAndType(mUri, "video/*");
								startActivity(intent);
							}
						}
						else
						{
							final Toast toast=Toast.makeText(context, "当前视频不能播放!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.show();
						}

					}
					else if(article.getFile_type().equals("2"))
					{
						//音频稿件
						//启动系统音频播放器对文件进行播放
						if(articles.get(position).getAudios().size()>0)
						{ 
							String path=articles.get(position).getAudios().get(0).getAudio_link();
							Log.i("HotSecondActivity","path"+path);
							if(path.equals("-1"))
							{
								new AlertDialog.Builder(getParent())
								.setMessage("此文件转码未完成")
								.setPositiveButton("确定", null)
								.setNegativeButton("取消", null)
								.show();
							}
							else
							{ 
								Intent intent =new Intent("android.intent.action.VIEW"); 
								Uri mUri=Uri.parse(path); 
								intent.setDataAndType(mUri, "audio/*");
								startActivity(intent);
							}
						}
						else
						{
							final Toast toast=Toast.makeText(context, "当前音频不能播放!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.show();
						}

					}
				}
			});
			holder.shenhe_tuxiang.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(holder);
			
			//设置稿件前的类型小图标
			if (articles.get(position).getFile_type().equals("1"))
			{ 
					// This chain leaves exactly one type icon visible: icon for "1", icon3 for
					// "2", icon1 for "3" and icon2 for any other type.
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon1.setVisibility(View.INVISIBLE);
					holder.icon2.setVisibility(View.INVISIBLE);
					holder.icon3.setVisibility(View.INVISIBLE);
			}
			else if(articles.get(position).getFile_type().equals("2"))
			{ 
					holder.icon1.setVisibility(View.INVISIBLE);
					holder.icon.setVisibility(View.INVISIBLE);
					holder.icon2.setVisibility(View.INVISIBLE);
					holder.icon3.setVisibility(View.VISIBLE);
			}
			else if(articles.get(position).getFile_type().equals("3"))
			{
					holder.icon1.setVisibility(View.VISIBLE);
					holder.icon.setVisibility(View.INVISIBLE);
					holder.icon2.setVisibility(View.INVISIBLE);
					holder.icon3.setVisibility(View.INVISIBLE);
			}
			else //文字
			{
					holder.icon2.setVisibility(View.VISIBLE);
					holder.icon1.setVisibility(View.INVISIBLE);
					holder.icon.setVisibility(View.INVISIBLE);
					holder.icon3.setVisibility(View.INVISIBLE);
			}

			// Is_fav "1" picks button_bg_star_s for the favorite button; any other value picks
			// button_bg_star_n.
			if (articles.get(position).getIs_fav().equals("1"))
			{
				 holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_s);
			}
			else
			{
				 holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_n);  
			}
			
			// Logged in: the favorite action is sent on a worker thread and its result shown on
			// the UI thread. Logged out: startLogin, after which onResume sends the favorite.
			holder.shoucang.setOnClickListener(new View.OnClickListener() {
            	                     @Override
                     public void onClick(View v) 
					{
                         //当前登录用户
	                                	 if(logined)
	                                	 {
	                                		 final String goods_id = articles.get(position).getGoods_id();
	                                		 final String user_id = user.getUser_id();
	                                		 // The request runs on its own thread; its answer is shown on the UI thread.
	                                		 new Thread()
	                                		 {
	                                			 public void run()
	                                			 {
	                                				 int got;
	                                				 try
	                                				 {
	                                					 got = PULLDocService.userActionApi("user_action", ACTION_SHOUCANG, goods_id, user_id);
	                                				 }
	                                				 catch (Exception e)
	                                				 {
	                                					 // Any exception becomes -2, which falls through to
	                                					 // the failure toast.
	                                					 got = -2;
	                                					 e.printStackTrace();
	                                				 }
	                                				 final int result = got;
	                                				 runOnUiThread(new Runnable()
	                                				 {
	                                					 public void run()
	                                					 {
	                                						 if (list1 == null)// 页面已关闭
	                                						 {
	                                							 return;
	                                						 }
		                                             // Result 1 reloads the list so the star is redrawn
		                                             // from fresh data, then sends
		                                             // com.lonnov.boardcast.34 when flag is 1 and
		                                             // com.lonnov.boardcast.21 otherwise; 0 and -1 get
		                                             // their own toasts.
		                                             if (result == 1) {
		                                                 refresh();
                       	                                HydenliUtils.CreateToaset("收藏成功",context);
                       	                                if(flag ==1)
                       	                                {
                       		                                sendBroadcast(new Intent("com.lonnov.boardcast.34"));
                       	                                }
                       	                                else
                       	                                {
                       		                                sendBroadcast(new Intent("com.lonnov.boardcast.21"));
                       	                                }

		                                             } 
		                                             else if(result ==0)
		                                             {
                       	                                HydenliUtils.CreateToaset("已收藏",context);
		                                             }
		                                             else if(result ==-1)
		                                             {
                       	                                HydenliUtils.CreateToaset(  "自己的稿件不能收藏",context);
		                                             }
		                                             
		                                             else 
		                                             {   
                   	                                HydenliUtils.CreateToaset("收藏失败",context);
		                                             }
	                                					 }
	                                				 });
	                                			 }
	                                		 }.start();
	                                	 
	                                	 }
						else
						{ 
							startLogin(position,articles,flag);
							
						}

				}
			});;

			String thumb = articles.get(position).getGoods_thumb();
			holder.shenhe_tuxiang.setDefaultImage(R.drawable.gaojian146_default); 
			holder.shenhe_tuxiang.setImageUrl(thumb);

			int listcount = articles.size();
			// Each non-empty media list writes the row's size or length text in turn, so a later
			// one overwrites an earlier one: drafts over photos, photos over audio, audio over
			// video.
			if (listcount > position)
			{
					Article article = articles.get(position);
					List<Video> videoList = article.getVideos();
					if (videoList != null && videoList.size() > 0)
					{
							Video video = videoList.get(0);
							holder.lv1_textview5.setText(HydenliUtils.getGaojianTime(video.getVedio_length()));
					}
					List<Audio> audioList = article.getAudios();
					if (audioList != null && audioList.size() > 0)
					{
							Audio audio = audioList.get(0);
							holder.lv1_textview5.setText(HydenliUtils.getGaojianTime(audio.getAudio_length()));
					}
					List<Photo> photoList = article.getPhotos();
					if (photoList != null && photoList.size() > 0)
					{
							Photo photo = photoList.get(0);
							holder.lv1_textview5.setText(photo.getImg_size());
					}
					List<Draft> draftList = article.getDrafts();
					if (draftList != null && draftList.size() > 0)
					{
							Draft draft = draftList.get(0);
							holder.lv1_textview5.setText(draft.getFile_size());
					}

					holder.lv1_textview1.setText(article.getGoods_name());
					holder.lv1_textview3.setText(article.getAuthor_name());
					// Shows only the first space-separated part of add_time, through getTIme.
					holder.lv1_textview2.setText(getTIme(article.getAdd_time()));
			}

			return convertView;
		}

		private String getTIme(String time)
		{
			// Keeps the text before the first space, for example "day time" gives "day"; a value
			// with no space comes back whole.
			return time.split(" ")[0];
		}

		/**
		 * Shows a drawable at once when loadDrawable returns one; the callback sets any non-null
		 * bitmap it is given and leaves the view unchanged on null.
		 */
		private void loadImage(final String url, final ImageView imageView,
				AsyncImageLoader3 asyncImageLoader)
		{
			Drawable cacheImage = asyncImageLoader.loadDrawable(url,
					new AsyncImageLoader3.ImageCallback3()
					{

						@Override
						public void imageLoaded(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								imageView.setImageBitmap(bitmap);
							}
						}
					});

			if (cacheImage != null)
			{
				imageView.setImageDrawable(cacheImage);
			}
		}

	}

	public class ViewHolder
	{
		public TextView lv1_textview1;
		public TextView lv1_textview2;
		public TextView lv1_textview3;
		public TextView lv1_textview4;
		public TextView lv1_textview5;
		public RemoteImageView shenhe_tuxiang;
		public ImageView icon;
		public ImageView icon1;
		public ImageView icon2;
		public ImageView icon3;
		public LinearLayout layout;
		public LinearLayout layoutlist;
		public LinearLayout btn_layout;
		public Button shoucang;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receivers added in onCreate, then nulls fields; list1 becoming null is
		// what handler, the favorite callbacks and the refresh callback from onResume check before
		// touching the screen.
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
		unregisterReceiver(RefreshAllNew);
		listView = null;
		hot_first_bigImg = null;
		loadView = null;
		nullLayout = null;
		adapter1 = null;
		list1 = null;
		article = null;
		headview_relative = null;
		user = null;
		
	}
}
