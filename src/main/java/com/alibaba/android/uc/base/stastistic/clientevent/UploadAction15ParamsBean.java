/*
 * Holds the arguments for an action-15 statistic record as public mutable fields that the
 * constructor sets once; the class has no behaviour. The constructor's parameter order differs
 * from the field order: direction, playType and isNormal come first, then the playback fields,
 * then the two channel ids. Callers must therefore match arguments by position, not by field
 * layout.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

/**
 * Action 15的参数 统计用
 */
public class UploadAction15ParamsBean {
    public long playTimeInMillis;
    public String source;
    public int status;
    public int mediaplayerErrorCode;
    public int lagged;
    public int scene;
    public int videoErrorType;
    public boolean autoPlay;
    public String direction;
    public int playType;
    public boolean isNormal;
    public long channelId;
    public long parentChannelId;

    public UploadAction15ParamsBean(String direction, int playType, boolean isNormal, long playTimeInMillis, String source, int status, int mediaplayerErrorCode, int lagged, int scene, int videoErrorType, boolean autoPlay, long channelId, long parentChannelId) {
        this.playTimeInMillis = playTimeInMillis;
        this.source = source;
        this.status = status;
        this.mediaplayerErrorCode = mediaplayerErrorCode;
        this.lagged = lagged;
        this.scene = scene;
        this.videoErrorType = videoErrorType;
        this.autoPlay = autoPlay;
        this.direction = direction;
        this.playType = playType;
        this.isNormal = isNormal;
        this.channelId = channelId;
        this.parentChannelId = parentChannelId;
    }
}
