/*
 * Renders text into a fitted bitmap, and adds a fading mirror reflection under a bitmap; both
 * return new ARGB_8888 bitmaps and leave their inputs untouched.
 */
package com.vallemex.especial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Bitmaps for the text-only category gallery.
 */
public class BitmapUtil {

	/**
	 * txt drawn in white (with a dark shadow, readable on any background) at txtSize px on a
	 * transparent bitmap just large enough for it.
	 */
	public static Bitmap createTxtImage(String txt, int txtSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(txtSize);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Leaves a 2 px margin on every side: the text width plus 4, and the line height from
		// ascent to descent plus 4.
		int width = (int) Math.ceil(paint.measureText(txt)) + 4;
		int height = (int) Math.ceil(fm.descent - fm.ascent) + 4;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// ascent is negative, so the baseline at 2 - ascent sits one full ascent below the top
		// margin; with ascent -18.5 it falls at 20.5.
		canvas.drawText(txt, 2, 2 - fm.ascent, paint);
		return bitmap;
	}

	/**
	 * A copy of src with its lower half mirrored beneath it, 4 px apart, fading to transparent.
	 */
	public static Bitmap createReflectedImage(Bitmap src) {
		final int gap = 4;
		int width = src.getWidth();
		int height = src.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Takes the lower half, rounded up for odd heights: a 101 px image gives rows 50 to 100,
		// 51 rows, and a result 101 + 4 + 51 = 156 px high.
		Bitmap reflection = Bitmap.createBitmap(src, 0, height / 2, width, height - height / 2, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + gap + reflection.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + gap, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height + gap, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		// DST_IN keeps the drawn reflection only as opaque as the gradient, from alpha 0x70 at its
		// top down to 0.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height + gap, width, result.getHeight(), paint);
		reflection.recycle();
		return result;
	}
}
