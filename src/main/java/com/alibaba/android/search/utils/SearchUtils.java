/*
 * Static helpers for the search screens. They turn raw result maps (conversation rows, user
 * profiles, local contacts) into display objects with keyword highlighting, turn <red>…</red>
 * markup into colored spans, and pick avatars and titles. They also start calls, chats and
 * conversation pages. A conversation row flows through getDisplayConversationObject, which uses
 * getMultiMessageText and parseUidNameMap to build the text, then appendHighlightEndEllipsize,
 * which asks getMsgMaxHightlightLength for a screen-based length kept in a static field. Search
 * history goes out as a local broadcast and recommended contacts go to RecommendCache; neither is
 * stored here.
 */
package com.alibaba.android.search.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUtils {
    /**
     * Matches a bracketed tag only at the very start of the text; the lazy group stops at the
     * first "]", so "[a]b]" matches "[a]".
     */
    private static final Pattern leadingTagPattern = Pattern.compile("^\\[(.+?)]");
    /**
     * Lazy match of one highlighted word, so two tagged words in a row become two matches, not one
     * span covering the text between them.
     */
    private static final Pattern redTagPattern = Pattern.compile("<red>(.+?)</red>");
    /**
     * Cache for getMsgMaxHightlightLength; zero means not yet computed, and once positive it is
     * never recomputed.
     */
    private static int maxHighlightLength;

    /**
     * Sends the query to whatever listens for this local broadcast action; nothing happens for a
     * null context or an empty query.
     */
    public static void addSearchRecord(Context context, String query) {
        if (context == null || TextUtils.isEmpty(query)) {
            return;
        }
        Intent intent = new Intent("com.workapp.add.search.history");
        intent.putExtra("intent_key_search_history", query);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same broadcast action as the string overload, but the record travels under a different extra
     * key so the receiver can tell a clicked model from a typed query.
     */
    public static void addSearchRecord(Context context, BaseModel baseModel) {
        if (context == null || baseModel == null) {
            return;
        }
        Intent intent = new Intent("com.workapp.add.search.history");
        intent.putExtra("intent_key_search_history_model", baseModel);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static DingtalkConversation getDisplayConversationObject(Map<String, String> conversationMap,
                                                                    List<Long> uids, String keyword, long searchType) {
        return getDisplayConversationObject(conversationMap, uids, keyword, searchType, false);
    }

    /**
     * Builds the row shown for a conversation search hit. A cid with ":" takes the single-chat
     * path, and its peer uid is added to uids, which acts as an output list the caller can use to
     * load profiles. A count of "1" or blank shows the message text, chosen by contentType; any
     * other count shows a formatted count instead. When contentType is not numeric, the row
     * returns with only its title set.
     */
    public static DingtalkConversation getDisplayConversationObject(Map<String, String> conversationMap,
                                                                    List<Long> uids, String keyword, long searchType, boolean needFull) {
        DingtalkConversation dtc = null;
        String bindKey = "cid";
        // The map must contain "cid"; its value decides single chat (contains ":") versus group.
        if (conversationMap.get(bindKey).contains(":")) {
            dtc = new DingtalkConversation();
            dtc.mConversationMap = conversationMap;
            //单聊
            Long uid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversationMap.get("cid"));
            // Only positive uids not already in the list are added, so calling this once per row
            // does not create duplicates.
            if (uid != null && uid > 0 && uids != null && !uids.contains(uid)) {
                uids.add(uid);
            }
        } else {
            //群聊
            dtc = DingtalkConversation.castToDisplay(conversationMap);
        }
        String count = "count";
        String messageCount = dtc.mConversationMap.get(count);
        String contentKey = "title";
        dtc.title = dtc.mConversationMap.get(contentKey);
        int contentType;
        // Without a valid contentType the content cannot be chosen, so the row keeps only its
        // title and content stays unset.
        try {
            contentType = Integer.parseInt(dtc.mConversationMap.get("contentType"));
        } catch (NumberFormatException e) {
            return dtc;
        }
        if ("1".equals(messageCount) || StringUtils.isBlank(messageCount)) {//messageCount为1则显示消息内容
            dtc.singleMsgContentType = contentType;
            String contentKey1 = "content";
            String content = dtc.mConversationMap.get(contentKey1);
            if (content != null) {
                try {
                    JSONObject cj = new JSONObject(content);
                    String c = "";
                    // Each content type reads a different JSON field or fixed resource string; c
                    // stays empty when the field is missing, and getMultiMessageText may return
                    // null, which the isEmpty check below treats like empty.
                    switch (contentType) {
                        case 1: {
                            String textKey = "txt";
                            c = cj.optString(textKey, "");
                            break;
                        }
                        case 2: {
                            c = DingtalkBase.getInstance().getApplication().getString(R.string.and_lst_msg_tip_image);
                            break;
                        }
                        case 3: {
                            c = DingtalkBase.getInstance().getApplication().getString(R.string.and_lst_msg_tip_audio);
                            break;
                        }
                        case 700: {
                            String textKey = "text";
                            c = getMultiMessageText(cj, contentType, textKey);
                            break;
                        }
                        case 4: {
                            c = cj.optString("fileName", "");
                            if (!TextUtils.isEmpty(c)) {
                                c = DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_file) + c;
                            }
                            break;
                        }
                        case 500:
                        case 501:
                        case 502: {
                            String textKey = "f_name";
                            c = getMultiMessageText(cj, contentType, textKey);
                            break;
                        }
                        case 102: {
                            c = cj.optString("title", "");
                            if (!TextUtils.isEmpty(c)) {
                                c = DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_share) + c;
                            }
                            break;
                        }
                        case 300:
                        case 301: {
                            String textKey = "b_tl";
                            c = getMultiMessageText(cj, contentType, textKey);
                            break;
                        }
                        case 1500:
                            c = cj.optString("title", "");
                            break;

                        case 400:
                            String textKey = "tl";
                            c = getMultiMessageText(cj, contentType, textKey);
                            break;
                        // Unlisted types fall back to the same "txt" field as type 1.
                        default:
                            String textKey1 = "txt";
                            c = cj.optString(textKey1, "");
                    }

                    if (!TextUtils.isEmpty(c)) {
                        String msgKey = "msg_ext";
                        String msgExt = dtc.mConversationMap.get(msgKey);
                        // msg_ext holds JSON whose "atIds" value is itself a JSON object string
                        // mapping uid to name; StringUtils.getAtDisplayString uses that map to
                        // rewrite c.
                        if (!TextUtils.isEmpty(msgExt)) {
                            String nameKey = "atIds";
                            JSONObject json = new JSONObject(msgExt);
                            String atIds = json.optString(nameKey);
                            if (!TextUtils.isEmpty(atIds)) {
                                Map<Long, String> atIdsMap = parseUidNameMap(new JSONObject(atIds));
                                c = StringUtils.getAtDisplayString(c, atIdsMap);
                            }
                        }

                        // Only searchType 0 gets a highlighted, clipped abstract; other search
                        // types show the plain text.
                        if (searchType == 0) {
                            String prefix = "";
                            int oriPrefixLength = 0;
                            // For non-text types a leading tag such as "[x]abc" is split off:
                            // prefix "[x]", length 3, c becomes "abc". The prefix is then re-added
                            // in front of the abstract, so clipping and the "..." never cut it.
                            if (contentType != 1) {
                                Matcher m = leadingTagPattern.matcher(c);
                                if (m.find()) {
                                    prefix = m.group();
                                    oriPrefixLength = prefix.length();
                                    c = c.substring(c.indexOf(prefix) + oriPrefixLength);
                                }
                            }
                            dtc.content = prefix + appendHighlightEndEllipsize(c, keyword, oriPrefixLength);
                        } else {
                            dtc.content = c;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //显示消息数量
            try {
                int groupCount = Integer.parseInt(messageCount);
                if (groupCount > 999) {
                    messageCount = "999+";
                }
            } catch (NumberFormatException e) {
                RimetLog.e("ChatMsg", e.getMessage());
            }
            // In the full new-style list a "+" is added unless already there: "5" shows as "5+",
            // while "999+" stays "999+".
            if (needFull && SearchInterface.getInterfaceImpl().isGlobalSearchMoreNewStyle()) {
                dtc.content = String.format(
                        DingtalkBase.getInstance().getApplication().getString(R.string.search_chat_message_count),
                        messageCount.endsWith("+") ? messageCount : messageCount + "+");
            } else {
                dtc.content = String.format(
                        DingtalkBase.getInstance().getApplication().getString(R.string.search_chat_message_count),
                        messageCount);
            }
        }
        return dtc;
    }

    /**
     * Clips text to a highlighted abstract of at most getMsgMaxHightlightLength characters around
     * keyword. HighlightUtil.getRealString gives the abstract's plain form. If the original text
     * does not start with that plain form, the window was taken from later in the text, so the
     * result is built with a leading "..." through StringUtils.getAppendString. Empty text gives
     * "", never null.
     */
    public static String appendHighlightEndEllipsize(String text, String keyword, int originalTagLength) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String highlighted = HighlightUtil.highlightAbstract(text, keyword, getMsgMaxHightlightLength());
        String ht = HighlightUtil.getRealString(highlighted);
        if (!TextUtils.isEmpty(ht) && !text.startsWith(ht)) {
            return StringUtils.getAppendString("...", highlighted);
        }
        return highlighted;
    }

    /**
     * Scans the "multi" array and returns the first entry whose "ext" JSON has a non-empty value
     * for block. That value is formatted with search_type_prefix and a per-type label: types 700
     * and 500–502 get a label, and every other type gets an empty one. Returns null when there is
     * no context, no array, or no entry matches.
     */
    private static String getMultiMessageText(JSONObject cj, int type, String block) {
        Context context = DingtalkBase.getInstance().getApplication();
        JSONArray multiArray = cj.optJSONArray("multi");
        if (context == null || multiArray == null) {
            return null;
        }
        int len = multiArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject o = multiArray.optJSONObject(i);
            if (o != null) {
                // optString gives "" for a missing key, and parsing "" throws JSONException; the
                // catch below then logs it and the loop moves on to the next entry.
                String ext = o.optString("ext");
                if (ext != null) {
                    try {
                        JSONObject json = new JSONObject(ext);
                        String text = json.optString(block);
                        if (!TextUtils.isEmpty(text)) {
                            String textPrefix = "";
                            switch (type) {
                                case 700:
                                    textPrefix = context.getString(R.string.dt_im_msg_type_announce);
                                    break;
                                case 500:
                                case 501:
                                case 502:
                                    textPrefix = context.getString(R.string.search_cloud);
                                    break;
                            }
                            return context.getString(R.string.search_type_prefix, textPrefix) + text;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Turns {"uid":"name",…} into a Long-keyed map. On a bad entry (non-numeric key or non-string
     * value) the loop stops, and the entries read so far are still returned, not null.
     */
    private static Map<Long, String> parseUidNameMap(JSONObject idsJson) {
        if (idsJson == null) {
            return null;
        }
        Iterator<String> iterator = idsJson.keys();
        Map<Long, String> result = new HashMap<Long, String>();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = idsJson.getString(key);
                long k = Long.parseLong(key);
                result.put(k, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns text marked with <red>word</red> into a SpannableStringBuilder where each word is blue
     * and the tags are gone, plus the span ranges. Example: "ab<red>cd</red>ef" has start 7 and
     * end 9; the builder gets "ab"+"cd", the span is 7−5=2 to 9−5=4, the rest "ef" is appended,
     * and the result is "abcdef" with [2,4) blue. Returns null for empty input.
     */
    public static SearchInterface.HighLightResult getHighlightString(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = redTagPattern.matcher(str);
        List<SearchInterface.SearchSpec> specList = Lists.newArrayList();
        // 5 为 "<red>" 的长度，6 为 "</red>" 的长度
        while (matcher.find()) {
            String word = matcher.group(1);
            int start = matcher.start(1);
            int end = matcher.end(1);
            // Offsets from the matcher are relative to the shortened str, so the builder's current
            // length is added to map them into the built text.
            int length = builder.length();
            builder.append(str.toString().substring(0, start - 5) + word);

            ForegroundColorSpan spanColor = new ForegroundColorSpan(
                    ContextUtils.getContext().getResources().getColor(R.color.text_color_blue));
            // Subtracting 5 accounts for the removed "<red>" before the word in the builder's
            // copy.
            int highLightStart = start + length - 5;
            int highLightEnd = end + length - 5;
            // A span that fails to apply is logged and skipped; only spans that did apply are
            // added to specList.
            try {
                builder.setSpan(spanColor, highLightStart, highLightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                specList.add(new SearchInterface.SearchSpec(highLightStart, highLightEnd));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the closing tag ends the text, nothing is left to scan; otherwise matching
            // restarts on the remainder after "</red>", so later offsets start from zero again.
            if (str.length() <= end + 6) {
                str = "";
                break;
            } else {
                str = str.toString().substring(end + 6);
            }
            matcher = redTagPattern.matcher(str);
        }
        // Appends whatever follows the last closing tag, or the whole input when no tag was found.
        builder.append(str);
        return new SearchInterface.HighLightResult(builder, specList);
    }

    /**
     * Accepts an org node only if it has a positive uid on employeeObject or, failing that, on
     * userProfileObject, and its profile status is not 3.
     */
    public static boolean checkDataValid(OrgNodeItemObject item) {
        if (item == null) {
            return false;
        }
        // 没有uid的员工，过滤掉
        if (item.employeeObject == null || item.employeeObject.uid <= 0) {
            if (item.userProfileObject == null || item.userProfileObject.uid <= 0) {
                return false;
            }
        }
        // 过滤掉未注册用户
        if (item.userProfileObject != null && item.userProfileObject.status == 3) {
            return false;
        }
        return true;
    }

    /**
     * Converts each result map to a UserProfileObject, skipping null maps, maps whose status is 3
     * and maps the contact module cannot convert. With a keyword, nick and alias are replaced by
     * their highlighted abstracts. Returns null for null or empty input, but an empty list when
     * every entry is skipped.
     */
    public static List<UserProfileObject> getUserProfileListFromSearchMapList(List<Map<String, String>> maps, String keywords) {
        if (maps == null || maps.size() <= 0) {
            return null;
        }

        List<UserProfileObject> userProfileObjects = new ArrayList<>();
        for (Map<String, String> map : maps) {
            if (map == null) {
                continue;
            }
            if (isUnregister(map)) {
                continue;
            }
            UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileObjectFromMap(map);
            if (userProfileObject == null) {
                continue;
            }
            if (!TextUtils.isEmpty(keywords)) {
                // 高亮
                userProfileObject.nick = HighlightUtil.highlightAbstract(userProfileObject.nick, keywords);
                userProfileObject.alias = HighlightUtil.highlightAbstract(userProfileObject.alias, keywords);
            }
            userProfileObjects.add(userProfileObject);
        }
        return userProfileObjects;
    }

    /**
     * Same filtering and null/empty rules as getUserProfileListFromSearchMapList, but for local
     * contacts; the highlighted fields are name and phone number.
     */
    public static List<LocalContactObject> getLocalContactListFromSearchMapList(List<Map<String, String>> maps, String keywords) {
        if (maps == null || maps.size() <= 0) {
            return null;
        }

        List<LocalContactObject> localContactObjects = new ArrayList<>();
        for (Map<String, String> map : maps) {
            if (map == null) {
                continue;
            }
            if (isUnregister(map)) {
                continue;
            }
            LocalContactObject localContactObject = ContactInterface.getInterfaceImpl().getLocalContactObjectFromMap(map);
            if (localContactObject == null) {
                continue;
            }
            // 高亮
            if (!TextUtils.isEmpty(keywords)) {
                localContactObject.name = HighlightUtil.highlightAbstract(localContactObject.name, keywords);
                localContactObject.phoneNumber = HighlightUtil.highlightAbstract(localContactObject.phoneNumber, keywords);
            }
            localContactObjects.add(localContactObject);
        }
        return localContactObjects;
    }

    /**
     * Whether an answer for one keyword still belongs to the current one (both null, or equal).
     */
    public static boolean isSameKeyWord(String keyword, String currentKeyword) {
        return TextUtils.equals(keyword, currentKeyword);
    }

    /**
     * True only when the "status" value parses to 3; a missing, empty or non-numeric status gives
     * false, and a non-numeric one is also logged.
     */
    public static boolean isUnregister(Map<String, String> userProfile) {
        if (userProfile == null) {
            return false;
        }

        String userStatus = "status";
        String status = userProfile.get(userStatus);
        if (!TextUtils.isEmpty(status)) {
            try {
                if (Integer.valueOf(status) == 3) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Employees show the profile alias when it is non-empty, otherwise the org user name;
     * departments show deptName. Any other node, or one missing the object its type needs, gives
     * null.
     */
    public static String getName(OrgNodeItemObject orgNodeItemObject) {
        String name = null;
        if (orgNodeItemObject != null && orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE && orgNodeItemObject.employeeObject != null) {
            if (orgNodeItemObject.userProfileObject != null && !TextUtils.isEmpty(orgNodeItemObject.userProfileObject.alias)) {
                name = orgNodeItemObject.userProfileObject.alias;
            } else {
                name = orgNodeItemObject.employeeObject.orgUserName;
            }
        } else if (orgNodeItemObject != null && orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.DEPT && orgNodeItemObject.deptObject != null) {
            name = orgNodeItemObject.deptObject.deptName;
        }
        return name;
    }

    /**
     * Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px,
     * where plain truncation would give 27.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Loads the callee's profile asynchronously and only then starts the call. Nothing happens for
     * a non-positive uid or when the profile is the current user. A non-empty alias replaces nick
     * and display name, and a non-empty phoneNumber replaces the mobile. An Activity context opens
     * the quick-start dialog; any other context calls createACall directly.
     */
    public static void createFreeCall(final Context context, final String alias, final long uid, final int source, final String phoneNumber) {
        if (uid <= 0) {
            return;
        }
        // 先拉取用户资料
        ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                AndTools.showErrorToast(errorCode, errorMsg);
            }

            @Override
            public void onDataReceived(UserProfileObject userProfile) {
                if (userProfile != null && userProfile.uid != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                    UserIdentityObject userIdentity = UserIdentityObject.getUserIdentityObject(userProfile);
                    if (!TextUtils.isEmpty(alias)) {
                        // 有备注名时用备注名
                        userIdentity.nick = alias;
                        userIdentity.displayName = alias;
                    }
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        userIdentity.mobile = phoneNumber;
                    }
                    userIdentity.source = source;
                    if (context instanceof Activity) {
                        TelConfInterface.getInterfaceImpl().nav2QuickStartCallDialog(
                                (Activity) context, userIdentity, TelQuickStartSource.SEARCH);
                    } else {
                        TelConfInterface.getInterfaceImpl().createACall(context, userIdentity);
                    }
                }
            }

            @Override
            public void onProgress(Object o, int progress) {
            }
        });
    }

    /**
     * Creates or opens a chat with uidString and navigates to it. A loading dialog is shown only
     * when the activity is a DingtalkBaseActivity, and every exception, null-result and success
     * path dismisses it again. On success the unread count is reset and notifications are
     * cancelled after navigation.
     */
    public static void createConversation(final Activity activity, String uidString, String nickname, long searchType) {
        if (activity == null) {
            return;
        }
        final DingtalkBaseActivity loadingActivity;
        if (activity instanceof DingtalkBaseActivity) {
            loadingActivity = (DingtalkBaseActivity) activity;
            loadingActivity.showLoadingDialog();
        } else {
            loadingActivity = null;
        }

        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation conversation, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                if (loadingActivity != null) {
                    loadingActivity.dismissLoadingDialog();
                }
                AndTools.showErrorToast(code, reason);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    if (loadingActivity != null) {
                        loadingActivity.dismissLoadingDialog();
                    }
                    AndTools.showToast(activity.getString(R.string.create_con_error));
                    return;
                }
                IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, false);
                if (conversation.unreadMessageCount() > 0) {
                    conversation.resetUnreadCount();
                }
                MainModuleInterface.getInterfaceImpl().cancelNotification();
                if (loadingActivity != null) {
                    loadingActivity.dismissLoadingDialog();
                }
            }
        }, uidString, nickname, null, 1, searchType);
    }

    /**
     * Returns a list with one icon for a conversation, or an empty list for null input. Fields
     * come from mConversationMap when present and otherwise from the live mConversation. When
     * present, the type and tag values must be numeric strings.
     */
    public static List<SearchUserIconObject> getConversationAvatar(DingtalkConversation conversation) {
        List<SearchUserIconObject> icons = new ArrayList<>();
        if (conversation == null) {
            return icons;
        }
        int type = -1;
        String title = "";
        int tag = -1;
        if (conversation.mConversationMap != null) {
            String typeKey = "type";
            if (!TextUtils.isEmpty(conversation.mConversationMap.get(typeKey))) {
                type = ConvertVoUtil.convertInteger(Integer.valueOf(conversation.mConversationMap.get(typeKey)));
            }
            String keyTitle = "title";
            title = conversation.mConversationMap.get(keyTitle);
            String keyTag = "tag";
            if (!TextUtils.isEmpty(conversation.mConversationMap.get(keyTag))) {
                tag = ConvertVoUtil.convertInteger(Integer.valueOf(conversation.mConversationMap.get(keyTag)));
            }
        } else if (conversation.mConversation != null) {
            type = conversation.mConversation.type();
            title = conversation.mConversation.title();
            tag = (int) conversation.mConversation.tag();
        }
        SearchUserIconObject tp;
        // 1 为单聊
        if (1 == type) {
            if (conversation.mediaIdList != null && conversation.mediaIdList.size() != 0) {
                UserIconObject p = conversation.mediaIdList.get(0);
                tp = new SearchUserIconObject();
                if (p != null) {
                    tp.mediaId = p.mediaId;
                    tp.nick = p.nick;
                }
                if (tag == 4) {
                    tp.mIsBurnChat = true;
                } else {
                    tp.mIsBurnChat = false;
                }
                icons.add(tp);
            } else {
                String cid = "";
                if (conversation.mConversation != null) {
                    cid = conversation.mConversation.conversationId();
                } else {
                    String keyCid = "cid";
                    cid = conversation.mConversationMap.get(keyCid);
                }
                long uid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(cid);
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfile(uid);
                SearchUserIconObject temProfile = new SearchUserIconObject();
                if (profile != null) {
                    temProfile.mediaId = profile.avatarMediaId;
                    temProfile.nick = profile.nick;
                } else {
                    temProfile.nick = title;
                }
                icons.add(temProfile);
            }
        } else {
            // Group chat: a live conversation asks the IM module for its icon; a map-only row goes
            // through getGroupIcon.
            if (conversation.mConversation != null) {
                String iconMediaId = IMInterface.getInterfaceImpl().getConversationIcon(conversation.mConversation);
                tp = new SearchUserIconObject();
                tp.mediaId = iconMediaId;
                icons.add(tp);
            } else {
                String groupIcon = getGroupIcon(conversation.mConversationMap, conversation.mExtension, tag);
                tp = new SearchUserIconObject();
                tp.mediaId = groupIcon;
                icons.add(tp);
            }
        }

        return icons;
    }

    /**
     * Returns null when there is no map. groupIconType must be present and numeric. The enterprise
     * type uses only the enterprise icon; other types try the enterprise icon first and fall back
     * to the map's "groupIcon" value when it is empty.
     */
    private static String getGroupIcon(Map<String, String> conversationMap, HashMap<String, String> extension, int tag) {
        String groupIcon = null;
        if (conversationMap == null) {
            return groupIcon;
        }
        String keyGroupIconType = "groupIconType";
        if (Integer.parseInt(conversationMap.get(keyGroupIconType)) == Conversation.GroupIconType.ENTERPRISE
                .typeValue()) {
            groupIcon = IMInterface.getInterfaceImpl().getEnterpriseIcon(extension, tag + "");
        } else {
            groupIcon = IMInterface.getInterfaceImpl().getEnterpriseIcon(extension, tag + "");
            if (TextUtils.isEmpty(groupIcon) && TextUtils.isEmpty(groupIcon)) {
                String keyGroupIcon = "groupIcon";
                groupIcon = conversationMap.get(keyGroupIcon);
            }
        }
        return groupIcon;
    }

    /**
     * The burn-chat flag is applied before anything else. When name, nick and mediaId are all
     * empty, the local resource mAvatarResId is shown unless it is -1. Otherwise name is preferred
     * over nick for the text, and group icons use the rounded-rectangle style.
     */
    public static void setAvatar(AvatarImageView avatarImageView, SearchUserIconObject object, AbsListView listview) {
        if (object == null) {
            return;
        }
        avatarImageView.setBurnChat(object.mIsBurnChat);
        if (TextUtils.isEmpty(object.name) && TextUtils.isEmpty(object.nick) && TextUtils.isEmpty(object.mediaId)) {
            if (object.mAvatarResId != -1) {
                avatarImageView.setImageResource(object.mAvatarResId);
            }
        } else {
            if (!object.mIsGroupIcon) {
                avatarImageView.setAvatar(TextUtils.isEmpty(object.name) ? object.nick : object.name, object.mediaId, listview);
            } else {
                avatarImageView.setRoundRectAvatar(TextUtils.isEmpty(object.name) ? object.nick : object.name, object.mediaId, listview);
            }
        }
    }

    /**
     * Prefers the localized name read from the extension's "c_name_locale" JSON and falls back to
     * the conversation title; returns "" for null input.
     */
    public static String getConversationTitle(DingtalkConversation mConv) {
        String name = "";
        if (mConv == null) {
            return name;
        }
        if (mConv.mExtension != null) {
            //优先取多语言名称
            String keyName = "c_name_locale";
            name = ContactInterface.getInterfaceImpl().getLocaleNameByJson(mConv.mExtension.get(keyName));
        }
        if (TextUtils.isEmpty(name)) {
            name = mConv.title;
        }
        return name;
    }

    public static boolean enableMarketActivitySearchView() {
        return false;
    }

    public static boolean enableSearchClickHistory() {
        return false;
    }

    /** The light-app group of the more-list page: its presenter, group and searches go together. */
    public static boolean isLightAppSearchEnabled() {
        return true;
    }

    /** The org homepage group of the more-list page, as the light-app one. */
    public static boolean isOrgHomepageSearchEnabled() {
        return true;
    }

    /**
     * Both bounds are exclusive: 81000000000 itself gives false.
     */
    public static boolean isNewRetailMember(long orgid) {
        return orgid > 81000000000L && orgid < 86000000000L;
    }

    /**
     * Fills a three-part recall tip: a prefix ("value: " plus a fixed string, with the ": " only
     * when value is non-empty), the keyword, and a suffix. Nothing happens when the view is null
     * or the keyword is empty.
     */
    public static void updateRecallLabelTip(final View recallLabel, String value, final String keyword) {
        if (recallLabel != null && !TextUtils.isEmpty(keyword)) {
            recallLabel.setVisibility(View.VISIBLE);
            DDStringBuilder preTipBuilder = DDStringBuilderProxy.getDDStringBuilder();
            preTipBuilder.append(value);
            if (!TextUtils.isEmpty(value)) {
                preTipBuilder.append(": ");
            }
            preTipBuilder.append(recallLabel.getContext().getString(R.string.and_search_recall_results_title_tip_prefix));
            final TextView preTipView = (TextView) recallLabel.findViewById(R.id.tv_recall_tip_prefix);
            preTipView.setText(preTipBuilder.toString());
            final TextView sufTipView = (TextView) recallLabel.findViewById(R.id.tv_recall_tip_suffix);
            sufTipView.setText(R.string.and_search_recall_results_title_tip_suffix);
            // Posted so the prefix and suffix views have been measured with their new text; only
            // then do their getWidth values count toward the keyword's width.
            recallLabel.post(new Runnable() {
                @Override
                public void run() {
                    final TextView keywordView = (TextView) recallLabel.findViewById(R.id.tv_recall_tip_keyword);
                    // The keyword gets the screen width less 31dp of margins and both labels: on a
                    // 1080 px screen at density 3, with labels of 300 and 200 px, that is 1080 −
                    // 93 − 500 = 487 px.
                    int maxWidth = AndTools.getScreenWidth(recallLabel.getContext()) - AndTools.dp2px(recallLabel.getContext(), 16)
                            - AndTools.dp2px(recallLabel.getContext(), 10) - AndTools.dp2px(recallLabel.getContext(), 5)
                            - preTipView.getWidth() - sufTipView.getWidth();
                    keywordView.setText(keyword);
                    keywordView.setMaxWidth(maxWidth);
                }
            });
        }
    }

    /**
     * Passes 1 as the third argument to the push object's fromUserIdentity before adding the user
     * to the recommend cache.
     */
    public static void addRecommendContact(UserIdentityObject userIdentity, String reason) {
        RecommendCache.getInstance().addUser(UserIntimacyPushObject.fromUserIdentity(userIdentity, reason, 1));
    }

    public static void addRecommendContact(UserIdentityObject userIdentity) {
        addRecommendContact(userIdentity, null);
    }

    /**
     * Matches the exact string "recal"; null or any other spelling gives false.
     */
    public static boolean isRecallSearchResults(String type) {
        return "recal".equals(type);
    }

    /**
     * For "key:value" only the value is highlighted and the key kept, so "name:abc" stays "name:"
     * plus the highlighted "abc". A string with no colon, or one like "a:" whose trailing empty
     * part is dropped by split, is highlighted whole. Two or more separating colons return the
     * input unchanged.
     */
    public static String highlightHitField(String hits, String keyword) {
        String ret = hits;
        if (TextUtils.isEmpty(hits)) {
            return ret;
        }
        String[] pairs = hits.split(":");
        if (pairs.length == 2) {
            String key = pairs[0];
            String value = pairs[1];
            value = highlightAbstract(value, keyword);
            ret = DDStringBuilderProxy.getDDStringBuilder().append(key).append(":").append(value).toString();
        } else if (pairs.length == 1) {
            ret = highlightAbstract(hits, keyword);
        }
        return ret;
    }

    /**
     * Text that already has both <red> and </red> is returned as is, so highlighting a second time
     * never nests tags; empty value or keyword also return the input.
     */
    public static String highlightAbstract(String value, String keyword) {
        boolean alreadyHighlightTag;
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(keyword)) {
            alreadyHighlightTag = value.contains("<red>") && value.contains("</red>");
            if (!alreadyHighlightTag) {
                value = HighlightUtil.highlightAbstract(value, keyword);
            }
        }
        return value;
    }

    /**
     * Opens the conversation page with all intent flags cleared by setFlags(0), so the navigator's
     * flags are not used; extras, when given, are merged into the intent.
     */
    public static void navToConversationPageWithoutClear(Activity context, String conversationId, final Bundle extras) {
        IMInterface.getInterfaceImpl().navToConversationPage(context, conversationId, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent i) {
                i.setFlags(0);
                if (extras != null) {
                    i.putExtras(extras);
                }
                return i;
            }
        });
    }

    public static enum ActionType {
        TYPE_SEND_MESSAGE, TYPE_FREE_CALL, TYPE_SEND_DING, TYPE_ADD_FRIEND, TYPE_SEND_NAME_CARD
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, with each byte
     * padded to two digits (0x0a becomes "0a"). Returns null if the algorithm or the encoding is
     * unavailable.
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (byte b : digest) {
            int i = b & 0xFF;
            if (i < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Null-safe equality: true when both are null or equal, false when only one is null.
     */
    public static boolean isValid(String a, String b) {
        return (a == b || (a != null && a.equals(b)));
    }

    public static boolean parseCloudSetting(String entrySetting, String full_entry, String key) {
        return false;
    }

    /**
     * Estimates how many characters fit in a message line and caches the value. Available width is
     * screen − 50dp − 3×16dp − 40dp; dividing by the width of one CJK character at 13dp and adding
     * 1 gives the count. Example: 1080 px at density 3 gives 1080 − 414 = 666 px; a 39 px glyph
     * gives 17 + 1 = 18. A zero glyph width or a non-positive result gives 15.
     */
    public static int getMsgMaxHightlightLength() {
        if (maxHighlightLength > 0) {
            return maxHighlightLength;
        } else {
            Application context = DingtalkBase.getInstance().getApplication();
            int maxWidth = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 50) - AndTools.dp2px(context, 16) * 3
                    - AndTools.dp2px(context, 40);
            Paint paint = new Paint();
            paint.setTextSize(AndTools.dp2px(context, 13));
            //按单个汉字的宽度估算可显示的字数
            String str = "学";
            int c = (int) paint.measureText(str);
            if (c > 0) {
                maxHighlightLength = maxWidth / c + 1;
                if (maxHighlightLength <= 0) {
                    maxHighlightLength = 15; //给一个默认值
                }
            } else {
                maxHighlightLength = 15;
            }
            return maxHighlightLength;
        }
    }

}
