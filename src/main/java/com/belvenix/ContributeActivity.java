/*
 * Lists specials fetched page by page from the server and lets the user tick some of them. It then
 * either submits the ticks for the goods item passed in the extras, or returns their ids and
 * titles to the calling activity. Each page is read on a background thread into a copy of list,
 * and the handler swaps the result in on the UI thread, dropping results from loads that a refresh
 * replaced. Scrolling to the loading footer while idle fetches the next page until one comes back
 * with fewer than 10 new items. Ticks live on each Special, so the adapter, row taps, select-all,
 * cancel and submit all read and write the same flags.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.model.Special;
import com.belvenix.xml.ContributeXMLReader;
import com.belvenix.xml.PULLDocService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContributeActivity extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Current rows; the handler replaces the whole reference with each load's result rather than
	 * appending to it, so code holding an older reference does not see new pages.
	 */
	public List<Special> list;
	private ListView listView;
	private Button contribute_button,contribute_button_cancel,refresh;
	/**
	 * Static copy of the contribute_ids extra split on commas; set only when the activity was
	 * started with extras.
	 */
	public static String[] idid;
	/**
	 * Read only by the submit button: with no goods_id, the ticks are returned to the caller when
	 * this is 0.
	 */
	private static int MODE;
	private LinearLayout vieworyes,viewornot;
	/**
	 * From the extras; "no_ids" turns on row-tap selection and the plain list request, while any
	 * other value, including this empty default when there are no extras, shows viewornot and uses
	 * the look request.
	 */
	private String contribute_ids="";
	private CheckBox checkBoxAll;
	private ArrayList<String> checked;
	private static String tag = "ContributeActivity";
	private List<Integer> listItemID = new ArrayList<Integer>();
	private Bundle bundle;
	private Intent intent;
	/**
	 * Adapter index of the last visible row, footer rows included, updated on every scroll.
	 */
	private int lastItem;
	private ContributeAdapter adapter;
	private LinearLayout loadView;
	/**
	 * i is the page number sent to the server, starting at 1; altsize is the size of the list from
	 * the last successful load, and 0 both blocks scroll paging and marks the list as empty.
	 */
	private int i = 1, altsize;
	/**
	 * end is set once the last page has arrived and the loading footer is gone; refresh uses it to
	 * put the footer back. isMultiple only records the select-all state.
	 */
	private boolean end,isMultiple = false;
	private boolean loading = false;// 有一页正在加载
	private int load;// 最近一次加载的编号，旧加载的消息被丢掉
	private LinearLayout nullLayout ;
	private String special_id;
	private String comefrom = "";
	/**
	 * Title of the last row ticked by tapping, set to null when a row is unticked; the failure
	 * toast names it.
	 */
	private String Special_title;
	private String goods_id;
	private String user_id;
	/**
	 * Finishes this activity when any component sends the "KillAllActivity" broadcast; registered
	 * at the end of onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver KillAllActivity = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			ContributeActivity.this.finish();
		}	
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contribute);
		intent = this.getIntent();
		bundle = intent.getExtras();
		if(bundle != null) {
			goods_id = bundle.getString("goods_id");
			Log.i(tag, "-----goods_id-----"+goods_id);
			user_id = bundle.getString("user_id");
			Log.i(tag, "-----user_id-----"+user_id);
			contribute_ids = bundle.getString("contribute_ids");
			idid = contribute_ids.split(",");
			comefrom = bundle.getString("comefrom");
			Log.i(tag, "----comefrom------"+comefrom);
		}
		
		refresh = (Button) findViewById(R.id.contribute_button_refresh);
		refresh.setOnClickListener(refreshListener);
		
		vieworyes = (LinearLayout)findViewById(R.id.vieworyes);
		viewornot = (LinearLayout)findViewById(R.id.viewornot);
		contribute_button = (Button) findViewById(R.id.btn_contribute);
		if(!comefrom.equals("")&& comefrom.equals("contribute")) {
			contribute_button.setText("投稿");
		} else {
			contribute_button.setText("确定");
		}
		contribute_button_cancel = (Button)findViewById(R.id.btn_contribute_cancel);
		contribute_button_cancel.setText("取消");
		

		checkBoxAll = (CheckBox) findViewById(R.id.checkboxall);
		if(!contribute_ids.equals("no_ids")){
			viewornot.setVisibility(View.VISIBLE);
			vieworyes.setVisibility(View.GONE);
		}
		contribute_button.setOnClickListener(contributeListener);
		contribute_button_cancel.setOnClickListener(contributecancelListener);
		checkBoxAll.setOnCheckedChangeListener(checkBoxAllChangeListener);
		
		listView = (ListView)findViewById(R.id.speciallist);
		if (list == null) {
			list = new ArrayList<Special>();
		}
		listView.setAdapter(adapter);
		// Row taps toggle ticks only in "no_ids" mode; otherwise no item-click listener is set.
		if(contribute_ids.equals("no_ids")){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// ListView.getCount() counts footers, so with 10 specials plus the loading footer
				// it returns 11 and the footer sits at position 10, which the test below skips.
				if(listView.getFooterViewsCount()>0){
					// the last row is the footer, not a special
					if (position + 1 != listView.getCount()) {
						Special special = list.get(position);
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);
						if(checkBox.isChecked()){
							checkBox.setChecked(false);
							// The tick is stored in three places: the row's CheckBox,
							// adapter.checkedMap under the position as a string, and the Special
							// itself; getView and submit read only the Special.
							adapter.checkedMap.put(position+"", false);
							Special_title = null;
							special.setChecked(false);
						} else{ 
							checkBox.setChecked(true);
							special.setChecked(true);
							adapter.checkedMap.put(position+"", true);
							special_id = special.getId();
							Special_title = special.getSpecial_title();
							Toast.makeText(getApplicationContext(), Special_title, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Special special = list.get(position);
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);
					if(checkBox.isChecked()){
						checkBox.setChecked(false);
						adapter.checkedMap.put(position+"", false);
						Special_title = null;
						special.setChecked(false);
					} else{ 
						checkBox.setChecked(true);
						special.setChecked(true);
						adapter.checkedMap.put(position+"", true);
						special_id = special.getId();
						Special_title = special.getSpecial_title();
					}
				}
			}
		});
		}
		// The adapter and footer must exist before the first load, since the handler and row taps
		// use adapter.
		createListView();
		getData();
		registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity"));
	}	
		/**
		 * Adds the loading footer before setting the adapter, an order older Android versions need
		 * for a footer to show, and registers this activity for scroll events.
		 */
		private void createListView() {
		loadView = HydenliUtils.getLoadingLayout(this);
		adapter = new ContributeAdapter(list,this);
		listView.addFooterView(loadView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		}
	
		/**
		 * Runs on the UI thread. Message 1 means more pages may follow. Message 2 means the last
		 * page arrived, or, without a list, that the load failed: the loading footer is removed,
		 * and an empty-state footer is added if nothing was loaded at all. A message from a load
		 * that a refresh replaced is dropped.
		 */
		Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != load)
				return;
			loading = false;
			// A failed load sends no list, so list and altsize keep their previous values.
			if (msg.obj != null) {
				list = (List<Special>) msg.obj;
				altsize = list.size();
			}
			switch (msg.what) {
				case 1:
					// The adapter keeps its count apart from its list and does not recompute it,
					// so both must be set after every load.
					adapter.setSpecials(list);
					adapter.setCount(list.size());
					adapter.notifyDataSetChanged();
					break;
				
	
				case 2:
					end = true;
					adapter.setSpecials(list);
					adapter.setCount(list.size());
					listView.removeFooterView(loadView);
					if(altsize==0){
						nullLayout = HydenliUtils.getNullLayout(ContributeActivity.this);
						listView.addFooterView(nullLayout);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	
		/**
		 * Fetches page i on a background thread. The reader gets a copy of the current list and the
		 * handler puts its result in place of list, so the size difference counts the new items.
		 */
		private void getData() {
		loading = true;
		final int mine = ++load;
		final List<Special> rows = new ArrayList<Special>(list);// 子线程只填这份副本
		Thread thread = new Thread() {
			public void run() {
					String path = "http://ugc.videoportal.example/client/c.php?action=get_special_list&page_no="
						+ i + "&page_size=10";
					Log.e(tag,"---path---"+ path);
				try {
					// prisize is the number of rows before this page, so size - prisize is how
					// many the page added.
					int prisize = rows.size();
					List<Special> got;
					if(!contribute_ids.equals("no_ids")) {				
					got = ContributeXMLReader.getSpecialListLook(rows, path);
					} else{
					got = ContributeXMLReader.getSpecialList(rows, path);
					}

					// For example, 10 rows before and 20 after give 10 new items and message 1; 20
					// before and 25 after give 5 and message 2; a page adding nothing also gives
					// message 2.
					int size = got.size();
					// a page with fewer than 10 new items is the last one
					if (prisize == size || (size - prisize) < 10) {
					Log.e(tag,"读取完毕");
					Message msg = handler.obtainMessage(2, mine, 0, got);
					handler.sendMessage(msg);
					} else {
					Message msg = handler.obtainMessage(1, mine, 0, got);
					handler.sendMessage(msg);
					}
					} catch (MalformedURLException e) {
						// A failed request ends the load like the last page, so the loading
						// footer does not stay.
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, mine, 0));
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, mine, 0));
					} catch (Throwable e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, mine, 0));
					}
			}
		};
		thread.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once scrolling stops at the end of the list, unless one is loading
		if (altsize != 0 && !loading
				&& ((lastItem - 1) == adapter.getCount() || lastItem == adapter
						.getCount()) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// lastItem equals getCount() when the loading footer, one row past the last special,
			// is visible; with 10 specials the footer is index 10. Once the last page removes that
			// footer the last index tops out at getCount() - 1, so no further page is requested
			// until a refresh.
			i++;
			getData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row in the ListView, footer rows included.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Adapter over a list of specials whose row count is set separately through setCount, so
	 * callers must update both after a load, as the handler does.
	 */
	public class ContributeAdapter extends BaseAdapter {

		private List<Special> specials;
		public int count;
		private Context context;
		private LayoutInflater mInflater;
		/**
		 * Tick state keyed by position as a string; filled with false for the specials present at
		 * construction and written by row taps.
		 */
		public Map<String,Boolean> checkedMap;
		public Map<Integer, Integer> colorMap;
		public class ViewHolder {
			public ImageView picture;
			public TextView textview1;
			public TextView textview2;
			public CheckBox checkBox;
		}

		public ContributeAdapter(List<Special> specials,Context context) {
			this.context = context;
			this.specials = specials;
			mInflater = LayoutInflater.from(context);
			count = specials.size();
			checkedMap = new HashMap<String, Boolean>();
			for (int i = 0; i < specials.size(); i++) {
				checkedMap.put(""+i, false);//Special下标对应好
			}
		}
		
		public void setCount(int count) {
			this.count = count;
		}

		public void setSpecials(List<Special> specials) {
			this.specials = specials;
		}

		public int getCount() {
			return count;
		}

		/**
		 * Returns the position itself rather than the Special; the shown code reads specials from
		 * list directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			ContributeAdapter.ViewHolder holder = new ViewHolder();
			final Special special = specials.get(position);
			convertView = mInflater.inflate(R.layout.contribute_list, null);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_item);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.textview1 = (TextView) convertView.findViewById(R.id.textview1);
			holder.textview2 = (TextView) convertView.findViewById(R.id.textview2);
			
		final String img_path = special.getSpecial_logo();
		Log.e(tag, "---img_path---"+img_path);
		final ImageView picture = holder.picture;
		// Logos that are empty or lack "uploadfiles", and any that are not network URLs, get the
		// bundled default image.
		if(img_path.equals("")|| !img_path.contains("uploadfiles")){
			holder.picture.setImageResource(R.drawable.gaojian146_default);
			}else {
		    if(URLUtil.isNetworkUrl(img_path)){
		    // The logo is downloaded on its own thread and set on the UI thread. A failed download
		    // sets no image on the row.
		    Drawable cached = new AsyncImageLoader3().loadDrawable(img_path, new AsyncImageLoader3.ImageCallback3() {
		      public void imageLoaded(Bitmap bitmap) {
		        if (bitmap != null)
		          picture.setImageBitmap(bitmap);
		      }
		    });
		    // A drawable returned at once is set right away; otherwise the callback fills the
		    // image in later.
		    if (cached != null)
		      picture.setImageDrawable(cached);
		    } else{
		    holder.picture.setImageResource(R.drawable.gaojian146_default);
		   }
		  }
		    
			// The checkbox mirrors the Special's own flag, so select-all and cancel only have to
			// change flags and call notifyDataSetChanged.
			holder.checkBox.setChecked(special.isChecked());
			holder.textview1.setText(special.getSpecial_title());
			holder.textview2.setText(special.getSpecial_intro());
			return convertView;
		}
	}
	/**
	 * Ticks or unticks every loaded special and redraws the list; it also fires when cancel or
	 * refresh untick the select-all box. It does not touch checkedMap or Special_title.
	 */
	CompoundButton.OnCheckedChangeListener checkBoxAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isMultiple = true;
				for (Special special : list) {
					Log.i(tag, "---special---"+special.toString());
					special.setChecked(true);					
				}				
			} else{
				isMultiple = false;
				checked = null;
				for (Special special : list) {
					special.setChecked(false);					
				}				
			}
			adapter.notifyDataSetChanged();			
		}
	};
	
	
	
	View.OnClickListener contributeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Ids and titles are joined with a leading comma, which is then cut off; ticked ids 5
			// and 9 give ",5,9" and then "5,9".
			String ids = "";
			String special_titles = "";
			for (int i = 0; i < list.size(); i++) {
				Special special = list.get(i);//Special下标刚好对应好
				if (special.isChecked()) {
					Log.i(tag, "--------map---contributeListener-----id="+special.getId());
					ids=ids+","+special.getId();
					special_titles=special_titles+","+special.getSpecial_title();
				}
			}
			if(!ids.equals("")) {
				ids = ids.substring(1,ids.length());
			}
			if(!special_titles.equals("")){
				special_titles = special_titles.substring(1,special_titles.length());
			}
			Log.i(tag, "-------ids="+ids);
			Log.i(tag, "----Special_title_sss------"+special_titles);
			// A goods_id in the extras means the ticks are submitted now; without one they are
			// returned to the caller instead.
			if(goods_id != null) {
				if(ids.equals("")) {
					Toast.makeText(getApplicationContext(), "请至少选择一个专题",
							Toast.LENGTH_SHORT).show();
				} else {
					final String special_ids = ids;
					// The request runs on its own thread; its answer is shown on the UI thread.
					new Thread() {
						public void run() {
							int got;
							try {
								got = PULLDocService.contributeActionApi(goods_id, user_id, special_ids);
							} catch (Exception e) {
								got = -1;
								e.printStackTrace();
							}
							final int result = got;
							// ret_msg is a static field on PULLDocService; it is read here, right
							// after the call, and handed to the UI thread as a local.
							final String ret_msg = PULLDocService.ret_msg;
							runOnUiThread(new Runnable() {
								public void run() {
									// Result 1 shows the server's PULLDocService.ret_msg. Any other value,
									// or a failed request, shows a failure naming Special_title, the last
									// title ticked by tapping a row.
									Log.i(tag, "----------"+goods_id);
									Log.i(tag, "----------"+user_id);
						
									if(result == 1) {
										Toast.makeText(getApplicationContext(), ret_msg,
												Toast.LENGTH_SHORT).show();
										Log.i(tag,"----PULLDocService.ret_msg------"+ret_msg);					
									} else if(result == 0){
										Toast.makeText(getApplicationContext(), "在"+Special_title+"投稿失败",
												Toast.LENGTH_SHORT).show();
							
									} else{
										Toast.makeText(getApplicationContext(), "在"+Special_title+"投稿失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}.start();
				}			
			} else if(MODE == 0){
				if(ids.equals("")) {
					Toast.makeText(getApplicationContext(), "请至少选择一个专题",
							Toast.LENGTH_SHORT).show();
				} else {
					// Returns RESULT_OK with "contribute" holding the joined ids and
					// "Special_title" holding the joined titles, then finishes.
					Intent intent = new Intent(ContributeActivity.this,UploadEditActivity.class);
					intent.putExtra("contribute", ids);
					intent.putExtra("Special_title", special_titles);
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
		}
	};
	
	/**
	 * Unticks every special and the select-all box; the select-all listener fires only if that box
	 * was ticked. With an empty list the loop body never runs and nothing changes.
	 */
	View.OnClickListener contributecancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < list.size(); i++) {
				Special special = list.get(i);
				special.setChecked(false);
				checkBoxAll.setChecked(false);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	//刷新界面
	View.OnClickListener refreshListener = new View.OnClickListener(){
		// Starts over at page 1 with a new empty list and adapter, and puts the loading footer
		// back if the last page had removed it. getData then takes a new load number, so results
		// from any load still running are ignored.
		@Override
		public void onClick(View arg0) {
			Log.i(tag,"接收广播！");
			checkBoxAll.setChecked(false);
			i = 1;
			// The old list is cleared before being dropped; a running load is not affected because
			// it fills its own copy.
			list.clear();
			list = new ArrayList<Special>();
			adapter=new ContributeAdapter(list,ContributeActivity.this);
			listView.removeFooterView(nullLayout);
			if(end) {
				listView.addFooterView(loadView);
				end = false;
			}
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();			
			getData();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(KillAllActivity);
	}
}
