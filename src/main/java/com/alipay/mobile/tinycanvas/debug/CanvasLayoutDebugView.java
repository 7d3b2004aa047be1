/*
 * Draws a translucent red frame over its whole area: it fills the view with a tint, then erases an
 * inner rectangle, leaving a border that marks the canvas region.
 */
package com.alipay.mobile.tinycanvas.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * @description: canvas区域调试遮罩
 */
public class CanvasLayoutDebugView extends View {
	private Paint mPaint;

	public CanvasLayoutDebugView(@NonNull Context context) {
		super(context, null);
		init();
	}

	/**
	 * 绘制背景
	 *
	 * @param canvas
	 */
	private void drawBackGround(Canvas canvas) {
		mPaint.setXfermode(null);
		mPaint.setColor(0x44FF0000);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}

	/**
	 * 绘制镂空区域
	 *
	 * @param canvas
	 */
	private void drawHollowFields(Canvas canvas) {
		mPaint.setColor(Color.WHITE);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// The inner rectangle leaves 4 px on the left, 60 px on top and 8 px on the right and
		// bottom. With DST_OUT the white paint erases the red wherever it lands.
		canvas.drawRect(4, 60, getWidth() - 8, getHeight() - 8, mPaint);

	}

	/**
	 * 初始化
	 */
	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int saveCount;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The offscreen layer confines the DST_OUT erase to this view's own pixels; erasing
			// straight on the canvas would also clear what lies beneath. API 21 and later use the
			// overload without save flags.
			saveCount = canvas.saveLayer(0f, 0f, (float) getWidth(), (float) getHeight(), null);
		} else {
			saveCount = canvas.saveLayer(0f, 0f, (float) getWidth(), (float) getHeight(), null,
					Canvas.ALL_SAVE_FLAG);
		}
		drawBackGround(canvas);
		drawHollowFields(canvas);
		canvas.restoreToCount(saveCount);
	}

}
