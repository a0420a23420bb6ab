/*
 * Shows a paged list of articles from the server, either for one shop (when the extras have mode
 * 0) or for a search keyword, and lets the user open, play, collect or adopt them. onCreate reads
 * the stored user and the intent extras, fills the header, builds the list with a loading footer,
 * then calls getData. getData appends one page to list1 on a background thread and posts message 1
 * (more pages may follow) or 2 (no more) to handler, which passes list1 and its size to
 * ListAdapter and clears loading. onScrollStateChanged asks for the next page once the list rests
 * at its end and no load is running. A "KillAllActivity" broadcast finishes the activity.
 */
package com.belvenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.AsyncImageLoader;
import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Draft;
import com.belvenix.model.Journalister;
import com.belvenix.model.Photo;
import com.belvenix.model.User;
import com.belvenix.model.Video;
import com.belvenix.xml.PULLDocService;
import com.belvenix.xml.XMLReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GaoJianJiZheSearchActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Bundle key under which one Article is passed as a Serializable to EditorShenheActivity and
	 * DetailActivity_Show.
	 */
	private static final String SER_KEY = "com.lonnov.ser";
	private static final String tag = "GaoJianJiZheSearchActivity";
	ListView listView1;
	/**
	 * 0 makes getData query by shop_id; 1 makes it query by keyword. Set in onCreate before the
	 * first getData.
	 */
	private int mark = 0;
	private LinearLayout loadView;
	/**
	 * Copied from the user type in onCreate, so the default here is always overwritten. 1 shows
	 * only the collect button; 2 also shows the review and adopt buttons.
	 */
	public int flag = 2;
	/**
	 * Page number, starting at 1, sent with each request; onScrollStateChanged increments it just
	 * before calling getData.
	 */
	private int pageNo = 1;
	private String user_id = "";// 用户id
	private String keyword = "";
	private User user;
	/**
	 * Set by message 2 once no more pages are expected; itemClick then opens any row, including
	 * the last visible one.
	 */
	private boolean end = false;
	// true from the start of a page load until its message is handled
	private boolean loading = false;
	/**
	 * Index of the last visible list child as reported by onScroll; it can be the footer's index.
	 */
	private int lastItem;
	/**
	 * Size of list1 after the last load. While it is 0, paging and item clicks do nothing, and a
	 * message 2 shows the empty layout.
	 */
	private int altsize;// 文章总数
	private LinearLayout nullLayout;
	Bundle b;
	public List<Article> list1;
	TextView textview, textview1, textview2;
	String shopName, userName, shopIntro, shopLogo;
	ImageView imageview;
	Button button;
	private ListAdapter adapter1;
	/**
	 * Registered at the end of onCreate for the action "KillAllActivity".
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GaoJianJiZheSearchActivity.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jizhe_gaojian_main);

		// A User must be stored under "user"; its id and type are read directly.
		user = (User) UGCApplication.get("user");

		user_id = user.getUser_id();
		String user_type = user.getUser_type();
		// An empty user type gives flag 1; otherwise the type is parsed, e.g. "2" gives flag 2. A
		// non-numeric type would throw NumberFormatException here.
		if(!user_type.equals("")){
			flag = Integer.valueOf(user_type);
		}else {
			flag = 1;
		}
		/**
		 * 
		 * 
		 * 
		 * 
		 * 设置顶部的数据
		 * 
		 * 
		 * 
		 * 
		 */
		textview = (TextView) findViewById(R.id.jn_textview1);
		textview1 = (TextView) findViewById(R.id.jn_textview2);
		textview2 = (TextView) findViewById(R.id.jn_textview3);
		imageview = (ImageView) findViewById(R.id.jizhe_gaojian_touxiang1);

		Intent intent = getIntent();
		b = intent.getExtras();
		if (b != null) {
			// Bundle.getInt returns 0 for a missing key, so extras without "mode" also take this
			// shop branch.
			if (b.getInt("mode") == 0) {
				Log.v("searcheKey", "searcheKey22");
				shopName = b.getString("shop_name");
				userName = b.getString("user_name");
				shopIntro = b.getString("shop_intro");
				shopLogo = b.getString("shop_logo");
				shop_id = b.get("shop_id");
				textview.setText(shopName);
				textview1.setText(userName);
				textview2.setText(shopIntro);

				Log.i(tag, "shop_logo" + shopName);
			} else {
				Log.v("searcheKey", "searcheKey");
				// A non-empty searchKey hides the search title bar and switches getData to keyword
				// mode; an empty one keeps mark at 0.
				if (!b.getString("searchKey").equals("")) {
					LinearLayout search_title = (LinearLayout) findViewById(R.id.search_title);
					search_title.setVisibility(View.GONE);
					mark = 1;
					keyword = getIntent().getExtras().getString("searchKey");
				} else {
					mark = 0;
				}
			}
		}
		Log.i(tag, "MARK=" + mark);

		// The default image shows first; the loader replaces it through callback once shopLogo
		// loads. In search mode shopLogo stays null.
		imageview.setImageResource(R.drawable.jizhe);
		asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.loadDrawable(shopLogo, callback, imageview);

		/**
		 * 
		 * 
		 * 
		 * 处理listview
		 * 
		 * 
		 */
		if (list1 == null) {
			// Created once here; getData later replaces list1 with the list XMLReader returns.
			list1 = new ArrayList<Article>();
		}

		listView1 = (ListView) findViewById(R.id.listview1);
		
		// The footer is added before setAdapter, which older Android releases need for
		// addFooterView to work.
		loadView = HydenliUtils.getLoadingLayout(this);

		adapter1 = new ListAdapter(list1, GaoJianJiZheSearchActivity.this,
				flag, null);

		listView1.addFooterView(loadView);
		listView1.setAdapter(adapter1);

		listView1.setOnItemClickListener(this);
		listView1.setOnScrollListener(this);

		// Requests page 1. Later pages come only from onScrollStateChanged.
		getData();
		
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));// 接收关闭action
	}

	private Object shop_id;

	// 从服务器获取数据
	private void getData() {
		// Set on the UI thread before the worker starts, so a scroll event arriving during the
		// request cannot start a second load. Only handler clears it.
		loading = true;
		Thread dataThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String path = null;
					// Both queries ask for six rows per page. This fixed size is what the "fewer
					// than 6 new rows" test below relies on.
					if (mark == 0) {
						path = "http://ugc.newsportal.example/client/c.php"
								+ "?action=article_search&shop_id=" + shop_id
								+ "&article_type=0&page_no=" + pageNo
								+ "&page_size=6&user_id=" + user_id;
					} else {
						path = "http://ugc.newsportal.example/client/c.php"
								+ "?action=article_search&keyword="
								+ URLEncoder.encode(keyword, "gb2312")
								+ "&page_no=" + pageNo + "&page_size=6&user_id="
								+ user_id;
					}
					Log.i(tag, "path=" + path);

					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(5 * 1000);// 设置超时间为5秒
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"text/xml; charset=utf-8");

					// Count before this page is appended. The difference from altsize is the
					// number of rows the page added.
					int presize = list1.size();

					list1 = XMLReader.getEditorList(list1, path);

					altsize = list1.size();

					Log.i(tag, "presize=" + presize);
					Log.i(tag, "altsize=" + altsize);

					// Fewer than six new rows means the last page: presize 12 and altsize 16 adds
					// 4, so message 2 is sent; 12 to 18 adds 6, so message 1 is sent. An empty
					// page (presize == altsize) also falls under the second test.
					if ((presize == altsize) || (altsize - presize < 6)) {
						Log.e(tag, "读取完毕");
						Message msg = handler.obtainMessage(2);
						handler.sendMessage(msg);
					}
					else {
						Message msg = handler.obtainMessage(1);
						handler.sendMessage(msg);
					}

				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
				}
			}
		};
		dataThread.start();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch the adapter and list
	 * views that the worker thread must not.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			loading = false;
			switch (msg.what) {
			case 1:
				Log.e(tag, "更新");
				// The adapter keeps its own count, so both the list and its size are pushed before
				// notifyDataSetChanged.
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				adapter1.notifyDataSetChanged();
				break;
			case 2:
				end = true;
				adapter1.setArticles(list1);
				adapter1.setCount(list1.size());
				// With no more pages the loading footer goes away. If nothing was ever loaded, an
				// empty-result footer takes its place.
				listView1.removeFooterView(loadView);
				if (altsize == 0) {
					nullLayout = HydenliUtils.getNullLayout(GaoJianJiZheSearchActivity.this);
					listView1.addFooterView(nullLayout);
				}
				adapter1.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 自定义Listview中的适配器
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 */

	public class ListAdapter extends BaseAdapter {
		/**
		 * 
		 * 收藏与录用
		 * 
		 * 
		 * 
		 * 
		 * 
		 */
		protected static final int ACTION_SHOUCANG = 1;
		/**
		 * Action codes passed to PULLDocService.userActionApi: 1 collects an article, 2 adopts it.
		 */
		protected static final int ACTION_CAIYONG = 2;

		/**
		 * Returned by getCount. It is kept apart from articles, so callers must set both, as
		 * handler does.
		 */
		private int count;
		private List<Article> articles;
		private LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader;
		private Article article;
		private int flag;
		private Journalister journalister;
		private Context context;

		public ListAdapter(List<Article> articles, Context context, int flag,
				Journalister journalister) {
			mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();

			this.context = context;
			this.flag = flag;
			this.journalister = journalister;
			this.articles = articles;

			// In onCreate the list is still empty here, so the count starts at 0 until the first
			// message arrives.
			this.count = articles.size();
		}

		public void setArticles(List<Article> articles) {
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

			return null;
		}

		@Override
		public long getItemId(int id) {

			return 0;
		}

		/**
		 * Inflates a row and its ViewHolder only when no recycled view is given; otherwise it
		 * reuses the holder from the tag. The data-dependent parts are then rebound for this
		 * position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.jizhe_gaojian_list_item, null);

				holder.icon = (ImageView) convertView
						.findViewById(R.id.search_tuxiang_front);
				holder.icon1 = (ImageView) convertView
						.findViewById(R.id.search_tuxiang_front1);
				holder.icon2 = (ImageView) convertView
						.findViewById(R.id.search_tuxiang_front2);

				holder.jizhe_gaojian_touxiang2 = (ImageView) convertView
						.findViewById(R.id.jizhe_gaojian_touxiang2);
				holder.jizhe_gaojian_biaoti = (TextView) convertView
						.findViewById(R.id.jizhe_gaojian_biaoti);
				holder.jizhe_gaojian_leixing = (TextView) convertView
						.findViewById(R.id.jizhe_gaojian_leixing);
				holder.jizhe_gaojian_zuozhe = (TextView) convertView
						.findViewById(R.id.jizhe_gaojian_zuozhe);
				holder.jizhe_gaojian_riqi = (TextView) convertView
						.findViewById(R.id.jizhe_gaojian_riqi);

				// With flag 1 only the collect button is looked up; the review and adopt fields
				// stay null, which is why their later use is inside flag == 2 checks.
				if (flag == 1) {
					holder.jizhe_gaojian_shoucang = (Button) convertView
							.findViewById(R.id.lv1_button3);
					holder.jizhe_gaojian_shoucang.setVisibility(View.VISIBLE);
				} else {
					holder.jizhe_gaojian_shoucang = (Button) convertView
							.findViewById(R.id.lv1_button3);
					holder.jizhe_gaojian_caiyong = (Button) convertView
							.findViewById(R.id.lv1_button2);
					holder.jizhe_gaojian_shenhe = (Button) convertView
							.findViewById(R.id.lv1_button1);

					holder.jizhe_gaojian_shenhe.setVisibility(View.INVISIBLE);
					holder.jizhe_gaojian_caiyong.setVisibility(View.INVISIBLE);

					holder.jizhe_gaojian_shoucang.setVisibility(View.VISIBLE);

					holder.jizhe_gaojian_shenhe.setText("审核");
					holder.jizhe_gaojian_caiyong.setText("采用");
				}
				holder.jizhe_gaojian_shoucang.setText("收藏");
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Exactly one of the three type icons is made visible for file types "1", "3" and "4".
			if (articles.get(position).getFile_type().equals("1")) {

				holder.icon.setVisibility(View.VISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
			} else if (articles.get(position).getFile_type().equals("3")) {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon1.setVisibility(View.VISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
			} else if (articles.get(position).getFile_type().equals("4")) {

				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.VISIBLE);
			}
			// Colours the review button: red when z_auth_buy is "1", which wins over yellow for
			// c_auth_buy "1"; otherwise white.
			if (flag == 2) {
				if (articles.get(position).getZ_auth_buy().equals("1")) {
					holder.jizhe_gaojian_shenhe.setTextColor(Color.RED);
				} else if (articles.get(position).getC_auth_buy().equals("1")) {
					holder.jizhe_gaojian_shenhe.setTextColor(Color.YELLOW);
				} else {
					holder.jizhe_gaojian_shenhe.setTextColor(Color.WHITE);
				}
			}
			// Listeners are set again on every bind so that the captured position matches the row
			// now shown in a recycled view.
			if (flag == 2) {
				holder.jizhe_gaojian_shenhe
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										EditorShenheActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										SER_KEY,
										articles
												.get(position));
								intent.putExtras(bundle);
								context.startActivity(intent);

							}

						});
				holder.jizhe_gaojian_caiyong
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// Runs on the UI thread when tapped. A result of 1 reports
									// success and broadcasts; 0 means already adopted; any other
									// value or an exception reports failure.
									int acc = PULLDocService.userActionApi(
											"user_action", ACTION_CAIYONG,
											articles.get(position).getGoods_id(),
											user.getUser_id());
									if (acc == 1) {
										HydenliUtils.CreateToaset("采用成功",context);
										Intent intent = new Intent(
												"com.lonnov.boardcast.22");
										sendBroadcast(intent);
									} else if (acc == 0) {
										HydenliUtils.CreateToaset("已采用",context);
									} else {
										HydenliUtils.CreateToaset("采用失败",context);
									}
								} catch (Exception e) {
									HydenliUtils.CreateToaset("采用失败",context);
									e.printStackTrace();
								}
							}
						});
			}
			holder.jizhe_gaojian_shoucang
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// Result 1 is success, and the broadcast action depends on flag; 0
								// means already collected; -1 means the user's own article;
								// anything else, or an exception, is failure.
								int acc = PULLDocService.userActionApi(
										"user_action", ACTION_SHOUCANG,
										articles.get(position).getGoods_id(),
										user.getUser_id());
								Log.i(tag, "发布article="
										+ articles.get(position));
								if (acc == 1) {
									HydenliUtils.CreateToaset("收藏成功",context);
									if (flag == 1) {
										Intent intent = new Intent(
												"com.lonnov.boardcast.34");
										sendBroadcast(intent);
									} else {
										Intent intent = new Intent(
												"com.lonnov.boardcast.21");
										sendBroadcast(intent);
									}
								} else if (acc == 0) {
									HydenliUtils.CreateToaset("已收藏",context);
								} else if (acc == -1) {

									HydenliUtils.CreateToaset("自己的稿件不能收藏",context);

								} else {
									HydenliUtils.CreateToaset("收藏失败",context);
								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("收藏失败",context);
								e.printStackTrace();
							}
						}
					});
			// Type label for "1", "2" and "3". Type "4" sets none, and a non-numeric type would
			// throw here.
			String file_type = articles.get(position).getFile_type();
			switch (Integer.parseInt(file_type)) {

			case 1:
				holder.jizhe_gaojian_leixing.setText("视频");
				break;
			case 2:
				holder.jizhe_gaojian_leixing.setText("音频");
				break;
			case 3:
				holder.jizhe_gaojian_leixing.setText("图片");
				break;
			case 4:
				break;
			}

			int listcount = articles.size();
			// Guards the lookups below against a position beyond the current list.
			if (listcount > position) {
				Article article = articles.get(position);

				// 视频部分

				List<Video> videoList = article.getVideos();
				// The riqi field shows the first video or audio length, or the photo or draft
				// size. The checks run in that order, so the last non-empty list wins.
				if (videoList != null && videoList.size() > 0) {
					Video video = videoList.get(0);

					holder.jizhe_gaojian_riqi.setText(HydenliUtils.transformTime(video
							.getVedio_length()));
				}

				// 音频部分
				List<Audio> audioList = article.getAudios();
				if (audioList != null && audioList.size() > 0) {
					Audio audio = audioList.get(0);

					holder.jizhe_gaojian_riqi.setText(HydenliUtils.transformTime(audio
							.getAudio_length()));
				}

				// 图片部分
				List<Photo> photoList = article.getPhotos();
				if (photoList != null && photoList.size() > 0) {
					Photo photo = photoList.get(0);

					holder.jizhe_gaojian_riqi.setText(photo.getImg_size());
				}

				// 文档部分
				List<Draft> draftList = article.getDrafts();
				if (draftList != null && draftList.size() > 0) {
					Draft draft = draftList.get(0);

					holder.jizhe_gaojian_riqi.setText(draft.getFile_size());
				}

				holder.jizhe_gaojian_touxiang2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.i(tag, "position:" + position);
								Article a = articles.get(position);
								Log.i(tag, "article=" + a);
								// Thumbnail tap: type "3" opens the detail screen through
								// itemClick; types "1" and "2" hand the first media link to a
								// viewer app. A link of "-1" shows a dialog instead.
								if (a.getFile_type().equals("3")) {
									itemClick(position);
								} else if (a.getFile_type().equals("1")) {
									if (articles.get(position).getVideos()
											.size() > 0) {
										String path = articles.get(position)
												.getVideos().get(0)
												.getVedio_link();
										if (path.equals("-1")) {
											new AlertDialog.Builder(
													GaoJianJiZheSearchActivity.this)
													.setMessage("此文件转码未完成")
													.setPositiveButton("确定",
															null)
													.setNegativeButton("取消",
															null).show();
										} else {

											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri mUri = Uri.parse(path);
											Log.i(tag, "uri=" + mUri);
											intent.setDataAndType(mUri,
													"video/*");
											context.startActivity(intent);
										}
									} else {
										Toast toast = Toast.makeText(
												context, "当前视频不能播放!",
												Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								} else if (a.getFile_type().equals("2")) {
									if (articles.get(position).getAudios()
											.size() > 0) {

										String path = articles.get(position)
												.getAudios().get(0)
												.getAudio_link();
										if (path.equals("-1")) {
											new AlertDialog.Builder(
													GaoJianJiZheSearchActivity.this)
													.setMessage("此文件转码未完成")
													.setPositiveButton("确定",
															null)
													.setNegativeButton("取消",
															null).show();
										} else {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri mUri = Uri.parse(path);
											Log.i(tag, "uri=" + mUri);
											intent.setDataAndType(mUri, "audio/*");
											context.startActivity(intent);
										}
									} else {
										Toast toast = Toast.makeText(
												context, "当前音频不能播放!",
												Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								}
							}
						});

				// The placeholder is set first so a recycled row does not keep the previous row's
				// thumbnail while the new one loads.
				holder.jizhe_gaojian_touxiang2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.jizhe_gaojian_touxiang2
						.setImageResource(R.drawable.gaojian146_default);

				asyncImageLoader
						.loadDrawable(articles.get(position).getGoods_thumb(),
								callback, holder.jizhe_gaojian_touxiang2);
				holder.jizhe_gaojian_biaoti.setText(article.getGoods_name());
				holder.jizhe_gaojian_zuozhe.setText(article.getAuthor_name());
				// Replaces the type label set above with the first ten characters of the add time.
				holder.jizhe_gaojian_leixing.setText(article.getAdd_time()
						.substring(0, 10));
			}

			return convertView;
		}

	}

	private AsyncImageLoader asyncImageLoader;

	/**
	 * Puts the loaded drawable into whichever ImageView was passed along with the request, so one
	 * callback serves the header and every row.
	 */
	AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {

		public void imageLoaded(Drawable imageDrawable, ImageView imageView) {
			imageView.setImageDrawable(imageDrawable);
		}
	};

	/**
	 * A drawable returned straight away is shown at once; otherwise the view is updated when the
	 * callback delivers a non-null bitmap.
	 */
	private void loadImage(String url, final ImageView imageView,
			AsyncImageLoader3 aSyncImageLoaderTest) {

		Drawable cachedImage = aSyncImageLoaderTest.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback3() {
					public void imageLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		if (cachedImage != null) {
			imageView.setImageDrawable(cachedImage);
		}
	}

	/**
	 * 
	 * viewholder布局 *
	 */

	public final class ViewHolder {

		public ImageView icon;
		public ImageView icon1;
		public ImageView icon2;
		public ImageView jizhe_gaojian_touxiang2;
		public TextView jizhe_gaojian_biaoti;
		public TextView jizhe_gaojian_zuozhe;
		public TextView jizhe_gaojian_leixing;
		public TextView jizhe_gaojian_daxiao;
		public TextView jizhe_gaojian_riqi;
		public Button jizhe_gaojian_shoucang;
		public Button jizhe_gaojian_caiyong;
		public Button jizhe_gaojian_shenhe;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible child, e.g. first 3 and 4 visible gives 6.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (altsize != 0) {
			// The footer sits at index getCount(), e.g. 6 rows put it at 6. Reaching it, or the
			// index after it, while idle and not loading fetches the next page.
			if ((lastItem - 1 == adapter1.getCount() || lastItem == adapter1
					.getCount()) && scrollState == SCROLL_STATE_IDLE && !loading) {
				pageNo++;
				getData();
			}
		}
	}

	// 列表点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		itemClick(position);
	}

	private void itemClick(int position) {
		// Ignores clicks before anything has loaded or on positions past the data, such as the
		// footer.
		if (altsize != 0 && position < list1.size()) {
			if (end) {
				Intent intent = new Intent(this, DetailActivity_Show.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(SER_KEY, list1.get(position));
				bundle.putString("file_type", list1.get(position)
						.getFile_type());// 传递类型
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// While more pages may follow, the row at lastItem is not opened.
				if (position != lastItem) {
					Intent intent = new Intent(this, DetailActivity_Show.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(SER_KEY, list1.get(position));
					bundle.putString("file_type", list1.get(position)
							.getFile_type());// 传递类型

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}

}
