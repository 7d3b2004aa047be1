/*
 * Lays the top layer over the content instead of above it. A FrameLayout container at index 0 of
 * this vertical layout holds the shared center LinearLayout first, followed by the top divider and
 * the top layer, so the top views are drawn on top of the center. The container takes weight 1,
 * and configBottomLayer appends the bottom divider and bottom layer after it. reLayout attaches
 * the container and the center once, then applies only the layers flagged as changed, in the order
 * top, content, extra info, bottom.
 */
package com.calteno.open.hybrid.style.view.basic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.ui.ViewUtils;

public class TopFrameWebViewLayout extends AbstractWebViewLayout {

    public TopFrameWebViewLayout(Context context) {
        super(context);
    }

    public TopFrameWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopFrameWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopFrameWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Built once and passed to WebViewLayoutData.getCenterLayout, which applies it only when it
     * first creates the center; FrameLayout params make the center fill the frame container.
     */
    private ViewGroup.LayoutParams cachedCenterLayoutParams;

    private ViewGroup.LayoutParams getCenterLayoutParams() {
        if (cachedCenterLayoutParams == null) {
            cachedCenterLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return cachedCenterLayoutParams;
    }

    private FrameLayout topCenterContainer;

    /**
     * Lazily built and kept, so every call returns the same container. Weight 1 with a
     * WRAP_CONTENT height lets it take the height left in the vertical parent after the bottom
     * views.
     */
    private FrameLayout getTopCenterContainer() {
        if (topCenterContainer == null) {
            topCenterContainer = new FrameLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            topCenterContainer.setLayoutParams(layoutParams);
        }

        return topCenterContainer;
    }

    /**
     * Gravity sets both the center's orientation and the end the extra layer goes to: TOP and LEFT
     * insert at index 0, while BOTTOM and RIGHT append with -1. For example, RIGHT with the
     * content already present gives a horizontal row of content followed by the extra layer. The
     * flag is cleared after the switch whatever the gravity.
     */
    private void applyExtraInfoLayer() {
        if (mWebViewLayoutData.isExtraInfoLayerChange()) {
            ViewGroup.LayoutParams childLis = getCenterLayoutParams();

            LinearLayout centerLayout = mWebViewLayoutData
                    .getCenterLayout(childLis);

            View extraInfoLayer = mWebViewLayoutData.getExtraInfoLayer();

            switch (mWebViewLayoutData.getExtraInfoGravity()) {
                case TOP:
                    centerLayout.setOrientation(LinearLayout.VERTICAL);
                    ViewUtils.addViewSafe(centerLayout, extraInfoLayer, 0);
                    break;
                case BOTTOM:
                    centerLayout.setOrientation(LinearLayout.VERTICAL);
                    ViewUtils.addViewSafe(centerLayout, extraInfoLayer, -1);
                    break;
                case LEFT:
                    centerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ViewUtils.addViewSafe(centerLayout, extraInfoLayer, 0);
                    break;
                case RIGHT:
                    centerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ViewUtils.addViewSafe(centerLayout, extraInfoLayer, -1);
                    break;
                default:
                    break;
            }

            mWebViewLayoutData.setExtraInfoLayerChange(false);
        }
    }

    /**
     * Content 发生变化时，重新摆放
     */
    private void applyContentLayer() {
        // Runs before applyExtraInfoLayer in reLayout. When both layers change together, the extra
        // layer is not yet in the center, so the content is appended and the extra layer is then
        // placed around it.
        if (mWebViewLayoutData.isContentLayerChange()) {
            ViewGroup.LayoutParams childLis = getCenterLayoutParams();

            LinearLayout centerLayout = mWebViewLayoutData
                    .getCenterLayout(childLis);

            // Keep the content ahead of an extra layer placed at the bottom or on the right.
            int index = -1;
            View extraInfoLayer = mWebViewLayoutData.getExtraInfoLayer();
            if (extraInfoLayer != null && extraInfoLayer.getParent() == centerLayout) {
                switch (mWebViewLayoutData.getExtraInfoGravity()) {
                    case BOTTOM:
                    case RIGHT:
                        // If the extra layer is the only child, at index 0, the content is
                        // inserted at 0 and the extra layer moves to 1.
                        index = centerLayout.indexOfChild(extraInfoLayer);
                        break;
                    default:
                        break;
                }
            }

            ViewUtils.addViewSafe(centerLayout, mWebViewLayoutData.getContentLayer(), index);

            mWebViewLayoutData.setIsContentLayerChange(false);
        }
    }

    @Override
    public void reLayout() {
        // Checks whether this view is already the container's parent, so the container is attached
        // only on the first pass. Index 0 keeps it ahead of the bottom views appended later.
        if(!equals(getTopCenterContainer().getParent())){
            ViewUtils.addViewSafe(this, getTopCenterContainer(), 0);
        }

        if (mWebViewLayoutData.isTopLayerChange()) {
            // The divider and then the top layer are appended after the center, so within the
            // frame the top layer is drawn over the divider and both are drawn over the center.
            ViewUtils.addViewSafe(getTopCenterContainer(), mWebViewLayoutData.getTopBarDivider(), -1);
            ViewUtils.addViewSafe(getTopCenterContainer(), mWebViewLayoutData.getTopLayer(), -1);
            mWebViewLayoutData.setIsTopLayerChange(false);
        }

        // Index 0 puts the center beneath any top views already in the frame, even when it is
        // attached after them.
        if (!getTopCenterContainer().equals(mWebViewLayoutData.getCenterLayout(getCenterLayoutParams()).getParent())) {
            ViewUtils.addViewSafe(getTopCenterContainer(), mWebViewLayoutData.getCenterLayout(getCenterLayoutParams()), 0);
        }

        // Content is placed before extra info (see applyContentLayer), and the bottom views come
        // last so they stay after the container.
        applyContentLayer();
        applyExtraInfoLayer();
        configBottomLayer();
    }
}
