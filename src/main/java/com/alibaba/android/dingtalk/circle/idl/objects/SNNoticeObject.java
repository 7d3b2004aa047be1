/*
 * A notice value that travels both by Java serialization and as an Android parcel; the parcel
 * constructor and writeToParcel must agree on the order of the fields.
 */
package com.alibaba.android.dingtalk.circle.idl.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A circle notice (like, comment or mention on a post of the user).
 * Parcelable: the notice page and its broadcast carry notices as parcelable lists.
 */
public class SNNoticeObject implements Serializable, Parcelable {

    private static final long serialVersionUID = 50209752676578244L;

    public long noticeId;

    public int type;

    public long postId;

    public SNUserObject sender;

    public String content;

    public long createAt;

    public SNNoticeObject() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (noticeId, type, postId,
     * sender, content, createAt), so a new field must be added at the same position on both sides.
     */
    protected SNNoticeObject(Parcel in) {
        noticeId = in.readLong();
        type = in.readInt();
        postId = in.readLong();
        // The sender goes through Java serialization inside the parcel, because SNUserObject is
        // only Serializable; a null sender reads back as null.
        sender = (SNUserObject) in.readSerializable();
        content = in.readString();
        createAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noticeId);
        dest.writeInt(type);
        dest.writeLong(postId);
        dest.writeSerializable(sender);
        dest.writeString(content);
        dest.writeLong(createAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SNNoticeObject> CREATOR = new Creator<SNNoticeObject>() {
        @Override
        public SNNoticeObject createFromParcel(Parcel in) {
            return new SNNoticeObject(in);
        }

        @Override
        public SNNoticeObject[] newArray(int size) {
            return new SNNoticeObject[size];
        }
    };
}
