/*
 * Keeps the current view of each layer together with a flag saying it has not yet been placed,
 * plus the lazily built center LinearLayout and the divider views. Setters compare references. A
 * new view detaches the old one from its parent, is tagged with a fixed id and sets the flag,
 * while passing the same view again clears the flag. The layout classes read the flags in
 * reLayout, attach the views and reset the flags through the public setters.
 */
package com.calteno.open.hybrid.style.view.basic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.hybrid.style.R;
import com.calteno.open.hybrid.style.view.IWebViewLayout;

/**
 * @Description IWebViewLayout 所管理的数据
 */

public class WebViewLayoutData {
    /**
     * 将topLayer , contentLayer , 与 bottomLayer , extraInfoLayer 的数据都放入此处.
     */

    private LinearLayout centerLayout;
    /**
     * Must be set before getTopBarDivider or getBottomBarDivider first runs, since both call it
     * without a null check.
     */
    private ILayoutCreator layoutCreator;
    private Context context;

    WebViewLayoutData(Context context){
        this.context = context;
    }

    private View topLayer;
    private boolean topLayerChange = false;
    private View topBarDivider = null;

    private View contentLayer;
    private boolean contentLayerChange = false;

    private View bottomBarDivider = null;
    private View bottomLayer;
    private boolean bottomLayerChange = false;

    /**
     * Used until an extra layer is set; a null gravity passed with a new view also falls back to
     * TOP.
     */
    private IWebViewLayout.ExtraInfoGravity extraInfoGravity = IWebViewLayout.ExtraInfoGravity.TOP;
    private View extraInfoLayer;
    private boolean extraInfoLayerChange = false;

    /**
     * Created once from the creator and cached, so later layouts reuse the same divider view
     * rather than asking for a new one; changing the creator afterwards doesn't replace it.
     */
    View getBottomBarDivider(){
        if(bottomBarDivider == null){
            bottomBarDivider = layoutCreator.getBottomBarDivider(context);
        }

        return bottomBarDivider;
    }

    /**
     * The params argument only counts on the first call; every later call returns the same layout
     * whatever params are passed.
     */
    LinearLayout getCenterLayout(ViewGroup.LayoutParams centerLayoutParams) {
        if(centerLayout == null){
            centerLayout = new LinearLayout(context);
            centerLayout.setLayoutParams(centerLayoutParams);
            centerLayout.setId(R.id.CENTER_LAYOUT_VIEW_ID);
        }

        return centerLayout;
    }


    View getTopBarDivider(){
        if(topBarDivider == null){
            topBarDivider = layoutCreator.getTopBarDivider(context);
        }

        return topBarDivider;
    }

    void setBottomLayer(View bottomLayer) {
        // Example: setting view A while B is stored sets the flag and detaches B; setting A again
        // leaves the flag false, so reLayout skips it. Passing null stores null and still flags a
        // change when a view was stored.
        bottomLayerChange = this.bottomLayer != bottomLayer;
        if (bottomLayerChange) {
            ViewUtils.removeViewFromParent(this.bottomLayer);
            this.bottomLayer = bottomLayer;
            if (this.bottomLayer != null) {
                this.bottomLayer.setId(R.id.BOTTOM_LAYER_VIEW_ID);
            }
        }
    }

    // 支持直接覆盖布局，不需要主动调用 removeAllView
    void setContentLayer(View contentLayer) {
        contentLayerChange = this.contentLayer != contentLayer;

        if (contentLayerChange) {
            ViewUtils.removeViewFromParent(this.contentLayer);

            this.contentLayer = contentLayer;

            if (this.contentLayer != null) {
                // Overwrites any params the caller set. The content fills both directions with
                // weight 1, so it takes the space the extra layer leaves in the center.
                LinearLayout.LayoutParams layoutParamlis = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamlis.weight = 1;
                this.contentLayer.setLayoutParams(layoutParamlis);
                this.contentLayer.setId(R.id.CONTENT_LAYER_VIEW_ID);
            }
        }
    }

    void setExtraInfoLayer(View extraInfoLayer,
                           IWebViewLayout.ExtraInfoGravity gravity) {
        // Gravity is stored only when the view itself changes, so calling again with the same view
        // and a different gravity has no effect.
        extraInfoLayerChange = this.extraInfoLayer != extraInfoLayer;
        if (extraInfoLayerChange) {
            ViewUtils.removeViewFromParent(this.extraInfoLayer);

            this.extraInfoLayer = extraInfoLayer;
            this.extraInfoGravity = gravity == null ? IWebViewLayout.ExtraInfoGravity.TOP
                    : gravity;

            if (this.extraInfoLayer != null) {
                this.extraInfoLayer.setId(R.id.EXTRA_INFO_LAYER_VIEW_ID);
            }
        }
    }

    // 支持直接覆盖布局，不需要主动调用 removeAllView
    void setTopLayer(View topLayer) {
        topLayerChange = this.topLayer != topLayer;
        if (topLayerChange) {
            ViewUtils.removeViewFromParent(this.topLayer);
            this.topLayer = topLayer;
            if (this.topLayer != null) {
                this.topLayer.setId(R.id.TOP_LAYER_VIEW_ID);
            }
        }
    }

    public View getBottomLayer() {
        return bottomLayer;
    }

    public View getContentLayer() {
        return contentLayer;
    }

    public IWebViewLayout.ExtraInfoGravity getExtraInfoGravity() {
        return extraInfoGravity;
    }

    public View getExtraInfoLayer() {
        return extraInfoLayer;
    }

    public View getTopLayer() {
        return topLayer;
    }

    public boolean isBottomLayerChange() {
        return bottomLayerChange;
    }

    public boolean isContentLayerChange() {
        return contentLayerChange;
    }

    public boolean isExtraInfoLayerChange() {
        return extraInfoLayerChange;
    }

    public boolean isTopLayerChange() {
        return topLayerChange;
    }

    /**
     * Used by the layout classes to clear the flag once the extra layer has been placed.
     */
    public void setExtraInfoLayerChange(boolean extraInfoLayerChange) {
        this.extraInfoLayerChange = extraInfoLayerChange;
    }

    public void setIsBottomLayerChange(boolean changed) {
        bottomLayerChange = changed;
    }

    public void setIsContentLayerChange(boolean changed) {
        contentLayerChange = changed;
    }

    public void setIsTopLayerChange(boolean changed) {
        topLayerChange = changed;
    }

    public void setLayoutCreator(ILayoutCreator layoutCreator) {
        this.layoutCreator = layoutCreator;
    }
}
