/*
 * Shows a sales report screen with a ranking percentage line and three seven-day bar-chart cards
 * for orders, order amount and visits. onCreate binds the title bar and the cards. initValue then
 * shows a progress dialog, submits three async tasks to a three-thread pool, and renders the
 * ranking from a JSON string in the launching intent. Messages reaching the handler are checked
 * for ResultCode, stored in jsonOrder, jsonMoney or jsonPeoper, and drawn through dailyData or
 * dailyNull into drawView. The stored responses are handed as strings to SaleDetailActivity when a
 * card link is tapped, and onDestroy stops the pool and detaches view backgrounds.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.DailyOrderAsyncTask;
import com.chinamobile.hejushushang.task.DailyTuenoverAsyncTask;
import com.chinamobile.hejushushang.task.DailyVisitAsyncTask;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button; card links use their own listener fields
 * and the ranking views use Top100ClickListener.
 */
public class SaleActivity extends FragmentActivity implements OnClickListener {

    private static final String TAG = SaleActivity.class.getName();

    /**
     * Last accepted order response; stays null until an ORDER message arrives, and orderListener
     * shows a no-data toast while it is null.
     */
    JSONObject jsonOrder = null;
    /**
     * Last accepted amount response, set only by the AMOUNT case and read by amountListener.
     */
    JSONObject jsonMoney = null;
    /**
     * Last accepted visit response, set by the VISIT case and by dailyVisit, and read by
     * visitListener.
     */
    JSONObject jsonPeoper = null;

    /**
     * Top is kept so onDestroy can look up and release the title bar children.
     */
    LinearLayout Top, ll_back;
    private TextView ll_sales_order;
    private TextView tvProfit;
    /**
     * Each card layout contains a daily_item container with seven value, date and image slots that
     * drawView fills.
     */
    private LinearLayout order_view, amount_view, visit_view;

    /**
     * Overwritten on every drawView call, so it refers only to the card drawn most recently.
     */
    private LinearLayout item_view;

    private TextView title;

    /**
     * Scratch references reassigned for each of the seven slots inside drawView; they hold no
     * state between calls.
     */
    private TextView text_view;
    private TextView date_view;
    private TextView image_view;

    private String today;

    private String day;

    /**
     * These codes are both message what values and the "type" extra sent to SaleDetailActivity;
     * only their distinctness matters.
     */
    private static final int ORDER = 20;
    private static final int AMOUNT = 22;
    private static final int VISIT = 21;

    /**
     * Three threads let the three daily tasks from initValue run at once. The field is set to null
     * after shutdown, so every use checks for null first.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(3);

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the progress dialog, so the first of the three replies hides
            // it even while the others are still pending.
            ProgressDialogOperate.dismissProgressDialog();

            // This is only a notice: processing continues whether or not WiFi is active.
            if (!HttpUtil.isWiFiActive(SaleActivity.this)) {
                Toast.makeText(SaleActivity.this, getString(R.string.network_isfault), Toast.LENGTH_SHORT)
                        .show();
            }

            String strAll = "";

            if (msg.obj != null) {
                strAll = msg.obj.toString();
            }

            try {
                JSONObject json = null;
                // With a null obj no ResultCode check happens and json stays null when the switch
                // runs.
                if (msg.obj != null) {
                    json = new JSONObject(msg.obj.toString());
                    int ResultCode = json.getInt("ResultCode");// 1000: success
                    // A non-success code shows the server's Message text and returns before any
                    // drawing, so the affected card keeps what it showed before.
                    if (ResultCode != 1000) {
                        Toast.makeText(SaleActivity.this, json.getString("Message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // ORDER, AMOUNT and VISIT carry data for their cards. Each of 1020, 1022 and 1021
                // is its data code plus 1000 and draws a zero-filled chart for the same card.
                switch (msg.what) {
                    case ORDER:
                        jsonOrder = json;
                        dailyData(json, ORDER);
                        break;
                    case 1020:
                        dailyNull(ORDER);
                        break;
                    case AMOUNT:
                        jsonMoney = json;
                        dailyData(json, AMOUNT);
                        break;
                    case 1022:
                        dailyNull(AMOUNT);
                        break;
                    case VISIT:
                        jsonPeoper = json;
                        /* 访问量 */
                        dailyData(json, VISIT);
                        break;
                    case 1021:
                        dailyNull(VISIT);
                        break;

