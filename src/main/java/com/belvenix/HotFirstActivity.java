/*
 * Shows a paged list of promoted articles fetched from a web API, with the first article of the
 * first page moved into a large header and the rest drawn by an inner adapter. getData fetches a
 * page on a worker thread into a copy of the list and posts it to a Handler, which swaps the copy
 * in on the UI thread, updates the adapter count and, on a short or failed page, ends paging and
 * changes the footer. Scrolling to the footer while idle asks for the next page, and refresh
 * restarts from page one; a load counter makes the handler ignore results from an older load.
 * Favoriting needs a logged-in user: otherwise the row position is parked in UGCApplication until
 * login, and onResume sends it then. Broadcasts can finish the screen or force a reload, and
 * onDestroy nulls list1 so late callbacks drop their results.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.vallemex.common.AsyncImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll listener, to page on reaching the footer, and its own item click
 * listener, to open an article's details.
 */
public class HotFirstActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private final static String tag = "HotFirstActivity";

	/**
	 * Size of the list from the last successful fetch, counted before the header article is
	 * removed. Zero means nothing has loaded yet, which blocks paging and row clicks and makes an
	 * ended load show the empty footer.
	 */
	private int altsize;
	private ListView listView;
	private View headView;
	private LinearLayout loadView, nullLayout;

	/**
	 * The handler replaces this reference with each fetched list, and onDestroy sets it to null,
	 * which late callbacks check to tell that the screen is gone.
	 */
	public List<Article> list1 = new ArrayList<Article>();// 先于onCreate中getData的线程建好
	private ListAdapter adapter1;

	private int articleType;
	private String bigImgPath;
	private String bigTitle;

	private RemoteImageView hot_first_bigImg;
	private TextView hot_first_bigTitle;
	
	private RelativeLayout headview_relative;
	private Article article;
	
	/**
	 * Page number sent to the API. The worker thread reads it when it builds the URL,
	 * onScrollStateChanged raises it and refresh resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Set when a fetch returns less than a full page or fails. It stops further paging until
	 * refresh clears it and puts the loading footer back.
	 */
	private boolean end = false;
	/**
	 * Row index of the last visible row, counting the header as row 0, kept current by onScroll.
	 */
	private int lastItem;

	/**
	 * User type parsed in onResume, or 1 with no user; it picks which broadcast follows a favorite
	 * and is passed on to the login screen.
	 */
	private int flag;
	private boolean logined;

	private User user;
	int count = 1;

	/**
	 * True until the header has been filled from a page. refresh sets it again, so only the first
	 * page after a start or a refresh moves its first article into the header.
	 */
	private boolean scroll = true;
	private boolean loading = false;// 有一页正在加载
	private int load;// 最近一次加载的编号，旧加载的消息被丢掉

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_first);
		Log.i(tag, "---activity_life_time------onCreate---");
		initView();
		// getData can run before createListView because its result comes back through the
		// handler's message queue on this thread, which is only read after onCreate returns.
		getData();
		createListView();
		// Both receivers stay registered until onDestroy unregisters them.
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
		registerReceiver(RefreshAllNew, new IntentFilter("RefreshAllNew"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(tag, "---onResume---user:" + user );
		// The user is read again on each resume, so a login done in another screen takes effect
		// here.
		user = (User) UGCApplication.get("user");
		if (user == null) UGCApplication.favoriteId = -1;// 登录被取消：不再待收藏
		try {
			Log.i(tag, " 110收藏的ID：" + UGCApplication.favoriteId);
			// A favoriteId of zero or more is a favorite left pending by startLogin before the
			// user logged in. It is sent now that the user has logged in, then reset to -1 so it
			// runs only once.
			if (UGCApplication.favoriteId >= 0 && !"".equals(UGCApplication.favoriteId)) {
				final String goods_id = list1.get(UGCApplication.favoriteId).getGoods_id();
				final String user_id = user.getUser_id();
				// The request runs on its own thread. The list reloads once it is answered, so the
				// star shows the stored favorite.
				PULLDocService.favoriteInBackground(goods_id, user_id, handler, new Runnable() {
					public void run() {
						if (list1 != null)// 页面已关闭则不刷新
							refresh();
					}
				});
				UGCApplication.favoriteId = -1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Without a user, flag falls back to 1; with one, flag keeps its old value when the user
		// type is empty.
		if (user == null) {
			flag = 1;
			logined = false;
		} else {
			logined = true;
			String userType = user.getUser_type();
			if (user != null && !userType.equals("")) {
				flag = Integer.valueOf(userType);
			}
		}
		// startLogin sets this flag, so coming back from the login screen reloads page one; it is
		// cleared so later resumes do not reload again.
		if (UGCApplication.getIsrefresh() == 1) {
			refresh();// 重新加载首页
			UGCApplication.setIsrefresh(0);
		}
	}

	/** 初始化布局 */
	private void initView() {
		listView = (ListView) this.findViewById(R.id.hot_first_listview);
		headView = this.getLayoutInflater().inflate(
				R.layout.hot_headview, null);
		hot_first_bigImg = (RemoteImageView) headView
				.findViewById(R.id.headview_tuxiang);
		hot_first_bigTitle = (TextView) headView
				.findViewById(R.id.headview_biaoti);
		headview_relative = (RelativeLayout) headView.findViewById(R.id.headview_relative);
		// The header has its own click listener for the header article; list rows go through
		// onItemClick.
		headview_relative.setOnClickListener(headViewOnClickListener);

		// The empty-state and loading footers are built once here, then swapped in and out by
		// createListView, refresh and the handler.
		nullLayout = HydenliUtils.getNullLayout(this);
		loadView = HydenliUtils.getLoadingLayout(this);
		listView.setOnItemClickListener(this);
	}

	/** 创建listview */
	private void createListView() {
		if (list1 == null) {
			list1 = new ArrayList<Article>();
		}
		adapter1 = new ListAdapter(list1, this);
		// The header is added before setAdapter, since older Android versions refuse addHeaderView
		// once an adapter is set.
		listView.addHeaderView(headView);
		// Removing both footers before adding the loading one keeps a single footer at the bottom.
		listView.removeFooterView(nullLayout);
		listView.removeFooterView(loadView);
		listView.addFooterView(loadView);// 设置列表底部视图
		listView.setAdapter(adapter1);// 使listview绑定到适配器
		listView.setOnScrollListener(this);
		adapter1.notifyDataSetChanged();
	}

	/** 加载数据xml */
	private void getData() {
		// While loading is true, onScrollStateChanged asks for no other page; the handler clears
		// it when this load's message arrives.
		loading = true;
		// The number travels in arg1 of every message this load sends, and the handler compares it
		// with load.
		final int mine = ++load;
		final List<Article> rows = new ArrayList<Article>(list1);// 子线程只填这份副本
		Thread thread = new Thread() {
			public void run() {
				String user_id;
				// A guest is sent as user id 0.
				if (user != null)
					user_id = user.getUser_id();
				else
					user_id = "0";
				String path = "http://api.example/client/c.php?action=get_promot_goods&page_no="
						+ pageNo + "&page_size=5&user_id=" + user_id;
				Log.i(tag, "path" + "=" + path);
				try {
					int prisize = rows.size();
					// The parser fills a copy of the list made on the UI thread. The handler puts
					// it in place of list1 there, so only the UI thread changes list1 and the views.
					List<Article> got = XMLReader.getEditorList(rows, path);
					int size = got.size();
					Log.e(tag, "查看读取的信息----->" + prisize + "/" + size);
					// A full page is five items (page_size=5), so the list must grow by at least
					// five for more pages to exist. For example, 10 items before and 15 after
					// keeps paging open, while 10 before and 13 after marks the end. size is the
					// whole list size after the fetch, not the number of items added.
					if (prisize != size && ((size - prisize) >= 5)) {
						Message msg = handler.obtainMessage(TAGS_PAGE_INFO, mine, 0, got);
						handler.sendMessage(msg);
					} else {
						Log.e(tag, "读取完毕");
						Message msg = handler.obtainMessage(TAGS_PAGE_NULL, mine, 0, got);
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(TAGS_PAGE_NULL, mine, 0));// 失败也结束加载
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(TAGS_PAGE_NULL, mine, 0));
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(TAGS_PAGE_NULL, mine, 0));
				}
			}
		};
		thread.start();
	}

	/** 头部显示发布大图和标题赋值方法 */
	private void showBigNews(int articleType, String bigTitle, Article article) {
		// Cleared so the handler does not move and remove the first row of later pages, which is
		// an article already shown in the list.
		scroll = false;
		// Types 1 to 4 take the thumbnail of the first attached media item. Any other type, or an
		// empty media list, keeps the previous bigImgPath.
		switch (articleType) {
		case 1:
			if (!article.getVideos().isEmpty())
				bigImgPath = article.getVideos().get(0).getVedio_thumb_img();
			break;
		case 2:
			if (!article.getAudios().isEmpty())
				bigImgPath = article.getAudios().get(0).getAudio_thumb_img();
			break;
		case 3:
			if (!article.getPhotos().isEmpty())
				bigImgPath = article.getPhotos().get(0).getImg_url();
			break;
		case 4:
			if (!article.getDrafts().isEmpty())
				bigImgPath = article.getDrafts().get(0).getDraft_thumb();
			break;
		}
		Log.i(tag, "---稿件类型---图片地址---标题---" + articleType + bigImgPath
				+ bigTitle);
		// The default image shows until the remote image at bigImgPath loads.
		hot_first_bigImg.setDefaultImage(R.drawable.gaojian146_default);
		hot_first_bigImg.setImageUrl(bigImgPath);
		// An empty title leaves the previous title text in place.
		if (!bigTitle.equals("")) {
			hot_first_bigTitle.setText(bigTitle);
		}
	}

	/** listview的itemclick，打开稿件详情 */
	private void itemClick(int position, int x) {
		// Nothing opens on an empty list or for a position past the last article, such as the
		// loading footer row.
		if (list1.size() <= 0 && list1.size() == 0)
			return;
		if (position >= list1.size())
			return;
		Article article = list1.get(position);
		// With altsize zero nothing has loaded and the click is ignored. Once paging has ended any
		// row opens; before that, a position equal to lastItem is skipped.
		if (altsize != 0) {
			if (end) {
				Intent intent = new Intent(HotFirstActivity.this,
						DetailActivity_Show.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.lonnov.ser", article);
				bundle.putString("file_type", article.getFile_type());
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (position != lastItem) {
				Intent intent = new Intent(HotFirstActivity.this,
						DetailActivity_Show.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.lonnov.ser", article);
				bundle.putString("file_type", article.getFile_type());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * 图片稿件点击，打开图片浏览
	 */
	private void itemClick(int position, int i, Article article) {
		Intent intent = new Intent();
		intent.setClass(HotFirstActivity.this, ImageViewActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("com.lonnov.ser", article);
		Log.i(tag, "---article--gaojian145--photo--" + article);
		intent.putExtras(bundle);
		// The viewer gets the whole article with mode 1 and start position 0, not the row
		// position.
		intent.putExtra("mode", 1);
		intent.putExtra("position", 0);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging waits until at least one page has loaded.
		if (!(altsize == 0)) {
			// With one header and one footer row, lastItem reaches count or count+1 when the
			// loading footer is on screen. For example, with 10 articles the rows are 0 to 11, and
			// lastItem 11 gives 11 - 1 == 10. The next page is requested only once scrolling has
			// stopped, and not while a page is still loading or after the last page.
			if (lastItem - 1 == adapter1.getCount()
					|| lastItem == adapter1.getCount()) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && !end) {// 当前滚动的状态为停止状态
					// pageNo moves on before getData, whose thread reads it into the URL.
					pageNo++;
					getData();
				}
			}
		}
	}

	/** 滑动监听 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible row 3 with 5 rows on screen gives lastItem 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count the header as row 0, so subtracting 1 gives the index into
		// list1.
		itemClick(position - 1, 1);
	}

	/**
	 * Draws rows from its own list reference and count, both pushed in by the handler through
	 * setArticles and setCount; notifyDataSetChanged must follow them for the list to redraw.
	 */
	public class ListAdapter extends BaseAdapter {

		private List<Article> articles;
		private LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader;
		private Context context;
		/**
		 * Row count reported to the ListView. It is taken from the list size at construction and
		 * then changes only through setCount, so rows added to the list stay hidden until setCount
		 * is called.
		 */
		private int count;
		/**
		 * Action code sent with the favorite request to userActionApi.
		 */
		protected static final int ACTION_SHOUCANG = 1;
		protected static final int ACTION_CAIYONG = 2;

		public ListAdapter(List<Article> articles, Context context) {
			this.context = context;
			this.articles = articles;
			mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			count = articles.size();
		}

		public void setArticles(List<Article> articles) {
			this.articles = articles;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		/**
		 * Callers that need an article read the list directly, as getView and the click handlers
		 * do.
		 */
		public Article getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view and holder are built on each call and convertView is not reused, so
			// each row's listeners are bound to its own position.
			final ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(R.layout.shenhe_list_item, null);
			holder.layout = (LinearLayout) view
					.findViewById(R.id.gaojian145_adapter_layout);
			holder.layoutlist = (LinearLayout) view.findViewById(R.id.lllist);
			holder.shenhe_tuxiang = (RemoteImageView) view
					.findViewById(R.id.shenhe_tuxiang);
			holder.icon = (ImageView) view
					.findViewById(R.id.shenghe_tuxiang_front);
			holder.icon1 = (ImageView) view
					.findViewById(R.id.shenghe_tuxiang_front1);
			holder.icon2 = (ImageView) view
					.findViewById(R.id.shenghe_tuxiang_front2);
			holder.icon3 = (ImageView) view
					.findViewById(R.id.shenghe_tuxiang_front3);
			holder.lv1_textview1 = (TextView) view
					.findViewById(R.id.shenhe_biaoti);
			holder.lv1_textview2 = (TextView) view
					.findViewById(R.id.shenhe_leixing);
			holder.lv1_textview3 = (TextView) view
					.findViewById(R.id.shenhe_zuozhe);
			holder.lv1_textview5 = (TextView) view
					.findViewById(R.id.shenhe_shijian);
			holder.btn_layout = (LinearLayout) view
					.findViewById(R.id.Linearlayout1);
			holder.shoucang = (Button) view
					.findViewById(R.id.shenghe_button_right);
			holder.shoucang.setVisibility(View.VISIBLE);

			view.setTag(holder);
			// The file type picks one of four overlay icons: type 1 shows icon, 2 shows icon3, 3
			// shows icon1, and any other type shows icon2; the other three are hidden.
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
			// is_fav of 1 shows the filled star background.
			if (articles.get(position).getIs_fav().equals("1")) {
				holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_s);
			} else {
				holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_n);
			}
			holder.shoucang.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.i(tag, "438 >>>>>>>>> position:" + position);
					// logined reflects the user read in the last onResume.
					if (logined) {
						final String goods_id = articles.get(position).getGoods_id();
						final String user_id = user.getUser_id();
						// The request runs on its own thread. Its answer is shown on the UI thread.
						new Thread() {
							public void run() {
								int got;
								try {
									// userActionApi returns a status code; an exception becomes
									// -2, which falls through to the failure message below.
									got = PULLDocService.userActionApi("user_action", ACTION_SHOUCANG, goods_id, user_id);
								} catch (Exception e) {
									got = -2;
									e.printStackTrace();
								}
								final int result = got;
								runOnUiThread(new Runnable() {
									public void run() {
										if (list1 == null)// 页面已关闭
											return;
										// 1 means the favorite was stored: the list reloads so the
										// star updates, and one of two broadcasts is sent, the
										// first when flag is 1.
										if (result == 1) {
											HydenliUtils.CreateToaset("收藏成功", context);
											refresh();
											if (flag == 1) {
												sendBroadcast(new Intent(
														"com.lonnov.boardcast.34"));
											} else
												sendBroadcast(new Intent(
														"com.lonnov.boardcast.21"));
										} else if (result == 0) {
											// 0 means already a favorite, -1 means the article is
											// the user's own, and anything else, including -2, is
											// shown as a failure.
											HydenliUtils.CreateToaset("已收藏", context);
										} else if (result == -1)
											HydenliUtils.CreateToaset("自己的稿件不能收藏", context);
										else
											HydenliUtils.CreateToaset("收藏失败", context);
									}
								});
							}
						}.start();
					} else {
						Log.i(tag, "469>>>>>>>>>>>>. startLogin");
						// Without a login the position goes to startLogin, which asks before
						// opening the login screen; onResume sends the favorite after login.
						startLogin(position, articles, flag);
						Toast.makeText(context, "登录之后才能收藏!",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 点击图像进入详情
			holder.shenhe_tuxiang.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.i(tag, "position:" + position);
					Article article = articles.get(position);
					Log.i(tag, "article-----cao点击图像----------="
							+ article);
					// Type 4 opens details, 3 opens the image viewer, and 1 and 2 hand the first
					// media link to an outside player; other types do nothing.
					if (article.getFile_type().equals("4")) {
						itemClick(position, 0);
					} else if (article.getFile_type().equals("3")) {
						itemClick(position, 0, article);
					} else if (article.getFile_type().equals("1")) {
						if (articles.get(position).getVideos().size() > 0) {
							String path = articles.get(position).getVideos()
									.get(0).getVedio_link();
							Log.i(tag, "path" + path);
							// A link of -1 marks media whose transcoding has not finished, so a
							// dialog shows instead of a player. The dialog uses the parent
							// activity as context, which is non-null only when this activity is
							// embedded in another.
							if (path.equals("-1")) {
								new AlertDialog.Builder(HotFirstActivity.this
										.getParent())
										.setMessage("此文件转码未完成")
										.setPositiveButton("确定", null)
										.setNegativeButton("取消", null).show();
							} else {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri mUri = Uri.parse(path);
								intent.setDataAndType(mUri, "video/*");
								startActivity(intent);
							}
						} else {
							Toast toast = Toast.makeText(context,
									"当前视频不能播放!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER, 0, 0);
							toast.show();

						}
					} else if (article.getFile_type().equals("2")) {
						if (articles.get(position).getAudios().size() > 0) {
							String path = articles.get(position).getAudios()
									.get(0).getAudio_link();
							Log.i(tag, "path" + path);
							if (path.equals("-1")) {
								new AlertDialog.Builder(HotFirstActivity.this
										.getParent())
										.setMessage("此文件转码未完成")
										.setPositiveButton("确定", null)
										.setNegativeButton("取消", null).show();
							} else {
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								Uri mUri = Uri.parse(path);
								intent.setDataAndType(mUri, "audio/*");
								startActivity(intent);
							}
						} else {
							Toast toast = Toast.makeText(context,
									"当前音频不能播放!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			});

			holder.shenhe_tuxiang.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String thumb = articles.get(position).getGoods_thumb();

			holder.shenhe_tuxiang.setDefaultImage(R.drawable.gaojian146_default);
			holder.shenhe_tuxiang.setImageUrl(thumb);

			// The subtitle is set from each non-empty media list in turn, video, audio, photo,
			// then draft, so the last one present wins: a formatted length for video and audio, a
			// size for photos and drafts.
			int listcount = articles.size();
			if (listcount > position) {
				Article article = articles.get(position);
				List<Video> videoList = article.getVideos();
				if (videoList != null && videoList.size() > 0) {
					Video video = videoList.get(0);
					holder.lv1_textview5.setText(HydenliUtils
							.getGaojianTime(video.getVedio_length()));
				}

				List<Audio> audioList = article.getAudios();
				if (audioList != null && audioList.size() > 0) {
					Audio audio = audioList.get(0);
					holder.lv1_textview5.setText(HydenliUtils
							.getGaojianTime(audio.getAudio_length()));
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
				// Only the part of add_time before the first space is shown.
				holder.lv1_textview2.setText(getTIme(article.getAdd_time()));
			}

			return view;
		}

		private String getTIme(String time) {
			// Splitting a string with no space returns it whole, and an empty string gives an
			// empty result.
			time = time.split(" ")[0];
			return time;
		}

		/** 异步加载图片 */
		private void loadImage(String url, final ImageView imageView,
				AsyncImageLoader asyncImageLoader) {
			// 设置了多线程异步加载图片
			Drawable cacheImage = asyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
			// A drawable returned at once is set right away; one loaded later arrives through the
			// callback above, which ignores null.
			if (cacheImage != null) {
				imageView.setImageDrawable(cacheImage);
			}
		}
	}

	/**
	 * Holds the views of one row; getView builds a new one for each row and stores it as the row's
	 * tag.
	 */
	public class ViewHolder {
		public LinearLayout layout;
		public LinearLayout layoutlist;

		public RemoteImageView shenhe_tuxiang; // 列表项中图片的id
		public ImageView icon;// 文件类型图标
		public ImageView icon1;// 文件类型图标
		public ImageView icon2;
		public ImageView icon3;

		public TextView lv1_textview1;// 标题
		public TextView lv1_textview2;// 添加时间
		public TextView lv1_textview3;// 作者
		public TextView lv1_textview4;
		/**
		 * Subtitle text: a media length or a file size, set in getView.
		 */
		public TextView lv1_textview5;

		public LinearLayout btn_layout;
		public Button shoucang;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default Activity key handling, such as
		// finishing on Back, and reports the key as unhandled.
		return false;

	}

	private void refresh() {
		pageNo = 1;
		list1.clear();
		list1 = new ArrayList<Article>();
		adapter1 = new ListAdapter(list1, this);
		listView.removeFooterView(nullLayout);
		// When paging had ended the loading footer was removed, so it is put back and paging
		// reopened.
		if (end) {
			listView.addFooterView(loadView);
			end = false;
		}
		// Reset so the first article of the new first page goes to the header again.
		scroll = true;
		listView.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		// getData takes a new load number, so a page still loading from before is ignored when it
		// arrives.
		getData();
	}

	/**
	 * 头部大图 点击进入详情
	 */
	View.OnClickListener headViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// article is the header article set by the handler, so clicks before a full first page
			// loads do nothing.
			if(article != null){
				Intent intent = new Intent(HotFirstActivity.this, DetailActivity_Show.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.lonnov.ser", article);
				bundle.putString("file_type", article.getFile_type());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
	};

	/**
	 * Asks whether to log in. On confirm it records the row position in UGCApplication.favoriteId
	 * for onResume to favorite after login, hands the list over, sets the refresh flag and starts
	 * LoginActivity with the position and flag as extras; cancel changes nothing.
	 */
	private void startLogin(final int postion, final List<Article> articles, final int flag) {
		new AlertDialog.Builder(getParent()).setMessage("是否现在登录?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i(tag, "723   favoriteId = " + postion );
						Intent intent = new Intent(HotFirstActivity.this,
								LoginActivity.class);
						Log.i(tag, "745 startLogin  postion:" + postion);
						UGCApplication.favoriteId = postion;
						Bundle bundle = new Bundle();
						bundle.putInt("favoriteId", postion);
						bundle.putInt("flag", flag);
						UGCApplication.setArticles(articles);
						UGCApplication.setIsrefresh(1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(tag, "---activity_life_time------onPause---");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(tag, "---activity_life_time------onStop---");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(tag, "---activity_life_time------onStop---");
		// Pairs with the registration in onCreate.
		unregisterReceiver(KillAllActivity);
		unregisterReceiver(RefreshAllNew);

		listView = null;
		headView = null;
		hot_first_bigImg = null;
		loadView = null;
		nullLayout = null;
		adapter1 = null;
		// A null list1 is what the handler and both favorite callbacks check to drop work that
		// finishes after the screen is gone.
		list1 = null;
		article = null;
		headview_relative = null;
		user = null;
	}

	/**
	 * Finishes this screen when a KillAllActivity broadcast arrives.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * Reloads page one when a RefreshAllNew broadcast arrives.
	 */
	BroadcastReceiver RefreshAllNew = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * Created with the activity on the UI thread, so getData's messages are handled on that
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dropped after onDestroy nulled the fields, or when a newer load (a refresh) replaced
			// this one. A message without a list is a failed load, which ends paging.
			if (list1 == null || msg.arg1 != load)
				return;
			loading = false;
			if (msg.obj != null) {
				// The fetched copy becomes list1, and altsize keeps its full size from before any
				// header row is taken off.
				list1 = (List<Article>) msg.obj;
				altsize = list1.size();
			}
			switch (msg.what) {
			case TAGS_PAGE_INFO:
				if (list1.size() > 0) {
					// The first row's file type must be numeric, since Integer.valueOf parses it
					// here.
					articleType = Integer.valueOf(list1.get(0).getFile_type());
					bigTitle = list1.get(0).getGoods_name();
					if (scroll) {
						article = list1.get(0);
						showBigNews(articleType, bigTitle, article);
						// Taken off the list so the header article does not show twice. For
						// example, a first page of 5 leaves altsize 5 and 4 rows.
						list1.remove(0);
					}
				}
				// Only a full page makes the header visible.
				headview_relative.setVisibility(View.VISIBLE);
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				adapter1.notifyDataSetChanged();
				break;

			case TAGS_PAGE_NULL:
				// A short or failed page ends paging: the loading footer goes, and if nothing was
				// ever loaded the empty footer takes its place. A short page still delivers its
				// rows through msg.obj, without filling the header.
				end = true;
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				listView.removeFooterView(loadView);
				if (altsize == 0)
					listView.addFooterView(nullLayout);
				adapter1.notifyDataSetChanged();
				break;
			}
		};
	};
	/**
	 * Message codes for the handler: a full page that may have more after it, and a page that ends
	 * paging.
	 */
	private static final int TAGS_PAGE_INFO = 1;
	private static final int TAGS_PAGE_NULL = 2;
	
}
