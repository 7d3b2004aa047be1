/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the base of a render: its engine, activity, page node, create params, back and exit steps.
 */
package com.alibaba.ariver.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.engine.api.common.CommonExitPerform;
import com.alibaba.ariver.kernel.api.node.DataNode;

public abstract class BaseRenderImpl implements Render {
    protected final RVEngine mEngine;
    protected final Activity mActivity;
    protected final DataNode mNode;
    protected final CreateParams mCreateParams;
    private CommonBackPerform backPerform;
    private CommonExitPerform exitPerform;
    private String currentUri;

    public BaseRenderImpl(RVEngine engine, Activity activity, DataNode node, CreateParams createParams) {
        this.mEngine = engine;
        this.mActivity = activity;
        this.mNode = node;
        this.mCreateParams = createParams;
    }

    /** Keeps the url and puts the render on its engine's router. */
    public void load(LoadParams loadParams) {
        currentUri = loadParams == null ? null : loadParams.url;
        if (mEngine != null) {
            mEngine.getEngineRouter().register(this);
        }
    }

    public void destroy() {
        if (mEngine != null) {
            mEngine.getEngineRouter().unRegister(this);
        }
        onDestroy();
    }

    @Override
    public String getCurrentUri() {
        return currentUri;
    }

    @Override
    public Page getPage() {
        return mNode instanceof Page ? (Page) mNode : null;
    }

    @Override
    public RVEngine getEngine() {
        return mEngine;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    public void setBackPerform(CommonBackPerform backPerform) {
        this.backPerform = backPerform;
    }

    public CommonBackPerform getBackPerform() {
        return backPerform;
    }

    public void setExitPerform(CommonExitPerform exitPerform) {
        this.exitPerform = exitPerform;
    }

    public CommonExitPerform getExitPerform() {
        return exitPerform;
    }

    public abstract void init();

    public abstract RenderBridge getRenderBridge();

    public abstract int getPageId();

    public abstract void setScrollChangedCallback(ScrollChangedCallback callback);

    public abstract int getScrollY();

    public abstract Bitmap getCapture(int range);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void showErrorView(View errorView);

    protected abstract void onDestroy();
}
