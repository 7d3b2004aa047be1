/*
 * Vertical LinearLayout that stacks an optional top layer, a weighted center area and an optional
 * bottom layer. The center area holds the content and an optional extra-info view. Thin dividers
 * sit under the top layer and above the bottom layer. Each setter swaps its reference, removes the
 * old view and raises a changed flag. refreshLayout then reinserts only the flagged views at fixed
 * positions and clears the flags. The WithoutLayout setters leave that second step to the caller,
 * so refreshLayout must follow them before the changes appear.
 */
package com.alibaba.android.uc.service.web.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pnf.dex2jar9;

import unnamed.LayerIds;
import unnamed.TraceUtils;
import unnamed.ColorUtils;
import unnamed.ViewUtils;
import unnamed.R;

public class StructureWebViewLayout extends LinearLayout{

    /** the top of webview */
    private View topLayer = null;

    /**
     * Created lazily by getCenterLayout and added to this layout once; the content and extra-info
     * views live inside it.
     */
    private LinearLayout centerLayout;

    /** the show in center */
    private View contentLayer = null;
    /** the bottom of wevbview */
    private View bottomLayer = null;

    /** the extra info of webview */
    private View extraInfoLayer = null;

    /** is top changed, need add again */
    private boolean topLayerChanged = false;

    /** the top bar divider, use it to divide top layer and center layer */
    private View topBarDivider = null;

    /** is content changed,need add again */
    private boolean contentLayerChanged = false;

    /** the bottom bar divider, use it to divide center layer and bottom layer */
    private View bottomBarDivider = null;

    /** is bottom layer changed,need add again */
    private boolean bottomLayerChanged = false;

    /** the gravity of extra info layout */
    private ExtraInfoGravity extraInfoGravity = ExtraInfoGravity.TOP;
    /** is extra layer changed,need add again */
    private boolean extraInfoChanged = false;


