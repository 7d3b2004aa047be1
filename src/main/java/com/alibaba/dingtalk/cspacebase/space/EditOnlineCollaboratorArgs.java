/*
 * Carries the identifiers for an online collaborative editing request (space, file, conversation,
 * org and message) between Android components as a Parcelable. Callers pass an instance, which may
 * be null, through fix to get a usable object with an action set. writeToParcel and the Parcel
 * constructor then move all nine fields in one fixed order.
 */
package com.alibaba.dingtalk.cspacebase.space;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EditOnlineCollaboratorArgs implements Parcelable {

    public String spaceId;  // 协作对象空间id

    public String fileId;   // 协作对象文件id

    public String convId;   // 协作会话conversationid

    public String orgId;    // 使用方orgId

    public int spaceType;

    public String fileName; // 文件名称

    public String action;   // actionName

    public String msgId;    // 会话中文件消息的消息id

    public String identifier; // 类型由使用方定义

    public EditOnlineCollaboratorArgs() { }

    /**
     * Changes the given instance in place and returns it rather than a copy. For example,
     * fix(null) gives a fresh object whose only set field is action, and an object whose action is
     * null or "" gets the default string while keeping its other fields.
     */
    public static EditOnlineCollaboratorArgs fix(EditOnlineCollaboratorArgs args) {
        if (args == null) {
            args = new EditOnlineCollaboratorArgs();
        }

        if (TextUtils.isEmpty(args.action)) {
            args.action = "com.alibaba.dingtalk.cspace.editOnlineCollaborator";
        }

        return args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly: four strings, the spaceType int,
        // then four more strings. Reordering either side shifts every later field.
        dest.writeString(spaceId);
        dest.writeString(fileId);
        dest.writeString(convId);
        dest.writeString(orgId);
        dest.writeInt(spaceType);
        dest.writeString(fileName);
        dest.writeString(action);
        dest.writeString(msgId);
        dest.writeString(identifier);
    }

    public static final Creator<EditOnlineCollaboratorArgs> CREATOR = new Creator<EditOnlineCollaboratorArgs>() {
        @Override
        public EditOnlineCollaboratorArgs createFromParcel(Parcel source) {
            return new EditOnlineCollaboratorArgs(source);
        }

        @Override
        public EditOnlineCollaboratorArgs[] newArray(int size) {
            return new EditOnlineCollaboratorArgs[size];
        }
    };

    public EditOnlineCollaboratorArgs(Parcel source) {
        this.spaceId = source.readString();
        this.fileId = source.readString();
        this.convId = source.readString();
        this.orgId = source.readString();
        this.spaceType = source.readInt();
        this.fileName = source.readString();
        this.action = source.readString();
        this.msgId = source.readString();
        this.identifier = source.readString();
    }

}
