package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements every IClientEventUploader method; the only body with statements is the one-argument
 * upload, which hands the list on.
 */
public class ClientEventUploadrImpl implements IClientEventUploader {

    @Override
    public void upload(List<STClientEventItem> itemList) {
        // The one-argument form always means a non-immediate upload, so callers that need
        // immediate sending must use the two-argument overload.
        upload(itemList, false);
    }

    @Override
    public synchronized void upload(List<STClientEventItem> itemList, boolean immediately) {
    }

    @Override
    public void setClientEventRetryHandler(ClientEventRetryHandler handler) {
    }

    @Override
    public void uploadAction1(AbstractCardData article, boolean isVideo, long duration, long start, String readId, String recoId, String channelId, String enterFrom, int screenType, boolean isStreamAd) {
    }

    @Override
    public void uploadAction15(AbstractCardData cardData, UploadAction15ParamsBean bean, long startTime, String readId, String recoId, String channelId, int screenType) {
    }

    @Override
    public void uploadAction1ForPlayList(String itemId, String readId, String recoId, String channelId, long duration) {
    }

    @Override
    public void uploadAction2(AbstractCardData article, String pid, long ptype, String readId, int adClickPos, int adClickFrom, String adClickSource, String adClickArea, String recoId, int itemType) {
    }

    @Override
    public void uploadAction20(AbstractCardData article, long duration) {
    }

    @Override
    public void uploadAction4(AbstractCardData article, long duration, String readId, String recoId, String channelId, int itemType) {
    }

    @Override
    public void uploadAction51(long loginDuration) {
    }

    @Override
    public void uploadAction55(AbstractCardData article, long playduration, String readId, String recoId, String channelId, int itemType) {
    }

    @Override
    public void uploadAction56(String pid, String ptype, AbstractCardData video, long startTime, String readId, String recoId, String channelId, int screenType) {
    }

    @Override
    public void uploadAction58(JSONObject messageObject) {
    }

    @Override
    public void uploadAction6(AbstractCardData article, long duration, String recoId, String channelId, String correctType, String readId, int itemType) {
    }

    @Override
    public void uploadAction8(AbstractCardData article, long duration, String readId, String recoId, String channelId, int itemType) {
    }

    @Override
    public void uploadAction9(AbstractCardData article, long duration, String recoId, String readId, String channelId, int itemType) {
    }

    @Override
    public void uploadActionFav(JSONObject messageObject) {
    }
}
