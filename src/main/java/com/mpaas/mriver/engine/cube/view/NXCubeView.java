/*
 * Concrete cube render that loads a page. It runs the base load, takes the page path from the
 * fragment of the given URL, then binds and loads the already-created CKView. Afterwards it
 * restores the scroll listener and marks the back handler finished.
 */
package com.mpaas.mriver.engine.cube.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKView;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

public class NXCubeView extends NXBaseViewCubeView {

    public NXCubeView(CubeEngineProxy engineProxy, Activity mContext, Node node, CKApp ckApp, CreateParams createParams) {
        super(engineProxy, mContext, node, ckApp, createParams);
    }

    @Override
    public void load(LoadParams loadParams) {
        // The base load runs first, before the CKView is bound.
        super.load(loadParams);
        RVLogger.d("NebulaX.AriverEngine:CubeView", "nx cube view load url=" + loadParams.url);
        String originUrl = loadParams.url;
        String url = originUrl;
        try {
            url = Uri.parse(originUrl).getFragment();
        } catch (Exception e) {
            RVLogger.e("url prase Exception", e);
        }
        targetUrl = url;
        Bundle bindParams = new Bundle();
        this.ckView.bind(url, bindParams);
        this.ckView.load();
        // Attached here only if setScrollChangedCallback ran earlier, after the bind and load.
        if (scrollChangedCallback != null) {
            this.ckView.setScrollListener(new CKView.CKScrollListener() {
            });
        }
        RVLogger.d("NebulaX.AriverEngine:CubeView", "ckview create result=" + this.ckView);
        // Marks the back handler's page status as FINISHED once binding and loading have been
        // issued.
        getBackPerform().updatePageStatus(CommonBackPerform.FINISHED);
    }

}
