/*
 * Holds the content of a ding, either text or audio, decoded from a DingEntityModel. The static
 * fromDingEntityModel picks the ContentText or ContentAudio subclass from the model's contentType.
 * The base constructor copies the message type, reference id, creation time and the cid from the
 * extension JSON. Each subclass then decodes its own part from the model's payload bytes through
 * MessageReader and MessageParser. merge copies another instance's fields into this one, and the
 * two static helpers convert a volume list to and from a JSON array string.
 */
package com.alibaba.android.ding.base.objects;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DingAuthHelper;
import unnamed.DingAuthInfo;
import unnamed.DingContentModel;
import unnamed.DingEntityModel;
import unnamed.MessageParser;
import unnamed.MessageReader;
import unnamed.ObservableValue;
import unnamed.StreamSource;

/**
 *  钉详情内容
 */
public class ObjectDingContent implements Serializable {

    public final static String KEY_REFERENCE_CID = "cid";
    public final static String KEY_REFERENCE_ID = "msgId";
    public final static String KEY_PARENT_DING_ID = "parentDingId";

    /**
     *  消息类型
     */
    public enum TypeMessage {
        Message(2),
        Raw(1),
        UNKNOWN(127);

        private final int value;
        TypeMessage(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Maps a stored int back to a constant; any value other than 1 or 2 gives UNKNOWN, so 127
         * and, say, 5 both end as UNKNOWN.
         */
        public static TypeMessage valueOf(int value) {
            switch (value) {
                case 1:return Raw;
                case 2:return Message;
                default:return UNKNOWN;
            }
        }
    }

    /**
     * 钉的内容类型
     *
     */
    public enum TypeContent {
        Text(1),
        Audio(2),
        Unknown(127);

        private final int value;
        TypeContent(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
        /**
         * Same mapping rule as TypeMessage: only 1 and 2 are recognised and every other value
         * gives Unknown.
         */
        public static TypeContent valueOf(int value) {
            switch (value) {
                case 1:return Text;
                case 2:return Audio;
                default:return Unknown;
            }
        }
    }

    public static ObjectDingContent fromDingEntityModel(DingEntityModel entityModel) {
        return fromDingEntityModel(entityModel, null);
    }

    /**
     * Returns null when the model or its contentType is null, or when contentType is neither Audio
     * (2) nor Text (1). The extension map reaches only the audio branch, where it is used to look
     * up auth info.
     */
    public static ObjectDingContent fromDingEntityModel(DingEntityModel entityModel,
                                                        Map<String, String> extension) {
        ObjectDingContent dingContent = null;
        if (entityModel != null && entityModel.contentType != null) {
            if (TypeContent.Audio.getValue() == entityModel.contentType)
                dingContent = new ContentAudio(entityModel, extension);

            else if (TypeContent.Text.getValue() == entityModel.contentType) {
                dingContent = new ContentText(entityModel);
            }
        }

        return dingContent;
    }


    /**
     * Starts as UNKNOWN and is replaced only when the entity carries a messageType.
     */
    public TypeMessage mType = TypeMessage.UNKNOWN;

    /**
     *  引用的消息id
     * */
    public String mReference = null;
    /**
     * 引用消息的cid，从扩展JSON中解析
     */
    public String mReferenceCid = null;

    /**
     *  该消息的父消息id
     * */
    public String mParentDingId = null;

    /**时间*/
    public long mMsgCreatedAt = 0L;

    /**类型*/
    public TypeContent mTypeContent = TypeContent.Unknown;


    /**
     * 内容id，多媒体有该字段索引
     *
     */
    public String mMediaId=null;
    /**认证媒体Id*/
    public String mAuthMediaId = null;
    /**认证码*/
    public String mAuthCode = null;


    /**
     * Package-private no-arg constructor used by the subclasses' empty constructors; all fields
     * keep their declared defaults.
     */
    ObjectDingContent() {}


