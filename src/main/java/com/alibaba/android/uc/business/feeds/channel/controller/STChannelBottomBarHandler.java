/*
 * Routes two event codes to the comment data service. Code 1111 registers an observer for the
 * comment status of an article, and code 1112 unregisters one. Both read the article id from
 * EventParamsKey.Arg1 and the observer from EventParamsKey.Listener, and look the service up on
 * each event. Other codes return false and are left to other handlers.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;

public class STChannelBottomBarHandler implements IHandler {
    private static transient IpChange $ipChange;

    @Override
    public boolean processCommand(int requestCode, EventParams datas, EventParams response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81135")) {
            return ((Boolean) ipChange.ipc$dispatch("81135", new Object[]{this, Integer.valueOf(requestCode), datas, response})).booleanValue();
        }
        switch (requestCode) {
            case 1111:
                String articleId  = (String)datas.get(EventParamsKey.Arg1);
                IDataObserver observer = (IDataObserver) datas.get(EventParamsKey.Listener);
                //文章评论状态关心方
                ICommentDataService commentService = Services.get(ICommentDataService.class);
                // The id and observer are passed exactly as cast from datas, so wrong types in the
                // params fail at the casts above.
                commentService.getArticleCommentStatusDataService().registerStatusObserver(articleId, observer);
                break;
            case 1112:
                String articleId2  = (String)datas.get(EventParamsKey.Arg1);
                IDataObserver observer2 = (IDataObserver) datas.get(EventParamsKey.Listener);
                //文章评论状态关心方
                ICommentDataService commentService2 = Services.get(ICommentDataService.class);
                commentService2.getArticleCommentStatusDataService().unregisterStatusObserver(articleId2, observer2);
                break;
            default:
                return false;

        }

        return true;
    }
}
