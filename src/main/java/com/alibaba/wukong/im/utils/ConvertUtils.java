/*
 * Converts between conversation forms: lists typed as Conversation or ConversationImpl in either
 * direction, and a single ConversationImpl into the ConversationNotificationModel shape that
 * notifyChange consumes. Private factory methods build the nested icon, validation and searchable
 * models. Authority and join validation type are read from ModuleCenterV1's ConversationCache
 * rather than from the conversation object. Each method first offers its call to
 * $ipChange.ipc$dispatch when the runtime supports its id.
 */
package com.alibaba.wukong.im.utils;

import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.idl.im.models.SearchableModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {
    private static transient IpChange $ipChange;

    private static GroupValidationInfoModel createGroupValidationInfo(int type) {
        if (AndroidInstantRuntime.support($ipChange, "45599")) {
            return (GroupValidationInfoModel) $ipChange.ipc$dispatch("45599", new Object[]{Integer.valueOf(type)});
        }
        GroupValidationInfoModel validationInfoModel = new GroupValidationInfoModel();
        // The type is stored as given; convertFromConversationImpl supplies the cache's join
        // validation value.
        validationInfoModel.type = type;
        return validationInfoModel;
    }

    private static IconOptionModel createCustomIconOption(String mediaId) {
        if (AndroidInstantRuntime.support($ipChange, "45603")) {
            return (IconOptionModel) $ipChange.ipc$dispatch("45603", new Object[]{mediaId});
        }
        IconOptionModel iconOption = new IconOptionModel();
        // The option is always marked CUSTOM, even when the conversation's icon was set
        // automatically. isGroupIconSame on such a model therefore compares only customIconMediaId
        // with the group icon.
        iconOption.type = Conversation.GroupIconType.CUSTOM.typeValue();
        CustomIconModel customIcon = new CustomIconModel();
        customIcon.customIconMediaId = mediaId;
        iconOption.customIcon = customIcon;
        return iconOption;
    }

    private static SearchableModel createSearchableModel(ConversationImpl convImpl) {
        if (AndroidInstantRuntime.support($ipChange, "45606")) {
            return (SearchableModel) $ipChange.ipc$dispatch("45606", new Object[]{convImpl});
        }
        SearchableModel searchable = new SearchableModel();
        // A null convImpl yields a model with default field values rather than null.
        if (convImpl != null) {
            searchable.groupId = convImpl.groupId();
            // Booleans become 1 for true and 0 for false, the integer form the model fields hold.
            searchable.titleSearchable = convImpl.titleSearchable() ? 1 : 0;
            searchable.groupIdSearchable = convImpl.groupIdSearchable() ? 1 : 0;
        }
        return searchable;
    }

    public static List<Conversation> convertFromConvImplList(List<ConversationImpl> convImplList) {
        if (AndroidInstantRuntime.support($ipChange, "45609")) {
            return (List) $ipChange.ipc$dispatch("45609", new Object[]{convImplList});
        }
        // A null input gives an empty list, and each call returns a new list that is separate from
        // the input list.
        List<Conversation> convList = new ArrayList<>();
        if (convImplList != null) {
            for (ConversationImpl convImpl : convImplList) {
                convList.add(convImpl);
            }
        }
        return convList;
    }

    public static ConversationNotificationModel convertFromConversationImpl(ConversationImpl convImpl) {
        if (AndroidInstantRuntime.support($ipChange, "45614")) {
            return (ConversationNotificationModel) $ipChange.ipc$dispatch("45614", new Object[]{convImpl});
        } else if (convImpl == null) {
            return null;
        } else {
            ConversationNotificationModel conversation = new ConversationNotificationModel();
            conversation.conversationId = convImpl.conversationId();
            conversation.title = convImpl.title();
            conversation.icon = convImpl.icon();
            conversation.memberCount = convImpl.totalMembers();
            conversation.tag = convImpl.tag();
            conversation.extension = convImpl.extension();
            // Authority, and the join validation type below, come from the conversation cache
            // looked up by id, not from convImpl.
            conversation.authority = ModuleCenterV1.getInstance().getConversationCache().getAuthority(convImpl.conversationId());
            conversation.showHistoryType = convImpl.getShowHistoryType();
            conversation.iconOption = createCustomIconOption(convImpl.groupIcon());
            conversation.memberLimit = convImpl.getMemberLimit();
            conversation.superGroup = convImpl.getGroupLevel();
            conversation.ownerId = convImpl.getOwnerId();
            conversation.groupValidationInfo = createGroupValidationInfo(ModuleCenterV1.getInstance().getConversationCache().getJoinValidationType(convImpl.conversationId()));
            // true becomes 1, the only value that notifyChange treats as ban words on.
            conversation.banWordsType = convImpl.isBanWords() ? 1 : 0;
            conversation.searchableModel = createSearchableModel(convImpl);
            conversation.atAllType = convImpl.getAtAllType();
            return conversation;
        }
    }

    public static List<ConversationImpl> convertFromConvlist(List<Conversation> convList) {
        if (AndroidInstantRuntime.support($ipChange, "45617")) {
            return (List) $ipChange.ipc$dispatch("45617", new Object[]{convList});
        }
        List<ConversationImpl> convImplList = new ArrayList<>();
        if (convList != null) {
            for (Conversation conv : convList) {
                // Each element is cast, so a Conversation that is not a ConversationImpl throws
                // ClassCastException and no list is returned.
                convImplList.add((ConversationImpl) conv);
            }
        }
        return convImplList;
    }
}
