/*
 * Builds one data proxy registering an article DAO and a MOOC DAO, then lazily creates favourite
 * and like services that both receive that proxy. The constructor has to finish first, since each
 * getter passes its proxy to the service it creates. Each public method first asks the runtime
 * hook whether it handles that method's id; if it does, the call is routed there, and a getter
 * returns the hook's result instead. The login, logout and unregister callbacks do nothing beyond
 * that check.
 */
package com.alibaba.android.uc.service.dataservice.article.dao;

import android.content.Context;

import com.alibaba.android.uc.service.dataservice.favourite.ArticleFavService;
import com.alibaba.android.uc.service.dataservice.favourite.IArticleFavService;
import com.alibaba.android.uc.service.dataservice.favourite.dao.ArticleDao;
import com.alibaba.android.uc.service.dataservice.favourite.dao.IArticleDao;
import com.alibaba.android.uc.service.dataservice.favourite.dao.IMoocDao;
import com.alibaba.android.uc.service.dataservice.favourite.dao.MoocDao;
import com.alibaba.android.uc.service.dataservice.like.ArticleLikeServiceImpl;
import com.alibaba.android.uc.service.dataservice.like.IArticleLikeService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

public class ArticleServiceImpl implements IArticleService {
    /**
     * Optional runtime hook; when it does not support a method's id, that method runs its own
     * body.
     */
    private static transient IpChange $ipChange;
    @Override public void onLogin() {
        if (AndroidInstantRuntime.support($ipChange, "94552")) {
            $ipChange.ipc$dispatch("94552", new Object[] { this });
        }
    }
    /**
     * Shared by both lazily created services, so favourites and likes reach the same DAO
     * instances.
     */
    private DataServiceProxy dataServiceProxy;
    private IArticleFavService articleFavService;
    private IArticleLikeService articleLikeService;
    public ArticleServiceImpl(Context context) {
        dataServiceProxy = DataSourceService.instance().buildProxy()
                .add(IArticleDao.class, new ArticleDao()).add(IMoocDao.class, new MoocDao()).build();
    }
    @Override public IArticleFavService getArticleFavService() {
        if (AndroidInstantRuntime.support($ipChange, "94550")) {
            return (IArticleFavService) $ipChange.ipc$dispatch("94550", new Object[] { this });
        }
        // Created on the first call and reused afterwards, so every later caller gets the same
        // instance.
        if (articleFavService == null) {
            articleFavService = new ArticleFavService(dataServiceProxy);
        }
        return articleFavService;
    }
    @Override public IArticleLikeService getArticleLikeService() {
        if (AndroidInstantRuntime.support($ipChange, "94551")) {
            return (IArticleLikeService) $ipChange.ipc$dispatch("94551", new Object[] { this });
        }
        // Same lazy pattern as the favourite service, built on the same proxy.
        if (articleLikeService == null) {
            articleLikeService = new ArticleLikeServiceImpl(dataServiceProxy);
        }
        return articleLikeService;
    }
    @Override public void onLogout() {
        if (AndroidInstantRuntime.support($ipChange, "94553")) {
            $ipChange.ipc$dispatch("94553", new Object[] { this });
        }
    }
    @Override public void onUnregister() {
        if (AndroidInstantRuntime.support($ipChange, "94554")) {
            $ipChange.ipc$dispatch("94554", new Object[] { this });
        }
    }
}
