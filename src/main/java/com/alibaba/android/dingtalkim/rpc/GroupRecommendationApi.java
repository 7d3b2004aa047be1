package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * 群推荐 Interface
 *
 * @see GroupRecommendationApiImpl
 */
public interface GroupRecommendationApi {

    /**
     * 获取相似群
     *
     * @param uids 成员ID
     * @param listener 异步listener
     */
    void getSimilarGroups(List<Long> uids, ApiEventListener<List<Conversation>> listener);

}
