/*
 * Static entry point for the cspace module. The three API getters ask the framework's API factory
 * for an instance tied to the given signature and implementation class. The observer methods pass
 * data-model observers straight to AlimeiFramework, and getEventCenter returns the framework's
 * event center. The download directory is plain static state shared by all callers, so
 * setDentryDownloadDir has to run before getDentryDownloadDir returns anything but null.
 */
package com.alibaba.alimei.cspace;

import com.alibaba.alimei.cspace.openapi.IDentryAPI;
import com.alibaba.alimei.cspace.openapi.IRecentOperationAPI;
import com.alibaba.alimei.cspace.openapi.impl.DentryAPIImpl;
import com.alibaba.alimei.cspace.openapi.impl.RecentOperationAPIImpl;
import com.alibaba.alimei.fav.openapi.IFavoriteApi;
import com.alibaba.alimei.fav.openapi.impl.FavoriteApiImpl;
import com.alibaba.alimei.framework.AlimeiContentObserver;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.eventcenter.EventCenter;

import java.io.File;

public class CSpaceSDK {

    /**
     * Null until setDentryDownloadDir is called; a later call replaces it for every caller.
     */
    private static File dentryDownloadDir;

    /**
     * 根据签名获取收藏API实现
     *
     * @see IFavoriteApi
     */
    public static IFavoriteApi getFavoriteAPI(String signature) {
        // The signature is passed unchanged to the factory together with the concrete
        // FavoriteApiImpl class, and the factory decides which instance comes back.
        return AlimeiFramework.getApiFactory().getApiInstance(signature, FavoriteApiImpl.class);
    }

    /**
     * see {@link IDentryAPI}
     */
    public static IDentryAPI getDentryAPI(String signature) {
        return AlimeiFramework.getApiFactory().getApiInstance(signature, DentryAPIImpl.class);
    }

    /**
     * 获取文件缓存下载目录
     */
    public static File getDentryDownloadDir() {
        return dentryDownloadDir;
    }

    public static IRecentOperationAPI getRecentOperationAPI(String signature) {
        return AlimeiFramework.getApiFactory().getApiInstance(signature, RecentOperationAPIImpl.class);
    }

    /**
     * 注册数据模型回调
     * @param groupModelClass 数据模型
     */
    public static void registerContentObserver(Class<? extends DataGroupModel> groupModelClass, AlimeiContentObserver observer) {
        AlimeiFramework.registerContentObserver(groupModelClass, observer);
    }

    /**
     * 取消注册数据模型回调
     * @param groupModelClass 数据模型
     */
    public static void unRegisterContentObserver(Class<? extends DataGroupModel> groupModelClass, AlimeiContentObserver observer) {
        AlimeiFramework.unregisterContentObserver(groupModelClass, observer);
    }

    /**
     * 设置文件缓存文件根目录
     */
    public static void setDentryDownloadDir(File rootDownloadFile) {
        CSpaceSDK.dentryDownloadDir = rootDownloadFile;
    }

    /**
     * 获取事件中心
     */
    public static EventCenter getEventCenter() {
        return AlimeiFramework.getEventCenter();
    }
}
