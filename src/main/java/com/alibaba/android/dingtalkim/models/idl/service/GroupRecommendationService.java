/*
 * Declares the DD-tagged remote call for similar groups: it takes a list of cids and delivers a
 * ConversationModel list through the RequestHandler.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

@AppName("DD")
public interface GroupRecommendationService extends SRemote {

    /**
     * 获取相关的群聊
     */
    void getSimilarGroups(List<Long> cids, RequestHandler<List<ConversationModel>> requestHandler);
}
