package com.alibaba.android.uc.service.dataservice.wemedia.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.List;
import java.util.Map;

/**
* 自媒体相关数据服务调用
*/
public interface ISTWeMediaDataService extends ISTService {


    /**
     * 初始缓存数据
     */
    void syncWeMediasToCache(@Nullable List<WeMediaAuthor> authors, boolean ignoreSyncLog, List<Integer> mediaTypes);

    /**
     * 获取账号的自媒体状态
     */
    void queryWeMediaStatus(@NonNull List<STSubscriptionInfo> subscriptionInfos, @NonNull STWeMediaDataCallback<Map<String, WeMediaAuthor>> callback, @NonNull STWeMediaQueryType forceUpdate);

    /**
     * 获取自媒体列表
     */
    void queryMyWeMedias(@NonNull STWeMediaListQueryInfo authorInfos, @NonNull STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> callback, @NonNull STWeMediaQueryType forceUpdate);

    /**
     * 注册关注/取消事件监听
     */
    void registerSubscriptionChangedListener(@NonNull STSubscriptionChangedListener subscriptionChangedListener);


    /**
     * 反注册关注/取消事件监听
     */
    void unRegisterSubscriptionChangedListener(@NonNull STSubscriptionChangedListener subscriptionChangedListener);

    /**
     * 手动关注/取消上报，无sst参数
     */
    void changeSubscription(List<STSubscriptionInfo> subscriptionInfo, @Nullable STSubscriptionChangedListener callback);

    /**
     * 手动关注/取消上报
     */
    void changeSubscription(List<STSubscriptionInfo> subscriptionInfo, int sst, @Nullable STSubscriptionChangedListener callback);

    /**
     * 手动星标/取消上报，无sst参数
     */
    void changeStar(List<STSubscriptionInfo> subscriptionInfo, @Nullable STSubscriptionChangedListener callback);

    /**
     * 手动星标/取消上报
     */
    void changeStar(List<STSubscriptionInfo> subscriptionInfo, int sst, @Nullable STSubscriptionChangedListener callback);


}
