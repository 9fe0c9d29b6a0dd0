/*
 * Shows the user's sales rebate totals and exchanges an entered amount of rebate into HeDou. On
 * creation it reads cached sales and profit JSON from SharedPreferencesHelper, shows the cached
 * figures, and starts MyProfitAsyncTask to refresh them. Both background tasks report back through
 * one Handler, which branches on msg.what, updates the JSON fields and views, and writes fresh
 * data back to the cache. Each task field is non-null only while its task is pending, which blocks
 * duplicate starts. getSector is a separate bitmap helper that crops an image to a pie wedge.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.ExchangeRebateToHeDouTask;
import com.chinamobile.hejushushang.task.MyProfitAsyncTask;
import com.chinamobile.hejushushang.util.ExchargeSuccessDialog;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的销售 主要功能：
 * 1.查看收益
 * 2.兑换合豆
 * */
public class MySalesActivity extends BaseActivity {
    private TextView tv_total_profit_detail;//总收益详情
    private TextView tv_use_profit_detail;//可用收益详情
    private TextView tv_total_profit_num;//总收益数字
    private TextView tv_use_profit_num;//可用收益数字
    private TextView tv_charge_ruler;//兑换规则
    private Button bt_charge_confirm;//兑换确认
    private Button bt_charge_records;//兑换记录
    private EditText et_charge_num; //兑换数量
    private LinearLayout ll_back;//返回
    private TextView tv_top_title;//标题

    //销售页面json数据源
    JSONObject SALES_JSON=null;
    /**
     * Holds the "Data" object of the profit reply; it is set from the cache in initValue or from
     * the reply in handlerSalesProfit, and is read for the totals, the exchange limit and the
     * profit detail screen.
     */
    JSONObject PROFIT_JSON=null;
    /**
     * Rank percentage as text without the "%" sign; it keeps "0.0" until one of the rank refresh
     * methods succeeds.
     */
    private String ordernum="0.0";
    /**
     * Current month text from MUtil, refreshed each time reflashSalesProfit runs.
     */
    private String now=null;
    //本地数据缓存
    SharedPreferencesHelper sharedPreferencesHelper=null;
    //加载收益task
    MyProfitAsyncTask myProfitAsyncTask=null;
    //兑换合豆task
    ExchangeRebateToHeDouTask exchangeRebateToHeDouTask=null;
    private boolean TAG_VISIBLE=false;

