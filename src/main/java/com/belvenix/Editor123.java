/*
 * Shows one editor's paged list of articles, chosen by the "editor_no" extra, and lets the user
 * act on each row. Pages of five are fetched on a background thread through PULLDocService. Each
 * result reaches the UI thread as a handler message that sets the adapter's visible count and the
 * footer. An idle scroll to the bottom asks for the next page. A refresh broadcast restarts at
 * page one with a new list and adapter, and the handler drops messages whose list object is not
 * the current one. Row buttons call the user action API and broadcast refreshes to the other
 * editor lists.
 */
package com.belvenix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.AsyncImageLoader;
import com.belvenix.common.HydenliUtils;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.User;
import com.belvenix.xml.PULLDocService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to its own list's scrolling, which is how the next page is requested.
 */
public class Editor123 extends ListActivity implements OnScrollListener {

	private static final String tag = "Editor123";

	/**
	 * Read from the launching intent. It picks the article_type sent in each request, the refresh
	 * action this instance listens for, and the adapter's button layout.
	 */
	private int EDITOR_NO;

	/**
	 * Footer shown while more pages may come; it is removed once a load ends the list and is added
	 * back by a refresh.
	 */
	private LinearLayout loadView;
	/**
	 * Created and added only when a finished load leaves the list empty.
	 */
	private LinearLayout nullLayout;

	/**
	 * The handler compares each message's object with this reference, so replacing it makes
	 * messages from earlier loads be ignored.
	 */
	private List<Article> articles;
	/**
	 * Index of the last visible row, footer included, updated by onScroll.
	 */
	private int lastItem = 0;
	private UGCApplication application;
	private EidtorListAdapter adapter;
	/**
	 * One-based page number, read by the worker thread when it builds the request, not when
	 * returnData is called.
	 */
	private int pageNo = 1;
	/**
	 * Set only on the UI thread from the current list's size. It stays 0 until a load lands, which
	 * blocks both paging and item clicks.
	 */
	private int altsize;
	/**
	 * True once a load added fewer than five items or failed. The loading footer is then gone, and
	 * item clicks no longer skip the last visible index.
	 */
	private boolean end = false;
	// true from the start of a page load until its message is handled on the UI thread
	private boolean loading = false;

	private ListView listView;
	/**
	 * START_LOAD carries no object, so handleMessage's identity check drops it before the switch.
	 * END_LOAD means more pages may follow; END_OVER ends paging.
	 */
	protected static final int START_LOAD = 0;
	protected static final int END_LOAD = 1;
	protected static final int END_OVER = 2;

	private User user;

