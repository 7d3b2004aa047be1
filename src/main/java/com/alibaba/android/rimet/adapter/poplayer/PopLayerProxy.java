/*
 * Delegates every IPopLayer call to a PopLayerImpl that init() creates and sets up with the
 * application. init() must run first, because the other four methods dereference popLayer, which
 * stays null until then.
 */
package com.alibaba.android.rimet.adapter.poplayer;

import android.app.Application;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.r.poplayer.PopLayerImpl;
import com.alibaba.android.r.poplayer.port.IPopLayer;
import com.alibaba.android.r.poplayer.port.JsParams;
import com.alibaba.poplayer.norm.ILogAdapter;

import java.util.Map;

import org.json.JSONObject;

public class PopLayerProxy extends BaseInterface implements IPopLayer {
    private IPopLayer popLayer;

    @Override
    public void enterPage(Map<String, String> params) {
        popLayer.enterPage(params);
    }

    @Override
    public JSONObject executeJs(JsParams jsParams) {
        return popLayer.executeJs(jsParams);
    }

    @Override
    public void exitPage(Map<String, String> params) {
        popLayer.exitPage(params);
    }

    @Override
    public void init(Application application) {
        // setup() runs before the field is assigned, so popLayer is set only after setup returns
        // without throwing.
        PopLayerImpl impl = new PopLayerImpl();
        impl.setup(application);
        popLayer = impl;
    }

    @Override
    public void registerLogAdapter(ILogAdapter adapter) {
        popLayer.registerLogAdapter(adapter);
    }
}
