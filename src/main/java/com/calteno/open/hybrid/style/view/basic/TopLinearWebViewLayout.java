/*
 * Stacks the layers in one vertical LinearLayout with no overlap: top layer, top divider, then the
 * shared center LinearLayout holding content and extra info, then the bottom divider and bottom
 * layer. reLayout moves only the layers whose change flag is set and clears each flag once the
 * layer is placed. It also attaches the center to this view the first time it runs. The center's
 * params give it weight 1, so it takes the height left over by the top and bottom strips.
 */
package com.calteno.open.hybrid.style.view.basic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 直接利用 LinearLayout 来做样式控制
 * Top-strip
 * base-layer
 * bottom-strip
 */

public class TopLinearWebViewLayout extends AbstractWebViewLayout{

    public TopLinearWebViewLayout(Context context) {
        super(context);
        init();
    }

    public TopLinearWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public TopLinearWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopLinearWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Applied to the center only when WebViewLayoutData first creates it; later calls return this
     * same object.
     */
    private ViewGroup.LayoutParams cachedCenterLayoutParams;

    private ViewGroup.LayoutParams getCenterLayoutParams() {
        if (cachedCenterLayoutParams == null) {
            LinearLayout.LayoutParams centerLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            centerLayoutParams.weight = 1;
            cachedCenterLayoutParams = centerLayoutParams;
        }
        return cachedCenterLayoutParams;
    }


    /**
     * Placement matches the frame variant: TOP and BOTTOM make the center vertical, LEFT and RIGHT
     * make it horizontal, and TOP and LEFT are inserted first while BOTTOM and RIGHT go last.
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
                    ViewUtils.addViewSafe(centerLayout, extraInfoLayer,0);
                    break;
                case RIGHT:
                    centerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ViewUtils.addViewSafe(centerLayout, extraInfoLayer,-1);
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
        // Runs before the extra-info step in reLayout. If the extra layer already sits inside the
        // center at BOTTOM or RIGHT, its current index is used so the new content lands ahead of
        // it; otherwise the content is appended.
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
        AssertUtil.mustInUiThread();

        if (mWebViewLayoutData.isTopLayerChange()) {
            // Both views go to index 0, divider first and then the top layer in front of it,
            // giving top layer, then divider, then everything else.
            ViewUtils.addViewSafe(this, mWebViewLayoutData.getTopBarDivider(), 0);
            ViewUtils.addViewSafe(this, mWebViewLayoutData.getTopLayer(), 0);
            mWebViewLayoutData.setIsTopLayerChange(false);
        }

        // The center is attached once and appended after the top views. Top views added later
        // still land before it because they use index 0.
        if (!equals(mWebViewLayoutData.getCenterLayout(getCenterLayoutParams()).getParent())) {
            ViewUtils.addViewSafe(this, mWebViewLayoutData.getCenterLayout(getCenterLayoutParams()));
        }

        // Content comes before extra info so a BOTTOM or RIGHT extra layer stays after the
        // content; the bottom views are appended last, below the center.
        applyContentLayer();
        applyExtraInfoLayer();
        configBottomLayer();
    }
}
