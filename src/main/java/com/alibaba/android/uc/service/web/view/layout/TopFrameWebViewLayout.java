/*
 * Web view layout that overlays the top layer on the page. A weighted FrameLayout at index 0 of
 * this vertical LinearLayout holds the center container together with the top decor and top layer,
 * and the bottom decor and bottom layer follow it. updateLayout acts only on layers whose changed
 * flag is set in layoutManager and clears each flag after applying it, so repeated calls do not
 * re-add unchanged views. The layout counts as transparent only when the business config carries
 * the "biz_transparent" parameter.
 */
package com.alibaba.android.uc.service.web.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pnf.dex2jar7;

import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import unnamed.BizParamUtils;
import unnamed.ViewGroupUtils;

public class TopFrameWebViewLayout extends AbstractWebViewLayout implements IWebViewLayout {

    private TopFrameTransparentChecker transparentChecker = new TopFrameTransparentChecker();

    public TopFrameWebViewLayout(final Context context) {
        super(context);
        this.initLayout();
    }

    public TopFrameWebViewLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        this.initLayout();
    }

    public TopFrameWebViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        this.initLayout();
    }

    @TargetApi(21)
    private TopFrameWebViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                  final int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        this.initLayout();
    }

    @Override
    public final boolean isTransparent(BizParamConfig configParams) {
        return TopFrameTransparentChecker.check(configParams);
    }

    private ViewGroup.LayoutParams centerLayoutParams;

    /**
     * Created once and reused, so every getCenterContainer call gets the same instance. These are
     * FrameLayout params because the center container sits inside the FrameLayout, filling it both
     * ways.
     */
    private ViewGroup.LayoutParams getCenterLayoutParams() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        if (null == this.centerLayoutParams) {
            this.centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return this.centerLayoutParams;
    }

    private FrameLayout topCenterContainer;

    /**
     * Lazily builds the frame that stacks the top and center views. It is full width with weight
     * 1, so in this vertical layout it takes whatever height the bottom layers leave.
     */
    private FrameLayout getTopCenterContainer() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        if (null == this.topCenterContainer) {
            this.topCenterContainer = new FrameLayout(this.getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            this.topCenterContainer.setLayoutParams(params);
        }
        return this.topCenterContainer;
    }

    @Override
    public final void updateLayout() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);

        /****************子布局（topCenterContainer）修改点***************/
        if(!this.equals(this.getTopCenterContainer().getParent())){
            ViewGroupUtils.addChildAt(this,this.getTopCenterContainer(),0);
        }
        if (this.layoutManager.topLayerChanged) {
            // The top decor and top layer go after the center container, which is inserted at
            // index 0 below. They therefore come later in the frame's child order and are drawn
            // over the page content.
            ViewGroupUtils.addChildAt(this.getTopCenterContainer(), this.layoutManager.getTopDecorView(), -1);
            ViewGroupUtils.addChildAt(this.getTopCenterContainer(), this.layoutManager.topLayer, -1);
            this.layoutManager.topLayerChanged = false;
        }

        // Inserts the center container at the front only when it is not already in the frame, so
        // it is never added twice.
        if (!this.getTopCenterContainer().equals(
                this.layoutManager.getCenterContainer(this.getCenterLayoutParams()).getParent())) {
            ViewGroupUtils.addChildAt(this.getTopCenterContainer(),
                    this.layoutManager.getCenterContainer(this.getCenterLayoutParams()), 0);
        }

        if (this.layoutManager.centerLayerChanged) {
            ViewGroupUtils.addChild(this.layoutManager.getCenterContainer(this.getCenterLayoutParams()),
                    this.layoutManager.centerLayer);
            this.layoutManager.centerLayerChanged = false;
        }

        if (this.layoutManager.extraInfoChanged) {
            // Gravity picks the center container's orientation and the side for the extra view.
            // TOP and LEFT insert it at index 0, before the center layer; BOTTOM and RIGHT insert
            // it at -1. For example, LEFT makes the container horizontal with the extra view to
            // the left of the page.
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
            // The decor goes first and then the layer, both at -1, so the decor comes right before
            // the bottom layer, beneath the frame.
            ViewGroupUtils.addChildAt(this, this.layoutManager.getBottomDecorView(), -1);
            ViewGroupUtils.addChildAt(this, this.layoutManager.bottomLayer, -1);
            this.layoutManager.bottomLayerChanged = false;
        }
    }

    public static final class TopFrameTransparentChecker {
        /**
         * Returns true when the config has "biz_transparent", the opposite of the linear layout's
         * checker.
         */
        public static boolean check(final BizParamConfig configParams) {
            return BizParamUtils.hasParam(configParams, "biz_transparent");
        }
    }

}
