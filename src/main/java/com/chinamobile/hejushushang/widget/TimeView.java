/*
 * Countdown view that shows the time left until an end instant, measured against a server clock
 * rather than the device clock. setServerTime stores the server time together with the
 * elapsed-since-boot clock at that moment, and setEndTime stores the target. Once the view is
 * attached to a window, a Runnable on mHandler recomputes the remainder every second. It renders
 * the result through dealTime, which also writes a two-digit day count into two companion
 * TextViews, or through dealTimeNoday as a single string. Detaching stops the ticker and
 * unregisters the settings observer.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.BaseFragment;
import com.chinamobile.hejushushang.activity.SaleFlashActivity;
import com.chinamobile.hejushushang.util.TimeUtil;

import java.util.Calendar;

public class TimeView extends TextView {

	protected static final String TAG = "TimeView";
	String mFormat;
	Calendar mCalendar;
	private FormatChangeObserver mFormatChangeObserver;
	private TextView  tv_date1,tv_date2;
	private int day;

	
	Handler mHandler;
	boolean mTickerStopped = false;
	
	private BaseActivity mActivity;
	private BaseFragment mFragment;
	private long   DAY_UNIT=24*60*60*1000, // 一天的单位：毫秒
			HOUR_UNIT=60*60*1000,  // 一小时的单位：毫秒
			MINUTE_UNIT=60*1000;   // 一分钟的单位：毫秒
	long endTime,distanceBoot,serverTime=0;
	boolean flagForTimeBuy = false;
	public TimeView(Context context) {
		super(context);
		initClock();
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock();
	}
	
	// 设置界面显示的天数和时間,天数和小时时间用时间转换方法实现
	final CharSequence dealTime(long chazhi){
		// Whole days are split off only when more than a full day remains; exactly 86,400,000 ms
		// leaves day at 0 and passes the full value to TimeUtil.getTime.
		long day_cz =chazhi-DAY_UNIT;
		String timeString;
		if (day_cz>0) {
			// For example, 190,800,000 ms (2 days 5 hours) gives day 2 and hour_cz 18,000,000.
			day=(int) (chazhi/DAY_UNIT);
			long hour_cz =chazhi-day*DAY_UNIT;
			// 差值除以单位就是多少          取余是取超过整数单位的差值
			timeString = TimeUtil.getTime(hour_cz);
		}else {
			day=0;
			timeString = TimeUtil.getTime(chazhi);
		}
		if (day_cz<10) {
			tv_date1.setText("0");
			tv_date2.setText(String.valueOf(day));
		}else {
		tv_date1.setText(String.valueOf(day/10));
		tv_date2.setText(String.valueOf(day%10));
		}
		
		return timeString;
	}
	
	// 天数和时分秒拼接成字符串返回
		final CharSequence dealTimeNoday(long chazhi){
			// Below 999 ms, mActivity must be a SaleFlashActivity, or the cast throws
			// ClassCastException.
			if (chazhi<999) {
				((SaleFlashActivity)mActivity).runGainActivityByIdTask();
			}
			// For example, 90,061,000 ms gives day 1, hour 1, minute 1, second 1, which renders as
			// "1天01:01:01".
			int day=(int) (chazhi/DAY_UNIT);
			long hour_cz =chazhi-day*DAY_UNIT;
			long hour=(hour_cz/HOUR_UNIT);
			long minute_cz =hour_cz-hour*HOUR_UNIT;
			int minute =(int) (minute_cz/MINUTE_UNIT);
			long second_cz =minute_cz-minute*MINUTE_UNIT;
			int second =(int) (second_cz/1000);
			String time_hour_min_second=day+"天";
			// Each of hour, minute and second is padded to two digits with a leading "0".
			if (hour<10) {
				time_hour_min_second+="0"+hour+":";
			}else{
				time_hour_min_second+=String.valueOf(hour)+":";
			}
			if (minute<10) {
				time_hour_min_second+="0"+minute+":";
			}else{
				time_hour_min_second+=String.valueOf(minute)+":";
			}
			if (second<10) {
				time_hour_min_second+="0"+second;
			}else{
				time_hour_min_second+=String.valueOf(second);
			}
			return time_hour_min_second;
		}
		
		
	private void initClock() {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
		
        // The observer is only created here; it is registered on attach and removed on detach.
        mFormatChangeObserver = new FormatChangeObserver(TimeView.this);

        setFormat();
	}
	
	/**
	 * Sets a fixed date format
	 */
	final void setFormat() {
		mFormat = "yyyy-MM-dd hh:mm, EEEE";
	}
	public int getDay() {
		return day;
	}

	public long getEndTime() {
		return endTime;
	}
	public long getServerTime() {
		return serverTime;
	}

	public TextView getTv_date1() {
		return tv_date1;
	}

	public TextView getTv_date2() {
		return tv_date2;
	}

	@Override
	protected void onAttachedToWindow() {
		mTickerStopped = false;
		super.onAttachedToWindow();
        // The true flag also reports changes under descendant URIs of the system settings.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
		// Handler() binds to the Looper of the thread that attaches the view, so the ticks run
		// there.
		mHandler = new Handler();

        // Update the text once a second.
		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped) return;
				// Estimates the current server time from the elapsed clock, which ignores changes
				// to the device clock. For example, serverTime 1,000,000, distanceBoot 5,000 and
				// elapsed 8,000 give 1,003,000.
				long nowServerTime=serverTime + SystemClock.elapsedRealtime() - distanceBoot;
				long remainTime = endTime - nowServerTime;
				/**
				 *	如果剩余时间为 0 则表示到时间了,停止runnable,显示00
				 * 	如果剩余时间小于 0,显示00
				 *	如果剩余时间大于 0 开始计时
				 */

				if(remainTime==0){
					setText("00:00:00");
					if (!flagForTimeBuy) {
					}
					onDetachedFromWindow();
				}else if(remainTime<0){
					setText("00:00:00");
					if (!flagForTimeBuy) {
					}
				}else{
					if(flagForTimeBuy){
						setText(dealTimeNoday(remainTime));
					}else{
						// tv_date1 and tv_date2 must be set before this branch runs, since
						// dealTime writes to them.
						setText(dealTime(remainTime));
					}
				}
				invalidate();
				// Rescheduling itself keeps the one-second loop going until mTickerStopped is set
				// or its callbacks are removed.
				mHandler.postDelayed(mTicker, 1000);
			}
		};
		// The first run happens immediately, so the text is correct before the first one-second
		// delay.
		mTicker.run();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        // The flag also stops a run that is already executing from rescheduling, which
        // removeCallbacks alone cannot prevent.
        mTickerStopped = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(mTicker);
        }
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}
	
	public void setActivity(BaseActivity activity){
		mActivity = activity;
	}
	
	protected void setDateZero(){
		tv_date1.setText("0");
		tv_date2.setText("0");
	}
	
	public void setDay(int day) {
		this.day = day;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}



	public void setFragment(BaseFragment fragment){
		mFragment = fragment;
	}
	
	public void setServerTime(long serverTime) {
		// The elapsed clock is captured together with serverTime, because the ticker adds the time
		// elapsed since this call.
		this.distanceBoot = SystemClock.elapsedRealtime();
		this.serverTime = serverTime;
	}

	public void setTimeBuyFlag(boolean b){
		this.flagForTimeBuy = b;
	}
	
	public void setTv_date1(TextView tv_date1) {
		this.tv_date1 = tv_date1;
	}


	public void setTv_date2(TextView tv_date2) {
		this.tv_date2 = tv_date2;
	}



	Runnable mTicker;
	
}
