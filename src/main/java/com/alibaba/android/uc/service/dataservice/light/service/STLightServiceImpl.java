/*
 * Implements ISTLightService by forwarding every call unchanged to one STMyLightModel created in
 * the constructor. The results, threading and listener handling are therefore whatever that model
 * does; this wrapper only adds the BaseSTServiceWrapper base.
 */
package com.alibaba.android.uc.service.dataservice.light.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.light.bean.STMyLightChange;
import com.alibaba.android.uc.service.dataservice.light.model.STMyLightModel;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public class STLightServiceImpl extends BaseSTServiceWrapper implements ISTLightService {

    /**
     * Built once in the constructor and never reassigned, so every forwarded call, including
     * listener register and unregister, acts on the same model instance.
     */
    private STMyLightModel model;

    public STLightServiceImpl() {
        model = new STMyLightModel();
    }

    @Override
    public void changeMyLight(@NonNull STMyLightChange sTMyLightChange) {
        model.changeMyLight(sTMyLightChange);
    }

    @Override
    public void queryMyLights(@NonNull DataCallback<List<ArticleItem>> callback) {
        model.queryMyLights(callback);
    }

    @Override
    public void registerMyLightChangeListener(@NonNull STMyLightChangedListener onChangeListener) {
        model.registerMyLightChangeListener(onChangeListener);
    }

    @Override
    public void replaceAllMyLights(List<ArticleItem> articleItems) {
        model.replaceAllMyLights(articleItems);
    }

    @Override
    public void unRegisterMyLightChangeListener(@NonNull STMyLightChangedListener onChangeListener) {
        model.unRegisterMyLightChangeListener(onChangeListener);
    }

}
