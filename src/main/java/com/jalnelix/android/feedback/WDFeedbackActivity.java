/*
 * Runs the feedback conversation screen. It builds the toolbar, optional header, pull-to-refresh
 * list and input box from the WDFeedback settings, then loads messages through the shared
 * FeedbackService. initData fetches the first page after a one-second delay, refresh pulls further
 * pages when the user pulls down, and onClick posts a new message and appends the server's copy.
 * The replyId and serverTime recorded by the first non-empty load link later sends and page
 * requests to that conversation. The lifecycle, theme and activity-start overrides also notify a
 * PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnelix.android.feedback.thor.model.CreateFeedbackRequest;
import com.jalnelix.android.feedback.thor.model.CreateFeedbackResponse;
import com.jalnelix.android.feedback.thor.model.FeedbackItem;
import com.jalnelix.android.feedback.thor.model.QueryFeedbackRequest;
import com.jalnelix.android.feedback.thor.model.QueryFeedbackResponse;
import com.jalnelix.android.feedback.util.FeedbackUtils;
import com.jalnelix.android.feedback.view.WDEmptyRecyclerView;
import com.jalnelix.android.feedback.view.WDFeedbackAdapter;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 反馈页面
 */
public class WDFeedbackActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    private EditText mEditor;
    private Button mBtnSend;

    private WdImageView mHeaderLogo;
    private TextView mHeaderTitle;
    private TextView mHeaderDesc;

    private WDEmptyRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WDFeedbackAdapter mAdapter;

    /**
     * Built as a field so that it exists when attachBaseContext runs, which happens before
     * onCreate and already needs it to wrap the base context.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);

    /**
     * An empty list is given to the adapter in initView, so the screen starts blank until the
     * first query returns.
     */
    private ArrayList<FeedbackItem> items = new ArrayList<>();
    /**
     * Reused by dispatchTouchEvent on every touch to hold the list's screen bounds, so no new Rect
     * is created per event.
     */
    private Rect mRect = new Rect();

    /**
     * A single request object is reused for every query. refresh changes its time and pageNumber,
     * so the paging position lives in this object.
     */
    private QueryFeedbackRequest mQueryFeedbackRequest = new QueryFeedbackRequest();
    /**
     * Stays false until a response reports more pages. While it is false, refresh does not query
     * the server.
     */
    private boolean hasNextPage = false;
    /**
     * Reply target sent with each new message. It is 0 until a load returns at least one item.
     */
    private long replyId = 0;
    /**
     * Server timestamp from the first non-empty load. It is sent as the time of every later page
     * request.
     */
    private String serverTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdfeedback_main);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reset so that a retry from the empty view starts with paging off until the new response
        // says otherwise.
        hasNextPage = false;
        // Posted rather than called directly, so the spinner is turned on in a later main-thread
        // pass, after onCreate has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        //延迟1秒后查询
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sends mQueryFeedbackRequest with whatever time and pageNumber it currently
                // holds.
                WDFeedback.getInstance().getService().queryFeedback(mQueryFeedbackRequest, new ThorCallback<QueryFeedbackResponse>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, QueryFeedbackResponse queryFeedbackResponse) {
                        //隐藏空视图
                        mRecyclerView.setShowEmpty(false);
                        if (null != queryFeedbackResponse) {
                            hasNextPage = queryFeedbackResponse.nextPage;
                            List<FeedbackItem> items = queryFeedbackResponse.items;
                            FeedbackUtils.format(items);

                            if (items != null && items.size() > 0) {
                                //记录
                                replyId = items.get(items.size() - 1).replyId;
                                if (replyId == 0) {
                                    replyId = items.get(items.size() - 1).feedbackId;
                                }
                                serverTime = queryFeedbackResponse.serverTime;

                                // With no further page, the local greeting item is put at index 0,
                                // above every loaded message.
                                if (!hasNextPage) {//如果没有下一页了，就直接组装上默认的一条item
                                    items.add(0, getFirstItem());
                                }

                                mAdapter.setItems(items);
                                //默认滚到底部
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else { //如果查到的数据是空的话，就显示一条默认消息
                                // A null or empty item list shows only the greeting. replyId and
                                // serverTime keep their earlier values.
                                mAdapter.setItem(getFirstItem());
                            }
                        }
                        // Runs on every success path, so the spinner also stops when the response
                        // is null.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        // A failed query shows the empty view. Its click handler calls initData
                        // again as a retry.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setShowEmpty(true);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 1000);
    }

    /**
     * 刷新数据 (下拉)
     */
    private void refresh(){
        // With no further page, a pull is answered with a toast, and the spinner started by the
        // swipe gesture is stopped.
        if (!hasNextPage) {
            Toast.makeText(this, R.string.wdfeedback_tip_none, Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        mSwipeRefreshLayout.setRefreshing(true);

        // The page number advances before the call. Example: a request last sent as page 2 goes
        // out as page 3, and if it fails, onFailure sets it back to 2 so the next pull asks for
        // the same page.
        mQueryFeedbackRequest.time = serverTime;
        mQueryFeedbackRequest.pageNumber ++;

        WDFeedback.getInstance().getService().queryFeedback(mQueryFeedbackRequest, new ThorCallback<QueryFeedbackResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, QueryFeedbackResponse queryFeedbackResponse) {
                mRecyclerView.setShowEmpty(false);
                if (null != queryFeedbackResponse) {
                    hasNextPage = queryFeedbackResponse.nextPage;
                    List<FeedbackItem> items = queryFeedbackResponse.items;
                    FeedbackUtils.format(items);
                    if(items != null && items.size() > 0) {
                        if(!hasNextPage) {//如果没有下一页了，就直接组装上默认的一条item
                            items.add(0, getFirstItem());
                        }
                        // Further pages go through insertItems rather than setItems. An empty page
                        // changes nothing, apart from hasNextPage.
                        mAdapter.insertItems(items);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(ThorException e) {
                mQueryFeedbackRequest.pageNumber --;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the local greeting item; onClick does not send it to the server. Its text comes from
     * WDFeedback.getDefaultFirstMessage, so a message set there shows up here.
     */
    FeedbackItem getFirstItem() {
        FeedbackItem item = new FeedbackItem();
        item.roleType = 1;
        item.content = WDFeedback.getInstance().getDefaultFirstMessage(getApplicationContext()).toString();
        return item;
    }

    /**
     * 初始化界面
     */
    private void initView(){
        mToolbar = (Toolbar)findViewById(R.id.wdfeedback_toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if(null != actionBar){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDFeedbackActivity.this.finish();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.wdfeedback_refresh);
        // The colors are read once, at creation, so changing them in WDFeedback later has no
        // effect on a screen that is already open.
        mSwipeRefreshLayout.setColorSchemeResources(WDFeedback.getInstance().getColorSchemeResources());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        mRecyclerView = (WDEmptyRecyclerView)findViewById(R.id.wdfeedback_list);

        View emptyView = findViewById(R.id.wdfeedback_empty_container);
        // Tapping the empty view retries the first load, but only while no spinner is showing, so
        // two loads do not overlap.
        emptyView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mSwipeRefreshLayout.isRefreshing()){
                    initData();
                }
            }
        }));
        mRecyclerView.setEmptyView(emptyView);

        mAdapter = new WDFeedbackAdapter();
        mAdapter.setItems(items);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A lower bottom edge means the list got shorter, for example when the soft
                // keyboard opens. After 100 ms the list is scrolled to its last item so the latest
                // messages stay visible.
                if(bottom < oldBottom){
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
        mRecyclerView.setHasFixedSize(true);

        mBtnSend = (Button)findViewById(R.id.wdfeedback_send);
        mBtnSend.setOnClickListener(this);

        mEditor = (EditText)findViewById(R.id.wdfeedback_editor);

        // When the header is turned off in WDFeedback, its container is hidden and the header
        // fields stay null.
        if(WDFeedback.getInstance().isShowHeader()){
            mHeaderLogo = (WdImageView)findViewById(R.id.wdfeedback_header_logo);
            int rId = WDFeedback.getInstance().getOfficialAvatar();
            // A custom avatar resource wins; -1 means none was set, and the app icon from
            // getAppIcon is used instead.
            mHeaderLogo.showImgWithResId(rId != -1 ? rId : WDFeedback.getInstance().getAppIcon(this));

            mHeaderTitle = (TextView)findViewById(R.id.wdfeedback_header_title);
            mHeaderTitle.setText(WDFeedback.getInstance().getAppName(this));

            mHeaderDesc = (TextView)findViewById(R.id.wdfeedback_header_desc);
            mHeaderDesc.setText(WDFeedback.getInstance().getOfficialGuide(getApplicationContext()));
        }else {
            findViewById(R.id.wdfeedback_header).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.wdfeedback_send){//发送
            // The editor is cleared before the text is checked, so empty, intercepted and failed
            // messages are all discarded from the input box.
            String value = mEditor.getText().toString();
            mEditor.setText("");
            if(TextUtils.isEmpty(value)){
                Toast.makeText(this, R.string.wdfeedback_tip_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            //拦截器
            if(WDFeedback.getInstance().getOnSendInterceptor() != null
                     && WDFeedback.getInstance().getOnSendInterceptor().intercept(value)){
                Toast.makeText(getApplicationContext(), "不小心触发了一个彩蛋~", Toast.LENGTH_SHORT).show();
                return;
            }

            //保存数据
            CreateFeedbackRequest request = new CreateFeedbackRequest();
            request.content = value;
            // replyId is 0 when no message has been loaded yet.
            request.replyId = replyId;

            WDFeedback.getInstance().getService().createFeedback(request, new ThorCallback<CreateFeedbackResponse>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, CreateFeedbackResponse createFeedbackResponse) {
                    // A null response, a false result or a missing feedbackDO all call
                    // onFailure(null), so the user sees the same toast as for a network failure.
                    if(null != createFeedbackResponse){
                        if(createFeedbackResponse.result){
                            FeedbackItem item = createFeedbackResponse.feedbackDO;
                            if(item != null){
                                FeedbackUtils.format(item);

                                mAdapter.appendItem(item);
                                // The new message is appended at the end and the list is scrolled
                                // to it.
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }else {
                                onFailure(null);
                            }
                        }else {
                            onFailure(null);
                        }
                    }else {
                        onFailure(null);
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    Toast.makeText(WDFeedbackActivity.this, R.string.wdfeedback_tip_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through here before it reaches child views. A press that lands inside
        // the list's screen bounds hides the keyboard, and the event is then dispatched as usual.
        int action = MotionEventCompat.getActionMasked(ev);
        int[] res = new int[2];
        // Screen coordinates are used because getRawX and getRawY are screen-relative too. The
        // bounds are the list's on-screen origin plus its width and height.
        mRecyclerView.getLocationOnScreen(res);

        mRect.left = res[0];
        mRect.top = res[1];
        mRect.right = res[0] + mRecyclerView.getWidth();
        mRect.bottom = res[1] + mRecyclerView.getHeight();

        int x = (int)ev.getRawX();
        int y = (int)ev.getRawY();

        if(action == MotionEvent.ACTION_DOWN && mRect.contains(x, y)){//隐藏掉键盘
            hideSoftInput(mRecyclerView.getWindowToken());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(IBinder windowToken) {
        // The token is null when the list is not attached to a window, and then nothing is done.
        // Any exception from the input method manager is printed and ignored.
        if (windowToken != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The presenter wraps the base context before the activity uses it for resources or
        // services.
        super.attachBaseContext(mPluginPresenter.createContext(base));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }


    @Override
    public void setTheme(int resid) {
        // A theme of 0 from the presenter means it has no replacement, so the requested theme is
        // applied unchanged.
        int theme = mPluginPresenter.getTheme(resid);
        super.setTheme(theme == 0 ? resid : theme);
    }


    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is started, and ActivityStore is told after the
        // start call returns.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {

        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
