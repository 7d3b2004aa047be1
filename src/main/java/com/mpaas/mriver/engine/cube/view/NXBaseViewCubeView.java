/*
 * Base render for cube pages. In its constructor it creates a CKView from the CKApp, wraps it in a
 * full-size FrameLayout and wires the back, exit and bridge helpers. The render lifecycle calls
 * (pause, resume, destroy) go to the CKView. The CKView can later be hidden by an error view, and
 * that changes how screenshots are taken. After onDestroy the field is null, so the view-backed
 * methods fall back to defaults.
 */
package com.mpaas.mriver.engine.cube.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKTools;
import com.antfin.cube.cubecore.api.CKView;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

public abstract class NXBaseViewCubeView extends BaseRenderImpl {
    private static String logTag = "NebulaXEngine.NXCubeView";

    /**
     * Created in the constructor and set to null in onDestroy; every method reads it into a local
     * or checks it first, so calls after destroy do nothing.
     */
    protected CKView ckView;
    protected View errorView;
    protected RenderBridge mRenderBridge;
    protected String targetUrl;
    protected ViewGroup viewGroup;
    protected ScrollChangedCallback scrollChangedCallback;

    public NXBaseViewCubeView(CubeEngineProxy engineProxy, Activity mContext, Node node, CKApp ckApp, CreateParams createParams) {
        super(engineProxy, mContext, (DataNode)node, createParams);
        setBackPerform(new CubeBackPerform(this));
        setExitPerform(new CubeExitPerform(this));
        // The container holds the CKView and, when shown, the error view on top of it; getView
        // returns this container, not the CKView itself.
        this.viewGroup = new FrameLayout(mContext.getBaseContext());
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The node must be a Page, because the trace token "ktoken" is read from its scene params
        // and defaults to 0.
        long nonNull = ((Page)node).getSceneParams().getLong("ktoken", 0);
        KTracerContainer.getNonNull(nonNull).stub("OTHER_C_CKPAGE_START");
        RVLogger.d(logTag, "NXCubeView createPage width: " + createParams.containerWidth + ", height: " + createParams.containerHeight);
        // The size comes from mCreateParams, which the super constructor has already set from
        // createParams.
        this.ckView = ckApp.createPage(mContext, targetUrl, mCreateParams.containerWidth, mCreateParams.containerHeight, null);
        this.ckView.onCreate();
        KTracerContainer.getNonNull(nonNull).stub("OTHER_C_CKPAGE_END");
        // The bridge receives the same CKView, so the app instance id it adds to messages comes
        // from this page.
        this.mRenderBridge = new CubeRenderBridge(this.ckView, node);
        this.viewGroup.addView(ckView, params);
        RVLogger.d(logTag, "nx cube view constructed ");
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {
        // The callback is kept so that NXCubeView.load can attach a scroll listener again after
        // binding; the listener registered here has no overrides.
        this.scrollChangedCallback = callback;
        CKView ckView = this.ckView;
        if (ckView != null) {
            ckView.setScrollListener(new CKView.CKScrollListener() {
            });
        }
    }

    @Override
    public int getScrollY() {
        if (this.ckView != null) {
            return this.ckView.getScrollDistance();
        }
        return 0;
    }

    @Override
    public void init() {
    }

    @Override
    public Bitmap getCapture(int range) {
        if (this.ckView == null) {
            return null;
        }
        if (this.ckView.getVisibility() == View.VISIBLE) {
            if (range == 1) {
                RVLogger.d(logTag, "getCapture CAPTURE_RANGE_DOCUMENT");
                try {
                    return CKTools.capture(this.ckView, "capture_type_document", null).getBitmap();
                } catch (Throwable t) {
                    RVLogger.e(logTag, "getCapture CAPTURE_RANGE_DOCUMENT exception!", t);
                }
            }
            RVLogger.d(logTag, "getCapture CAPTURE_RANGE_VIEWPORT");
            try {
                return CKTools.capture(this.ckView, "capture_type_viewport", null).getBitmap();
            } catch (Throwable t) {
                RVLogger.e(logTag, "getCapture CAPTURE_RANGE_VIEWPORT exception!", t);
            }
            return null;
        } else {
            this.viewGroup.setDrawingCacheEnabled(true);
            Bitmap bmp = this.viewGroup.getDrawingCache().copy(this.viewGroup.getDrawingCache().getConfig(), false);
            this.viewGroup.setDrawingCacheEnabled(false);
            return bmp;
        }
    }

    public CKView getCkView() {
        return this.ckView;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return this.mRenderBridge;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public String getRenderId() {
        if (this.ckView != null) {
            return this.ckView.getPageInstanceId();
        }
        return null;
    }

    @Override
    public synchronized String getUserAgent() {
        return "AlipayDefined AriverApp(mPaaSClient/10.2.8) CubeMiniProgram";
    }

    @Override
    public View getView() {
        return this.viewGroup;
    }

    @Override
    protected void onDestroy() {
        RVLogger.d(logTag, "destroy nx view ");
        CKView ckView = this.ckView;
        if (ckView != null) {
            ckView.onDestroy();
            this.ckView = null;
        }
    }

    @Override
    public void onPause() {
        CKView ckView = this.ckView;
        if (ckView != null) {
            ckView.onPause();
        }
    }

    @Override
    public void onResume() {
        CKView ckView = this.ckView;
        if (ckView != null) {
            ckView.onResume();
        }
    }

    @Override
    public void showErrorView(View errorView) {
        if (this.errorView != null && this.errorView.getParent() != null) {
            ViewParent errorViewParant = this.errorView.getParent();
            ((ViewGroup) errorViewParant).removeView(this.errorView);
        }
        this.errorView = errorView;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.viewGroup.addView(this.errorView, lp);
        this.errorView.setVisibility(View.VISIBLE);
        CKView ckView = this.ckView;
        if (ckView != null) {
            ckView.setVisibility(View.GONE);
        }
    }
}
