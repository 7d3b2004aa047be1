package com.calteno.open.seer.adapter.page;

import android.view.View;

import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.port.IService;

/**
 * Native pages report through the register and unregister calls. Js pages report through the two
 * js callbacks instead.
 */
public interface IPageService extends IService {

    /**
     * Android 页面展现
     *
     */
    void registerPageView(View view);

    /**
     * 页面消失
     *
     */
    void unregisterPageView(View view);

    /**
     * js 页面第一次加载完成
     *
     * @param pageInfo
     */
    void onJsPageLoaded(SeerPageInfo pageInfo);

    /**
     * js 页面状态更新
     *
     * @param pageInfo
     */
    void onJsPageUpdate(SeerPageInfo pageInfo);

    /**
     * update page unique identity
     */
    void updatePageUniqueIdentity(Object object);

    String getPageUniqueIdentity(Object object);

}
