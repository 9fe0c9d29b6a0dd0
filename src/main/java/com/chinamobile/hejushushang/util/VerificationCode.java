/*
 * Keeps one shared code generator; the most recent createBitmap call sets the code that getCode
 * returns.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture code: each createBitmap draws a new random code of four letters and digits, which
 * getCode then returns.
 */
public class VerificationCode {

	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static VerificationCode instance;
	private final Random random = new Random();
	/**
	 * Null until the first createBitmap.
	 */
	private String code;

	public static synchronized VerificationCode getInstance() {
		if (instance == null) {
			instance = new VerificationCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(40);
		for (int i = 0; i < 4; i++) {
			// Each channel stays below 150, so the text is dark on the white ground.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Letters start at x 15, 50, 85 and 120, with a baseline between 40 and 54, in the
			// 160x60 picture.
			canvas.drawText(code.substring(i, i + 1), 15 + i * 35, 40 + random.nextInt(15), paint);
		}
		// The lines are drawn after the text, so they cross it.
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			canvas.drawLine(random.nextInt(160), random.nextInt(60), random.nextInt(160), random.nextInt(60), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
