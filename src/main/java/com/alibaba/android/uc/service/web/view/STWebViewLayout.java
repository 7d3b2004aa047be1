/*
 * View that turns a business config into the top and bottom bars of a structured web layout and
 * routes events between them. applyBizConfig builds a top layer through a factory. Unless the
 * config hides it, it also builds a horizontal bottom bar filled with factory-made views. It
 * installs both with the no-layout setters and then lays out once. Layer events go first to a
 * hide-bottom rule, then to the top layer, then to the bottom layer. Bridge events are forwarded
 * to the observer given to setUiObserver.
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

import java.util.List;

import unnamed.BizConfigListener;
import unnamed.BizParamConfig;
import unnamed.BottomLayer;
import unnamed.BridgeParams;
import unnamed.LayerEventListener;
import unnamed.LayerViewFactory;
import unnamed.TopLayer;
import unnamed.TopLayerFactory;
import unnamed.UiObserver;
import unnamed.R;
import unnamed.ColorUtils;
import unnamed.StringUtils2;

public class STWebViewLayout extends StructureWebViewLayout implements UiObserver, LayerEventListener, BizConfigListener{

    /**
     * Receives forwarded bridge events; while it is null, onBridgeEvent returns false.
     */
    private UiObserver uiObserver = null;
    /**
     * Layers from the last applyBizConfig, kept so onLayerEvent can offer events to them.
     */
    private TopLayer topLayer2 = null;
    private BottomLayer bottomLayer2 = null;

    public STWebViewLayout(Context context) {
        super(context);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private STWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        initView();
    }

    public STWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        initView();
    }

    public STWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
        initView();
    }

    /**
     * Gray default background; applyBizConfig later switches it by business type.
     */
    private void initView() {
        setBackgroundColor(ColorUtils.getColor(R.color.common_default_gray03_color));
    }


    public void setUiObserver(UiObserver uiObserver){
        this.uiObserver = uiObserver;
    }

    @Override
    public final void applyBizConfig( BizParamConfig oldBizParamConfig, BizParamConfig newBizParamConfig) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        topLayer2 = TopLayerFactory.create(getContext(), newBizParamConfig, this);

        Context context = getContext();
        // Stays null unless every link from the config to its bottom bar is present and the bar is
        // not hidden. Passing null below removes any bottom layer left from an earlier config.
        BottomLayer bottomLayer = null;
        if(newBizParamConfig != null && newBizParamConfig.config != null && newBizParamConfig.config.bottomBar != null && !newBizParamConfig.config.bottomBar.hidden){
            bottomLayer = new BottomLayer(context);
            bottomLayer.setOrientation(LinearLayout.HORIZONTAL);
            bottomLayer.setBackgroundColor(ColorUtils.getColor(R.color.common_default_white_color));
            bottomLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            List<View> viewList = LayerViewFactory.createViews(
                    context,
                    newBizParamConfig.config.bottomBar.viewIds,
                    this);

            if(viewList != null){
                for(View view : viewList){
                    bottomLayer.addView(view);
                }
            }
        }
        bottomLayer2 = bottomLayer;


        // The no-layout setters only record what changed, so the single refreshLayout call
        // afterwards installs top, bottom and the cleared extra-info slot in one pass.
        super.setTopLayerWithoutLayout(topLayer2);
        super.setBottomLayerWithoutLayout(bottomLayer2);
        super.setExtraInfoLayer(null, null);
        refreshLayout();

        // bizType "video_default" gets a white background and any other type gets gray. With no
        // config, the current color is kept.
        if(newBizParamConfig != null && newBizParamConfig.config != null){
            if(StringUtils2.isEqual(newBizParamConfig.config.bizType, "video_default")){
                setBackgroundColor(ColorUtils.getColor(R.color.common_default_white_color));
            }else{
                setBackgroundColor(ColorUtils.getColor(R.color.common_default_gray03_color));
            }
        }
    }

    @Override
    public final boolean onBridgeEvent(int event, BridgeParams param, BridgeParams ret) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        boolean ret2 = false;
        if(uiObserver != null) ret2 = uiObserver.onBridgeEvent(event, param, ret);
        return ret2;
    }

    @Override
    public final boolean onLayerEvent(int event, BridgeParams param, BridgeParams ret) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        boolean ret2 = false;
        // Event 1013 hides the bottom bar and counts as handled even when no bottom bar exists, so
        // neither layer sees it.
        if(event == 1013){
            if(bottomLayer2 != null)
                bottomLayer2.setVisibility(GONE);
            ret2 = true;
        }

        // Otherwise the top layer gets the first chance, and the bottom layer sees the event only
        // if the top one returns false.
        if(!ret2 && topLayer2 != null){
            ret2 = topLayer2.onLayerEvent(event, param, ret);
        }

        if(!ret2 && bottomLayer2 != null){
            ret2 = bottomLayer2.onLayerEvent(event, param, ret);
        }
        return ret2;
    }
}
