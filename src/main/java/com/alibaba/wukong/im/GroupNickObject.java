/*
 * Holds one member's nickname within one group conversation, with a pinyin form computed through
 * the ConvertPinyinManager singleton, a tag and the operator's nick. Instances are built from an
 * IDL GroupNickModel, defaulted by completeIfNecessary and duplicated by copy. They are updated in
 * place by merge, which only accepts data for the same conversation and openId.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.idl.im.models.GroupNickModel;
import com.alibaba.wukong.im.groupnick.ConvertPinyinManager;

import java.io.Serializable;

public class GroupNickObject implements Serializable {

    private static final long serialVersionUID = -5530845372538705167L;

    private String conversationId;
    private long openId;
    private String groupNick;
    private int tag;
    private String groupNickPinyin;
    private String operatorNick;

    public GroupNickObject() {
    }

    /**
     * A null model leaves groupNick and groupNickPinyin null and tag 0, which completeIfNecessary
     * can later fill in.
     */
    public GroupNickObject(String conversationId, long openId, GroupNickModel model) {
        this.conversationId = conversationId;
        this.openId = openId;
        if (model != null) {
            this.groupNick = model.groupNick;
            this.groupNickPinyin = ConvertPinyinManager.getInstance().convertToPinyin(model.groupNick);
            this.tag = model.tag;
        }
    }

    public GroupNickObject(String conversationId, long openId, String operatorNick, GroupNickModel model) {
        this(conversationId, openId, model);
        this.operatorNick = operatorNick;
    }

    /**
     * The nick is defaulted to an empty string before the pinyin step, so the converter never
     * receives null here. Pinyin is recomputed only when it is null or empty, so an existing value
     * is kept.
     */
    public void completeIfNecessary() {
        if (this.groupNick == null) this.groupNick = "";

        if (TextUtils.isEmpty(this.groupNickPinyin)) {
            this.groupNickPinyin = ConvertPinyinManager.getInstance().convertToPinyin(groupNick);
        }
    }

    /**
     * Field-by-field duplicate through the setters; all fields are strings or primitives, so
     * reassigning fields on the copy leaves this object unchanged.
     */
    public GroupNickObject copy() {
        GroupNickObject groupNickObject = new GroupNickObject();
        groupNickObject.setConversationId(this.conversationId);
        groupNickObject.setOpenId(this.openId);
        groupNickObject.setGroupNick(this.groupNick);
        groupNickObject.setGroupNickPinyin(this.groupNickPinyin);
        groupNickObject.setOperatorNick(this.operatorNick);
        groupNickObject.setTag(this.tag);
        return groupNickObject;
    }


    public String getConversationId() {
        return conversationId;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public String getGroupNickPinyin() {
        return groupNickPinyin;
    }

    public long getOpenId() {
        return openId;
    }

    public String getOperatorNick() {
        return this.operatorNick;
    }

    public int getTag() {
        return tag;
    }

    public void merge(GroupNickObject from) {
        if (from == null) return;
        // Merging requires both conversation ids to be non-empty and equal and the openIds to
        // match; otherwise nothing changes. On a match, nick, pinyin, tag and operator nick are
        // overwritten even when the source values are null or empty.
        if (!TextUtils.isEmpty(this.conversationId) && !TextUtils.isEmpty(from.getConversationId())
                && this.conversationId.equals(from.getConversationId())
                && this.openId == from.getOpenId()) {

            this.groupNick = from.getGroupNick();
            this.groupNickPinyin = from.getGroupNickPinyin();
            this.tag = from.getTag();
            this.operatorNick = from.operatorNick;
        }
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public void setGroupNickPinyin(String groupNickPinyin) {
        this.groupNickPinyin = groupNickPinyin;
    }


    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public void setOperatorNick(String operatorNick) {
        this.operatorNick = operatorNick;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