    /**
     * Each case is looked up by view id; exceptions inside any branch are swallowed by the catch
     * below, so a failed click does nothing visible.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.tv_charge_ruler://兑换规则
                        Intent intent1 = new Intent(mContext, ExchargeRulerActivity.class);
                        startActivity(intent1);
                        break;
                    case R.id.bt_charge_confirm://兑换确认
                        onExchargeHedou();
                        break;
                    case R.id.bt_charge_records://兑换记录
                        Intent intent2 = new Intent(mContext,ExchargeRecordsActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.tv_total_profit_detail://总收益详情
                        Intent intent3=new Intent(mContext,ProfitActivity.class);
                        // If PROFIT_JSON has not been loaded yet, toString throws here and the
                        // catch swallows it, so the detail screen does not open.
                        intent3.putExtra("sales_json",PROFIT_JSON.toString());
                        startActivity(intent3);
                        break;
                    case R.id.tv_use_profit_detail://可用收益详情
                        Intent intent4=new Intent(mContext,CanUseProfitDetailActivity.class);
                        startActivity(intent4);
                        break;
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Both tasks are built with this handler, so it receives the load and the exchange results
     * alike; the what codes tell them apart.
     */
    Handler handler=new Handler(){
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Runs before the switch so the progress dialog opened in initValue is closed whatever
            // message arrives.
            ProgressDialogOperate.dismissProgressDialog();
            try {
                switch (msg.what) {
                    case 36:
                        // Nulling the field lets myProfitTasktask start a new load later, for
                        // example after a successful exchange.
                        myProfitAsyncTask=null;
                        Toast.makeText(mContext, getString(R.string.my_profit_success), Toast.LENGTH_SHORT).show();
                        SALES_JSON=new JSONObject(msg.obj.toString());
                        // These two keys are dropped before caching, so the stored "sales_json"
                        // only keeps the remaining fields.
                        SALES_JSON.remove("countOrderList");
                        SALES_JSON.remove("totalSales");
                        sharedPreferencesHelper.putStringValue("sales_json",SALES_JSON.toString());
                        // This redraws from PROFIT_JSON, which this message does not change; the
                        // new sales data only feeds the rank refresh on the next line.
                        reflashSalesProfit();
                        reflashSalesOrderForNewData();
                        break;
                    case 0:
                        //加载失败显示失败信息
                        myProfitAsyncTask=null;
                        Toast.makeText(mContext, getString(R.string.my_profit_fail), Toast.LENGTH_SHORT).show();
                        // Cancels and clears both task fields, so a pending exchange is also
                        // dropped when a load fails.
                        stopAllTask();
                        break;
                    case 28:
                        //加载成功
                        handlerSalesProfit(msg.obj.toString());
                        // stopAllTask also clears myProfitAsyncTask here, which has the same
                        // effect as the explicit null in case 36.
                        stopAllTask();
                        break;
                    case 155:
                        //加载异常信息
                        stopAllTask();
                        break;
                    case 429:
                        //销售信息兑换合豆成功
                        exchangeRebateToHeDouTask=null;
                        // Clearing the field first lets the user submit another exchange once this
                        // one has finished.
                        exchangeRebateToHeDouSuccess(new JSONObject(msg.obj.toString()));
                        break;
                    case 1036:
                        //兑换合豆异常
                        Toast.makeText(mContext, getString(R.string.exchange_rebate_to_hedou_exception),Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.my_profit_fail),Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        };
    };
    /**
     * 兑换合豆成功
     * */
    final void exchangeRebateToHeDouSuccess(JSONObject json)throws JSONException{
        // Only "1000" counts as success; any other code shows the server's Message text and leaves
        // the input as typed.
        String ResultCode=json.getString("ResultCode");
        if(!ResultCode.equals("1000")){
            //兑换失败
            Toast.makeText(mContext, json.getString("Message"),Toast.LENGTH_SHORT).show();
        }else{
            //兑换成功重新加载最新的数据
            myProfitTasktask();
            //兑换成功清空数量
            et_charge_num.setText("");
            //兑换成功提示
            showExchageSuccessDailog();
        }
    }
    /**
     * 处理重新加载的销售页面数据
     * */
    final void handlerSalesProfit(String data){
        // The reply is a wrapper with ResultCode, Message and Data; only Data is kept as
        // PROFIT_JSON.
        try {
            JSONObject json=new JSONObject(data);
            String ResultCode=json.getString("ResultCode");
            if(!ResultCode.equals("1000")){
                Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT).show();
            }else{
                //重新加载成功
                PROFIT_JSON=json.getJSONObject("Data");
                reflashSalesProfit();
                sharedPreferencesHelper.putStringValue("profit_json", PROFIT_JSON.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initTopView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_title_left);
        tv_top_title = (TextView) findViewById(R.id.tv_visble_title);

        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText(R.string.my_sales);
    }
    /**
     * 读取缓存的销售和收益数据并重新加载收益
     */
    private void initValue() {
        try {
            // The helper must be set before any branch, because the handler later writes to it on
            // every successful load.
            sharedPreferencesHelper =SharedPreferencesHelper.getInstance(mContext);
            //获取销售页面数据
            SALES_JSON=new JSONObject(sharedPreferencesHelper.getStringValue("sales_json"));
            //获取销售收益页面数据
            String profit_data=sharedPreferencesHelper.getStringValue("profit_json", null);
            reflashSalesOrderForNewData();//刷新订单量
            // Without cached profit data there is nothing to show, so a progress dialog covers the
            // first load; with a cache the old figures appear at once and the refresh runs
            // quietly.
            if(profit_data==null){
                ProgressDialogOperate.showProgressDialog(mContext, handler);
                myProfitTasktask();
            }else{
                PROFIT_JSON=new JSONObject(profit_data);
                reflashSalesProfit();
                myProfitTasktask();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Must run before initValue, which writes into these views when cached profit data exists.
     */
    private void initView(){
        tv_total_profit_detail=(TextView)findViewById(R.id.tv_total_profit_detail);
        tv_use_profit_detail=(TextView)findViewById(R.id.tv_use_profit_detail);
        tv_total_profit_num=(TextView)findViewById(R.id.tv_total_profit_num);
        tv_use_profit_num=(TextView)findViewById(R.id.tv_use_profit_num);
        tv_charge_ruler=(TextView)findViewById(R.id.tv_charge_ruler);
        tv_total_profit_detail.setOnClickListener(clickListener);
        tv_use_profit_detail.setOnClickListener(clickListener);
        tv_charge_ruler.setOnClickListener(clickListener);
        bt_charge_confirm=(Button)findViewById(R.id.bt_charge_confirm);
        bt_charge_records=(Button)findViewById(R.id.bt_charge_records);
        bt_charge_confirm.setOnClickListener(clickListener);
        bt_charge_records.setOnClickListener(clickListener);
        et_charge_num=(EditText)findViewById(R.id.et_charge_num);
    }

    /**
     * 重新加载销售页面数据
     * */
    private void myProfitTasktask(){
        // A non-null field means a load is still pending, so repeated calls do nothing until the
        // handler or stopAllTask clears it.
        if(myProfitAsyncTask==null){
            myProfitAsyncTask=new MyProfitAsyncTask(mContext,handler);
            myProfitAsyncTask.execute();
        }
    }
    /**
     * 兑换合豆操作
     * */
    final void onExchargeHedou(){
        // The raw text, not the parsed number, is what gets sent to the exchange task.
        String value=et_charge_num.getText().toString();
        if(value==null||value.equals("")){
            Toast.makeText(mContext, getString(R.string.exchange_rebate_not_null), Toast.LENGTH_SHORT).show();
        }else{
            // Non-numeric text throws NumberFormatException here; it is not caught in this method
            // but by the click listener, so nothing happens.
            double curNum=Double.parseDouble(value);
            // Zero passes this check; only negative amounts are rejected with the same message as
            // empty input.
            if(curNum<0){
                Toast.makeText(mContext, getString(R.string.exchange_rebate_not_null), Toast.LENGTH_SHORT).show();
            }else{
                //是否大于可用收益
                try {
                    // Example: input "50" with availableTotalRebate "30" gives 50 > 30, so the
                    // toast shows and no request is made.
                    double canUseProfit=Double.parseDouble(PROFIT_JSON.getString("availableTotalRebate"));
                    if(curNum>canUseProfit){
                        Toast.makeText(mContext, getString(R.string.exchange_rebate_lager_can_use_profit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Guards against a second request while one is pending; the handler clears the
                // field on code 429, and stopAllTask clears it on failures.
                if(exchangeRebateToHeDouTask==null){
                    exchangeRebateToHeDouTask=new ExchangeRebateToHeDouTask(mContext,handler);
                    exchangeRebateToHeDouTask.execute(value);
                }
            }
        }
    }

    /**
     * 根据我的排名和门店数计算排名百分比
     */
    private void reflashSalesOrder() {
        // Example: storesNumber "100" and myOrder "5" give ((100 - 4) / 100) * 100 = 96, formatted
        // as "96.0"; rank 1 always gives 100.0.
        try {
            int ordernum = 1;
            double storesnumdb = 1d;
            if (SALES_JSON.getString("myOrder") != null)
                ordernum = Integer.parseInt(SALES_JSON.getString("myOrder"));
            String storesnum = SALES_JSON.getString("storesNumber");
            // An empty store count keeps the default of 1, so the percentage is computed against a
            // single store.
            if (storesnum != null && !"".equals(storesnum)) {
                storesnumdb = Double.valueOf(storesnum).doubleValue();
        	}
            double doub=0;
            // A zero store count or zero rank leaves the result at 0, formatted as "0.0", instead
            // of dividing by zero.
            if(storesnumdb!=0&&ordernum!=0){
            	doub = ((storesnumdb - (ordernum - 1)) / storesnumdb) * 100;
            }
            
            String moneyRate = String.format("%.1f", doub);
            //当orderrate与以前数据不相同或不为0时，重新赋值
            if (!this.ordernum.equals(moneyRate) || !moneyRate.equals("0.0")) {
                this.ordernum = moneyRate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据时myorderrate格式为排序+%
     */
    final void reflashSalesOrderForNewData() {
            try {
                // Example: "12.5%" is cut at the "%" and trimmed to "12.5"; text without a sign is
                // only trimmed.
                String srcOr=SALES_JSON.getString("myorderrate");
                String data="";
                if(srcOr.contains("%")){
                    data = srcOr.substring(0,srcOr.indexOf("%")).trim();
                }else{
                    data=srcOr.trim();
                }

                ordernum = data;
                // The parsed value is discarded. A non-numeric rate throws NumberFormatException,
                // which is caught below. By then ordernum already holds the stripped text.
                Double.valueOf(data).doubleValue();
                getResources().getDrawable(
                        R.drawable.color_bar_blue_1x);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
    }

    /**
     * 重新设置总收益和可用收益
     */
    final void reflashSalesProfit() {
        try {
            // The two totals are shown exactly as the server sent them, with no number formatting.
            String salesTotalRebate = PROFIT_JSON.getString("salesTotalRebate");
            String availableTotalRebate = PROFIT_JSON.getString("availableTotalRebate");
            tv_total_profit_num.setText(salesTotalRebate);
            tv_use_profit_num.setText(availableTotalRebate);

            // monthSummary is parsed into a fresh array, so the month padding below is applied to
            // this copy of the entries.
            JSONArray JSON_ARR=new JSONArray(PROFIT_JSON.getString("monthSummary"));
            JSONArray new_DATA_ARR=new JSONArray();
            now=MUtil.getStringMonth();//当前月份
            for(int i=0;i<JSON_ARR.length();i++){
                JSONObject json=JSON_ARR.getJSONObject(i);
                String month=json.getString("month");
                String hxMonth=null;
                //月份为一位数时补0
                if(month.length()<7){
                    hxMonth=month.substring(0,5)+"0"+month.substring(5);
                    json.remove("month");
                    json.put("month",hxMonth);
                }
                new_DATA_ARR.put(i,json);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, getString(R.string.my_profit_fail),Toast.LENGTH_SHORT).show();
            stopAllTask();
        }
    }
    /**
     * 兑换合豆成功提示
     * */
    private void showExchageSuccessDailog(){
        try {
            // The dialog is local; each button listener closes it, and only the positive one then
            // opens the HeDou screen.
            final ExchargeSuccessDialog dialog=new ExchargeSuccessDialog(mContext);
            dialog.setPositiveBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    //跳转到合豆金额
                    Intent intent=new Intent(mContext,MyhedouActivity.class);
                    startActivity(intent);
                }
            });
            dialog.setNegativeBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * cancel(true) may interrupt a running task; nulling the fields afterwards lets the start
     * methods create new tasks.
     */
    final void stopAllTask(){
        if(myProfitAsyncTask!=null){
            myProfitAsyncTask.cancel(true);
            myProfitAsyncTask=null;
        }
        if(exchangeRebateToHeDouTask!=null){
            exchangeRebateToHeDouTask.cancel(true);
            exchangeRebateToHeDouTask=null;
        }
    }
  //销毁
    private void destroyValue(){
    	// Cancelling the tasks on destroy keeps them from running on for a screen that is gone.
    	try {
    		stopAllTask();
    		getResources().flushLayoutCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sales);
        // mContext must be set before initValue, which passes it to the preferences helper and the
        // load task.
        mContext = this;
        initView();
        initTopView();
        initValue();
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
        destroyValue();
    }
    /**
     * 使用compositeOperation将图片截成扇形的一部分
     *
     * @param b 原图片
     * @param startAngle 起始角度
     * @param sweepAngle 扫过的角度
     * @return 扇形图片
     */
    public Bitmap getSector(Bitmap b, float startAngle, float sweepAngle) {
        //初始化Paint
        Paint paint = new Paint();
        // ARGB_8888 keeps an alpha channel, which the transparent area outside the wedge needs.
        Bitmap output = Bitmap.createBitmap(b.getWidth(), b
                .getHeight(), Bitmap.Config.ARGB_8888);//创建画布
        Canvas canvas = new Canvas(output);//包装画布
        RectF rectf = new RectF(0, 0, b.getWidth(), b.getHeight());//创建矩形

        Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());

        // Starting fully transparent means pixels outside the wedge stay see-through after the
        // SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);//清空画布为透明色

        // Only the alpha of this paint matters for SRC_IN; the white colour itself never appears
        // in the output.
        paint.setColor(Color.WHITE);

        //绘制扇形
        canvas.drawArc(rectf, startAngle, sweepAngle, true, paint);

        //使用SRC_IN模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //绘制图片
        canvas.drawBitmap(b, rect, rect, paint);

        // Example: startAngle -90 and sweepAngle 90 keep the upper-right quarter, because drawArc
        // measures degrees clockwise from the three o'clock position.
        return output;
    }
}
