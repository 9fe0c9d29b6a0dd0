/*
 * Hosts the main screen: a side menu set up by the parent class and a bottom bar of four tab
 * views, each tied by index to one fragment. The current tab index and the live instance are kept
 * in static fields, so setCurrentTab works whether or not the screen exists yet. onCreate wires
 * the tabs, reuses any fragments the fragment manager restored under tags "tab0" to "tab3", shows
 * the current tab, and registers the push alias and tag read from stored preferences. showTab
 * commits one transaction that adds the chosen fragment on first use, shows it and hides the
 * others.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.ResideLayout;

/**
 * 主界面 (counterpart of the legacy MainActivity): the side menu of BaseResideLayout and four tabs,
 * 首页 HexiaobaoFragmentNew, 今日推荐 CategoryFragment, 卡券 CardFragment, 我的 MyInfoFragment. Each
 * fragment is added once, at its tab's first visit (so 今日推荐 reads the categories the home tab saved),
 * and then shown or hidden by tab.
 */
public class ActMain extends BaseResideLayout {

    /** The side menu of the live main screen; the tabs read it when they build their top bars. */
    public static ResideLayout mResideLayout;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
     * older screen being destroyed does not wipe a newer one's reference.
     */
    private static ActMain sInstance;
    /**
     * Static, so it outlives the activity; onCreate shows this tab, which is how a tab chosen
     * before the screen exists takes effect.
     */
    private static int sCurrentTab = 0;

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_category,
            R.id.main_tab_card, R.id.main_tab_my};
    /**
     * Indexes match TAB_IDS. onCreate replaces these new instances with any fragment restored
     * under tag "tab" + i, so a recreated screen does not add a second copy.
     */
    private final Fragment[] mFragments = {new HexiaobaoFragmentNew(), new CategoryFragment(),
            new CardFragment(), new MyInfoFragment()};

    /** Shows the tab now, or when the main screen is next created. */
    public static void setCurrentTab(int tab) {
        sCurrentTab = tab;
        if (sInstance != null) {
            sInstance.showTab(tab);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        mContext = this;
        sInstance = this;
        // Set before the fragments are added: their views read it once.
        mResideLayout = (ResideLayout) findViewById(R.id.main_reside);
        initResideLayout(mResideLayout);
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(this);
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                mFragments[i] = restored;
            }
        }
        showTab(sCurrentTab);
        // pushes reach this shop under the alias and group its login saved
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this);
        Set<String> tags = new LinkedHashSet<String>();
        tags.add(prefs.getStringValue("jpushGroupId"));
        JPushInterface.setAliasAndTags(getApplicationContext(), prefs.getStringValue("jpushid"), tags);
    }

    private void showTab(int tab) {
        sCurrentTab = tab;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tabView = (TextView) findViewById(TAB_IDS[i]);
            tabView.setSelected(i == tab);
            tabView.setTextColor(getResources().getColor(
                    i == tab ? R.color.bottom_selected : R.color.default_text_description));
            if (i == tab) {
                if (!mFragments[i].isAdded()) {
                    ft.add(R.id.main_content, mFragments[i], "tab" + i);
                }
                ft.show(mFragments[i]);
            } else if (mFragments[i].isAdded()) {
                ft.hide(mFragments[i]);
            }
        }
        // Runs the transaction at once and tolerates state loss, so setCurrentTab can switch tabs
        // while the screen is paused, and the fragment is attached before this method returns.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
                return;
            }
        }
        // Any view that is not one of the four tabs goes to the parent's click handling.
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        if (isOpenResideLayout()) {
            closeResideLayout();
        } else {
            // With the side menu closed, back never finishes the screen directly; it goes through
            // the exit dialog.
            LoginLogoutAction.showExitDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
            mResideLayout = null;
        }
        super.onDestroy();
    }
}
