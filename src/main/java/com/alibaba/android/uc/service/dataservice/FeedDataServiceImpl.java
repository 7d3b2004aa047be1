/*
 * Bundles four feed data services behind IFeedDataService. Each getter creates its service on
 * first call and caches it in a field. The constructor builds a single DataServiceProxy that
 * registers a DramaRecordManager, backed by a DramaRecordDao, and a TVBStationRecordDao. Both the
 * drama record service and the TVB station record service receive that same proxy. The article
 * info and favorite services are built without it. On logout, only the cached article info service
 * is destroyed, after the base class handles the event.
 */
package com.alibaba.android.uc.service.dataservice;

import android.content.Context;

import com.alibaba.android.uc.service.articleInfo.ArticleInfoImpl;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.drama.DramaRecordManager;
import com.alibaba.android.uc.service.dataservice.drama.DramaRecordServiceImpl;
import com.alibaba.android.uc.service.dataservice.drama.IDramaRecordManager;
import com.alibaba.android.uc.service.dataservice.drama.IDramaRecordService;
import com.alibaba.android.uc.service.dataservice.drama.dao.DramaRecordDao;
import com.alibaba.android.uc.service.dataservice.favourite.FavoriteServiceImpl;
import com.alibaba.android.uc.service.dataservice.favourite.IFavoriteService;
import com.alibaba.android.uc.service.dataservice.tvbrecord.ISTTVBStationRecordDataService;
import com.alibaba.android.uc.service.dataservice.tvbrecord.STTVBStationRecordDataService;
import com.alibaba.android.uc.service.dataservice.tvbrecord.dao.ITVBStationRecordDao;
import com.alibaba.android.uc.service.dataservice.tvbrecord.dao.TVBStationRecordDao;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

public class FeedDataServiceImpl extends BaseSTServiceWrapper implements IFeedDataService {
    /**
     * When AndroidInstantRuntime.support accepts a method's key, that method hands its arguments
     * to this object, returns its result and skips its own body.
     */
    private static transient IpChange $ipChange;
    private IArticleInfoService articleInfoService;
    private IDramaRecordService dramaRecordService;
    private IFavoriteService favoriteService;
    private DataServiceProxy dataServiceProxy;
    private ISTTVBStationRecordDataService sttvbStationRecordDataService;

    /**
     * The proxy is built here, before any getter can run, because the drama and TVB getters pass
     * the dataServiceProxy field on as it stands and would otherwise pass null.
     */
    public FeedDataServiceImpl(Context context) {
        initDataServiceProxy(context);
    }

    private void initDataServiceProxy(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "94536")) {
            $ipChange.ipc$dispatch("94536", new Object[]{this, context});
            return;
        }
        // Each implementation is added under its interface class as the key, and build() freezes
        // these registrations into the proxy shared by the two record services.
        dataServiceProxy = DataSourceService.instance().buildProxy()
                .add(IDramaRecordManager.class, new DramaRecordManager(new DramaRecordDao()))
                .add(ITVBStationRecordDao.class, new TVBStationRecordDao())
                .build();
    }

    @Override
    public IArticleInfoService getArticleInfoService() {
        if (AndroidInstantRuntime.support($ipChange, "94532")) {
            return (IArticleInfoService) $ipChange.ipc$dispatch("94532", new Object[]{this});
        }
        if (articleInfoService == null) {
            articleInfoService = new ArticleInfoImpl();
        }
        return articleInfoService;
    }

    @Override
    public synchronized IDramaRecordService getDramaRecordService() {
        if (AndroidInstantRuntime.support($ipChange, "94533")) {
            return (IDramaRecordService) $ipChange.ipc$dispatch("94533", new Object[]{this});
        }
        if (dramaRecordService == null) {
            dramaRecordService = new DramaRecordServiceImpl(dataServiceProxy);
        }
        return dramaRecordService;
    }

    @Override
    public IFavoriteService getFavoriteService() {
        if (AndroidInstantRuntime.support($ipChange, "94534")) {
            return (IFavoriteService) $ipChange.ipc$dispatch("94534", new Object[]{this});
        }
        if (favoriteService == null) {
            favoriteService = new FavoriteServiceImpl();
        }
        return favoriteService;
    }

    @Override
    public ISTTVBStationRecordDataService getSTTVBStationRecordDataService() {
        if (AndroidInstantRuntime.support($ipChange, "94535")) {
            return (ISTTVBStationRecordDataService) $ipChange.ipc$dispatch("94535", new Object[]{this});
        }
        // This service is built with the constructor's proxy, so it sees the same
        // TVBStationRecordDao registration as every other holder of that proxy.
        if (sttvbStationRecordDataService == null) {
            sttvbStationRecordDataService = new STTVBStationRecordDataService(dataServiceProxy);
        }
        return sttvbStationRecordDataService;
    }

    @Override
    public void onLogout() {
        if (AndroidInstantRuntime.support($ipChange, "94537")) {
            $ipChange.ipc$dispatch("94537", new Object[]{this});
            return;
        }
        super.onLogout();
        // The field is null if getArticleInfoService was never called, and then nothing is
        // destroyed. The field keeps its reference after destroy(), so a later get returns the
        // same instance.
        if (articleInfoService != null) {
            articleInfoService.destroy();
        }
    }
}
