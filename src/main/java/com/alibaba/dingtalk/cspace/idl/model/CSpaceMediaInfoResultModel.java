/*
 * Holds the media details returned for one file. These are an error code and message, the media
 * ids and auth code, the video duration, dimensions and rotation, the owning space and file ids,
 * and the data size. decode fills these fields by field number. Fields that never arrive stay
 * null, so callers must null-check every one, including errorCode, before reading it.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceMediaInfoResultModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 异常返回错误code
     */
    @FieldId(1)
    public Long errorCode;
    /**
     * 异常返回错误message
     */
    @FieldId(2)
    public String errorMessage;
    /**
     * 加密后的媒体文件ID
     */
    @FieldId(3)
    public String authMediaId;
    /**
     * 媒体文件ID
     */
    @FieldId(4)
    public String mediaId;
    /**
     * 独立的authCode权限校验
     */
    @FieldId(5)
    public String authCode;
    /**
     * 视频时长
     */
    @FieldId(6)
    public Double sourceDuration;
    /**
     * 视频宽度
     */
    @FieldId(7)
    public Double sourceWidth;
    /**
     * 视频高度
     */
    @FieldId(8)
    public Double sourceHeight;
    /**
     * 视频旋转角度
     */
    @FieldId(9)
    public Integer rotation;
    /**
     * 空间id
     */
    @FieldId(10)
    public Long spaceId;
    /**
     * 文件id
     */
    @FieldId(11)
    public Long fileId;
    /**
     * 文件大小
     */
    @FieldId(12)
    public Long sourceDataSize;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56865")) {
            ipChange.ipc$dispatch("56865", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            // errorCode is a Long, so an Integer code such as 404 throws ClassCastException unless
            // it is sent as 404L.
            case 1: this.errorCode = (Long) value; break;
            case 2: this.errorMessage = (String) value; break;
            case 3: this.authMediaId = (String) value; break;
            case 4: this.mediaId = (String) value; break;
            case 5: this.authCode = (String) value; break;
            // Duration, width and height must be Double. A whole value such as 720 passed as
            // Integer fails the cast and must arrive as 720.0 instead.
            case 6: this.sourceDuration = (Double) value; break;
            case 7: this.sourceWidth = (Double) value; break;
            case 8: this.sourceHeight = (Double) value; break;
            case 9: this.rotation = (Integer) value; break;
            case 10: this.spaceId = (Long) value; break;
            // fileId is a Long here, unlike the String fileId in CSpaceMediaInfoParam, so a
            // request's fileId value cannot be stored here unconverted.
            case 11: this.fileId = (Long) value; break;
            // sourceDataSize is stored as a Long without a range check. Field numbers above 12
            // match no case and are ignored.
            case 12: this.sourceDataSize = (Long) value; break;
        }
    }
}
