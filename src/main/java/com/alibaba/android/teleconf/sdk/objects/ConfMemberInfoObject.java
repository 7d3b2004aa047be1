/*
 * Per-member conference data (uid, status, nickname, media id, speaking permission, hangup cause),
 * copied field for field to and from ConfMemberInfoModel, with a compact toString.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;

import java.io.Serializable;

import unnamed.StringUtils2;

/**
 * 会议邀请附带的成员信息即操作响应
 */
public class ConfMemberInfoObject implements Serializable{
    public Long uid;
    public Integer status;
    public String nickName;
    public String mediaId;
    public Boolean canSpeek;
    public String hangupCause;

    /**
     * Fills this instance in place and returns it; with a null model nothing changes.
     */
    public ConfMemberInfoObject fromIDLModel(ConfMemberInfoModel model) {
        if(model != null) {
            this.uid = model.uid;
            this.status = model.status;
            this.nickName = model.nickName;
            this.mediaId = model.mediaId;
            this.canSpeek = model.canSpeek;
            this.hangupCause = model.hangupCause;
        }
        return this;
    }

    public ConfMemberInfoModel toIDLModel() {
        ConfMemberInfoModel model = new ConfMemberInfoModel();

        model.uid = this.uid;
        model.status = this.status;
        model.nickName = this.nickName;
        model.mediaId = this.mediaId;
        model.canSpeek = this.canSpeek;
        model.hangupCause = this.hangupCause;

        return model;
    }

    /**
     * Null uid, status and canSpeek print as "0", "-1" and "false". For example, uid 42 with a
     * null status and canSpeek true gives
     * "MemInfo:uid=42,status=-1,nick=...,speak=true,cause=...". nickName and hangupCause are
     * handed to StringUtils2.concat unchanged.
     */
    @Override
    public String toString() {
        return StringUtils2.concat("MemInfo:", "uid=", uid!=null?uid.toString():"0", ",status=", status!=null?status.toString():"-1", ",nick=", nickName, ",speak=", canSpeek!=null?canSpeek.toString():"false", ",cause=", hangupCause);
    }
}
