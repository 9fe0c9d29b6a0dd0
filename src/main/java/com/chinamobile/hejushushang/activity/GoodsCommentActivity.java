/*
 * Shows one product's comments in a pull-to-refresh list that loads pages of 20 through
 * ReturnCommentsPageListByProductIdTask. The product id comes from the "id" intent extra. Pulling
 * down reloads page 1, and pulling up asks for the next page. mTask also serves as a busy flag: a
 * request starts only while it is null, and the handler clears it when a result arrives. Results
 * reach mHandler, which replaces the list for page 1, appends for later pages, and moves mPage
 * back on failure.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.GoodsCommentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.ReturnCommentsPageListByProductIdTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentActivity extends BaseActivity {


    private ImageView iv_good_back = null;
    private ImageView iv_good_cart = null;
    PullToRefreshListView ll_pullview = null;
    private MyClickListener listener = new MyClickListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_comment_screen_shot);
        mContext = this;
        initView();
        initValue();
    }


    private void initView() {
        iv_good_back = (ImageView) findViewById(R.id.iv_good_back);
        iv_good_back.setOnClickListener(listener);

        iv_good_cart = (ImageView) findViewById(R.id.iv_good_cart);
        iv_good_cart.setOnClickListener(listener);

        ll_pullview = (PullToRefreshListView) findViewById(R.id.ll_pullview);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks below.
        ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
        ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the handler replace the list instead of appending to
                // it.
                mPage = 1;
                runGetCommentTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The handler moves this back by one if the request reports failure (code 1002).
                mPage += 1;
                runGetCommentTask();
            }
        });
        ListView lv = ll_pullview.getRefreshableView();
        registerForContextMenu(lv);
        mAdapter = new GoodsCommentAdapter(mContext);
        lv.setAdapter(mAdapter);
        lv.setFocusable(false);
    }

    private void initValue() {
        mGoodID = getIntent().getStringExtra("id");
        runGetCommentTask();
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                    case R.id.iv_good_back:
                        GoodsCommentActivity.this.finish();
                        break;
            }
        }
    }

    private String mGoodID;
    GoodsCommentAdapter mAdapter = null;

    /**
     * Clearing mTask after cancelling lets runGetCommentTask start a new request.
     */
    final void stopAllTask() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    ReturnCommentsPageListByProductIdTask mTask = null;

    /**
     * Only one request runs at a time. The arguments are id, page and page size as strings, for
     * example {id, "2", "20"}. The progress dialog opened here is closed by the next message of
     * any kind.
     */
    final void runGetCommentTask() {
        if (mTask == null) {
            ProgressDialogOperate.showProgressDialog(mContext);
            mTask = new ReturnCommentsPageListByProductIdTask(mContext, mHandler);
            String s_gs[] = new String[]{mGoodID, mPage + "", mPageSize + ""};
            mTask.execute(s_gs);
        }
    }


    /**
     * Pages are 1-based; page 1 replaces the adapter data and higher pages append to it.
     */
    int mPage = 1;
    private int mPageSize = 20;

    private Handler mHandler = new Handler() {

        // Appends in place: if the adapter holds 20 comments and page 2 returns 15, they go to
        // indices 20 to 34, leaving 35 in total.
        private void handleGetCommentSuccess(JSONObject job) throws JSONException {
            // Cleared first so the next pull can start a request.
            mTask = null;
            if (mPage == 1) {
                mAdapter.setmJaComment(job.getJSONArray("Data"));
            } else {
                // Append the new page to the comments already shown
                JSONArray jsa1 = mAdapter.getmJaComment();
                int len = jsa1.length();
                JSONArray jsa2 = job.getJSONArray("Data");
                for (int i = 0; i < jsa2.length(); i++) {
                    jsa1.put(len + i, jsa2.getJSONObject(i));
                }
                mAdapter.setmJaComment(jsa1);
            }
            ll_pullview.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismissed before parsing, so the dialog closes even if the message text is not valid
            // JSON.
            ProgressDialogOperate.dismissProgressDialog();
            try {
                // Every code, including 0 and 1002, needs JSON text in msg.obj, because it is
                // parsed before the switch.
                JSONObject job = new JSONObject(msg.obj.toString());

                switch (msg.what) {
                    case 0:
                        stopAllTask();
                        break;
                    case 1001:
                        handleGetCommentSuccess(job);
                        break;
                    // Failure: the task is released and the page number is moved back, so the next
                    // pull-up asks for the same page again; page 1 stays at 1.
                    case 1002:
                        mTask = null;
                        if (mPage > 1)
                            mPage--;
                        ll_pullview.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
