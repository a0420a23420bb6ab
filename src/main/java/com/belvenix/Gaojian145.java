/*
 * Shows a paged list of articles read from a remote server, in one of five modes picked by the
 * "gaojian_no" extra: three article searches, a category listing and a special listing. getData
 * builds the request URL for the current mode and page on a worker thread. It parses the XML reply
 * into a copy of list1 and posts the result to handler, tagged with a request number. The handler
 * then swaps in the new list and updates the adapter's count. A short or failed page removes the
 * loading footer and ends paging. Scrolling to the bottom while idle moves to the next page, and
 * refresh, a broadcast or a pending refresh flag on resume start again from page one. ListAdapter
 * draws each row and wires its favourite button and thumbnail, which call the favourite API, ask
 * for a login, or open the detail, image, video or audio screens.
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
import android.media.MediaPlayer;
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
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.common.AsyncImageLoader3;
import com.belvenix.common.AsyncImageLoader3.ImageCallback3;
import com.belvenix.common.HydenliUtils;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Draft;
import com.belvenix.model.Photo;
import com.belvenix.model.User;
import com.belvenix.model.Video;
import com.belvenix.xml.PULLDocService;
import com.belvenix.xml.XMLReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:作为稿件列表页面
 */
public class Gaojian145 extends Activity implements OnScrollListener,
        OnItemClickListener {
    private static final String tag = "Gaojian145";
    // 定义稿件类型
    private final static int GAOJIAN_SUOYOUGAOJIAN = 1; // 所有稿件
    /**
     * Mode values come from the gaojian_no extra. Mode 5, the special listing, has no constant and
     * is compared as a literal in onCreate and getData.
     */
    private final static int GAOJIAN_YISHENGHE = 2;
    private final static int GAOJIAN_WEISHENGHE = 3;
    private final static int GAOJIAN_FENLEI = 4; // 分类
    /**
     * Compared with flag, which is 1 when no user is logged in and otherwise the user's numeric
     * type.
     */
    private final static int USER_JIZHE = 1;
    private final static int USER_BIANJI = 2;
    ListView listView;// 声明一个ListView控件对象
    /**
     * Set from the intent in onCreate before anything reads it; the search bar, title bar, request
     * path, button visibility and key handling all depend on it.
     */
    private int mak = 1;
    private LinearLayout loadView;// 声明一个作为加载view的线性布局管理器
    /**
     * Footer shown when paging ends and altsize is 0; created by the handler and removed again by
     * refresh and the broadcast receiver.
     */
    private LinearLayout nullLayout;
    /**
     * Size of the list after the last successful read, written on the worker thread. It stays 0
     * until a read succeeds, and the scroll check will not load more pages while it is 0.
     */
    private int altsize;
    /**
     * One-based page the next getData asks for; the worker thread reads it when it builds the URL.
     */
    private int pageNo = 1;
    /**
     * Set by the handler when a page comes back short or fails. refresh re-adds the loading footer
     * only when this is true, because only then has the handler removed it.
     */
    private boolean end = false;
    // true from the start of a page load until its message is handled; request numbers the loads
    private boolean loading = false;
    private int request = 0;
    private ListAdapter adapter1;// 声明一个全局的ListAdapter适配器
    /**
     * Index of the last visible row as worked out by onScroll; the footer row counts.
     */
    private int lastItem;// 声明一个列表最底部条目的位置
    /**
     * Starts at 1 and is recalculated in onResume, so the adapter built in onCreate always gets 1;
     * adapters created later by refresh get the updated value.
     */
    private int flag = 1;// 用户标识
    private boolean logined = false;
    /**
     * Replaced by the handler on every load, so other code should read it fresh each time rather
     * than keep a reference.
     */
    public List<Article> list1;// 全局的稿件数据对象列表
    /**
     * Only used in mode 5, where it is read from the "cat_id" extra.
     */
    private int special_id;
    /**
     * Read from the application store on each resume; getData's worker thread and the favourite
     * button read it.
     */
    private User user;
    // 二级菜单id
    private int cat_id;
    private MediaPlayer mMediaPlayer;
    private EditText searchText;
    private TextView textviewchange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(R.layout.shenhe_main);// 设置使用R.layout.shenhe_main布局
        // getInt returns 0 when the extra is missing, which matches no mode; getData then leaves
        // the path null, the load fails and the empty footer is shown.
        mak = this.getIntent().getExtras().getInt("gaojian_no");// 获得稿件类型
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_id);
        searchText = (EditText) findViewById(R.id.search_text);
        textviewchange = (TextView) findViewById(R.id.textviewchange);
        Button search_button = (Button) findViewById(R.id.search_btn);

        search_button.setOnClickListener(searchListener);
        searchText.setOnKeyListener(keyListener);
        // Only the all-articles mode shows the search bar.
        if (mak == GAOJIAN_SUOYOUGAOJIAN) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        // list1 must exist before createListView hands it to the adapter and getData copies it.
        if (list1 == null) {
            list1 = new ArrayList<Article>();
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.gaojian_layout_title);
        // The title bar shows only for category and special modes; special mode also puts the
        // "text" extra into it.
        if (mak == GAOJIAN_FENLEI) {
            // 获得二级菜单ID
            cat_id = this.getIntent().getExtras().getInt("cat_id");
            Log.i(tag, "cad_id=" + cat_id);
            layout.setVisibility(View.VISIBLE);

        } else if (mak == 5) {
            special_id = getIntent().getExtras().getInt("cat_id");
            Log.i(tag, "===专题圈进来的ID===" + special_id);
            layout.setVisibility(View.VISIBLE);
            textviewchange.setText(getIntent().getExtras().getString("text"));
            System.out.println("+++++++++++++++++++++++++++"
                    + getIntent().getExtras().getString("text") + "______");
        } else {
            layout.setVisibility(View.GONE);

        }
        // 创建列表
        createListView();
        // 获得远程数据
        getData();
        // 创建广播接收器
        createBroadCaster();

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.KillAllActivity, new IntentFilter(
                "KillAllActivity"));
    }

    /**
     * Acts only on Enter key-down with non-empty text. It returns true only when it starts the
     * search, so other keys, and Enter with empty text, keep their default handling.
     */
    OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.v("searcheKey", "searcheKey2233");

            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.v("searcheKey", "searcheKey2222");
                if (searchText.getText() != null) {
                    if (!searchText.getText().toString().equals("")) {
                        // Opens the search screen with the typed text and mode 1, the same extras
                        // the search button sends.
                        Intent intent = new Intent(Gaojian145.this,
                                GaoJianJiZheSearchActivity.class);
                        intent.putExtra("searchKey",
                                searchText.getText().toString());
                        intent.putExtra("mode", 1);
                                startActivity(intent);
                        return true;
                    } else {
                        // LENGTH_SHORT here; the button path uses LENGTH_LONG.
                        Toast.makeText(Gaojian145.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Same search launch as the Enter key path, started from the search button.
     */
    OnClickListener searchListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String KeyWord = searchText.getText().toString();
            if (!KeyWord.equals("")) {
                Intent intent = new Intent(Gaojian145.this,
                        GaoJianJiZheSearchActivity.class);
                intent.putExtra("searchKey", KeyWord);
                intent.putExtra("mode", 1);
                        startActivity(intent);
            }
            else {
                Toast.makeText(Gaojian145.this, "请输入关键字", Toast.LENGTH_LONG).show();
            }

        }
    };
    // 退出应用程序
    BroadcastReceiver KillAllActivity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }

    };

    /**
     * Reloads the user on every resume, so a login done on another screen takes effect here. flag
     * is worked out before refresh runs so that the new adapter gets the new user type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = (User) UGCApplication.get("user");
        // favoriteId is a list position stored by startLogin before the login screen opens. A
        // value of 0 or more means a favourite is pending. It is set back to -1 when the call
        // starts, so it runs at most once per login.
        if (UGCApplication.favoriteId >= 0
                && !"".equals(UGCApplication.favoriteId)) {
            Log.i(tag, " 收藏的ID：" + UGCApplication.favoriteId);
            // The call runs on its own thread. The id is taken from list1 here, so the stored
            // position has to match the list as it is now.
            final String goods_id = list1.get(UGCApplication.favoriteId).getGoods_id();
            final String user_id = user.getUser_id();
            final int favoriteId = UGCApplication.favoriteId;
            UGCApplication.favoriteId = -1;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Action 1 is the same value as ListAdapter.ACTION_SHOUCANG. The result is
                        // only logged, and the refresh below starts without waiting for this
                        // thread.
                        int result = PULLDocService.userActionApi("user_action", 1,
                                goods_id, user_id);
                        Log.i(tag, " 126 收藏的ID：" + favoriteId + "  result:" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        if (user == null) {
            flag = 1;
            logined = false;
        } else {
            logined = true;
            String userType = user.getUser_type();
            if (user != null
                    && !userType.equals("")) {
                // A non-numeric user type would throw here; an empty one leaves flag at its
                // earlier value.
                flag = Integer.valueOf(userType);
            }
            Log.i(tag, "user=" + user);
        }
        // startLogin sets this to 1 before opening the login screen. It is cleared after one
        // refresh so that later resumes do not reload again.
        if (UGCApplication.getIsrefresh() == 1) {
            refresh();
            UGCApplication.setIsrefresh(0);
        }

    }

    /**
     * 创建listView
     */
    private void createListView() {
        listView = (ListView) findViewById(R.id.listview1);
        loadView = HydenliUtils.getLoadingLayout(this);
        adapter1 = new ListAdapter(list1, this, flag);
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        listView.addFooterView(loadView);
        listView.setAdapter(adapter1);
        listView.setOnScrollListener(this);// 设置滚动适配器
        listView.setOnItemClickListener(this);// 设置监听器
    }

    /**
     * 创建一个广播接收器
     */
    private void createBroadCaster() {
        SmsBroadCastReceiver smsBroadCastReceiver = new SmsBroadCastReceiver();// 实例化一个广播接收器
        IntentFilter intentFilter = new IntentFilter();// 创建一个意图接收器
        intentFilter.addAction("com.lonnov.boardcast.11");
        intentFilter.addAction("com.lonnov.boardcast.14");
        intentFilter.addAction("com.lonnov.boardcast.15");
        registerReceiver(smsBroadCastReceiver, intentFilter);// 注册广播
    }

    /**
     * 获得远程数据,追加到list1中
     *
     */
    private void getData() {
        // The page is read into a copy of list1, which the handler takes over on the UI thread.
        final List<Article> list = new ArrayList<Article>(list1);
        // The number of this load. The handler drops any reply whose number is not the latest, so
        // a refresh makes earlier loads still in flight harmless.
        final int asked = ++request;
        // Set on the UI thread before the thread starts, so a scroll event arriving meanwhile
        // cannot start a second load.
        loading = true;
        // 跟构建UI的线程分开
        Thread t = new Thread() {
            @Override
            public void run() {
                String path = null;
                // 构造请求路径
                String user_id;
                // "0" is sent as the user id when nobody is logged in.
                if (user != null) {
                    user_id = user.getUser_id();
                } else {
                    user_id = "0";
                }
                // Modes 1 to 3 ask for 5 items a page, and modes 4 and 5 ask for 6. Any other mode
                // leaves path null, so building the URL throws and the catch reports a failure.
                switch (mak) {
                    case GAOJIAN_SUOYOUGAOJIAN:
                        // 所有稿件
                        path = "http://ugc.example/client/c.php?action=article_search&article_type=0&page_no=" + pageNo + "&page_size=5&user_id=" + user_id;
                        Log.i(tag, "所有稿件接口path1=" + path);
                        break;
                    case GAOJIAN_YISHENGHE:
                        // 请求的已经审核的稿件
                        path = "http://ugc.example/client/c.php?action=article_search&article_type=5&page_no=" + pageNo + "&page_size=5&user_id=" + user_id;
                        Log.i(tag, "已审核path2=" + path);
                        break;
                    case GAOJIAN_WEISHENGHE:
                        // 未审核的稿件
                        path = "http://ugc.example/client/c.php?action=article_search&article_type=6&page_no=" + pageNo + "&page_size=5&user_id=" + user_id;

                        Log.i(tag, "未审核path=" + path);
                        break;
                    case GAOJIAN_FENLEI:
                        // 分类稿件
                        path = "http://ugc.example/client/c.php?action=article_search&cat_id="
                                + cat_id + "&page_no=" + pageNo + "&page_size=6&user_id=" + user_id;
                        Log.i(tag, "分类path1=" + path);
                        break;
                    case 5:
                        // 专题圈进来path
                        path = "http://ugc.example/client/c.php?action=get_special_goods&special_id="
                                + special_id
                                + "&page_no="
                                + pageNo
                                + "&page_size=6&user_id=" + user_id;
                        Log.i(tag, "专题圈进来path=" + path);
                        break;
                    default:
                        break;
                }
                Log.i(tag, "path=" + path);
                URL url;
                try {
                    // 将获得的URLConnection打开得到HttpURLConnection
                    url = new URL(path);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    // 将获得的数据反馈给结果展示列表
                    int prisize = list.size();
                    // The reader appends to the copy. The handler makes it list1, and the adapter
                    // picks it up when the handler calls setArticles and setCount on the UI thread.
                    List<Article> loaded = XMLReader.getEditorList(list, path);
                    Log.i(tag, "------path?????????--------" + path);
                    altsize = loaded.size();
                    Log.i(tag, "-------cao---查看get的List-------------"
                            + loaded.toString());
                    // Fewer than 5 new items counts as the last page in every mode. Example: 10
                    // held and 15 returned is 5 new, so what 1; 10 held and 13 returned is 3 new,
                    // so what 2.
                    if (prisize == altsize || altsize - prisize < 5) {
                        Log.e(tag, "读取完毕");
                        // arg1 carries the request number that the handler checks; obj is the full
                        // list, old rows plus the new page.
                        Message msg2 = handler
                                .obtainMessage(2, asked, 0, loaded);
                        handler.sendMessage(msg2);
                    } else {
                        Message msg3 = handler
                                .obtainMessage(1, asked, 0, loaded);
                        handler.sendMessage(msg3);

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Every failure reports what 2 with no list. The handler keeps list1, steps
                    // pageNo back and ends paging until the next refresh.
                    handler.sendMessage(handler.obtainMessage(2, asked, 0, null));
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, asked, 0, null));
                } catch (Throwable e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, asked, 0, null));
                }

            }
        };
        t.start();
    }


    /**
     * Example: first visible 3 and 5 visible gives lastItem 7.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * On becoming idle, loads the next page when a read has returned items, no load is pending,
     * and lastItem equals the row count or the row count plus one.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // 滑动停止并且itemView的底部为listview的底部
                if (altsize != 0 && !loading
                        && (lastItem - 1 == adapter1.getCount() || lastItem == adapter1
                        .getCount())) {
                    // The page number advances before the request. A failed request ends paging
                    // and the handler takes the page number back.
                    pageNo++;
                    getData();
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }
    }

    /**
     * The position also covers footer rows; itemClick ignores positions past the end of list1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        itemClick(position, 1);

    }

    /**
     * (listView)Item点击事件
     *
     * @param id
     * @param score
     */
    private void itemClick(int id, int score) {
        Article article;
        // Range check against the current list1, which guards against footer taps and rows from a
        // list that has since been replaced.
        if ((list1.size() > 0 || list1.size() != 0) && id < list1.size()) {
            article = list1.get(id);
        } else {
            return;
        }

        if (altsize != 0) {
            if (end == true) {
                // The detail screen gets the article as a serializable extra and its file type as
                // a separate string.
                Intent intent = new Intent(this, DetailActivity_Show.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.lonnov.ser", article);
                bundle.putString("file_type", article.getFile_type());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (id != lastItem) {
                    Intent intent = new Intent(this, DetailActivity_Show.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("com.lonnov.ser", article);
                    bundle.putString("file_type", article.getFile_type());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 图片点击事件
     *
     *
     * @param id
     * @param scroe
     * @param article
     */
    private void itemClick(int id, int scroe, Article article) {
        Intent intent = new Intent();
        intent.setClass(Gaojian145.this, ImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lonnov.ser", article);
        Log.i(tag, "---article--gaojian145--photo--" + article);
        intent.putExtras(bundle);
        intent.putExtra("mode", 1);
        intent.putExtra("position", 0);

        startActivity(intent);
    }

    /**
     * 重新从第一页加载列表
     */
    public void refresh() {
        pageNo = 1;
        list1 = new ArrayList<Article>();
        adapter1 = new ListAdapter(list1, this, flag);
        listView.removeFooterView(nullLayout);
        // The loading footer is put back only after the handler has removed it; otherwise it is
        // still attached.
        if (end) {
            listView.addFooterView(loadView);
            end = false;
        }
        listView.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        getData();
    }

    /**
     * 自定义ListAdapter
     *
     */
    public class ListAdapter extends BaseAdapter {
        // 定义常量
        protected static final int ACTION_SHOUCANG = 1;
        protected static final int ACTION_CAIYONG = 2;
        private List<Article> articles;
        private Context context;
        /**
         * Copied at construction. It decides which rows show the favourite button and which
         * broadcast a successful favourite sends.
         */
        private int flag;
        /**
         * One loader per adapter, so each refresh starts with a new loader.
         */
        private AsyncImageLoader3 asyncImageLoader;
        private LayoutInflater mInflater; // 定义全局的mInflater
        /**
         * count is kept apart from articles.size(). Rows are only requested up to the count last
         * set by the handler.
         */
        private int count;

        public ListAdapter(List<Article> list1, Context context, int flag) {
            this.context = context;// 获得上下文
            this.flag = flag;// 用户类型
            this.articles = list1; // 将从主类中传过来的数据保存在articles中
            mInflater = LayoutInflater.from(context);// 将mInflater的对象初始化赋值
            asyncImageLoader = new AsyncImageLoader3();
            // Zero for the empty lists that refresh and the broadcast receiver pass in.
            count = list1.size();// 计数操作

        }

        /**
         * The handler calls this and setCount together. count must never exceed articles.size(),
         * because getView indexes articles by position without checking.
         */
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
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row's ViewHolder when a recycled view is passed in, then sets the type icon,
         * favourite star, click listeners, thumbnail and text for this position.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // new ViewHolder()为实例化一个对象,对象名为holder
                convertView = mInflater.inflate(R.layout.shenhe_list_item, null);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.gaojian145_adapter_layout);
                holder.shenhe_tuxiang = (ImageView) convertView
                        .findViewById(R.id.shenhe_tuxiang);// 设置缩略图
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.shenghe_tuxiang_front);// 视频图标
                holder.icon1 = (ImageView) convertView
                        .findViewById(R.id.shenghe_tuxiang_front1);
                holder.icon2 = (ImageView) convertView
                        .findViewById(R.id.shenghe_tuxiang_front2);
                holder.icon3 = (ImageView) convertView
                        .findViewById(R.id.shenghe_tuxiang_front3);
                holder.lv1_textview1 = (TextView) convertView
                        .findViewById(R.id.shenhe_biaoti);// 设置标题
                holder.lv1_textview2 = (TextView) convertView
                        .findViewById(R.id.shenhe_leixing);// 设置类型
                holder.lv1_textview3 = (TextView) convertView
                        .findViewById(R.id.shenhe_zuozhe);// 设置作者
                holder.lv1_textview5 = (TextView) convertView
                        .findViewById(R.id.shenhe_shijian);// 设置时间
                holder.btn_layout = (LinearLayout) convertView
                        .findViewById(R.id.Linearlayout1);// 底部收藏、采用的按纽

                // shoucang is looked up for every row. It is made visible for flag 1 in every mode,
                // and for flag 2 only in modes 1 to 4. This happens only when a row view is first
                // inflated, so recycled rows keep the button they were created with.
                holder.shoucang = (Button) convertView
                        .findViewById(R.id.shenghe_button_right);
                if (flag == USER_JIZHE) {
                    holder.shoucang = (Button) convertView
                            .findViewById(R.id.shenghe_button_right);
                    holder.shoucang.setVisibility(View.VISIBLE);
                } else if (flag == USER_BIANJI && mak == GAOJIAN_SUOYOUGAOJIAN) {
                    holder.shoucang = (Button) convertView
                            .findViewById(R.id.shenghe_button_right);
                    holder.shoucang.setVisibility(View.VISIBLE);
                } else if (flag == USER_BIANJI && mak == GAOJIAN_FENLEI) {
                    holder.shoucang = (Button) convertView
                            .findViewById(R.id.shenghe_button_right);
                    holder.shoucang.setVisibility(View.VISIBLE);

                } else if (flag == USER_BIANJI && mak == GAOJIAN_WEISHENGHE) {
                    holder.shoucang = (Button) convertView
                            .findViewById(R.id.shenghe_button_right);
                    holder.shoucang.setVisibility(View.VISIBLE);

                } else if (flag == USER_BIANJI && mak == GAOJIAN_YISHENGHE) {
                    holder.shoucang = (Button) convertView
                            .findViewById(R.id.shenghe_button_right);
                    holder.shoucang.setVisibility(View.VISIBLE);

                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each branch sets all four overlay icons, because a recycled row still shows whatever
            // icons the previous row set. Type "1" shows icon, "2" icon3, "3" icon1, and any other
            // value icon2.
            if (articles.get(position).getFile_type().equals("1")) {// 视频
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon1.setVisibility(View.INVISIBLE);
                holder.icon2.setVisibility(View.INVISIBLE);
                holder.icon3.setVisibility(View.INVISIBLE);
            } else {
                if (articles.get(position).getFile_type().equals("2")) {// 音频
                    holder.icon1.setVisibility(View.INVISIBLE);
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.icon2.setVisibility(View.INVISIBLE);
                    holder.icon3.setVisibility(View.VISIBLE);
                } else {
                    if (articles.get(position).getFile_type().equals("3")) {// 图片
                        holder.icon1.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.INVISIBLE);
                        holder.icon2.setVisibility(View.INVISIBLE);
                        holder.icon3.setVisibility(View.INVISIBLE);
                    } else { // 4文字
                        holder.icon2.setVisibility(View.VISIBLE);
                        holder.icon1.setVisibility(View.INVISIBLE);
                        holder.icon.setVisibility(View.INVISIBLE);
                        holder.icon3.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Set on every bind for the same reason: a recycled row would otherwise keep the
            // previous article's star.
            if (articles.get(position).getIs_fav().equals("1")) {
                holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_s);
            } else {
                holder.shoucang.setBackgroundResource(R.drawable.button_bg_star_n);
            }

            if (flag == USER_BIANJI && mak != GAOJIAN_SUOYOUGAOJIAN) {
            }
            // 用户点击收藏
            holder.shoucang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (logined) {
                        try {
                            int result = PULLDocService.userActionApi(
                                    "user_action",
                                    ACTION_SHOUCANG,
                                    articles.get(position).getGoods_id(),
                                    user.getUser_id());
                            // Result 1 reloads the list and sends a broadcast chosen by flag. 0
                            // and -1 each show their own message, and any other value or an
                            // exception shows the failure message.
                            if (result == 1) {
                                // refresh replaces adapter1, so this adapter no longer backs the
                                // list after this line.
                                refresh();
                                HydenliUtils.CreateToaset("收藏成功", context);
                                if (flag == USER_JIZHE) {// 记者
                                    sendBroadcast(new Intent("com.lonnov.boardcast.34"));
                                } else {
                                    sendBroadcast(new Intent("com.lonnov.boardcast.21"));
                                }

                            } else if (result == 0) {
                                HydenliUtils.CreateToaset("已收藏",
                                        context);
                            } else if (result == -1) {
                                HydenliUtils.CreateToaset("自己的稿件不能收藏",
                                        context);
                            } else {
                                HydenliUtils.CreateToaset("收藏失败",
                                        context);
                            }
                        } catch (Exception e) {
                            HydenliUtils.CreateToaset("收藏失败",
                                    context);
                            e.printStackTrace();
                        }
                    } else {
                        // Not logged in: asks to log in and hands over the position, this
                        // adapter's list and its flag.
                        startLogin(position, articles, flag);
                    }
                }
            });

            // A thumbnail tap acts on the file type. Type "4" goes through itemClick with all its
            // checks, and "3" opens the image viewer. Types "1" and "2" hand the first video or
            // audio link to any app that handles ACTION_VIEW for that media type.
            holder.shenhe_tuxiang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(tag, "position:" + position);
                    Article article = articles.get(position);
                    Log.i(tag, "article-----cao点击图像----------=" + article);
                    if (article.getFile_type().equals("4")) {
                        itemClick(position, 0);
                    } else if (article.getFile_type().equals("3")) {
                        itemClick(position, 0, article);
                        // 视频播放
                    } else if (article.getFile_type().equals("1")) {
                        if (articles.get(position).getVideos().size() > 0) {
                            String path = articles.get(position).getVideos()
                                    .get(0).getVedio_link();
                            Log.i(tag, "path" + path);
                            // A link of "-1" shows a dialog instead of starting playback.
                            if (path.equals("-1")) {
                                // getParent is non-null when this activity is embedded in another
                                // one; the dialog is then built on the host activity.
                                new AlertDialog.Builder(getParent() != null ? getParent() : Gaojian145.this)
                                        .setMessage("此文件转码未完成")
                                        .setPositiveButton("确定", null)
                                        .setNegativeButton("取消", null).show();
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri mUri = Uri.parse(
                                        path);
                                intent.setDataAndType(mUri,
                                        "video/*");
                                startActivity(intent);

                            }
                        } else {
                            Toast toast = Toast.makeText(context, "当前视频不能播放!",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);// 第一个参数设置土司停留在的位置
                            toast.show();
                        }
                    } else if (article.getFile_type().equals("2")) {
                        if (articles.get(position).getAudios().size() > 0) {
                            String path = articles.get(position).getAudios()
                                    .get(0).getAudio_link();
                            Log.i(tag, "path" + path);
                            if (path.equals("-1")) {
                                new AlertDialog.Builder(getParent() != null ? getParent() : Gaojian145.this)
                                        .setMessage("此文件转码未完成")
                                        .setPositiveButton("确定", null)
                                        .setNegativeButton("取消", null).show();
                            } else {
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_VIEW);
                                Uri mUri = Uri
                                        .parse(path);
                                intent.setDataAndType(mUri,
                                        "audio/*");
                                startActivity(intent);
                            }
                        } else {
                            Toast toast = Toast.makeText(context, "当前音频不能播放!",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);// 第一个参数设置土司停留在的位置
                            toast.show();
                        }
                    }
                }
            });

            // The default image is set first so that a recycled row does not show the previous
            // row's thumbnail while the new one loads.
            holder.shenhe_tuxiang.setScaleType(ScaleType.CENTER_CROP);
            holder.shenhe_tuxiang
                    .setImageResource(R.drawable.gaojian146_default); // 设置默认的未找到图片
            // 获得art中的缩略图
            String imagePath = null;
            imagePath = articles.get(position).getGoods_thumb();
            // 加载缩略图
            if (!imagePath.equals("")) {
                loadImage(imagePath, holder.shenhe_tuxiang, asyncImageLoader);
            } else {
                holder.shenhe_tuxiang.setImageResource(R.drawable.gaojian146_default);
            }
            Log.e("Gaojian145", "---gaojian145缩略图---"+imagePath);

            // The time field is set from each media list in turn, so later lists win. An article
            // with both a video and a photo shows the photo's size, and one with a draft always
            // shows the draft's file size.
            int listcount = articles.size();
            if (listcount > position) {

                Article article = articles.get(position); // 标题类型作者
                List<Video> videoList = article.getVideos();
                if (videoList != null && videoList.size() > 0) {
                    Video video = videoList.get(0);
                    holder.lv1_textview5.setText(HydenliUtils
                            .getGaojianTime(video.getVedio_length()));// 如果是视频:
                }
                List<Audio> audioList = article.getAudios();
                if (audioList != null && audioList.size() > 0) {
                    Audio audio = audioList.get(0);
                    holder.lv1_textview5.setText(HydenliUtils
                            .getGaojianTime(audio.getAudio_length()));// 如果是音频:
                }
                List<Photo> photoList = article.getPhotos();// 图片
                if (photoList != null && photoList.size() > 0) {
                    Photo photo = photoList.get(0);
                    holder.lv1_textview5.setText(photo.getImg_size());// 如果是图片:
                }
                List<Draft> draftList = article.getDrafts();// 文字
                if (draftList != null && draftList.size() > 0) {
                    Draft draft = draftList.get(0);
                    holder.lv1_textview5.setText(draft.getFile_size());// 如果是文字:
                }
                holder.lv1_textview1.setText(article.getGoods_name());
                holder.lv1_textview3.setText(article.getAuthor_name());

                // Shows only the part of add_time before the first space.
                holder.lv1_textview2
                        .setText(getTIme(article.getAdd_time()));// 添加日期
            }

            return convertView;
        }

        /**
         * A value of the form "A B" gives "A", and a value with no space comes back whole; a null
         * value throws.
         */
        private String getTIme(String time) {
            String temp = time.split(" ")[0];
            return temp;
        }

        /**
         * 读取图片的缓存
         *
         * @param imagePath
         * @param imageView
         */
        private void loadImage(final String imagePath,
                               final ImageView imageView, AsyncImageLoader3 asyncImageLoader) {
            Drawable cachedImage = asyncImageLoader.loadDrawable(imagePath,
                    new ImageCallback3() {
                        public void imageLoaded(Bitmap iamgeBitmap) {
                            if (iamgeBitmap != null) {
                                imageView.setImageBitmap(iamgeBitmap);
                            }
                        }
                    });
            if (cachedImage != null)
                imageView.setImageDrawable(cachedImage);
        }

    }

    /**
     * 描述:定义了一个广播接收器类
     *
     */
    private class SmsBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(tag, "接收广播！");
            pageNo = 1;
            list1 = new ArrayList<Article>();
            adapter1 = new ListAdapter(list1, Gaojian145.this, flag);
            listView.removeFooterView(nullLayout);
            if (end) {
                listView.addFooterView(loadView);
                end = false;
            }
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            getData();
        }
    }

    /**
     * Asks whether to log in now. On confirm it opens the login screen with the row position as
     * the "favoriteId" extra, the user type and an islogin flag. It also stores the article list
     * in the application and sets the refresh flag, so that onResume reloads page one on return.
     */
    private void startLogin(final int postion, final List<Article> articles,
                            final int flag) {
        new AlertDialog.Builder(this)
                .setMessage("是否现在登录?")
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(Gaojian145.this,
                                        LoginActivity.class);
                                Log.i(tag, "745 startLogin  postion:"+postion);
                                Bundle bundle = new Bundle();
                                bundle.putInt("favoriteId", postion);
                                bundle.putInt("flag", flag);
                                bundle.putBoolean("islogin", true);

                                UGCApplication.setArticles(articles); // 保存到app中

                                UGCApplication.setIsrefresh(1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).show();
    }

    /**
     * Created as a field while the activity is built on the UI thread, so messages from the worker
     * run on that thread, where list1 and the adapter can be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // 重写消息管理机制
            // A message after onDestroy, or from a load that a later one (a refresh) replaced, is
            // dropped. A failed load carries no list.
            if (adapter1 == null || msg.arg1 != request) {
                return;
            }
            // Cleared only for the current request, so a stale reply cannot clear the flag of a
            // newer load that is still running.
            loading = false;
            if (msg.obj != null) {
                list1 = (List<Article>) msg.obj;
            } else {
                // The failed page is not counted, so pageNo once more matches the pages held in
                // list1.
                pageNo--;
            }
            // what 1 leaves the loading footer in place so scrolling can ask for more; what 2 ends
            // paging.
            switch (msg.what) {
                case 1:
                    adapter1.setArticles(list1);
                    adapter1.setCount(list1.size());
                    adapter1.notifyDataSetChanged();

                    break;
                case 2:
                    end = true;

                    adapter1.setArticles(list1);
                    adapter1.setCount(list1.size());
                    // Removing the footer is what stops onScrollStateChanged from matching
                    // lastItem, and refresh adds it back because end is now true.
                    listView.removeFooterView(loadView);
                    // altsize 0 means no read has returned any items yet, so the empty-list footer
                    // replaces the loading one.
                    if (altsize == 0) { // 没有数据
                        nullLayout = HydenliUtils.getNullLayout(Gaojian145.this);
                        listView.addFooterView(nullLayout);
                    }
                    adapter1.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Clearing adapter1 here is what makes the handler's null check drop replies that arrive after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(KillAllActivity); // 解除注册
        // 释放listview
        listView = null;
        list1 = null;
        loadView = null;
        adapter1 = null;
        user = null;
        nullLayout = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In category mode keys get the default handling. In every other mode Back closes the page,
        // and every key is reported as unhandled.
        boolean re = false;
        if (mak == GAOJIAN_FENLEI) { // 分类
            re = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return re;
    }

    /**
     * 类视图
     *
     */
    public class ViewHolder {
        public LinearLayout layout;
        public LinearLayout btn_layout;
        public ImageView shenhe_tuxiang;// 图像
        public ImageView icon;// 视频
        public ImageView icon1;// 图片
        public ImageView icon2;
        public ImageView icon3;
        public TextView lv1_textview1;// 标题
        public TextView lv1_textview2; // 类型
        public TextView lv1_textview3;// 作者
        public TextView lv1_textview4;// 阅读数
        public TextView lv1_textview5;// 时间
        public Button shoucang;// 收藏按钮

    }
}
