/*
 * MsgModel wraps one chat-message search result, backed by one of three sources: a local
 * DingtalkConversation, a single server MessageObject, or a merged server GroupMessageObject. Most
 * getters check the local conversation first, then the single message, then the group. processData
 * fills the avatar and name caches from the user map, and getAvatar and getName then return those
 * caches before computing anything. onClick uses getCount to choose between opening the
 * conversation at one message and opening a message-list page. getMessage resolves a Message
 * asynchronously and keeps it in tag so later calls reuse it.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgModel;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.model.idl.objects.GroupMessageObject;
import com.alibaba.android.search.model.idl.objects.MessageObject;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgModel extends BaseModel implements IMsgModel{
    private static final boolean IS_DEBUG_TITLE_OPEN = false;
    /**
     * 本地搜索对象
     */
    private DingtalkConversation mDisplayConversationObject;
    /**
     * 服务器搜索对象（非合并）
     */
    private MessageObject mMessageObject;
    /**
     * 服务器搜索对象（合并）
     */
    private GroupMessageObject mGroupMessageObject;

    /**
     * Avatar cache, filled by processUserData or lazily by getAvatar; once it is non-empty it is
     * returned unchanged.
     */
    private List<SearchUserIconObject> mMediaIdList;
    /**
     * Name cache, filled by processUserData or lazily by getName; processUserData can set it
     * before getName is first called.
     */
    private String mName;

    /**
     * Keyed by user id; each inner map is read for the "avatarMediaId" and "nick" entries in
     * processUserData.
     */
    private Map<Long, Map<String, String>> mUserMap;

    private MsgNarrowModel mMsgNarrowModel;
    /**
     * 是否搜索结果展示成合并的结果
     */
    private boolean mIsMerge = false;
    /**
     * cid混搜结果
     */
    private boolean mIsMixed = false;

    /**
     * After a successful fetch this holds the resolved Message, so the private getMessage can
     * answer without another IM lookup.
     */
    private Object tag;

    /**
     * Local-search result; the caller's merge flag decides whether processData reads the user from
     * the single-chat cid or from the sender, and whether getCreateTime shows a time.
     */
    public MsgModel(DingtalkConversation dingtalkConversationObject, Map<Long, Map<String, String>> userMap, MsgNarrowModel msgNarrowModel,
                   String keyword, boolean isMerge) {
        setModelType(ModelType.Msg);
        mDisplayConversationObject = dingtalkConversationObject;
        mUserMap = userMap;
        mMsgNarrowModel = msgNarrowModel;
        mKeyword = keyword;
        mIsMerge = isMerge;
    }

    /**
     * Single server hit, so the result is never merged.
     */
    public MsgModel(MessageObject messageObject, Map<Long, Map<String, String>> userMap, MsgNarrowModel msgNarrowModel,
                   String keyword) {
        setModelType(ModelType.Msg);
        mMessageObject = messageObject;
        mUserMap = userMap;
        mMsgNarrowModel = msgNarrowModel;
        mKeyword = keyword;

        mIsMerge = false;
    }

    /**
     * Merged server result, so the flag is always true and getCreateTime returns null.
     */
    public MsgModel(GroupMessageObject groupMessageObject, Map<Long, Map<String, String>> userMap, MsgNarrowModel msgNarrowModel,
                   String keyword) {
        setModelType(ModelType.Msg);

        mUserMap = userMap;
        mGroupMessageObject = groupMessageObject;
        mMsgNarrowModel = msgNarrowModel;
        mKeyword = keyword;

        mIsMerge = true;
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        // An empty list counts as unset and is rebuilt, so only a non-empty cache short-circuits.
        if(mMediaIdList != null && mMediaIdList.size() > 0) {
            return mMediaIdList;
        }
        if(mDisplayConversationObject != null) {
            mMediaIdList = SearchUtils.getConversationAvatar(mDisplayConversationObject);
        }
        // Group media ids are a fallback, used only when the local conversation gave no avatar.
        if((mMediaIdList == null || mMediaIdList.size() <= 0) && mGroupMessageObject != null) {
            if(mGroupMessageObject.mediaIdList != null && mGroupMessageObject.mediaIdList.size() > 0) {
                mMediaIdList = mGroupMessageObject.mediaIdList;
            }
        }

        return mMediaIdList;
    }

    @Override
    public String getCid() {
        // When the local map exists it wins even without a "cid" entry; Map.get then returns null,
        // and getId falls back to super.getId().
        if(mDisplayConversationObject != null && mDisplayConversationObject.mConversationMap != null) {
            return mDisplayConversationObject.mConversationMap.get("cid");
        }
        return mMessageObject != null ? mMessageObject.cid :
                (mGroupMessageObject != null ? mGroupMessageObject.cid : "");
    }

    /**
     * Result count: local results read "count" from the map, a single server message counts as 1,
     * a group uses msgCount, and no source gives 0.
     */
    public int getCount() {
        if(mDisplayConversationObject != null) {
            if(mDisplayConversationObject.mConversationMap != null) {
                return ConvertVoUtil.toInteger(mDisplayConversationObject.mConversationMap.get("count"));
            }
        }

        int result;
        if(mMessageObject != null) {
            result = 1;
        } else {
            result = mGroupMessageObject != null ? mGroupMessageObject.msgCount : 0;
        }

        return result;
    }

    public String getCreateTime() {
        // Merged results represent many messages, so they show no time.
        if(mIsMerge) {
            return null;
        }

        long createTimestamp = getCreateTimestamp();
        if(createTimestamp <= 0) {
            return null;
        }

        return DateUtil.formatRimetShowTime(createTimestamp, false, true);
    }

    public long getCreateTimestamp() {
        long result = 0;
        if(mDisplayConversationObject != null) {
            if(mDisplayConversationObject.mConversationMap != null) {
                result = ConvertVoUtil.toLong(mDisplayConversationObject.mConversationMap.get("createdAt"));
            }
        }
        // Only the single-message source has a timestamp to fall back on, so a group result with
        // no local map yields 0 and getCreateTime returns null.
        if(result <= 0) {
            result = mMessageObject != null ? mMessageObject.timeStamp : result;
        }
        return result;
    }

    @Override
    public String getDesc(Context context) {
        // Each source is used only if its content is non-empty, except the group, whose content is
        // taken as is; with no source at all the result stays "".
        String result = "";
        if(mDisplayConversationObject != null && !TextUtils.isEmpty(mDisplayConversationObject.content)) {
            result = mDisplayConversationObject.content;
        }
        if(TextUtils.isEmpty(result)) {
            if(mMessageObject != null && !TextUtils.isEmpty(mMessageObject.content)) {
                result = mMessageObject.content;
            }
        }
        if(TextUtils.isEmpty(result)) {
            if(mGroupMessageObject != null) {
                result = mGroupMessageObject.content;
            }
        }

        return result;
    }

    public DingtalkConversation getDisplayConversationObject() {
        return mDisplayConversationObject;
    }

    public GroupMessageObject getGroupMessageObject() {
        return mGroupMessageObject;
    }

    @Override
    public String getId() {
        String cid = getCid();
        if(!TextUtils.isEmpty(cid)) {
            return cid;
        }
        return super.getId();
    }

    @Override
    public void getMessage(ApiEventListener<Message> listener) {
        if(listener == null) {
            return;
        }
        // A local object always takes the local path, even when server objects are also set
        // through the setters.
        if(mDisplayConversationObject != null) {
            getMessageFromLocalSearchUnChecked(listener);
        } else {
            getMessageFromSvrSearchUnchecked(listener);
        }
    }

    public MessageObject getMessageObject() {
        return mMessageObject;
    }

    /**
     * Group results are not covered and yield -1 unless a local object is present.
     */
    public int getMessageType() {
        if(mDisplayConversationObject != null) {
            return mDisplayConversationObject.singleMsgContentType;
        }
        return mMessageObject != null ? mMessageObject.contentType : -1;
    }

    /**
     * Unlike getMsgId, this returns 0 rather than -1 when nothing matches, and it falls back to
     * the first message of a group's list.
     */
    public long getMid() {
        long result = 0;
        if(mDisplayConversationObject != null) {
            if(mDisplayConversationObject.mConversationMap != null) {
                return ConvertVoUtil.toLong(mDisplayConversationObject.mConversationMap.get("mid"));
            }
        }
        if(mMessageObject != null) {
            result = ConvertVoUtil.toLong(mMessageObject.messageId);
        } else if(mGroupMessageObject != null
                && mGroupMessageObject.msgList != null && mGroupMessageObject.msgList.size() > 0) {

            MessageObject messageObject = mGroupMessageObject.msgList.get(0);
            if(messageObject != null) {
                result = ConvertVoUtil.toLong(messageObject.messageId);
            }
        }
        return result;
    }

    public long getMsgId() {
        long result;
        if(mDisplayConversationObject != null) {
            if(mDisplayConversationObject.mConversationMap == null) {
                // In debug mode trace throws, so a missing map aborts the call there instead of
                // returning -1.
                trace("conversationMap = null");
                return -1;
            }
            result = ConvertVoUtil.toLong(mDisplayConversationObject.mConversationMap.get("mid"));
        } else {
            // Group results have no single id here and give -1.
            result = mMessageObject != null ? ConvertVoUtil.toLong(mMessageObject.messageId) : -1;
        }

        return result;
    }

    @Override
    public String getName() {
        if(!TextUtils.isEmpty(mName)) {
            return getFinalName(mName);
        }

        // The group title is used only when the conversation title comes back empty.
        mName = SearchUtils.getConversationTitle(mDisplayConversationObject);
        if(TextUtils.isEmpty(mName) && mGroupMessageObject != null
                && !TextUtils.isEmpty(mGroupMessageObject.title)) {
            mName = mGroupMessageObject.title;
        }
        return getFinalName(mName);
    }

    @Override
    public String getSearchContent(){
        // Unlike getDesc, this takes the first non-null source's content without checking whether
        // it is empty.
        String result = null;
        if(mDisplayConversationObject != null){
            result = mDisplayConversationObject.content;
        }else if(mMessageObject != null ){
            result = mMessageObject.content;
        }else if(mGroupMessageObject != null){
            result = mGroupMessageObject.content;
        }
        return result;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public boolean isMerge() {
        return mIsMerge;
    }

    public boolean isMixed() {
        return mIsMixed;
    }

    @Override
    public void onClick(Activity activity, View v) {

        markLog();
        // Held in a final local so the anonymous rewriter below can pass the same count on as an
        // intent extra.
        final int count = getCount();
        // Zero or one hit opens the conversation anchored at getMid; for example a single server
        // message gives count 1 and its messageId as anchor.
        if(count <= 1) {
            Bundle args = new Bundle();
            args.putLong("anchor_id", getMid());
            args.putString("im_navigator_from", "search_result");
            SearchUtils.navToConversationPageWithoutClear(activity, getCid(), args);
        } else {
            // Several hits go to the message-list page; the keyboard is hidden first because the
            // search page is being left.
            AndTools.hideKeyboard(activity, v);
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(activity)
                    .to("https://qr.chat.example/search/msg_list.html",
                            new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The rewriter runs when the navigator builds the intent, so getName
                            // and getCid are read at that moment.
                            intent.putExtra("title", getName());
                            intent.putExtra("keyword", mKeyword);
                            intent.putExtra("cid", getCid());
                            if(mDisplayConversationObject != null && mDisplayConversationObject.mConversationMap != null) {
                                // The search table name exists only for local results, so server
                                // results omit this extra.
                                intent.putExtra("intent_key_search_table", mDisplayConversationObject.mConversationMap.get("tableName"));
                            }
                            if(mMsgNarrowModel != null) {
                                intent.putExtra("intent_key_search_narrow", mMsgNarrowModel);
                            }
                            intent.putExtra("intent_key_search_uuid", getLogUUID());
                            intent.putExtra("intent_key_search_count", count);
                            return intent;
                        }
                    });
        }
    }

    /**
     * 处理数据
     */
    public void processData() {
        // Merged local result: a cid containing ":" is treated as a single chat, and the peer's
        // uid taken from it picks the avatar and name; group chats keep their conversation avatar
        // and title.
        if(mDisplayConversationObject != null && mDisplayConversationObject.mConversationMap != null && mIsMerge) {
            String cid = mDisplayConversationObject.mConversationMap.get("cid");
            if(TextUtils.isEmpty(cid) || !cid.contains(":")) {
                return;
            }
            Long longUid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(cid);
            if(longUid != null && longUid > 0) {
                processUserData(longUid);
            }
            return;
        }
        // Non-merged local result: the sender's data is used instead of the conversation's.
        if(mDisplayConversationObject != null && mDisplayConversationObject.mConversationMap != null && !mIsMerge) {
            processUserData(ConvertVoUtil.toLong(mDisplayConversationObject.mConversationMap.get("senderId")));
            return;
        }

        if(mMessageObject != null) {
            processUserData(mMessageObject.senderUid);
            return;
        }

        if(mGroupMessageObject != null) {
            // Same single-chat test as the merged local case; a group cid without ":" leaves the
            // caches empty, so getAvatar falls back to the group's media ids.
            if(TextUtils.isEmpty(mGroupMessageObject.cid) || !mGroupMessageObject.cid.contains(":")) {
                return;
            }
            Long longUid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(mGroupMessageObject.cid);
            if(longUid != null && longUid > 0) {
                processUserData(longUid);
            }
            return;
        }
    }

    public void setDisplayConversationObject(DingtalkConversation displayConversationObject) {
        this.mDisplayConversationObject = displayConversationObject;
    }

    public void setMessageObject(MessageObject messageObject) {
        this.mMessageObject = messageObject;
    }

    public void setMixed(boolean isMixed) {
        mIsMixed = isMixed;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 返回最终展示的名称，当前原样返回
     */
    private String getFinalName(String name) {
        return name;
    }

    /**
     * On invalid input or any IM error the listener is never called; the problem is only traced.
     */
    private void getMessage(String mid, String cid, final ApiEventListener<Message> listener) {
        Object tag = getTag();
        if(tag instanceof Message) {
            listener.onDataReceived((Message) tag);
            return;
        }

        // Both ids are needed, because the conversation is looked up by cid and the message inside
        // it by mid.
        if(TextUtils.isEmpty(mid) || TextUtils.isEmpty(cid)) {
            trace(StringUtils.getAppendString("mid = ", mid, ", cid = ", cid));
            return;
        }
        final long longMid = ConvertVoUtil.toLong(mid);
        // A mid that converts to zero or less cannot name a message, so the lookup is skipped.
        if(longMid <= 0) {
            trace("mid <= 0, while cid = " + cid);
            return;
        }

        // Two asynchronous steps: first fetch the conversation by cid, then fetch the message by
        // mid inside its callback.
        IMEngine.getIMService(ConversationService.class).getConversation(
                new Callback<Conversation>() {
                    @Override
                    public void onException(String s, String s1) {
                        SearchTraceUtils.oopsTrace(StringUtils.getAppendString("getConversation error, code = ", s, ", reason = ", s1));
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A null conversation ends the chain silently.
                        if(conversation != null) {
                            conversation.getMessage(longMid, new Callback<Message>() {
                                @Override
                                public void onException(String s, String s1) {
                                    SearchTraceUtils.oopsTrace(StringUtils.getAppendString("getMessage error, code = ", s, ", reason = ", s1));
                                }

                                @Override
                                public void onProgress(Message message, int i) {
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    // The message is cached before the listener runs, so a repeat
                                    // call returns at once from the tag check.
                                    setTag(message);
                                    if(listener != null) {
                                        listener.onDataReceived(message);
                                    }
                                }
                            });
                        }
                    }
                },
                cid
        );
    }

    private void getMessageFromGroup(ApiEventListener<Message> listener) {
        // Merged results have no single message to fetch, so a text message is built locally from
        // the group content; the caller has already checked that the group object is non-null.
        listener.onDataReceived(IMEngine.getIMService(MessageBuilder.class).buildTextMessage(StringUtils.getAppendString(mGroupMessageObject.content)));
    }

    private void getMessageFromLocalSearchUnChecked(ApiEventListener<Message> listener) {
        // Only called when mDisplayConversationObject is non-null, which getMessage checks before
        // choosing this path.
        Map<String, String> conversationMap = mDisplayConversationObject.mConversationMap;
        if(conversationMap == null) {
            trace("conversationMap = null");
            return;
        }
        getMessage(conversationMap.get("mid"), conversationMap.get("cid"),
                listener);
    }

    private void getMessageFromSvrSearchUnchecked(ApiEventListener<Message> listener) {
        if(mMessageObject == null) {
            // With neither server object set there is nothing to resolve, and the listener is not
            // called.
            if(mGroupMessageObject == null) {
                trace("getMessageFromSvrSearchUnChecked while mMessageObject = null and mGroupMessageObject = null");
                return;
            }
            getMessageFromGroup(listener);
        } else {
            getMessage(mMessageObject.messageId, mMessageObject.cid, listener);
        }
    }

    private void markLog() {
        // Records the click as a chat-type search event, with this item's position and module
        // position.
        SearchLogManager.getInstance().clickModeEvent(SearchContentType.CHAT.getType(), getClickLogPosition(), null, getMoudlePos());
    }

    /**
     * Replaces both caches with one icon built from the user's entry; a null map or an unknown uid
     * leaves them untouched.
     */
    private void processUserData(long longUid) {
        if(mUserMap == null) {
            return;
        }

        Map<String, String> userData = mUserMap.get(longUid);
        if(userData == null) {
            return;
        }
        mMediaIdList = new ArrayList<>();
        UserIconObject userIconObject = new SearchUserIconObject();
        userIconObject.mediaId = userData.get("avatarMediaId");
        userIconObject.nick = userData.get("nick");
        // The cast holds because the object was created as a SearchUserIconObject two lines above.
        mMediaIdList.add((SearchUserIconObject) userIconObject);
        mName = userData.get("nick");
    }

    /**
     * In debug running mode this throws a RuntimeException, so every traced path stops its caller;
     * otherwise the message is logged under the "Search" and "MsgModel" tags.
     */
    private static void trace(String message) {
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new RuntimeException(message);
        }
        TraceUtils.trace("Search", "MsgModel", message);
    }
}
