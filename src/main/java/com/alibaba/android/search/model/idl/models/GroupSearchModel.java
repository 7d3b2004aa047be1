/*
 * Holds one group chat search hit, filled field by field by decode from numbered wire fields and
 * also mapped to JSON through the JSONField names. toConversationModel turns it into a
 * ConversationModel for the IM layer. That conversion copies the basic fields, sets the
 * conversation type to group and stores hitField in the extension map. It also parses the
 * iconOption JSON string into an IconOptionModel. An icon parse failure is traced, then rethrown
 * outside release running mode or skipped in release, and a non-numeric groupId leaves
 * searchableModel.groupId unset.
 */
package com.alibaba.android.search.model.idl.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.JSONUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.idl.im.models.SearchableModel;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

/**
 * 群聊匹配结果结构体
 */
public final class GroupSearchModel implements Marshal {
    /**
     * Extension map key under which toConversationModel stores hitField on the converted
     * conversation.
     */
    public static final String KEY_SEARCH_HIT_FIELD = "hitField";

    /**
     * Keys read from the top-level iconOption JSON map and from the nested customIcon and
     * automaticIcon maps.
     */
    private static String TYPE_KEY = "type";
    private static String TAG_KEY = "tag";
    private static String MEDIA_ID_KEY = "mediaId";
    private static String CUSTOM_ICON_KEY = "customIcon";
    private static String AUTOMATIC_ICON_KEY = "automaticIcon";
    private static String CUSTOM_ICON_MEDIA_ID_KEY = "customIconMediaId";
    private static String AUTOMATIC_ICON_MEDIA_ID_KEY = "automaticIconMediaId";
    private static String AUTOMATIC_ICON_TAG_KEY = "automaticIconTag";

    /**
     * 群id
     */
    @JSONField(name = "cid")
    @FieldId(1)
    public String cid;

    /**
     * 群标题
     */
    @JSONField(name = "title")
    @FieldId(2)
    public String title;

    /**
     * 群内的tag
     */
    @JSONField(name = "tag")
    @FieldId(3)
    public Integer tag;

    /**
     * 群员数量
     */
    @JSONField(name = "memberCount")
    @FieldId(4)
    public Integer memberCount;

    /**
     * 群头像
     */
    @JSONField(name = "icon")
    @FieldId(5)
    public String icon;

    /**
     * 扩展字段
     */
    @JSONField(name = "extension")
    @FieldId(6)
    public Map<String, String> extension;

    /**
     * 群头像配置
     */
    @JSONField(name = "iconOption")
    @FieldId(7)
    public String iconOption;

    /**
     * 群组数字id
     */
    @JSONField(name = "groupId")
    @FieldId(8)
    public String groupId;

    /**
     * 群主ID
     */
    @JSONField(name = "creatorUid")
    @FieldId(9)
    public Long creatorUid;

    /**
     * 高亮下标
     */
    @JSONField(name = "hitField")
    @FieldId(10)
    public String hitField;

    /**
     * 人在群里的nick
     */
    @JSONField(name = "nick")
    @FieldId(11)
    public String nick;

    /**
     * 群昵称
     */
    @JSONField(name = "groupNick")
    @FieldId(12)
    public String groupNick;

    /**
     * 组织里配置的群名称
     */
    @JSONField(name = "cname")
    @FieldId(13)
    public String cname;

    /**
     * 组织里配置的群昵称
     */
    @JSONField(name = "cnick")
    @FieldId(14)
    public String cnick;

    /**
     * 亲密度分数
     */
    @JSONField(name = "score")
    @FieldId(15)
    public Double score;

    /**
     * 人的最近一次聊天时间戳
     */
    @JSONField(name = "timeStamp")
    @FieldId(16)
    public Long timeStamp;

    /**
     * 客户端回调模式
     */
    @JSONField(name = "callBackMode")
    @FieldId(17)
    public String callBackMode;

