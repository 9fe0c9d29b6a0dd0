/*
 * Shows a page of balloon images: tapping one of four balloons or the background flies the listed
 * balloons away with an inflated animator, and then AllWishActivity opens. The views are looked up
 * once in initView. setUserVisibleHint refills the list of balloons to fly and moves flown
 * balloons back when the page is shown, and empties that list when the page is hidden. Each flight
 * saves the balloon's starting position in ballposition, and that is what initValue uses to put
 * the balloon back. Other tap targets are made unclickable while a balloon flies, and all of them
 * are clickable again when any animation ends.
 */
package com.chinamobile.hejushushang.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chinamobile.hejushushang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 我的心愿Fragment
 */
public class MyWishFragment extends Fragment implements View.OnClickListener {
	private FragmentActivity mContext;
	
	/**
	 * Keyed by view id, this holds where each balloon stood before its last flight; runOneAnim
	 * writes it, restorePostion reads it, and entries are only ever overwritten.
	 */
	private Map<Integer, Point> ballposition = new HashMap<Integer, MyWishFragment.Point>();
	/**
	 * Balloons still waiting to fly; when it is empty, the next tap opens the wish list without
	 * any animation.
	 */
	private List<View> noFlyBalloon = new ArrayList<View>();
	private List<View> clickControls = new ArrayList<View>();
	
	private ImageView ivBalloon01;
	private ImageView ivBalloon02;
	private ImageView ivBalloon03;
	private ImageView ivBalloon04;
	private ImageView ivBalloon05;
	private ImageView ivBalloon06;
	private ImageView img_wish_bg;
	private RelativeLayout rl_bg;
	
