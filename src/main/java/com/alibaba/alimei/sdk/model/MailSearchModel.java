/*
 * Extends the mail snippet with the server id of the folder a search hit belongs to, and serves as
 * the item type of search results. The parent's parcel fields come first and folderServerId is
 * appended after them, so both the writer and the reader call the parent before handling this
 * field.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

/**
 * search 请求返回结果的Item model类
 */
public class MailSearchModel extends MailSnippetModel {

    /**
     * 信封所属的文件夹SERVERID。
     */
    public String folderServerId;

    public MailSearchModel() {
        super(-1L);
    }

    @Override
    public String toString() {
        return "MailSearchModel [subject=" + subject + ", snippet=" + snippet + ", serverId="
                + serverId + ", folderServerId=" + folderServerId + ", from=" + from + ", to="
                + to + ", timeStamp=" + timeStamp + ", isRead=" + isRead + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first; folderServerId follows as the last value.
        super.writeToParcel(dest, flags);
        dest.writeString(folderServerId);
    }

    private MailSearchModel(Parcel in) {
        // Consumes the parent's fields before reading folderServerId, matching writeToParcel.
        super(in);
        folderServerId = in.readString();
    }

    public static final Creator<MailSearchModel> CREATOR = new Creator<MailSearchModel>() {
        public MailSearchModel createFromParcel(Parcel in) {
            return new MailSearchModel(in);
        }

        public MailSearchModel[] newArray(int size) {
            return new MailSearchModel[size];
        }
    };
}
