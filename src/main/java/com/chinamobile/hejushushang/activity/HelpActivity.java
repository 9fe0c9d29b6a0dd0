/*
 * Shows a static help page with a titled top bar whose back button closes the screen. When the
 * screen is destroyed, it releases the page's images through VpAux.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.VpAux;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 清理CACHE
     */
    private void destoryImageBackGround() {
        // Releases the activity, then the top image and the four step images, each looked up by
        // id.
        VpAux.destroyView(this);


        VpAux.destroyView(findViewById(R.id.iv_help_top));
        VpAux.destroyView(findViewById(R.id.iv_help_step1));
        VpAux.destroyView(findViewById(R.id.iv_help_step2));
        VpAux.destroyView(findViewById(R.id.iv_help_step3));
        VpAux.destroyView(findViewById(R.id.iv_help_step4));
    }

    private void initTopBar() {
        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText(R.string.first_open_help_complete_personal_information);

        LinearLayout llLeft = (LinearLayout) findViewById(R.id.img_back);// 返回
        llLeft.setOnClickListener(this);
        llLeft.setVisibility(View.VISIBLE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        initTopBar();

    }

    @Override
    protected void onDestroy() {
        destoryImageBackGround();
        // Requests garbage collection after the images are released, before super.onDestroy runs.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the back bar is wired to this listener, so only its id is handled.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