	/**
	 * Is set only after a visible hint has been seen, so destroyValue runs only when the page goes
	 * from visible to hidden.
	 */
	private boolean TAG_VISIBLE = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mywish, container, false);
		mContext = getActivity();
		
		initView(v);
		
		return v;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			TAG_VISIBLE = true;
			initValue();
		}else {
			if (TAG_VISIBLE) {
				TAG_VISIBLE = false;
				destroyValue();
			}
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void initView(View v){
		ivBalloon01 = (ImageView) v.findViewById(R.id.iv_balloon01);
		ivBalloon02 = (ImageView) v.findViewById(R.id.iv_balloon02);
		ivBalloon03 = (ImageView) v.findViewById(R.id.iv_balloon03);
		ivBalloon04 = (ImageView) v.findViewById(R.id.iv_balloon04);
		ivBalloon05 = (ImageView) v.findViewById(R.id.iv_balloon05);
		ivBalloon06 = (ImageView) v.findViewById(R.id.iv_balloon06);
		rl_bg = (RelativeLayout) v.findViewById(R.id.anim_layout);
		
	   // Balloons 02 and 03 get no listener; they fly only when runAllAnim adds them.
	   ivBalloon01.setOnClickListener(this);
	   ivBalloon04.setOnClickListener(this);
	   ivBalloon05.setOnClickListener(this);
	   ivBalloon06.setOnClickListener(this);
	   rl_bg.setOnClickListener(this);
	   
	   initFlyBalloon();
	   initClickView();
	}
	
	private void setOtherNoClick(View clickview){
		for (View view : clickControls) {
			// This compares ids, so every control with the same id as the flown view stays
			// clickable.
			if (view.getId() != clickview.getId()) {
				view.setClickable(false);
			}
		}
	}
	
	private void restoreAllClick(){
		for (View view : clickControls) {
			view.setClickable(true);
		}
	}
	
	private void initClickView(){
		clickControls.add(rl_bg);
		clickControls.add(ivBalloon01);
		clickControls.add(ivBalloon04);
		clickControls.add(ivBalloon05);
		clickControls.add(ivBalloon06);
	}
	
	private void initFlyBalloon(){
		Log.i("balloonlog", "initFlyBalloon");
		// Clearing first keeps repeated calls from adding the same balloons twice.
		noFlyBalloon.clear();
		noFlyBalloon.add(ivBalloon01);
		noFlyBalloon.add(ivBalloon04);
		noFlyBalloon.add(ivBalloon05);
		noFlyBalloon.add(ivBalloon06);
	}
	
	/**
	 * 初始化值
	 * 
	 */
	private void initValue(){
		try {
			initFlyBalloon();
			restorePostion(ivBalloon01);
			restorePostion(ivBalloon02);
			restorePostion(ivBalloon03);
			restorePostion(ivBalloon04);
			restorePostion(ivBalloon05);
			restorePostion(ivBalloon06);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}
	
	
	private void restorePostion(ImageView ivballoon){
		// A balloon that has never flown has no entry, so it keeps its layout position.
		if (ivballoon != null && ballposition.containsKey(ivballoon.getId())) {
			ivballoon.setX(ballposition.get(ivballoon.getId()).X);
			ivballoon.setY(ballposition.get(ivballoon.getId()).Y);
		}
	}
	
	class Point{
		float X;
		float Y;
		
		public Point(){
			
		}
		public Point(float x, float y){
			this.X = x;
			this.Y = y;
		}
	}
	
	
	private void destroyValue(){
		noFlyBalloon.clear();
	}
	
	/**
	 * 飞掉所有气球然后显示所有心愿页面
	 */
	private void runAllAnim(){
		// An empty list means the balloons already flew since the page was last shown, so the wish
		// list opens at once.
		if (noFlyBalloon.size() == 0) {
			Intent intent = new Intent(mContext, AllWishActivity.class);
			startActivity(intent);
		}else {
			// After initFlyBalloon this makes six views, so the size is 6.
			noFlyBalloon.add(ivBalloon02);
			noFlyBalloon.add(ivBalloon03);
			Iterator<View> iterator = noFlyBalloon.iterator();
			int size = noFlyBalloon.size();
			int i = 1;
			while (iterator.hasNext()) {
				// Worked example: with size 6, i runs from 1 to 6 and only the sixth view gets
				// startWish true, so the activity is started once.
				if (i == size) {
					runOneAnim(iterator.next(), true, false);
				}else {
					runOneAnim(iterator.next(), false, false);
				}
				i++;
			}
			// The list stays empty until initValue refills it, so later taps take the direct path
			// above.
			noFlyBalloon.clear();
		}
	}
	
	/**
	 * 运行单个气球
	 * @param view 指向需要飞行气球的组件
	 * @param startWish true开始显示所有心愿 false 不显示所有心愿 
	 */
	private void runOneAnim(View view, final boolean startWish, boolean removeView){
		Log.i("balloonlog", "view x="+view.getX()+" y="+view.getY());
		// The position is saved before the animation moves the view, so restorePostion can undo
		// the flight.
		ballposition.put(view.getId(), new Point(view.getX(), view.getY()));
		
		AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.balloon_fly);
		animator.setTarget(view);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// This runs at every animation end, so the first balloon to land already makes all
				// controls clickable again.
				restoreAllClick();
				if (startWish) {
					Intent intent = new Intent(mContext, AllWishActivity.class);
					startActivity(intent);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animator.start();
		if (removeView) {
			noFlyBalloon.remove(view);
		}
		// Each call disables every control except the given view, so in runAllAnim a later call
		// also disables the control an earlier call left enabled.
		setOtherNoClick(view);
	}
	
	private void destroyView(View v){
		if (v != null) {
			try {
				// The drawable's callback is detached and the background cleared only when a
				// background exists; any exception is printed and swallowed.
				Drawable d = v.getBackground();
				if (d != null) {
					d.setCallback(null);
					v.destroyDrawingCache();
					v.setBackgroundDrawable(null);
					v.setBackgroundResource(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_balloon01:
		case R.id.iv_balloon04:
		case R.id.iv_balloon05:
		case R.id.iv_balloon06:
		case R.id.anim_layout:
			runAllAnim();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flies one randomly chosen balloon and removes it from the list; for example, with 4 left,
	 * nextInt(4) picks an index from 0 to 3.
	 */
	private void randomFly(){
		int ballnumber = noFlyBalloon.size();
		if (ballnumber == 0) {
			Intent intent = new Intent(mContext, AllWishActivity.class);
			startActivity(intent);
		}else {
			Random random = new Random();
			int index = random.nextInt(ballnumber);
			runOneAnim(noFlyBalloon.get(index), true, true);
		}
	}
}
