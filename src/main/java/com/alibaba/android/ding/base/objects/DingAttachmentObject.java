/*
 * Describes an attachment of a ding, such as a file, image or link, and moves it between the IDL
 * model, a JSON string built with org.json, an Android Parcel and fastjson serialization. The
 * extension map holds only string values. For forwarded chat records,
 * fillExtensionWithForwardCombineMessage stores the title, content and message lists there as JSON
 * text, and the getters parse them back through IMInterface. The factory methods turn OA, mail and
 * cloud-space items into link attachments. Of these conversions, only the Parcel carries cid and
 * messageSelectCacheTimeStamp.
 */
package com.alibaba.android.ding.base.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.idl.DingAttachmentModel;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkMessage;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DingAuthHelper;
import unnamed.DingAuthInfo;
import unnamed.ExtensionMapBuilder;
import unnamed.JsonListParser;
import unnamed.JsonMapParser;
import unnamed.DingMessageParser;
import unnamed.ValueUtils;

public class DingAttachmentObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -1294244802862093280L;

    /**
     * Keys inside each entry of the stored message list. KEY_MESSAGE_SENDER_NAME is also the
     * message extension key that the sender name is read from and restored to.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MESSAGE_ID = "msgId";
    public static final String KEY_MESSAGE_SENDER_NAME = "senderName";
    public static final String KEY_MESSAGE_CONTENT = "msgContent";

    /**
     * Keys of the extension map. Each value is a JSON string, so the title and content models are
     * nested JSON kept as text.
     */
    public static final String KEY_EXTENSION_TITLE_MODEL = "titleModel";
    public static final String KEY_EXTENSION_TITLE_MODEL_TYPE = "type";
    public static final String KEY_EXTENSION_TITLE_MODEL_NAME_LIST = "nameList";
    public static final String KEY_EXTENSION_STATUS = "status";
    public static final String KEY_EXTENSION_URL = "url";

    public static final int EXTENSION_TITLE_MODEL_TYPE_NORMAL_SINGLE_CHAT = 0;
    public static final int EXTENSION_TITLE_MODEL_TYPE_GROUP_CHAT = 1;
    public static final int EXTENSION_TITLE_MODEL_TYPE_ME_TO_ME_CHAT = 2;

    public static final String KEY_EXTENSION_CONTENT_MODEL = "contentModel";
    public static final String KEY_EXTENSION_CONTENT_MODEL_TYPE = "type";
    public static final String KEY_EXTENSION_CONTENT_MODEL_CONTENT = "content";
    public static final String KEY_EXTENSION_CONTENT_MODEL_SENDER_NAME = "senderName";
    public static final String KEY_EXTENSION_MSG_LIST = "msgList";
    public static final String KEY_EXTENSION_MSG_ID_LIST = "msgIdList";


    @JSONField(name = "fileSpaceId")
    public String fileSpaceId;

    @JSONField(name = "mediaId")
    public String mediaId;

    @JSONField(name = "duration")
    public long duration;

    @JSONField(name = "size")
    public long size;

    @JSONField(name = "fileName")
    public String fileName;

    @JSONField(serialize=false)
    public String cid; //会话本地id（原始会话）

    /**
     * Stays -1 until fillExtensionWithForwardCombineMessage sets it from addMessageSelectCache.
     */
    @JSONField(serialize=false)
    public long messageSelectCacheTimeStamp = -1; //消息选择器的缓存时间戳

    @JSONField(name = "detailType")
    public String detailType;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "extension")
    public Map<String, String> extension;

    @JSONField(name = "linkContent")
    public DingLinkObject linkContent;

    @JSONField(serialize = false)
    public boolean isCSpaceCopy = true;

    @JSONField(name = "authMediaId")
    public String authMediaId;

    @JSONField(name = "authCode")
    public String authCode;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "url")
    public String url;

    /**
     * Lets Android rebuild the object from a Parcel through the Parcel constructor and create
     * typed arrays of it.
     */
    public static final Creator<DingAttachmentObject> CREATOR = new Creator<DingAttachmentObject>() {
        @Override
        public DingAttachmentObject createFromParcel(Parcel in) {
            return new DingAttachmentObject(in);
        }

        @Override
        public DingAttachmentObject[] newArray(int size) {
            return new DingAttachmentObject[size];
        }
    };

    public DingAttachmentObject() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one but not the other shifts every later value. The array lengths (4 strings, 2 longs, 1
     * boolean) must match the arrays that were written, or the Parcel read fails.
     */
    public DingAttachmentObject(Parcel in){

        String ss[] = new String[4];
        in.readStringArray(ss);
        this.fileSpaceId = ss[0];
        this.mediaId = ss[1];
        this.fileName = ss[2];
        this.detailType = ss[3];

        this.type = in.readInt();

        long ssll[] = new long[2];
        in.readLongArray(ssll);
        this.duration = ssll[0];
        this.size = ssll[1];

        // A null extension is written as absent and read back as null.
        this.extension = in.readHashMap(HashMap.class.getClassLoader());

        this.linkContent = (DingLinkObject) in.readValue(DingLinkObject.class.getClassLoader());

        boolean flags[] = new boolean[1];
        in.readBooleanArray(flags);
        this.isCSpaceCopy = flags[0];

        this.authMediaId = in.readString();
        this.authCode = in.readString();
        this.status = in.readString();
        this.url = in.readString();
        this.cid = in.readString();
        this.messageSelectCacheTimeStamp = in.readLong();
    }

    public DingAttachmentObject(DingAttachmentModel attachment) {
        this(attachment, null);
    }

    /**
     * With a null model every field keeps its default, including isCSpaceCopy true and a timestamp
     * of -1.
     */
    public DingAttachmentObject(DingAttachmentModel attachment, Map<String, String> extension) {
        if (null != attachment) {
            this.type         = ValueUtils.valueOrDefault(attachment.type, 0);
            this.fileSpaceId  = attachment.fileSpaceId;
            this.mediaId      = attachment.mediaId;
            this.duration     = ValueUtils.valueOrDefault(attachment.duration, 0L);
            this.size         = ValueUtils.valueOrDefault(attachment.size, 0L);
            this.fileName     = attachment.fileName;
            this.detailType   = attachment.detailType;
			// The map is copied, so later changes to the model's map do not reach this object; a
			// null map becomes an empty one, never null.
			if(null != attachment.extension){
				this.extension = new HashMap<>(attachment.extension);
			}else{
				this.extension = new HashMap<String, String>();
			}
            this.linkContent  = new DingLinkObject(attachment.linkContent);
            // Null counts as true here: only Boolean.FALSE gives false.
            this.isCSpaceCopy = !Boolean.FALSE.equals(attachment.isCSpaceCopy);
            this.authMediaId  = attachment.authMediaId;
            this.authCode     = attachment.authCode;
            this.status       = attachment.status;
            this.url          = attachment.url;

            // The auth info is looked up by mediaId in the separate extension argument, not in the
            // attachment's own map, and only when the model carries no authMediaId. An authCode
            // that is already present is kept.
            if (TextUtils.isEmpty(this.authMediaId) && null != extension) {
                DingAuthInfo authInfo = DingAuthHelper.findAuthInfo(this.mediaId, extension);
                if (null != authInfo) {
                    this.authMediaId = authInfo.mediaId;
                    if (TextUtils.isEmpty(this.authCode)) {
                        this.authCode = authInfo.authCode;
                    }
                }
            }
        }
    }

    public DingAttachmentModel toIDLModel() {
        DingAttachmentModel attachment = new DingAttachmentModel();

        attachment.type = this.type;
        attachment.fileSpaceId = this.fileSpaceId;
        attachment.mediaId = this.mediaId;
        attachment.duration = this.duration;
        attachment.size = this.size;
        attachment.fileName = this.fileName;
        attachment.detailType = this.detailType;
        // A null extension leaves the model's field unset instead of putting an empty map there;
        // cid and the cache timestamp are not carried over.
        if (null != this.extension) {
            attachment.extension = new HashMap<String, String>(this.extension);
        }

        attachment.linkContent = DingLinkObject.toIDLModel(this.linkContent);
        attachment.isCSpaceCopy = this.isCSpaceCopy;
        attachment.authMediaId = this.authMediaId;
        attachment.authCode = this.authCode;
        attachment.status = this.status;
        attachment.url = this.url;
        return attachment;
    }

    /**
     * Returns an empty string for null input. JSONObject.put drops a key whose value is null, so
     * null string fields are simply absent from the output.
     */
    public static String objectToJson(DingAttachmentObject item) {
        if (item == null) {
            return "";
        }
        JSONObject o = new JSONObject();
        try {
            o.put("type", item.type);
            o.put("fileSpaceId", item.fileSpaceId);
            o.put("mediaId", item.mediaId);
            o.put("duration", item.duration);
            o.put("size", item.size);
            o.put("fileName", item.fileName);
            o.put("detailType", item.detailType);
            // The extension map and the link content are stored through their own helpers and are
            // read back with optString in objectFromJson.
            o.put("extension",JsonMapParser.toJson(item.extension));
            o.put("linkContent",DingLinkObject.toJson(item.linkContent));
            o.put("authMediaId", item.authMediaId);
            o.put("authCode", item.authCode);
            o.put("status", item.status);
            o.put("url", item.url);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return o.toString();
    }

    /**
     * Returns null for null or empty input, but a default object for malformed JSON, because the
     * parse error is caught after the object exists. optString gives an empty string for a missing
     * key, so a field that objectToJson left out as null, such as a null mediaId, comes back as an
     * empty string. cid is not restored.
     */
    public static DingAttachmentObject objectFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        DingAttachmentObject dingAttachmentObject = new DingAttachmentObject();
        try {
			JSONObject o = new JSONObject(json);
			dingAttachmentObject.type = o.optInt("type");
			dingAttachmentObject.fileSpaceId = o.optString("fileSpaceId");
			dingAttachmentObject.mediaId = o.optString("mediaId");
			dingAttachmentObject.duration = o.optLong("duration");
			dingAttachmentObject.size = o.optLong("size");
			dingAttachmentObject.fileName = o.optString("fileName");
			dingAttachmentObject.detailType = o.optString("detailType");
			dingAttachmentObject.extension = JsonMapParser.fromJson(o.optString("extension"));
			dingAttachmentObject.linkContent = DingLinkObject.fromJson(o.optString("linkContent"));
			dingAttachmentObject.authMediaId = o.optString("authMediaId");
			dingAttachmentObject.authCode = o.optString("authCode");
			dingAttachmentObject.status = o.optString("status");
			dingAttachmentObject.url = o.optString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return dingAttachmentObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cid and messageSelectCacheTimeStamp are written last; they are the only fields that the JSON
     * forms leave out.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeStringArray(new String[]{this.fileSpaceId,this.mediaId,this.fileName,this.detailType});

        parcel.writeInt(this.type);

        parcel.writeLongArray(new long[]{this.duration,this.size});

        parcel.writeMap(this.extension);

        parcel.writeValue(this.linkContent);

        parcel.writeBooleanArray(new boolean[]{this.isCSpaceCopy});

        parcel.writeString(this.authMediaId);
        parcel.writeString(this.authCode);
        parcel.writeString(this.status);
        parcel.writeString(this.url);

        parcel.writeString(this.cid);
        parcel.writeLong(this.messageSelectCacheTimeStamp);
    }

    /**
     * A null item still returns an object, with type 0 and no link content; the same holds for the
     * mail and space variants.
     */
    public static DingAttachmentObject getAttachment(OADo oa){
        DingAttachmentObject attachment = new DingAttachmentObject();
        if(null != oa){
            attachment.type = DingAttachmentType.AttachType.LINK.getValue();
            attachment.linkContent = new DingLinkObject();
            attachment.linkContent.type = DingAttachmentType.LinkType.CType_OA.getValue();
            attachment.linkContent.title = oa.headerTitle;
            attachment.linkContent.text = oa.bodyTitle;
            attachment.linkContent.picMediaId = oa.mediaId;
            attachment.linkContent.extension = ExtensionMapBuilder.build(oa);
        }
        return attachment;
    }


    public static DingAttachmentObject getAttachment(MailDo mail){
        DingAttachmentObject attachment = new DingAttachmentObject();
        if(null != mail){
            attachment.type = DingAttachmentType.AttachType.LINK.getValue();
            attachment.linkContent = new DingLinkObject();
            attachment.linkContent.type = DingAttachmentType.LinkType.CType_Mail.getValue();
            attachment.linkContent.title = mail.mailTitle;
            attachment.linkContent.text = mail.mailContent;
            attachment.linkContent.picMediaId = null;
            attachment.linkContent.extension = ExtensionMapBuilder.build(mail);
        }
        return attachment;
    }

    /**
     * The link type comes from the caller, while the attachment type is always LINK; the file
     * name, size and file type are copied onto the attachment itself.
     */
    public static DingAttachmentObject getAttachment(SpaceDo space, int type){
        DingAttachmentObject attachment = new DingAttachmentObject();
        if(null != space){
            attachment.fileName = space.fileName;
            attachment.size = space.fileSize;
            attachment.type = DingAttachmentType.AttachType.LINK.getValue();
            attachment.detailType = space.fileType;
            attachment.linkContent = new DingLinkObject();
            attachment.linkContent.type = type;
            attachment.linkContent.extension = ExtensionMapBuilder.build(space);
        }
        return attachment;
    }

    /**
     * 用合并转发消息的内容填充extension字段
     */
    public void fillExtensionWithForwardCombineMessage(Message msg){
        // Does nothing unless the message is a DingtalkMessage carrying a ForwardCombineContent.
        if(msg instanceof DingtalkMessage){
            if(msg.messageContent() instanceof MessageContent.ForwardCombineContent){
                MessageContent.ForwardCombineContent content = (MessageContent.ForwardCombineContent) msg.messageContent();
                Map<Long, String> uidNameMap = new HashMap<Long, String>();
                List<Message> msgs = content.contents();
                List<Long> msgIds = new ArrayList<Long>();
                if(null != msgs){
                    // Builds a uid-to-name map from the senderName extensions of the forwarded
                    // messages. Empty names are skipped, and a later message from the same sender
                    // overwrites the earlier name.
                    for(Message m : msgs){
                        if(null != m){
                            String name = m.extension(KEY_MESSAGE_SENDER_NAME);
                            if(!TextUtils.isEmpty(name)){
                                uidNameMap.put(m.senderId(), name);
                            }
                            msgIds.add(m.messageId());
                        }
                    }
                }

                // Replaces any previous extension map, so entries set before this call are lost.
                this.extension = new HashMap<String, String>();

                putExtensionTitleModel(IMInterface.getInstance().genChatRecordTitleInfo(msg.conversation(), uidNameMap));
                putExtensionContentModel(IMInterface.getInstance().genChatRecordContentInfo(msgs, uidNameMap));
                putExtensionMessageInfos(IMInterface.getInstance().genChatRecordMessageInfo(msgs, uidNameMap));
                if (null != msg.conversation()) {
                    this.cid = msg.conversation().conversationId();
                }
                // The forwarded messages are also cached through IMInterface, and the returned
                // timestamp is kept with the attachment.
                this.messageSelectCacheTimeStamp = IMInterface.getInstance().addMessageSelectCache(msgs);
            }
        }
    }

    /**
     * Returns an empty string when the map or the title entry is missing or empty, or when parsing
     * fails; any Throwable from parsing or from IMInterface is caught.
     */
    public String getExtensionTitle(){
        if(null == this.extension)return "";
        String titleStr = this.extension.get(KEY_EXTENSION_TITLE_MODEL);
        if(TextUtils.isEmpty(titleStr))return "";
        try {
            Map<String, Object> titleObj = JsonListParser.fromJson(titleStr, Map.class);
            return IMInterface.getInstance().getChatRecordTitle(titleObj);
        } catch (Throwable t) {
        	t.printStackTrace();
        }
        return "";
    }

    public void putExtensionTitleModel(Map<String, Object> titleModel){
        if(null == this.extension)this.extension = new HashMap<String, String>();
        // A null model is stored as an empty string, which getExtensionTitle treats as no title.
        this.extension.put(KEY_EXTENSION_TITLE_MODEL, null == titleModel ? "" : JsonListParser.toJson(titleModel));
    }

    public String getExtensionContent(){
        return getExtensionContent(Integer.MAX_VALUE);
    }

    /**
     * Uses the same fallbacks as getExtensionTitle; the content entry is parsed as a JSON list of
     * maps and passed to IMInterface with the character limit.
     */
    public String getExtensionContent(int maxCharNum){
        if(null == this.extension)return "";
        String contentStr = this.extension.get(KEY_EXTENSION_CONTENT_MODEL);
        if(TextUtils.isEmpty(contentStr))return "";
        try {
            List<Map> contents = JsonListParser.listFromJson(contentStr, Map.class);
            return IMInterface.getInstance().getChatRecordContent(contents, maxCharNum);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public void putExtensionContentModel(List<Map<String, Object>> contentList){
        if(null == this.extension)this.extension = new HashMap<String, String>();
        // A null list is stored as an empty string, which getExtensionContent reads as no content.
        this.extension.put(KEY_EXTENSION_CONTENT_MODEL, null == contentList ? "" : JsonListParser.toJson(contentList));
    }


    /**
     * 是否有原始消息
     */
    public boolean hasExtensionMessages(){
        if(null == this.extension)return false;
        // True only for a non-empty msgList entry, so after putExtensionMessageInfos(null) this
        // returns false.
        return !TextUtils.isEmpty(this.extension.get(KEY_EXTENSION_MSG_LIST));
    }

    public void putExtensionMessageInfos(List<Map<String, Object>> msgList){
        if(null == this.extension)this.extension = new HashMap<String, String>();
        this.extension.put(KEY_EXTENSION_MSG_LIST, null == msgList ? "" : JsonListParser.toJson(msgList));
    }

    @SuppressWarnings({ "rawtypes" })
	public List<Message> getExtensionMessages(){
        if(null == this.extension)return null;
        Object obj = this.extension.get(KEY_EXTENSION_MSG_LIST);
        if(obj instanceof String){
            String msgListStr = (String) obj;
            if(!TextUtils.isEmpty(msgListStr)){
                List<Map> msgMapList = null;
                try {
                    msgMapList = JsonListParser.listFromJson(msgListStr, Map.class);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if(null != msgMapList){
                    List<Message> list = new ArrayList<Message>();
                    for(Map m : msgMapList){
                        if(null != m){
                            Object msgObj = m.get(KEY_MESSAGE);
                            if(msgObj instanceof String){
                                Message msg = DingMessageParser.parse((String) msgObj);
                                if(null != msg){
                                    Object nameObj = m.get(KEY_MESSAGE_SENDER_NAME);
                                    if(nameObj instanceof String){
                                        msg.updateLocalExtension(KEY_MESSAGE_SENDER_NAME, (String) nameObj);
                                    }
                                    list.add(msg);
                                }
                            }
                        }
                    }
                    return list;
                }
            }
        }
        return null;
    }
}
