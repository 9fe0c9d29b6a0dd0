/*
 * Collects a comment or reply for a wall post and submits it through a background task. onCreate
 * reads the post id, a reply prefix and the target user from the launching Intent, then initView
 * wires the header and send controls. A send tap with non-blank text starts a CommentWishTask,
 * whose outcome comes back as a message on commentHandler. The commentTask field doubles as a busy
 * flag, so only one submission runs at a time. Success returns RESULT_OK and closes the screen;
 * failure or an error cancels and clears the task so the user can send again.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.CommentWishTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.StringUtils;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONObject;

public class AddCommentActivity extends Activity implements View.OnClickListener {
    Context mContext;
    CommentWishTask commentTask = null;

    private LinearLayout backLinearLayout = null;
    private LinearLayout sendLinearLayout = null;
    private TextView commentmSend = null;

    private String wallId = null;
    private String replayInfo = null;
    private String toUserName = null;
    private String toUserId = null;

    private TextView pageTitle = null;
    private EditText commentEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcomment);
        mContext = this;
        wallId = getIntent().getStringExtra("wallId");
        replayInfo = getIntent().getStringExtra("replayInfo");
        // toUserId must not be null, because initView calls equals on it; the value "0" means the
        // comment targets no particular user.
        toUserId = (getIntent().getStringExtra("touserid"));
        toUserName = (getIntent().getStringExtra("tousername"));

        initView();
    }

    private void destoryImageBackGround() {
        VpAux.destroyView(this);
        VpAux.destroyView(findViewById(R.id.commentedittext));

    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.layout_head_left);
        backLinearLayout.setOnClickListener(this);
        sendLinearLayout = (LinearLayout) findViewById(R.id.layout_head_right);
        sendLinearLayout.setOnClickListener(this);

        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText(getResources().getText(R.string.addcomment).toString());

        commentmSend = (TextView) findViewById(R.id.cmmentchooseimgbutton);
        commentmSend.setText(getResources().getText(R.string.send).toString());
        commentmSend.setVisibility(View.VISIBLE);
        commentmSend.setOnClickListener(this);

        commentEditText = (EditText) findViewById(R.id.commentedittext);

        commentEditText.setFocusable(true);
        commentEditText.requestFocus();

        // Any id other than "0" turns the hint into a reply prompt built from the reply string,
        // the target's name and a colon.
        if (!toUserId.equals("0")) {
            commentEditText.setHint(getString(R.string.replay) + toUserName + getString(R.string.colon));
        }

    }

    /**
     * Does nothing while a previous task is still referenced, so repeated taps cannot post twice.
     * The reference is cleared only by the success case or by stopAllTask.
     */
    private void runCommentInfoWishTask(final String comment) {
        if (commentTask == null) {
            ProgressDialogOperate.showProgressDialog(this, commentHandler);
            commentTask = new CommentWishTask(mContext, commentHandler);
            String[] arrayString = null;
            String c = comment;
            // The text passes through StringUtils.changeSign and is then appended after
            // replayInfo, so the sent content is the prefix plus the converted text.
            c = StringUtils.changeSign(c);

            /**
             * param0 wallId
             * param1 内容
             * param2 图片
             * parma3 toUserId
             */

            String[] array = {wallId, replayInfo + c, "0", toUserId};
            // The array order must match the task's positional parameters: wallId, prefixed
            // content, the image slot (sent as "0"), then toUserId.
            arrayString = array;
            commentTask.execute(arrayString);


        }
    }

    Handler commentHandler = new Handler() {

        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            JSONObject rootJson = null;
            try {
                if (msg.obj != null) {
                    // msg.obj is parsed only when present. Case 152 reads "Message" from it, so a
                    // null obj there throws, falls into the catch and shows the network-invalid
                    // toast.
                    rootJson = new JSONObject(msg.obj.toString());

                }
                switch (msg.what) {
                    case 151: {
                        // 发送成功提示
                        ProgressDialogOperate.dismissProgressDialog();
                        // Clearing the task reference keeps the busy flag consistent even though
                        // the screen is about to finish.
                        commentTask = null;
                        Toast.makeText(AddCommentActivity.this.mContext, getString(R.string.sendcommentsuccess), Toast.LENGTH_SHORT).show();


                        Intent in = new Intent();


                        // The empty Intent carries no data, so the caller learns only that the
                        // comment succeeded through RESULT_OK.
                        setResult(Activity.RESULT_OK, in);
                        finish();

                    }
                    break;
                    case 152: {
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(AddCommentActivity.this.mContext, rootJson.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                    }
                    break;
                    // Code 155 only cancels the task; it neither dismisses the progress dialog nor
                    // shows a message.
                    case 155:
                        stopAllTask();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any parse or lookup failure is reported as a network error and resets the task
                // so a retry is possible.
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(AddCommentActivity.this.mContext, getString(R.string.netinvalid), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }

        ;
    };

    /**
     * cancel(true) lets a running task be interrupted. Nulling the field afterwards lets
     * runCommentInfoWishTask start a fresh one.
     */
    final void stopAllTask() {
        if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
    }

    ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        /* head_left */
            case R.id.layout_head_left:
                finish();
                break;

			/* 发布评论 */
            case R.id.cmmentchooseimgbutton:
            // The send TextView and the header's right area share one submit path.
            case R.id.layout_head_right:

                // Blank or whitespace-only input is rejected, and the trimmed text is what gets
                // sent.
                if (commentEditText.getText().toString().trim().length() == 0) {
                    Toast.makeText(AddCommentActivity.this.mContext, getResources().getText(R.string.commentnotnull).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                runCommentInfoWishTask(commentEditText.getText().toString().trim());

                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Views are released through VpAux before super.onDestroy, and any running task is
        // cancelled afterwards.
        destoryImageBackGround();
        super.onDestroy();
        stopAllTask();
    }

    @Override
    protected void onPause() {
        // Baidu StatService is told about each pause and resume so it can track page statistics.
        StatService.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(mContext);
        super.onResume();
    }

}
