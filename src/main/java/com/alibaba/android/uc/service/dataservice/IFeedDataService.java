/*
 * Contract for a holder of four data services: article info, drama records, favorites and TVB
 * station records. Because it extends ISTService, implementations also carry that service
 * contract, such as the onLogout override seen in the implementation.
 */
package com.alibaba.android.uc.service.dataservice;

import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.drama.IDramaRecordService;
import com.alibaba.android.uc.service.dataservice.favourite.IFavoriteService;
import com.alibaba.android.uc.service.dataservice.tvbrecord.ISTTVBStationRecordDataService;

public interface IFeedDataService extends ISTService {

    IArticleInfoService getArticleInfoService();

    IDramaRecordService getDramaRecordService();

    IFavoriteService getFavoriteService();

    ISTTVBStationRecordDataService getSTTVBStationRecordDataService();
}
