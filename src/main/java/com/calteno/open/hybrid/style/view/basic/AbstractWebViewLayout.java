/*
 * Base vertical LinearLayout for a web page shell that holds a top layer, a content layer, a
 * bottom layer and an optional extra-info layer. Each setter stores its view in the shared
 * WebViewLayoutData, which marks that layer as changed only when the view reference differs. The
 * setter then calls reLayout, which subclasses implement to attach the changed views and clear
 * their flags. configBottomLayer is the shared last step of reLayout and appends the bottom
 * divider and the bottom layer. A layout creator has to be supplied before a changed top or bottom
 * layer is laid out, because the divider views come from it.
 */
package com.calteno.open.hybrid.style.view.basic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.hybrid.style.view.ExtraLayoutProvider;
import com.calteno.open.hybrid.style.view.ILayoutProvider;
import com.calteno.open.hybrid.style.view.IWebViewLayout;

public abstract class AbstractWebViewLayout extends LinearLayout implements IWebViewLayout {

    public AbstractWebViewLayout(Context context) {
        this(context, null);
    }

    /**
     * Shared state read by the subclasses' reLayout; it is created in init during construction,
     * before any setter can run.
     */
    protected WebViewLayoutData mWebViewLayoutData;

    public AbstractWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWebViewLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbstractWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public View getContainer() {
        return this;
    }

    /**
     * BottomLayer变化时，需要重新贴到阶层去
     */
    protected void configBottomLayer() {
        // The divider is appended first and the layer second, so the layer sits below the divider
        // at the end of this vertical layout. Clearing the flag stops later reLayout calls from
        // appending them again.
        if (mWebViewLayoutData.isBottomLayerChange()) {
            ViewUtils.addViewSafe(this, mWebViewLayoutData.getBottomBarDivider(), -1);
            ViewUtils.addViewSafe(this, mWebViewLayoutData.getBottomLayer(), -1);
            mWebViewLayoutData.setIsBottomLayerChange(false);
        }
    }

    protected void init() {
        mWebViewLayoutData = new WebViewLayoutData(getContext());
        // Vertical orientation stacks the layers top to bottom in the order the subclasses insert
        // them.
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void set(ILayoutProvider<? extends View> topLayerLayoutProvider,
                    ILayoutProvider<? extends View> contentLayerLayoutProvider,
                    ILayoutProvider<? extends View> bottomLayerLayoutProvider,
                    ExtraLayoutProvider extraLayoutProvider) {
        // A null provider leaves its layer as it was, so set can update any subset of layers.
        // reLayout runs once, after all four have been stored, rather than once per layer.
        if (topLayerLayoutProvider != null) {
            mWebViewLayoutData.setTopLayer(topLayerLayoutProvider.getLayout());
        }

        if (contentLayerLayoutProvider != null) {
            mWebViewLayoutData.setContentLayer(contentLayerLayoutProvider.getLayout());
        }

        if (bottomLayerLayoutProvider != null) {
            mWebViewLayoutData
                    .setBottomLayer(bottomLayerLayoutProvider.getLayout());
        }

        if (extraLayoutProvider != null) {
            mWebViewLayoutData.setExtraInfoLayer(extraLayoutProvider.getLayout(),
                    extraLayoutProvider.getExtraInfoGravity());
        }

        reLayout();
    }

    @Override
    public void setBottomLayer(View bottomLayer) {
        mWebViewLayoutData.setBottomLayer(bottomLayer);
        reLayout();
    }

    @Override
    public void setContentLayer(View contentLayer) {
        mWebViewLayoutData.setContentLayer(contentLayer);
        reLayout();
    }

    @Override
    public void setExtraInfoLayer(View extraInfoLayer,
            ExtraInfoGravity gravity) {
        mWebViewLayoutData.setExtraInfoLayer(extraInfoLayer, gravity);
        reLayout();
    }

    /**
     * Unlike the other setters this doesn't call reLayout; it only supplies the source of the
     * divider views used on the next layout pass.
     */
    public void setLayoutCreator(ILayoutCreator layoutCreator){
        mWebViewLayoutData.setLayoutCreator(layoutCreator);
    }

    @Override
    public void setTopLayer(View topLayer) {
        mWebViewLayoutData.setTopLayer(topLayer);
        reLayout();
    }

}
