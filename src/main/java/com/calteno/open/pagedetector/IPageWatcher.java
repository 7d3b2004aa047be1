package com.calteno.open.pagedetector;

import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.pagedetector.model.PageInfo;
import com.calteno.open.pagedetector.model.ViewInfo;

/**
 * Page tracking contract. PageServiceManager forwards every call here to a single PageWatcher.
 */
public interface IPageWatcher {

    /**
     * 页面信息切换, 触发此事件
     */
    void notifyPageChanged();

    /**
     * 获取页面唯一标示
     *
     * @param page 页面对象
     * @return 唯一标示
     */
    String getPageUniqueIdentity(Object page);

    /**
     * 更新页面标示
     *
     * @param page 页面对象
     */
    void updatePageUniqueIdentity(Object page);

    /**
     * 获取得到jsData
     *
     * @param pageInfo 页面信息
     */
    void onJsPageLoaded(PageInfo pageInfo);

    /**
     * 页面信息更新, 执行此方法
     *
     * @param pageInfo 页面信息
     */
    void onJsPageUpdate(PageInfo pageInfo);

    void registerPageObserver(IPageChangeObserver pageChangeWatcher);

    void unRegisterPageObserver(IPageChangeObserver pageChangeWatcher);

    /**
     * Overload taking a prepared ViewInfo; viewInfo must not be null.
     */
    void registerPageView(@NonNull ViewInfo viewInfo);

    /**
     * Overload taking a bare View.
     */
    void registerPageView(View view);

    void unregisterPageView(View view);
}
