package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the page parameters in {@link SpaceParamModels}: the space and folder a page opens on,
 * its mode, whether the user administers the space and the conversation it was opened from.
 * Subclasses write their own fields after these and read them back in the same order.
 */
public class SpaceBaseParam implements Parcelable {
    public String spaceId;
    public String dentryId;
    public int mode = 1;
    public boolean isAdmin;
    public boolean fromConversation;
    public String conversationName;

    public SpaceBaseParam() {
    }

    protected SpaceBaseParam(Parcel in) {
        this.spaceId = in.readString();
        this.dentryId = in.readString();
        this.mode = in.readInt();
        this.isAdmin = in.readInt() != 0;
        this.fromConversation = in.readInt() != 0;
        this.conversationName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(dentryId);
        dest.writeInt(mode);
        dest.writeInt(isAdmin ? 1 : 0);
        dest.writeInt(fromConversation ? 1 : 0);
        dest.writeString(conversationName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
