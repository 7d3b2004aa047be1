/*
 * Parcelable row model for one chat message in the detail list. It is built either from a Message
 * or from a Parcel. The Message constructor copies sender, id, created time and content type,
 * keeps the raw text of text content and formats timeSpan; ChatDetailConvert fills the other
 * display fields afterwards. writeToParcel and the Parcel constructor must handle the fields in
 * the same order. toMessageList maps a list of models back to their messages.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailModel implements Parcelable {
    private static transient IpChange $ipChange;
    /**
     * Rebuilds models through the Parcel constructor when Android unparcels them.
     */
    public static final Parcelable.Creator<ChatDetailModel> CREATOR = new Parcelable.Creator<ChatDetailModel>() {
        private static transient IpChange $ipChange;

        @Override
        public ChatDetailModel createFromParcel(Parcel parcel) {
            return AndroidInstantRuntime.support($ipChange, "64561") ? (ChatDetailModel) $ipChange.ipc$dispatch("64561", new Object[]{this, parcel}) : new ChatDetailModel(parcel);
        }

        @Override
        public ChatDetailModel[] newArray(int i) {
            return AndroidInstantRuntime.support($ipChange, "64569") ? (ChatDetailModel[]) $ipChange.ipc$dispatch("64569", new Object[]{this, Integer.valueOf(i)}) : new ChatDetailModel[i];
        }
    };
    public String content;
    public int defaultRes;
    public String extension;
    public String linkUrl;
    public String mediaId;
    /**
     * The source message is kept so view-type lookup and toMessageList can reach it.
     */
    public Message message;
    public long msgId;
    public long senderId;
    public long time;
    /**
     * Display text derived from time; it is set only in the Message constructor, so later changes
     * to time do not update it.
     */
    public String timeSpan;
    public String title;
    public int type;

    public ChatDetailModel(Message message) {
        // A null message leaves every field at its default: type 0, time 0 and null strings.
        if (message != null) {
            this.message = message;
            this.senderId = message.senderId();
            if (this.message.messageContent() != null) {
                this.type = this.message.messageContent().type();
                initContent(this.message.messageContent());
            }
            // Id and time are copied even when the message has no content.
            this.msgId = message.messageId();
            this.time = this.message.createdAt();
            initTime();
        }
    }

    @Override
    public int describeContents() {
        return AndroidInstantRuntime.support($ipChange, "64583") ? ((Integer) $ipChange.ipc$dispatch("64583", new Object[]{this})).intValue() : 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (AndroidInstantRuntime.support($ipChange, "64598")) {
            $ipChange.ipc$dispatch("64598", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        parcel.writeLong(this.msgId);
        // Passing the Message to writeSerializable requires Message to be Serializable; the Parcel
        // constructor casts it back.
        parcel.writeSerializable(this.message);
        parcel.writeLong(this.senderId);
        parcel.writeInt(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.mediaId);
        parcel.writeString(this.linkUrl);
        parcel.writeLong(this.time);
        parcel.writeString(this.timeSpan);
        parcel.writeString(this.extension);
        parcel.writeInt(this.defaultRes);
    }

    public ChatDetailModel(Parcel parcel) {
        // Reads must match writeToParcel field for field in the same order; a new field has to be
        // added at the same position in both.
        this.msgId = parcel.readLong();
        this.message = (Message) parcel.readSerializable();
        this.senderId = parcel.readLong();
        this.type = parcel.readInt();
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.mediaId = parcel.readString();
        this.linkUrl = parcel.readString();
        this.time = parcel.readLong();
        this.timeSpan = parcel.readString();
        this.extension = parcel.readString();
        this.defaultRes = parcel.readInt();
    }

    private void initContent(MessageContent messageContent) {
        if (AndroidInstantRuntime.support($ipChange, "64588")) {
            $ipChange.ipc$dispatch("64588", new Object[]{this, messageContent});
        } else if (messageContent instanceof MessageContent.TextContent) {
            // Only text content presets content; for other content types it stays null until
            // ChatDetailConvert fills it.
            this.content = ((MessageContent.TextContent) messageContent).text();
        }
    }

    private void initTime() {
        if (AndroidInstantRuntime.support($ipChange, "64591")) {
            $ipChange.ipc$dispatch("64591", new Object[]{this});
        } else {
            this.timeSpan = DateUtil.getDateWithYear(this.time);
        }
    }

    public static List<Message> toMessageList(List<ChatDetailModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "64594")) {
            return (List) $ipChange.ipc$dispatch("64594", new Object[]{list});
        } else if (list == null || list.isEmpty()) {
            return null;
        } else {
            ArrayList<Message> arrayList = new ArrayList<>(list.size());
            for (ChatDetailModel chatDetailModel : list) {
                if (!(chatDetailModel == null || chatDetailModel.message == null)) {
                    arrayList.add(chatDetailModel.message);
                }
            }
            return arrayList;
        }
    }
}
