/*
 * Defines the contract for the user's own light entries, which are exposed as ArticleItem lists.
 * Callers can apply a single STMyLightChange, read all entries through an asynchronous
 * DataCallback, replace the whole set, and add or remove STMyLightChangedListener observers. It
 * extends ISTService, so any implementation is also a service of that base type.
 */
package com.alibaba.android.uc.service.dataservice.light.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.light.bean.STMyLightChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface ISTLightService extends ISTService {

    /**
     * 添加我的浮窗
     */
    void changeMyLight(@NonNull STMyLightChange sTMyLightChange);

    /**
     * 查询所有我的浮窗
     */
    void queryMyLights(@NonNull DataCallback<List<ArticleItem>> callback);

    /**
     * 注册我的浮窗变化监听
     */
    void registerMyLightChangeListener(@NonNull STMyLightChangedListener onChangeListener);

    /**
     * 替换所有我的浮窗
     */
    void replaceAllMyLights(List<ArticleItem> articleItems);

    /**
     * 取消注册我的浮窗变化监听
     */
    void unRegisterMyLightChangeListener(@NonNull STMyLightChangedListener onChangeListener);

}
