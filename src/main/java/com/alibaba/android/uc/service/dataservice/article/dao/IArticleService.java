/*
 * Exposes the article favourite and like sub-services on top of the lifecycle contract inherited
 * from ISTService.
 */
package com.alibaba.android.uc.service.dataservice.article.dao;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.favourite.IArticleFavService;
import com.alibaba.android.uc.service.dataservice.like.IArticleLikeService;

public interface IArticleService extends  ISTService {

    IArticleFavService getArticleFavService();
    IArticleLikeService getArticleLikeService();
}
