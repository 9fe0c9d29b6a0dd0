/*
 * A base fragment that gives screens in this app shared helpers. It sets up the top bar in three
 * variants, opens a distance filter popup, cancels tasks and releases the drawables a view holds.
 * Each top-bar setter finds fixed view ids inside the passed parent and sets the title and icons.
 * It then attaches click handlers that toggle the static ActMain.mResideLayout pane or start the
 * search, cart and city-choice activities. Navigation goes through the host returned by
 * getActivity(), so the fragment must be attached when these helpers run or a button is clicked.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.bean.LocationInfo;
import com.chinamobile.hejushushang.task.PublicAsyncTask;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.ResideLayout;

import java.util.Arrays;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
    /**
     * The search-style top bars use this field for resource lookups. It starts null and nothing in
     * this class assigns it, so a subclass must set it before calling setFirstPageTopBar or
     * setToolbarSearch, or those calls throw.
     */
    protected Context mContext = null;

    /**
     * Null-safe, so a task field that was never started can be passed directly.
     */
    protected void cancelTask(PublicAsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Detaches the background and image drawables of a view so they no longer hold a callback into
     * it, then drops its drawing cache. A null view is ignored. Any exception is printed and
     * swallowed so teardown can carry on with other views.
     */
    @SuppressWarnings("deprecation")
    protected void destroyView(View view) {
        if (view == null) {
            return;
        }

        try {
            Drawable d = view.getBackground();
            if (d != null) {
                d.setCallback(null);
                // setBackground exists only from API 16, so older devices fall back to the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    view.setBackgroundDrawable(null);
                } else {
                    view.setBackground(null);
                }
                view.setBackgroundResource(0);
            }

            if (view instanceof ImageView) {
                Drawable src = ((ImageView) view).getDrawable();
                if (src != null) {
                    // Clearing the callback before removing the drawable means it can no longer
                    // ask this view to redraw after the view is released.
                    src.setCallback(null);
                    ((ImageView) view).setImageDrawable(null);
                    ((ImageView) view).setImageResource(0);
                }
            }

            view.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹出筛选框
     */

    @SuppressLint({"NewApi", "InflateParams"})
    public void onCreateFilter(View view, final ListPopupWindow filter, Handler navigationResultNotifier) {
        // Builds a modal list popup anchored to view. It is filled from the
        // distance_navigation_filters string array and sized to its content on width, content
        // width and height.
        ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.screen_background_light));
        popup.setAdapter(new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, Arrays
                .asList(getResources().getStringArray(
                        R.array.distance_navigation_filters))));// 设置ListView内容
        popup.setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnchorView(view);
        popup.setModal(true);
        // show() comes after the anchor and sizes are set, because the popup measures and places
        // itself against the anchor when it is shown.
        popup.show();// 显示在锚点空间上
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view,
                                    int position, long id) {



            }

        });

    }
    /**
     * Search-style home bar. It shows the search icon and search background, makes the whole bar
     * open Search2Activity with searchAll passed as the tag_search_all extra, and shows a city
     * label that opens ChoiceCityActivity.
     */
    public void setFirstPageTopBar(View parent, CharSequence title, final boolean searchAll) {
        final LinearLayout layout = (LinearLayout) parent
                .findViewById(R.id.top_bar_linear_layout);
        final TextView text = (TextView) parent.findViewById(R.id.top_bar_text);
        text.setText(title);
        ImageView search = (ImageView) parent.findViewById(R.id.img_top_seach);
        search.setVisibility(View.VISIBLE);

        LinearLayout choicecity = (LinearLayout) parent
                .findViewById(R.id.top_bar_linear_layout);
        choicecity.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.back_search));
        // The pane is read once, at setup. If ActMain has no pane at that moment, the back button
        // stays a no-op even after a pane is created later.
        final ResideLayout mResideLayout = ActMain.mResideLayout;
        parent.findViewById(R.id.btn_top_back).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mResideLayout != null) {
                            if (mResideLayout.isOpen()) {
                                mResideLayout.closePane();
                            } else {
                                mResideLayout.openPane();
                            }
                        }
                    }
                });
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        Search2Activity.class);
                intent.putExtra("tag_search_all", searchAll);
                getActivity().startActivity(intent);

            }
        });
        parent.findViewById(R.id.img_top_car).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShoppingCart.class);
                        getActivity().startActivity(intent);
                    }
                });
        TextView textViewwhere=(TextView)parent.findViewById(R.id.top_bar_where_see);
        // The label text is read here and frozen into the click handler. If the label is changed
        // afterwards, ChoiceCityActivity still receives the old value.
        final String city=textViewwhere.getText().toString();
        textViewwhere.setVisibility(View.VISIBLE);
        textViewwhere.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ChoiceCityActivity.class);
                intent.putExtra("city", city);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Plain title bar. It hides search, paints the bar and title white with dark 18sp text, and
     * makes the cart INVISIBLE rather than GONE so its space is kept. Only the back button keeps a
     * handler.
     */
    public void setToolbar(View parent, CharSequence title) {
        TextView text = (TextView) parent.findViewById(R.id.top_bar_text);
        ImageView seach = (ImageView) parent.findViewById(R.id.img_top_seach);
        seach.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) parent.findViewById(R.id.top_bar_linear_layout);
        layout.setBackgroundColor(Color.WHITE);
        text.setText(title);
        text.setTextSize(18);
        text.setTextColor(Color.parseColor("#FF222222"));
        text.setBackgroundColor(Color.WHITE);
        parent.findViewById(R.id.img_top_car).setVisibility(View.INVISIBLE);
        final ResideLayout mResideLayout = ActMain.mResideLayout;
        View bakc = parent.findViewById(R.id.btn_top_back);
        bakc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mResideLayout != null) {
                    if (mResideLayout.isOpen()) {
                        mResideLayout.closePane();
                    } else {
                        mResideLayout.openPane();
                    }
                }
            }
        });


    }

    /**
     * Wires the same back, search and cart handlers as setFirstPageTopBar. The difference is that
     * the city label is hidden with GONE and gets no click handler.
     */
    public void setToolbarSearch(View parent, CharSequence title, final boolean searchAll) {

        final LinearLayout layout = (LinearLayout) parent
                .findViewById(R.id.top_bar_linear_layout);
        final TextView text = (TextView) parent.findViewById(R.id.top_bar_text);
        text.setText(title);
        ImageView search = (ImageView) parent.findViewById(R.id.img_top_seach);
        search.setVisibility(View.VISIBLE);

        LinearLayout choicecity = (LinearLayout) parent
                .findViewById(R.id.top_bar_linear_layout);
        choicecity.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.back_search));
        final ResideLayout mResideLayout = ActMain.mResideLayout;
        parent.findViewById(R.id.btn_top_back).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mResideLayout != null) {
                            if (mResideLayout.isOpen()) {
                                mResideLayout.closePane();
                            } else {
                                mResideLayout.openPane();
                            }
                        }
                    }
                });
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        Search2Activity.class);
                intent.putExtra("tag_search_all", searchAll);
                getActivity().startActivity(intent);

            }
        });
        parent.findViewById(R.id.img_top_car).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                ShoppingCart.class);
                        getActivity().startActivity(intent);

                    }
                });
        TextView textViewwhere=(TextView)parent.findViewById(R.id.top_bar_where_see);
        textViewwhere.setVisibility(View.GONE);
    }


    /**
     * Every startActivity call made on this fragment goes through the host activity and plays the
     * push-in and fade-out transition right after launching.
     */
    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_fusionad_activity_in, R.anim.alpha_out);
    }

    /**
     * Calls the activity directly, so the custom transition applied by this class's startActivity
     * is not used here.
     */
    public void turnToActivity(Class nextActivity) {
        Intent i = new Intent(getActivity(), nextActivity);
        getActivity().startActivity(i);
    }
    /**
     * Picks the city in priority order: the choiceCity preference, then the stored location's city
     * name, then the default_city resource. A null LocationInfo counts as no name. For example, an
     * empty preference and a location named X sets the label to 我在X and returns X.
     */
    private String setImIn(TextView textView){
        String city=SharedPreferencesHelper.getInstance(getActivity()).getStringValue("choiceCity");
        LocationInfo info = LocationInfo.getLocation(mContext);
        String name= info == null ? null : info.getCityName();
        if (!TextUtils.isEmpty(city)) {
            name=city;
            textView.setText("我在"+city);
        } else if (!TextUtils.isEmpty(name)) {
            textView.setText("我在"+name);
        } else {
            name=getString(R.string.default_city);
            textView.setText("我在成都");
        }

        return name;
    }
}
