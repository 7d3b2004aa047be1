package com.alibaba.android.scan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.taobao.ma.ui.CaptureNewFragmentV2;

/**
 * The layer a scan page shows over its camera preview: it is attached to the page's capture
 * fragment, gives the scan region, and is told of the frames' brightness, the code's share of
 * the frame and the codes found.
 */
public abstract class BaseScanTopView extends FrameLayout {

    protected CaptureNewFragmentV2 mActivity;

    protected ToolScanTopView.TopViewCallback mTopViewCallback;

    public BaseScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void attachActivity(CaptureNewFragmentV2 activity);

    public abstract void detachActivity();

    public abstract void clearState();

    public abstract Rect getScanRect(Camera camera, int rotate, int previewHeight);

    public abstract Rect getScanRect(int surfaceViewWidth, int previewHeight, int screenWidth,
                                     int screenHeight, int statusBarHeight, int rotation);

    public abstract Rect getScanRegion();

    public abstract void onGetAvgGray(int lightValue);

    public abstract void onGetMaProportion(float proportion);

    public abstract void onResultMa(BQCScanResult[] scanResults, View.OnClickListener clickDetailsListener);

    public abstract void onStartScan();

    public abstract void setTopViewCallback(ToolScanTopView.TopViewCallback topViewCallback);
}