    @Override
    public void decode(int index, Object value) {
        // Each case casts value to the declared type of the field with that FieldId, so a value of
        // another type throws ClassCastException. Unknown indexes are ignored.
        switch (index) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                tag = (Integer) value;
                break;
            case 4:
                memberCount = (Integer) value;
                break;
            case 5:
                icon = (String) value;
                break;
            case 6:
                extension = (Map<String, String>) value;
                break;
            case 7:
                iconOption = (String) value;
                break;
            case 8:
                groupId = (String) value;
                break;
            case 9:
                creatorUid = (Long) value;
                break;
            case 10:
                hitField = (String) value;
                break;
            case 11:
                nick = (String) value;
                break;
            case 12:
                groupNick = (String) value;
                break;
            case 13:
                cname = (String) value;
                break;
            case 14:
                cnick = (String) value;
                break;
            case 15:
                score = (Double) value;
                break;
            case 16:
                timeStamp = (Long) value;
                break;
            case 17:
                callBackMode = (String) value;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the value for key, or null when the map is null or lacks the key. A key stored with
     * a null value also yields null.
     */
    public String getMapValue(String key, Map<String, String> map) {
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Builds a new ConversationModel on every call. When extension is non-null, the same map
     * object is reused, so the hitField entry is also written into this model's own extension.
     */
    public ConversationModel toConversationModel() {
        ConversationModel model = new ConversationModel();
        BaseConversationModel baseConversation = new BaseConversationModel();
        baseConversation.conversationId = cid;
        baseConversation.title = title;
        baseConversation.tag = (long) ConvertVoUtil.convertInteger(tag);
        baseConversation.memberCount = memberCount;
        baseConversation.icon = icon;
        // 群聊类型
        baseConversation.type = 2;
        baseConversation.extension = extension;
        // A new map is created only when the hit had no extension, so the put below always has a
        // map to write into.
        if (null == baseConversation.extension) {
            baseConversation.extension = new HashMap<String, String>();
        }
        // The key is put even when hitField is null.
        baseConversation.extension.put(KEY_SEARCH_HIT_FIELD, hitField);
        // The icon option is parsed only for a non-empty JSON string; otherwise
        // baseConversation.iconOption is never assigned.
        if (!TextUtils.isEmpty(iconOption)) {
            try {
                Map<String, String> map = JSONUtils.mapFromJson(iconOption);
                IconOptionModel iconOptionModel = new IconOptionModel();

                // Without a type key no IconOptionModel is attached. The type string must parse as
                // an integer, or Integer.valueOf throws into the catch below.
                if (map.containsKey(TYPE_KEY)) {
                    iconOptionModel.type = Integer.valueOf(map.get(TYPE_KEY));
                    if (Conversation.GroupIconType.AUTOMATIC.typeValue() == iconOptionModel.type) {
                        AutomaticIconModel automaticIconModel = new AutomaticIconModel();
                        // Automatic icons are looked up in this order: the nested automaticIcon
                        // object, then the nested customIcon object, then the top-level mediaId
                        // and tag.
                        if (map.containsKey(CUSTOM_ICON_KEY) && !map.containsKey(AUTOMATIC_ICON_KEY)) {
                            // In the nested customIcon object the media id is read under
                            // customIconMediaId and the tag under automaticIconTag. For example, a
                            // nested object with only customIconMediaId "@m1" gives media id "@m1"
                            // and leaves the tag unset.
                            Map<String, String> iconMap = JSONUtils.mapFromJson(map.get(CUSTOM_ICON_KEY));
                            automaticIconModel.automaticIconMediaId = getMapValue(CUSTOM_ICON_MEDIA_ID_KEY, iconMap);
                            String iconTag = getMapValue(AUTOMATIC_ICON_TAG_KEY, iconMap);
                            // An empty or missing tag leaves automaticIconTag unset, while a
                            // non-numeric tag throws NumberFormatException into the catch.
                            if(!TextUtils.isEmpty(iconTag)){
                                automaticIconModel.automaticIconTag = Long.valueOf(iconTag);
                            }
                        } else if (map.containsKey(AUTOMATIC_ICON_KEY)) {
                            Map<String, String> iconMap = JSONUtils.mapFromJson(map.get(AUTOMATIC_ICON_KEY));
                            automaticIconModel.automaticIconMediaId = getMapValue(AUTOMATIC_ICON_MEDIA_ID_KEY, iconMap);
                            String iconTag = getMapValue(AUTOMATIC_ICON_TAG_KEY, iconMap);
                            if(!TextUtils.isEmpty(iconTag)){
                                automaticIconModel.automaticIconTag = Long.valueOf(iconTag);
                            }
                        } else {
                            // In the flat form, a missing mediaId gives a null media id, and tag
                            // is parsed only when its key is present.
                            automaticIconModel.automaticIconMediaId = map.get(MEDIA_ID_KEY);
                            if (map.containsKey(TAG_KEY)) {
                                automaticIconModel.automaticIconTag = Long.valueOf(map.get(TAG_KEY));
                            }
                        }
                        iconOptionModel.automaticIcon = automaticIconModel;
                    } else if (Conversation.GroupIconType.CUSTOM.typeValue() == iconOptionModel.type) {
                        CustomIconModel customIconModel = new CustomIconModel();
                        if (map.containsKey(CUSTOM_ICON_KEY)) {
                            Map<String, String> iconMap = JSONUtils.mapFromJson(map.get(CUSTOM_ICON_KEY));
                            customIconModel.customIconMediaId = getMapValue(CUSTOM_ICON_MEDIA_ID_KEY, iconMap);
                        } else {
                            customIconModel.customIconMediaId = map.get(MEDIA_ID_KEY);
                        }
                        iconOptionModel.customIcon = customIconModel;
                    }
                    // Reached for every parsed type, so a type that is neither automatic nor
                    // custom still yields an IconOptionModel that carries only its type.
                    baseConversation.iconOption = iconOptionModel;
                }
            } catch (Exception e) {
                // Every throw in the block comes before iconOption is assigned, so in release
                // running mode the conversion goes on with iconOption unset.
                TraceUtils.trace("search", GroupSearchModel.class.getSimpleName(),
                        StringUtils.getAppendString("group model convert fail:", e.getMessage()));
                // 线上构造异常捕获
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    throw new RuntimeException(e);
                }
            }
        }
        baseConversation.icon = icon;
        // searchableModel is always created. groupId is filled only when the string parses as a
        // long: "12345" gives 12345L, while "g-1" is printed as a stack trace and skipped.
        baseConversation.searchableModel = new SearchableModel();
        if (!TextUtils.isEmpty(groupId)) {
            try {
                baseConversation.searchableModel.groupId = Long.parseLong(groupId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        model.baseConversation = baseConversation;
        return model;
    }
}
