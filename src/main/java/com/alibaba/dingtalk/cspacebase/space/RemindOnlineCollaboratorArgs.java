/*
 * Bundles what a reminder to online collaborators needs into a Parcelable: the current
 * Conversation, the message and object ids, the member list and the file name. fix replaces null
 * with an empty instance. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.alibaba.dingtalk.cspacebase.space;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RemindOnlineCollaboratorArgs implements Parcelable {

    public Conversation conversation; // 当前会话

    public String conversationId;     // 当前会话Id

    public String msgId;              // 消息id

    public int objectType;            // 对象类型

    public String objectId;           // 对象id

    public String objectContainerId;  // 对象容器ID

    public List<UserIdentityObject> memberList;

    public String fileName; //文件名

    public RemindOnlineCollaboratorArgs() { }

    public static RemindOnlineCollaboratorArgs fix(RemindOnlineCollaboratorArgs args) {
        if (args == null) {
            args = new RemindOnlineCollaboratorArgs();
        }
        return args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Conversation goes through Java serialization rather than Parcelable, so it must be
        // Serializable, and it is cast back on read.
        dest.writeSerializable(conversation);
        dest.writeString(conversationId);
        dest.writeString(msgId);
        dest.writeInt(objectType);
        dest.writeString(objectId);
        dest.writeString(objectContainerId);
        // The member list is written with writeList and restored on read into a list that the
        // reader creates.
        dest.writeList(memberList);
        dest.writeString(fileName);
    }

    public static final Parcelable.Creator<RemindOnlineCollaboratorArgs> CREATOR = new Parcelable.Creator<RemindOnlineCollaboratorArgs>() {
        @Override
        public RemindOnlineCollaboratorArgs createFromParcel(Parcel in) {
            return new RemindOnlineCollaboratorArgs(in);
        }

        @Override
        public RemindOnlineCollaboratorArgs[] newArray(int size) {
            return new RemindOnlineCollaboratorArgs[size];
        }
    };

    public RemindOnlineCollaboratorArgs(Parcel source) {
        this.conversation = (Conversation)source.readSerializable();
        this.conversationId = source.readString();
        this.msgId = source.readString();
        this.objectType = source.readInt();
        this.objectId = source.readString();
        this.objectContainerId = source.readString();
        // The reader always creates a new ArrayList before readList fills it, so memberList is
        // never null after unparcelling.
        memberList = new ArrayList<UserIdentityObject>();
        source.readList(memberList, UserIdentityObject.class.getClassLoader());
        this.fileName = source.readString();
    }
}
