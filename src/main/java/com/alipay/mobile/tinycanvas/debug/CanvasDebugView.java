/*
 * Shows a debug overlay on top of a canvas. The overlay has a tinted border mask and a horizontal
 * strip of two white text views. One view gives the backend type, the context tag and the time
 * since a given start; the other gives a frames-per-second count. addDebugView fills in the info
 * text and attaches the overlay to a parent, and updateFpsInfo is called once per frame.
 */
package com.alipay.mobile.tinycanvas.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.trace.CanvasTraceUtils;
import com.alipay.mobile.tinycanvas.util.TinyCanvasConstant;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

public class CanvasDebugView extends FrameLayout {
	private TextView mFpsTv;
	private TextView mInfoTv;
	private long mStartTime;
	/**
	 * Start of the current one-second FPS window; it is set at construction, so the first window
	 * begins when the view is made.
	 */
	private long mCurrentMillsTime = System.currentTimeMillis();
	private int mFpsCount;
	private CanvasLayoutDebugView mCanvasLayoutView;

	public CanvasDebugView(@NonNull Context context, long startTime) {
		super(context);
		mStartTime = startTime;
		mInfoTv = new TextView(context);
		mInfoTv.setTextSize(12);
		mInfoTv.setTextColor(Color.WHITE);
		mInfoTv.setText("");

		mFpsTv = new TextView(context);
		mFpsTv.setTextSize(12);
		mFpsTv.setTextColor(Color.WHITE);
		mFpsTv.setText("");
		mCanvasLayoutView = new CanvasLayoutDebugView(context);
		// Added before the text strip, so it is drawn beneath it.
		addView(mCanvasLayoutView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
				.LayoutParams.MATCH_PARENT));
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(mInfoTv);
		linearLayout.addView(mFpsTv);
		addView(linearLayout);
	}

	private void updateBaseInfo(String sessionId) {
		TinyCanvasConstant.CanvasBackendType canvasBackendType = CanvasConfigService.getCanvasBackendConfig(sessionId);
		// Elapsed time is measured once, when the overlay is attached, from the startTime given to
		// the constructor.
		long costTime = System.currentTimeMillis() - mStartTime;
		String info = String.format("Info: %s , %s; Cost: %d ms", canvasBackendType.toString(),
				CanvasTraceUtils.createContextTag, costTime);
		mInfoTv.setText(info);
	}

	public void addDebugView(ViewGroup parentView, String sessionId) {
		updateBaseInfo(sessionId);
		parentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void updateFpsInfo() {
		long millsTime = System.currentTimeMillis();
		// Each call inside a window only raises the count. The first call at or past 1000 ms
		// publishes the count and starts a new window, and that call is not counted itself; e.g.
		// 58 calls within the window and then one at 1003 ms shows FPS:58.
		if (millsTime - mCurrentMillsTime >= 1000) {
			final String fpsInfo = String.format("FPS:%d", mFpsCount);
			TinyLogUtils.d("sx dev: ", fpsInfo);
			// post runs the text update on the view's UI thread, so this method may be called from
			// a render thread.
			mFpsTv.post(new Runnable() {
				@Override
				public void run() {
					mFpsTv.setText(fpsInfo);
				}
			});
			mFpsCount = 0;
			mCurrentMillsTime = millsTime;
		} else {
			mFpsCount++;
		}
	}
}
