/*
 * Gives anonymous touch listeners a shared row-position field, set once by the constructor;
 * subclasses supply onTouch.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

/**
 * Touch listener that keeps the list position of the row it was made for.
 */
abstract class MyOnTouchListner implements View.OnTouchListener {
	int position;

	MyOnTouchListner(int position) {
		this.position = position;
	}
}
