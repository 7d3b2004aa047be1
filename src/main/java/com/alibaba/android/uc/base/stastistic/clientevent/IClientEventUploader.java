/*
 * Contract for sending client-event records. Two upload forms take ready-made items, one setter
 * installs a retry hook, and each uploadActionN builds and sends one record for a given action
 * from card data, ids and action-specific values.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

import org.json.JSONObject;

public interface IClientEventUploader {

    /**
     * In the shown implementation this is upload(itemList, false).
     */
    void upload(List<STClientEventItem> itemList);

    void upload(List<STClientEventItem> itemList, boolean immediately);

    /**
     * After it is set, the handler receives the item snapshot from each send's success or failure.
     */
    void setClientEventRetryHandler(ClientEventRetryHandler handler);

    void uploadAction1(AbstractCardData article, boolean isVideo, long duration, long start, String readId, String recoId, String channelId, String enterFrom, int screenType, boolean isStreamAd);

    void uploadAction15(AbstractCardData cardData, UploadAction15ParamsBean bean, long startTime, String readId, String recoId, String channelId, int screenType);

    /**
     * For items with no card data: the item id is passed directly instead of being read from a
     * card.
     */
    void uploadAction1ForPlayList(String itemId, String readId, String recoId, String channelId, long duration);

    void uploadAction2(AbstractCardData article, String pid, long ptype, String readId, int adClickPos, int adClickFrom, String adClickSource, String adClickArea, String recoId, int itemType);

    void uploadAction20(AbstractCardData article, long duration);

    void uploadAction4(AbstractCardData article, long duration, String readId, String recoId, String channelId, int itemType);

    /**
     * MissionStatHelper calls this with the current wall-clock time.
     */
    void uploadAction51(long loginDuration);

    void uploadAction55(AbstractCardData article, long playduration, String readId, String recoId, String channelId, int itemType);

    void uploadAction56(String pid, String ptype, AbstractCardData video, long startTime, String readId, String recoId, String channelId, int screenType);

    /**
     * The message object becomes the record's entire content.
     */
    void uploadAction58(JSONObject messageObject);

    void uploadAction6(AbstractCardData article, long duration, String recoId, String channelId, String correctType, String readId, int itemType);

    void uploadAction8(AbstractCardData article, long duration, String readId, String recoId, String channelId, int itemType);

    /**
     * uploadAction6 and uploadAction9 take recoId before readId, the reverse of uploadAction4 and
     * uploadAction8, so callers must match each signature's order.
     */
    void uploadAction9(AbstractCardData article, long duration, String recoId, String readId, String channelId, int itemType);

    void uploadActionFav(JSONObject messageObject);
}
