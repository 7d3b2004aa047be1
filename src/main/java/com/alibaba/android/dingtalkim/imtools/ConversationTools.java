/*
 * A process-wide singleton of group-conversation helpers. It builds system messages for member,
 * title and avatar changes, turns member lists into group titles and icon strings, and adds or
 * removes members together with their announcement message. Async message building runs through
 * loadConversationForBuild, which fetches the conversation, resolves the operator's display name,
 * and for member changes resolves each member name in turn through fillNamesStringAsync. These
 * steps fill lists and a nick map that the caller's callback then turns into messages. Icon
 * strings come either as "uids:" plus semicolon-separated ids or as "$:" plus a JSON array.
 * buildProfileListFromString reads both forms, and buildProfilesStringFromList writes only the
 * JSON one.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationTools {
    /**
     * Pattern for String.format in buildTitleFromUser; a lone %s returns the built title
     * unchanged.
     */
    final String format = "%s";
    /**
     * Prefix of the plain icon form, for example "uids:10;20;30", which holds ids only.
     */
    final String uidsPrefix = "uids:";
    /**
     * Prefix of the JSON icon form, for example $:[{"uId":"10","nick":"A","mediaId":"..."}]; this
     * is the only form this class writes.
     */
    final String jsonPrefix = "$:";
    Context context;
    /**
     * Cap on members shown in icon strings and in resolved name lists before the and-so-on text is
     * used.
     */
    private final int maxIconMembers = 4;
    /**
     * Group titles longer than this many characters are cut to it.
     */
    private final int maxTitleLength = 60;
    private static ConversationTools instance = null;

    /**
     * Lazily creates the shared instance on first call; creation reads the application from
     * DingtalkBase, so DingtalkBase must already hold it.
     */
    public static ConversationTools getInstance() {
        if (instance == null) {
            instance = new ConversationTools();
        }
        return instance;
    }

    /**
     * Keeps the application-level context, taken once at creation.
     */
    private ConversationTools() {
        context = DingtalkBase.getInstance().getApplication().getApplicationContext();
    }


    /**
     * @param userProfileObjects 要调用接口的数据对象
     * @param listener           异步接口
     */
    public void addMembers(final String cid, final long orgId, final long currentUid, final int tag
            , List<UserProfileObject> userProfileObjects, final Callback<List<Long>> listener) {
        // With a null listener nothing is done at all, since every outcome is reported through it.
        if (listener != null) {
            // An empty cid or an empty profile list fails at once with code -1 and the localized
            // unknown-error text.
            if (TextUtils.isEmpty(cid) || userProfileObjects == null || userProfileObjects.isEmpty()) {
                listener.onException("-1", DingtalkBase.getInstance().getApplication().getResources().getString(R.string.unknown_error));
                return;
            }
            // Ids of non-null profiles only; null entries are skipped.
            final List<Long> uids = new ArrayList<Long>();
            final List<String> nicks = new ArrayList<String>();
            for (UserProfileObject userProfileObject : userProfileObjects) {
                if (userProfileObject != null) {
                    uids.add(userProfileObject.uid);
                    nicks.add(userProfileObject.nick);
                }
            }
            // The announcement messages are built first, then handed to addMembersV2 together with
            // the ids, so members are added along with their system messages; a build failure goes
            // straight to the listener and no members are added.
            getInstance().buildSystemMessageV2Async(cid, orgId, currentUid, userProfileObjects, BuildPurpose.addMembers, new Callback<List<Message>>() {
                @Override
                public void onProgress(List<Message> data, int progress) {

                }

                @Override
                public void onSuccess(List<Message> messages) {
                    // If every profile was null, the id array passed is null rather than empty.
                    IMEngine.getIMService(ConversationService.class).addMembersV2(listener, cid, tag, messages,
                            uids.size() == 0 ? null : uids.toArray(new Long[uids.size()]));
                }

                @Override
                public void onException(String code, String message) {
                    listener.onException(code, message);
                }
            });
        }
    }

    /**
     * 将用户列表的头像、昵称转换成群聊icon
     */
    public List<UserIconObject> buildIconFromUser(List<UserProfileObject> list) {
        // Null input gives null; null entries are skipped, so the result can be shorter than the
        // input.
        if (list == null) {
            return null;
        }
        List<UserIconObject> userList = new ArrayList<UserIconObject>();
        for (UserProfileObject user : list) {
            if (user != null) {
                UserIconObject iconObj = new UserIconObject();
                // Each icon entry carries only the avatar media id and the nick.
                iconObj.mediaId = user.avatarMediaId;
                iconObj.nick = user.nick;
                userList.add(iconObj);
            }
        }
        return userList;
    }

    /**
     * 将群聊的icon按照格式转成UserProfileObject的list
     */
    public List<UserProfileObject> buildProfileListFromString(String str) {
        // The result is never null: an empty string or one with neither prefix gives an empty
        // list.
        List<UserProfileObject> list = new ArrayList<UserProfileObject>();

        if (!TextUtils.isEmpty(str) && (str.startsWith(uidsPrefix) || str.startsWith(jsonPrefix))) {
            if (str.startsWith("uids:")) {
                // indexOf(":") finds the prefix's own colon, so subStr is what follows the prefix;
                // for example "uids:10;20" gives the pieces "10" and "20".
                String subStr = str.substring(str.indexOf(":") + 1);
                String[] array = subStr.split(";");
                for (String uid : array) {
                    UserProfileObject profile = new UserProfileObject();
                    // Profiles from this form carry only the uid, with no nick or media id.
                    profile.uid = Utils.toLong(uid);
                    list.add(profile);
                }
            } else if (str.startsWith("$:")) {
                String subStr = str.substring(str.indexOf(":") + 1);
                try {
                    JSONArray array = new JSONArray(subStr);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        UserProfileObject profile = new UserProfileObject();
                        // Keys missing from an object leave that field at its default, so partial
                        // entries are still added.
                        if (object.has("uId")) {
                            profile.uid = Utils.toLong(object.getString("uId"));
                        }
                        if (object.has("nick")) {
                            profile.nick = object.getString("nick");
                        }
                        if (object.has("mediaId")) {
                            profile.avatarMediaId = object.getString("mediaId");
                        }
                        list.add(profile);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 按照格式组装群聊icon字符串
     *
     * @param needSelf 是否需要本人
     */
    public String buildProfilesStringFromList(List<UserProfileObject> list, boolean needSelf) {
        // Null input gives null, while an empty list still gives "$:" followed by an empty or
        // self-only array.
        if (list == null) {
            return null;
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("$:");
        // Only the first four list entries are read; for example, six entries give maxCount 4.
        // With needSelf the current user is put in front, so the array can hold five objects.
        int maxCount = list.size() <= maxIconMembers ? list.size() : maxIconMembers;
        try {
            JSONArray array = new JSONArray();
            if (needSelf) {
                JSONObject json = new JSONObject();
                // The uid is stored as a string, matching the "uId" string that
                // buildProfileListFromString reads back.
                json.put("uId", "" + UserEngine.getInstance().getCurrentUid());
                json.put("nick", UserEngine.getInstance().getCurrentNick());
                String mediaId = UserEngine.getInstance().getCurrentMediaId();
                // A value already in media-id form is kept. Otherwise it is treated as a URL and
                // converted, and if conversion throws, null is put, which org.json handles by
                // leaving the key out.
                if (MediaIdManager.isMediaIdUri(mediaId)) {
                    json.put("mediaId", mediaId);
                } else {
                    try {
                        json.put("mediaId", MediaIdManager.transferToMediaIdFromUrl(mediaId));
                    } catch (Exception e) {
                        json.put("mediaId", null);
                    }
                }
                array.put(json);
            }
            for (int i = 0; i < maxCount; i++) {
                // A null entry is skipped but still uses one of the maxCount slots.
                if (list.get(i) == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("uId", "" + list.get(i).uid);
                json.put("nick", list.get(i).nick);
                String mediaId = list.get(i).avatarMediaId;
                if (MediaIdManager.isMediaIdUri(mediaId)) {
                    json.put("mediaId", mediaId);
                } else {
                    try {
                        json.put("mediaId", MediaIdManager.transferToMediaIdFromUrl(mediaId));
                    } catch (Exception e) {
                        json.put("mediaId", null);
                    }
                }
                array.put(json);
            }
            sb.append(array.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Builds a system text message synchronously from the current user's cached nick. Member add
     * and remove give data [operator nick, joined member nicks]. The other purposes tested below
     * give only the operator nick. titleChange, groupBanOpen and groupBanClose fall through with
     * an empty data list.
     */
    public Message buildSystemMessage(List<UserProfileObject> list, BuildPurpose purpose) {
        List<String> data = new ArrayList<String>();
        if (purpose == BuildPurpose.addMembers) {
            // Member purposes need the list and return null without it; other purposes ignore the
            // list.
            if (list == null) {
                return null;
            }
            data.add(UserEngine.getInstance().getCurrentNick());
            data.add(getNicksString(list));
        } else if (purpose == BuildPurpose.removeMembers) {
            if (list == null) {
                return null;
            }
            data.add(UserEngine.getInstance().getCurrentNick());
            data.add(getNicksString(list));
        } else if (purpose == BuildPurpose.createEnterprise) {
            data.add(UserEngine.getInstance().getCurrentNick());
        } else if (purpose == BuildPurpose.create) {
            data.add(UserEngine.getInstance().getCurrentNick());
        } else if (purpose == BuildPurpose.quit) {
            data.add(UserEngine.getInstance().getCurrentNick());
        } else if (purpose == BuildPurpose.transmitConversation) {
            data.add(UserEngine.getInstance().getCurrentNick());
        } else if (purpose == BuildPurpose.addGroupAvatar) {
            data.add(UserEngine.getInstance().getCurrentNick());
        } else if (purpose == BuildPurpose.removeGroupAvatar) {
            data.add(UserEngine.getInstance().getCurrentNick());
        } else if (purpose == BuildPurpose.changeGroupAvatar) {
            data.add(UserEngine.getInstance().getCurrentNick());
        }
        // The purpose's template code selects the text template, and appendAttributes marks the
        // message as created by the system.
        Message message = IMEngine.getIMService(MessageBuilder.class)
                .buildTextMessage(null, purpose.getTemplateCode(), data);
        IMEngine.getIMService(MessageBuilder.class)
                .appendAttributes(message, Message.CreatorType.SYSTEM);
        return message;
    }

    /**
     * Asynchronous single-message variant: names come from the name service using the
     * conversation's naming scheme, not from cached nicks. A member purpose with a null list
     * reports success with a null message, while an empty list goes on. After that early return,
     * listener is called without a null check, so it must be non-null.
     */
    public void buildSystemMessageAsync(final String cid, final long orgId, final long currentUid, final List<UserProfileObject> list, final BuildPurpose purpose, final Callback<Message> listener) {
        if (purpose == BuildPurpose.addMembers || purpose == BuildPurpose.removeMembers) {
            if (list == null) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
                return;
            }
        }
        // These are filled by loadConversationForBuild before its callback runs and are read
        // inside it. templateDatas gets the operator name, then for member purposes the joined
        // member names. mdTemplateDatas gets the same as ^uid tokens, and nickModelMap maps uid
        // strings to display names.
        final Map<String, AttachmentNickModel> nickModelMap = new HashMap<String, AttachmentNickModel>();
        final List<String> templateDatas = new ArrayList<String>();
        final List<String> mdTemplateDatas = new ArrayList<String>();
        // A new list is passed on, so a null list becomes an empty one.
        List<UserProfileObject> userProfileObjects = new ArrayList<UserProfileObject>();
        if (list != null) {
            userProfileObjects.addAll(list);
        }
        loadConversationForBuild(cid, orgId, currentUid, templateDatas, mdTemplateDatas, userProfileObjects, nickModelMap, purpose, new Callback<String>() {
            @Override
            public void onProgress(String data, int progress) {

            }

            @Override
            public void onSuccess(String senderName) {
                MessageBuilder mb = IMEngine.getIMService(MessageBuilder.class);
                Message message = null;
                // addMembers builds a markdown icon message with two templates keyed "title" and
                // "markdown"; every other purpose builds a text message from its template code and
                // the names.
                switch (purpose) {
                    case addMembers:
                        Map<String, AttachmentExtensionModel> attachmentModelMap = new HashMap<String, AttachmentExtensionModel>();
                        AttachmentExtensionModel attachmentModel1 = new AttachmentExtensionModel();
                        attachmentModel1.templateId = "im_add_member";
                        attachmentModel1.templateData = templateDatas;
                        attachmentModelMap.put("title", attachmentModel1);
                        AttachmentExtensionModel attachmentModel2 = new AttachmentExtensionModel();
                        attachmentModel2.templateId = "im_add_member_markdown";
                        attachmentModel2.templateData = mdTemplateDatas;
                        attachmentModelMap.put("markdown", attachmentModel2);
                        message = mb.buildRobotMarkdownIconExMessage(null, null, null, nickModelMap, attachmentModelMap);
                        break;
                    default:
                        message = mb.buildTextMessage(null, purpose.getTemplateCode(), templateDatas);
                        break;

                }
                // System marking and the resolved operator name as sender are applied to whichever
                // message was built.
                mb.appendAttributes(message, Message.CreatorType.SYSTEM);
                mb.appendSenderName(message, senderName);

                listener.onSuccess(message);
            }

            @Override
            public void onException(String code, String message) {
                listener.onException(code, message);
            }
        });
    }

    /**
     * Builds the messages that addMembers sends. An empty cid, or a member purpose with a null or
     * empty list, reports success with null instead of a list. Later calls to listener have no
     * null check, so it must be non-null once past those checks.
     */
    public void buildSystemMessageV2Async(final String cid, final long orgId, final long currentUid, final List<UserProfileObject> list, final BuildPurpose purpose, final Callback<List<Message>> listener) {
        if (TextUtils.isEmpty(cid)) {
            if (listener != null) {
                listener.onSuccess(null);
            }
            return;
        }
        if (purpose == BuildPurpose.addMembers || purpose == BuildPurpose.removeMembers) {
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
                return;
            }
        }
        final Map<String, AttachmentNickModel> nickModelMap = new HashMap<String, AttachmentNickModel>();
        final List<String> templateDatas = new ArrayList<String>();
        final List<String> mdTemplateDatas = new ArrayList<String>();
        List<UserProfileObject> userProfileObjects = new ArrayList<UserProfileObject>();
        if (list != null && !list.isEmpty()) {
            userProfileObjects.addAll(list);
        }
        // Member ids, skipping null profiles, used below for the recall payload of the
        // added-members message.
        final List<Long> uids = new ArrayList<Long>(userProfileObjects.size());
        if (!userProfileObjects.isEmpty()) {
            for (UserProfileObject object : userProfileObjects) {
                if (object != null) {
                    uids.add(object.uid);
                }
            }
        }
        loadConversationForBuild(cid, orgId, currentUid, templateDatas, mdTemplateDatas, userProfileObjects, nickModelMap, purpose, new Callback<String>() {
            @Override
            public void onProgress(String data, int progress) {

            }

            @Override
            public void onSuccess(String senderName) {
                List<Message> messages = new ArrayList<>();
                MessageBuilder mb = IMEngine.getIMService(MessageBuilder.class);
                switch (purpose) {
                    // addMembers yields up to two messages. The first goes to everyone except the
                    // current user. The second goes only to the current user and adds a recall
                    // template.
                    case addMembers:
                        Map<String, AttachmentExtensionModel> attachmentModelMap = new HashMap<String, AttachmentExtensionModel>();
                        AttachmentExtensionModel attachmentModel1 = new AttachmentExtensionModel();
                        attachmentModel1.templateId = "im_add_member";
                        attachmentModel1.templateData = templateDatas;
                        attachmentModelMap.put("title", attachmentModel1);
                        AttachmentExtensionModel attachmentModel2 = new AttachmentExtensionModel();
                        attachmentModel2.templateId = "im_add_member_markdown";
                        attachmentModel2.templateData = mdTemplateDatas;
                        attachmentModelMap.put("markdown", attachmentModel2);
                        Message message = mb.buildRobotMarkdownIconExMessage(null, null, null, nickModelMap, attachmentModelMap);
                        mb.appendAttributes(message, Message.CreatorType.SYSTEM);
                        mb.appendSenderName(message, senderName);
                        // The current user is listed as excluded, so this first message reaches
                        // the other members only.
                        List<Long> exExcludeReceivers = new ArrayList<>();
                        exExcludeReceivers.add(UserEngine.getInstance().getCurrentUid());
                        mb.setMessageExcludeReceivers(message, exExcludeReceivers);
                        messages.add(message);

                        // A fresh map and models are used for the second message; the
                        // templateDatas and mdTemplateDatas lists themselves are shared by both
                        // messages.
                        attachmentModelMap = new HashMap<String, AttachmentExtensionModel>();
                        attachmentModel1 = new AttachmentExtensionModel();
                        attachmentModel1.templateId = "im_add_member";
                        attachmentModel1.templateData = templateDatas;
                        attachmentModelMap.put("title", attachmentModel1);
                        AttachmentExtensionModel attachmentModel3 = new AttachmentExtensionModel();
                        attachmentModel3.templateId = "im_add_member_markdown";
                        attachmentModel3.templateData = mdTemplateDatas;
                        attachmentModelMap.put("markdown", attachmentModel3);
                        boolean error = false;
                        String md = null;
                        try {
                            // Serializes the ids, for example [101,102] becomes "[101,102]". Its
                            // MD5 hex below becomes both the ext key and the last template datum,
                            // so the recall template can find the id list by that key.
                            md = FastJsonProxy.toJSONString(uids);
                        } catch (Exception e) {
                            TraceUtils.trace("im", null, StringUtils.getAppendString("[ConversationTools]buildSystemMessageV2Async exception:", e.toString()));
                            e.printStackTrace();
                            error = true;
                        }
                        // If serialization throws or gives empty text, no second message is built
                        // and only the first one is returned.
                        if (!error) {
                            Map<String, String> ext = null;
                            if (!TextUtils.isEmpty(md)) {
                                String md5 = DigestUtils.md5Hex(md);
                                ext = new HashMap<String, String>();
                                ext.put(md5, md);
                                // The ext map holds the id JSON under its MD5 key plus a fixed
                                // "md_ver" of "3".
                                ext.put("md_ver", String.valueOf(3));

                                AttachmentExtensionModel attachmentModel4 = new AttachmentExtensionModel();
                                attachmentModel4.templateId = "im_add_member_markdown_recall";
                                // Template data for the recall entry is the markdown data followed
                                // by the MD5 key, for example ["^1 ", "^2 , ^3 ", "<md5>"].
                                List<String> realData = new ArrayList<String>();
                                if (mdTemplateDatas != null && !mdTemplateDatas.isEmpty()) {
                                    realData.addAll(mdTemplateDatas);
                                }
                                realData.add(md5);

                                attachmentModel4.templateData = realData;
                                attachmentModelMap.put("new_markdown", attachmentModel4);
                                message = mb.buildRobotMarkdownIconExMessage(null, null, ext, nickModelMap, attachmentModelMap);
                                mb.appendAttributes(message, Message.CreatorType.SYSTEM);
                                mb.appendSenderName(message, senderName);
                                List<Long> exReceivers = new ArrayList<>();
                                exReceivers.add(UserEngine.getInstance().getCurrentUid());
                                // The receiver list holds only the current user, so this second
                                // message goes to the operator alone.
                                mb.setMessageReceivers(message, exReceivers);

                                messages.add(message);
                            }
                        }
                        break;
                    default:
                        // Other purposes produce a single system text message.
                        message = mb.buildTextMessage(null, purpose.getTemplateCode(), templateDatas);
                        mb.appendAttributes(message, Message.CreatorType.SYSTEM);
                        mb.appendSenderName(message, senderName);
                        messages.add(message);
                        break;
                }
                listener.onSuccess(messages);
            }

            @Override
            public void onException(String code, String message) {
                listener.onException(code, message);
            }
        });
    }


    /**
     * 获取nick，用于给出群聊的title
     */
    public String buildTitleFromUser(List<UserProfileObject> list, boolean needSelf) {
        // Null input gives null.
        if (list == null) {
            return null;
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        // With needSelf the current user's nick and a comma come first.
        if (needSelf) {
            builder.append(UserEngine.getInstance().getCurrentNick() + ",");
        }
        // count tracks nicks actually appended; null entries and null nicks are skipped without
        // counting.
        int count = 0;
        for (UserProfileObject userProfileObject : list) {
            if (userProfileObject == null) {
                continue;
            }
            String nick = userProfileObject.nick;
            if (nick == null) {
                continue;
            }
            builder.append(nick);
            count++;
            // After the fourth appended nick the and-so-on text ends the title, so nicks A to F
            // give "A,B,C,D" plus that text.
            if (count == 4) {
                builder.append(DingtalkBase.getInstance().getApplication().getString(R.string.and_so_on));
                break;
            } else if (count < list.size()) {
                builder.append(",");
            }
        }
        String str = builder.toString();
        // Titles are cut to maxTitleLength characters, so the and-so-on text can be cut off.
        if (str.length() > maxTitleLength) {
            str = str.substring(0, maxTitleLength);
        }
        return String.format(format, str);
    }

    /**
     * Text message for the titleChange template with data [operator nick, new title]; no system
     * attributes are appended here.
     */
    public Message buildUpdateTitleMessage(String title, String currentNick) {
        List<String> data = new ArrayList<String>();
        data.add(currentNick);
        data.add(title);
        Message message = IMEngine.getIMService(MessageBuilder.class)
                .buildTextMessage(null, BuildPurpose.titleChange.getTemplateCode(), data);
        return message;
    }

    /**
     * 获取昵称拼装字符串
     */
    public void fillNamesStringAsync(final int index, final StringBuilder stringBuilder, String cid, long orgId, final List<UserProfileObject> list, DingtalkBaseConsts.NAME_SCHEME scheme,
                                     final Callback<Void> callback) {
        // Same chain with no markdown builder and no nick map, so only the plain names are
        // written.
        fillNamesStringAsync(index, stringBuilder, null, cid, orgId, list, null, scheme, callback);
    }

    /**
     * Resolves names one member at a time by recursion. Each lookup's callback appends to the
     * builders and calls this method again with index + 1, so names stay in list order. callback
     * fires once: after the last member, a null entry, or the cap of four. Any lookup error stops
     * the chain and goes to callback instead.
     */
    public void fillNamesStringAsync(final int index, final StringBuilder stringBuilder, final StringBuilder mdBuilder, String cid, long orgId, final List<UserProfileObject> list, final Map<String, AttachmentNickModel> nickMap, DingtalkBaseConsts.NAME_SCHEME scheme,
                                     final Callback<Void> callback) {
        if (list == null || list.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // An index past the last item is how the chain normally ends once every member is handled.
        if (index < 0 || index >= list.size()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // Index 4 or above appends the and-so-on text and stops, so six members resolve indices 0
        // to 3 and then add that text.
        if (index >= maxIconMembers) {
            String str = DingtalkBase.getInstance().getApplication().getString(R.string.and_so_on);
            if (stringBuilder != null) {
                stringBuilder.append(str);
            }
            if (mdBuilder != null) {
                mdBuilder.append(str);
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        UserProfileObject userProfileObject = list.get(index);
        // A null entry ends the whole chain at that point rather than being skipped.
        if (userProfileObject == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        final long uid = userProfileObject.uid;
        NameInterface.getInterfaceImpl().getNameToShow(cid, orgId, uid, scheme, new Callback<NameWrapper>() {
            @Override
            public void onProgress(NameWrapper data, int progress) {

            }

            @Override
            public void onSuccess(NameWrapper wrapper) {
                // Members with no displayable name add nothing, not even a separator.
                if (wrapper != null && wrapper.exist()) {
                    if (stringBuilder != null) {
                        stringBuilder.append(wrapper.getName());
                    }
                    if (mdBuilder != null) {
                        // Markdown form of a member is a ^uid token with a trailing space, for
                        // example uid 42 gives "^42 ".
                        mdBuilder.append(StringUtils.getAppendString("^", String.valueOf(uid), " "));
                    }
                    // A separator follows unless this is the last list item. When the cap cuts the
                    // list, the text reads "A, B, C, D, " before the and-so-on text.
                    if (index < list.size() - 1) {
                        if (stringBuilder != null) {
                            stringBuilder.append(", ");
                        }
                        if (mdBuilder != null) {
                            mdBuilder.append(", ");
                        }
                    }
                    // Records the resolved name under the uid string for the message's nick map.
                    if (nickMap != null) {
                        AttachmentNickModel model = new AttachmentNickModel();
                        model.nick = wrapper.getName();
                        nickMap.put(String.valueOf(uid), model);
                    }
                }
                fillNamesStringAsync(index + 1, stringBuilder, mdBuilder, cid, orgId, list, nickMap, scheme, callback);
            }

            @Override
            public void onException(String code, String message) {
                if (callback != null) {
                    callback.onException(code, message);
                }
            }
        });
    }

    /**
     * 获取群成员昵称拼装字符串
     */
    public String getNicksString(List<UserProfileObject> list) {
        // Null input gives null.
        if (list == null) {
            return null;
        }
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // Unlike buildTitleFromUser, count includes null entries and entries with null nicks.
        int count = 0;
        for (UserProfileObject userProfileObject : list) {
            count++;
            if (userProfileObject == null) {
                continue;
            }
            String nick = userProfileObject.nick;
            if (nick == null) {
                continue;
            }
            stringBuilder.append(nick);
            // The entry at position five is the last shown, so nicks A to F give "A,B,C,D,E" plus
            // the and-so-on text.
            if (count == maxIconMembers + 1) {
                stringBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.and_so_on));
                break;
            } else if (count < list.size()) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Returns an empty string whatever the arguments.
     */
    public String buildEnterpriseSysMsgString(List<UserProfileObject> list, BuildPurpose purpose) {
        return "";
    }

    /**
     * 移除群聊成员，并附带系统消息
     */
    public void removeConversationMembers(final List<Long> userIdList, final String cid, final long orgId, final Callback<List<Long>> listener) {
        // With a null listener nothing is done.
        if (listener == null) {
            return;
        }
        // Empty ids or an empty cid fail with code -1 and the unknown-error text, and are traced
        // under "im".
        if (userIdList == null || userIdList.isEmpty()) {
            TraceUtils.trace("im", null, "removeConversationMembers error, userIdList is null or empty");
            listener.onException("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            TraceUtils.trace("im", null, "removeConversationMembers error, cid is empty");
            listener.onException("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        // Chain: fetch profiles for the ids, then build the removeMembers message on a new thread,
        // then call removeMembers with that message. A failure at any step goes to listener.
        ContactInterface.getInterfaceImpl().getUserProfileList(userIdList, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(final List<UserProfileObject> userProfileObjects) {
                // No profiles back means no message can name the members, so the removal is not
                // attempted.
                if (userProfileObjects == null || userProfileObjects.isEmpty()) {
                    TraceUtils.trace("im", null, "removeConversationMembers getUserProfileList result empty");
                    listener.onException("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                    return;
                }
                // Message building and the removal call start on a separate thread named
                // im-removeConversationMembers.
                AndTools.createThread("im-removeConversationMembers").start(new Runnable() {
                    @Override
                    public void run() {
                        ConversationTools conversationTools = ConversationTools.getInstance();
                        conversationTools.buildSystemMessageAsync(cid, orgId, UserEngine.getInstance().getCurrentUid(), userProfileObjects
                                , BuildPurpose.removeMembers, new Callback<Message>() {
                                    @Override
                                    public void onProgress(Message data, int progress) {

                                    }

                                    @Override
                                    public void onSuccess(final Message message) {
                                        // The original userIdList, not the fetched profiles,
                                        // decides who is removed.
                                        Long[] uidsArray = new Long[userIdList.size()];
                                        userIdList.toArray(uidsArray);
                                        IMEngine.getIMService(ConversationService.class).removeMembers(new Callback<List<Long>>() {
                                            @Override
                                            public void onProgress(List<Long> data, int progress) {

                                            }

                                            @Override
                                            public void onSuccess(List<Long> longs) {
                                                listener.onSuccess(longs);
                                            }

                                            @Override
                                            public void onException(String code, String message) {
                                                listener.onException(code, message);
                                            }
                                        }, cid, message, uidsArray);
                                    }

                                    @Override
                                    public void onException(String code, String message) {
                                        listener.onException(code, message);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onException(String code, String message) {
                listener.onException(code, message);
            }
        });
    }

    /**
     * Code "130000" shows the fixed conversation_only_owner_modify_error text; any other code
     * shows the given message.
     */
    public void showAddMembersException(String code, String message) {
        if ("130000".equals(code)) {
            AndTools.showToast(R.string.conversation_only_owner_modify_error);
        } else {
            AndTools.showToast(message);
        }
    }

    /**
     * 根据新增成员更新群聊头像字符串
     *
     * @param update 是否需要对群聊进行真实刷新
     */
    public void updateAddIconString(Conversation conversation, List<Long> uids, boolean update) {
        // Nothing happens for a null conversation or an empty uid list.
        if (conversation == null) {
            return;
        }
        if (uids == null || uids.size() == 0) {
            return;
        }
        //如果原来的icon已经拥有4个了 就不需要再大搜特搜了
        List<UserProfileObject> list = buildProfileListFromString(conversation.icon());
        // Only tag-2 conversations stop early once the icon already lists four members.
        if (conversation.tag() == 2 && list.size() >= 4) {
            return;
        }
        for (Long uid : uids) {
            UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
            // Only members with a cached profile are added. Because the check allows a size of
            // four, a fifth entry can be added, but buildProfilesStringFromList keeps only the
            // first four.
            if (userProfileObject != null && list.size() <= 4) {
                list.add(userProfileObject);
            }
        }
        String str = buildProfilesStringFromList(list, false);
        if (!TextUtils.isEmpty(str)) {
            // The icon is written back only when update is true.
            if (update) {
                conversation.updateIcon(str, null, null);
            }
        }
    }

    /**
     * 根据移除的成员更新群聊头像字符串
     *
     * @param update 是否需要对群聊进行真实刷新
     */
    public void updateRemoveIconString(Conversation conversation, List<UserProfileObject> profileObjects, List<Long> uids, boolean update) {
        // Nothing happens for a null conversation or an empty uid list.
        if (conversation == null) {
            return;
        }
        if (uids == null || uids.size() == 0) {
            return;
        }

        List<UserProfileObject> list = buildProfileListFromString(conversation.icon());
        Iterator<UserProfileObject> it = list.iterator();
        while (it.hasNext()) {
            // Drops every icon entry whose uid is among the removed ids.
            if (uids.contains(it.next().uid)) {
                it.remove();
            }
        }
        // Refills from profileObjects only when fewer than four remain, skipping profiles already
        // shown or being removed. For example, for icon [1,2,3,4] with 2 removed, three stay, and
        // the first candidate not in {1,3,4,2} is added.
        if (list.size() < 4 && profileObjects != null && profileObjects.size() > 0) {
            List<Long> old = new ArrayList<Long>();
            for (UserProfileObject profile : list) {
                old.add(profile.uid);
            }
            for (UserProfileObject userProfile : profileObjects) {
                if (!old.contains(userProfile.uid) && !uids.contains(userProfile.uid) && list.size() <= 4) {
                    list.add(userProfile);
                }
            }
        }
        // With update set, the icon is written even if nothing is left, giving "$:[]".
        if (update) {
            String str = buildProfilesStringFromList(list, false);
            conversation.updateIcon(str, null, null);
        }
    }

    public void updateRemoveIconStringThroughNetwork(final Conversation conversation, final List<Long> uids, final boolean update) {
        if (conversation == null) {
            return;
        }
        if (uids == null || uids.size() == 0) {
            return;
        }
        // Same removal step as updateRemoveIconString, but refill candidates come from the member
        // list fetched from the server.
        final List<UserProfileObject> icons = buildProfileListFromString(conversation.icon());
        Iterator<UserProfileObject> it = icons.iterator();
        while (it.hasNext()) {
            if (uids.contains(it.next().uid)) {
                it.remove();
            }
        }
        // Only type-2 conversations are refreshed; others are left as they were.
        if (conversation.type() == 2) {
            if (icons.size() < 4) {
                // Fewer than four icons left: fetch members to refill, passing 0 and 4 after the
                // conversation id.
                IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
                    @Override
                    public void onProgress(List<Member> data, int progress) {

                    }

                    @Override
                    public void onSuccess(List<Member> members) {
                        if (members != null) {
                            // The member with the MASTER role is moved to the front so it is tried
                            // first; others keep server order. An id of 0 means no master was
                            // found, and nothing is inserted.
                            long marsterId = 0;
                            List<Long> notMasterIdList = new ArrayList<>();
                            for (Member member : members) {
                                if (member.roleType() == Member.RoleType.MASTER) {
                                    marsterId = member.user().openId();
                                } else {
                                    notMasterIdList.add(member.user().openId());
                                }
                            }
                            if (marsterId != 0) {
                                notMasterIdList.add(0, marsterId);
                            }
                            List<Long> old = new ArrayList<Long>();
                            for (UserProfileObject profile : icons) {
                                old.add(profile.uid);
                            }
                            for (int i = 0; i < notMasterIdList.size(); i++) {
                                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(notMasterIdList.get(i));
                                // Only members with a cached profile that are not already shown
                                // are added; the writer still keeps at most four.
                                if (profile != null && !old.contains(profile.uid) && icons.size() <= 4) {
                                    icons.add(profile);
                                }
                            }
                            if (update) {
                                String str = buildProfilesStringFromList(icons, false);
                                conversation.updateIcon(str, null, null);
                            }
                        }
                    }

                    @Override
                    public void onException(String code, String message) {
                        // If the member fetch fails, the reduced icon is still written when update
                        // is set.
                        if (update) {
                            String str = buildProfilesStringFromList(icons, false);
                            conversation.updateIcon(str, null, null);
                        }
                    }
                }, conversation.conversationId(), 0, 4);
            } else {
                // Four or more icons remain after removal, so no fetch is needed and only the
                // reduced list is written.
                if (update) {
                    conversation.updateIcon(buildProfilesStringFromList(icons, false), null, null);
                }
            }
        }
    }

    /**
     * Shared first stage of async message building. It gets the conversation for cid, picks its
     * system-message name scheme, and resolves the operator's display name into templateDatas,
     * mdTemplateDatas and nickModelMap. For member purposes it then appends the joined member
     * names and ^uid string, and finally calls back with the operator name. Every failure reaches
     * callback.onException.
     */
    private void loadConversationForBuild(String cid
            , final long orgId
            , final long currentUid, final List<String> templateDatas, final List<String> mdTemplateDatas
            , final List<UserProfileObject> userProfileObjects, final Map<String, AttachmentNickModel> nickModelMap
            , final BuildPurpose purpose, final Callback<String> callback) {
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation data, int progress) {

            }

            @Override
            public void onSuccess(Conversation conversation) {
                DingtalkBaseConsts.NAME_SCHEME scheme = ConversationUtils.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.SYSTEM_MSG);
                NameInterface.getInterfaceImpl().getNameToShow(cid, orgId, currentUid, scheme, new Callback<NameWrapper>() {
                    @Override
                    public void onProgress(NameWrapper data, int progress) {

                    }

                    @Override
                    public void onSuccess(final NameWrapper name) {
                        // An operator with no displayable name fails with -1 and the unknown-error
                        // text, so no message is built.
                        if (name != null && name.exist()) {
                            templateDatas.add(name.getName());
                            if (mdTemplateDatas != null) {
                                mdTemplateDatas.add(StringUtils.getAppendString("^", String.valueOf(currentUid), " "));
                            }
                            if (nickModelMap != null) {
                                AttachmentNickModel model = new AttachmentNickModel();
                                model.nick = name.getName();
                                nickModelMap.put(String.valueOf(currentUid), model);
                            }
                            // Purposes other than member changes need only the operator name.
                            if (purpose != BuildPurpose.addMembers && purpose != BuildPurpose.removeMembers) {
                                if (callback != null) {
                                    callback.onSuccess(name.getName());
                                }
                            } else {
                                final StringBuilder builder = new StringBuilder();
                                final StringBuilder mdBuilder = new StringBuilder();
                                // Member names use the same scheme as the operator name; the plain
                                // and markdown forms are built together so their order matches.
                                fillNamesStringAsync(0, builder, mdBuilder, cid, orgId, userProfileObjects, nickModelMap, scheme, new Callback<Void>() {
                                    @Override
                                    public void onProgress(Void data, int progress) {

                                    }

                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Member names go in second, after the operator name, so
                                        // the data order is [operator, members] in both lists.
                                        templateDatas.add(builder.toString());
                                        mdTemplateDatas.add(mdBuilder.toString());
                                        if (callback != null) {
                                            callback.onSuccess(name.getName());
                                        }
                                    }

                                    @Override
                                    public void onException(String code, String message) {
                                        if (callback != null) {
                                            callback.onException(code, message);
                                        }
                                    }
                                });
                            }
                        } else if (callback != null) {
                            callback.onException("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                        }
                    }

                    @Override
                    public void onException(String code, String message) {
                        if (callback != null) {
                            callback.onException(code, message);
                        }
                    }
                });
            }

            @Override
            public void onException(String code, String message) {
                if (callback != null) {
                    callback.onException(code, message);
                }
            }
        }, cid);
    }

    /**
     * Each purpose holds the template code that the message builders pass on; the member purposes
     * expect the affected profiles to be supplied.
     */
    public enum BuildPurpose {
        addMembers("im_add_member"),//创建消息时需要明确传入即将加入群聊的人
        removeMembers("im_rm_member"),//创建消息时需要明确传入将要离开群聊的人
        createEnterprise("im_start_secured_chat"),
        create("im_start_chat"),
        quit("im_quit_group"),
        titleChange("im_update_group_title"),//需要明确传入操作人nick+群聊名称
        transmitConversation("im_group_owner_changed"),
        addGroupAvatar("conv_add_group_avatar"),
        removeGroupAvatar("conv_remove_group_avatar"),
        changeGroupAvatar("conv_change_group_avatar"),
        groupBanOpen("group_ban_open"),
        groupBanClose("group_ban_close");
        private String mTemplateCode;

        BuildPurpose(String templateCode) {
            mTemplateCode = templateCode;
        }

        public String getTemplateCode() {
            return mTemplateCode;
        }
    }
}
