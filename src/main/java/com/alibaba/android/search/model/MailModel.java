/*
 * Turns one mail search hit into a result row. The constructor copies the hit's fields,
 * highlighting title, content and sender with the keyword, and parses the related count plus read
 * and attachment flags from the extras map. getName and getDesc return "" for null, and getId
 * returns the mail id. onClick asks the mail module to fetch the mail by id and marks it read
 * locally. The remaining accessors let other code read or override these values.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import unnamed.KeywordHighlighter;
import unnamed.LightAppResultData;

/**
 * 邮件model，包括星标邮件、星标相关邮件和普通邮件
 */
public class MailModel extends BaseModel {
    /**
     * Stays 0 when the extra is missing, empty or not an integer; for example "3" gives 3, while
     * "3a" prints the stack trace and leaves 0.
     */
    private int mRelateCount;
    private String mName;
    private String mDesc;
    private String mSenderName;
    private long mSendTime;
    private String mMailId;
    private boolean mHaveRead;
    private boolean mHasAttachment;
    private boolean mIsStarMail;

    public MailModel(LightAppResultData searchMailObject, String keyword) {
        init(searchMailObject, keyword);
        setModelType(ModelType.Mail);
    }

    private void init(LightAppResultData searchMailObject, String keyword) {
        if (searchMailObject != null) {
            if (searchMailObject.extras != null) {
                String relateCount = searchMailObject.extras.get("mail_related_count");
                if (!TextUtils.isEmpty(relateCount)) {
                    try {
                        mRelateCount = Integer.parseInt(relateCount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Boolean.parseBoolean is true only for "true" in any letter case; a null value or
                // any other text gives false.
                mHaveRead = Boolean.parseBoolean(searchMailObject.extras.get("mail_have_read"));
                mHasAttachment = Boolean.parseBoolean(searchMailObject.extras.get("mail_have_attachment"));
            }
            // With a null hit, every field keeps its default: null strings, 0 counts and false
            // flags. getName and getDesc turn the null strings into "".
            this.mName = KeywordHighlighter.highlight(searchMailObject.title, keyword);
            this.mDesc = KeywordHighlighter.highlight(searchMailObject.content, keyword);
            this.mSenderName = KeywordHighlighter.highlight(searchMailObject.senderName, keyword);
            this.mSendTime = searchMailObject.sendTime;
            this.mMailId = searchMailObject.id;
            // Parsed the same way, so only "true" marks a star mail.
            this.mIsStarMail = Boolean.parseBoolean(searchMailObject.starFlag);
        }
    }

    @Override
    public String getName() {
        return mName == null ? "" : mName;
    }

    @Override
    public String getDesc(Context context) {
        return mDesc == null ? "" : mDesc;
    }

    @Override
    public void onClick(final Activity context, View view) {
        MailInterface mailInterface = MailInterface.getInstance();
        // No callback is passed, and mHaveRead is set as soon as this call returns.
        mailInterface.fetchMailById(context, mMailId, null);
        if (!mHaveRead) {
            mHaveRead = true;
        }
    }

    public boolean isStarMail() {
        return mIsStarMail;
    }

    public void setIsStarMail(boolean isStarMail) {
        mIsStarMail = isStarMail;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        this.mSenderName = senderName;
    }

    public long getSendTime() {
        return mSendTime;
    }

    public void setSendTime(long sendTime) {
        this.mSendTime = sendTime;
    }

    public String getMailId() {
        return mMailId;
    }

    public void setMailId(String mailId) {
        this.mMailId = mailId;
    }

    public int getRelateCount() {
        return mRelateCount;
    }

    public void setRelateCount(int relateCount) {
        this.mRelateCount = relateCount;
    }

    public boolean isHaveRead() {
        return mHaveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.mHaveRead = haveRead;
    }

    public boolean isHasAttachment() {
        return mHasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.mHasAttachment = hasAttachment;
    }

    @Override
    public String getId() {
        // Null when the model was built from a null hit.
        return mMailId;
    }
}
