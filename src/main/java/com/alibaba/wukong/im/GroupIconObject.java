/*
 * Builds a serializable group-icon record for one conversation from the IDL icon option. The
 * option's type value decides whether the automatic or the custom icon sub-model is read. Fields
 * are public and are set directly.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.utils.Utils;

import java.io.Serializable;

public class GroupIconObject implements Serializable {


    /**
     * Fixed serialization id, so serialized instances keep deserializing while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5163597480676744994L;
    public String conversationId;
    public int groupIconType;
    public String groupIcon;
    public long groupIconTag;


    /**
     * 根据IDL层IconOptionModel构建GroupIconObject
     */
    public static GroupIconObject fromIconOption(String conversationId, IconOptionModel iconOption) {
        // A missing option yields null rather than an empty record.
        if (iconOption == null) return null;

        GroupIconObject groupIconObject = new GroupIconObject();
        groupIconObject.conversationId = conversationId;

        // 解析
        groupIconObject.groupIconType = Utils.intValue(iconOption.type);
        // Only the AUTOMATIC type reads the automatic sub-model and its tag. Every other type
        // value falls to the custom branch, where groupIconTag stays 0. A missing sub-model leaves
        // groupIcon null.
        if (groupIconObject.groupIconType == Conversation.GroupIconType.AUTOMATIC.typeValue()) {
            AutomaticIconModel automaticIconModel = iconOption.automaticIcon;
            if (automaticIconModel != null) {
                groupIconObject.groupIcon = automaticIconModel.automaticIconMediaId;
                groupIconObject.groupIconTag = Utils.longValue(automaticIconModel.automaticIconTag);
            }
        } else {
            CustomIconModel customIconModel = iconOption.customIcon;
            if (customIconModel != null) {
                groupIconObject.groupIcon = customIconModel.customIconMediaId;
            }
        }

        return groupIconObject;
    }
}