    public StructureWebViewLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StructureWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
    }

    public StructureWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        setOrientation(LinearLayout.VERTICAL);
    }

    public StructureWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    void setTopLayerWithoutLayout(View topLayer){
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        // This is an identity comparison: passing the current view again leaves the flag false,
        // and nothing is removed or re-added.
        topLayerChanged = this.topLayer != topLayer;
        if(topLayerChanged){
            ViewUtils.removeView(this.topLayer);
            this.topLayer = topLayer;
            if(this.topLayer != null) this.topLayer.setId(LayerIds.TOP_LAYER);
        }
    }

    /**
     * @param topLayer 设置top layer
     */
    public void setTopLayer(View topLayer){
        setTopLayerWithoutLayout(topLayer);
        refreshLayout();
    }


    private void setContentLayerWithoutLayout(View contentLayer){
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        contentLayerChanged = this.contentLayer != contentLayer;
        if(contentLayerChanged){
            ViewUtils.removeView(this.contentLayer);
            this.contentLayer = contentLayer;
            if(this.contentLayer != null){
                // Content fills the width and, with weight 1, takes whatever space the extra-info
                // view leaves in the center area.
                LayoutParams lp = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                this.contentLayer.setLayoutParams(lp);
                this.contentLayer.setId(LayerIds.CONTENT_LAYER);
            }
        }
    }

    /**
     * @param contentLayer 设置content layer
     */
    public void setContentLayer(View contentLayer){
        setContentLayerWithoutLayout(contentLayer);
        refreshLayout();
    }

    void setBottomLayerWithoutLayout(View bottomLayer){
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        bottomLayerChanged = this.bottomLayer != bottomLayer;
        if(bottomLayerChanged){
            ViewUtils.removeView(this.bottomLayer);
            this.bottomLayer = bottomLayer;
            if(this.bottomLayer != null) this.bottomLayer.setId(LayerIds.BOTTOM_LAYER);
        }
    }

    /**
     * @param bottomLayer 设置 bottom layer
     */
    public void setBottomLayer(View bottomLayer){
        setBottomLayerWithoutLayout(bottomLayer);
        refreshLayout();
    }



    public void setExtraInfoLayer(View extraInfoLayer, ExtraInfoGravity extraInfoGravity){
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        extraInfoChanged = this.extraInfoLayer != extraInfoLayer;
        if(extraInfoChanged){
            ViewUtils.removeView(this.extraInfoLayer);
            this.extraInfoLayer = extraInfoLayer;
            // A null gravity falls back to TOP. Gravity is only updated when the view itself
            // changes, so calling again with the same view and a new gravity has no effect.
            this.extraInfoGravity = extraInfoGravity != null ? extraInfoGravity : ExtraInfoGravity.TOP;
            if(this.extraInfoLayer != null) this.extraInfoLayer.setId(LayerIds.EXTRA_INFO_LAYER);
        }
    }

    private LinearLayout getCenterLayout(){
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if(centerLayout == null){
            centerLayout = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // WRAP_CONTENT height with weight 1 lets the center take all the height left over by
            // the top and bottom layers and the dividers.
            lp.weight = 1;
            centerLayout.setLayoutParams(lp);
            centerLayout.setId(LayerIds.CENTER_LAYER);
        }
        return centerLayout;
    }


    /**
     * @param context the context
     * @return new divider
     */
    private static View createDivider(Context context){
        View divider = new View(context);
        // Full-width line whose height comes from a dimension resource, drawn on a gray
        // background.
        LayoutParams barLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ColorUtils.getDimen(R.dimen.infoflow_common_dimen_05));
        divider.setLayoutParams(barLP);
        divider.setBackgroundResource(R.color.common_default_gray10_color);
        return divider;
    }


    /**
     * @return top bar divider
     */
    private View getTopBarDivider(){
        // Each divider is created once and reused, so removeView in refreshLayout always targets
        // the same instance.
        if(topBarDivider == null){
            topBarDivider = createDivider(getContext());
        }
        return topBarDivider;
    }


    /**
     * @return bottom bar divider
     */
    private View getBottomBarDivider(){
        if(bottomBarDivider == null){
            bottomBarDivider = createDivider(getContext());
        }
        return bottomBarDivider;
    }


    public final void refreshLayout(){
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        TraceUtils.startTrace(TraceUtils.getCurrent(), null);
        // 重新设置 top
        if(topLayerChanged){
            // The old divider is removed first. Then the divider and the layer are both inserted
            // at index 0, so the layer ends up above it: children [center] become [divider,
            // center] and then [top, divider, center]. With no top layer, the divider is not
            // re-added.
            ViewUtils.removeView(topBarDivider);
            if(topLayer != null) ViewUtils.addView(this, getTopBarDivider(), 0);
            ViewUtils.addView(this, topLayer, 0);
            topLayerChanged = false;
        }

        // Appends the center area only when it is not yet a child. On the first pass it lands
        // after the top layer, and it is never added twice.
        if(!this.equals(getCenterLayout().getParent())){
            ViewUtils.addView(this, getCenterLayout());
        }

        if(contentLayerChanged){
            // Content is added without an index. Its predecessor was already removed by
            // setContentLayerWithoutLayout.
            ViewUtils.addView(getCenterLayout(), contentLayer);
            contentLayerChanged = false;
        }

        if(extraInfoChanged){
            // LEFT and RIGHT switch the center to horizontal so the extra info sits beside the
            // content, while TOP and BOTTOM keep it vertical. LEFT and TOP insert at index 0, and
            // RIGHT and BOTTOM insert at -1, the append position in ViewGroup.addView.
            switch (extraInfoGravity) {
                case LEFT:
                    getCenterLayout().setOrientation(LinearLayout.HORIZONTAL);
                    ViewUtils.addView(getCenterLayout(), extraInfoLayer, 0);
                    break;
                case RIGHT:
                    getCenterLayout().setOrientation(LinearLayout.HORIZONTAL);
                    ViewUtils.addView(getCenterLayout(), extraInfoLayer, -1);
                    break;
                case BOTTOM:
                    getCenterLayout().setOrientation(LinearLayout.VERTICAL);
                    ViewUtils.addView(getCenterLayout(), extraInfoLayer, -1);
                    break;
                case TOP:
                default:
                    getCenterLayout().setOrientation(LinearLayout.VERTICAL);
                    ViewUtils.addView(getCenterLayout(), extraInfoLayer, 0);
                    break;
            }
            extraInfoChanged = false;
        }

        if (bottomLayerChanged){
                // Mirrors the top case: the divider and then the layer both go at -1, so the tail
                // becomes [divider, bottom] with the bar last.
                ViewUtils.removeView(bottomBarDivider);
                if(bottomLayer != null) ViewUtils.addView(this, getBottomBarDivider(), -1);
                ViewUtils.addView(this, bottomLayer, -1);
                bottomLayerChanged = false;
            }
    }



    public enum ExtraInfoGravity {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
