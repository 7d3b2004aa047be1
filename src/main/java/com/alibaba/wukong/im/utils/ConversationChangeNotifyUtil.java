/*
 * Applies a server conversation notification to the local ConversationCache. notifyChange compares
 * fields of the incoming ConversationNotificationModel with the cached ConversationImpl and writes
 * the differences to the cache under the notification's conversation id. Several fields are
 * written on every call without any comparison. isGroupIconSame decides whether the icon needs
 * rewriting: it matches the media id of whichever icon type the option selects against the current
 * group icon string.
 */
package com.alibaba.wukong.im.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationCache;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ConversationChangeNotifyUtil {
    private static transient IpChange $ipChange;

    public static boolean isGroupIconSame(IconOptionModel newIconOption, String groupIcon) {
        boolean same = false;
        if (AndroidInstantRuntime.support($ipChange, "45582")) {
            return (Boolean) $ipChange.ipc$dispatch("45582", new Object[]{newIconOption, groupIcon});
        }
        // A null option counts as different, so notifyChange goes on to try an icon update.
        if (newIconOption == null) {
            return false;
        }
        int type = Utils.intValue(newIconOption.type);
        AutomaticIconModel automaticIcon = newIconOption.automaticIcon;
        CustomIconModel customIcon = newIconOption.customIcon;
        // Only the sub-model that matches the declared type is consulted; an unknown type, a
        // missing sub-model or a null media id leaves same false. Example: type CUSTOM with
        // customIconMediaId "m1" and groupIcon "m1" gives true, but type AUTOMATIC with only
        // customIcon set gives false.
        if (type == Conversation.GroupIconType.AUTOMATIC.typeValue() && automaticIcon != null) {
            if (automaticIcon.automaticIconMediaId != null) {
                same = automaticIcon.automaticIconMediaId.equals(groupIcon);
            }
        } else if (type == Conversation.GroupIconType.CUSTOM.typeValue() && customIcon != null) {
            if (customIcon.customIconMediaId != null) {
                same = customIcon.customIconMediaId.equals(groupIcon);
            }
        }
        return same;
    }

    public static void notifyChange(@NonNull ConversationImpl convImpl, @NonNull ConversationNotificationModel conv) {
        if (AndroidInstantRuntime.support($ipChange, "45587")) {
            $ipChange.ipc$dispatch("45587", new Object[]{convImpl, conv});
            return;
        }
        // Every cache write uses this id, not convImpl's, so convImpl and conv must describe the
        // same conversation.
        String cidServer = conv.conversationId;
        ConversationCache conversationCache = ModuleCenterV1.getInstance().getConversationCache();
        // TextUtils.equals treats two nulls as equal, so a null title on both sides writes
        // nothing.
        if (!TextUtils.equals(convImpl.title(), conv.title)) {
            conversationCache.updateTitle(cidServer, conv.title);
        }
        if (!TextUtils.equals(convImpl.icon(), conv.icon)) {
            conversationCache.updateIcon(cidServer, conv.icon);
        }
        int memberCount = Utils.intValue(conv.memberCount);
        if (convImpl.totalMembers() != memberCount) {
            conversationCache.updateMemberCount(cidServer, memberCount);
        }
        long tag = Utils.longValue(conv.tag);
        if (convImpl.tag() != tag) {
            conversationCache.updateTag(cidServer, tag);
        }
        // Extension and authority are written on every notification, whatever the cached values
        // are.
        conversationCache.updateExtension(cidServer, conv.extension);
        conversationCache.updateAuthority(cidServer, Utils.intValue(conv.authority));
        if (Utils.intValue(conv.showHistoryType) != convImpl.getShowHistoryType()) {
            conversationCache.updateShowHistoryType(cidServer, Utils.intValue(conv.showHistoryType));
        }
        if (!isGroupIconSame(conv.iconOption, convImpl.groupIcon())) {
            // If fromIconOption returns null, the cached icon is left as it is. The cache call
            // takes a list, so a one-element list is built.
            GroupIconObject groupIcon = GroupIconObject.fromIconOption(cidServer, conv.iconOption);
            if (groupIcon != null) {
                List<GroupIconObject> gpIconList = new ArrayList<>();
                gpIconList.add(groupIcon);
                conversationCache.updateGroupIconAndGet(gpIconList);
            }
        }
        int memberLimit = Utils.intValue(conv.memberLimit);
        if (memberLimit != convImpl.getMemberLimit()) {
            conversationCache.updateMemberLimit(cidServer, memberLimit);
        }
        int gpLevel = Utils.intValue(conv.superGroup);
        if (convImpl.getGroupLevel() != gpLevel) {
            conversationCache.updateGroupLevel(cidServer, gpLevel);
        }
        if (convImpl.getOwnerId() != Utils.longValue(conv.ownerId)) {
            // updateOwnerId takes an array of ids, so the single id is wrapped in one.
            conversationCache.updateOwnerId(new String[]{cidServer}, Utils.longValue(conv.ownerId));
        }
        GroupValidationInfoModel validationInfoModel = conv.groupValidationInfo;
        // Missing validation info resets the join validation type to 0 rather than keeping the
        // cached value.
        conversationCache.updateJoinValidationType(cidServer, validationInfoModel != null ? Utils.intValue(validationInfoModel.type) : 0);
        // Only banWordsType 1 turns ban words on; any other value turns them off.
        conversationCache.updateBanWords(cidServer, Utils.intValue(conv.banWordsType) == 1);
        // A fresh server notification means the local user is back in the conversation
        Conversation.ConversationStatus cacheStatus = convImpl.status();
        if (cacheStatus == Conversation.ConversationStatus.DISBAND || cacheStatus == Conversation.ConversationStatus.KICKOUT || cacheStatus == Conversation.ConversationStatus.QUIT) {
            conversationCache.updateStatus(cidServer, Conversation.ConversationStatus.NORMAL);
        }
        // Searchable settings are passed on unconditionally, together with convImpl, for the cache
        // to apply.
        conversationCache.updateSearchable(cidServer, convImpl, conv.searchableModel);
        if (convImpl.getAtAllType() != Utils.intValue(conv.atAllType)) {
            conversationCache.updateAtAllType(cidServer, conv.atAllType);
        }
    }
}
