/*
 * Bridge extension for the precompileWebGLShader call: it boots the canvas runtime for the app and
 * then asks GLHelper to precompile the shader from the request's type and source. The compile
 * result is only logged, and the call reports success whatever the outcome.
 */
package com.alipay.mobile.canvas.tinyapp;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.alipay.antgraphic.misc.GLHelper;
import com.alipay.mobile.tinycanvas.CanvasBooter;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

@Keep
public class PrecompileWebGLShaderPlugin extends SimpleBridgeExtension {
    private static final String ACTION = "precompileWebGLShader";


    /**
     * A missing shaderType or shaderSource is passed on as null. Any Exception from parsing or
     * compiling is logged and swallowed, so it never reaches the caller.
     */
    private void onPrecompileWebGLShader(JSONObject args) {
        try {
            String shaderType = args.getString("shaderType");
            String shaderSource = args.getString("shaderSource");
            TinyLogUtils.i("onPrecompileWebGLShader:ret=" + GLHelper.getInstance().precompileShader(shaderType, shaderSource));
        } catch (Exception e) {
            TinyLogUtils.e("AntCanvas:Tiny", e);
        }
    }

    /**
     * Runs before every precompile so the graphics runtime is booted for this app.
     */
    private void performLoadAntGfx(String appId) {
        CanvasBooter.initIfNot(appId);
    }

    @ActionFilter
    @AutoCallback
    public BridgeResponse precompileWebGLShader(@BindingNode(App.class) App app,
                                                @BindingNode(Page.class) Page page,
                                                @BindingApiContext ApiContext apiContext,
                                                @BindingRequest JSONObject args,
                                                @BindingCallback BridgeCallback bridgeCallback) {
        performLoadAntGfx(app.getAppId());
        onPrecompileWebGLShader(args);
        // Returned whatever the compile result; @AutoCallback delivers it to the page.
        return BridgeResponse.SUCCESS;
    }
}
