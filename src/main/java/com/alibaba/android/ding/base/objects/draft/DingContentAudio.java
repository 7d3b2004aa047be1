/*
 * Holds the audio clip attached to a ding in a form that both Java serialization and fastjson can
 * store. Two static converters build it from two different audio sources. Each converter copies
 * the media ids, auth code, duration and volume levels field by field, and returns null when given
 * null.
 */
package com.alibaba.android.ding.base.objects.draft;

import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.im.MessageContent;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.List;

public class DingContentAudio implements Serializable {
    /**
     * This fixed version id is what Java serialization checks when it reads a stored instance
     * back, so changing it makes earlier serialized objects of this class unreadable.
     */
    private static final long serialVersionUID = 114214197190478791L;
    @JSONField(name = "mediaId")
    private String mediaId;
    @JSONField(name = "authMediaId")
    private String authMediaId;
    @JSONField(name = "authCode")
    private String authCode;
    @JSONField(name = "duration")
    private long duration;
    @JSONField(name = "audioVolumes")
    private List<Integer> audioVolumes;

    @JSONField(name = "audioLocalUrl")
    private String audioLocalUrl;

    public String getMediaId() {
        return this.mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getAuthMediaId() {
        return this.authMediaId;
    }

    public void setAuthMediaId(String authMediaId) {
        this.authMediaId = authMediaId;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public long getDuration() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<Integer> getAudioVolumes() {
        return this.audioVolumes;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setAudioVolumes(List<Integer> audioVolumes) {
        this.audioVolumes = audioVolumes;
    }

    public String getAudioLocalUrl() {
        return this.audioLocalUrl;
    }

    public void setAudioLocalUrl(String audioLocalUrl) {
        this.audioLocalUrl = audioLocalUrl;
    }

    /**
     * Returns null for a null source. Otherwise it creates a new object and fills it from the
     * source's getters, taking the volume list from getAudioVolumns.
     */
    public static DingContentAudio convertFromContentAudio(ObjectDingContent.ContentAudio contentAudio) {
        DingContentAudio dingContentAudio = null;
        if (contentAudio != null) {
            dingContentAudio = new DingContentAudio();
            dingContentAudio.setMediaId(contentAudio.getMediaId());
            dingContentAudio.setAuthMediaId(contentAudio.getAuthMediaId());
            dingContentAudio.setAuthCode(contentAudio.getAuthCode());
            dingContentAudio.setDuration(contentAudio.getDuration());
            dingContentAudio.setAudioVolumes(contentAudio.getAudioVolumns());
            dingContentAudio.setAudioLocalUrl(contentAudio.getMediaId());
        }
        return dingContentAudio;
    }

    /**
     * Maps message audio onto the same fields: url() becomes the media id and getAuthUrl() the
     * auth media id. audioLocalUrl is not set on this path, so it stays null. A null argument
     * returns null.
     */
    public static DingContentAudio convertFromMessageAudioContent(MessageContent.AudioContent audioContent) {
        DingContentAudio dingContentAudio = null;
        if (audioContent != null) {
            dingContentAudio = new DingContentAudio();
            dingContentAudio.setMediaId(audioContent.url());
            dingContentAudio.setAuthMediaId(audioContent.getAuthUrl());
            dingContentAudio.setAuthCode(audioContent.getAuthCode());
            dingContentAudio.setDuration(audioContent.duration());
            dingContentAudio.setAudioVolumes(audioContent.volumns());
        }
        return dingContentAudio;
    }
}
