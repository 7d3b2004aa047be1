/*
 * A TextureView whose measured size comes entirely from a MeasureHelper, which is fed the video
 * size and a render mode. setRealSize can be called from any thread because it posts both the size
 * update and the relayout to the main looper. setRendMode writes to the helper directly and asks
 * for no layout, so it only shows at the next measure pass.
 */
package com.alipay.mediaflow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import com.alipay.mediaflow.view.base.MeasureHelper;

public class MFCenterCropTextureView extends TextureView {
    private MeasureHelper mMeasureHelper = new MeasureHelper();
    /**
     * Bound to the main looper, so posted work runs on the UI thread where requestLayout must be
     * called.
     */
    private Handler mHandler;

    public MFCenterCropTextureView(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public MFCenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public MFCenterCropTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper owns the sizing rule; both dimensions are read back from it after doMeasure.
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    /**
     * The size is applied asynchronously, so onMeasure sees it only after the posted runnable has
     * run.
     */
    public void setRealSize(final int width, final int height) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMeasureHelper.setVideoSize(width, height);
                requestLayout();
            }
        });
    }

    public void setRendMode(String rendMode) {
        mMeasureHelper.setRendMode(rendMode);
    }
}
