package com.alibaba.poplayer.factory.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a popup view: a full-screen layer over the page, hidden until the content says it is
 * ready (displayMe). The page behind is dimmed by the penetrate alpha (0..255); with 0 the layer
 * lets touches outside its content through to the page. An optional close button closes it.
 *
 * @param <InnerView> the content view type (e.g. a web view)
 * @param <Request>   the request type the view shows
 */
public abstract class PopLayerBaseView<InnerView, Request extends PopRequest> extends FrameLayout {

    protected Request mPopRequest;
    protected InnerView mInnerView;
    private int mPenetrateAlpha;
    private TextView mCloseButton;
    private boolean mClosed;

    public PopLayerBaseView(Context context) {
        super(context);
    }

    /**
     * Builds the content for the request; calls setPopRequest when it is usable. This base only
     * takes the request.
     */
    public void init(Context context, Request request) {
        setPopRequest(request);
    }

    /**
     * The view was added over the page.
     */
    public void onViewAdded(Context context) {
    }

    public void destroyView() {
        removeAllViews();
        mCloseButton = null;
    }

    public Request getPopRequest() {
        return mPopRequest;
    }

    public void setPopRequest(Request request) {
        mPopRequest = request;
        if (request != null) {
            request.setLayer(this);
        }
    }

    public InnerView getInnerView() {
        return mInnerView;
    }

    public void setInnerView(InnerView view) {
        mInnerView = view;
    }

    public void setPenetrateAlpha(int alpha) {
        mPenetrateAlpha = Math.max(0, Math.min(255, alpha));
        setBackgroundColor(Color.argb(mPenetrateAlpha, 0, 0, 0));
    }

    public int getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    public void showCloseButton(boolean show) {
        if (!show) {
            if (mCloseButton != null) {
                mCloseButton.setVisibility(GONE);
            }
            return;
        }
        if (mCloseButton == null) {
            mCloseButton = new TextView(getContext());
            mCloseButton.setText("×");
            mCloseButton.setTextColor(Color.WHITE);
            mCloseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            mCloseButton.setGravity(Gravity.CENTER);
            mCloseButton.setContentDescription("关闭");
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            addView(mCloseButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        mCloseButton.setVisibility(VISIBLE);
        mCloseButton.bringToFront();
    }

    /**
     * Shows the (so far hidden) layer.
     */
    public void displayMe() {
        setVisibility(VISIBLE);
        if (mCloseButton != null) {
            mCloseButton.bringToFront();
        }
    }

    /**
     * Counts one read of the popup for its frequency limit.
     */
    public void increaseReadTimes(String uuid) {
        PopFrequencyInfoFileHelper.pageInstance().increaseReadTimes(uuid);
    }

    /**
     * Counts one read of this view's popup.
     */
    public void increaseReadTimes() {
        increaseReadTimes(HuDongPopRequest.getUUID(mPopRequest));
    }

    /**
     * The activity under the popup came back to the front.
     */
    public void onActivityResumed() {
    }

    /**
     * The activity under the popup left the front.
     */
    public void onActivityPaused() {
    }

    /**
     * Opens the url the way the app does (PopLayer's face adapter).
     */
    public void navToUrl(String url) {
        PopLayer layer = PopLayer.getReference();
        IFaceAdapter adapter = layer != null ? layer.getFaceAdapter() : null;
        if (adapter != null) {
            adapter.navToUrl(getContext(), url);
        }
    }

    /**
     * Takes the layer off the page and ends its request.
     */
    public void close() {
        close(null, null, null, null);
    }

    /**
     * Takes the layer off the page and ends its request, recording why (on the request's
     * OnePopModule, and as a "close" track event).
     */
    public void close(OnePopModule.OnePopLoseReasonCode reasonCode, String reason, String closeErrorMessage, String errorInfo) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mPopRequest instanceof HuDongPopRequest) {
            HuDongPopRequest request = (HuDongPopRequest) mPopRequest;
            OnePopModule module = request.getOnePopModule();
            module.loseReasonCode = reasonCode;
            module.loseReason = reason;
            module.closeErrorMessage = closeErrorMessage;
            module.errorInfo = errorInfo;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uuid", HuDongPopRequest.getUUID(request));
            params.put("reasonCode", reasonCode != null ? reasonCode.name() : "");
            params.put("reason", reason != null ? reason : "");
            if (closeErrorMessage != null) {
                params.put("errorMessage", closeErrorMessage);
            }
            UserTrackManager.instance().trackAction("close", request.getAttachActivityName(), request.getConfigItem(), params);
        }
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parent != null) {
            parent.removeView(this);
        }
        PopLayer layer = PopLayer.getReference();
        if (layer != null && mPopRequest != null) {
            layer.removeRequest(mPopRequest);
        } else {
            destroyView();
        }
    }

    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A dimmed layer is modal: it keeps the touches that miss its content.
        return mPenetrateAlpha > 0 || super.onTouchEvent(event);
    }
}
