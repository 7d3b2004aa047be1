/*
 * Web view layout that stacks its parts in one vertical LinearLayout with no overlap: the top
 * layer and top decor first, then the center container, then the bottom decor and bottom layer.
 * updateLayout applies only the layers flagged as changed in layoutManager and resets each flag
 * afterwards. It reports itself transparent only when the business config lacks the
 * "biz_transparent" parameter, the reverse of the frame layout.
 */
package com.alibaba.android.uc.service.web.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pnf.dex2jar7;

import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import unnamed.BizParamUtils;
import unnamed.RuntimeChecks;
import unnamed.ViewGroupUtils;

public class TopLinearWebViewLayout extends AbstractWebViewLayout {

    private TopLinearTransparentChecker transparentChecker = new TopLinearTransparentChecker();

    public TopLinearWebViewLayout(Context context) {
        super(context);
        this.initLayout();
    }

    public TopLinearWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initLayout();
    }

    public TopLinearWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        this.initLayout();
    }

    @TargetApi(21)
    private TopLinearWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs,defStyleAttr,0);
        this.initLayout();
    }

    @Override
    public final boolean isTransparent(BizParamConfig configParams) {
        return TopLinearTransparentChecker.check(configParams);
    }

    private ViewGroup.LayoutParams centerLayoutParams;
    /**
     * Built once so the center container always gets the same instance. It is full width and wrap
     * height with weight 1, so it takes the height left between the top and bottom layers.
     */
    private ViewGroup.LayoutParams getCenterLayoutParams() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        if (null == centerLayoutParams) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            centerLayoutParams = params;
        }
        return centerLayoutParams;
    }

    @Override
    public final void updateLayout() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);

        RuntimeChecks.checkState();

        if (this.layoutManager.topLayerChanged) {
            // Both go in at index 0 with the decor first, so the top layer ends up first and the
            // decor sits directly under it.
            ViewGroupUtils.addChildAt(this, this.layoutManager.getTopDecorView(), 0);
            ViewGroupUtils.addChildAt(this, this.layoutManager.topLayer, 0);
            this.layoutManager.topLayerChanged = false;
        }

        // Appends the center container when it has no parent or a different one. On the first call
        // this places it after the top layers and before any bottom layers added below.
        if( !this.equals(
                this.layoutManager.getCenterContainer(this.getCenterLayoutParams())
                        .getParent())){
            ViewGroupUtils.addChild(this,this.layoutManager.getCenterContainer(this.getCenterLayoutParams()));
        }

        if(this.layoutManager.centerLayerChanged) {
            ViewGroupUtils.addChild(this.layoutManager.getCenterContainer(this.getCenterLayoutParams()),this.layoutManager.centerLayer);
            this.layoutManager.centerLayerChanged = false;
        }

        if(this.layoutManager.extraInfoChanged){
            // TOP and BOTTOM make the center container vertical; LEFT and RIGHT make it
            // horizontal. TOP and LEFT put the extra view at index 0, ahead of the center layer,
            // and BOTTOM and RIGHT put it at -1. With RIGHT, for example, the extra view sits to
            // the right of the page.
            switch (this.layoutManager.extraInfoGravity) {
                case TOP:
                    this.layoutManager.getCenterContainer(this.getCenterLayoutParams()).setOrientation(VERTICAL);
                    ViewGroupUtils.addChildAt(this.layoutManager.getCenterContainer(this.getCenterLayoutParams()),
                            this.layoutManager.extraInfoLayer, 0);
                    break;
                case BOTTOM:
                    this.layoutManager.getCenterContainer(this.getCenterLayoutParams()).setOrientation(VERTICAL);
                    ViewGroupUtils.addChildAt(this.layoutManager.getCenterContainer(this.getCenterLayoutParams()),
                            this.layoutManager.extraInfoLayer, -1);
                    break;
                case LEFT:
                    this.layoutManager.getCenterContainer(this.getCenterLayoutParams()).setOrientation(HORIZONTAL);
                    ViewGroupUtils.addChildAt(this.layoutManager.getCenterContainer(this.getCenterLayoutParams()),
                            this.layoutManager.extraInfoLayer, 0);
                    break;
                case RIGHT:
                    this.layoutManager.getCenterContainer(this.getCenterLayoutParams()).setOrientation(HORIZONTAL);
                    ViewGroupUtils.addChildAt(this.layoutManager.getCenterContainer(this.getCenterLayoutParams()),
                            this.layoutManager.extraInfoLayer, -1);
                    break;
                default:
                    break;
            }
            this.layoutManager.extraInfoChanged = false;
        }

        if (this.layoutManager.bottomLayerChanged) {
            // The decor goes first and then the bottom layer, both at -1, so the decor sits
            // between the center container and the bottom layer.
            ViewGroupUtils.addChildAt(this, this.layoutManager.getBottomDecorView(), -1);
            ViewGroupUtils.addChildAt(this, this.layoutManager.bottomLayer, -1);
            this.layoutManager.bottomLayerChanged = false;
        }
    }

    public static final class TopLinearTransparentChecker {
        /**
         * Negates the parameter check, so a config without "biz_transparent" means transparent.
         */
        public static boolean check(final BizParamConfig configParams) {
            return !BizParamUtils.hasParam(configParams, "biz_transparent");
        }
    }

}
