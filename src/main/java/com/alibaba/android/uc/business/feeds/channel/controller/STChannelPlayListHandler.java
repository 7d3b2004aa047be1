/*
 * Opens the play-list window when code 1113 arrives. It takes the article id from the event and
 * passes it to the window as play_list_article_id through the navigation service, starting from
 * the activity of the stored context. Any other code returns false.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationService;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;

public class STChannelPlayListHandler implements IHandler {
    private static transient IpChange $ipChange;

    /**
     * Supplies the activity that the navigation starts from each time the event is handled.
     */
    private STActivityContext activityContext;

    public STChannelPlayListHandler(STActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public boolean processCommand(int requestCode, EventParams datas, EventParams response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81352")) {
            return ((Boolean) ipChange.ipc$dispatch("81352", new Object[]{this, Integer.valueOf(requestCode), datas, response})).booleanValue();
        }
        switch (requestCode) {
            case 1113:
                String articleId = (String) datas.get(EventParamsKey.ArticleId);
                ISTNavigationService navigationService = Services.get(ISTNavigationService.class);
                // The chain names the target window and adds the article id before push, which
                // performs the navigation.
                navigationService.build(activityContext.getActivity())
                        .uri("window/play_list_window")
                        .withString("play_list_article_id", articleId)
                        .push();
                break;
            default:
                return false;
        }
        return true;
    }
}
