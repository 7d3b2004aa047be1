/*
 * Converts message content between JSON and typed objects: fromString parses a string,
 * parseFromJSON picks a content class from the "tp" value (or the caller's type when "tp" is
 * absent), and each class's private fromJSON reads its own keys while toJSON and toString write
 * them back. Several parsers also accept a compatible layout in which the fields sit in element 0
 * of a "multi" array, usually inside its "ext" map. They try that layout either first or only when
 * the main url is empty. All classes share the mType field set by the base constructor, and some
 * subclasses overwrite it after calling super. cloneContent builds a new object in each subclass,
 * but how deep the copy goes differs by class. Methods open with a guard that can route the call
 * through $ipChange.ipc$dispatch instead of running the body.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base content type, holding only mType. It is also the placeholder returned for empty or
 * unparseable input, with type -1. Its toJSON returns null, so a bare instance prints as null
 * through toString and clones to itself. Subclasses override toJSON and cloneContent and add a
 * private static fromJSON that parseFromJSON calls.
 */
@SuppressWarnings("serial")
public class MessageContentImpl implements MessageContent {
    public static final int DING_CARD_CURRENT_VERSION = 1;

    /**
     * JSON key for the numeric content type. parseFromJSON and MultiMessageContentImpl read it,
     * but only the video, linked, custom, multi and forward-combine toJSON methods write it.
     * Output from the other classes can therefore be parsed back only when the caller passes the
     * right type.
     */
    private static final String KEY_CONTENT_TYPE = "tp";

    /**
     * Body text key, used by text content, by top-level linked content and by the ext map of a
     * customType 16 element. The LinkedNoMenuContentImpl compat path reads the literal "text"
     * instead.
     */
    private static final String KEY_TXT = "txt";
    /**
     * Template id and template data keys of text content. TextContentImpl.toJSON writes each one
     * only when it holds a value.
     */
    private static final String KEY_TXT_TEMPLATE_ID = "tplId";
    private static final String KEY_TXT_TEMPLATE_DATA = "tplData";

    /**
     * Generic extension key. Its value is read with optString and decoded into a string map by
     * Utils.fromJson, then written back with Utils.toJson. Image content uses KEY_IMG_EXT instead,
     * and markdown content uses KEY_MARKDOWN_ATTACH.
     */
    public static final String KEY_EXTENSION = "ext";

    public static final String KEY_DYNAMIC_EMOTION = "is_3rd_emotion";
    public static final String KEY_DYNAMIC_EMOTION_ID = "3rd_emotion_id";
    public static final String KEY_DYNAMIC_EMOTION_THUMB = "3rd_emotion_thumb";

    /**
     * Holds the media id that media content keeps in mUrl, and the link target of linked content.
     */
    private static final String KEY_URL = "url";
    /**
     * Array key used by the compatible layout and by multi and forward-combine content. The compat
     * helpers look only at element 0.
     */
    private static final String KEY_MULTI = "multi";
    /**
     * Per-element sub-type inside a multi array. MultiMessageContentImpl treats 102 as a link, 16
     * as link fields stored in ext, and any other value as CustomMessageContentImpl.
     */
    private static final String KEY_RAW_CUSTOMTYPE = "customType";

    /**
     * Image content stores its extension map under this key rather than KEY_EXTENSION, both when
     * parsing and when writing, so the two keys must not be swapped for images.
     */
    private static final String KEY_IMG_EXT = "picExt";
    public static final String KEY_IMG_TYPE = "picType";
    public static final String KEY_IMG_ORIENTATION = "picOrientation";

    /**
     * Video dimensions. They are numbers at the top level, and strings inside the ext map of the
     * compat video element.
     */
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_SIZE = "size";

    /**
     * Shared by file, video and image content. Image content reads the file type as an int, while
     * file and video content keep it as a string.
     */
    public static final String KEY_FILE_NAME = "fileName";

    public static final String KEY_FILE_TYPE = "fileType";

    /**
     * Markdown body key. In the compatible layout it is removed from element 0's ext map instead
     * of being read at the top level.
     */
    public static final String KEY_MARKDOWN = "markdown";
    /**
     * KEY_TITLE, KEY_MARKDOWN_TITLE and KEY_FORWARD_COMBINE_TITLE all hold the same "title"
     * string. Forward-combine content reads through one constant and writes through another, so
     * changing only one of them would split that round trip.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MARKDOWN_TITLE = "title";
    /**
     * md_attach holds the markdown extension map and md_auth holds the fastjson-encoded
     * AuthMediaParam map in the top-level markdown layout.
     */
    public static final String KEY_MARKDOWN_ATTACH = "md_attach";
    public static final String KEY_MARKDOWN_AUTH = "md_auth";

    public static final String KEY_MARKDOWN_NEW = "new_markdown";
    /**
     * Button keys of RobotMarkdownExContentImpl. They are read at the top level, or removed from
     * the compat ext map so that they do not remain in the extension. btn_json holds a JSON array
     * of BtnDes.
     */
    public static final String KEY_MARKDOWN_BTN_ORIENTATION = "btn_orientation";
    public static final String KEY_MARKDOWN_BTN_JSON = "btn_json";
    public static final String KEY_MARKDOWN_SINGLE_BTN_TITLE = "single_title";
    public static final String KEY_MARKDOWN_SINGLE_BTN_URL = "single_url";
    public static final String KEY_MARKDOWN_HIDE_AVATAR = "hide_avatar";

    /**
     * Forward-combine keys. Each multi element holds a packed message under "message" and the
     * sender's name under "senderName".
     */
    public static final String KEY_FORWARD_COMBINE_TITLE = "title";
    public static final String KEY_FORWARD_COMBINE_MESSAGE = "message";
    public static final String KEY_FORWARD_COMBINE_SENDER_NAME = "senderName";
    public static final String KEY_FORWARD_COMBINE_SUMMARY = "summary";

    /**
     * Media auth keys. The authMediaId value goes through MessageConverterImpl.fromMediaId when it
     * is parsed into mAuthUrl.
     */
    public static final String KEY_AUTH_MEDIA_ID = "authMediaId";
    public static final String KEY_AUTH_CODE = "authCode";
    /**
     * "auth" holds a fastjson AuthMediaParam map for custom content and for the compat markdown
     * element.
     */
    public static final String KEY_AUTH_EXTENSION = "auth";
    /**
     * Both keys hold fastjson maps. They are written by RobotMarkdownIconExContentImpl and
     * CustomMessageContentImpl and read at the top level, with a fallback to element 0 for the
     * icon-ex markdown.
     */
    public static final String KEY_MARKDOWN_NICK_MAP = "nick_map";
    public static final String KEY_MARKDOWN_ENHANCED_EXTENSION = "enhanced_extension";

    public static final String KEY_GEO_LATITUDE = "latitude";
    public static final String KEY_GEO_LONGITUDE = "longitude";
    public static final String KEY_GEO_LOCATION_NAME = "locationName";

    public static final String KEY_DURATION = "duration";
    public static final String KEY_VIDEO_BITRATE = "bitrate";
    public static final String KEY_PICURL = "picUrl";

    /**
     * Volume list key. The value is a comma-joined string produced by toVolumnString and split by
     * getVolumnList.
     */
    public static final String KEY_AUD_VOLUMNS = "volumns";

    public static final String KEY_VIDEO_AUTH_MEDIA = "videoAuthMedia";
    /**
     * Auth id and code for the video cover picture. They are kept in mPicAuthUrl and mPicAuthCode,
     * separate from the auth pair of the video file itself.
     */
    public static final String KEY_PIC_AUTH_MEDIA_ID = "picAuthMediaId";
    public static final String KEY_PIC_AUTH_CODE = "picAuthCode";
    public static final String KEY_PIC_AUTH_MEDIA = "picAuthMedia";
    
    /**
     * Card keys shared by the JSON form (toJSON and fromJSON) and the flat string map (toMap and
     * fromMap2Object), so renaming one changes both formats.
     */
    public static final String KEY_DING_CARD_BIZ_TYPE = "dingBizType";
    public static final String KEY_DING_CARD_MSG_TYPE = "dingMsgType";
    public static final String KEY_DING_CARD_SENDER_ID = "dingSenderId";
    public static final String KEY_DING_CARD_CONTENT = "dingContent";
    public static final String KEY_DING_CARD_LOCATION = "dingLocation";
    public static final String KEY_DING_CARD_START_TIME = "dingStartTime";
    public static final String KEY_DING_CARD_END_TIME = "dingEndTime";
    public static final String KEY_DING_CARD_DING_ID = "dingId";
    public static final String KEY_DING_CARD_ROLE = "dingRole";
    public static final String KEY_DING_CARD_CONFIRM_STATUS = "dingConfirmStatus";
    public static final String KEY_DING_CARD_INVITATION_STATUS = "dingInvitationStatus";
    public static final String KEY_DING_CARD_VERSION = "dingCardVer";
    public static final String KEY_DING_CARD_SUB_BIZ_TYPE = "dingSubBizType";
    /**
     * Executor ids are carried as a JSON array string and parsed with fastjson into List<Long>.
     * The attachments entry below is kept as an unparsed string.
     */
    public static final String KEY_DING_CARD_DING_EXECUTOR_UIDS = "executorUids";
    public static final String KEY_DING_CARD_DING_ATTACHMENTS = "dingAttachments";
    
    private static final long serialVersionUID = -2563361937878511110L;
    /**
     * Each nested class declares its own static $ipChange, which hides this one, so every guard
     * consults only the field of its own class.
     */
    private static transient IpChange $ipChange;

    /**
     * Content type code. The base constructor sets it, and subclasses that reuse a parent
     * constructor overwrite it afterwards; for example, LinkedNoMenuContentImpl sets 1301 after
     * LinkedContentImpl has set 102.
     */
    protected int mType;
    /**
     * Separator shared by getVolumnList and toVolumnString, so both sides of the volume string
     * stay in step.
     */
    private static final String SEP = ",";

    public MessageContentImpl(int type) {
        mType = type;
    }

    /**
     * Parses a JSON string into typed content. For {"tp":1,"txt":"hi"} with type 4, the embedded
     * tp wins and a TextContentImpl is returned. The result can still be null when a sub-parser
     * returns null, for example the multi branch when "multi" is missing.
     */
    public static MessageContentImpl fromString(int type, String content) {
        // When AndroidInstantRuntime.support reports a handler for this key, the call and its
        // arguments go to $ipChange.ipc$dispatch, whose result is cast and returned instead of
        // running the body. Instance methods pass this as the first argument. The same guard opens
        // the other methods.
        if (AndroidInstantRuntime.support($ipChange, "38460")) {
            return (MessageContentImpl)$ipChange.ipc$dispatch("38460", new Object[]{type, content});
        }
        // TextUtils.isEmpty is true for null as well as an empty string, so neither one reaches
        // the JSON parser.
        if (TextUtils.isEmpty(content)) {
            return new MessageContentImpl(-1);
        }

        JSONObject json = null;
        // A malformed string throws JSONException, which is printed while json stays null.
        // parseFromJSON then turns that null into the type -1 placeholder, so malformed input
        // never throws to the caller.
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseFromJSON(json, type);
    }

    /**
     * Splits the comma-joined volume string back into integers. Null or empty input gives null
     * rather than an empty list. Each piece goes through Utils.toInt in order, so "3,5,7" yields
     * three entries. String.split drops trailing empty pieces, so "3,5," yields two.
     */
    @SuppressWarnings("DefaultCharset")
    public static List<Integer> getVolumnList(String volumnStr) {
        if (AndroidInstantRuntime.support($ipChange, "38471")) {
            return (List<Integer>)$ipChange.ipc$dispatch("38471", new Object[]{volumnStr});
        }
        if (TextUtils.isEmpty(volumnStr)) {
            return null;
        }

        List<Integer> volumnList = new ArrayList<Integer>();
        String[] volArr = volumnStr.split(SEP);
        for (String v : volArr) {
            volumnList.add(Utils.toInt(v));
        }

        return volumnList;
    }

    /**
     * Picks the class from "tp", using the caller's type only when the key is absent. Several
     * codes share a class, and a class whose constructor fixes its own code keeps that code, so a
     * 251 payload becomes an image of type 2 and a 20000 payload becomes markdown-ex of type 1201.
     * CustomMessageContentImpl is never chosen here; it only appears inside multi content.
     */
    private static MessageContentImpl parseFromJSON(JSONObject json, int type) {
        if (AndroidInstantRuntime.support($ipChange, "38476")) {
            return (MessageContentImpl)$ipChange.ipc$dispatch("38476", new Object[]{json, type});
        }
        // A null json means fromString could not parse the string. Returning the placeholder keeps
        // that case from producing null.
        if (null == json) {
            return new MessageContentImpl(-1);
        }

        // optInt coerces a numeric string, so "tp":"2" counts as 2. A value that cannot be read as
        // a number falls back to the caller's type.
        int type2 = json.optInt(KEY_CONTENT_TYPE, type);
        switch (type2) {
            case 1:
                return TextContentImpl.fromJSON(json); // text
            case 2:
            case 251:
                return ImageContentImpl.fromJSON(json); // image
            case 3:
            case 252:
                return AudioContentImpl.fromJSON(json);
            case 104:
                return GeoContentImpl.fromJSON(json);
            case 103:
            case 253:
                return VideoContentImpl.fromJSON(json);
            case 202:
            case 254:
                return CommonVideoContentImpl.fromJSON(json);
            case 4:
                return FileContentImpl.fromJSON(json);
            case 102:
                return LinkedContentImpl.fromJSON(json);
            case 1200:
                return RobotMarkdownContentImpl.fromJSON(json);
            case 1201:
            case 20000:
                return RobotMarkdownExContentImpl.fromJSON(json);
            case 1202:
                return RobotMarkdownIconContentImpl.fromJSON(json);
            case 1204:
                return RobotMarkdownIconExContentImpl.fromJSON(json);
            case 1301:
                return LinkedNoMenuContentImpl.fromJSON(json);
            case 1500:
                return ForwardCombineContentImpl.fromJSON(json);
            case 1400:
                return CommentContentImp.fromJSON(json);
            case 1600:
                return DingCardContentImpl.fromJSON(json);

            // Any code not listed above lands here, including -1. Because
            // MultiMessageContentImpl.fromJSON needs a multi array, an unknown type without one
            // yields null.
            default:
                return MultiMessageContentImpl.fromJSON(json);
        }
    }