	/**
	 * Registered for the "KillAllActivity" action so that one broadcast can close this screen.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Editor123.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the application-wide store. Its id goes into every request and user action.
		user = (User) UGCApplication.get("user");
		if (articles == null) {
			articles = new ArrayList<Article>();
		}

		// The intent must carry extras. A missing "editor_no" reads as 0, which matches no button
		// layout and no refresh action.
		EDITOR_NO = getIntent().getExtras().getInt("editor_no");

		// Runs before the receivers are registered, so the list view and adapter exist when a
		// refresh arrives.
		createList();

		RefreshBroadCastReceiver broadCastReceiver = new RefreshBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only editor numbers 1, 3 and 4 get an action. Any other number registers a filter with
		// no actions, so the refresh receiver never fires.
		switch (EDITOR_NO) {
		case 1:
			intentFilter.addAction("com.lonnov.boardcast.21");
			break;
		case 3:
			intentFilter.addAction("com.lonnov.boardcast.22");
			break;
		case 4:
			intentFilter.addAction("com.lonnov.boardcast.23");
			break;
		}
		registerReceiver(broadCastReceiver, intentFilter);
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));

	}

	/**
	 * Reloads from page one when another list's action succeeds and broadcasts this instance's
	 * action.
	 */
	private class RefreshBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(tag, "接收广播！");
			pageNo = 1;
			// A new list object, so END messages still in flight for the old list fail the
			// handler's identity check.
			articles = new ArrayList<Article>();
			adapter = new EidtorListAdapter(articles, Editor123.this,
					EDITOR_NO, user);
			// Drops the empty-list footer. If END_OVER had removed the loading footer, it is put
			// back and paging is re-enabled.
			listView.removeFooterView(nullLayout);
			if (end == true) {
				listView.addFooterView(loadView);
				end = false;
			}
			// Setting the adapter after the footer changes keeps the order that createList also
			// follows.
			listView.setAdapter(adapter);
			returnData(user, articles, adapter);
		}

	}

	/**
	 * The footer is added before the adapter is set; older ListView versions reject addFooterView
	 * after setAdapter.
	 */
	private void createList() {
		listView = getListView();
		registerForContextMenu(listView);
		loadView = HydenliUtils.getLoadingLayout(this);
		adapter = new EidtorListAdapter(articles, this, EDITOR_NO, user);
		listView.setOnScrollListener(this);
		listView.addFooterView(loadView);
		setListAdapter(adapter);

		returnData(user, articles, adapter);
	}

	/**
	 * The list and adapter are passed in and captured, so a load started before a refresh keeps
	 * working on the old pair. Its messages then carry the old list and are ignored.
	 */
	private void returnData(final User user, final List<Article> articles,
			final EidtorListAdapter adapter) {

		// Set before the thread starts, so a second idle scroll cannot start another load until
		// the handler clears it.
		loading = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Log.e(tag, "读取数据");
					handler.sendMessage(handler.obtainMessage(START_LOAD));
					String url = "http://ugc.example/client/c.php?action=edit_article_search"
							+ "&article_type="
							+ EDITOR_NO
							+ "&user_id="
							+ user.getUser_id()
							+ "&page_no="
							+ pageNo
							+ "&page_size=5";
					Log.i(tag, "url=" + url);
					InputStream inStream = PULLDocService.requestApi(url);
					// Size before parsing. The checks below treat the returned list as the earlier
					// items plus the new page.
					int presize = articles.size();
					Log.e(tag, "pre:" + presize);
					List<Article> loadedArticles = PULLDocService.getEditorList(articles, inStream);
					Log.i(tag, "articles=" + articles);
					int altsize = loadedArticles.size();
					Log.e(tag, "altsize:" + altsize);
					// Only the list is swapped here on the worker thread. The count follows on the
					// UI thread, with the notification, as the other lists do.
					adapter.setArticles(loadedArticles);
					// Example: 10 before and 15 after gives a difference of 5, so END_LOAD. 10 and
					// 13 gives 3, below the page size of 5, so END_OVER. An unchanged size also
					// ends paging.
					if (presize == altsize
							|| (altsize - presize < 5 ? true : false)) {
						Log.e(tag, "读取完毕");
						Message msg2 = handler.obtainMessage(END_OVER, articles);
						handler.sendMessage(msg2);
					} else {
						Message msg3 = handler.obtainMessage(END_LOAD, articles);
						handler.sendMessage(msg3);
					}

				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(END_OVER, articles));
				} catch (Throwable e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(END_OVER, articles));
				}
			}
		};
		thread.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the load of the current list counts: one started before a refresh replaced the
			// list is dropped. altsize is taken here, on the UI thread, from that list.
			if (msg.obj != articles) {
				return;
			}
			loading = false;
			altsize = articles.size();
			switch (msg.what) {

			// Only now does the adapter show the new rows, because getCount returns the stored
			// count, not the list size.
			case END_LOAD:
				adapter.setCount(altsize);
				adapter.notifyDataSetChanged();

				break;
			case END_OVER:
				end = true;
				// Without the loading footer, the last index is count minus 1, so
				// onScrollStateChanged no longer matches. Example: count 8 gives a last index of
				// 7.
				listView.removeFooterView(loadView);
				if (altsize == 0) {
					nullLayout = HydenliUtils.getNullLayout(Editor123.this);
					listView.addFooterView(nullLayout);
				}
				adapter.setCount(altsize);
				adapter.notifyDataSetChanged();

				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible 3 and 5 visible rows give lastItem 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		Log.i(tag, "lastItem:" + lastItem);
		Log.i(tag, "adapter.getCount()" + adapter.getCount());

	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Paging needs a loaded, non-empty list, a scroll that has come to rest, and no load in
		// progress. With count 5 the loading footer sits at index 5, so lastItem 5 matches.
		if (altsize != 0) {
			if ((lastItem - 1 == adapter.getCount())
					|| (lastItem == adapter.getCount())) {
				if (state == OnScrollListener.SCROLL_STATE_IDLE && !loading) {
					pageNo += 1;
					returnData(user, articles, adapter);
				}
			}
		}

	}

	/**
	 * Its count is kept apart from the list, so rows added by the worker thread appear only when
	 * the UI thread sets the count.
	 */
	public class EidtorListAdapter extends BaseAdapter {

		private static final String tag = "EidtorListAdapter";

		/**
		 * Action codes passed to userActionApi: adopt, publish and cancel.
		 */
		protected static final int ACTION_SHOUCANG = 1;

		protected static final int ACTION_CAIYONG = 2;

		protected static final int ACTION_FABU = 3;

		protected static final int ACTION_CANCEL = 7;

		private Context context;
		private List<Article> articles;
		private LayoutInflater layoutInflater;
		private Article article;
		/**
		 * The editor number. 1 binds the adopt, audit and cancel buttons; 3 binds edit and
		 * publish. Other values bind no buttons.
		 */
		private int flag;

		private User user;
		/**
		 * Must be lowered together with each row removal. Otherwise getView would be asked for an
		 * index past the list.
		 */
		private int count;
		private int location;

		public EidtorListAdapter(List<Article> articles, Context context,
				int flag, User user) {
			this.flag = flag;
			this.articles = articles;
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			this.user = user;
			asyncImageLoader = new AsyncImageLoader();
			// A fresh adapter starts with the size of the list it is given, which is 0 after a
			// refresh.
			this.count = articles.size();
		}

		public void setCount(int count) {
			this.count = count;
		}

		/**
		 * Leaves the count alone; the handler sets it later on the UI thread.
		 */
		public void setArticles(List<Article> articles) {
			this.articles = articles;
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

		/**
		 * Click listeners capture position and read articles.get(position) at click time, so they
		 * act on whatever row holds that index then.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// every row is inflated anew, recycled views are not reused
			if (true) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.editor_list_item,
						null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.editorimage);
				holder.titleview = (TextView) convertView
						.findViewById(R.id.title);
				holder.typeview = (TextView) convertView.findViewById(R.id.type);
				holder.sizeview = (TextView) convertView.findViewById(R.id.size);
				holder.timeview = (TextView) convertView.findViewById(R.id.time);
				holder.icon = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front);
				holder.icon1 = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front1);
				holder.icon2 = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front2);
				holder.icon3 = (ImageView) convertView.findViewById(R.id.shenghe_tuxiang_front3);

				// Flag 1 and flag 3 look up different buttons behind the same ids. A listener for
				// the other flag would get null fields.
				if (flag == 1) {
					holder.adoptbtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					holder.auditbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					holder.cancelbtn = (Button) convertView
							.findViewById(R.id.editor_button3);
				} else if (flag == 3) {
					holder.adoptbtn = (Button) convertView
							.findViewById(R.id.editor_button1);
					holder.editbtn = (Button) convertView
							.findViewById(R.id.editor_button2);
					holder.publicbtn = (Button) convertView
							.findViewById(R.id.editor_button3);
					// INVISIBLE rather than GONE, so the button keeps its space in the row.
					holder.adoptbtn.setVisibility(View.INVISIBLE);
					holder.editbtn.setVisibility(View.VISIBLE);
					holder.publicbtn.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Exactly one of the four icons stays visible. "1" shows icon, "2" icon3, "3" icon1,
			// and any other type icon2.
			if (articles.get(position).getFile_type().equals("1")) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.INVISIBLE);
			} else if (articles.get(position).getFile_type().equals("2")) {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.VISIBLE);
			} else if (articles.get(position).getFile_type().equals("3")) {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon1.setVisibility(View.VISIBLE);
				holder.icon2.setVisibility(View.INVISIBLE);
				holder.icon3.setVisibility(View.INVISIBLE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon1.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.VISIBLE);
				holder.icon3.setVisibility(View.INVISIBLE);
			}
			article = articles.get(position);
			if (article != null) {

				// With z_auth_buy "0" the row offers audit and cancel. With "1" it offers adopt,
				// publish and cancel. Other values keep the inflated visibility and get only the
				// cancel listener.
				if (flag == 1) {
					String z_auth_buy = articles.get(position).getZ_auth_buy();

					int good_status = articles.get(position).getGoods_status();
					if (z_auth_buy.equals("0")) {
						holder.cancelbtn.setText("撤销收藏");
						holder.auditbtn.setText("审核");
						holder.cancelbtn.setVisibility(View.VISIBLE);
						holder.adoptbtn.setVisibility(View.INVISIBLE);
						holder.auditbtn.setVisibility(View.VISIBLE);

						holder.auditbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The audit screen receives the whole article under the same
								// "com.lonnov.ser" key used by the other detail screens.
								Intent intent = new Intent(context,
										EditorShenheActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("com.lonnov.ser",
										articles.get(position));
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						});
					} else if (z_auth_buy.equals("1")) {
						holder.cancelbtn.setText("撤销收藏");
						holder.auditbtn.setText("发表");
						holder.adoptbtn.setText("采用");
						int grey = context.getResources().getColor(R.color.grey);
						// Statuses 3 and 2 grey out adopt and publish and make them unclickable.
						// Only status 1 attaches their listeners; any other status leaves the
						// buttons without listeners.
						if (good_status == 3) {
							holder.adoptbtn.setTextColor(grey);
							holder.auditbtn.setTextColor(grey);
							holder.adoptbtn.setClickable(false);
							holder.auditbtn.setClickable(false);
						} else if (good_status == 2) {
							holder.auditbtn.setTextColor(grey);
							holder.adoptbtn.setTextColor(grey);
							holder.auditbtn.setClickable(false);
							holder.adoptbtn.setClickable(false);
						} else if (good_status == 1) {
							holder.auditbtn.setClickable(true);
							holder.adoptbtn.setClickable(true);

							holder.adoptbtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												// The request runs inside onClick on the UI thread.
												// Result 1 is success, 0 means already done, and
												// anything else or an exception means failure.
												int result = PULLDocService
														.userActionApi(
																"user_action", ACTION_CAIYONG,
																articles.get(
																		position)
																		.getGoods_id(),
																user.getUser_id());
												if (result == 1) {
													HydenliUtils
															.CreateToaset(
																	"采用成功",
																	context);
													// This action is the one editor-3 instances register
													// for, so their list reloads from page one.
													context.sendBroadcast(new Intent(
															"com.lonnov.boardcast.22"));
													notifyDataSetChanged();
												} else if (result == 0) {
													HydenliUtils.CreateToaset(
															"已采用", context);
												} else {
													HydenliUtils.CreateToaset(
															"采用失败", context);
												}
											} catch (Exception e) {
												HydenliUtils.CreateToaset(
														"采用失败", context);
												e.printStackTrace();
											}
										}
									});
							holder.auditbtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												int result = PULLDocService
														.userActionApi(
																"user_action",
																ACTION_FABU,
																articles.get(
																		position)
																		.getGoods_id(),
																user.getUser_id());
												Log.i(tag,
														"发布article="
																+ articles
																		.get(position));
												if (result == 1) {
													HydenliUtils
															.CreateToaset(
																	"发表成功",
																	context);
													context.sendBroadcast(new Intent(
															"com.lonnov.boardcast.22"));
													notifyDataSetChanged();
												} else if (result == 0) {
													HydenliUtils.CreateToaset(
															"已发表", context);
												} else {
													HydenliUtils.CreateToaset(
															"发表失败", context);
												}
											} catch (Exception e) {
												HydenliUtils.CreateToaset(
														"发表失败", context);
												e.printStackTrace();
											}
										}
									});
						}

						holder.cancelbtn.setVisibility(View.VISIBLE);
						holder.adoptbtn.setVisibility(View.VISIBLE);
						holder.auditbtn.setVisibility(View.VISIBLE);
					}
					holder.cancelbtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								int result = PULLDocService
										.userActionApi("user_action",
												ACTION_CANCEL,
												articles.get(position)
														.getGoods_id(), user
														.getUser_id());
								Log.i(tag, "取消artcile="
										+ articles.get(position).toString());
								// On success the row leaves this list at once; count and list
								// shrink together so getCount stays in step. Any result other than
								// 1 counts as failure.
								if (result == 1) {
									HydenliUtils.CreateToaset("撤销成功", context);
									count = count - 1;
									articles.remove(position);
									notifyDataSetChanged();
								} else {
									HydenliUtils.CreateToaset("撤销失败", context);

								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("撤销失败", context);
								e.printStackTrace();
							}
						}
					});
				} else if (flag == 3) {
					holder.editbtn.setText("修改");
					holder.publicbtn.setText("发表");

					holder.editbtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									DetailActivity.class);
							// Opens the detail screen with the "bianji" flag set, passing the
							// article and its file type.
							intent.putExtra("bianji", true);
							Bundle bundle = new Bundle();
							bundle.putString("file_type", articles
									.get(position).getFile_type());
							bundle.putSerializable("com.lonnov.ser",
									articles.get(position));
							Log.i(tag,
									"article="
											+ articles.get(position)
													.toString());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					holder.publicbtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								int result = PULLDocService
										.userActionApi("user_action",
												ACTION_FABU, articles.get(
														position).getGoods_id(),
														user.getUser_id());
								Log.i(tag, "发布article=" + articles.get(position));
								if (result == 1) {
									HydenliUtils.CreateToaset("发表成功", context);
									// Notifies editor-4 lists, then drops the published row from
									// this one, the same way cancel does.
									context.sendBroadcast(new Intent(
											"com.lonnov.boardcast.23"));
									count = count - 1;
									articles.remove(position);
									notifyDataSetChanged();
								} else if (result == 0) {
									HydenliUtils.CreateToaset("已发表", context);
								} else {
									HydenliUtils.CreateToaset("发表失败", context);
								}
							} catch (Exception e) {
								HydenliUtils.CreateToaset("发表失败", context);
								e.printStackTrace();
							}

						}
					});
				}
				holder.imageview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i(tag, "position:" + position);
						Article article = articles.get(position);
						Log.i(tag, "article=" + article);
						// Types "3" and "4" behave like a row tap. "1" and "2" open the first
						// video or audio link with a view intent of the matching MIME type.
						if (article.getFile_type().equals("3")
								|| article.getFile_type().equals("4")) {
							itemClick(position);
						} else if (article.getFile_type().equals("1")) {
							// A null or empty video list gets the cannot-play toast.
							if (articles.get(position).getVideos() != null
									&& articles.get(position).getVideos().size() > 0) {
								Intent intent = new Intent();
								String path = articles.get(position).getVideos()
										.get(0).getVedio_link();

								// A link of "-1" shows a dialog instead of launching a player. The
								// dialog is built on getParent(), so this activity is expected to
								// be hosted inside another.
								if (path.equals("-1")) {
									new AlertDialog.Builder(getParent())
											.setMessage("此文件转码未完成")
											.setPositiveButton("确定", null)
											.setNegativeButton("取消", null)
											.show();

								} else {
									intent.setAction(android.content.Intent.ACTION_VIEW);
									Uri mUri = Uri.parse(path);
									intent.setDataAndType(mUri, "video/*");
									context.startActivity(intent);
								}
							} else {
								Toast toast = Toast.makeText(context,
										"当前视频不能播放!", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} else if (article.getFile_type().equals("2")) {
							if (articles.get(position).getAudios() != null
									&& articles.get(position).getAudios().size() > 0) {
								Intent intent = new Intent();
								String path = articles.get(position).getAudios()
										.get(0).getAudio_link();

								if (path.equals("-1")) {
									new AlertDialog.Builder(getParent())
											.setMessage("此文件转码未完成")
											.setPositiveButton("确定", null)
											.setNegativeButton("取消", null)
											.show();

								} else {
									intent.setAction(android.content.Intent.ACTION_VIEW);
									Uri mUri = Uri.parse(path);
									intent.setDataAndType(mUri, "audio/*");
									context.startActivity(intent);
								}
							} else {
								Toast toast = Toast.makeText(context,
										"当前音频不能播放!", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					}
				});
				holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The default image shows until the loader calls back with the same ImageView and
				// the loaded drawable.
				holder.imageview.setImageResource(R.drawable.gaojian146_default);
				asyncImageLoader.loadDrawable(article.getGoods_thumb(),
						callback, holder.imageview);

				holder.titleview.setText(article.getGoods_name());
				Log.i(tag, "article=" + article);
				// The type view shows the add time up to its first space; the time view shows the
				// author name.
				holder.typeview.setText(getTIme(article.getAdd_time()));
				holder.timeview.setText(article.getAuthor_name());
				// Type "4" shows the first draft's size or "0K". Types "1" and "2" show the first
				// clip's length. Type "3" shows the first photo's size. If a list is empty, the
				// size view keeps its layout text.
				if (article.getFile_type().equals("4")) {
					if (article.getDrafts().size() != 0) {
						holder.sizeview.setText(article.getDrafts().get(0)
								.getFile_size());
					} else {
						holder.sizeview.setText("0K");
					}

				} else if (article.getFile_type().equals("1")) {
					if (article.getVideos().size() != 0) {
						holder.sizeview.setText(HydenliUtils
								.transformTime(article.getVideos().get(0)
										.getVedio_length()));
					}
				} else if (article.getFile_type().equals("2")) {
					if (article.getAudios().size() != 0) {
						holder.sizeview.setText(HydenliUtils
								.transformTime(article.getAudios().get(0)
										.getAudio_length()));
					}
				} else if (article.getFile_type().equals("3")) {
					if (article.getPhotos().size() != 0) {
						holder.sizeview.setText(article.getPhotos().get(0)
								.getImg_size());
					}
				}
			}
			return convertView;
		}

		/**
		 * Holds the looked-up views of one row. With fresh inflation it lives only for that row.
		 */
		class ViewHolder {
			public ImageView imageview;
			public TextView titleview;
			public TextView typeview;
			public TextView timeview;
			public Button adoptbtn;
			public Button auditbtn;
			public Button cancelbtn;
			public Button editbtn;
			public Button publicbtn;
			public ImageView icon;
			public ImageView icon1;
			public ImageView icon2;
			public ImageView icon3;
			public LinearLayout btnlyout;
			public TextView sizeview;
		}

		/**
		 * Returns the text before the first space, so "x y" gives "x"; text without a space is
		 * returned whole.
		 */
		private String getTIme(String time) {
			String str = time.split(" ")[0];
			return str;
		}

		/**
		 * Parses the file type as an integer, so a non-numeric type throws. Only photos (3) and
		 * videos (1) report a real size; everything else gets the zero label.
		 */
		private String getSize(Article article) {
			String size = null;
			switch (Integer.valueOf(article.getFile_type())) {
			// 图片
			case 3:
				if (article.getPhotos().size() != 0) {
					size = "大小  " + article.getPhotos().get(0).getImg_size();
				} else {
					size = "大小   0K";
				}
				break;
			// 视频
			case 1:
				if (article.getVideos().size() != 0) {
					size = "大小  " + article.getVideos().get(0).getVedio_size();
				} else {
					size = "大小   0K";
				}
				break;
			// 文本、音频及其他
			default:
				size = "大小   0K";
				break;
			}
			return size;
		}

		/**
		 * Maps types 1 to 4 to labels; any other number gets the unknown label.
		 */
		private String getFileType(Article article) {
			String type = null;

			switch (Integer.valueOf(article.getFile_type())) {
			// 文本
			case 4:
				type = "文稿";
				break;
			// 图片
			case 3:
				type = "图像";
				break;
			// 音频
			case 2:
				type = "音频";
				break;
			// 视频
			case 1:
				type = "视频";

				break;
			default:
				type = "未知类型";
				break;
			}
			return type;
		}
		/**
		 * One loader per adapter, created in the constructor. The callback sets the drawable on
		 * whichever view the loader hands back.
		 */
		AsyncImageLoader asyncImageLoader;
		AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, ImageView imageView) {
				imageView.setImageDrawable(imageDrawable);
			};
		};

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A tap on the footer has position equal to the list size, and itemClick ignores it.
		itemClick(position);
	}

	/**
	 * Opens the show screen for the tapped article after a non-empty load. While more pages may
	 * come, a tap at the index equal to lastItem opens nothing.
	 */
	private void itemClick(int position) {
		if (altsize != 0) {
			if (position < articles.size()) {
				if (end == true) {
					Intent intent = new Intent(this, DetailActivity_Show.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.lonnov.ser", articles
							.get(position));
					bundle.putString("file_type", articles.get(position)
							.getFile_type());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					if (position == lastItem) {

					} else {
						Intent intent = new Intent(this,
								DetailActivity_Show.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.lonnov.ser", articles
								.get(position));
						bundle.putString("file_type", articles.get(position)
								.getFile_type());
						intent.putExtras(bundle);
						startActivity(intent);

					}
				}
			}
		}
	}

	/**
	 * Returns false without calling super, so this activity skips Activity's default key handling,
	 * such as finishing on back, and reports every key as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
