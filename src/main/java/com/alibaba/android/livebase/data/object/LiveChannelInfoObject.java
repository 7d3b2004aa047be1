/*
 * Holds the full state of one live channel (play info, creation result, title, creator, status,
 * viewer and evenWheat data) and converts it to and from LiveChannelInfoModel. Nested parts are
 * converted by delegating to LivePlayInfoObject, LiveChannelCreateResultObject and
 * EvenWheatUserObject, so a null nested value maps to null in either direction. Primitive fields
 * go through ConvertVoUtil on the way in, boxed fields and plain lists are copied as references,
 * and toIDL writes every field back directly.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.EvenWheatUserModel;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道信息对象
 */
public class LiveChannelInfoObject implements Serializable {
    /**
     * Either nested object is null when the model carried no play info or creation result.
     */
    public LivePlayInfoObject livePlayInfoObject;
    public LiveChannelCreateResultObject liveChannelCreateResultObject;
    public String cid;
    public String channelId;
    public String title;
    public long creator;
    public String creatorNick;
    public long startTime;
    public boolean enableEvenWheat;
    public int status;
    public int pv;
    public List<Long> latestWatchUids;
    public String conversationTitle;
    /**
     * The boxed fields from codeLevel to hostAudioStatus are copied directly, so a null in the
     * model stays null here, unlike the primitive fields above, which are filled through
     * ConvertVoUtil.
     */
    public Integer codeLevel;
    public List<Long> evenWheatUids;
    public Integer evenWheatUnReadCount;
    public Boolean isShareLive;
    public String shareFrom;
    public Long syncTime;
    public Integer hostAudioStatus;
    /**
     * Stays null when the model's list is null; otherwise it is a new list with one entry per
     * model entry, in the same order.
     */
    public List<EvenWheatUserObject> evenWheatUsers;
    public boolean newRtcSwitch;

    public static LiveChannelInfoObject fromIdlModel(LiveChannelInfoModel liveChannelInfoModel) {
        if (liveChannelInfoModel == null) {
            return null;
        }

        LiveChannelInfoObject channelInfoObject = new LiveChannelInfoObject();
        channelInfoObject.livePlayInfoObject = LivePlayInfoObject.fromIdlModel(liveChannelInfoModel.livePlayInfoModel);
        channelInfoObject.liveChannelCreateResultObject = LiveChannelCreateResultObject.fromIdlModel(liveChannelInfoModel.liveChannelCreateResultModel);
        channelInfoObject.cid = liveChannelInfoModel.cid;
        channelInfoObject.channelId = liveChannelInfoModel.channelId;
        channelInfoObject.title = liveChannelInfoModel.title;
        channelInfoObject.creator = ConvertVoUtil.convertLong(liveChannelInfoModel.creator);
        channelInfoObject.creatorNick = liveChannelInfoModel.creatorNick;
        channelInfoObject.startTime = ConvertVoUtil.convertLong(liveChannelInfoModel.startTime);
        // enableEvenWheat uses the ConvertVoUtil overload that takes an explicit default of false,
        // while newRtcSwitch below uses the one-argument form.
        channelInfoObject.enableEvenWheat = ConvertVoUtil.convertBoolean(liveChannelInfoModel.enableEvenWheat, false);
        channelInfoObject.status = ConvertVoUtil.convertInteger(liveChannelInfoModel.status);
        channelInfoObject.pv = ConvertVoUtil.convertInteger(liveChannelInfoModel.pv);
        channelInfoObject.latestWatchUids = liveChannelInfoModel.latestWatchUids;
        channelInfoObject.conversationTitle = liveChannelInfoModel.conversationTitle;
        channelInfoObject.codeLevel = liveChannelInfoModel.codeLevel;
        channelInfoObject.evenWheatUids = liveChannelInfoModel.evenWheatUids;
        channelInfoObject.evenWheatUnReadCount = liveChannelInfoModel.evenWheatUnReadCount;
        channelInfoObject.isShareLive = liveChannelInfoModel.isShareLive;
        channelInfoObject.shareFrom = liveChannelInfoModel.shareFrom;
        channelInfoObject.syncTime = liveChannelInfoModel.syncTime;
        channelInfoObject.hostAudioStatus = liveChannelInfoModel.hostAudioStatus;

        // The user list is rebuilt rather than shared because its element type differs between
        // model and object; a null element becomes a null entry, since
        // EvenWheatUserObject.fromIdlModel returns null for it.
        if (liveChannelInfoModel.evenWheatUsers != null) {
            List<EvenWheatUserObject> object = new ArrayList<>();
            for (EvenWheatUserModel evenWheatUser : liveChannelInfoModel.evenWheatUsers) {
                object.add(EvenWheatUserObject.fromIdlModel(evenWheatUser));
            }
            channelInfoObject.evenWheatUsers = object;
        }

        channelInfoObject.newRtcSwitch = ConvertVoUtil.convertBoolean(liveChannelInfoModel.newRtcSwitch);
        return channelInfoObject;
    }

    public static LiveChannelInfoModel toIDL(LiveChannelInfoObject object) {
        if (object == null) {
            return null;
        }

        LiveChannelInfoModel infoModel = new LiveChannelInfoModel();
        infoModel.livePlayInfoModel = LivePlayInfoObject.toIDL(object.livePlayInfoObject);
        infoModel.liveChannelCreateResultModel = LiveChannelCreateResultObject.toIDL(object.liveChannelCreateResultObject);
        infoModel.cid = object.cid;
        infoModel.channelId = object.channelId;
        infoModel.title = object.title;
        infoModel.creator = object.creator;
        infoModel.creatorNick = object.creatorNick;
        infoModel.startTime = object.startTime;
        infoModel.enableEvenWheat = object.enableEvenWheat;
        infoModel.status = object.status;
        infoModel.pv = object.pv;
        // latestWatchUids and evenWheatUids are passed as the same list references, so the model
        // and the object share them.
        infoModel.latestWatchUids = object.latestWatchUids;
        infoModel.conversationTitle = object.conversationTitle;

        infoModel.codeLevel = object.codeLevel;
        infoModel.evenWheatUids = object.evenWheatUids;
        infoModel.evenWheatUnReadCount = object.evenWheatUnReadCount;
        infoModel.isShareLive = object.isShareLive;
        infoModel.shareFrom = object.shareFrom;
        infoModel.syncTime = object.syncTime;
        infoModel.hostAudioStatus = object.hostAudioStatus;

        // Mirrors the loop in fromIdlModel: a null list stays null, and each entry is converted by
        // EvenWheatUserObject.toIDL, keeping order and turning null entries into null models.
        if (object.evenWheatUsers != null) {
            List<EvenWheatUserModel> models = new ArrayList<>();
            for (EvenWheatUserObject evenWheatUserObject : object.evenWheatUsers) {
                models.add(EvenWheatUserObject.toIDL(evenWheatUserObject));
            }
            infoModel.evenWheatUsers = models;
        }

        infoModel.newRtcSwitch = object.newRtcSwitch;
        return infoModel;
    }
}