                    // ExecutorService.shutdown stops new submissions but lets tasks already
                    // submitted finish. Nulling the field makes the later checks skip it.
                    case 0:
                        Toast.makeText(SaleActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
                                .show();
                        if (threadPool != null && !threadPool.isShutdown()) {
                            threadPool.shutdown();
                            threadPool = null;
                        }
                        break;
                    case 36:

                        // Redraws the ranking line from this reply and reattaches the ranking
                        // click listeners.
                        GetSalesOrderForNew(json);
                        break;
                    // Only stops the pool; nothing is drawn.
                    case 155:
                        if (threadPool != null && !threadPool.isShutdown()) {
                            threadPool.shutdown();
                            threadPool = null;
                        }
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(SaleActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();
                if (threadPool != null && !threadPool.isShutdown()) {
                    threadPool.shutdown();
                    threadPool = null;
                }
            }
        }
    };

    /**
     * Derives the ranking percentage from a rank and a store count: rate = (stores - (rank - 1)) /
     * stores * 100. For example, storesNumber 50 and myOrder 5 give (50 - 4) / 50 * 100 = 92.0. A
     * zero rank or zero store count gives 0.0. Any exception is logged and tvProfit keeps its old
     * text.
     */
    private void GetSalesOrder(JSONObject json) {
        try {
            findViewById(R.id.sales_profit).setOnClickListener(new Top100ClickListener(this));
            ll_sales_order.setOnClickListener(new Top100ClickListener(this));
            int my_order = 1;
            if (json.getString("myOrder") != null) {
                // parseInt throws NumberFormatException on a non-integer value; the outer catch
                // logs it and nothing is drawn.
                my_order = Integer.parseInt(json.getString("myOrder"));
            }

            double stores_number = 1;
            String temp = json.getString("storesNumber");
            // An empty storesNumber keeps the default of 1; with myOrder 1 the result is (1 - 0) /
            // 1 * 100 = 100.0.
            if (temp != null && !"".equals(temp)) {
                stores_number = Double.valueOf(temp);
            }

            double myOrderRate = 0;
            if (stores_number == 0 || my_order == 0) {
                myOrderRate = 0;
            } else {
                myOrderRate = ((stores_number - (my_order - 1)) / stores_number) * 100;
            }
            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            String orderRate = String.format("%.1f", myOrderRate);
            String sh = getString(R.string.you_sales_rank) + orderRate + "%";
            int len = sh.length();
            SpannableStringBuilder style = new SpannableStringBuilder(sh);
            // Characters from index 4 to the end are coloured yellow. The first four characters of
            // the you_sales_rank text keep the default colour.
            style.setSpan(new ForegroundColorSpan(Color.YELLOW), 4, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvProfit.setText(style);

        } catch (Exception e) {
            Log.e(TAG, "json parse error=" + e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    final String GetSalesOrderForNew(JSONObject json) {
        findViewById(R.id.sales_profit).setOnClickListener(new Top100ClickListener(this));
        ll_sales_order.setOnClickListener(new Top100ClickListener(this));
        String orderRate = "0.0";
        try {
            String myOrderRate = json.getString("myorderrate");

            String s = "%";
            // Everything from the first percent sign on is dropped and the rest trimmed: "85.3 %"
            // becomes "85.3", and "85.3" passes through unchanged. The sign is then appended once
            // below.
            if (myOrderRate.contains(s)) {
                orderRate = myOrderRate.substring(0, myOrderRate.indexOf(s)).trim();
            } else {
                orderRate = myOrderRate.trim();
            }
            String sh = getString(R.string.you_sales_rank) + orderRate + "%";
            int len = sh.length();
            SpannableStringBuilder style = new SpannableStringBuilder(sh);
            style.setSpan(new ForegroundColorSpan(Color.YELLOW), 4, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvProfit.setText(style);
        } catch (JSONException e) {
            Log.e(TAG, "json parse error=" + e.getMessage());
            e.printStackTrace();
        }

        return orderRate;
    }

    /**
     * Appends exactly one entry to value for the given date and returns the running maximum. ORDER
     * and AMOUNT search "orderList" by its "day" field in yyyy-MM-dd form; VISIT searches
     * "dayvisits" by "clickdate" in yyyy/MM/dd form. The first matching entry wins. No match, or
     * an unknown Tag, appends "0". A JSONException propagates to dailyData.
     */
    private Double addDrawValue(ArrayList<String> value, JSONObject jsonData, int Tag,
                                Date date, Double maxValue) throws JSONException {
        String inValue = "";
        boolean exist = false;

        switch (Tag) {
            case ORDER:
            case AMOUNT:
                JSONArray array = jsonData.getJSONArray("orderList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jO = array.getJSONObject(i);
                    String str = jO.getString("day");

                    Date dd = MUtil.strDate2ObjDate("yyyy-MM-dd", str);
                    // Date.equals compares exact millisecond values, so the caller's date and the
                    // parsed entry date must resolve to the same instant to match.
                    if (date.equals(dd)) {
                        if (Tag == ORDER) {
                            inValue = String.valueOf(jO.getInt("orders"));
                        } else if (Tag == AMOUNT) {
                            // The amount is appended as Double.toString, so 3 becomes "3.0" and
                            // 12.5 stays "12.5"; drawView shows this text as-is.
                            inValue = String.valueOf(jO.getDouble("amount"));
                        }
                        exist = true;
                        break;
                    } else {
                        continue;
                    }
                }
                break;
            case VISIT:
                JSONArray jsonArray = jsonData.getJSONArray("dayvisits");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jO = jsonArray.getJSONObject(i);
                    String clickdate = jO.getString("clickdate");
                    Date dd = MUtil.strDate2ObjDate("yyyy/MM/dd", clickdate);
                    if (date.equals(dd)) {
                        inValue = String.valueOf(jO.getInt("clicks"));
                        exist = true;
                        break;
                    } else {
                        continue;
                    }

                }
                break;
            default:
                break;
        }

        if (exist) {

            value.add(inValue);
            // The maximum starts from the caller's value. With values "3", "7" and "5" arriving
            // after a start of 0, it ends at 7.0 and sets the full bar height in drawView.
            if (maxValue < Double.parseDouble(inValue)) {
                maxValue = Double.parseDouble(inValue);
            }
        } else {
            // A missing day counts as zero and never raises the maximum.
            value.add("0");
        }

        return maxValue;
    }

    /**
     * 渲染
     */
    final void dailyData(JSONObject json, int Tag) {
        // Builds seven daily slots ending today, oldest first (i = 6 is six days back, i = 0 is
        // today). Each slot gets a label from MUtil.getStringDate and a value from addDrawValue
        // while the maximum is tracked, and then the card chosen by Tag is drawn. Any exception,
        // including a missing "Data" object or a null json, falls back to a zero chart through
        // dailyNull plus a toast.
        try {

            JSONObject jsonData = json.getJSONObject("Data");
            // 解析数据
            ArrayList<String> date = new ArrayList<String>();
            ArrayList<String> value = new ArrayList<String>();
            // The device clock supplies the reference time for all seven days.
            Date serverDate = new Date();
            Double maxValue = 0d;
            // The offset i * 24 * 60 * 60 * 1000 is int arithmetic: at most 6 * 86,400,000 =
            // 518,400,000, which fits in an int before it is subtracted from the long time. Days
            // are fixed 24-hour steps.
            for (int i = 6; i >= 0; i--) {
                String thisDate = MUtil
                        .getStringDate(new Date(serverDate.getTime() - i * 24 * 60 * 60 * 1000).getTime());
                // The label is parsed back into a Date so addDrawValue can compare it with the
                // parsed entry dates.
                Date dd = MUtil.strDate2ObjDate("yyyy-MM-dd", thisDate);
                date.add(thisDate);
                maxValue = addDrawValue(value, jsonData, Tag, dd, maxValue);
            }
            // An unknown Tag builds the lists but draws nothing.
            switch (Tag) {
                case ORDER:
                    drawView(order_view, date, value, maxValue);
                    break;
                case AMOUNT:
                    drawView(amount_view, date, value, maxValue);
                    break;
                case VISIT:
                    drawView(visit_view, date, value, maxValue);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            dailyNull(Tag);
            Toast.makeText(this, getString(R.string.hejushushang_data_point_network), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Draws the same seven date labels with every value "0". maxValue starts at 1 so the divisor
     * in drawView is non-zero and every bar gets height 0. An unknown Tag shows the data error
     * toast instead of drawing.
     */
    final void dailyNull(int Tag) {
        // 解析数据
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();
        Date serverDate = new Date();

        Double maxValue = 1d;
        for (int i = 6; i >= 0; i--) {
            String thisDate = MUtil
                    .getStringDate(new Date(serverDate.getTime() - i * 24 * 60 * 60 * 1000).getTime());
            date.add(thisDate);
            value.add("0");
        }
        switch (Tag) {
            case ORDER:
                drawView(order_view, date, value, maxValue);
                break;
            case AMOUNT:
                drawView(amount_view, date, value, maxValue);
                break;
            case VISIT:
                drawView(visit_view, date, value, maxValue);
                break;
            default:
                Toast.makeText(this, getString(R.string.hejushushang_data_point_network), Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    /**
     * Reads visit data shaped as one object whose keys are date strings and whose values are
     * counts, with a "Count" key mixed in. It sorts the keys into date and countNum, then builds
     * the seven-day series from today backwards in the same way as dailyData and draws the visit
     * card.
     */
    private void dailyVisit(JSONObject json) {
        jsonPeoper = json;
        /* 访问量 */
        // 解析数据
        ArrayList<String> sDate = new ArrayList<String>();

        ArrayList<String> sCount = new ArrayList<String>();
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<String> countNum = new ArrayList<String>();

        ArrayList<String> tempDate = new ArrayList<String>();

        /*1、获取所有的时间*/
        for (Iterator it = jsonPeoper.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            tempDate.add(key);
        }
        /*对所有的时间，进行排序*/
        Collections.sort(tempDate);

        for (int i = 0; i < tempDate.size(); i++) {
            String temp = tempDate.get(i);
            // The "Count" key holds no date, so it is left out of both lists.
            if (temp != null && !temp.equals("Count")) {
                date.add(temp);
                try {
                    countNum.add(json.getString(temp));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            Date serverDate = new Date();

            Double maxValue = 0d;
            for (int i = 6; i >= 0; i--) {
                String thisDate = MUtil
                        .getStringDate(new Date(serverDate.getTime() - i * 24 * 60 * 60 * 1000).getTime());
                sDate.add(thisDate);
                // The check searches the whole serialized text, and getString then requires the
                // date as an actual key. Any JSONException or NumberFormatException from these
                // steps lands in the catch below, and no chart is drawn.
                if (json.toString().contains(thisDate)) {
                    sCount.add(json.getString(thisDate));
                    if (maxValue < Double.parseDouble(json.getString(thisDate))) {
                        maxValue = Double.parseDouble(json.getString(thisDate));
                    }
                } else {
                    sCount.add("0");
                }

            }
            drawView(visit_view, sDate, sCount, maxValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放 View
     */
    private void destroyView(View view) {
        // Acts only on views that have a background: clears the drawable's callback so it no
        // longer refers to the view, drops the drawing cache and background, and requests a GC.
        // Views without a background and null views are left alone.
        if (view != null) {
            try {
                Drawable background = view.getBackground();
                if (background != null) {
                    background.setCallback(null);
                    view.destroyDrawingCache();
                    view.setBackgroundDrawable(null);
                    // Resource id 0 means no background, so both calls leave the view with none.
                    view.setBackgroundResource(0);
                    System.gc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 填充视图
     * @param layout
     * @param labels
     * @param value
     */
    private void drawView(LinearLayout layout, ArrayList<String> labels, ArrayList<String> value,
                          Double maxValue) {
        // Fills the seven fixed slots of the card's daily_item container. Each slot shows the
        // value text, the label without its first five characters, and a bar of height DrawHeight
        // * value / maxValue. Missing values default to "0", but labels are read directly, so
        // labels need seven entries. Any exception stops drawing partway and leaves the later
        // slots as they were.
        try {
            int num = value.size();

            item_view = (LinearLayout) layout.findViewById(R.id.daily_item);
            item_view.setVisibility(View.VISIBLE);

            // Bars span 52% of the card's current height, truncated: a 400 px card gives 208.
            // Before the first layout pass getHeight() is 0, so every bar is 0 px tall.
            int DrawHeight = (int) (layout.getHeight() * 0.52);
            // 第一组数据
            text_view = (TextView) item_view.findViewById(R.id.value1);
            date_view = (TextView) item_view.findViewById(R.id.date1);
            image_view = (TextView) item_view.findViewById(R.id.image1);
            String firstValue;
            if (num > 0) {
                firstValue = value.get(0);
            } else {
                firstValue = "0";
            }
            text_view.setText(firstValue);
            date_view.setText(labels.get(0).substring(5));

            // Every bar below the maximum gets the item_green background, while the maximum bar
            // keeps its layout background. The seventh slot skips this check.
            if (Double.parseDouble(firstValue) != maxValue) {
                image_view.setBackgroundResource(R.drawable.item_green);
            }

            // Example with DrawHeight 208 and maxValue 7: a value of 3 gives (int)(208 * 3 / 7) =
            // (int)89.14 = 89 px, and a value of 7 gives the full 208 px.
            int inFirstValue = (int) ((DrawHeight * Double.parseDouble(firstValue)) / maxValue);

            // The same LayoutParams object is changed and passed back through setLayoutParams so
            // the view requests a new layout with the new height.
            ViewGroup.LayoutParams lp = image_view.getLayoutParams();
            lp.height = inFirstValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);

            // 第二组数据
            text_view = (TextView) item_view.findViewById(R.id.value2);
            date_view = (TextView) item_view.findViewById(R.id.date2);
            image_view = (TextView) item_view.findViewById(R.id.image2);

            String secondeValue;
            // The num checks keep value.get from going past a short list. Slots three to seven
            // below repeat this guard with their own index.
            if (num >= 2) {
                secondeValue = value.get(1);
            } else {
                secondeValue = "0";
            }

            text_view.setText(secondeValue);
            date_view.setText(labels.get(1).substring(5));

            if (Double.parseDouble(secondeValue) != maxValue) {
                image_view.setBackgroundResource(R.drawable.item_green);
            }

            int inSecondeValue = (int) ((DrawHeight * Double.parseDouble(secondeValue)) / maxValue);
            lp = image_view.getLayoutParams();
            lp.height = inSecondeValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);

            // 第三组数据
            String threeValue;
            if (num >= 3) {
                threeValue = value.get(2);
            } else {
                threeValue = "0";
            }
            text_view = (TextView) item_view.findViewById(R.id.value3);
            date_view = (TextView) item_view.findViewById(R.id.date3);
            image_view = (TextView) item_view.findViewById(R.id.image3);
            text_view.setText(threeValue);
            date_view.setText(labels.get(2).substring(5));

            if (Double.parseDouble(threeValue) != maxValue) {
                image_view.setBackgroundResource(R.drawable.item_green);
            }

            int inThreeValue = (int) ((DrawHeight * Double.parseDouble(threeValue)) / maxValue);
            lp = image_view.getLayoutParams();
            lp.height = inThreeValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);

            // 第四组数据
            String fourValue;
            if (num >= 4) {
                fourValue = value.get(3);
            } else {
                fourValue = "0";
            }
            text_view = (TextView) item_view.findViewById(R.id.value4);
            date_view = (TextView) item_view.findViewById(R.id.date4);
            image_view = (TextView) item_view.findViewById(R.id.image4);
            text_view.setText(fourValue);
            date_view.setText(labels.get(3).substring(5));
            if (Double.parseDouble(fourValue) != maxValue) {
                image_view.setBackgroundResource(R.drawable.item_green);
            }

            int inFourValue = (int) ((DrawHeight * Double.parseDouble(fourValue)) / maxValue);
            lp = image_view.getLayoutParams();
            lp.height = inFourValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);

            // 第五组数据
            String fiveValue;
            if (num >= 5) {
                fiveValue = value.get(4);
            } else {
                fiveValue = "0";
            }
            text_view = (TextView) item_view.findViewById(R.id.value5);
            date_view = (TextView) item_view.findViewById(R.id.date5);
            image_view = (TextView) item_view.findViewById(R.id.image5);
            text_view.setText(fiveValue);
            date_view.setText(labels.get(4).substring(5));

            if (Double.parseDouble(fiveValue) != maxValue) {
                image_view.setBackgroundResource(R.drawable.item_green);
            }

            int inFiveValue = (int) ((DrawHeight * Double.parseDouble(fiveValue)) / maxValue);
            lp = image_view.getLayoutParams();
            lp.height = inFiveValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);

            // 第六组数据
            String sixValue;
            if (num >= 6) {
                sixValue = value.get(5);
            } else {
                sixValue = "0";
            }
            text_view = (TextView) item_view.findViewById(R.id.value6);
            date_view = (TextView) item_view.findViewById(R.id.date6);
            image_view = (TextView) item_view.findViewById(R.id.image6);
            text_view.setText(sixValue);
            date_view.setText(labels.get(5).substring(5));
            if (Double.parseDouble(sixValue) != maxValue) {
                image_view.setBackgroundResource(R.drawable.item_green);
            }

            int inSixValue = (int) ((DrawHeight * Double.parseDouble(sixValue)) / maxValue);
            lp = image_view.getLayoutParams();
            lp.height = inSixValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);

            // 第七组数据
            String sevenValue;
            if (num >= 7) {
                sevenValue = value.get(6);
            } else {
                sevenValue = "0";
            }
            text_view = (TextView) item_view.findViewById(R.id.value7);
            date_view = (TextView) item_view.findViewById(R.id.date7);
            image_view = (TextView) item_view.findViewById(R.id.image7);
            text_view.setText(sevenValue);
            date_view.setText(labels.get(6).substring(5));

            int inSevenValue = (int) ((DrawHeight * Double.parseDouble(sevenValue)) / maxValue);
            lp = image_view.getLayoutParams();
            lp.height = inSevenValue;
            image_view.setLayoutParams(lp);
            image_view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Failures are only printed, so a bad value leaves the card half drawn rather than
            // stopping the activity.
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        // Top must be set here because onDestroy looks up the title bar children through it.
        Top = (LinearLayout) findViewById(R.id.ll_topbar);
        TextView mTextView = (TextView) findViewById(R.id.tv_title_bar);
        mTextView.setText(R.string.sales_order);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_back.setVisibility(View.VISIBLE);
    }

    private void initValue() {
        // Assigns the current day string from the device clock.
        today = MUtil.getStringDate(new java.util.Date().getTime());
        // The dialog is shown before the tasks start, and the first handler message of any kind
        // dismisses it.
        ProgressDialogOperate.showProgressDialog(this, handler);
        // executeOnExecutor with the three-thread pool lets the order, turnover and visit tasks
        // run in parallel instead of one after another.
        new DailyOrderAsyncTask(this, handler).executeOnExecutor(threadPool);

        new DailyTuenoverAsyncTask(this, handler).executeOnExecutor(threadPool);

        new DailyVisitAsyncTask(this, handler).executeOnExecutor(threadPool);

        Bundle bundle = getIntent().getExtras();
        JSONObject json;

        try {
            // Runs on the main thread right away, while the three tasks are still working. Only
            // JSONException is caught, so a malformed sales_json string just leaves tvProfit
            // unchanged.
            json = new JSONObject(bundle.getString("sales_json"));
            GetSalesOrderForNew(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three cards share the child ids daily_title, card_image and ll_order, so each lookup is
     * scoped to its card's layout. title is reused first for the heading and then for the detail
     * link. ll_sales_order and tvProfit must be bound here before initValue calls
     * GetSalesOrderForNew.
     */
    private void initView() {
        findViewById(R.id.sales_order);
        tvProfit = (TextView) findViewById(R.id.tv_sales_profit);

        order_view = (LinearLayout) findViewById(R.id.daily_order);
        order_view.setBackgroundColor(getResources().getColor(R.color.card_bg_color_a));
        title = (TextView) order_view.findViewById(R.id.daily_title);
        ImageView imageView = (ImageView) order_view.findViewById(R.id.card_image);
        setImageViewIcon(imageView, R.drawable.card_icon_a);
        title.setText(getString(R.string.order_)); // 订单量
        title = (TextView) order_view.findViewById(R.id.ll_order);
        title.setText(this.getString(R.string.how_see_order));
        // Each card's link gets its own listener, which picks the stored response and type code
        // for the detail screen.
        title.setOnClickListener(orderListener);

        amount_view = (LinearLayout) findViewById(R.id.daily_amount);
        amount_view.setBackgroundColor(getResources().getColor(R.color.card_bg_color_b));
        title = (TextView) amount_view.findViewById(R.id.daily_title);
        ImageView imageView1 = (ImageView) amount_view.findViewById(R.id.card_image);
        setImageViewIcon(imageView1, R.drawable.card_icon_b);
        title.setText(getString(R.string.fujin_order_price)); // 订单额
        title = (TextView) amount_view.findViewById(R.id.ll_order);
        title.setText(this.getString(R.string.how_see_amount));
        title.setOnClickListener(amountListener);

        visit_view = (LinearLayout) findViewById(R.id.daily_see);
        visit_view.setBackgroundColor(getResources().getColor(R.color.card_bg_color_c));
        title = (TextView) visit_view.findViewById(R.id.daily_title);
        ImageView imageView2 = (ImageView) visit_view.findViewById(R.id.card_image);
        setImageViewIcon(imageView2, R.drawable.card_icon_c);
        title.setText(getString(R.string.daily_visit)); // 访问量
        title = (TextView) visit_view.findViewById(R.id.ll_order);
        title.setText(this.getString(R.string.how_see_visit));
        title.setOnClickListener(visitListener);

        ll_sales_order = (TextView) findViewById(R.id.tv_sales_order);
    }

    /**
     * All three links share the ll_order id, but this listener is attached only to the order
     * card's link, so the id check matches just that view. The detail screen gets the title, the
     * whole stored response as a string and the ORDER code.
     */
    private OnClickListener orderListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_order:
                    Intent intent = new Intent(SaleActivity.this, SaleDetailActivity.class);
                    if (jsonOrder == null) {
                        Toast.makeText(SaleActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        String title = getString(R.string.order_);
                        intent.putExtra("title", title);
                        intent.putExtra("data", jsonOrder.toString());
                        intent.putExtra("type", ORDER);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Same flow as orderListener, for jsonMoney with the AMOUNT code.
     */
    private OnClickListener amountListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_order:
                    if (jsonMoney == null) {
                        Toast.makeText(SaleActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Intent intent = new Intent(SaleActivity.this, SaleDetailActivity.class);
                        String title = getString(R.string.fujin_order_price);
                        intent.putExtra("title", title);
                        intent.putExtra("data", jsonMoney.toString());
                        intent.putExtra("type", AMOUNT);
                        startActivity(intent);
                    }
                    break;
            }
        }

    };

    /**
     * Same flow as orderListener, for jsonPeoper with the VISIT code.
     */
    private OnClickListener visitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_order:
                    if (jsonPeoper == null) {
                        Toast.makeText(SaleActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Intent intent = new Intent(SaleActivity.this, SaleDetailActivity.class);
                        intent.putExtra("title", getString(R.string.daily_visit));
                        intent.putExtra("data", jsonPeoper.toString());
                        intent.putExtra("type", VISIT);
                        startActivity(intent);
                    }
                    break;
            }
        }

    };

    private void invisiableView(LinearLayout layout) {

        // Hides a card's chart container and, like drawView, overwrites item_view.
        item_view = (LinearLayout) layout.findViewById(R.id.daily_item);
        item_view.setVisibility(View.GONE);
    }

    private void setImageViewIcon(ImageView view, int res) {
        // Setting the icon as the background stretches it to the view's bounds.
        view.setBackgroundDrawable(getResources().getDrawable(res));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htzs_sale_report);

        initTitleBar();
        initView();
        initValue();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through to the default case.
        switch (v.getId()) {

            case R.id.ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The pool is stopped first so no queued task starts after teardown begins. The handler's
        // own shutdown paths may already have nulled it.
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
            threadPool = null;
        }
        // The title bar children are released before removeAllViews, because once they are
        // detached Top.findViewById can no longer find them. destroyView tolerates the null result
        // for ids that are absent.
        destroyView(Top.findViewById(R.id.itemleft_icon));
        destroyView(Top.findViewById(R.id.daily_detail_hint));
        destroyView(Top.findViewById(R.id.ll_back));
        destroyView(Top.findViewById(R.id.tv_title_bar));
        destroyView(Top.findViewById(R.id.more));
        destroyView(Top.findViewById(R.id.more_icon));
        destroyView(Top.findViewById(R.id.more_icon_1));
        destroyView(Top.findViewById(R.id.iv_search));
        destroyView(Top.findViewById(R.id.more_icon_2));

        Top.removeAllViews();
        Top.removeAllViewsInLayout();

        destroyView(ll_sales_order);

        // Releases each card's chart container, whose bar slots may hold item_green backgrounds
        // set by drawView.
        destroyView(order_view.findViewById(R.id.daily_item));
        destroyView(amount_view.findViewById(R.id.daily_item));
        destroyView(visit_view.findViewById(R.id.daily_item));

        // flushLayoutCache runs last, just before the framework's own teardown in super.onDestroy.
        getResources().flushLayoutCache();

        super.onDestroy();
    }

    /**
     * A static nested class holds the activity only through its explicit field. Both ranking views
     * open SalesOrderActivity, whichever one is tapped.
     */
    static class Top100ClickListener implements OnClickListener {
        final SaleActivity activity;

        Top100ClickListener(SaleActivity mainActivity) {
            activity = mainActivity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, SalesOrderActivity.class);
            activity.startActivity(intent);
        }
    }

}
