/*
 * Supplies the default group icon set, which is cached in preferences as JSON together with a save
 * time in milliseconds. load returns the cached model at once. The cache is fresh when the current
 * time is at or after the save time and before save time plus validTime. A fresh cache returns
 * right away, with no network call and no callback. Otherwise the RPC runs, its result is stored
 * and passed to the callback, and the older cache (or null) is returned directly.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;

/**
 * 加载默认头像loader
 *
 */
public class DefaultAvatarsLoader {

    public static DefaultGroupIconsModel load(final ApiEventListener<DefaultGroupIconsModel> callback){
        DefaultGroupIconsModel cacheModel = null;
        //取出缓存model
        final String cacheJson = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "im_default_avatars_cache");
        final String stamp = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "im_default_avatars_cache_time_stamp");
        long stampValue = 0;
        if(!TextUtils.isEmpty(cacheJson) && !TextUtils.isEmpty(stamp)){
            // If the stored time cannot be parsed, stampValue stays 0, so the cache counts as
            // fresh only while the current time is below validTime.
            try {
                stampValue = Long.valueOf(stamp);
            } catch (Exception e) {
            }
            //取出model
            cacheModel = GsonProxy.fromJson(cacheJson, DefaultGroupIconsModel.class);
            if(cacheModel != null){
                long time = System.currentTimeMillis();
                // Example: saved at 1000 with validTime 500 means fresh from 1000 through 1499; a
                // clock set before 1000 also forces a refresh.
                if(time >= stampValue && time < stampValue + cacheModel.validTime){
                    //缓存未过期
                    return cacheModel;
                }
            }
        }

        // The server is told which version the client holds; 0 is sent when there is no cache or
        // no version.
        final long version = cacheModel != null && cacheModel.latestVersion != null ? cacheModel.latestVersion : 0;

        final DefaultGroupIconsModel cachedModel = cacheModel;
        RpcCenter.getInstance().getIMAPI().getDefaultGroupIcons(version, new ApiEventListener<DefaultGroupIconsModel>(){

            @Override
            public void onDataReceived(DefaultGroupIconsModel defaultGroupIconsModel) {
                if(defaultGroupIconsModel != null){
                    // When the version is unchanged, the cached icon data is kept and only its
                    // validity period is refreshed from the response.
                    if(cachedModel != null && cachedModel.latestVersion != null && cachedModel.latestVersion.equals(defaultGroupIconsModel.latestVersion)){
                        //没有变化
                        cachedModel.validTime = defaultGroupIconsModel.validTime;
                        defaultGroupIconsModel = cachedModel;
                    }

                    String json = GsonProxy.toJson(defaultGroupIconsModel);
                    PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "im_default_avatars_cache", json);
                    // The save time is reset on every successful response, which starts a new
                    // validity window.
                    PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "im_default_avatars_cache_time_stamp", String.valueOf(System.currentTimeMillis()));

                    if(callback != null){
                        callback.onDataReceived(defaultGroupIconsModel);
                    }
                }else{
                    if(callback != null){
                        // A null response is reported as an exception with empty code and message.
                        callback.onException("","");
                    }
                }
            }

            @Override
            public void onException(String s, String s1) {
                if(callback != null){
                    callback.onException(s, s1);
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });

        return cacheModel;
    }
}
