/*
 * Shows a recommendation-reason label and a redirection card side by side, with an 8dp gap only
 * when both are visible, and hides itself when neither is. setArticle binds the label and
 * setRedirectionDataInfo binds the card; both keep their data so onAttachedToWindow can bind again
 * after onDetachedFromWindow has hidden the view. onMeasure splits the row width between the two
 * children when their natural widths do not fit. Clicking the card records a stat, builds a target
 * URL from the card's data and navigates there.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveRecoReasonHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * 沉浸式 cell 上的推荐理由 & 业务导流卡片视图
 */
public class ImmersiveRedirectionRecoReasonView extends LinearLayout {

    /**
     * Patch hook checked at the top of most methods: when AndroidInstantRuntime supports a
     * method's key, the call goes to $ipChange and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    //推荐理由
    private OpMarkDescView recoReasonView;
    //业务导流卡片
    private ImmersiveListenVideoRedirectionView listenVideoView;
    /**
     * Kept so the label can be rebound on attach, and passed with the card data to the click stat.
     */
    private Article article;
    /**
     * Card data; onRedirectionClick reads its URL and local ext map.
     */
    private Article redirectionData;
    /**
     * Notified after a successful card navigation; setArticle must receive it for rebinding on
     * attach to happen.
     */
    private IObserver observer;
    private Space spaceView;

    public ImmersiveRedirectionRecoReasonView(Context context) {
        this(context, null);
    }

    public ImmersiveRedirectionRecoReasonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are built here and both content views start GONE, so the whole view stays GONE
     * until data is bound.
     */
    public ImmersiveRedirectionRecoReasonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "70800")) {
            $ipChange.ipc$dispatch("70800", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();

        // Detach set the view GONE; running the binds again recomputes the children's and the
        // view's visibility through updateSpaceView, but only for data that was stored.
        if (article != null && observer != null) {
            setArticle(article, observer);
        }
        if (redirectionData != null) {
            setRedirectionDataInfo(redirectionData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "70801")) {
            $ipChange.ipc$dispatch("70801", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Hides the whole row on detach; it returns only through a later bind or reattach with
        // stored data.
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "70804")) {
            $ipChange.ipc$dispatch("70804", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Widths narrowed on an earlier pass are first set back to WRAP_CONTENT, so each pass
        // starts from the children's natural widths.
        resetViewWidth(listenVideoView);
        resetViewWidth(recoReasonView);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width sharing matters only when both children are shown; otherwise the first measure
        // stands.
        if (!isRedirectionVisible() || !isRecoReasonVisible()) {
            return;
        }
        int spaceViewWidth = spaceView != null ? spaceView.getMeasuredWidth() : 0;
        // Row width left for the two children once padding and the gap are removed.
        int totalWidth =
                MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - spaceViewWidth;
        // Measuring with no width used gives each child's natural width as if it had the whole
        // row.
        measureChildWithMargins(listenVideoView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(recoReasonView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        int w1 = listenVideoView.getMeasuredWidth();
        int w2 = recoReasonView.getMeasuredWidth();
        boolean overflow = w1 + w2 > totalWidth;
        boolean needResize = false;
        // With totalWidth 300, centerX is 150: widths 200 and 180 become 150 each; card 200 with
        // label 120 overflows 320, so the card gets 180; card 100 with label 250 gives the label
        // 200.
        int centerX = Math.round(totalWidth / 2f);

        // When both are wider than half, the card gets the rounded half and the label the
        // remainder.
        if (w1 > centerX && w2 > centerX) {
            setViewWidth(centerX, listenVideoView);
            setViewWidth(totalWidth - centerX, recoReasonView);
            needResize = true;
        } else if (w1 > centerX && overflow) {
            setViewWidth(totalWidth - w2, listenVideoView);
            needResize = true;
        } else if (w2 > centerX && overflow) {
            setViewWidth(totalWidth - w1, recoReasonView);
            needResize = true;
        }
        // The new widths live in the children's layout params until the next pass resets them.
        // LinearLayout must measure again to apply them.
        if (needResize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Add order sets the row as label, gap, card from left to right; updateSpaceView at the end
     * hides the gap and the view, since both children start GONE.
     */
    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "70792")) {
            $ipChange.ipc$dispatch("70792", new Object[]{this});
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initRecoReasonView();
        initSpaceView();
        initRedirectionView();
        updateSpaceView();
    }

    private void initRecoReasonView() {
        if (AndroidInstantRuntime.support($ipChange, "70784")) {
            $ipChange.ipc$dispatch("70784", new Object[]{this});
            return;
        }
        recoReasonView =
                ImmersiveRecoReasonHelper.createRecoReasonView(getContext(), ResHelper.dpToPxI(26f),
                        new Rect(0, 0, 0, 0));

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(26f));
        params.gravity = Gravity.CENTER_VERTICAL;
        recoReasonView.setVisibility(GONE);
        addView(recoReasonView, params);
    }

    private void initSpaceView() {
        if (AndroidInstantRuntime.support($ipChange, "70789")) {
            $ipChange.ipc$dispatch("70789", new Object[]{this});
            return;
        }
        // Fixed 8dp gap, shown by updateSpaceView only while both neighbours are visible.
        spaceView = new Space(getContext());
        LinearLayout.LayoutParams params =
                new LayoutParams(ResHelper.dpToPxI(8f), ResHelper.dpToPxI(26f));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(spaceView, params);
    }

    private void initRedirectionView() {
        if (AndroidInstantRuntime.support($ipChange, "70788")) {
            $ipChange.ipc$dispatch("70788", new Object[]{this});
            return;
        }
        listenVideoView = new ImmersiveListenVideoRedirectionView(getContext());
        // Clicks reach onRedirectionClick through the listener's onSafeClick.
        listenVideoView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "70779")) {
                    $ipChange.ipc$dispatch("70779", new Object[]{this, view});
                    return;
                }
                onRedirectionClick();
            }
        });

        listenVideoView.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(26f));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(listenVideoView, params);
    }

    private boolean isRecoReasonVisible() {
        if (AndroidInstantRuntime.support($ipChange, "70794")) {
            return (boolean) $ipChange.ipc$dispatch("70794", new Object[]{this});
        }
        // Only VISIBLE counts; INVISIBLE is treated the same as GONE.
        return recoReasonView != null && recoReasonView.getVisibility() == VISIBLE;
    }

    private boolean isRedirectionVisible() {
        if (AndroidInstantRuntime.support($ipChange, "70797")) {
            return (boolean) $ipChange.ipc$dispatch("70797", new Object[]{this});
        }
        return listenVideoView != null && listenVideoView.getVisibility() == VISIBLE;
    }

    private void onRedirectionClick() {
        if (AndroidInstantRuntime.support($ipChange, "70810")) {
            $ipChange.ipc$dispatch("70810", new Object[]{this});
            return;
        }
        // A click needs card data with a non-empty URL; otherwise only a trace message is written,
        // with no stat or navigation.
        if (redirectionData != null && !StringUtil.isEmptyWithNull(redirectionData.getUrl())) {
            BailingTracker.statRedirectionClickOrExposure(redirectionData, article, true, true);
            // force_extend and custom_extend_json come from the card's local ext map and stay null
            // when the map or key is missing; both go to processUrl with the URL.
            String force_extend = null;
            if (redirectionData != null && redirectionData.getLocalExt() != null) {
                force_extend = redirectionData.getLocalExt().get("force_extend");
            }
            String custom_extend_json = null;
            if (redirectionData != null && redirectionData.getLocalExt() != null) {
                custom_extend_json = redirectionData.getLocalExt().get("custom_extend_json");
            }
            String targetPath =
                    MallStatisticHandleUtils.processUrl(redirectionData.getUrl(), "custom_extend_json",
                            custom_extend_json, force_extend);
            MallStatisticHandleUtils.printLog("百灵业务导流卡跳转链接:" + targetPath);
            STPageNavigation.navigate(targetPath, getContext());
            // The observer is told only after navigation has been called.
            if (observer != null) {
                observer.handleEvent(1338, null, null);
            }
        } else {
            ImmersiveTraceUtils.windowTraceInfo("业务导流卡点击跳转失败，url为空，请检查");
        }
    }

    public void setArticle(Article article, IObserver observer) {
        if (AndroidInstantRuntime.support($ipChange, "70813")) {
            $ipChange.ipc$dispatch("70813", new Object[]{this, article, observer});
            return;
        }
        this.article = article;
        this.observer = observer;
        // updateSpaceView runs after binding so the gap and this view's visibility follow whatever
        // state the label ends in.
        ImmersiveRecoReasonHelper.bindRecoReason(article, recoReasonView, 4);
        updateSpaceView();
        MediaTrackerHelper.reportLog("ImmersiveRedirectionRec.setArticle mRecoReasonView visible = " + isRecoReasonVisible());
    }

    public void setRedirectionDataInfo(Article data) {
        if (AndroidInstantRuntime.support($ipChange, "70817")) {
            $ipChange.ipc$dispatch("70817", new Object[]{this, data});
            return;
        }
        // Logs true when the data is null.
        MediaTrackerHelper.reportLog("ImmersiveRedirectionRec.setRedirectionDataInfo redirectionData = " + (data == null));
        this.redirectionData = data;
        // Non-null data is bound to the card and visibility recomputed; null data hides the card
        // before recomputing.
        if (data != null) {
            listenVideoView.setArticleData(data);
            updateSpaceView();
        } else if (recoReasonView != null) {
            listenVideoView.setVisibility(GONE);
            updateSpaceView();
        }
    }

    /**
     * Going through setLayoutParams requests a new layout; a null view or null params leaves it
     * unchanged.
     */
    private void setViewWidth(int targetWidth, View v) {
        if (AndroidInstantRuntime.support($ipChange, "70814")) {
            $ipChange.ipc$dispatch("70814", new Object[]{this, targetWidth, v});
            return;
        }
        if (v != null && v.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = targetWidth;
            v.setLayoutParams(params);
        }
    }

    private void resetViewWidth(View v) {
        // Writes the width in place without setLayoutParams, so resetting during measure requests
        // no extra layout pass.
        if (v != null && v.getLayoutParams() != null) {
            v.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * The gap shows only when both children are visible; this view shows when at least one is.
     */
    private void updateSpaceView() {
        if (AndroidInstantRuntime.support($ipChange, "70820")) {
            $ipChange.ipc$dispatch("70820", new Object[]{this});
            return;
        }
        if (spaceView != null) {
            if (isRecoReasonVisible() && isRedirectionVisible()) {
                spaceView.setVisibility(VISIBLE);
            } else {
                spaceView.setVisibility(GONE);
            }
        }
        setVisibility((isRecoReasonVisible() || isRedirectionVisible()) ? VISIBLE : GONE);
        MediaTrackerHelper.reportLog("ImmersiveRedirectionRec.updateSpaceView redirectionRecoReasonView visible = " + (getVisibility() == VISIBLE));
    }
}
