/*
 * Wraps a message recipient as either a group conversation or a single contact, paired with the
 * Serializable object behind it, and parcels that pair. Apart from parceling, instances come from
 * two factory methods. fromConversation sorts a conversation by its type and, for a direct chat,
 * builds a contact identity from it; fromUserIdentitiyObject wraps a contact as it is. The
 * conversation type and the other party's uid are taken from either the live conversation object
 * or a string map, with the "x:y" cid format as the fallback. getId then yields the cid for a
 * group and a uid string for a contact.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.io.Serializable;

public class MessageRecipientDataObject implements Parcelable {

    public enum MessageDataType {
        /**
         * mValue keeps 1 and 3 for callers, but parceling stores ordinal(), so reordering these
         * constants changes how existing parcels decode.
         */
        GROUP_CONVERSATION(1), // Group conversation
        CONTACT(3);            // Contact

        int mValue;

        MessageDataType(int iValue) {
            mValue = iValue;
        }

        public int getValue() {
            return mValue;
        }
    }

    private MessageDataType mType;
    private Serializable mData;

    private MessageRecipientDataObject(MessageDataType type, Serializable data) {
        this.mType = type;
        this.mData = data;
    }

    public static MessageRecipientDataObject fromConversation(
            DingtalkConversation conversation) {
        if (null == conversation) {
            return null;
        }

        // conversation type: 2 = group, 1 = direct chat
        if (getConversationType(conversation) == 2) {
            return new MessageRecipientDataObject(
                    MessageDataType.GROUP_CONVERSATION, conversation);
        } else {
            // A direct chat yields a recipient only when a uid above 0 was derived; any other
            // type, or a cid that parses to uid 0, returns null.
            if (getConversationType(conversation) == 1) {
                UserIdentityObject identity = getChatContact(conversation);
                if (identity != null && identity.uid > 0) {
                    return new MessageRecipientDataObject(MessageDataType.CONTACT,
                            identity);
                }
            }
        }
        return null;

    }

    public static MessageRecipientDataObject fromUserIdentitiyObject(
            UserIdentityObject rec) {
        if (null == rec) {
            return null;
        }

        return new MessageRecipientDataObject(MessageDataType.CONTACT, rec);
    }

    /**
     * Prefers the live conversation, taking the uid from its id and the name and media from the
     * first mediaIdList entry if there is one. Otherwise it falls back to the map keys "cid",
     * "media_id" and "conversation_title". With neither source the identity keeps uid 0, which
     * fromConversation rejects.
     */
    private static UserIdentityObject getChatContact(DingtalkConversation conversation) {
        UserIdentityObject userIdentity = new UserIdentityObject();
        if (conversation.mConversation != null) {
            userIdentity.uid = getUidFromCid(conversation.mConversation.conversationId());
            if (conversation.mediaIdList != null && conversation.mediaIdList.size() > 0) {
                UserIconObject userIcon = conversation.mediaIdList.get(0);
                if (userIcon != null) {
                    userIdentity.mediaId = userIcon.mediaId;
                    userIdentity.nick = userIcon.nick;
                    userIdentity.displayName = userIcon.name;
                }
            }
        } else if (conversation.mConversationMap != null) {
            userIdentity.uid = getUidFromCid(conversation.mConversationMap.get("cid"));
            userIdentity.mediaId = conversation.mConversationMap.get("media_id");
            userIdentity.nick = conversation.mConversationMap.get("conversation_title");
        }
        return userIdentity;
    }

    private static int getConversationType(DingtalkConversation conversation) {
        String cid = "";
        int type = 0;

        if (conversation.mConversation != null) {
            type = conversation.mConversation.type();
            cid = conversation.mConversation.conversationId();
        } else if (conversation.mConversationMap != null && conversation.mConversationMap.containsKey("type")) {
            type = Integer.parseInt(conversation.mConversationMap.get("type"));
            cid = conversation.mConversationMap.get("cid");
        }
        // unknown type: a cid with ":" is a direct chat, otherwise a group
        if (type == 0 && !TextUtils.isEmpty(cid)) {
            type = cid.contains(":") ? 1 : 2;
        }
        return type;
    }

    /**
     * Splits the cid on ":" and returns the half that is not the current user's uid. For example,
     * with current uid 100, both "100:200" and "200:100" give 200. A cid that does not split into
     * exactly two parts, or any exception such as a non-numeric half, returns 0.
     */
    private static long getUidFromCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return 0;
        }
        try {
            String[] arrays = cid.split(":");
            if (arrays != null && arrays.length == 2) {
                if (Long.parseLong(arrays[0]) == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                    return Long.parseLong(arrays[1]);
                } else {
                    return Long.parseLong(arrays[0]);
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }


    public Serializable getData() {
        return mData;
    }

    /**
     * A direct-chat conversation is reduced to the other party's uid through getUidFromCid; other
     * conversations return the cid itself, and a contact returns its uid as text. Returns null
     * when no cid can be found.
     */
    public String getId() {
        if (mData instanceof DingtalkConversation) {
            DingtalkConversation conversation = (DingtalkConversation) mData;
            String cid = null;
            if (conversation.mConversation != null) {
                cid = conversation.mConversation.conversationId();
            } else if (conversation.mConversationMap != null) {
                cid = conversation.mConversationMap.get("cid");
            }
            if (!TextUtils.isEmpty(cid)) {
                return getConversationType(conversation) == 1 ? String.valueOf(getUidFromCid(cid)) : cid;
            }

        } else if (mData instanceof UserIdentityObject) {
            UserIdentityObject contact = (UserIdentityObject) mData;
            return String.valueOf(contact.uid);
        }
        return null;
    }

    public MessageDataType getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum's ordinal is written, not mValue, and the Parcel constructor indexes values()
        // with it.
        dest.writeInt(this.mType.ordinal());
        dest.writeSerializable(this.mData);
    }

    protected MessageRecipientDataObject(Parcel in) {
        this.mType = MessageDataType.values()[in.readInt()];
        this.mData = in.readSerializable();
    }

    public static final Creator<MessageRecipientDataObject> CREATOR = new Creator<MessageRecipientDataObject>() {
        @Override
        public MessageRecipientDataObject createFromParcel(Parcel source) {
            return new MessageRecipientDataObject(source);
        }

        @Override
        public MessageRecipientDataObject[] newArray(int size) {
            return new MessageRecipientDataObject[size];
        }
    };
}
