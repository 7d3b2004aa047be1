/*
 * Records a like or an unlike statistic for a card through the ClientEventStat web stat helper,
 * picking the event from the doLike string.
 */
package com.alibaba.android.uc.service.dataservice.like.util;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

public class ArticleLikeLogReport {
    private static transient IpChange $ipChange;

    public static void reportLikeEvent(AbstractCardData cardData, AbstractCardData extraData, String keyValue, String doLike) {
        if (AndroidInstantRuntime.support($ipChange, "95502")) {
            $ipChange.ipc$dispatch("95502", new Object[]{cardData, extraData, keyValue, doLike});
            return;
        }

        // The match is exact and case-sensitive: "true" records a confirm, while "TRUE", "false"
        // or any other text records a cancel.
        if (doLike.equals(ArticleLikeConstDef.TRUE)) {
            ClientEventStat.getInstance().getWebStatHelper().onArticleLikeConfirm(cardData, extraData, keyValue);
        } else {
            ClientEventStat.getInstance().getWebStatHelper().onArticleLikeCancel(cardData, extraData, keyValue);
        }

    }

}
