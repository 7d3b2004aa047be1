/*
 * Applies persisted read and live-room status to a card before it is shown. Only Article cards
 * with a non-null status bean are changed; any other card is returned untouched.
 */
package com.calteno.open.feeds.model.innermodel.article;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;

/**
 * 资讯状态合并工具
 *
 */
public class ChannelArticleMergeHelper {
    ChannelArticleMergeHelper() {
    }

    /**
     * 将已读和直播间状态合并入资讯列表
     * @param infoFlowCardData 资讯信息
     * @param dataStatus 阅读状态持久化信息
     */
    static void mergeStatus(AbstractCardData infoFlowCardData, NewsStatusBean dataStatus) {
        if (!(infoFlowCardData instanceof Article) || dataStatus == null) {
            return;
        }

        Article cardData = (Article) infoFlowCardData;
        // 检查已读状态
        if (dataStatus.readStatus != null && dataStatus.readStatus.containsKey(cardData.getId())) {
            cardData.setRead(dataStatus.readStatus.get(cardData.getId()));
        }

        // 检查直播间状态
        if (cardData.getBean().liveRoom != null && dataStatus.liveRoomStatus != null && dataStatus.liveRoomStatus.containsKey(cardData.getId())) {
            LiveRoom articleLiveRoom = cardData.getBean().liveRoom;
            LiveRoomStatus status = dataStatus.liveRoomStatus.get(cardData.getId());
            // Both sides go through LiveRoomStatus.convert. The stored start time and status
            // replace the card's only when the stored status converts to a strictly larger value;
            // an equal or lower value keeps the card's own live-room info.
            if (LiveRoomStatus.convert(status) > LiveRoomStatus.convert(articleLiveRoom.getLiveStatus(), articleLiveRoom.getStartTime())) {
                // 持久化的状态更新时才覆盖
                cardData.getBean().liveRoom.setLiveStatusInfo(status.getStartTime(), status.getStatus());
            }
        }
    }
}
