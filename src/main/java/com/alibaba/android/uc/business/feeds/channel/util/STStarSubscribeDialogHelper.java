/*
 * Flips a WeMedia author's star flag through the WeMedia data service, and shows the star
 * subscribe popup for an author.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STStarSubscribePopupWindow;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.ArrayList;
import java.util.List;

public class STStarSubscribeDialogHelper {
    public static void floatingSubscribeStar(WeMediaAuthor author) {
        if (author == null) {
            return;
        }

        STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(author);
        // The new info carries the inverse of the author's current star flag. When that makes it
        // un-starred, the author's follow timestamp is copied over as well.
        subscriptionInfo.isStar = !author.isStar;

        if (!subscriptionInfo.isStar) {
            subscriptionInfo.followTimeStamp = author.followTimeStamp;
        }

        List<STSubscriptionInfo> list = new ArrayList<>();
        list.add(subscriptionInfo);
        // The change is sent as a one-item list with a null callback, so no result comes back to
        // the caller.
        Services.get(ISTWeMediaDataService.class).changeStar(list, null);
    }

    public static void showStarSubscribeDialog(WeMediaAuthor weMediaAuthor) {
        STStarSubscribePopupWindow dialog = new STStarSubscribePopupWindow();
        // Data is bound before showing, so the popup displays this author.
        dialog.bindData(weMediaAuthor);
        dialog.showAtBottom();
    }
}
