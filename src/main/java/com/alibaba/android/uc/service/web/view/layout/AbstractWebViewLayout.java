/*
 * Base vertical LinearLayout for web view pages built from up to four layers: top, center, bottom,
 * and an extra info view placed by gravity. Each setter hands its view to a WebViewLayers instance
 * and then calls updateLayout, which subclasses implement to move the recorded views into place.
 * isTransparent is also left to subclasses. Every constructor runs initLayout, so layoutManager
 * exists before any setter can be called.
 */
package com.alibaba.android.uc.service.web.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pnf.dex2jar7;

import unnamed.WebViewLayers;

/**
 * 具体的Layout继承本类即可
 *
 */
public abstract class AbstractWebViewLayout extends LinearLayout implements IWebViewLayout {

    /**
     * Holds the pending views and the changed flags that updateLayout reads; each initLayout call
     * replaces it.
     */
    protected WebViewLayers layoutManager;

    public AbstractWebViewLayout(final Context context) {
        super(context);
        this.initLayout();
    }

    public AbstractWebViewLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        this.initLayout();
    }

    public AbstractWebViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLayout();
    }

    @TargetApi(21)
    public AbstractWebViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                 final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initLayout();
    }

    /**
     * Creates the layer store from this view's context and forces vertical orientation, which the
     * subclasses rely on to stack the top, center and bottom layers.
     */
    protected final void initLayout() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        this.layoutManager = new WebViewLayers(this.getContext());
        this.setOrientation(VERTICAL);
    }

    @Override
    public View getContainer() {
        return this;
    }

    /**
     * Records all four layers first and lays them out once, rather than once per layer as the
     * single setters do.
     */
    @Override
    public final void setLayers(final View topLayer, final View centerLayer, final View bottomLayer,
                                final View extraInfoLayer,
                                final ExtraInfoGravity extraInfoGravity) {
        this.layoutManager.setTopLayer(topLayer);
        this.layoutManager.setCenterLayer(centerLayer);
        this.layoutManager.setBottomLayer(bottomLayer);
        this.layoutManager.setExtraInfoLayer(extraInfoLayer, extraInfoGravity);
        this.updateLayout();
    }

    public void setTopLayer(final View topLayer) {
        this.layoutManager.setTopLayer(topLayer);
        this.updateLayout();
    }

    public void setContentLayer(final View contentLayer) {
        this.layoutManager.setCenterLayer(contentLayer);
        this.updateLayout();
    }

    public void setBottomLayer(final View bottomLayer) {
        this.layoutManager.setBottomLayer(bottomLayer);
        this.updateLayout();
    }

    @Override
    public final void setExtraInfoLayer(final View extraInfoLayer,
                                        final ExtraInfoGravity extraInfoGravity) {
        this.layoutManager.setExtraInfoLayer(extraInfoLayer, extraInfoGravity);
        this.updateLayout();
    }
}