    /**
     * Inverse of getVolumnList. A null or empty list gives an empty string rather than null, so
     * AudioContentImpl.toJSON always writes the key. The first element is appended as it is, and
     * each later one goes through Utils.intValue after SEP, so there is one comma between
     * neighbours and none at either end.
     */
    public static String toVolumnString(List<Integer> volumnList) {
        if (AndroidInstantRuntime.support($ipChange, "38495")) {
            return (String)$ipChange.ipc$dispatch("38495", new Object[]{volumnList});
        }
        if (null == volumnList || volumnList.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(volumnList.get(0));

        int size = volumnList.size();
        for (int i = 1; i < size; i++) {
            builder.append(SEP).append(Utils.intValue(volumnList.get(i)));
        }

        return builder.toString();
    }

    /**
     * Delegates to the subclass toJSON. The base class, and any toJSON that fails with
     * JSONException and returns null, make this return null rather than an empty string.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "38489")) {
            return (String)$ipChange.ipc$dispatch("38489", new Object[]{this});
        }
        JSONObject json = toJSON();
        return (null == json ? null : json.toString());
    }

    /**
     * Returns the code fixed by the constructor, which can differ from the tp read from JSON; for
     * example, an image parsed from tp 251 reports 2.
     */
    @Override
    public int type() {
        if (AndroidInstantRuntime.support($ipChange, "38500")) {
            return (int)$ipChange.ipc$dispatch("38500", new Object[]{this});
        }
        return mType;
    }

    /**
     * The base placeholder holds no state beyond mType, so it returns itself. Subclasses override
     * this to return new objects.
     */
    @Override
    public MessageContent cloneContent() {
        if (AndroidInstantRuntime.support($ipChange, "38452")) {
            return (MessageContent)$ipChange.ipc$dispatch("38452", new Object[]{this});
        }
        return this;
    }

    /**
     * The base form has no JSON, which is why toString of a placeholder is null. Every subclass
     * below overrides this.
     */
    protected JSONObject toJSON() {
        if (AndroidInstantRuntime.support($ipChange, "38486")) {
            return (JSONObject)$ipChange.ipc$dispatch("38486", new Object[]{this});
        }
        return null;
    }

    /**
     * Shared state for content that points at stored media. mUrl holds the media id passed to the
     * constructor and can be replaced through setUrl. The class also keeps a size, an auth url and
     * code pair, and a string extension map. Subclass parsers assign mAuthUrl, mAuthCode and
     * mExtension directly after construction, so these fields are not constructor arguments.
     */
    public abstract static class MediaContentImpl extends MessageContentImpl implements MediaContent {
        private static transient IpChange $ipChange;
        private static final long serialVersionUID = 3653512680835450807L;
        protected String mAuthCode;
        protected String mAuthUrl;
        protected Map<String, String> mExtension;
        protected String mUrl;
        protected long mSize;

        public MediaContentImpl(int type, String mediaId, long size) {
            super(type);

            mUrl = mediaId;
            mSize = size;
        }

        @Override
        public String getAuthCode() {
            if (AndroidInstantRuntime.support($ipChange, "37753")) {
                return (String)$ipChange.ipc$dispatch("37753", new Object[]{this});
            }
            return mAuthCode;
        }

        @Override
        public String getAuthUrl() {
            if (AndroidInstantRuntime.support($ipChange, "37762")) {
                return (String)$ipChange.ipc$dispatch("37762", new Object[]{this});
            }
            return mAuthUrl;
        }

        /**
         * Returns the stored map itself, so changes made by a caller go straight into this content
         * and into any clone that shares the map.
         */
        @Override
        public Map<String, String> getExtension() {
            if (AndroidInstantRuntime.support($ipChange, "37769")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37769", new Object[]{this});
            }
            return mExtension;
        }

        @Override
        public void setAuthCode(String authCode) {
            if (AndroidInstantRuntime.support($ipChange, "37774")) {
                $ipChange.ipc$dispatch("37774", new Object[]{this, authCode});
                return;
            }
            mAuthCode = authCode;
        }

        @Override
        public void setAuthUrl(String authUrl) {
            if (AndroidInstantRuntime.support($ipChange, "37782")) {
                $ipChange.ipc$dispatch("37782", new Object[]{this, authUrl});
                return;
            }
            mAuthUrl = authUrl;
        }

        @Override
        public void setUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "37792")) {
                $ipChange.ipc$dispatch("37792", new Object[]{this, url});
                return;
            }
            mUrl = url;
        }

        @Override
        public long size() {
            if (AndroidInstantRuntime.support($ipChange, "37801")) {
                return (long)$ipChange.ipc$dispatch("37801", new Object[]{this});
            }
            return mSize;
        }

        @Override
        public String url() {
            if (AndroidInstantRuntime.support($ipChange, "37812")) {
                return (String)$ipChange.ipc$dispatch("37812", new Object[]{this});
            }
            return mUrl;
        }
    }
    
    /**
     * Voice content of type 3, always with size 0, plus a duration and a volume list. mData and
     * mOpusData are set only by the five-argument constructor and never appear in JSON. Content
     * parsed from JSON therefore returns null from getData and getOpusData.
     */
    public static class AudioContentImpl extends MediaContentImpl implements MessageContent.AudioContent {
        private static transient IpChange $ipChange;
        long mDuration = 0;
        List<Integer> mVolumns = null;

        private byte[] mData;
        private byte[] mOpusData;
		private static final long serialVersionUID = 3912214483175614952L;
        
        public AudioContentImpl(String mediaId, long duration, List<Integer> volumns) {
            super(3, mediaId, 0);

            mDuration = duration;
            mVolumns = volumns;
        }
        
        public AudioContentImpl(String mediaId, long duration, List<Integer> volumns,
                byte[] data, byte[] opusData) {
            super(3, mediaId, 0);

            mDuration = duration;
            mVolumns = volumns;
            mData = data;
            mOpusData = opusData;
        }

        /**
         * Reads url, duration, the volume string, ext and the auth pair from the top level, with
         * no compat layout and no tp check. A missing duration becomes 0, and a missing volume
         * string becomes a null list through getVolumnList. The auth media id goes through
         * MessageConverterImpl.fromMediaId before it is stored in mAuthUrl.
         */
        private static AudioContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "36325")) {
                return (AudioContentImpl)$ipChange.ipc$dispatch("36325", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            long duration = json.optLong(KEY_DURATION);
            List<Integer> volumns = MessageContentImpl.getVolumnList(json.optString(KEY_AUD_VOLUMNS));
            AudioContentImpl content = new AudioContentImpl(mediaId, duration, volumns);
            // Audio keeps its extension under the generic ext key, while image content uses
            // picExt.
            content.mExtension = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            content.mAuthUrl = MessageConverterImpl.fromMediaId(json.optString(KEY_AUTH_MEDIA_ID));
            content.mAuthCode = json.optString(KEY_AUTH_CODE);

            return content;
        }

        @Override
        public long duration() {
            if (AndroidInstantRuntime.support($ipChange, "36275")) {
                return (long)$ipChange.ipc$dispatch("36275", new Object[]{this});
            }
            return mDuration;
        }

        @Override
        public List<Integer> volumns() {
            if (AndroidInstantRuntime.support($ipChange, "36358")) {
                return (List<Integer>)$ipChange.ipc$dispatch("36358", new Object[]{this});
            }
            return mVolumns;
        }

        @Override
        public byte[] getData() {
            if (AndroidInstantRuntime.support($ipChange, "36340")) {
                return (byte[])$ipChange.ipc$dispatch("36340", new Object[]{this});
            }
            return mData;
        }

        @Override
        public byte[] getOpusData() {
            if (AndroidInstantRuntime.support($ipChange, "36344")) {
                return (byte[])$ipChange.ipc$dispatch("36344", new Object[]{this});
            }
            return mOpusData;
        }

        /**
         * Writes the keys fromJSON reads, without tp, so parsing this output needs type 3 or 252
         * from the caller. Android's JSONObject.put removes the key when the value is null, so
         * null auth fields are simply absent. Any JSONException discards the whole object and
         * returns null.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "36350")) {
                return (JSONObject)$ipChange.ipc$dispatch("36350", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_URL, mUrl);
                json.put(KEY_DURATION, mDuration);
                json.put(KEY_AUD_VOLUMNS, toVolumnString(mVolumns));
                json.put(KEY_AUTH_MEDIA_ID, mAuthUrl);
                json.put(KEY_AUTH_CODE, mAuthCode);
                json.put(KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies the volume list into a new ArrayList, but passes the same byte arrays and the
         * same extension map, so changes to those are seen by both copies.
         */
        @Override
        public AudioContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "36210")) {
                return (AudioContentImpl)$ipChange.ipc$dispatch("36210", new Object[]{this});
            }
            List<Integer> list = (null == mVolumns ? null : new ArrayList<Integer>(mVolumns));
            AudioContentImpl aud = new AudioContentImpl(mUrl, mDuration, list, mData, mOpusData);
            aud.mAuthUrl = mAuthUrl;
            aud.mAuthCode = mAuthCode;
            aud.mExtension = mExtension;
            return aud;
        }
    }
    
    /**
     * Picture content of type 2 whose extension lives under picExt. Width and height are not
     * stored; they are decoded from the media id on each call. mData is set only through the
     * eight-argument constructor and is left out of JSON.
     */
    public static class ImageContentImpl extends MediaContentImpl implements MessageContent.ImageContent {
        private static transient IpChange $ipChange;
        private String mFilename;
        private int mPicType;
        private int mFileType;
        private byte[] mData;// for sending
        private int mOrientation;
		private static final long serialVersionUID = 1472474242071332437L;
        
        /**
         * Convenience constructor that leaves fileType at 0 and the data array null.
         */
        public ImageContentImpl(String mediaId, long size, String filename, int picType, int picOrientation, Map<String, String> ext) {
            this(mediaId, size, filename, picType, 0, null, picOrientation, ext);
        }
        
        public ImageContentImpl(String mediaId, long size, String filename, int picType,
                int fileType, byte[] data, int orientation, Map<String, String> ext) {
            super(2, mediaId, size);

            mFilename = filename;
            mPicType = picType;
            mFileType = fileType;
            mData = data;
            mOrientation = orientation;
            mExtension = ext;
        }

        /**
         * Reads every field from the top level, with no compat layout. Missing numbers become 0,
         * and data is always null on this path. Only the auth media id goes through fromMediaId;
         * the image media id in KEY_URL is stored as it was read.
         */
        @SuppressWarnings("DefaultCharset")
        private static ImageContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37486")) {
                return (ImageContentImpl)$ipChange.ipc$dispatch("37486", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            long size = json.optLong(KEY_SIZE);
            String filename = json.optString(KEY_FILE_NAME);
            int picType = json.optInt(KEY_IMG_TYPE);
            int fileType = json.optInt(KEY_FILE_TYPE);
            int orientation = json.optInt(KEY_IMG_ORIENTATION);

            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_IMG_EXT));
            ImageContentImpl content = new ImageContentImpl(mediaId, size, filename, picType, fileType, null, orientation, ext);
            content.mAuthUrl = MessageConverterImpl.fromMediaId(json.optString(KEY_AUTH_MEDIA_ID));
            content.mAuthCode = json.optString(KEY_AUTH_CODE);

            return content;
        }

        @Override
        public String filename() {
            if (AndroidInstantRuntime.support($ipChange, "37479")) {
                return (String)$ipChange.ipc$dispatch("37479", new Object[]{this});
            }
            return mFilename;
        }

        @Override
        public int picType() {
            if (AndroidInstantRuntime.support($ipChange, "37547")) {
                return (int)$ipChange.ipc$dispatch("37547", new Object[]{this});
            }
            return mPicType;
        }

        @Override
        public int fileType() {
            if (AndroidInstantRuntime.support($ipChange, "37466")) {
                return (int)$ipChange.ipc$dispatch("37466", new Object[]{this});
            }
            return mFileType;
        }

        @Override
        public int getOrientation() {
            if (AndroidInstantRuntime.support($ipChange, "37531")) {
                return (int)$ipChange.ipc$dispatch("37531", new Object[]{this});
            }
            return mOrientation;
        }

        @Override
        public byte[] getData() {
            if (AndroidInstantRuntime.support($ipChange, "37500")) {
                return (byte[])$ipChange.ipc$dispatch("37500", new Object[]{this});
            }
            return mData;
        }

        /**
         * Derives the height from the media id. mUrl goes through MessageConverterImpl.toMediaId
         * and then MediaIdManager.transferToMediaIdObj. The result is 0 when that gives null or
         * throws MediaIdEncodingException, so an id that cannot be decoded never throws to the
         * caller.
         */
        @Override
        public int getHeight() {
            if (AndroidInstantRuntime.support($ipChange, "37514")) {
                return (int)$ipChange.ipc$dispatch("37514", new Object[]{this});
            }
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MessageConverterImpl.toMediaId(mUrl));
                return null != mediaId ? mediaId.getHeight() : 0;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Same media-id decoding as getHeight, but returns the width, with 0 on failure.
         */
        @Override
        public int getWidth() {
            if (AndroidInstantRuntime.support($ipChange, "37540")) {
                return (int)$ipChange.ipc$dispatch("37540", new Object[]{this});
            }
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MessageConverterImpl.toMediaId(mUrl));
                return null != mediaId ? mediaId.getWidth() : 0;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Writes no tp key, so reading the output back needs type 2 or 251 from the caller. The
         * extension goes under picExt, matching fromJSON.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37558")) {
                return (JSONObject)$ipChange.ipc$dispatch("37558", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_URL, mUrl);
                json.put(KEY_SIZE, mSize);
                json.put(KEY_FILE_NAME, mFilename);
                json.put(KEY_IMG_TYPE, mPicType);
                json.put(KEY_FILE_TYPE, mFileType);
                json.put(KEY_IMG_ORIENTATION, mOrientation);
                json.put(KEY_IMG_EXT, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
                json.put(KEY_AUTH_MEDIA_ID, mAuthUrl);
                json.put(KEY_AUTH_CODE, mAuthCode);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies the extension into a new HashMap, but shares the mData array and copies the auth
         * pair by value.
         */
        @Override
        public ImageContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37456")) {
                return (ImageContentImpl)$ipChange.ipc$dispatch("37456", new Object[]{this});
            }
            Map<String, String> ext = (mExtension == null ? null : new HashMap<String, String>(mExtension));
            ImageContentImpl img = new ImageContentImpl(mUrl, mSize, mFilename, mPicType,
                    mFileType, mData, mOrientation, ext);
            img.mAuthUrl = mAuthUrl;
            img.mAuthCode = mAuthCode;
            return img;
        }
    }
    
    /**
     * Video content of type 103 that adds a bitrate to CommonVideoContentImpl. Its dimensions are
     * the stored fields it inherits, not values decoded from the media id.
     */
    public static class VideoContentImpl extends CommonVideoContentImpl implements MessageContent.VideoContent {
        private static transient IpChange $ipChange;
        private long mBitrate;
        
        private static final long serialVersionUID = 4740648497086341962L;

        public VideoContentImpl(String medidaId, long size, String fileName, String fileType,
                long duration, int width, int height, long bitrate, String picUrl) {
            super(103, medidaId, size, fileName, fileType, duration, width,
                    height, picUrl);
            mBitrate = bitrate;
        }

        /**
         * When url is empty, tries the compatible layout. Element 0 of multi supplies url (through
         * fromMediaId) and size, and its ext map supplies every other field as strings. A
         * non-object element 0 returns null. The compat result is returned only when both a url
         * and an ext map are present, and it carries no auth fields or extension. Otherwise
         * parsing continues at the top level, using mediaId and size as the compat step left them.
         */
        private static VideoContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "38403")) {
                return (VideoContentImpl)$ipChange.ipc$dispatch("38403", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            long size = json.optLong(KEY_SIZE);
            // Only an empty url leads to the compat layout, so a payload that has both a url and a
            // multi array is read from the top level.
            if (TextUtils.isEmpty(mediaId)) {
                // compatible format: the fields are carried by the first element of multi
                JSONArray array = json.optJSONArray(KEY_MULTI);
                if (null != array && array.length() >= 1) {
                    JSONObject compatObject = array.optJSONObject(0);
                    if (null == compatObject) {
                        return null;
                    }

                    // The compat element's url goes through fromMediaId, while a top-level url is
                    // used as it was read.
                    mediaId = MessageConverterImpl.fromMediaId(compatObject.optString(KEY_URL));
                    size = compatObject.optLong(KEY_SIZE);
                    Map<String, String> extensionMap = com.alibaba.wukong.im.utils.Utils.fromJson(compatObject.optString(KEY_EXTENSION));
                    String compatFileName = null;
                    String compatFileType = null;
                    long compatDuration = 0;
                    int compatWidth = 0;
                    int compatHeight = 0;
                    long compatBitrate = 0;
                    String compatPicUrl = null;
                    if (extensionMap != null) {
                        compatFileName = extensionMap.get(KEY_FILE_NAME);
                        compatFileType = extensionMap.get(KEY_FILE_TYPE);
                        // Numbers in the compat ext map are strings, so each one goes through
                        // Utils.toLong or Utils.toInt.
                        compatDuration = Utils.toLong(extensionMap.get(KEY_DURATION));
                        compatWidth = Utils.toInt(extensionMap.get(KEY_WIDTH));
                        compatHeight = Utils.toInt(extensionMap.get(KEY_HEIGHT));
                        compatBitrate = Utils.toLong(extensionMap.get(KEY_VIDEO_BITRATE));
                        compatPicUrl = MessageConverterImpl.fromMediaId(extensionMap.get(KEY_PICURL));
                    }
                    if (!TextUtils.isEmpty(mediaId) && extensionMap != null) {
                        return new VideoContentImpl(mediaId, size, compatFileName, compatFileType, compatDuration,
                                compatWidth, compatHeight, compatBitrate, compatPicUrl);
                    }
                }
            }

            // Top-level layout. picUrl is kept as it was read, while the compat path converted it
            // with fromMediaId. The auth pairs and the extension are read only on this path.
            String fileName = json.optString(KEY_FILE_NAME);
            String fileType = json.optString(KEY_FILE_TYPE);
            long duration = json.optLong(KEY_DURATION);
            int width = json.optInt(KEY_WIDTH);
            int height = json.optInt(KEY_HEIGHT);
            long bitrate = json.optLong(KEY_VIDEO_BITRATE);
            String picUrl = json.optString(KEY_PICURL);
            VideoContentImpl content = new VideoContentImpl(mediaId, size, fileName, fileType, duration, width, height, bitrate, picUrl);
            content.mAuthUrl = MessageConverterImpl.fromMediaId(json.optString(KEY_AUTH_MEDIA_ID));
            content.mAuthCode = json.optString(KEY_AUTH_CODE);
            content.mPicAuthUrl = MessageConverterImpl.fromMediaId(json.optString(KEY_PIC_AUTH_MEDIA_ID));
            content.mPicAuthCode = json.optString(KEY_PIC_AUTH_CODE);
            content.mExtension = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            return content;
        }

        @Override
        public long bitrate() {
            if (AndroidInstantRuntime.support($ipChange, "38382")) {
                return (long)$ipChange.ipc$dispatch("38382", new Object[]{this});
            }
            return mBitrate;
        }

        /**
         * Writes tp as mType (103), so parseFromJSON routes the output back to this class. Bitrate
         * is the only field added to the common video form.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "38418")) {
                return (JSONObject)$ipChange.ipc$dispatch("38418", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_CONTENT_TYPE, mType);
                json.put(KEY_URL, mUrl);
                json.put(KEY_SIZE, mSize);
                json.put(KEY_FILE_NAME, mFileName);
                json.put(KEY_FILE_TYPE, mFileType);
                json.put(KEY_DURATION, mDuration);
                json.put(KEY_WIDTH, mWidth);
                json.put(KEY_HEIGHT, mHeight);
                json.put(KEY_VIDEO_BITRATE, mBitrate);
                json.put(KEY_PICURL, mPicUrl);
                json.put(KEY_AUTH_MEDIA_ID, mAuthUrl);
                json.put(KEY_AUTH_CODE, mAuthCode);
                json.put(KEY_PIC_AUTH_MEDIA_ID, mPicAuthUrl);
                json.put(KEY_PIC_AUTH_CODE, mPicAuthCode);
                json.put(KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies the scalar fields and both auth pairs; the extension map is shared with the
         * original.
         */
        @Override
        public VideoContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "38391")) {
                return (VideoContentImpl)$ipChange.ipc$dispatch("38391", new Object[]{this});
            }
            VideoContentImpl vid = new VideoContentImpl(mUrl, mSize, mFileName, mFileType,
                    mDuration, mWidth, mHeight, mBitrate, mPicUrl);
            vid.mAuthUrl = mAuthUrl;
            vid.mAuthCode = mAuthCode;
            vid.mPicAuthUrl = mPicAuthUrl;
            vid.mPicAuthCode = mPicAuthCode;
            vid.mExtension = mExtension;
            return vid;
        }
    }

    /**
     * Video content of type 202 built on FileContentImpl. It adds a duration, a stored width and
     * height, and a cover picture with its own auth url and code. getWidth and getHeight return
     * the stored values, while getPicWidth and getPicHeight decode the cover's size from mPicUrl.
     */
    public static class CommonVideoContentImpl extends FileContentImpl implements MessageContent.CommonVideoContent {
        private static transient IpChange $ipChange;
        protected long mDuration;
        protected int mWidth;
        protected int mHeight;
        protected String mPicUrl;
        protected String mPicAuthUrl;
        protected String mPicAuthCode;
        
        private static final long serialVersionUID = 4740648497086341111L;

        public CommonVideoContentImpl(String medidaId, long size, String fileName, String fileType,
                long duration, int width, int height, String picUrl) {
            super(202, medidaId, size, fileName, fileType);

            mDuration = duration;
            mWidth = width;
            mHeight = height;
            mPicUrl = picUrl;
        }

        /**
         * Lets VideoContentImpl pass its own type code instead of 202 while reusing this
         * initialisation.
         */
        CommonVideoContentImpl(int type, String medidaId, long size, String fileName,
                String fileType, long duration, int width, int height, String picUrl) {
            super(type, medidaId, size, fileName, fileType);
            
            mDuration = duration;
            mWidth = width;
            mHeight = height;
            mPicUrl = picUrl;
        }
        
        /**
         * Top-level layout only, with no compat path. Both auth media ids go through fromMediaId,
         * while picUrl is kept as it was read. Missing numbers become 0 and missing strings become
         * empty, following optLong, optInt and optString.
         */
        private static CommonVideoContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "36472")) {
                return (CommonVideoContentImpl)$ipChange.ipc$dispatch("36472", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            long size = json.optLong(KEY_SIZE);
            String fileName = json.optString(KEY_FILE_NAME);
            String fileType = json.optString(KEY_FILE_TYPE);
            long duration = json.optLong(KEY_DURATION);
            int width = json.optInt(KEY_WIDTH);
            int height = json.optInt(KEY_HEIGHT);
            String picUrl = json.optString(KEY_PICURL);
            CommonVideoContentImpl content = new CommonVideoContentImpl(mediaId, size, fileName, fileType, duration, width, height, picUrl);
            content.mAuthUrl = MessageConverterImpl.fromMediaId(json.optString(KEY_AUTH_MEDIA_ID));
            content.mAuthCode = json.optString(KEY_AUTH_CODE);
            content.mPicAuthUrl = MessageConverterImpl.fromMediaId(json.optString(KEY_PIC_AUTH_MEDIA_ID));
            content.mPicAuthCode = json.optString(KEY_PIC_AUTH_CODE);
            content.mExtension = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            return content;
        }

        @Override
        public long duration() {
            if (AndroidInstantRuntime.support($ipChange, "36461")) {
                return (long)$ipChange.ipc$dispatch("36461", new Object[]{this});
            }
            return mDuration;
        }

        @Override
        public int getWidth() {
            if (AndroidInstantRuntime.support($ipChange, "36648")) {
                return (int)$ipChange.ipc$dispatch("36648", new Object[]{this});
            }
            return mWidth;
        }

        @Override
        public int getHeight() {
            if (AndroidInstantRuntime.support($ipChange, "36508")) {
                return (int)$ipChange.ipc$dispatch("36508", new Object[]{this});
            }
            return mHeight;
        }

        @Override
        public String picUrl() {
            if (AndroidInstantRuntime.support($ipChange, "36667")) {
                return (String)$ipChange.ipc$dispatch("36667", new Object[]{this});
            }
            return mPicUrl;
        }

        @Override
        public String getPicAuthUrl () {
            if (AndroidInstantRuntime.support($ipChange, "36555")) {
                return (String)$ipChange.ipc$dispatch("36555", new Object[]{this});
            }
            return mPicAuthUrl;
        }

        @Override
        public void setPicAuthUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "36686")) {
                $ipChange.ipc$dispatch("36686", new Object[]{this, url});
                return;
            }
            mPicAuthUrl = url;
        }

        @Override
        public String getPicAuthCode () {
            if (AndroidInstantRuntime.support($ipChange, "36537")) {
                return (String)$ipChange.ipc$dispatch("36537", new Object[]{this});
            }
            return mPicAuthCode;
        }

        @Override
        public void setPicAuthCode(String authCode) {
            if (AndroidInstantRuntime.support($ipChange, "36678")) {
                $ipChange.ipc$dispatch("36678", new Object[]{this, authCode});
                return;
            }
            mPicAuthCode = authCode;
        }

        @Override
        public void setPicUrl(String picUrl) {
            if (AndroidInstantRuntime.support($ipChange, "36694")) {
                $ipChange.ipc$dispatch("36694", new Object[]{this, picUrl});
                return;
            }
            mPicUrl = picUrl;
        }

        /**
         * Applies the media-id decoding of ImageContentImpl.getWidth to the cover url mPicUrl, not
         * to the video's own mUrl, and returns 0 when the id cannot be decoded.
         */
        @Override
        public int getPicWidth() {
            if (AndroidInstantRuntime.support($ipChange, "36577")) {
                return (int)$ipChange.ipc$dispatch("36577", new Object[]{this});
            }
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MessageConverterImpl.toMediaId(mPicUrl));
                return null != mediaId ? mediaId.getWidth() : 0;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Height counterpart of getPicWidth, decoded from mPicUrl, with 0 on a null result or
         * MediaIdEncodingException.
         */
        @Override
        public int getPicHeight() {
            if (AndroidInstantRuntime.support($ipChange, "36562")) {
                return (int)$ipChange.ipc$dispatch("36562", new Object[]{this});
            }
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MessageConverterImpl.toMediaId(mPicUrl));
                return null != mediaId ? mediaId.getHeight() : 0;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Writes tp as mType, so an instance built by the 202 constructor is parsed back as
         * CommonVideoContentImpl. The key set matches fromJSON.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "36709")) {
                return (JSONObject)$ipChange.ipc$dispatch("36709", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_CONTENT_TYPE, mType);
                json.put(KEY_URL, mUrl);
                json.put(KEY_SIZE, mSize);
                json.put(KEY_FILE_NAME, mFileName);
                json.put(KEY_FILE_TYPE, mFileType);
                json.put(KEY_DURATION, mDuration);
                json.put(KEY_WIDTH, mWidth);
                json.put(KEY_HEIGHT, mHeight);
                json.put(KEY_PICURL, mPicUrl);
                json.put(KEY_AUTH_MEDIA_ID, mAuthUrl);
                json.put(KEY_AUTH_CODE, mAuthCode);
                json.put(KEY_PIC_AUTH_MEDIA_ID, mPicAuthUrl);
                json.put(KEY_PIC_AUTH_CODE, mPicAuthCode);
                json.put(KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Always uses the public 202 constructor and shares the extension map. VideoContentImpl
         * overrides this method so that it keeps its own type and bitrate.
         */
        @Override
        public CommonVideoContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "36431")) {
                return (CommonVideoContentImpl)$ipChange.ipc$dispatch("36431", new Object[]{this});
            }
            CommonVideoContentImpl vid = new CommonVideoContentImpl(mUrl, mSize, mFileName,
                    mFileType, mDuration, mWidth, mHeight, mPicUrl);
            vid.mAuthUrl = mAuthUrl;
            vid.mAuthCode = mAuthCode;
            vid.mPicAuthUrl = mPicAuthUrl;
            vid.mPicAuthCode = mPicAuthCode;
            vid.mExtension = mExtension;
            return vid;
        }
    }

    /**
     * File content of type 4, unless a subclass passes another code. mFileName and mFileType are
     * public and are read directly by both video classes.
     */
    public static class FileContentImpl extends MediaContentImpl implements MessageContent.FileContent {
        private static transient IpChange $ipChange;
		private static final long serialVersionUID = 7806888384046015314L;
        public String mFileName;
        public String mFileType;
        
        public FileContentImpl(String mediaId, long size, String fileName, String fileType) {
            this(4, mediaId, size, fileName, fileType);
        }
        
        public FileContentImpl(int type, String mediaId, long size, String fileName, String fileType) {
            super(type, mediaId, size);
            
            mFileName = fileName;
            mFileType = fileType;
        }

        /**
         * Reads url, size, file name, file type and extension. Auth fields are neither read here
         * nor written by toJSON, and there is no tp key, so parsing the output back needs type 4
         * from the caller.
         */
        private static FileContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37233")) {
                return (FileContentImpl)$ipChange.ipc$dispatch("37233", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            long size = json.optLong(KEY_SIZE);
            String fileName = json.optString(KEY_FILE_NAME);
            String fileType = json.optString(KEY_FILE_TYPE);
            FileContentImpl content = new FileContentImpl(mediaId, size, fileName, fileType);
            content.mExtension = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            return content;
        }

        @Override
        public String fileName() {
            if (AndroidInstantRuntime.support($ipChange, "37211")) {
                return (String)$ipChange.ipc$dispatch("37211", new Object[]{this});
            }
            return mFileName;
        }

        @Override
        public String fileType() {
            if (AndroidInstantRuntime.support($ipChange, "37221")) {
                return (String)$ipChange.ipc$dispatch("37221", new Object[]{this});
            }
            return mFileType;
        }

        /**
         * Writes only the five keys that fromJSON reads, which keeps the two methods symmetric for
         * plain files.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37238")) {
                return (JSONObject)$ipChange.ipc$dispatch("37238", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_URL, mUrl);
                json.put(KEY_SIZE, mSize);
                json.put(KEY_FILE_NAME, mFileName);
                json.put(KEY_FILE_TYPE, mFileType);
                json.put(KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Always builds a type 4 FileContentImpl, shares the extension map, and does not carry
         * over the auth fields.
         */
        @Override
        public FileContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37202")) {
                return (FileContentImpl)$ipChange.ipc$dispatch("37202", new Object[]{this});
            }
            FileContentImpl file = new FileContentImpl(mUrl, mSize, mFileName, mFileType);
            file.mExtension = mExtension;
            return file;
        }
    }
    
    /**
     * Link card of type 102. mUrl holds the link target, alongside a title, text, a cover picture
     * url and an extension map. Size is always 0.
     */
    public static class LinkedContentImpl extends MediaContentImpl implements MessageContent.LinkedContent {
        private static transient IpChange $ipChange;
        private String mTitle;
        private String mText;
        private String mPicUrl;
        
        private static final long serialVersionUID = 4805777408688797060L;

        public LinkedContentImpl(String medidaId, String title, String text, String picURL, Map<String, String> ext) {
            super(102, medidaId, 0);

            mTitle = title;
            mText = text;
            mPicUrl = picURL;
            mExtension = ext;
        }

        /**
         * Reads the top-level keys only. The compatible link layouts are handled by
         * LinkedNoMenuContentImpl and by the customType 16 branch of MultiMessageContentImpl.
         */
        private static LinkedContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37593")) {
                return (LinkedContentImpl)$ipChange.ipc$dispatch("37593", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            String title = json.optString(KEY_TITLE);
            String text = json.optString(KEY_TXT);
            String picUrl = json.optString(KEY_PICURL);
            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            LinkedContentImpl content = new LinkedContentImpl(mediaId, title, text, picUrl, ext);
            return content;
        }

        @Override
        public String title() {
            if (AndroidInstantRuntime.support($ipChange, "37653")) {
                return (String)$ipChange.ipc$dispatch("37653", new Object[]{this});
            }
            return mTitle;
        }

        @Override
        public String text() {
            if (AndroidInstantRuntime.support($ipChange, "37640")) {
                return (String)$ipChange.ipc$dispatch("37640", new Object[]{this});
            }
            return mText;
        }

        @Override
        public String picUrl() {
            if (AndroidInstantRuntime.support($ipChange, "37600")) {
                return (String)$ipChange.ipc$dispatch("37600", new Object[]{this});
            }
            return mPicUrl;
        }

        @Override
        public Map<String, String> extension() {
            if (AndroidInstantRuntime.support($ipChange, "37586")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37586", new Object[]{this});
            }
            return mExtension;
        }

        @Override
        public void setTitle(String title) {
            if (AndroidInstantRuntime.support($ipChange, "37633")) {
                $ipChange.ipc$dispatch("37633", new Object[]{this, title});
                return;
            }
            mTitle = title;
        }

        @Override
        public void setText(String text) {
            if (AndroidInstantRuntime.support($ipChange, "37627")) {
                $ipChange.ipc$dispatch("37627", new Object[]{this, text});
                return;
            }
            mText = text;
        }

        @Override
        public void setPicUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "37619")) {
                $ipChange.ipc$dispatch("37619", new Object[]{this, url});
                return;
            }
            mPicUrl = url;
        }

        @Override
        public void setExtension(Map<String, String> extensionMap) {
            if (AndroidInstantRuntime.support($ipChange, "37612")) {
                $ipChange.ipc$dispatch("37612", new Object[]{this, extensionMap});
                return;
            }
            mExtension = extensionMap;
        }

        /**
         * Writes tp as mType, so output from LinkedNoMenuContentImpl carries 1301 and is parsed
         * back to that class.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37661")) {
                return (JSONObject)$ipChange.ipc$dispatch("37661", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_CONTENT_TYPE, mType);
                json.put(KEY_URL, mUrl);
                json.put(KEY_TXT, mText);
                json.put(KEY_TITLE, mTitle);
                json.put(KEY_PICURL, mPicUrl);
                json.put(KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies the extension into a new HashMap. The copy is built with the 102 constructor.
         */
        @Override
        public LinkedContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37580")) {
                return (LinkedContentImpl)$ipChange.ipc$dispatch("37580", new Object[]{this});
            }
            Map<String, String> ext = (mExtension == null ? null : new HashMap<String, String>(mExtension));
            LinkedContentImpl linked = new LinkedContentImpl(mUrl, mTitle, mText, mPicUrl, ext);

            return linked;
        }
    }

    /**
     * Link content that keeps the LinkedContentImpl fields but reports type 1301, and whose
     * fromJSON also accepts the compatible layout.
     */
    public static class LinkedNoMenuContentImpl extends LinkedContentImpl {
        private static transient IpChange $ipChange;

        /**
         * Package-private, so code outside the package gets these objects only through parsing.
         * The type is overwritten after super has set 102.
         */
        LinkedNoMenuContentImpl(String medidaId, String title, String text, String picURL, Map<String, String> extension) {
            super(medidaId, title, text, picURL, extension);

            mType = 1301;
        }

        /**
         * Tries the compat layout first, even when a top-level url exists. If multi has an element
         * 0 whose ext decodes to a map, the url comes from that element through fromMediaId.
         * Title, text and picUrl are removed from the map, and the entries that remain become the
         * extension. Otherwise the top-level keys are read as in LinkedContentImpl.
         */
        private static LinkedContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37694")) {
                return (LinkedContentImpl)$ipChange.ipc$dispatch("37694", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            // compatible format: the fields are carried by the ext of the first element of multi
            JSONObject compatJsonObject = getCompatJsonObject(json);
            if (null != compatJsonObject) {
                Map<String, String> extensionMap = getCompatExtension(compatJsonObject);
                if (extensionMap != null) {
                    String mediaId = MessageConverterImpl.fromMediaId(getCompatUrl(compatJsonObject));
                    // Removing the entries instead of only reading them keeps title, text and
                    // picUrl out of the extension map handed to the constructor.
                    String title = extensionMap.remove(KEY_TITLE);
                    // The compat map names the body "text", while the top-level layout uses
                    // KEY_TXT.
                    String text = extensionMap.remove("text");
                    String picURL = MessageConverterImpl.fromMediaId(extensionMap.remove(KEY_PICURL));
                    return new LinkedNoMenuContentImpl(mediaId, title, text, picURL, extensionMap);
                }
            }

            String mediaId = json.optString(KEY_URL);
            String title = json.optString(KEY_TITLE);
            String text = json.optString(KEY_TXT);
            String picUrl = json.optString(KEY_PICURL);
            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            LinkedNoMenuContentImpl content = new LinkedNoMenuContentImpl(mediaId, title, text, picUrl, ext);

            return content;
        }

        /**
         * Returns null only for a null element; an element without a url gives the empty string
         * from optString.
         */
        private static String getCompatUrl(JSONObject compatObject) {
            if (AndroidInstantRuntime.support($ipChange, "37721")) {
                return (String)$ipChange.ipc$dispatch("37721", new Object[]{compatObject});
            }

            return (null == compatObject ? null : compatObject.optString(KEY_URL));
        }

        /**
         * Returns element 0 of multi when it is a JSON object. It returns null for a missing or
         * empty array, and optJSONObject also gives null for a non-object element.
         */
        private static JSONObject getCompatJsonObject(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37712")) {
                return (JSONObject)$ipChange.ipc$dispatch("37712", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            JSONArray multiJsonArray = json.optJSONArray(KEY_MULTI);
            if (null == multiJsonArray || multiJsonArray.length() < 1) {
                return null;
            }
            json = multiJsonArray.optJSONObject(0);
            return json;
        }

        /**
         * Decodes the element's ext string with Utils.fromJson. A non-null result is what selects
         * the compat path in fromJSON.
         */
        private static Map<String, String> getCompatExtension(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37706")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37706", new Object[]{json});
            }

            return  (null == json ? null : com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION)));
        }
    }

    /**
     * Markdown content reported as type 1202. It reuses the parser and JSON form of
     * RobotMarkdownContentImpl and changes only the type.
     */
    public static class RobotMarkdownIconContentImpl extends RobotMarkdownContentImpl implements RobotMarkdownIconContent {
        private static transient IpChange $ipChange;

        public RobotMarkdownIconContentImpl(String text, String title, Map<String, String> extension,
                                            Map<String, AuthMediaParam> authMap) {
            super(text, title, extension, authMap);
            mType = 1202;
        }

        /**
         * Parses the payload as plain markdown, then rebuilds it under type 1202 with the same
         * text, title and map objects. A null base result stays null.
         */
        private static RobotMarkdownIconContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "38260")) {
                return (RobotMarkdownIconContentImpl)$ipChange.ipc$dispatch("38260", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            RobotMarkdownContentImpl robotMarkdownContent = RobotMarkdownContentImpl.fromJSON(json);
            return (null == robotMarkdownContent ? null : new RobotMarkdownIconContentImpl(robotMarkdownContent.text(), robotMarkdownContent.title(), robotMarkdownContent.extension(), robotMarkdownContent.authMediaParamMap()));
        }

        /**
         * Copies the auth map, and the extension when present, into new HashMaps; the values
         * inside them are shared.
         */
        @Override
        public RobotMarkdownIconContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "38254")) {
                return (RobotMarkdownIconContentImpl)$ipChange.ipc$dispatch("38254", new Object[]{this});
            }
            Map<String, AuthMediaParam> authMediaMap = mAuthMediaParamMap != null ? new HashMap<>(mAuthMediaParamMap) : null;

            return (null == extension() ?
                    new RobotMarkdownIconContentImpl(mText, mTitle, null, authMediaMap)
                    : new RobotMarkdownIconContentImpl(mText, mTitle, new HashMap<>(extension()), authMediaMap));
        }
    }

    /**
     * Markdown content of type 1204 that adds a nick map and an enhanced extension map, both read
     * and written with fastjson.
     */
    public static class RobotMarkdownIconExContentImpl extends RobotMarkdownContentImpl implements RobotMarkdownIconExContent {
        private static transient IpChange $ipChange;
        private Map<String, AttachmentNickModel> mNickMap;
        private Map<String, AttachmentExtensionModel> mEnhancedExtension;

        public RobotMarkdownIconExContentImpl(String text, String title, Map<String, String> extension,
                                              Map<String, AuthMediaParam> authMap, Map<String, AttachmentNickModel> nickMap,
                                              Map<String, AttachmentExtensionModel> enhancedExtension) {
            super(text, title, extension, authMap);
            mType = 1204;
            this.mNickMap = nickMap;
            this.mEnhancedExtension = enhancedExtension;
        }

        /**
         * Starts from the plain markdown parse, then reads nick_map and enhanced_extension at the
         * top level. For each map, a null top-level decode falls back to the same key on multi
         * element 0. The fallbacks are independent, so one map can come from the top level and the
         * other from element 0.
         */
        private static RobotMarkdownIconExContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "38289")) {
                return (RobotMarkdownIconExContentImpl)$ipChange.ipc$dispatch("38289", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            RobotMarkdownContentImpl robotMarkdownContent = RobotMarkdownContentImpl.fromJSON(json);
            if (null == robotMarkdownContent) {
                return null;
            }

            // The TypeReference keeps fastjson's element type as AttachmentNickModel, so the
            // values are model objects and not generic maps.
            Map<String, AttachmentNickModel> nickMap = com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_MARKDOWN_NICK_MAP),
                    new TypeReference<Map<String, AttachmentNickModel>>(){});
            if (nickMap == null) {
                nickMap = getCompatValue(json, KEY_MARKDOWN_NICK_MAP, new TypeReference<Map<String, AttachmentNickModel>>(){});
            }

            Map<String, AttachmentExtensionModel> enhancedExtension = com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_MARKDOWN_ENHANCED_EXTENSION),
                    new TypeReference<Map<String, AttachmentExtensionModel>>(){});
            if (enhancedExtension == null) {
                enhancedExtension = getCompatValue(json, KEY_MARKDOWN_ENHANCED_EXTENSION, new TypeReference<Map<String, AttachmentExtensionModel>>(){});
            }

            return new RobotMarkdownIconExContentImpl(robotMarkdownContent.text(), robotMarkdownContent.title(), robotMarkdownContent.extension(),
                    robotMarkdownContent.authMediaParamMap(), nickMap, enhancedExtension);
        }

        /**
         * Copies all four maps through MapUtils.cloneMap instead of new HashMap, keeping text and
         * title as they are.
         */
        @Override
        public RobotMarkdownIconExContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "38273")) {
                return (RobotMarkdownIconExContentImpl)$ipChange.ipc$dispatch("38273", new Object[]{this});
            }

            return new RobotMarkdownIconExContentImpl(mText, mTitle,
                    MapUtils.cloneMap(mExtension),
                    MapUtils.cloneMap(mAuthMediaParamMap), MapUtils.cloneMap(mNickMap), MapUtils.cloneMap(mEnhancedExtension));
        }

        @Override
        public Map<String, AttachmentExtensionModel> enhancedExtension() {
            if (AndroidInstantRuntime.support($ipChange, "38283")) {
                return (Map<String, AttachmentExtensionModel>)$ipChange.ipc$dispatch("38283", new Object[]{this});
            }
            return mEnhancedExtension;
        }

        @Override
        public Map<String, AttachmentNickModel> nickMap() {
            if (AndroidInstantRuntime.support($ipChange, "38294")) {
                return (Map<String, AttachmentNickModel>)$ipChange.ipc$dispatch("38294", new Object[]{this});
            }
            return mNickMap;
        }

        /**
         * Adds the two fastjson maps to the plain markdown JSON. It writes no tp, so parsing the
         * output needs 1204 from the caller. A null from super.toJSON is passed through unchanged.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "38299")) {
                return (JSONObject)$ipChange.ipc$dispatch("38299", new Object[]{this});
            }
            JSONObject json = super.toJSON();

            if (json != null) {
                try {
                    json.put(KEY_MARKDOWN_NICK_MAP, com.alibaba.wukong.im.utils.Utils.toFastJsonObject(mNickMap));
                    json.put(KEY_MARKDOWN_ENHANCED_EXTENSION, com.alibaba.wukong.im.utils.Utils.toFastJsonObject(mEnhancedExtension));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return json;
        }
    }

    /**
     * Markdown content of type 1201 with a button layout: an orientation, a BtnDes list carried as
     * a JSON array string, a single button title and url, and a hide-avatar flag. Instances are
     * created only through Builder, whose build method calls the private constructor.
     */
    public static class RobotMarkdownExContentImpl extends RobotMarkdownContentImpl implements RobotMarkdownExContent {
        private static transient IpChange $ipChange;
		private static final long serialVersionUID = -8175396702062667249L;
        private String mOrientation;
        private List<BtnDes> mBtnDesList;
        private String mSingleBtUrl;
        private String mSingleBtTitle;
        private String mHideAvatar;  //是否隐藏头像

        /**
         * A null list gives null, which toJSON then leaves out. Otherwise fastjson serializes the
         * list, so an empty list becomes "[]".
         */
        public static String convertBtnDesList2JsonString(List<BtnDes> list) {
            if (AndroidInstantRuntime.support($ipChange, "38157")) {
                return (String)$ipChange.ipc$dispatch("38157", new Object[]{list});
            }
            if (null == list) {
                return null;
            }

            return JSON.toJSONString(list);
        }

        /**
         * Inverse of convertBtnDesList2JsonString. Null or empty input returns null. A fastjson
         * parse failure is printed, reported once through TraceUtil.errorOnce and also returns
         * null, so the exception never reaches callers.
         */
        public static List<BtnDes> parseBtnDesJsonString2List(String json) {
            if (AndroidInstantRuntime.support($ipChange, "38172")) {
                return (List<BtnDes>)$ipChange.ipc$dispatch("38172", new Object[]{json});
            }
            List<BtnDes> list = null;

            if (false == TextUtils.isEmpty(json)) {
                try {
                    list = JSON.parseArray(json, BtnDes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtil.errorOnce("[TAG] MarkdownEx", "btnDesJson2List error:" + e.toString());
                }
            }
            return list;
        }

        /**
         * Parses the common markdown part first. In the compatible layout, the button fields are
         * removed from that part's extension map and decoded, and the auth map is read again from
         * element 0. Otherwise the button keys are read at the top level with a null fallback, so
         * absent keys stay null rather than becoming empty strings. Either way the result has type
         * 1201, even for a 20000 payload.
         */
        private static RobotMarkdownExContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "38163")) {
                return (RobotMarkdownExContentImpl)$ipChange.ipc$dispatch("38163", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            RobotMarkdownContentImpl linkedContent = RobotMarkdownContentImpl.fromJSON(json);
            if (linkedContent == null) {
                return null;
            }

            Builder builder = new Builder();
            // getCompatExtension is called again here only to detect the compatible layout; the
            // map it returns is discarded, and the removals that follow act on the map held by
            // linkedContent.
            if (RobotMarkdownContentImpl.getCompatExtension(json) != null && linkedContent.extension() != null) {
                // 旧markdown支持
                String orientation = linkedContent.extension().remove(KEY_MARKDOWN_BTN_ORIENTATION);
                String btnJson =  linkedContent.extension().remove(KEY_MARKDOWN_BTN_JSON);
                String single_title = linkedContent.extension().remove(KEY_MARKDOWN_SINGLE_BTN_TITLE);
                String single_url = linkedContent.extension().remove(KEY_MARKDOWN_SINGLE_BTN_URL);
                String hideAvatar = linkedContent.extension().remove(KEY_MARKDOWN_HIDE_AVATAR);
                // After the removals, this map holds only the non-button entries, and those become
                // the extension.
                Map<String, String> extensionMap = linkedContent.extension();
                return builder.text(linkedContent.text()).title(linkedContent.title())
                        .btnOrientation(orientation)
                        .extension(extensionMap)
                        .btnBtnDesList(parseBtnDesJsonString2List(btnJson))
                        .singleBtnTitle(single_title)
                        .singleBtnUrl(single_url)
                        .hideAvatar(hideAvatar)
                        .authMediaMap(RobotMarkdownContentImpl.getCompatAuthMediaParam(json)).build();
            }

            // Top-level layout. The optString null fallbacks keep missing button keys null, and
            // the auth map from the base parse is reused unchanged.
            return builder.text(linkedContent.text()).title(linkedContent.title())
                    .extension(linkedContent.extension())
                    .btnOrientation(json.optString(KEY_MARKDOWN_BTN_ORIENTATION, null))
                    .btnBtnDesList(parseBtnDesJsonString2List(json.optString(KEY_MARKDOWN_BTN_JSON, null)))
                    .singleBtnTitle(json.optString(KEY_MARKDOWN_SINGLE_BTN_TITLE, null))
                    .singleBtnUrl(json.optString(KEY_MARKDOWN_SINGLE_BTN_URL, null))
                    .hideAvatar(json.optString(KEY_MARKDOWN_HIDE_AVATAR, null))
                    .authMediaMap(linkedContent.authMediaParamMap()).build();

        }

        /**
         * Passes the shared fields to RobotMarkdownContentImpl, then sets type 1201 and copies the
         * button fields from the builder. mText and mTitle end up with the same values that super
         * already stored.
         */
        private RobotMarkdownExContentImpl(Builder builder) {
            super(builder.mText, builder.mTitle, builder.mExtension, builder.mAuthMediaParamMap);
            mType = 1201;
            mText = builder.mText;
            mTitle = builder.mTitle;
            mOrientation = builder.mOrientation;
            mBtnDesList = builder.mBtnDesList;
            mSingleBtUrl = builder.mSingleBtUrl;
            mSingleBtTitle = builder.mSingleBtTitle;
            mHideAvatar = builder.mHideAvatar;
        }

        @Override
        public List<BtnDes> btnDesList() {
            if (AndroidInstantRuntime.support($ipChange, "38138")) {
                return (List<BtnDes>)$ipChange.ipc$dispatch("38138", new Object[]{this});
            }
            return mBtnDesList;
        }

        @Override
        public String btnOrientation() {
            if (AndroidInstantRuntime.support($ipChange, "38144")) {
                return (String)$ipChange.ipc$dispatch("38144", new Object[]{this});
            }
            return mOrientation;
        }

        /**
         * Copies the button list and both maps into new collections, sharing their elements, and
         * rebuilds through Builder. A null button list stays null because btnBtnDesList is not
         * called for it.
         */
        @Override
        public MessageContent cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "38150")) {
                return (MessageContent)$ipChange.ipc$dispatch("38150", new Object[]{this});
            }
            Builder builder = new Builder();
            if (mBtnDesList != null) {
                builder.btnBtnDesList(new ArrayList<>(mBtnDesList));
            }
            Map<String, String> extension = (mExtension != null ? new HashMap<>(mExtension) : null);
            Map<String, AuthMediaParam> authMediaParamMap = (mAuthMediaParamMap != null ? new HashMap<>(mAuthMediaParamMap) : null);

            return builder.text(mText).title(mTitle).btnOrientation(mOrientation)
                    .singleBtnUrl(mSingleBtUrl)
                    .singleBtnTitle(mSingleBtTitle)
                    .hideAvatar(mHideAvatar)
                    .extension(extension)
                    .authMediaMap(authMediaParamMap).build();
        }

        @Override
        public String hideAvatar() {
            if (AndroidInstantRuntime.support($ipChange, "38167")) {
                return (String)$ipChange.ipc$dispatch("38167", new Object[]{this});
            }
            return mHideAvatar;
        }

        @Override
        public void setBtnDesList(List<BtnDes> btnDesList) {
            if (AndroidInstantRuntime.support($ipChange, "38176")) {
                $ipChange.ipc$dispatch("38176", new Object[]{this, btnDesList});
                return;
            }
            this.mBtnDesList = btnDesList;
        }

        @Override
        public void setBtnOrientation(String orientation) {
            if (AndroidInstantRuntime.support($ipChange, "38181")) {
                $ipChange.ipc$dispatch("38181", new Object[]{this, orientation});
                return;
            }
            this.mOrientation = orientation;
        }

        @Override
        public void setHideAvatar(String hideAvatar) {
            if (AndroidInstantRuntime.support($ipChange, "38186")) {
                $ipChange.ipc$dispatch("38186", new Object[]{this, hideAvatar});
                return;
            }
            this.mHideAvatar = hideAvatar;
        }

        @Override
        public void setSingleBtTitle(String singleBtnTitle) {
            if (AndroidInstantRuntime.support($ipChange, "38189")) {
                $ipChange.ipc$dispatch("38189", new Object[]{this, singleBtnTitle});
                return;
            }
            this.mSingleBtTitle = singleBtnTitle;
        }

        @Override
        public void setSingleBtUrl(String singleBtnUrl) {
            if (AndroidInstantRuntime.support($ipChange, "38194")) {
                $ipChange.ipc$dispatch("38194", new Object[]{this, singleBtnUrl});
                return;
            }
            this.mSingleBtUrl = singleBtnUrl;
        }

        @Override
        public void setText(String text) {
            if (AndroidInstantRuntime.support($ipChange, "38198")) {
                $ipChange.ipc$dispatch("38198", new Object[]{this, text});
                return;
            }
            this.mText = text;
        }

        @Override
        public void setTitle(String title) {
            if (AndroidInstantRuntime.support($ipChange, "38201")) {
                $ipChange.ipc$dispatch("38201", new Object[]{this, title});
                return;
            }
            this.mTitle = title;
        }

        @Override
        public String singleBtTitle() {
            if (AndroidInstantRuntime.support($ipChange, "38207")) {
                return (String)$ipChange.ipc$dispatch("38207", new Object[]{this});
            }
            return mSingleBtTitle;
        }

        @Override
        public String singleBtUrl() {
            if (AndroidInstantRuntime.support($ipChange, "38209")) {
                return (String)$ipChange.ipc$dispatch("38209", new Object[]{this});
            }
            return mSingleBtUrl;
        }

        @Override
        public String text() {
            if (AndroidInstantRuntime.support($ipChange, "38215")) {
                return (String)$ipChange.ipc$dispatch("38215", new Object[]{this});
            }
            return mText;
        }

        @Override
        public String title() {
            if (AndroidInstantRuntime.support($ipChange, "38217")) {
                return (String)$ipChange.ipc$dispatch("38217", new Object[]{this});
            }
            return mTitle;
        }

        /**
         * Adds the button keys to the markdown JSON. Null values remove their key, so they read
         * back as null through the null fallbacks in fromJSON.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "38226")) {
                return (JSONObject)$ipChange.ipc$dispatch("38226", new Object[]{this});
            }
            JSONObject json = super.toJSON();

            if (json != null) {
                try {
                    json.put(KEY_MARKDOWN_BTN_ORIENTATION, mOrientation);
                    json.put(KEY_MARKDOWN_BTN_JSON, convertBtnDesList2JsonString(mBtnDesList));
                    json.put(KEY_MARKDOWN_SINGLE_BTN_TITLE, mSingleBtTitle);
                    json.put(KEY_MARKDOWN_SINGLE_BTN_URL, mSingleBtUrl);
                    json.put(KEY_MARKDOWN_HIDE_AVATAR, mHideAvatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return json;
        }

        /**
         * Collects the fields for RobotMarkdownExContentImpl. Each setter stores its argument and
         * returns this for chaining, and fields that are never set stay null. Each call to build
         * creates a new instance over the same collections, so instances built from one builder
         * share them.
         */
        public static class Builder implements Serializable {
            private static transient IpChange $ipChange;

            private Map<String,String> mExtension;
            private String mText;
            private String mTitle;
            private String mOrientation;
            private String mSingleBtUrl;
            private String mSingleBtTitle;
            private String mHideAvatar;
            private List<BtnDes> mBtnDesList;
            private Map<String, AuthMediaParam> mAuthMediaParamMap;

			private static final long serialVersionUID = -2771661606917663242L;

            public Builder extension(Map<String, String> extension) {
                if (AndroidInstantRuntime.support($ipChange, "38080")) {
                    return (Builder)$ipChange.ipc$dispatch("38080", new Object[]{this, extension});
                }
                mExtension = extension;
                return this;
            }

            public Builder title(String title) {
                if (AndroidInstantRuntime.support($ipChange, "38107")) {
                    return (Builder)$ipChange.ipc$dispatch("38107", new Object[]{this, title});
                }
                mTitle = title;
                return this;
            }

            public Builder text(String text) {
                if (AndroidInstantRuntime.support($ipChange, "38102")) {
                    return (Builder)$ipChange.ipc$dispatch("38102", new Object[]{this, text});
                }
                mText = text;
                return this;
            }

            public Builder btnOrientation(String orientation) {
                if (AndroidInstantRuntime.support($ipChange, "38063")) {
                    return (Builder)$ipChange.ipc$dispatch("38063", new Object[]{this, orientation});
                }
                mOrientation = orientation;
                return this;
            }

            public Builder singleBtnUrl(String url) {
                if (AndroidInstantRuntime.support($ipChange, "38098")) {
                    return (Builder)$ipChange.ipc$dispatch("38098", new Object[]{this, url});
                }
                mSingleBtUrl = url;
                return this;
            }

            public Builder singleBtnTitle(String title) {
                if (AndroidInstantRuntime.support($ipChange, "38092")) {
                    return (Builder)$ipChange.ipc$dispatch("38092", new Object[]{this, title});
                }
                mSingleBtTitle = title;
                return this;
            }

            public Builder hideAvatar(String hideAvatar) {
                if (AndroidInstantRuntime.support($ipChange, "38087")) {
                    return (Builder)$ipChange.ipc$dispatch("38087", new Object[]{this, hideAvatar});
                }
                mHideAvatar = hideAvatar;
                return this;
            }

            public Builder btnBtnDesList(List<BtnDes> list) {
                if (AndroidInstantRuntime.support($ipChange, "38053")) {
                    return (Builder)$ipChange.ipc$dispatch("38053", new Object[]{this, list});
                }
                mBtnDesList = list;
                return this;
            }

            public Builder authMediaMap(Map<String, AuthMediaParam> authMediaMap) {
                if (AndroidInstantRuntime.support($ipChange, "38036")) {
                    return (Builder)$ipChange.ipc$dispatch("38036", new Object[]{this, authMediaMap});
                }
                mAuthMediaParamMap = authMediaMap;
                return this;
            }

            public RobotMarkdownExContentImpl build() {
                if (AndroidInstantRuntime.support($ipChange, "38071")) {
                    return (RobotMarkdownExContentImpl)$ipChange.ipc$dispatch("38071", new Object[]{this});
                }
                return new RobotMarkdownExContentImpl(this);
            }

        }
    }

    /**
     * Markdown content of type 1200 with a title, a string extension map and an AuthMediaParam
     * map. The subclasses for 1201, 1202, 1204 and 1400 start from its fromJSON and, where they
     * add keys, extend its toJSON.
     */
    public static class RobotMarkdownContentImpl extends MessageContentImpl implements RobotMarkdownContent {
        private static transient IpChange $ipChange;
        protected String mText;
        protected String mTitle;
        protected Map<String,String> mExtension;
        protected Map<String, AuthMediaParam> mAuthMediaParamMap;

		private static final long serialVersionUID = 3833710563919859723L;

        public RobotMarkdownContentImpl(String text, String title, Map<String, String> extension, Map<String, AuthMediaParam> authMap) {
            super(1200);
            mText = text;
            mTitle = title;
            mExtension = extension;
            mAuthMediaParamMap = authMap;
        }

        /**
         * Tries the compat layout first. If element 0 of multi carries an ext map, the markdown
         * and title entries are removed from it, the rest becomes the extension, and the auth map
         * comes from that element's auth key. Otherwise markdown and title are read with a null
         * fallback, md_attach gives the extension, and md_auth gives the auth map through
         * fastjson.
         */
        private static RobotMarkdownContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37946")) {
                return (RobotMarkdownContentImpl)$ipChange.ipc$dispatch("37946", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            // compatible format: the fields are carried by the ext of the first element of multi
            Map<String, String> extensionMap = getCompatExtension(json);
            if (extensionMap != null) {
                // Removing markdown and title leaves only the other ext entries to serve as the
                // extension.
                String text = extensionMap.remove(KEY_MARKDOWN);
                String title = extensionMap.remove(KEY_TITLE);
                return new RobotMarkdownContentImpl(text, title, extensionMap, getCompatAuthMediaParam(json));
            }

            String text = json.optString(KEY_MARKDOWN, null);
            String title = json.optString(KEY_TITLE, null);

            // Top-level markdown keeps its extension under md_attach, not under the generic ext
            // key.
            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_MARKDOWN_ATTACH));
            Map<String, AuthMediaParam> authMediaParamMap = com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_MARKDOWN_AUTH),new TypeReference<Map<String, AuthMediaParam>>(){});
            return new RobotMarkdownContentImpl(text, title, ext, authMediaParamMap);
        }

        /**
         * Reads the auth key of element 0 as a fastjson AuthMediaParam map. A missing array, an
         * empty array or a non-object element gives null.
         */
        private static Map<String, AuthMediaParam> getCompatAuthMediaParam(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37958")) {
                return (Map<String, AuthMediaParam>)$ipChange.ipc$dispatch("37958", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            JSONArray multiJsonArray = json.optJSONArray(KEY_MULTI);
            if (null == multiJsonArray || multiJsonArray.length() < 1) {
                return null;
            }
            json = multiJsonArray.optJSONObject(0);
            return  (null == json ? null : com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_AUTH_EXTENSION), new TypeReference<Map<String, AuthMediaParam>>(){}));
        }

        /**
         * Same element-0 lookup, but decodes ext with Utils.fromJson. RobotMarkdownExContentImpl
         * also calls it to test for the compatible layout.
         */
        private static Map<String, String> getCompatExtension(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37966")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37966", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            JSONArray multiJsonArray = json.optJSONArray(KEY_MULTI);
            if (null == multiJsonArray || multiJsonArray.length() < 1) {
                return null;
            }
            json = multiJsonArray.optJSONObject(0);
            return  (null == json ? null : com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION)));
        }

        /**
         * Generic form of the element-0 lookup, used by RobotMarkdownIconExContentImpl. It decodes
         * the value at the given key with the given TypeReference, so fastjson keeps the map's
         * value type.
         */
        protected static <T> Map<String, T> getCompatValue(JSONObject json, String key, TypeReference<Map<String, T>> typeReference) {
            if (AndroidInstantRuntime.support($ipChange, "37976")) {
                return (Map<String, T>)$ipChange.ipc$dispatch("37976", new Object[]{json, key, typeReference});
            }
            if (null == json) {
                return null;
            }

            JSONArray multiJsonArray = json.optJSONArray(KEY_MULTI);
            if (null == multiJsonArray || multiJsonArray.length() < 1) {
                return null;
            }
            json = multiJsonArray.optJSONObject(0);
            return (null == json ? null : com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(key), typeReference));
        }

        @Override
        public String title() {
            if (AndroidInstantRuntime.support($ipChange, "38010")) {
                return (String)$ipChange.ipc$dispatch("38010", new Object[]{this});
            }
            return mTitle;
        }

        @Override
        public String text() {
            if (AndroidInstantRuntime.support($ipChange, "38006")) {
                return (String)$ipChange.ipc$dispatch("38006", new Object[]{this});
            }
            return mText;
        }

        @Override
        public Map<String, String> extension() {
            if (AndroidInstantRuntime.support($ipChange, "37939")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37939", new Object[]{this});
            }
            return mExtension;
        }

        @Override
        public Map<String, AuthMediaParam> authMediaParamMap() {
            if (AndroidInstantRuntime.support($ipChange, "37927")) {
                return (Map<String, AuthMediaParam>)$ipChange.ipc$dispatch("37927", new Object[]{this});
            }
            return mAuthMediaParamMap;
        }

        @Override
        public void setTitle(String title) {
            if (AndroidInstantRuntime.support($ipChange, "37996")) {
                $ipChange.ipc$dispatch("37996", new Object[]{this, title});
                return;
            }
            mTitle = title;
        }

        @Override
        public void setText(String text) {
            if (AndroidInstantRuntime.support($ipChange, "37991")) {
                $ipChange.ipc$dispatch("37991", new Object[]{this, text});
                return;
            }
            mText = text;
        }

        @Override
        public void setExtension(Map<String, String> extensionMap) {
            if (AndroidInstantRuntime.support($ipChange, "37986")) {
                $ipChange.ipc$dispatch("37986", new Object[]{this, extensionMap});
                return;
            }
            mExtension = extensionMap;
        }

        @Override
        public void setAuthMediaParamMap(Map<String, AuthMediaParam> map) {
            if (AndroidInstantRuntime.support($ipChange, "37983")) {
                $ipChange.ipc$dispatch("37983", new Object[]{this, map});
                return;
            }
            mAuthMediaParamMap = map;
        }

        /**
         * Writes no tp key, so parseFromJSON needs the type from the caller for every markdown
         * payload. The extension goes straight to Utils.toJson, without the
         * convert2ConcurrentHashMap step used by the media classes.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "38014")) {
                return (JSONObject)$ipChange.ipc$dispatch("38014", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_MARKDOWN, mText);
                json.put(KEY_TITLE, mTitle);
                json.put(KEY_MARKDOWN_ATTACH, com.alibaba.wukong.im.utils.Utils.toJson(mExtension));
                json.put(KEY_MARKDOWN_AUTH, com.alibaba.wukong.im.utils.Utils.toFastJsonObject(mAuthMediaParamMap));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies both maps into new HashMaps; the AuthMediaParam values inside them are shared.
         */
        @Override
        public MessageContent cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37934")) {
                return (MessageContent)$ipChange.ipc$dispatch("37934", new Object[]{this});
            }
            Map<String, String> extension = (mExtension != null ? new HashMap<>(mExtension) : null);
            Map<String, AuthMediaParam> authMediaParamMap = (mAuthMediaParamMap != null ? new HashMap<>(mAuthMediaParamMap) : null);
            return new RobotMarkdownContentImpl(mText, mTitle, extension, authMediaParamMap);
        }
    }

    /**
     * Markdown content reported as type 1400. Its parsing, JSON form and cloning follow
     * RobotMarkdownIconContentImpl, with a different type code.
     */
    public static class CommentContentImp extends RobotMarkdownContentImpl implements CommentContent {
        private static transient IpChange $ipChange;
        private static final long serialVersionUID = 3833710563919859876L;

        public CommentContentImp(String text, String title, Map<String, String> extension, Map<String, AuthMediaParam> authMap) {
            super(text, title, extension, authMap);
            mType = 1400;
        }

        private static CommentContentImp fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "36400")) {
                return (CommentContentImp)$ipChange.ipc$dispatch("36400", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            RobotMarkdownContentImpl robotMarkdownContent = RobotMarkdownContentImpl.fromJSON(json);
            return (null == robotMarkdownContent ? null : new CommentContentImp(robotMarkdownContent.text(), robotMarkdownContent.title(), robotMarkdownContent.extension(), robotMarkdownContent.authMediaParamMap()));
        }

        @Override
        public CommentContentImp cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "36392")) {
                return (CommentContentImp)$ipChange.ipc$dispatch("36392", new Object[]{this});
            }
            Map<String, AuthMediaParam> authMediaMap = mAuthMediaParamMap != null ? new HashMap<>(mAuthMediaParamMap) : null;

            return (null == extension() ?
                    new CommentContentImp(mText, mTitle, null, authMediaMap)
                    : new CommentContentImp(mText, mTitle, new HashMap<>(extension()), authMediaMap));
        }
    }

    /**
     * Element type for multi content that is neither a link nor a customType 16 link. It keeps the
     * element's own tp as its type, plus customType, url, size and four maps. Its fromJSON is
     * called only from MultiMessageContentImpl.fromJSON.
     */
    public static class CustomMessageContentImpl extends MediaContentImpl implements CustomMessageContent {
        private static transient IpChange $ipChange;
        private int mCustomType;
        private Map<String, AuthMediaParam> mAuthMediaParamMap;
        private Map<String, AttachmentNickModel> mNickMap;
        private Map<String, AttachmentExtensionModel> mEnhancedExtension;
		private static final long serialVersionUID = 1163152746027023042L;
        
        public CustomMessageContentImpl(int type, int customType, String mediaId, long size, Map<String, String> extension, Map<String, AuthMediaParam> authMap, Map<String, AttachmentNickModel> nickMap, Map<String, AttachmentExtensionModel> enhancedExtension) {
            super(type, mediaId, size);

            mCustomType = customType;
            mExtension = extension;
            mAuthMediaParamMap = authMap;
            mNickMap = nickMap;
            mEnhancedExtension = enhancedExtension;
        }

        /**
         * tp is read without a fallback and so becomes 0 when absent, and customType also falls
         * back to 0. The auth map comes from the auth key, not authMediaId, so mAuthUrl and
         * mAuthCode stay null after parsing.
         */
        private static CustomMessageContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "36897")) {
                return (CustomMessageContentImpl)$ipChange.ipc$dispatch("36897", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            int contentType = json.optInt(KEY_CONTENT_TYPE);
            String mediaId = json.optString(KEY_URL);
            long size = json.optLong(KEY_SIZE);
            int customType = json.optInt(KEY_RAW_CUSTOMTYPE, 0);
            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION));
            Map<String, AuthMediaParam> authParams = com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_AUTH_EXTENSION),
                    new TypeReference<Map<String, AuthMediaParam>>(){});
            Map<String, AttachmentNickModel> nickMap = com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_MARKDOWN_NICK_MAP),
                    new TypeReference<Map<String, AttachmentNickModel>>(){});
            Map<String, AttachmentExtensionModel> enhancedExtension = com.alibaba.wukong.im.utils.Utils.fromFastJson(json.optString(KEY_MARKDOWN_ENHANCED_EXTENSION),
                    new TypeReference<Map<String, AttachmentExtensionModel>>(){});
            return new CustomMessageContentImpl(contentType, customType, mediaId, size, ext, authParams, nickMap, enhancedExtension);
        }

        @Override
        public Map<String, AuthMediaParam> authMediaParamMap() {
            if (AndroidInstantRuntime.support($ipChange, "36845")) {
                return (Map<String, AuthMediaParam>)$ipChange.ipc$dispatch("36845", new Object[]{this});
            }
            return mAuthMediaParamMap;
        }

        @Override
        public int customType() {
            if (AndroidInstantRuntime.support($ipChange, "36873")) {
                return (int)$ipChange.ipc$dispatch("36873", new Object[]{this});
            }
            return mCustomType;
        }

        @Override
        public Map<String, AttachmentExtensionModel> enhancedExtension() {
            if (AndroidInstantRuntime.support($ipChange, "36881")) {
                return (Map<String, AttachmentExtensionModel>)$ipChange.ipc$dispatch("36881", new Object[]{this});
            }
            return mEnhancedExtension;
        }

        @Override
        public Map<String, String> extension() {
            if (AndroidInstantRuntime.support($ipChange, "36887")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("36887", new Object[]{this});
            }
            return mExtension;
        }

        @Override
        public Map<String, AttachmentNickModel> nickMap() {
            if (AndroidInstantRuntime.support($ipChange, "36905")) {
                return (Map<String, AttachmentNickModel>)$ipChange.ipc$dispatch("36905", new Object[]{this});
            }
            return mNickMap;
        }

        @Override
        public void setAuthMediaParamMap(Map<String, AuthMediaParam> map) {
            if (AndroidInstantRuntime.support($ipChange, "36912")) {
                $ipChange.ipc$dispatch("36912", new Object[]{this, map});
                return;
            }
            mAuthMediaParamMap = map;
        }

        @Override
        public void setExtension(Map<String, String> extensionMap) {
            if (AndroidInstantRuntime.support($ipChange, "36918")) {
                $ipChange.ipc$dispatch("36918", new Object[]{this, extensionMap});
                return;
            }
            mExtension = extensionMap;
        }

        /**
         * Writes every key that fromJSON reads, including tp, so each element keeps its type and
         * customType when the parent multi content is written and parsed again.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "36924")) {
                return (JSONObject)$ipChange.ipc$dispatch("36924", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_CONTENT_TYPE, mType);
                json.put(KEY_URL, mUrl);
                json.put(KEY_SIZE, mSize);
                json.put(KEY_RAW_CUSTOMTYPE, mCustomType);
                json.put(KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
                json.put(KEY_AUTH_EXTENSION, com.alibaba.wukong.im.utils.Utils.toFastJsonObject(mAuthMediaParamMap));
                json.put(KEY_MARKDOWN_NICK_MAP, com.alibaba.wukong.im.utils.Utils.toFastJsonObject(mNickMap));
                json.put(KEY_MARKDOWN_ENHANCED_EXTENSION, com.alibaba.wukong.im.utils.Utils.toFastJsonObject(mEnhancedExtension));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Keeps mType and copies the extension and auth maps into new HashMaps; the nick and
         * enhanced maps go through MapUtils.cloneMap.
         */
        @Override
        public CustomMessageContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "36866")) {
                return (CustomMessageContentImpl)$ipChange.ipc$dispatch("36866", new Object[]{this});
            }
            Map<String, String> extension = (mExtension == null ? null : new HashMap<String, String>(mExtension));
            Map<String, AuthMediaParam> authMediaParamMap = (mAuthMediaParamMap != null ? new HashMap<>(mAuthMediaParamMap) : null);
            return new CustomMessageContentImpl(mType, mCustomType, mUrl, mSize, extension, authMediaParamMap, MapUtils.cloneMap(mNickMap), MapUtils.cloneMap(mEnhancedExtension));
        }
    }

    /**
     * Container of child contents under the multi array. parseFromJSON sends it every type code it
     * does not list.
     */
    public static class MultiMessageContentImpl extends MessageContentImpl implements MultiMessageContent {
        private static transient IpChange $ipChange;
        /**
         * Never null. The constructors only add to this list and copy the elements of the list
         * they receive, so later changes to the argument list are not seen here.
         */
        private List<MessageContent> mContents = new ArrayList<MessageContent>();
		private static final long serialVersionUID = -611711908053427807L;
        
        public MultiMessageContentImpl(int type) {
            this(type, null);
        }
        
        public MultiMessageContentImpl(int type, List<MessageContent> contents) {
            super(type);

            if (contents != null) {
                mContents.addAll(contents);
            }
        }

        /**
         * Returns null when there is no multi array. Each object element is routed by its tp and
         * customType, and the container's type falls back to -1 when tp is absent. For example,
         * [{"tp":102,"url":"a"}, {"customType":16,"url":"b"}, {"tp":5}] gives two links and one
         * custom content of type 5.
         */
        private static MultiMessageContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37874")) {
                return (MultiMessageContentImpl)$ipChange.ipc$dispatch("37874", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            int type = json.optInt(KEY_CONTENT_TYPE, -1);
            JSONArray array = json.optJSONArray(KEY_MULTI);
            if (null == array) {
                return null;
            }

            int length = array.length();
            List<MessageContent> contents = new ArrayList<MessageContent>();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for non-object elements, which are skipped without a
                // placeholder, so contents can be shorter than the array.
                JSONObject obj = array.optJSONObject(i);
                if (null != obj) {
                    int clientType = obj.optInt(KEY_CONTENT_TYPE, -1);
                    int msgType = obj.optInt(KEY_RAW_CUSTOMTYPE, -1);
                    if (clientType == 102 || msgType == 102) {//如果是超链消息类型时，解析成超链对象
                        LinkedContentImpl linkedContent = LinkedContentImpl.fromJSON(obj);
                        contents.add(linkedContent);
                    } else {
                        if (msgType == 16) {//超链字段放在ext中的兼容格式
                            String url = obj.optString(KEY_URL, null);
                            String title = null;
                            String text = null;
                            String picUrl = null;
                            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(obj.optString(KEY_EXTENSION));

                            if (null != ext) {
                                title = ext.remove(KEY_TITLE);
                                text = ext.remove(KEY_TXT);
                                picUrl = ext.remove(KEY_PICURL);
                            }
                            // A customType 16 element is dropped only when it has neither a url
                            // nor a decodable ext map. The removed title, txt and picUrl stay out
                            // of the link's extension.
                            if (!TextUtils.isEmpty(url) || ext != null) {
                                contents.add(new LinkedContentImpl(url, title, text, picUrl, ext));
                            }
                        } else {
                            CustomMessageContentImpl customMessageContent = CustomMessageContentImpl.fromJSON(obj);
                            contents.add(customMessageContent);
                        }
                    }
                }
            }

            return new MultiMessageContentImpl(type, contents);
        }

        @Override
        public List<MessageContent> contents() {
            if (AndroidInstantRuntime.support($ipChange, "37861")) {
                return (List<MessageContent>)$ipChange.ipc$dispatch("37861", new Object[]{this});
            }
            return mContents;
        }

        @Override
        public int size() {
            if (AndroidInstantRuntime.support($ipChange, "37895")) {
                return (int)$ipChange.ipc$dispatch("37895", new Object[]{this});
            }
            return mContents.size();
        }

        /**
         * Children must be MessageContentImpl instances, because toJSON casts each one and would
         * otherwise throw ClassCastException.
         */
        @Override
        public void add(MessageContent content) {
            if (AndroidInstantRuntime.support($ipChange, "37841")) {
                $ipChange.ipc$dispatch("37841", new Object[]{this, content});
                return;
            }
            mContents.add(content);
        }

        /**
         * List.remove uses equals, which no class here overrides, so only the same instance is
         * removed, and only its first occurrence.
         */
        @Override
        public void remove(MessageContent content) {
            if (AndroidInstantRuntime.support($ipChange, "37884")) {
                $ipChange.ipc$dispatch("37884", new Object[]{this, content});
                return;
            }
            mContents.remove(content);
        }

        /**
         * Serializes each child through its own toJSON in list order and writes tp, so the output
         * routes back to this class through parseFromJSON's default branch whenever tp is not one
         * of the codes listed there.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37902")) {
                return (JSONObject)$ipChange.ipc$dispatch("37902", new Object[]{this});
            }
            if (null == mContents) {
                return null;
            }

            JSONObject json = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (MessageContent content : mContents) {
                    array.put(((MessageContentImpl) content).toJSON());
                }

                json.put(KEY_CONTENT_TYPE, mType);
                json.put(KEY_MULTI, array);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Makes a new list over the same child objects; the children themselves are not cloned.
         */
        @Override
        public MultiMessageContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37852")) {
                return (MultiMessageContentImpl)$ipChange.ipc$dispatch("37852", new Object[]{this});
            }
            ArrayList<MessageContent> contents = new ArrayList<MessageContent>(mContents);
            return new MultiMessageContentImpl(mType, contents);
        }
    }

    /**
     * Location content of type 104 with a latitude, a longitude and a place name, and always size
     * 0. mUrl holds a media id from which getPicWidth and getPicHeight decode a picture size.
     */
    public static class GeoContentImpl extends MediaContentImpl implements GeoContent {
        private static transient IpChange $ipChange;
        private double mLatitude;
        private double mLongitude;
        private String mLocationName;
        private static final long serialVersionUID = -7156153361459467085L;
        
        public GeoContentImpl(String mediaId, double latitude, double longitude,
                String locationName) {
            super(104, mediaId, 0);

            mLatitude = latitude;
            mLongitude = longitude;
            mLocationName = locationName;
        }

        @SuppressWarnings("DefaultCharset")
        private static GeoContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37361")) {
                return (GeoContentImpl)$ipChange.ipc$dispatch("37361", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String mediaId = json.optString(KEY_URL);
            if(TextUtils.isEmpty(mediaId)) {
                // compatible format: the fields are carried by the first element of multi
                JSONArray array = json.optJSONArray(KEY_MULTI);
                if (null != array && array.length() >= 1) {
                    JSONObject compatObject = array.optJSONObject(0);
                    if (null == compatObject) {
                        return null;
                    }

                    mediaId = MessageConverterImpl.fromMediaId(compatObject.optString(KEY_URL));
                    Map<String, String> extensionMap = com.alibaba.wukong.im.utils.Utils.fromJson(compatObject.optString(KEY_EXTENSION));
                    double latitude=0,longitude = 0;
                    String locationName = null;
                    if (extensionMap != null) {
                        latitude = Utils.toDouble(extensionMap.get(KEY_GEO_LATITUDE));
                        longitude = Utils.toDouble(extensionMap.get(KEY_GEO_LONGITUDE));
                        locationName = extensionMap.get(KEY_GEO_LOCATION_NAME);
                    }
                    // The compat result needs both a url and an ext map; otherwise parsing falls
                    // through to the top-level keys with the mediaId the compat step assigned.
                    if(!TextUtils.isEmpty(mediaId) && extensionMap != null) {
                        return new GeoContentImpl(mediaId,latitude,longitude,locationName);
                    }
                }
            }

            double latitude = json.optDouble(KEY_GEO_LATITUDE);
            double longitude = json.optDouble(KEY_GEO_LONGITUDE);
            String locationName = json.optString(KEY_GEO_LOCATION_NAME);
            GeoContentImpl content = new GeoContentImpl(mediaId, latitude, longitude, locationName);

            Map<String, String> ext = com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(MessageContentImpl.KEY_EXTENSION));
            content.mExtension = ext;

            return content;
        }

        @Override
        public double latitude() {
            if (AndroidInstantRuntime.support($ipChange, "37413")) {
                return (double)$ipChange.ipc$dispatch("37413", new Object[]{this});
            }
            return mLatitude;
        }

        @Override
        public double longitude() {
            if (AndroidInstantRuntime.support($ipChange, "37423")) {
                return (double)$ipChange.ipc$dispatch("37423", new Object[]{this});
            }
            return mLongitude;
        }

        @Override
        public String locationName() {
            if (AndroidInstantRuntime.support($ipChange, "37417")) {
                return (String)$ipChange.ipc$dispatch("37417", new Object[]{this});
            }
            return mLocationName;
        }

        /**
         * Decodes the width from mUrl as ImageContentImpl does, returning 0 on a null result or
         * MediaIdEncodingException.
         */
        @Override
        public int getPicWidth() {
            if (AndroidInstantRuntime.support($ipChange, "37399")) {
                return (int)$ipChange.ipc$dispatch("37399", new Object[]{this});
            }
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MessageConverterImpl.toMediaId(mUrl));
                return null != mediaId ? mediaId.getWidth() : 0;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int getPicHeight() {
            if (AndroidInstantRuntime.support($ipChange, "37381")) {
                return (int)$ipChange.ipc$dispatch("37381", new Object[]{this});
            }
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MessageConverterImpl.toMediaId(mUrl));
                return null != mediaId ? mediaId.getHeight() : 0;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Writes no tp key. Android's JSONObject.put(String, double) throws JSONException for NaN
         * or infinite values, in which case this method returns null.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37430")) {
                return (JSONObject)$ipChange.ipc$dispatch("37430", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_URL, mUrl);
                json.put(KEY_GEO_LATITUDE, mLatitude);
                json.put(KEY_GEO_LONGITUDE, mLongitude);
                json.put(KEY_GEO_LOCATION_NAME, mLocationName);
                json.put(MessageContentImpl.KEY_EXTENSION, com.alibaba.wukong.im.utils.Utils.toJson(MapUtils.convert2ConcurrentHashMap(mExtension)));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies the coordinates and name; the extension map is shared with the original.
         */
        @Override
        public GeoContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37351")) {
                return (GeoContentImpl)$ipChange.ipc$dispatch("37351", new Object[]{this});
            }
            GeoContentImpl geo = new GeoContentImpl(mUrl, mLatitude, mLongitude, mLocationName);
            geo.mExtension = mExtension;
            return geo;
        }
    }
    
    /**
     * Plain text of type 1, optionally with a template id and a list of template strings.
     */
    public static class TextContentImpl extends MessageContentImpl implements TextContent {
        private static transient IpChange $ipChange;
        private String mText;
        private List<String> mTemplateData;
        private String mTemplateId;
		private static final long serialVersionUID = 7515158508034369673L;
        
        public TextContentImpl(String text, String templateId, List<String> templateData) {
            super(1);

            mText = text;
            mTemplateId = templateId;
            mTemplateData = templateData;
        }

        /**
         * Text and template id use null fallbacks, so absent keys stay null. Template data comes
         * from the tplData array through Utils.toList.
         */
        private static TextContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "38319")) {
                return (TextContentImpl)$ipChange.ipc$dispatch("38319", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            String text = json.optString(KEY_TXT, null);
            String templateId = json.optString(KEY_TXT_TEMPLATE_ID, null);
            List<String> templateData = com.alibaba.wukong.im.utils.Utils.toList(json.optJSONArray(KEY_TXT_TEMPLATE_DATA));
            return new TextContentImpl(text, templateId, templateData);
        }

        @Override
        public String text() {
            if (AndroidInstantRuntime.support($ipChange, "38345")) {
                return (String)$ipChange.ipc$dispatch("38345", new Object[]{this});
            }
            return mText;
        }

        @Override
        public void setText(String text) {
            if (AndroidInstantRuntime.support($ipChange, "38329")) {
                $ipChange.ipc$dispatch("38329", new Object[]{this, text});
                return;
            }
            mText = text;
        }

        @Override
        public String templateId() {
            if (AndroidInstantRuntime.support($ipChange, "38341")) {
                return (String)$ipChange.ipc$dispatch("38341", new Object[]{this});
            }
            return mTemplateId;
        }

        @Override
        public List<String> templateData() {
            if (AndroidInstantRuntime.support($ipChange, "38335")) {
                return (List<String>)$ipChange.ipc$dispatch("38335", new Object[]{this});
            }
            return mTemplateData;
        }

        /**
         * Writes tplId only when it is non-empty and tplData only when it is non-null, so plain
         * text serializes as just its txt key, and a null text leaves the object empty. No tp key
         * is written.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "38354")) {
                return (JSONObject)$ipChange.ipc$dispatch("38354", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_TXT, mText);
                if (!TextUtils.isEmpty(mTemplateId)) {
                    json.put(KEY_TXT_TEMPLATE_ID, mTemplateId);
                }
                if (mTemplateData != null) {
                    json.put(KEY_TXT_TEMPLATE_DATA, new JSONArray(mTemplateData));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        /**
         * Copies the template list into a new ArrayList so that the two instances do not share it.
         */
        @Override
        public TextContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "38316")) {
                return (TextContentImpl)$ipChange.ipc$dispatch("38316", new Object[]{this});
            }
            List<String> list = (null == mTemplateData ? null : new ArrayList<String>(mTemplateData));
            return new TextContentImpl(mText, mTemplateId, list);
        }
    }

    /**
     * Card content of type 1600 with string and long fields, an executor id list and an
     * attachments string kept unparsed. It converts both to and from JSON and to and from a flat
     * string map. The audio and attachment objects are transient and set only through their
     * setters, so they appear in neither the JSON, the map, clones nor Java serialization.
     */
    public static class DingCardContentImpl extends MessageContentImpl implements DingCardContent {
        private static transient IpChange $ipChange;
        private String mBizType;
        private String mMsgType;
        private String mSenderId;
        private String mContent;
        private String mLocation;
        private long mStartTime;
        private long mEndTime;
        private long mDingId;
        private String mDingCardVersion;
        private String mSubBizType;
        private List<Long> mExecutorUids;
        private String mDingAttachmentsStr;
        private transient Object mAudioContent;
        private transient Object mDingAttachments;

        public DingCardContentImpl(String bizType, String msgType, String senderId, String content, String location, long startTime, long endTime, long dingId, String dingCardVersion, String subBizType, List<Long> executorUids, String dingAttachmentsStr) {
            super(1600);

            mBizType = bizType;
            mMsgType = msgType;
            mSenderId = senderId;
            mContent = content;
            mLocation = location;
            mStartTime = startTime;
            mEndTime = endTime;
            mDingId = dingId;
            mDingCardVersion = dingCardVersion;
            mSubBizType = subBizType;
            mExecutorUids = executorUids;
            mDingAttachmentsStr = dingAttachmentsStr;
        }

        /**
         * Reads the flat map that toMap writes. Times and the ding id arrive as strings and go
         * through Utils.toLong, and executorUids is a JSON array string parsed with fastjson. A
         * parse failure is reported once through TraceUtil.errorOnce and leaves the list null. The
         * map is only read, never changed.
         */
        public static DingCardContentImpl fromMap2Object(Map<String, String> ext) {
            if (AndroidInstantRuntime.support($ipChange, "37038")) {
                return (DingCardContentImpl)$ipChange.ipc$dispatch("37038", new Object[]{ext});
            }
            if (null == ext) {
                return null;
            }

            String bizType = ext.get(KEY_DING_CARD_BIZ_TYPE);
            String msgType = ext.get(KEY_DING_CARD_MSG_TYPE);
            String senderId = ext.get(KEY_DING_CARD_SENDER_ID);
            String content = ext.get(KEY_DING_CARD_CONTENT);
            String location = ext.get(KEY_DING_CARD_LOCATION);
            String startTimeStr = ext.get(KEY_DING_CARD_START_TIME);
            String endTimeStr = ext.get(KEY_DING_CARD_END_TIME);
            String dingIdStr = ext.get(KEY_DING_CARD_DING_ID);
            String dingCardVer = ext.get(KEY_DING_CARD_VERSION);
            String subBizType = ext.get(KEY_DING_CARD_SUB_BIZ_TYPE);
            List<Long> executorUids = null;
            try {
                executorUids = JSON.parseArray(ext.get(KEY_DING_CARD_DING_EXECUTOR_UIDS), Long.class);
            } catch (Exception e) {
                TraceUtil.errorOnce("[DingCardContent]executorUids map2object error", e.getMessage());
            }
            String attachmentsStr = ext.get(KEY_DING_CARD_DING_ATTACHMENTS);
            return new DingCardContentImpl(bizType, msgType, senderId, content, location, Utils.toLong(startTimeStr), Utils.toLong(endTimeStr), Utils.toLong(dingIdStr), dingCardVer, subBizType, executorUids, attachmentsStr);
        }

        /**
         * Same element-0 ext lookup as the markdown helper. The test length() <= 0 is equivalent
         * to the < 1 used elsewhere.
         */
        private static Map<String, String> getCompatExtension(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37058")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37058", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            JSONArray multiJsonArray = json.optJSONArray(KEY_MULTI);
            if (null == multiJsonArray || multiJsonArray.length() <= 0) {
                return null;
            }
            json = multiJsonArray.optJSONObject(0);
            return (null == json ? null : com.alibaba.wukong.im.utils.Utils.fromJson(json.optString(KEY_EXTENSION)));
        }

        /**
         * Tries the compat layout first. When element 0 of multi has an ext map, every card field
         * is removed from it and parsed as in fromMap2Object, and the leftover entries are
         * dropped. Otherwise the top-level keys are read, where optString gives empty strings and
         * optLong gives 0 for missing keys.
         */
        public static DingCardContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37020")) {
                return (DingCardContentImpl)$ipChange.ipc$dispatch("37020", new Object[]{json});
            }
            if (null == json) {
                return null;
            }

            // compatible format: the fields are carried by the ext of the first element of multi
            Map<String, String> extensionMap = getCompatExtension(json);
            if (extensionMap != null) {
                // Each card key is removed as it is read; whatever remains in the map is not kept
                // in the content.
                String bizType = extensionMap.remove(KEY_DING_CARD_BIZ_TYPE);
                String msgType = extensionMap.remove(KEY_DING_CARD_MSG_TYPE);
                String senderId = extensionMap.remove(KEY_DING_CARD_SENDER_ID);
                String content = extensionMap.remove(KEY_DING_CARD_CONTENT);
                String location = extensionMap.remove(KEY_DING_CARD_LOCATION);
                String startTimeStr = extensionMap.remove(KEY_DING_CARD_START_TIME);
                String endTimeStr = extensionMap.remove(KEY_DING_CARD_END_TIME);
                String dingIdStr = extensionMap.remove(KEY_DING_CARD_DING_ID);
                String dingCardVer = extensionMap.remove(KEY_DING_CARD_VERSION);
                String subBizType = extensionMap.remove(KEY_DING_CARD_SUB_BIZ_TYPE);
                List<Long> executorUids = null;
                try {
                    executorUids = JSON.parseArray(extensionMap.remove(KEY_DING_CARD_DING_EXECUTOR_UIDS), Long.class);
                } catch (Exception e) {
                    TraceUtil.errorOnce("[DingCardContent]executorUids from json(compat) error", e.getMessage());
                }
                String attachmentsStr = extensionMap.remove(KEY_DING_CARD_DING_ATTACHMENTS);
                return new DingCardContentImpl(bizType, msgType, senderId, content, location, Utils.toLong(startTimeStr), Utils.toLong(endTimeStr), Utils.toLong(dingIdStr), dingCardVer, subBizType, executorUids, attachmentsStr);
            }

            String bizType = json.optString(KEY_DING_CARD_BIZ_TYPE);
            String msgType = json.optString(KEY_DING_CARD_MSG_TYPE);
            String senderId = json.optString(KEY_DING_CARD_SENDER_ID);
            String content = json.optString(KEY_DING_CARD_CONTENT);
            String location = json.optString(KEY_DING_CARD_LOCATION);
            long startTime = json.optLong(KEY_DING_CARD_START_TIME);
            long endTime = json.optLong(KEY_DING_CARD_END_TIME);
            long dingId = json.optLong(KEY_DING_CARD_DING_ID);
            String dingCardVer = json.optString(KEY_DING_CARD_VERSION);
            String subBizType = json.optString(KEY_DING_CARD_SUB_BIZ_TYPE);
            List<Long> executorUids = null;
            try {
                executorUids = JSON.parseArray(json.optString(KEY_DING_CARD_DING_EXECUTOR_UIDS), Long.class);
            } catch (Exception e) {
                TraceUtil.errorOnce("[DingCardContent]executorUids from json error", e.getMessage());
            }
            String attachmentsStr = json.optString(KEY_DING_CARD_DING_ATTACHMENTS);
            return new DingCardContentImpl(bizType, msgType, senderId, content, location, startTime, endTime, dingId, dingCardVer, subBizType, executorUids, attachmentsStr);
        }

        @Override
        public String bizType() {
            if (AndroidInstantRuntime.support($ipChange, "36953")) {
                return (String)$ipChange.ipc$dispatch("36953", new Object[]{this});
            }
            return mBizType;
        }

        @Override
        public String msgType() {
            if (AndroidInstantRuntime.support($ipChange, "37133")) {
                return (String)$ipChange.ipc$dispatch("37133", new Object[]{this});
            }
            return mMsgType;
        }

        @Override
        public String senderId() {
            if (AndroidInstantRuntime.support($ipChange, "37138")) {
                return (String)$ipChange.ipc$dispatch("37138", new Object[]{this});
            }
            return mSenderId;
        }

        @Override
        public String content() {
            if (AndroidInstantRuntime.support($ipChange, "36985")) {
                return (String)$ipChange.ipc$dispatch("36985", new Object[]{this});
            }
            return mContent;
        }

        @Override
        public String location() {
            if (AndroidInstantRuntime.support($ipChange, "37126")) {
                return (String)$ipChange.ipc$dispatch("37126", new Object[]{this});
            }
            return mLocation;
        }

        @Override
        public long startTime() {
            if (AndroidInstantRuntime.support($ipChange, "37156")) {
                return (long)$ipChange.ipc$dispatch("37156", new Object[]{this});
            }
            return mStartTime;
        }

        @Override
        public long endTime() {
            if (AndroidInstantRuntime.support($ipChange, "37015")) {
                return (long)$ipChange.ipc$dispatch("37015", new Object[]{this});
            }
            return mEndTime;
        }

        @Override
        public long dingId() {
            if (AndroidInstantRuntime.support($ipChange, "36994")) {
                return (long)$ipChange.ipc$dispatch("36994", new Object[]{this});
            }
            return mDingId;
        }

        @Override
        public String cardVersion() {
            if (AndroidInstantRuntime.support($ipChange, "36960")) {
                return (String)$ipChange.ipc$dispatch("36960", new Object[]{this});
            }
            return mDingCardVersion;
        }

        @Override
        public String dingSubBizType() {
            if (AndroidInstantRuntime.support($ipChange, "37007")) {
                return (String)$ipChange.ipc$dispatch("37007", new Object[]{this});
            }
            return mSubBizType;
        }

        @Override
        public List<Long> getExecutorUids() {
            if (AndroidInstantRuntime.support($ipChange, "37107")) {
                return (List<Long>)$ipChange.ipc$dispatch("37107", new Object[]{this});
            }
            return mExecutorUids;
        }

        @Override
        public String getDingAttachmentsStr() {
            if (AndroidInstantRuntime.support($ipChange, "37076")) {
                return (String)$ipChange.ipc$dispatch("37076", new Object[]{this});
            }
            return mDingAttachmentsStr;
        }

        @Override
        public void setAudioContent(Object audioContent) {
            if (AndroidInstantRuntime.support($ipChange, "37142")) {
                $ipChange.ipc$dispatch("37142", new Object[]{this, audioContent});
                return;
            }
            mAudioContent = audioContent;
        }

        @Override
        public Object getAudioContent() {
            if (AndroidInstantRuntime.support($ipChange, "37050")) {
                return $ipChange.ipc$dispatch("37050", new Object[]{this});
            }
            return mAudioContent;
        }

        @Override
        public void setDingAttachments(Object dingAttachments) {
            if (AndroidInstantRuntime.support($ipChange, "37147")) {
                $ipChange.ipc$dispatch("37147", new Object[]{this, dingAttachments});
                return;
            }
            mDingAttachments = dingAttachments;
        }

        @Override
        public Object getDingAttachments() {
            if (AndroidInstantRuntime.support($ipChange, "37068")) {
                return $ipChange.ipc$dispatch("37068", new Object[]{this});
            }
            return mDingAttachments;
        }

        /**
         * Writes no tp key, so parsing the output needs 1600 from the caller. On JSONException it
         * prints the trace and returns the object as filled so far, instead of null.
         */
        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37167")) {
                return (JSONObject)$ipChange.ipc$dispatch("37167", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_DING_CARD_BIZ_TYPE, mBizType);
                json.put(KEY_DING_CARD_MSG_TYPE, mMsgType);
                json.put(KEY_DING_CARD_SENDER_ID, mSenderId);
                json.put(KEY_DING_CARD_CONTENT, mContent);
                json.put(KEY_DING_CARD_LOCATION, mLocation);
                json.put(KEY_DING_CARD_START_TIME, mStartTime);
                json.put(KEY_DING_CARD_END_TIME, mEndTime);
                json.put(KEY_DING_CARD_DING_ID, mDingId);
                json.put(KEY_DING_CARD_VERSION, mDingCardVersion);
                json.put(KEY_DING_CARD_SUB_BIZ_TYPE, mSubBizType);
                json.put(KEY_DING_CARD_DING_EXECUTOR_UIDS, JSON.toJSONString(mExecutorUids));
                json.put(KEY_DING_CARD_DING_ATTACHMENTS, mDingAttachmentsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Passes the same executor list to the copy; the transient audio and attachment objects
         * are not carried over.
         */
        @Override
        public MessageContent cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "36968")) {
                return (MessageContent)$ipChange.ipc$dispatch("36968", new Object[]{this});
            }
            return new DingCardContentImpl(mBizType, mMsgType, mSenderId, mContent, mLocation, mStartTime, mEndTime, mDingId, mDingCardVersion, mSubBizType, mExecutorUids, mDingAttachmentsStr);
        }

        /**
         * Builds the flat form that fromMap2Object reads. Start, end and ding id are added only
         * when greater than 0, so a card with startTime 0 has no start entry. executorUids always
         * goes through JSON.toJSONString first.
         */
        @Override
        public Map<String, String> toMap() {
            if (AndroidInstantRuntime.support($ipChange, "37176")) {
                return (Map<String, String>)$ipChange.ipc$dispatch("37176", new Object[]{this});
            }
            Map<String, String> ext = new HashMap<>();
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_BIZ_TYPE, mBizType);
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_MSG_TYPE, mMsgType);
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_SENDER_ID, mSenderId);
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_CONTENT, mContent);
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_LOCATION, mLocation);
            if (mStartTime > 0) {
                MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_START_TIME, String.valueOf(mStartTime));
            }
            if (mEndTime > 0) {
                MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_END_TIME, String.valueOf(mEndTime));
            }
            if (mDingId > 0) {
                MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_DING_ID, String.valueOf(mDingId));
            }
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_VERSION, mDingCardVersion);
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_SUB_BIZ_TYPE, mSubBizType);
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_DING_EXECUTOR_UIDS, JSON.toJSONString(mExecutorUids));
            MessageConverterImpl.putNotNullValue(ext, KEY_DING_CARD_DING_ATTACHMENTS, mDingAttachmentsStr);
            return ext;
        }
    }

    /**
     * Forwarded bundle of type 1500 with a title, a summary, the decoded messages and one raw
     * key/value map per multi element. toJSON writes the raw maps back, so the packed message text
     * inside each map, not the decoded Message objects, is what gets serialized.
     */
    public static class ForwardCombineContentImpl extends MessageContentImpl implements ForwardCombineContent {
        private static transient IpChange $ipChange;
        private ArrayList<Message> mContents = new ArrayList<>();
        private ArrayList<Map<String, String>> mExtensions = new ArrayList<>();
        private String mTitle;
        private String mSummary;

        /**
         * Copies both lists, and turns a null or empty title or summary into an empty string.
         * Since nothing else assigns mTitle or mSummary, title() and summary() never return null.
         */
        public ForwardCombineContentImpl(String title, String summary, List<Message> contents, List<Map<String, String>> extensions) {
            super(1500);
            mTitle = title;
            mSummary = summary;
            if (contents != null) {
                mContents.addAll(contents);
            }
            if (extensions != null) {
                mExtensions.addAll(extensions);
            }
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "";
            }
            if (TextUtils.isEmpty(mSummary)) {
                mSummary = "";
            }
        }

        /**
         * For each object element of multi, the message string is decoded with
         * MessageConverterImpl.parsePackBase64. When that yields a message, the element's sender
         * name is stored on it as a local extension. A missing multi array gives two empty lists.
         */
        private static ForwardCombineContentImpl fromJSON(JSONObject json) {
            if (AndroidInstantRuntime.support($ipChange, "37283")) {
                return (ForwardCombineContentImpl)$ipChange.ipc$dispatch("37283", new Object[]{json});
            }
            if (json == null) {
                return null;
            }
            String title = json.optString(KEY_FORWARD_COMBINE_TITLE);
            String summary = json.optString(KEY_FORWARD_COMBINE_SUMMARY);
            JSONArray array = json.optJSONArray(KEY_MULTI);
            List<Message> contents = new ArrayList<>();
            List<Map<String, String>> extensions = new ArrayList<>();
            if (null != array) {
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (null != obj) {
                        // A null result adds no message, but the element still adds its map below,
                        // so contents and extensions can differ in length.
                        Message message = MessageConverterImpl.parsePackBase64(obj.optString(KEY_FORWARD_COMBINE_MESSAGE));
                        if (message != null) {
                            message.updateLocalExtension(KEY_FORWARD_COMBINE_SENDER_NAME, obj.optString(KEY_FORWARD_COMBINE_SENDER_NAME));
                            contents.add(message);
                        }

                        // All keys of the element, including message and senderName, are copied as
                        // strings. These maps are what toJSON writes back, which is how the bundle
                        // keeps its messages when serialized.
                        Map<String, String> ext = new HashMap<>();
                        Iterator<String> iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            ext.put(key, obj.optString(key));
                        }
                        extensions.add(ext);
                    }
                }
            }
            return new ForwardCombineContentImpl(title, summary, contents, extensions);
        }

        @Override
        public String title() {
            if (AndroidInstantRuntime.support($ipChange, "37306")) {
                return (String)$ipChange.ipc$dispatch("37306", new Object[]{this});
            }
            return mTitle;
        }

        @Override
        public String summary() {
            if (AndroidInstantRuntime.support($ipChange, "37295")) {
                return (String)$ipChange.ipc$dispatch("37295", new Object[]{this});
            }
            return mSummary;
        }

        @Override
        public List<Message> contents() {
            if (AndroidInstantRuntime.support($ipChange, "37277")) {
                return (List<Message>)$ipChange.ipc$dispatch("37277", new Object[]{this});
            }
            return mContents;
        }

        @Override
        protected JSONObject toJSON() {
            if (AndroidInstantRuntime.support($ipChange, "37317")) {
                return (JSONObject)$ipChange.ipc$dispatch("37317", new Object[]{this});
            }
            JSONObject json = new JSONObject();
            try {
                // Title is written under KEY_TITLE and read back through
                // KEY_FORWARD_COMBINE_TITLE; both hold "title". On JSONException the partly built
                // object is returned.
                json.put(KEY_CONTENT_TYPE, mType);
                json.put(KEY_TITLE, mTitle);
                json.put(KEY_FORWARD_COMBINE_SUMMARY, mSummary);
                JSONArray multi = new JSONArray();
                if (mExtensions != null) {
                    for (Map<String, String> map : mExtensions) {
                        JSONObject ext = new JSONObject();
                        for (Map.Entry<String, String> item : map.entrySet()) {
                            // Entries with a null key are skipped. A null value reaches put and
                            // removes that key from the element.
                            if (item.getKey() != null) {
                                ext.put(item.getKey(), item.getValue());
                            }
                        }
                        multi.put(ext);
                    }
                }
                json.put(KEY_MULTI, multi);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Makes new lists over the same Message objects and maps, so changes to a shared map are
         * seen by both bundles.
         */
        @Override
        public ForwardCombineContentImpl cloneContent() {
            if (AndroidInstantRuntime.support($ipChange, "37265")) {
                return (ForwardCombineContentImpl)$ipChange.ipc$dispatch("37265", new Object[]{this});
            }
            ArrayList<Message> contents = new ArrayList<>(mContents);
            ArrayList<Map<String, String>> extensions = new ArrayList<>(mExtensions);
            return new ForwardCombineContentImpl(mTitle, mSummary, contents, extensions);
        }
    }

}
