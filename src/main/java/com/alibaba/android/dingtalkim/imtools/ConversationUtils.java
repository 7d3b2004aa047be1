/*
 * Static helpers that read and classify IM conversations and the users in them. They parse peer
 * uids out of single-chat ids and derive titles, icons, org ids, name schemes, member caps and
 * sort times from a conversation's type, tag and extension maps. They also decide whether a user's
 * org details may be shown. A second group runs asynchronous lookups through the conversation
 * service: fetching or creating a conversation, forcing its tag, or finding and caching the group
 * owner, with results reported through a Callback. Many methods build on isEnterpriseGroup,
 * getConversationOid and getUidFromCid, so a change to those alters tag-2 and single-chat handling
 * throughout.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.NAME_SCHEME;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.NAME_SCHEME_CATEGORY;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConversationUtils {
    /**
     * Patch hook checked at the top of the methods here. When AndroidInstantRuntime.support
     * reports a replacement for the method's string key, the arguments go to ipc$dispatch and its
     * result is returned instead of running the body below. Each anonymous callback class declares
     * its own field of the same kind and checks it the same way.
     */
    private static transient IpChange $ipChange;

    /**
     * Receives the result of getConversationOwnerUid. onSuccess gets the owner's openId, either
     * from the cache or from the member list. onFailed covers a lookup error, an empty member
     * list, or a list with no master member that has a user.
     */
    public interface ConversationOwnerCallback {
        void onFailed();
        void onSuccess(long ownerUid);
    }

    public ConversationUtils() {
    }

    /**
     * Applies the same visibility rule as the two-argument overload, with no conversation context.
     */
    public static boolean canShowUserOrgInfo(UserProfileObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71037")) {
            return (Boolean) ipChange.ipc$dispatch("71037", new Object[]{user});
        } else {
            return canShowUserOrgInfo(user, (Conversation) null);
        }
    }

    /**
     * Allows showing the user's org info if any one of three things holds: the user is a friend,
     * their orgInfo.originalOrgId is among the current user's org ids, or their settings set
     * showOrgToAll. A null user gives false. Example: a non-friend whose original org id is 42
     * passes when the current user belongs to org 42, even with showOrgToAll false.
     */
    public static boolean canShowUserOrgInfo(UserProfileObject user, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71033")) {
            return (Boolean) ipChange.ipc$dispatch("71033", new Object[]{user, conversation});
        } else if (user == null) {
            return false;
        } else {
            boolean canShow = false;
            if (user.isFriend) {
                canShow = true;
            } else {
                // This list is rebuilt on each call and is null when the current user has no
                // profile or no org records, so that case falls through to the showOrgToAll check.
                List<Long> userOrgIdList = getCurrentUserOrgIdList();
                if (userOrgIdList != null && !userOrgIdList.isEmpty() && user.orgInfo != null && userOrgIdList.contains(user.orgInfo.originalOrgId)) {
                    canShow = true;
                } else if (user.settings != null && user.settings.showOrgToAll) {
                    canShow = true;
                }
            }

            return canShow;
        }
    }

    public static boolean conversationMemberSupportLocalContact() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "71042") ? (Boolean) ipChange.ipc$dispatch("71042", new Object[0]) : false;
    }

    /**
     * Maps members to their users' openId values in list order. Null members and members without a
     * user are skipped. Null or empty input gives null, while input whose entries are all skipped
     * gives an empty list.
     */
    public static List<Long> convertMembersToUserIdList(List<Member> members) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71045")) {
            return (List) ipChange.ipc$dispatch("71045", new Object[]{members});
        } else if (members != null && !members.isEmpty()) {
            ArrayList<Long> userList = new ArrayList();
            Iterator iterator = members.iterator();

            // The nested loops only skip entries: the inner do-while conditions pass over null
            // members and user-less members until one id can be added or the iterator runs out.
            while (true) {
                Member member;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return userList;
                        }

                        // The loop ends here, returning the collected ids, once the iterator has
                        // no more members.
                        member = (Member) iterator.next();
                    } while (member == null);
                } while (member.user() == null);

                userList.add(member.user().openId());
            }
        } else {
            return null;
        }
    }

    /**
     * Makes sure the conversation carries tag 6 before handing it back. If the tag is already 6,
     * resultCallback.onSuccess runs at once on the calling thread. Otherwise updateTag runs, and
     * its success or exception is forwarded when it completes. The conversation must be non-null
     * because its tag is read first; resultCallback may be null.
     */
    private static void updateTagToSix(final Conversation conversation, final Callback<Conversation> resultCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71208")) {
            ipChange.ipc$dispatch("71208", new Object[]{conversation, resultCallback});
        } else if (conversation.tag() != 6L) {
            conversation.updateTag(6L, new Callback<Void>() {
                private static transient IpChange $ipChange;

                public void onSuccess(Void aVoid) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70984")) {
                        ipChange.ipc$dispatch("70984", new Object[]{this, aVoid});
                    } else if (resultCallback != null) {
                        resultCallback.onSuccess(conversation);
                    }

                }

                public void onProgress(Void aVoid, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70981")) {
                        ipChange.ipc$dispatch("70981", new Object[]{this, aVoid, i});
                    }

                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70979")) {
                        ipChange.ipc$dispatch("70979", new Object[]{this, code, reason});
                    } else if (resultCallback != null) {
                        resultCallback.onException(code, reason);
                    }

                }
            });
        } else if (resultCallback != null) {
            resultCallback.onSuccess(conversation);
        }

    }

    /**
     * General form of the tag check, taking the wanted tag as a parameter. A null conversation
     * ends quietly with no callback. A matching tag answers immediately. Any other tag triggers
     * updateTag(expectTag), and resultCallback is called when that update calls back.
     * getOrCreatePublicConversationAndUpdateTag uses this after fetching or creating the
     * conversation.
     */
    static void ensureConversationTag(final long expectTag, final Conversation conversation, final Callback<Conversation> resultCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71275")) {
            ipChange.ipc$dispatch("71275", new Object[]{expectTag, conversation, resultCallback});
        } else if (conversation != null) {
            if (conversation.tag() == expectTag) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(conversation);
                }
            } else {
                conversation.updateTag(expectTag, new Callback<Void>() {
                    private static transient IpChange $ipChange;

                    public void onSuccess(Void aVoid) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70912")) {
                            ipChange.ipc$dispatch("70912", new Object[]{this, aVoid});
                        } else if (resultCallback != null) {
                            resultCallback.onSuccess(conversation);
                        }

                    }

                    public void onProgress(Void aVoid, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70909")) {
                            ipChange.ipc$dispatch("70909", new Object[]{this, aVoid, i});
                        }

                    }

                    public void onException(String code, String reason) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70905")) {
                            ipChange.ipc$dispatch("70905", new Object[]{this, code, reason});
                        } else if (resultCallback != null) {
                            resultCallback.onSuccess(conversation);
                        }

                    }
                });
            }

        }
    }

    /**
     * Resets the avatar's bottom-right badge by setting it to 0. Nothing happens when either
     * argument is null.
     */
    public static void fillConversationAvatarIcons(Conversation conversation, AvatarImageView imageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71049")) {
            ipChange.ipc$dispatch("71049", new Object[]{conversation, imageView});
        } else {
            if (conversation != null && imageView != null) {
                imageView.setRightBottomIcon(0);
            }

        }
    }

    /**
     * Applies the same badge reset for callers that hold only a tag and an extension map. Neither
     * of those is read, and imageView must be non-null.
     */
    public static void fillConversationAvatarIcons(long tag, Map<String, String> extension, AvatarImageView imageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71052")) {
            ipChange.ipc$dispatch("71052", new Object[]{tag, extension, imageView});
        } else {
            imageView.setRightBottomIcon(0);
        }

    }

    /**
     * Looks up the main org info with no conversation context.
     */
    public static AuthOrgObject getCanDisplayUserMainOrgInfo(UserProfileObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71057")) {
            return (AuthOrgObject) ipChange.ipc$dispatch("71057", new Object[]{user});
        } else {
            return getCanDisplayUserMainOrgInfo(user, null);
        }
    }

    /**
     * Returns user.orgInfo only when canShowUserOrgInfo passes and the org has a non-empty name.
     * Otherwise it returns null, so callers can treat null as nothing to display.
     */
    public static AuthOrgObject getCanDisplayUserMainOrgInfo(UserProfileObject user, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71054")) {
            return (AuthOrgObject) ipChange.ipc$dispatch("71054", new Object[]{user, conversation});
        } else {
            boolean shouldDisplay = false;
            if (user != null && canShowUserOrgInfo(user, conversation) && user.orgInfo != null && !TextUtils.isEmpty(user.orgInfo.orgName)) {
                shouldDisplay = true;
            }

            return shouldDisplay ? user.orgInfo : null;
        }
    }

    /**
     * Business-org variant: it also requires a non-null conversation and returns user.bizOrgInfo
     * under the same visibility and non-empty-name rules.
     */
    public static AuthOrgObject getCanDisplayUserOrgInfo(UserProfileObject user, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71059")) {
            return (AuthOrgObject) ipChange.ipc$dispatch("71059", new Object[]{user, conversation});
        } else {
            boolean shouldDisplay = false;
            if (user != null && conversation != null && canShowUserOrgInfo(user, conversation) && user.bizOrgInfo != null && !TextUtils.isEmpty(user.bizOrgInfo.orgName)) {
                shouldDisplay = true;
            }

            return shouldDisplay ? user.bizOrgInfo : null;
        }
    }

    /**
     * Builds a chat record list title by formatting dt_im_chat_record_list with a name. For a
     * type-1 conversation, the current user's alias is joined to reciever with the dt_common_and
     * string, so alias "A" and reciever "B" become "A", then the joiner, then "B". If the profile
     * or alias is missing, reciever is used alone. Other types use the conversation title and
     * ignore reciever. A null conversation gives an empty string.
     */
    public static String getChatRecordList(Conversation conversation, String reciever) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71061")) {
            return (String) ipChange.ipc$dispatch("71061", new Object[]{conversation, reciever});
        } else if (conversation == null) {
            return "";
        } else {
            // Turns a null reciever into an empty string before it can be appended or formatted.
            if (TextUtils.isEmpty(reciever)) {
                reciever = "";
            }

            if (conversation.type() == 1) {
                UserProfileObject sender = ContactInterface.getInterfaceImpl().getUserProfile(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
                if (sender != null) {
                    String senderAlias = ContactInterface.getInterfaceImpl().getAlias(sender);
                    if (!TextUtils.isEmpty(senderAlias)) {
                        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                        sb.append(senderAlias);
                        sb.append(DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_and));
                        sb.append(reciever);
                        reciever = sb.toString();
                    }
                }
            } else {
                // For group-like types the caller's reciever is replaced by the conversation
                // title.
                reciever = conversation.title();
            }

            // The title may be null, so it is replaced with an empty string before it is placed
            // into the format string.
            String recordlistTitle = !TextUtils.isEmpty(reciever) ? reciever : "";
            return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_chat_record_list, new Object[]{recordlistTitle});
        }
    }

    /**
     * Builds a single-chat id from two uids, smaller first, so both peers derive the same id
     * whatever the argument order. Example: (7, 3) and (3, 7) both give "3:7". Equal uids give
     * "u:u".
     */
    public static String getCidFromUid(long uid1, long uid2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71065")) {
            return (String) ipChange.ipc$dispatch("71065", new Object[]{uid1, uid2});
        } else {
            return uid1 < uid2 ? "" + uid1 + ":" + uid2 : "" + uid2 + ":" + uid1;
        }
    }

    /**
     * Reads the group description that setConversationDesc stores under the extension key
     * group_desc. A null conversation gives null.
     */
    public static String getConversationDesc(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71069")) {
            return (String) ipChange.ipc$dispatch("71069", new Object[]{conversation});
        } else if (conversation == null) {
            return null;
        } else {
            return conversation.extension("group_desc");
        }
    }

    /**
     * Returns the text label that matches the icon chosen by getConversationDescIconResId. Only
     * tag-2 conversations with an extension map get a label. A deptId key selects the org label,
     * which becomes the all-users label when isAllUsrGrp is "1". A missing deptId key selects the
     * study label. Every other case returns an empty string.
     */
    public static String getConversationDescIconResContent(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71070")) {
            return (String) ipChange.ipc$dispatch("71070", new Object[]{conversation});
        } else if (conversation == null) {
            return "";
        } else {
            Map<String, String> extension = conversation.extension();
            String content = "";
            if (conversation.tag() == 2L && extension != null) {
                if (extension.get("deptId") != null) {
                    content = ResHelper.getString(R.string.st_im_favorite_group_tag_org);
                    if ("1".equals(extension.get("isAllUsrGrp"))) {
                        content = ResHelper.getString(R.string.st_im_favorite_group_tag_all);
                    }
                } else {
                    content = ResHelper.getString(R.string.st_im_favorite_group_tag_study);
                }
            }

            return content;
        }
    }

    /**
     * Chooses the corner icon with the same branches as the label. Tag 2 with a deptId key gives
     * the department icon, or the org icon when isAllUsrGrp is "1". Tag 2 without deptId gives the
     * enterprise corner icon. Any other tag, or a null extension, gives 0, meaning no icon.
     */
    public static int getConversationDescIconResId(long tag, Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71078")) {
            return (Integer) ipChange.ipc$dispatch("71078", new Object[]{tag, extension});
        } else {
            int resId = 0;
            if (tag == 2L && extension != null) {
                if (extension.get("deptId") != null) {
                    resId = R.drawable.department_conv_icon;
                    if ("1".equals(extension.get("isAllUsrGrp"))) {
                        resId = R.drawable.org_conv_icon;
                    }
                } else {
                    resId = R.drawable.enterprise_cornor_icon_for_session_fragment;
                }
            }

            return resId;
        }
    }

    /**
     * Reads the tag and extension from the conversation; a null conversation gives 0.
     */
    public static int getConversationDescIconResId(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71074")) {
            return (Integer) ipChange.ipc$dispatch("71074", new Object[]{conversation});
        } else {
            int resId = 0;
            if (conversation != null) {
                resId = getConversationDescIconResId(conversation.tag(), conversation.extension());
            }

            return resId;
        }
    }

    /**
     * Returns exactly what getConversationDescIconResId gives for the same tag and extension.
     */
    public static int getConversationDescIconResIdNoEncrypt(long tag, Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71082")) {
            return (Integer) ipChange.ipc$dispatch("71082", new Object[]{tag, extension});
        } else {
            return getConversationDescIconResId(tag, extension);
        }
    }

    /**
     * Returns exactly what the Conversation overload of getConversationDescIconResId gives.
     */
    public static int getConversationDescIconResIdNoEncrypt(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71080")) {
            return (Integer) ipChange.ipc$dispatch("71080", new Object[]{conversation});
        } else {
            int resId = 0;
            if (conversation != null) {
                resId = getConversationDescIconResId(conversation.tag(), conversation.extension());
            }

            return resId;
        }
    }

    /**
     * Builds the display title. For type 1 it is the alias of the peer whose uid is parsed from
     * the conversation id, replaced by the conference menu string when TelConfInterface marks that
     * id as a conference conversation. Other types use the stored title. A null conversation gives
     * an empty string.
     */
    public static String getConversationDisplayTitle(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71087")) {
            return (String) ipChange.ipc$dispatch("71087", new Object[]{conversation});
        } else {
            String title = "";
            if (conversation != null) {
                if (conversation.type() == 1) {
                    long uid = getUidFromCid(conversation.conversationId());
                    UserProfileObject user = ContactInterface.getInterfaceImpl().getUserProfile(uid);
                    title = ContactInterface.getInterfaceImpl().getAlias(user);
                    // The conference check runs after the alias lookup and overrides it.
                    if (TelConfInterface.getInterfaceImpl().isConfConversation(conversation.conversationId())) {
                        title = DingtalkBase.getInstance().getApplication().getString(R.string.home_menu_item_conference);
                    }
                } else {
                    title = conversation.title();
                }
            }

            return title;
        }
    }

    /**
     * Prefers the id of the wrapped Conversation and falls back to the cid entry of the map form.
     * It returns null when the wrapper is null or neither source is present.
     */
    public static String getConversationId(DingtalkConversation dtConv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71089")) {
            return (String) ipChange.ipc$dispatch("71089", new Object[]{dtConv});
        } else if (dtConv == null) {
            return null;
        } else if (dtConv.mConversation != null) {
            return dtConv.mConversation.conversationId();
        } else {
            return dtConv.mConversationMap != null ? dtConv.mConversationMap.get("cid") : null;
        }
    }

    /**
     * Gives the peer uid as text for type-1 conversations and the conversation id otherwise.
     * Example: cid "3:7" with current uid 3 gives "7".
     */
    public static String getConversationKey(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71092")) {
            return (String) ipChange.ipc$dispatch("71092", new Object[]{conversation});
        } else if (conversation == null) {
            return null;
        } else {
            return conversation.type() == 1 ? Long.toString(getUidFromCid(conversation.conversationId())) : conversation.conversationId();
        }
    }

    /**
     * Computes the time used for ordering. If the latest message is SILENT and getLastModify is
     * positive, that value is returned unchanged. Otherwise the larger of getLastModify and the
     * latest message's createdAt is taken, using the conversation's createdAt when there is no
     * message. The result is then raised to the local extra custom_modify_time if that parses to a
     * larger positive number. Example: lastModify 100, message 150 and custom "200" give 200.
     * Custom "abc" fails to parse, counts as 0, and the result stays 150.
     */
    public static long getConversationLastModifyTime(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71094")) {
            return (Long) ipChange.ipc$dispatch("71094", new Object[]{conversation});
        } else if (conversation == null) {
            return 0L;
        } else {
            Message latestMsg = conversation.latestMessage();
            long compareTime;
            if (latestMsg != null && latestMsg.messageType() == Message.MessageType.SILENT && conversation.getLastModify() > 0L) {
                compareTime = conversation.getLastModify();
            } else {
                compareTime = conversation.getLastModify();
                long latestMsgLastModifyTimestamp;
                if (latestMsg != null) {
                    latestMsgLastModifyTimestamp = latestMsg.createdAt();
                } else {
                    latestMsgLastModifyTimestamp = conversation.createdAt();
                }

                compareTime = compareTime > latestMsgLastModifyTimestamp ? compareTime : latestMsgLastModifyTimestamp;
                // localExtras may be null; a missing or empty value counts as no custom time.
                String calcTime = conversation.localExtras() == null ? null : conversation.localExtras().get("custom_modify_time");

                long customModifyTime;
                try {
                    customModifyTime = !TextUtils.isEmpty(calcTime) ? Long.valueOf(calcTime) : 0L;
                } catch (Exception e) {
                    e.printStackTrace();
                    customModifyTime = 0L;
                }

                // A custom time of 0 or below leaves the earlier result unchanged.
                compareTime = customModifyTime > 0L ? (compareTime > customModifyTime ? compareTime : customModifyTime) : compareTime;
            }

            return compareTime;
        }
    }

    /**
     * Returns a locale-aware name. When the extension has c_name_locale, its JSON is resolved by
     * getLocaleNameByJson. Otherwise types 1 and 3 resolve the profile of the peer parsed from the
     * id, provided that uid is positive. Any other case, including a null conversation or
     * extension, gives null.
     */
    public static String getConversationLocaleName(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71098")) {
            return (String) ipChange.ipc$dispatch("71098", new Object[]{conversation});
        } else if (conversation != null && conversation.extension() != null) {
            UserProfileObject profile;
            if (conversation.extension().containsKey("c_name_locale")) {
                return ContactInterface.getInterfaceImpl().getLocaleNameByJson(conversation.extension("c_name_locale"));
            } else {
                if (conversation.type() == 1 || conversation.type() == 3) {
                    long uid = getUidFromCid(conversation.conversationId());
                    if (uid > 0L) {
                        profile = ContactInterface.getInterfaceImpl().getUserProfile(uid);
                        return ContactInterface.getInterfaceImpl().getLocaleNameByUserProfile(profile);
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the conversation's org id. It is 0 for a null conversation or a null extension;
     * otherwise the tag-and-extension overload decides.
     */
    public static long getConversationOid(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71100")) {
            return (Long) ipChange.ipc$dispatch("71100", new Object[]{conversation});
        } else {
            long oid = 0L;
            if (conversation != null && conversation.extension() != null) {
                oid = getConversationOid(conversation.tag(), conversation.extension());
            }

            return oid;
        }
    }

    /**
     * Wrapper form. The tag comes from the wrapped Conversation, or is parsed from the map's tag
     * entry. The extension is always taken from mExtension. Parse errors, such as a missing or
     * non-numeric tag, are caught and printed, which leaves 0.
     */
    public static long getConversationOid(DingtalkConversation dtConv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71103")) {
            return (Long) ipChange.ipc$dispatch("71103", new Object[]{dtConv});
        } else {
            long oid = 0L;
            if (dtConv == null) {
                return oid;
            } else {
                long tag;
                try {
                    if (dtConv.mConversation != null) {
                        tag = dtConv.mConversation.tag();
                        oid = getConversationOid(tag, dtConv.mExtension);
                    } else if (dtConv.mConversationMap != null) {
                        tag = Long.parseLong(dtConv.mConversationMap.get("tag"));
                        oid = getConversationOid(tag, dtConv.mExtension);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return oid;
            }
        }
    }

    /**
     * Only tag 2 carries an org id. It is read from the id entry, or from orgId when id is absent,
     * through getIdFromParams. Other tags, a null extension or an unparseable number give 0.
     * Example: tag 2 with id "42" gives 42; tag 1 with the same map gives 0.
     */
    public static long getConversationOid(long conversationTag, Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71106")) {
            return (Long) ipChange.ipc$dispatch("71106", new Object[]{conversationTag, extension});
        } else {
            long oid = 0L;
            if (extension != null && 2L == conversationTag) {
                try {
                    oid = getIdFromParams(extension);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return oid;
        }
    }

    /**
     * Finds the group owner's uid. A cached owner_id in localExtras that is not "0" answers at
     * once, synchronously. Otherwise the members are fetched and the first one with role MASTER
     * and a user supplies the uid. That uid is written to owner_id and saved with
     * updateLocalExtras before onSuccess, so later calls skip the fetch. A null conversation or a
     * null callback does nothing.
     */
    public static void getConversationOwnerUid(final Conversation conversation, final ConversationOwnerCallback ownerCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71113")) {
            ipChange.ipc$dispatch("71113", new Object[]{conversation, ownerCallback});
        } else {
            if (conversation != null && ownerCallback != null) {
                Map<String, String> extensionMap = conversation.localExtras();
                if (extensionMap == null) {
                    // A missing extras map is replaced by an empty one so the owner id found later
                    // can be stored and saved.
                    extensionMap = new HashMap();
                }

                // "0" is treated the same as an absent owner_id. A non-numeric cached value throws
                // NumberFormatException out of Long.parseLong in the next line.
                if (((Map) extensionMap).containsKey("owner_id") && !"0".equals(((Map) extensionMap).get("owner_id"))) {
                    ownerCallback.onSuccess(Long.parseLong((String) ((Map) extensionMap).get("owner_id")));
                } else {
                    final Map<String, String> finalExtensionMap = (Map) extensionMap;
                    conversation.getMembers(new Callback<List<Member>>() {
                        private static transient IpChange $ipChange;

                        public void onSuccess(List<Member> members) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "70999")) {
                                ipChange.ipc$dispatch("70999", new Object[]{this, members});
                            } else {
                                long ownerUid = 0L;
                                if (members != null && !members.isEmpty()) {
                                    Iterator<Member> iterator = members.iterator();

                                    while (iterator.hasNext()) {
                                        Member member = iterator.next();
                                        // The loop stops at the first qualifying member, so any
                                        // later master entries are ignored.
                                        if (member != null && member.roleType() == Member.RoleType.MASTER && member.user() != null) {
                                            ownerUid = member.user().openId();
                                            break;
                                        }
                                    }

                                    // A non-empty member list with no master member that has a
                                    // user is reported as a failure, and nothing is cached.
                                    if (ownerUid != 0L) {
                                        finalExtensionMap.put("owner_id", String.valueOf(ownerUid));
                                        conversation.updateLocalExtras(finalExtensionMap);
                                        if (ownerCallback != null) {
                                            ownerCallback.onSuccess(ownerUid);
                                        }
                                    } else {
                                        ownerCallback.onFailed();
                                    }
                                } else if (ownerCallback != null) {
                                    ownerCallback.onFailed();
                                }

                            }
                        }

                        public void onProgress(List<Member> members, int i) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "70995")) {
                                ipChange.ipc$dispatch("70995", new Object[]{this, members, i});
                            }

                        }

                        public void onException(String code, String reason) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "70991")) {
                                ipChange.ipc$dispatch("70991", new Object[]{this, code, reason});
                            } else if (ownerCallback != null) {
                                ownerCallback.onFailed();
                            }

                        }
                    });
                }

            }
        }
    }

    /**
     * Loads the conversation by cid through ConversationService, then continues with the
     * Conversation overload. A lookup exception is reported as onFailed.
     */
    public static void getConversationOwnerUid(String cid, final ConversationOwnerCallback ownerCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71120")) {
            ipChange.ipc$dispatch("71120", new Object[]{cid, ownerCallback});
        } else {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71016")) {
                        ipChange.ipc$dispatch("71016", new Object[]{this, conversation});
                    } else {
                        ConversationUtils.getConversationOwnerUid(conversation, ownerCallback);
                    }

                }

                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71011")) {
                        ipChange.ipc$dispatch("71011", new Object[]{this, conversation, i});
                    }

                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71008")) {
                        ipChange.ipc$dispatch("71008", new Object[]{this, code, reason});
                    } else if (ownerCallback != null) {
                        ownerCallback.onFailed();
                    }

                }
            }, cid);
        }
    }

    /**
     * Chooses the settings page URL. A null conversation gets the general settings URL; otherwise
     * the choice is made from its id.
     */
    public static String getConversationSettingScheme(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71123")) {
            return (String) ipChange.ipc$dispatch("71123", new Object[]{conversation});
        } else if (conversation == null) {
            return "https://qr.dingtalk.com/conversation/settings.html";
        } else {
            return getConversationSettingScheme(conversation.conversationId());
        }
    }

    /**
     * A cid containing ":" is treated as a single chat and gets the single-chat settings URL. An
     * empty cid or any other cid gets the general settings URL. Example: "3:7" selects the
     * single-chat page.
     */
    public static String getConversationSettingScheme(String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71126")) {
            return (String) ipChange.ipc$dispatch("71126", new Object[]{cid});
        } else if (TextUtils.isEmpty(cid)) {
            return "https://qr.dingtalk.com/conversation/settings.html";
        } else {
            return cid.contains(":") ? "https://qr.dingtalk.com/conversation/singlechat_settings.html" : "https://qr.dingtalk.com/conversation/settings.html";
        }
    }

    /**
     * Title priority: first the wrapper's own title when non-empty; then the wrapped
     * conversation's title, which for type 1 is replaced by the nick of the first mediaIdList
     * entry when that list is non-empty; then the map's title entry. A null wrapper gives an empty
     * string.
     */
    public static String getConversationTitle(DingtalkConversation dtConv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71128")) {
            return (String) ipChange.ipc$dispatch("71128", new Object[]{dtConv});
        } else if (dtConv == null) {
            return "";
        } else {
            String title = "";
            if (!TextUtils.isEmpty(dtConv.title)) {
                title = dtConv.title;
            } else if (dtConv.mConversation != null) {
                title = dtConv.mConversation.title();
                if (dtConv.mConversation.type() == 1 && dtConv.mediaIdList != null && dtConv.mediaIdList.size() > 0) {
                    title = dtConv.mediaIdList.get(0).nick;
                }
            } else if (dtConv.mConversationMap != null) {
                title = dtConv.mConversationMap.get("title");
            }

            return title;
        }
    }

    /**
     * Returns the type from the wrapped conversation, or parses the map's type entry. A missing or
     * non-numeric entry gives 0. dtConv itself must be non-null.
     */
    public static int getConversationType(DingtalkConversation dtConv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71131")) {
            return (Integer) ipChange.ipc$dispatch("71131", new Object[]{dtConv});
        } else if (dtConv.mConversation != null) {
            return dtConv.mConversation.type();
        } else {
            if (dtConv.mConversationMap != null && dtConv.mConversationMap.containsKey("type")) {
                try {
                    return Integer.parseInt(dtConv.mConversationMap.get("type"));
                } catch (NumberFormatException e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Scans the current user's employee records for one whose orgDetail.orgId matches and returns
     * its corpId. When nothing matches, a trace is written under the crypto category and null is
     * returned.
     */
    public static String getCorpIdFromOrgId(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71135")) {
            return (String) ipChange.ipc$dispatch("71135", new Object[]{orgId});
        } else {
            UserProfileExtensionObject user = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (user != null && user.orgEmployees != null) {
                Iterator iterator = user.orgEmployees.iterator();

                while (iterator.hasNext()) {
                    OrgEmployeeExtensionObject org = (OrgEmployeeExtensionObject) iterator.next();
                    if (org != null && org.orgDetail != null && orgId == org.orgDetail.orgId) {
                        return org.orgDetail.corpId;
                    }
                }
            }

            TraceUtils.trace("crypto", "getCorpIdFromOrgId fail:" + orgId);
            return null;
        }
    }

    /**
     * Returns the current user's org ids in record order, in a new list each call, so callers may
     * modify it (isWorkmate does). It is null when there is no profile or there are no records.
     * Null records and non-positive ids are skipped, which can leave an empty list.
     */
    public static List<Long> getCurrentUserOrgIdList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71138")) {
            return (List) ipChange.ipc$dispatch("71138", new Object[0]);
        } else {
            UserProfileExtensionObject currentUser = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            if (currentUser == null) {
                return null;
            } else if (currentUser.orgEmployees != null && !currentUser.orgEmployees.isEmpty()) {
                List<Long> idList = new ArrayList();
                Iterator iterator = currentUser.orgEmployees.iterator();

                while (iterator.hasNext()) {
                    OrgEmployeeObject orgInfo = (OrgEmployeeObject) iterator.next();
                    long entOrgId = 0L;
                    if (orgInfo != null) {
                        entOrgId = orgInfo.orgId;
                    }
                    if (entOrgId > 0L) {
                        idList.add(entOrgId);
                    }
                }

                return idList;
            } else {
                return null;
            }
        }
    }

    /**
     * Member cap: the conversation's own getMemberLimit when that is non-zero. Otherwise it is the
     * org-group limit when the extension has a deptId key, and the normal and study limit in every
     * other case. Both limits come from the st_create_group_count_limit config JSON and default to
     * 1000. A null conversation gets the normal and study limit.
     */
    public static int getDefaultMaxMemberCount(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71143")) {
            return (Integer) ipChange.ipc$dispatch("71143", new Object[]{conversation});
        } else {
            int count = getNormalAndStudyGroupLimitCount();
            if (conversation != null) {
                if (conversation.getMemberLimit() != 0) {
                    count = conversation.getMemberLimit();
                } else {
                    Map<String, String> extension = conversation.extension();
                    if (extension != null && extension.containsKey("deptId")) {
                        count = getOrganizationGroupLimitCount();
                    }
                }
            }

            return count;
        }
    }

    /**
     * The id entry wins over orgId; a null map or both entries absent give 0. A non-numeric value
     * throws NumberFormatException to the caller, which getConversationOid catches.
     */
    private static long getIdFromParams(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71110")) {
            return (Long) ipChange.ipc$dispatch("71110", new Object[]{params});
        } else if (params == null) {
            return 0L;
        } else if (params.get("id") != null) {
            return Long.parseLong(params.get("id"));
        } else {
            return params.get("orgId") != null ? Long.parseLong(params.get("orgId")) : 0L;
        }
    }

    /**
     * Accepts the tag as text and parses it to int. A NumberFormatException, from this parse or
     * from org id parsing inside the int overload, is printed and gives null.
     */
    public static String getEnterpriseIcon(HashMap<String, String> map, String conversationTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71156")) {
            return (String) ipChange.ipc$dispatch("71156", new Object[]{map, conversationTag});
        } else {
            try {
                return getEnterpriseIcon(map, Integer.parseInt(conversationTag));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns the org logo media id from the current user's employee record for the map's org.
     * This happens only when use_enterprise_icon is "1", the tag is 2 and the map yields a
     * non-zero org id. Otherwise, or when that record, its detail or its logo is missing, it
     * returns null.
     */
    public static String getEnterpriseIcon(HashMap<String, String> map, int conversationTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71147")) {
            return (String) ipChange.ipc$dispatch("71147", new Object[]{map, conversationTag});
        } else if (map != null && "1".equals(map.get("use_enterprise_icon")) && conversationTag == 2 && getIdFromParams(map) != 0L) {
            OrgEmployeeExtensionObject employessEntity = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getCurrentOrgEmployeeExtension(getIdFromParams(map));
            if (employessEntity != null && employessEntity.orgDetail != null && employessEntity.orgDetail.logoMediaId != null) {
                return employessEntity.orgDetail.logoMediaId;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the single-chat id that pairs the current auth uid with the fixed uid 4248001,
     * ordered the same way as any other single chat by getCidFromUid.
     */
    public static String getFilesHelperCid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71160")) {
            return (String) ipChange.ipc$dispatch("71160", new Object[0]);
        } else {
            return getCidFromUid(AccountInterface.getInterfaceImpl().getCurrentAuthUid(), 4248001L);
        }
    }

    /**
     * Builds the single-chat id that pairs the current auth uid with the fixed uid 20998.
     */
    public static String getJoinGroupRequsetCid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71163")) {
            return (String) ipChange.ipc$dispatch("71163", new Object[0]);
        } else {
            return getCidFromUid(AccountInterface.getInterfaceImpl().getCurrentAuthUid(), 20998L);
        }
    }

    /**
     * Chooses a name scheme for a display category. Types 1 and 3 get CHAT_SINGLE. Other types
     * pick within the category's family: NORMAL for non-enterprise groups,
     * ENTERPRISE_ONLY_REAL_NAME when the group's org requires real names, and ENTERPRISE
     * otherwise. Unlisted categories fall back to the CHAT family. A null conversation gives null.
     */
    public static NAME_SCHEME getNameScheme(Conversation conversation, NAME_SCHEME_CATEGORY category) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71167")) {
            return (NAME_SCHEME) ipChange.ipc$dispatch("71167", new Object[]{conversation, category});
        } else if (conversation == null) {
            return null;
        } else if (conversation.type() != 1 && conversation.type() != 3) {
            switch (category) {
                case SESSION:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.SESSION_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.SESSION_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.SESSION_GROUP_ENTERPRISE);
                case NOTIFICATION:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.NOTIFICATION_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.NOTIFICATION_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.NOTIFICATION_GROUP_ENTERPRISE);
                case CHAT:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.CHAT_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.CHAT_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.CHAT_GROUP_ENTERPRISE);
                case SYSTEM_MSG:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.SYSTEM_MSG_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.SYSTEM_MSG_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.SYSTEM_MSG_GROUP_ENTERPRISE);
                case MEMBER:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.MEMBER_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.MEMBER_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.MEMBER_GROUP_ENTERPRISE);
                case AT_LIST:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.AT_LIST_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.AT_LIST_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.AT_LIST_GROUP_ENTERPRISE);
                case AT_CONTENT:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.AT_CONTENT_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.AT_CONTENT_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.AT_CONTENT_GROUP_ENTERPRISE);
                default:
                    return !isEnterpriseGroup(conversation) ? NAME_SCHEME.CHAT_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.CHAT_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.CHAT_GROUP_ENTERPRISE);
            }
        } else {
            return NAME_SCHEME.CHAT_SINGLE;
        }
    }

    /**
     * Reads normal_and_study_group_count_limit from the config JSON, using 1000 when the config or
     * the key is missing.
     */
    public static int getNormalAndStudyGroupLimitCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71173")) {
            return (Integer) ipChange.ipc$dispatch("71173", new Object[0]);
        } else {
            JSONObject strategyInfo = AguaEntry.getInstance().getValue("st_create_group_count_limit", JSONObject.class);
            return strategyInfo != null ? strategyInfo.optInt("normal_and_study_group_count_limit", 1000) : 1000;
        }
    }

    /**
     * Gets the files-helper conversation, creating it when the lookup returns null. Either way
     * updateTagToSix sets tag 6 before resultCallback.onSuccess. Lookup or creation exceptions go
     * to onException. Creation returning null is reported as onException with an empty code and
     * the unknown_error message.
     */
    public static void getOrCreateFilesHelper(final Callback<Conversation> resultCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71176")) {
            ipChange.ipc$dispatch("71176", new Object[]{resultCallback});
        } else {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70974")) {
                        ipChange.ipc$dispatch("70974", new Object[]{this, conversation});
                    } else if (conversation != null) {
                        ConversationUtils.updateTagToSix(conversation, resultCallback);
                    } else {
                        // The peer uid is parsed back from the files-helper cid, which yields
                        // 4248001 when getCurrentUid equals the auth uid that built that cid.
                        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                            private static transient IpChange $ipChange;

                            public void onSuccess(Conversation conversation) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "70955")) {
                                    ipChange.ipc$dispatch("70955", new Object[]{this, conversation});
                                } else if (conversation != null) {
                                    ConversationUtils.updateTagToSix(conversation, resultCallback);
                                } else if (resultCallback != null) {
                                    resultCallback.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                                }

                            }

                            public void onProgress(Conversation conversation, int i) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "70950")) {
                                    ipChange.ipc$dispatch("70950", new Object[]{this, conversation, i});
                                }

                            }

                            public void onException(String code, String reason) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "70946")) {
                                    ipChange.ipc$dispatch("70946", new Object[]{this, code, reason});
                                } else if (resultCallback != null) {
                                    resultCallback.onException(code, reason);
                                }

                            }
                        }, "", "", null, 1, ConversationUtils.getUidFromCid(ConversationUtils.getFilesHelperCid()));
                    }

                }

                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70970")) {
                        ipChange.ipc$dispatch("70970", new Object[]{this, conversation, i});
                    }

                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70965")) {
                        ipChange.ipc$dispatch("70965", new Object[]{this, code, reason});
                    } else if (resultCallback != null) {
                        resultCallback.onException(code, reason);
                    }

                }
            }, getFilesHelperCid());
        }
    }

    /**
     * Runs the same fetch-or-create flow for any single-chat cid, ending in ensureConversationTag
     * with the given tag. Creation is attempted only when getUidFromCid yields a positive uid.
     * Otherwise, or when creation returns null, the caller gets onException with "404" and
     * "conversation not found".
     */
    public static void getOrCreatePublicConversationAndUpdateTag(String cid, final long tag, final Callback<Conversation> resultCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71180")) {
            ipChange.ipc$dispatch("71180", new Object[]{cid, tag, resultCallback});
        } else {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70933")) {
                        ipChange.ipc$dispatch("70933", new Object[]{this, conversation});
                    } else if (conversation != null) {
                        ConversationUtils.ensureConversationTag(tag, conversation, resultCallback);
                    } else {
                        // A cid without a valid "a:b" form parses to 0 here, so no creation is
                        // attempted.
                        long uid = ConversationUtils.getUidFromCid(cid);
                        if (uid > 0L) {
                            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                                private static transient IpChange $ipChange;

                                public void onSuccess(Conversation conversation) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "70922")) {
                                        ipChange.ipc$dispatch("70922", new Object[]{this, conversation});
                                    } else if (conversation == null) {
                                        if (resultCallback != null) {
                                            resultCallback.onException("404", "conversation not found");
                                        }

                                    } else {
                                        ConversationUtils.ensureConversationTag(tag, conversation, resultCallback);
                                    }
                                }

                                public void onProgress(Conversation conversation, int i) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "70920")) {
                                        ipChange.ipc$dispatch("70920", new Object[]{this, conversation, i});
                                    }

                                }

                                public void onException(String code, String reason) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "70917")) {
                                        ipChange.ipc$dispatch("70917", new Object[]{this, code, reason});
                                    } else if (resultCallback != null) {
                                        resultCallback.onException(code, reason);
                                    }

                                }
                            }, null, null, null, 1, uid);
                        } else if (resultCallback != null) {
                            resultCallback.onException("404", "conversation not found");
                        }
                    }

                }

                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70928")) {
                        ipChange.ipc$dispatch("70928", new Object[]{this, conversation, i});
                    }

                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70926")) {
                        ipChange.ipc$dispatch("70926", new Object[]{this, code, reason});
                    } else if (resultCallback != null) {
                        resultCallback.onException(code, reason);
                    }

                }
            }, cid);
        }
    }

    /**
     * Returns the enterprise corner icon; orgId is not read.
     */
    public static int getOrgDescIconResId(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71185")) {
            return (Integer) ipChange.ipc$dispatch("71185", new Object[]{orgId});
        } else {
            return R.drawable.enterprise_cornor_icon_for_session_fragment;
        }
    }

    /**
     * Finds an org name by matching the conversation's id extension, or orgId when id is empty,
     * against the orgDetail.orgId of the current user's employee records as text. The loop does
     * not break, so the last matching record wins. No match gives an empty string; a null
     * conversation gives null.
     */
    public static String getOrgNameByConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71189")) {
            return (String) ipChange.ipc$dispatch("71189", new Object[]{conversation});
        } else if (conversation == null) {
            return null;
        } else {
            String id = conversation.extension("id");
            if (TextUtils.isEmpty(id)) {
                id = conversation.extension("orgId");
            }

            String name = "";
            UserProfileExtensionObject currentUser = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (currentUser != null && currentUser.orgEmployees != null) {
                Iterator iterator = currentUser.orgEmployees.iterator();

                while (iterator.hasNext()) {
                    OrgEmployeeExtensionObject org = (OrgEmployeeExtensionObject) iterator.next();
                    if (id != null && id.equals(String.valueOf(org.orgDetail.orgId))) {
                        name = org.orgDetail.orgName;
                    }
                }
            }

            return name;
        }
    }

    /**
     * Reads org_group_count_limit from the same config JSON, using 1000 when the config or the key
     * is missing.
     */
    public static int getOrganizationGroupLimitCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71193")) {
            return (Integer) ipChange.ipc$dispatch("71193", new Object[0]);
        } else {
            JSONObject strategyInfo = AguaEntry.getInstance().getValue("st_create_group_count_limit", JSONObject.class);
            return strategyInfo != null ? strategyInfo.optInt("org_group_count_limit", 1000) : 1000;
        }
    }

    /**
     * Builds the single-chat id that pairs the current auth uid with the fixed uid 20991.
     */
    public static String getSecurityAssistantCid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71196")) {
            return (String) ipChange.ipc$dispatch("71196", new Object[0]);
        } else {
            return getCidFromUid(AccountInterface.getInterfaceImpl().getCurrentAuthUid(), 20991L);
        }
    }

    /**
     * Works like getConversationKey, except that single chats get a trailing ":". Example: peer 7
     * gives "7:", while groups keep their cid.
     */
    public static String getSelectKeyFromConversaton(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71199")) {
            return (String) ipChange.ipc$dispatch("71199", new Object[]{conversation});
        } else if (conversation == null) {
            return null;
        } else {
            return conversation.type() == 1 ? Long.toString(getUidFromCid(conversation.conversationId())) + ":" : conversation.conversationId();
        }
    }

    /**
     * Gets the peer uid from an "a:b" cid by returning the part that is not the current uid,
     * testing the first part. With current uid 3: "3:7" gives 7 and "7:3" gives 7. For "5:7",
     * neither part matches and the result is 5. An empty cid, a cid that does not split into
     * exactly two parts, or any exception gives 0.
     */
    public static long getUidFromCid(String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71201")) {
            return (Long) ipChange.ipc$dispatch("71201", new Object[]{cid});
        } else if (TextUtils.isEmpty(cid)) {
            return 0L;
        } else {
            long ret = 0L;

            try {
                String[] values = cid.split(":");
                if (values.length == 2) {
                    ret = ConvertVoUtil.toLong(values[0]) == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() ? ConvertVoUtil.toLong(values[1]) : ConvertVoUtil.toLong(values[0]);
                }
            } catch (Exception e) {
            }

            return ret;
        }
    }

    /**
     * Applies the same peer rule to a uid pair string, using Long.parseLong. A non-numeric part
     * throws, the exception is swallowed, and the result is 0; for example "3:x" gives 0.
     */
    public static long getUidFromSafeConversationUids(String uids) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71203")) {
            return (Long) ipChange.ipc$dispatch("71203", new Object[]{uids});
        } else if (TextUtils.isEmpty(uids)) {
            return 0L;
        } else {
            long ret = 0L;

            try {
                String[] values = uids.split(":");
                if (values.length == 2) {
                    ret = Long.parseLong(values[0]) == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() ? Long.parseLong(values[1]) : Long.parseLong(values[0]);
                }
            } catch (Exception e) {
            }

            return ret;
        }
    }

    /**
     * Returns a scheme from the AT_CONTENT family for groups. Unlike getNameScheme, a null
     * conversation here gives CHAT_SINGLE rather than null.
     */
    public static NAME_SCHEME getXPNNameScheme(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71206")) {
            return (NAME_SCHEME) ipChange.ipc$dispatch("71206", new Object[]{conversation});
        } else if (conversation == null) {
            return NAME_SCHEME.CHAT_SINGLE;
        } else if (1 != conversation.type() && 3 != conversation.type()) {
            return !isEnterpriseGroup(conversation) ? NAME_SCHEME.AT_CONTENT_GROUP_NORMAL : (isShowOnlyRealName(conversation) ? NAME_SCHEME.AT_CONTENT_GROUP_ENTERPRISE_ONLY_REAL_NAME : NAME_SCHEME.AT_CONTENT_GROUP_ENTERPRISE);
        } else {
            return NAME_SCHEME.CHAT_SINGLE;
        }
    }

    /**
     * Derives the org id with getConversationOid and passes it to shouldHideMembers. A null
     * conversation gives false.
     */
    public static boolean hideConversationMembers(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71213")) {
            return (Boolean) ipChange.ipc$dispatch("71213", new Object[]{conversation});
        } else {
            return conversation == null ? false : shouldHideMembers(getConversationOid(conversation));
        }
    }

    /**
     * Wrapper form: it uses the wrapped conversation when present. Otherwise it converts the map's
     * tag entry with ConvertVoUtil.toLong and pairs it with mExtension. A null wrapper or a null
     * map gives false.
     */
    public static boolean hideConversationMembers(DingtalkConversation dtConv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71211")) {
            return (Boolean) ipChange.ipc$dispatch("71211", new Object[]{dtConv});
        } else if (dtConv == null) {
            return false;
        } else if (dtConv.mConversation != null) {
            return hideConversationMembers(dtConv.mConversation);
        } else {
            return dtConv.mConversationMap != null ? shouldHideMembers(getConversationOid(ConvertVoUtil.toLong(dtConv.mConversationMap.get("tag")), dtConv.mExtension)) : false;
        }
    }

    /**
     * True only for type-2 conversations whose addFriendForbidden extension is exactly "1".
     */
    public static boolean isAddFriendForbidden(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71216")) {
            return (Boolean) ipChange.ipc$dispatch("71216", new Object[]{conversation});
        } else {
            return conversation != null && 2 == conversation.type() && TextUtils.equals("1", conversation.extension("addFriendForbidden"));
        }
    }

    /**
     * True when the is_personal_assistant extension is exactly "1"; a null conversation gives
     * false.
     */
    public static boolean isAdvisorConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71219")) {
            return (Boolean) ipChange.ipc$dispatch("71219", new Object[]{conversation});
        } else {
            return conversation != null && "1".equals(conversation.extension("is_personal_assistant"));
        }
    }

    /**
     * True only for advisor conversations whose conv_input_status extension is "1".
     */
    public static boolean isAdvisorEnd(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71221")) {
            return (Boolean) ipChange.ipc$dispatch("71221", new Object[]{conversation});
        } else {
            return conversation != null && isAdvisorConversation(conversation) ? "1".equals(conversation.extension("conv_input_status")) : false;
        }
    }

    /**
     * Checks only isAllUsrGrp == "1", with no tag or type test.
     */
    public static boolean isAllUserGroup(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71223")) {
            return (Boolean) ipChange.ipc$dispatch("71223", new Object[]{conversation});
        } else {
            if (conversation != null && conversation.extension() != null) {
                String isAllUsrGrp = conversation.extension().get("isAllUsrGrp");
                return "1".equals(isAllUsrGrp);
            } else {
                return false;
            }
        }
    }

    /**
     * Gives the same answer as isAdvisorConversation; a null conversation gives false.
     */
    public static boolean isCannotInteractDirectly(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71226")) {
            return (Boolean) ipChange.ipc$dispatch("71226", new Object[]{conversation});
        } else {
            return conversation != null ? isAdvisorConversation(conversation) : false;
        }
    }

    /**
     * Department group: an enterprise group with a non-empty deptId whose isAllUsrGrp is not "1".
     * Example: deptId "9" with no isAllUsrGrp gives true.
     */
    public static boolean isDepConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71228")) {
            return (Boolean) ipChange.ipc$dispatch("71228", new Object[]{conversation});
        } else if (conversation != null && conversation.extension() != null) {
            if (!isEnterpriseGroup(conversation)) {
                return false;
            } else if (TextUtils.isEmpty(conversation.extension("deptId"))) {
                return false;
            } else {
                return "1".equals(conversation.extension("isAllUsrGrp")) ? false : true;
            }
        } else {
            return false;
        }
    }

    /**
     * True for any enterprise group except one that has both a non-empty deptId and isAllUsrGrp
     * "1". Example: an enterprise group without deptId gives true; deptId "9" with isAllUsrGrp "1"
     * gives false.
     */
    public static boolean isDepOrInnerGroup(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71232")) {
            return (Boolean) ipChange.ipc$dispatch("71232", new Object[]{conversation});
        } else if (conversation != null && conversation.extension() != null) {
            if (!isEnterpriseGroup(conversation)) {
                return false;
            } else {
                boolean isDepGroup = !TextUtils.isEmpty(conversation.extension("deptId"));
                boolean isAllEnterpriseGroup = "1".equals(conversation.extension("isAllUsrGrp"));
                return !(isDepGroup && isAllEnterpriseGroup);
            }
        } else {
            return false;
        }
    }

    /**
     * Requires both type 2 and tag 2; a null conversation gives false.
     */
    public static boolean isEnterpriseGroup(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71235")) {
            return (Boolean) ipChange.ipc$dispatch("71235", new Object[]{conversation});
        } else {
            return conversation != null && 2 == conversation.type() && 2L == conversation.tag();
        }
    }

    /**
     * Checks the tag alone, with no type test.
     */
    public static boolean isEnterpriseGroup(long tag) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "71237") ? (Boolean) ipChange.ipc$dispatch("71237", new Object[]{tag}) : 2L == tag;
    }

    /**
     * An enterprise group with a non-empty deptId and isAllUsrGrp "1". Among enterprise groups
     * that have a deptId, this is the exact complement of isDepConversation.
     */
    public static boolean isGlobalConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71240")) {
            return (Boolean) ipChange.ipc$dispatch("71240", new Object[]{conversation});
        } else if (conversation != null && conversation.extension() != null) {
            if (!isEnterpriseGroup(conversation)) {
                return false;
            } else if (TextUtils.isEmpty(conversation.extension("deptId"))) {
                return false;
            } else {
                return "1".equals(conversation.extension("isAllUsrGrp"));
            }
        } else {
            return false;
        }
    }

    /**
     * True for tags 5, 1 and 6, which include the files helper's tag set by updateTagToSix. It is
     * also true for any conversation ChatUtil reports as a me-to-me chat. A null conversation
     * gives false.
     */
    public static boolean isHideUnReadConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71243")) {
            return (Boolean) ipChange.ipc$dispatch("71243", new Object[]{conversation});
        } else if (conversation == null) {
            return false;
        } else {
            long tag = conversation.tag();
            if (tag != 5L && tag != 1L && tag != 6L) {
                if (ChatUtil.isMeToMeChat(conversation)) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * A null conversation counts as invalid, as do the QUIT, KICKOUT and DISBAND statuses.
     */
    public static boolean isInvalid(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71245")) {
            return (Boolean) ipChange.ipc$dispatch("71245", new Object[]{conversation});
        } else if (conversation == null) {
            return true;
        } else {
            Conversation.ConversationStatus status = conversation.status();
            return status == Conversation.ConversationStatus.QUIT || status == Conversation.ConversationStatus.KICKOUT || status == Conversation.ConversationStatus.DISBAND;
        }
    }

    /**
     * Org ids of 0 or below give false without a lookup. Otherwise the result is the org settings'
     * groupRealName, or false when no settings exist.
     */
    public static boolean isShowOnlyRealName(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71249")) {
            return (Boolean) ipChange.ipc$dispatch("71249", new Object[]{orgId});
        } else if (orgId <= 0L) {
            return false;
        } else {
            OrganizationSettingsObject setting = UserEngine.getInstance().getOrganizationSetting(orgId);
            return setting != null && setting.groupRealName;
        }
    }

    /**
     * The org id comes from getConversationOid, so only tag-2 conversations with an id or orgId
     * entry can return true.
     */
    public static boolean isShowOnlyRealName(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71253")) {
            return (Boolean) ipChange.ipc$dispatch("71253", new Object[]{conversation});
        } else if (conversation == null) {
            return false;
        } else {
            long orgId = getConversationOid(conversation);
            return isShowOnlyRealName(orgId);
        }
    }

    /**
     * True for tag 2 with a non-null deptId extension; an empty string still counts. There is no
     * type check, unlike isEnterpriseGroup.
     */
    public static boolean isStrictGroup(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71255")) {
            return (Boolean) ipChange.ipc$dispatch("71255", new Object[]{conversation});
        } else if (conversation != null) {
            if (2L == conversation.tag()) {
                if (conversation.extension("deptId") != null) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    private static boolean shouldHideMembers(long oid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71215")) {
            return (Boolean) ipChange.ipc$dispatch("71215", new Object[]{oid});
        } else {
            boolean shouldHide = false;

            return shouldHide;
        }
    }

    /**
     * A user is a workmate when their orgIdList shares at least one id with the current user's
     * orgs. A null user, userType 5, or an empty list on either side gives false.
     */
    public static boolean isWorkmate(UserProfileObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71259")) {
            return (Boolean) ipChange.ipc$dispatch("71259", new Object[]{user});
        } else {
            boolean isWorkMate = false;
            if (user == null) {
                return false;
            } else if (user.userType == 5) {
                return false;
            } else {
                List<Long> orgIdList = user.orgIdList;
                if (orgIdList != null && !orgIdList.isEmpty()) {
                    List<Long> currentUserOrgIdList = getCurrentUserOrgIdList();
                    if (currentUserOrgIdList != null && !currentUserOrgIdList.isEmpty()) {
                        // retainAll narrows the freshly built list from getCurrentUserOrgIdList to
                        // the shared ids, so no stored data is changed.
                        currentUserOrgIdList.retainAll(orgIdList);
                        if (!currentUserOrgIdList.isEmpty()) {
                            isWorkMate = true;
                        }
                    }

                    return isWorkMate;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Writes group_desc, which getConversationDesc reads back. A null or empty desc is stored as
     * null. A null conversation does nothing.
     */
    public static void setConversationDesc(Conversation conversation, String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71268")) {
            ipChange.ipc$dispatch("71268", new Object[]{conversation, desc});
        } else if (conversation == null) {
            return;
        } else {
            if (TextUtils.isEmpty(desc)) {
                conversation.updateExtension("group_desc", (String) null);
            } else {
                conversation.updateExtension("group_desc", desc);
            }

        }
    }

    /**
     * Same write, with callback passed through to updateExtension. A null conversation returns
     * without calling it.
     */
    public static void setConversationDesc(Conversation conversation, String desc, Callback<Void> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71263")) {
            ipChange.ipc$dispatch("71263", new Object[]{conversation, desc, callback});
        } else if (conversation == null) {
            return;
        } else {
            if (TextUtils.isEmpty(desc)) {
                conversation.updateExtension("group_desc", (String) null, callback);
            } else {
                conversation.updateExtension("group_desc", desc, callback);
            }

        }
    }

    /**
     * Binds an avatar from the wrapper; dtConversation must be non-null. Type 1 shows the peer's
     * nick and avatar, type 2 shows the group icon or the default group image, and other types
     * pass the conversation icon alone. The map form uses its title and groupIcon entries. With
     * neither form present, the default group image is shown.
     */
    public static void setupAvatarFromDingtalkConversation(AvatarImageView avatar, final DingtalkConversation dtConversation, AbsListView absListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71271")) {
            ipChange.ipc$dispatch("71271", new Object[]{avatar, dtConversation, absListView});
        } else if (dtConversation.mConversation != null) {
            if (dtConversation.mConversation.type() == 1) {
                avatar.setVisibility(View.VISIBLE);
                // The default image and burn-chat flag are reset so nothing set by an earlier bind
                // of the same view, such as the group default resource, carries over.
                avatar.clearDefaultRes();
                avatar.setBurnChat(false);
                long uid = ConversationUtils.getUidFromCid(dtConversation.mConversation.conversationId());
                UserProfileObject contact = ContactInterface.getInterfaceImpl().getUserProfile(uid);
                if (contact != null) {
                    avatar.setAvatar(contact.nick, contact.avatarMediaId, absListView);
                } else {
                    // When no profile is known, the uid text stands in as the display name with no
                    // media id.
                    avatar.setAvatar(String.valueOf(uid), null, absListView);
                }

                ConversationUtils.fillConversationAvatarIcons(dtConversation.mConversation, avatar);
            } else if (dtConversation.mConversation.type() == 2) {
                String imageUrl = IMInterface.getInterfaceImpl().getConversationIcon(dtConversation.mConversation);
                // The default resource is set before loading so a missing or failed URL still
                // shows the group image.
                avatar.setDefaultRes(R.drawable.default_group_icon);
                if (!TextUtils.isEmpty(imageUrl)) {
                    avatar.setAvatar((String) null, imageUrl);
                } else {
                    avatar.setImageResource(R.drawable.default_group_icon);
                }

                ConversationUtils.fillConversationAvatarIcons(dtConversation.mConversation, avatar);
            } else {
                avatar.setAvatar((String) null, IMInterface.getInterfaceImpl().getConversationIcon(dtConversation.mConversation));
            }
        } else if (dtConversation.mConversationMap != null) {
            avatar.setAvatar(dtConversation.mConversationMap.get("title"), dtConversation.mConversationMap.get("groupIcon"), absListView);
        } else {
            avatar.setImageResource(R.drawable.default_group_icon);
        }

    }
}