    /**
     * entityModel must be non-null because it is dereferenced at once. Each boxed field is copied
     * only when present, so a null one leaves the default; for example a null createTime keeps
     * mMsgCreatedAt at 0.
     */
    public ObjectDingContent(DingEntityModel entityModel) {

        if (entityModel.messageType != null)
            this.mType = TypeMessage.valueOf(entityModel.messageType);

        // The reference is stored as its string form, so a reference of 12 becomes "12".
        if (entityModel.reference != null)
            this.mReference = String.valueOf(entityModel.reference);

        if (entityModel.contentType != null)
            this.mTypeContent = TypeContent.valueOf(entityModel.contentType);

        if (entityModel.createTime != null)
            this.mMsgCreatedAt = entityModel.createTime.longValue();

        this.mReferenceCid = parseCIDFromJSON(entityModel.extension);
    }

    /**
     * Reads the "cid" key of the extension JSON. Null or empty input gives null, and so does a
     * missing key, because optString gets null as its fallback. Malformed JSON is printed and also
     * gives null.
     */
    private String parseCIDFromJSON(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            try {
                JSONObject jsonObject = new JSONObject(extension);
                if (jsonObject != null)
                    return jsonObject.optString("cid", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Overwrites the base fields with those of the argument and returns true; subclasses call this
     * first and then copy their own fields.
     */
    public boolean merge(ObjectDingContent objectDingContent) {
        this.mType = objectDingContent.getMessageType();
        this.mReference = objectDingContent.getReferenceId();
        this.mReferenceCid = objectDingContent.getReferenceCid();
        this.mMsgCreatedAt = objectDingContent.mMsgCreatedAt;
        this.mTypeContent = objectDingContent.mTypeContent;
        this.mMediaId = objectDingContent.getMediaId();
        this.mAuthMediaId = objectDingContent.getAuthMediaId();
        this.mAuthCode = objectDingContent.getAuthCode();
        return true;
    }




    /**
     * ************************ get ****************************
     */

    public TypeMessage getMessageType() {
        return this.mType;
    }

    public TypeContent getContentType() {
        return this.mTypeContent;
    }

    public String getMediaId() {
        return this.mMediaId;
    }

    public String getAuthMediaId() {
        return mAuthMediaId;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getReferenceId() {
        return this.mReference;
    }

    public String getReferenceCid() {
        return mReferenceCid;
    }

    /**
     * ************************ set ****************************
     */

    public void setMessageType(TypeMessage type) {
        this.mType = type;
    }

    public void setReferenceId(String reference) {
        this.mReference = reference;
    }

    public void setMsgCreatedAt(long date) {
        this.mMsgCreatedAt = date;
    }

    /**
     * Package-private, like setContentType, so only this package, for example the ObjectDingSent
     * factories, sets the media id and content type directly.
     */
    void setMediaId(String content) {
        this.mMediaId = content;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public void setAuthMediaId(String authMediaId) {
        this.mAuthMediaId = authMediaId;
    }

    void setContentType(TypeContent type) {
        this.mTypeContent = type;
    }

    public void setReferenceCid(String cid) {
        this.mReferenceCid = cid;
    }

    /**
     * 音频钉子
     */
    public static class ContentAudio extends ObjectDingContent {
        public long mDuration = 0;
        public List<Integer> mAudioVolumns = null;

        public ContentAudio() {
            super();
        }

        public ContentAudio(DingEntityModel entityModel) {
            this(entityModel, null);
        }

        /**
         * After the base fields are set, the payload is decoded into a DingContentModel and its
         * audio part fills the media id, auth ids, duration and volumes. With no payload, only the
         * base fields are set.
         */
        public ContentAudio(DingEntityModel entityModel, Map<String, String> extension) {
            super(entityModel);

            if (entityModel.payload == null)
                return;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(entityModel.payload);
            try {
                MessageReader reader = new MessageReader(new StreamSource(inputStream, entityModel.payload.length));
                DingContentModel dingContentModel = (DingContentModel) MessageParser.parse(DingContentModel.class, reader.read());
                if (dingContentModel != null) {
                    this.mMediaId = dingContentModel.audioContent.mediaId;
                    if (dingContentModel.audioContent.authMedia != null) {
                        this.mAuthMediaId = dingContentModel.audioContent.authMedia.authMediaId;
                        this.mAuthCode = dingContentModel.audioContent.authMedia.authCode;
                    }
                    this.mDuration = dingContentModel.audioContent.duration;
                    this.mAudioVolumns = dingContentModel.audioContent.audioVolumns;

                    // Falls back to DingAuthHelper only when the payload gave no auth media id and
                    // an extension map was passed. The helper's auth code is used only if the
                    // payload's code is empty too, so a code from the payload is kept.
                    if (TextUtils.isEmpty(this.mAuthMediaId) && extension != null) {
                        DingAuthInfo ocDingAuthInfo = DingAuthHelper.queryAuthInfo(mMediaId, extension);
                        if (ocDingAuthInfo != null) {
                            this.mAuthMediaId = ocDingAuthInfo.authMediaId;
                            if (TextUtils.isEmpty(this.mAuthCode))
                                this.mAuthCode = ocDingAuthInfo.authCode;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream on both the success and the failure path.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();;
                }
            }
        }

        public long getDuration() {
            return mDuration;
        }

        public List<Integer> getAudioVolumns() {
            return mAudioVolumns;
        }

        public void setDuration(long duration) {
            this.mDuration = duration;
        }

        public void setVolumns(List<Integer> volumns) {
            this.mAudioVolumns = volumns;
        }

        /**
         * When the source is also audio, the volumes are copied into this object's own list rather
         * than sharing the source's list. A null source list leaves an empty list, and a non-audio
         * source changes only the base fields.
         */
        @Override
        public boolean merge(ObjectDingContent objectDingContent) {
            super.merge(objectDingContent);
            if (objectDingContent instanceof ContentAudio) {
                this.mDuration = ((ContentAudio) objectDingContent).getDuration();
                if (this.mAudioVolumns == null)
                    this.mAudioVolumns = new ArrayList<>();
                else
                    this.mAudioVolumns.clear();

                if (((ContentAudio) objectDingContent).getAudioVolumns() != null)
                    this.mAudioVolumns.addAll(((ContentAudio) objectDingContent).getAudioVolumns());
            }
            return true;
        }
    }

    public static class ContentText extends ObjectDingContent {

        /**
         * Text is held in an ObservableValue so that callers can attach observers through
         * addContentObserver.
         */
        public ObservableValue<String> mContent = new ObservableValue<String>(null, null);

        public ContentText() {
            super();
        }

        /**
         * Decodes the payload the same way as ContentAudio. The text is set only when both the
         * decoded model and its textContent are non-null, otherwise mContent stays null.
         */
        public ContentText(DingEntityModel entityModel) {
            super(entityModel);


            if (entityModel.payload != null) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(entityModel.payload);
                try {
                    MessageReader reader = new MessageReader(new StreamSource(inputStream, entityModel.payload.length));
                    DingContentModel dingContentModel = (DingContentModel) MessageParser.parse(DingContentModel.class, reader.read());
                    if (dingContentModel != null && dingContentModel.textContent != null) {
                        this.mContent.setValue(dingContentModel.textContent.text);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();;
                    }
                }
            }
        }

        public String getTextContent() {
            return this.mContent.getValue();
        }

        public void setTextContent(String textContent) {
            this.mContent.setValue(textContent);
        }

        @Override
        public boolean merge(ObjectDingContent objectDingContent) {
            super.merge(objectDingContent);
            if (objectDingContent instanceof ContentText) {
                this.mContent.setValue(((ContentText) objectDingContent).getTextContent());
            }
            return true;
        }

        /**
         * A null observer is ignored; a non-null one is added straight to the value's observers
         * collection.
         */
        public void addContentObserver(ObservableValue.ValueObserver<String> observer) {
            if (observer != null) {
                this.mContent.observers.add(observer);
            }
        }

        public void removeContentObserver(ObservableValue.ValueObserver<String> observer) {
            this.mContent.removeObserver(observer);
        }
    }

    /**
     * Turns a volume list into a JSON array string, for example [3, 5] gives "[3,5]". A null list
     * gives null.
     */
    public static String toJsonString(List<Integer> ar) {
        if (ar != null) {
            JSONArray jsonArray = new JSONArray();
            for (Integer i : ar) {
                jsonArray.put(i);
            }
            return jsonArray.toString();
        }
        return null;
    }

    /**
     * Reverses toJsonString: "[3,5]" gives [3, 5]. A null or empty string, an empty array "[]",
     * malformed JSON or a non-integer element all give null; the JSON errors are printed.
     */
    public static List<Integer> toArrayList(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONArray jsonArray = new JSONArray(string);
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<Integer> array = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array.add(jsonArray.getInt(i));
                    }
                    return array;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
