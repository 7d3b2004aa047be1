/*
 * A camera-scan overlay view that inflates a layout with a scan-ray animation, a torch button and
 * a multi-code guide container, and reacts to callbacks from the scan pipeline. The six-argument
 * getScanRect maps the view's window area into preview-frame coordinates and caches the preview
 * and screen sizes. It also stores a smaller centred focus region, which getScanRegion hands out
 * later. Brightness callbacks show or hide the torch button, code-size callbacks issue one zoom
 * request through the attached fragment, and a result callback stops the animation and lays out
 * guides from the cached sizes. Each method first asks AndroidInstantRuntime.support about its own
 * key and, when that is true, forwards the call to $ipChange instead of running its body.
 */
package com.alibaba.android.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.scan.widget.BaseScanTopView;
import com.alibaba.android.scan.widget.ToolScanTopView;
import com.alibaba.android.scan.widget.TorchView;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.ma.ui.CaptureNewFragmentV2;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.scanner.R;

/**
 * @Description: 通用UI管理View
 */
public class V2ToolScanTopView extends BaseScanTopView implements TorchView.OnTorchClickListener {

    /**
     * Dispatch target checked at the top of each method; when support reports true for that
     * method's key, the local body below the check is skipped.
     */
    private static transient IpChange $ipChange;

    private static final String tag = V2ToolScanTopView.class.getSimpleName();

    private V2ScanRayView scanRayView;

    private TorchView torchView;

    private MultiCodesGuideContainer multiCodesContainer;

    /**
     * Zoom gate for onGetMaProportion: it is reset to 0 when the code proportion leaves the
     * accepted band and set to 2 once a zoom is requested. Any value above 1 blocks further zoom
     * requests.
     */
    private int zoomState;

    /**
     * Counts calls to onGetMaProportion whose proportion falls inside the accepted band; it is
     * only ever incremented, so qualifying frames accumulate across calls.
     */
    private int stableFrameCount = 0;

    /**
     *  亮度阈值if (lightValue > brightThreshold) 认为是明亮
     */
    private int brightThreshold = 90;

    /**
     *  亮度阈值 if (lightValue < darkThreshold) 认为是昏暗
     */
    private int darkThreshold = 50;

    /**
     * The preview and screen sizes and the rotation are cached by the six-argument getScanRect and
     * later passed to the multi-code guide container in onResultMa; until then they are 0.
     */
    private int previewWidth;

    private int previewHeight;

    private int screenWidth;

    private int screenHeight;

    private int rotation;

    /**
     * Focus area in preview-frame coordinates, written only when getScanRect computes a focus rect
     * and read back through getScanRegion.
     */
    private Rect scanRegion;

    public V2ToolScanTopView(Context context) {
        this(context, null);
    }

    public V2ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V2ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout with this view as the attached parent and keeps the three children that
     * later callbacks use. The torch view reports clicks back to onTorchStateSwitch.
     */
    private void initViews() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11392")) {
            $ipChange.ipc$dispatch("11392", new Object[]{this});
            return;
        }

        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_ma_tool_top_v2, this, true);
        scanRayView = v.findViewById(R.id.scan_ray_view_v2);
        torchView = v.findViewById(R.id.torch_view_v2);
        torchView.setOnTorchClickListener(this);
        multiCodesContainer = v.findViewById(R.id.v2_multi_codes_container);
    }

    private void setTorchState(boolean flightOn) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11780")) {
            $ipChange.ipc$dispatch("11780", new Object[]{this, new Boolean(flightOn)});
            return;
        }

        if (torchView != null) {
            torchView.showTorchState(flightOn);
        }
    }

    /**
     * Passes the zoom value computed in onGetMaProportion to the attached fragment; nothing
     * happens when no fragment is attached.
     */
    private void continueZoom(int distanceCode) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"12121")) {
            $ipChange.ipc$dispatch("12121", new Object[]{this, new Integer(distanceCode)});
            return;
        }

        if (mActivity != null) {
            mActivity.startContinueZoom(distanceCode);
        }
    }

    /**
     * mActivity is the inherited fragment reference that continueZoom, hideTorch and
     * onGetMaProportion read; detachActivity clears it again.
     */
    @Override
    public void attachActivity(CaptureNewFragmentV2 activity) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"10410")) {
            $ipChange.ipc$dispatch("10410", new Object[]{this, activity});
            return;
        }

        mActivity = activity;
    }

    @Override
    public void clearState() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"10603")) {
            $ipChange.ipc$dispatch("10603", new Object[]{this});
            return;
        }

        // Resets the torch button to off and removes any multi-code guides. multiCodesContainer
        // has no null check here, so the layout must contain that id.
        setTorchState(false);
        multiCodesContainer.clearAnimation();
        multiCodesContainer.hideMultiGuide();
    }

    @Override
    public void detachActivity() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"10656")) {
            $ipChange.ipc$dispatch("10656", new Object[]{this});
            return;
        }

        mActivity = null;
    }

    @Override
    public Rect getScanRect(Camera camera, int rotate, int previewHeight) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"10804")) {
            return (Rect) $ipChange.ipc$dispatch("10804", new Object[]{this, camera, new Integer(rotate), new Integer(previewHeight)});
        }

        // This overload never computes a region and always returns null; the six-argument overload
        // does the real mapping.
        Log.e(tag, "getScanRect error called");
        return null;
    }

    @Override
    public Rect getScanRect(int surfaceViewWidth, int previewHeight, int screenWidth,
                            int screenHeight, int statusBarHeight, int rotation) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"10897")) {
            return (Rect) $ipChange.ipc$dispatch("10897", new Object[]{this, new Integer(surfaceViewWidth), new Integer(previewHeight), new Integer(screenWidth), new Integer(screenHeight), new Integer(statusBarHeight), new Integer(rotation)});
        }

        Rect scanRect;
        // A zero or negative preview size returns null before any field is touched, so the cached
        // sizes keep their previous values.
        if (surfaceViewWidth <= 0 || previewHeight <= 0) {
            Log.e(tag, "cameraPreviewSize is invalid");
            return null;
        }
        this.previewWidth = surfaceViewWidth;
        this.previewHeight = previewHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.rotation = rotation;
        int[] location = new int[2];
        // The view's window position minus the status bar height gives its rectangle relative to
        // the area below the status bar.
        getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1] - statusBarHeight, location[0] + getWidth(),
                location[1] - statusBarHeight + this.getHeight());

        // 将视图区域换算到预览帧坐标（横纵轴互换）
        double widthRatioFame = (double)previewHeight / (double)screenWidth;
        // The preview frame is rotated against the screen, so screen y scales by
        // surfaceViewWidth/screenHeight and screen x by previewHeight/screenWidth. For example,
        // with a 1080x2160 screen and a 1920x1080 preview, the ratios are 0.888… and 1.0.
        double heightRatioFrame = (double)surfaceViewWidth / (double)screenHeight;

        int tempWidth = rect.width();
        int tempHeight = rect.height();
        // Axes are swapped while scaling: the view's top and bottom become the frame's left and
        // right, and its left and right become top and bottom. A view rect (0,240,1080,1320) with
        // the ratios above maps to (213,0,1173,1080).
        Rect mFramingRect = new Rect((int)((double)rect.top * heightRatioFrame), (int)((double)rect.left * widthRatioFame), (int)((double)rect.bottom * heightRatioFrame), (int)((double)rect.right * widthRatioFame));

        // Clamps to the frame bounds: left and top are raised to at least 0, right is capped at
        // surfaceViewWidth and bottom at previewHeight.
        scanRect = new Rect(mFramingRect.left < 0 ? 0 : mFramingRect.left, mFramingRect.top < 0 ? 0 : mFramingRect.top, mFramingRect.right > surfaceViewWidth ? surfaceViewWidth : mFramingRect.right, mFramingRect.bottom > previewHeight ? previewHeight : mFramingRect.bottom);
        // Integer division rounds every edge down to a multiple of 4, e.g. 213 becomes 212 and
        // 1173 becomes 1172; this rounded rect is what the method returns.
        Rect temp = new Rect(scanRect.left / 4 * 4, scanRect.top / 4 * 4, scanRect.right / 4 * 4, scanRect.bottom / 4 * 4);
        // The focus rect comes back as offsets from 0, not from rect's window position, and is
        // mapped with the same axis swap and ratios.
        Rect defaultFocusRect = calculateFocusArea(rect);
        if (null != defaultFocusRect) {

            Rect mRightDefaultFocusRect = new Rect((int)((double)defaultFocusRect.top * heightRatioFrame), (int)((double)defaultFocusRect.left * widthRatioFame), (int)((double)defaultFocusRect.bottom * heightRatioFrame), (int)((double)defaultFocusRect.right * widthRatioFame));

            // Same clamping as the scan rect, but without rounding to multiples of 4. The focus
            // rect (162,162,918,918) maps to (144,162,816,918) with the ratios above.
            scanRegion =  new Rect(mRightDefaultFocusRect.left < 0 ? 0 : mRightDefaultFocusRect.left, mRightDefaultFocusRect.top < 0 ? 0 : mRightDefaultFocusRect.top, mRightDefaultFocusRect.right <= surfaceViewWidth ? mRightDefaultFocusRect.right : surfaceViewWidth, mRightDefaultFocusRect.bottom <= previewHeight ? mRightDefaultFocusRect.bottom : previewHeight);

            // The builder text is assembled but not passed anywhere.
            StringBuilder builder = new StringBuilder();
            builder.append("ScanRectCalculate Final ScanRegion(left:").append(scanRegion.left).append(", top:")
                    .append(scanRegion.top).append(", right:").append(scanRegion.right).append(", bottom:")
                    .append(scanRegion.bottom);
        }
        return temp;
    }

    @Override
    public Rect getScanRegion() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11299")) {
            return (Rect) $ipChange.ipc$dispatch("11299", new Object[]{this});
        }

        // Returns null unless getScanRect has stored a region with left and top both strictly
        // positive and a positive width and height; a region starting at 0 is rejected as well.
        if (scanRegion == null) {
            return null;
        }
        if (scanRegion.left <= 0) {
            return null;
        }

        if (scanRegion.top <= 0) {
            return null;
        }

        if ((scanRegion.right <= scanRegion.left) || (scanRegion.bottom <= scanRegion.top)) {
            return null;
        }

        return scanRegion;
    }

    /**
     * Builds a square centred in a box the size of frameRect, with a side of 70% of the shorter
     * edge. For 1080x1080 the side is 756 and the offset is (1080-756)/2=162, giving
     * (162,162,918,918).
     */
    private Rect calculateFocusArea(Rect frameRect) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"10559")) {
            return (Rect) $ipChange.ipc$dispatch("10559", new Object[]{this, frameRect});
        }

        if (null == frameRect) {
            return null;
        }

        int minEdge = frameRect.width();
        int maxEdge = frameRect.height();
        // Swapping makes minEdge the shorter edge whatever the orientation, so the square always
        // fits across the narrow side.
        if (minEdge > maxEdge) {
            int temp = minEdge;
            minEdge = maxEdge;
            maxEdge = temp;
        }

        int focusAreaWidth = (int) (minEdge * 0.7);
        int touchX = (minEdge - focusAreaWidth) / 2;
        // Negative offsets are clamped to 0, although with a 70% side the centring offset cannot
        // go below 0 for non-negative sizes.
        if (touchX <= 0) {
            touchX = 0;
        }

        int touchY = (maxEdge - focusAreaWidth) / 2;
        if (touchY <= 0) {
            touchY = 0;
        }

        int left = touchX;
        int top = touchY;
        int right = touchX + focusAreaWidth;
        int bottom = touchY + focusAreaWidth;

        StringBuilder builder = new StringBuilder();
        builder.append("calculateDefaultFocusAreaForUI  Rect(left:").append(left).append(", top:").append(top)
                .append(", right:").append(right).append(", bottom:").append(bottom).append(",areaWidth=").append(focusAreaWidth);

        return new Rect(left, top, right, bottom);
    }

    public void hideTorch() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11364")) {
            $ipChange.ipc$dispatch("11364", new Object[]{this});
            return;
        }

        // While the fragment reports the torch as on, the button is left as it is, so bright light
        // cannot hide the control of a lit torch.
        if (mActivity != null && mActivity.isTorchOn()) {
            return;
        }

        if (torchView != null) {
            torchView.resetState();
        }
    }

    @Override
    public void onGetAvgGray(int lightValue) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11450")) {
            $ipChange.ipc$dispatch("11450", new Object[]{this, new Integer(lightValue)});
            return;
        }

        // A light value of 0 is ignored. Below darkThreshold the torch button is shown, above
        // brightThreshold it is hidden, and values from 50 to 90 change nothing, which keeps the
        // button from flickering near a single cut-off.
        if (0 != lightValue) {
            if (lightValue < darkThreshold) {
                // The show and hide tasks are created once and reused, so repeated frames post the
                // same Runnable instead of allocating a new one each time.
                if (null == showTorchTask) {
                    showTorchTask = new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change,"10159")) {
                                change.ipc$dispatch("10159", new Object[]{this});
                                return;
                            }

                            showTorch();
                        }
                    };
                }
                ThreadManager.runOnUiThread(showTorchTask);

            } else if (lightValue > brightThreshold) {
                if (null == hideTorchTask) {
                    hideTorchTask = new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change,"10226")) {
                                change.ipc$dispatch("10226", new Object[]{this});
                                return;
                            }

                            hideTorch();
                        }
                    };
                }
                ThreadManager.runOnUiThread(hideTorchTask);
            }
        }
    }

    public void showTorch() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"12040")) {
            $ipChange.ipc$dispatch("12040", new Object[]{this});
            return;
        }

        if (torchView != null) {
            torchView.showTorch();
        }
    }

    private Runnable showTorchTask;
    private Runnable hideTorchTask;


    @Override
    public void onGetMaProportion(final float proportion) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11586")) {
            $ipChange.ipc$dispatch("11586", new Object[]{this, new Float(proportion)});
            return;
        }

        // Frames are ignored without an attached, active fragment, and once zoomState is 2 every
        // later call returns here.
        if (mActivity == null || !CommonUtils.isActivityActive(mActivity.getActivity())) {
            return;
        }
        if (zoomState > 1) {
            return;
        }
        // Only code proportions strictly between 0.05 and 0.4 count toward the stable-frame total;
        // others reset zoomState to 0 without touching the count.
        if (proportion <= 0.05 || proportion >= 0.4) {
            zoomState = 0;
            return;
        }
        stableFrameCount++;
        // Zoom is requested on the fifth qualifying call; setting zoomState to 2 first blocks
        // later frames from requesting it again.
        if (stableFrameCount < 5) {
            return;
        }
        zoomState = 2;
        // The zoom value drops linearly as the code grows: a proportion of 0.2 gives 75 - 15 = 60,
        // and 0.1 gives 67 after truncation.
        final int newValue = (int) (75f - proportion * 75f);
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change,"10063")) {
                    change.ipc$dispatch("10063", new Object[]{this});
                    return;
                }

                continueZoom(newValue);
            }
        });
    }

    @Override
    public void onResultMa(final BQCScanResult[] scanResults, final View.OnClickListener clickDetailsListener) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11667")) {
            $ipChange.ipc$dispatch("11667", new Object[]{this, scanResults, clickDetailsListener});
            return;
        }

        // The UI work is posted to this view's message queue so the callback can arrive from any
        // thread.
        post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change,"10040")) {
                    change.ipc$dispatch("10040", new Object[]{this});
                    return;
                }

                if (scanRayView != null) {
                    scanRayView.stopScaleAnimation();
                }

                if (torchView != null) {
                    torchView.setVisibility(View.GONE);
                }

                // The cast needs the runtime array type to be MaScanResult[], otherwise it throws
                // ClassCastException. The guides use the sizes cached by getScanRect, so that
                // method must have run first.
                MaScanResult[] codeRes = (MaScanResult[]) scanResults;
                multiCodesContainer.showMultiCodesGuide(codeRes, previewHeight,
                        previewWidth, rotation, screenHeight, screenWidth, clickDetailsListener);
            }
        });

    }

    @Override
    public void onStartScan() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11727")) {
            $ipChange.ipc$dispatch("11727", new Object[]{this});
            return;
        }

        // Starts the scan-ray animation that onResultMa stops when results arrive.
        if (scanRayView != null) {
            scanRayView.startScaleAnimation();
        }
    }

    @Override
    public void onTorchStateSwitch() {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"11900")) {
            $ipChange.ipc$dispatch("11900", new Object[]{this});
            return;
        }

        // turnTorch's return value is taken as the new torch state and shown on the button;
        // without a callback a click does nothing.
        if (mTopViewCallback != null) {
            setTorchState(mTopViewCallback.turnTorch());
        }
    }

    @Override
    public void setTopViewCallback(ToolScanTopView.TopViewCallback topViewCallback) {
        IpChange $ipChange = V2ToolScanTopView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange,"12002")) {
            $ipChange.ipc$dispatch("12002", new Object[]{this, topViewCallback});
            return;
        }

        mTopViewCallback = topViewCallback;
    }
}
