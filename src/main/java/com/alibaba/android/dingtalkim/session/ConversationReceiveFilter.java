/*
 * Decides whether an incoming conversation is hidden: true filters it out and reports it, false
 * keeps it. The instance filter refreshes the lists from config and hides plain single chats when
 * configured. It then defers to the static filter, which has separate rules for type 2
 * conversations, for tags in the tag whitelist, and for all others by uid.
 */
package com.alibaba.android.dingtalkim.session;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;

public class ConversationReceiveFilter extends AbsConversationReceiveFilter {
    public static final String TAG = "ConversationFilter";

    private static final Long uidRangeStart = 150000000000L;
    private static final Long uidRangeEnd = 160000000000L;

    /**
     * Extra uids kept only when the contact layer reports the daily dev environment.
     */
    private static String [] devDailyUids = {"164902","239002","239004","2366002","20998","2752004"};
    private static ConversationReceiveFilter INSTANCE = new ConversationReceiveFilter();

    static {
        // Runs after the parent's static initializer, so tags 0, 4 and 9 are the defaults until
        // config supplies tagId.
        whiteTags = new int []{0,4,9};
    }

    public static boolean filter(String cid, long tag, int type, Conversation conversation) {
        // A missing conversation or cid keeps the conversation; the trace carries no cid.
        if (conversation == null || TextUtils.isEmpty(cid)) {
            TraceUtil.infoOnce(TAG, "filter cid:" + " tag:" + tag + " type:" + type);
            return false;
        }
        try {
            // For type 2, an extension scheme pointing at the office page hides the conversation
            // whatever its uid, reported with uid "0".
            if (type == 2) {
                if (conversation.extension() != null) {
                    String schemeUrl = conversation.extension().get("scheme");
                    if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.contains("://qr.dingtalk.com/page/office")) {
                        TraceUtil.infoOnce(TAG, "filter org OA conversation cid:" + conversation.conversationId() + " tag:" + tag + " type:" + type);
                        uploadMonitorInfo(cid,"0",tag);
                        return true;
                    }
                }
            }
            String uid = extractUid(cid);
            // Every other type 2 conversation is hidden only when its uid is blacklisted.
            if (type == 2) {
                boolean isInBlackList = isInBlackList(uid);
                if(isInBlackList){
                    uploadMonitorInfo(cid,uid,tag);
                }
                return isInBlackList;
            }


            // A tag in whiteTags bypasses the uid whitelist: the conversation is hidden only if
            // blacklisted. Example: tag 4 with a uid not in blackUids returns false.
            if (whiteTags != null) {
                int[] tags = whiteTags;
                int tagCount = tags.length;

                for(int tagIndex = 0; tagIndex < tagCount; ++tagIndex) {
                    int whiteTag = tags[tagIndex];
                    if ((long)whiteTag == tag) {
                        boolean isInBlackList = isInBlackList(uid);
                        if(isInBlackList){
                            uploadMonitorInfo(cid,uid,tag);
                        }
                        return isInBlackList;
                    }
                }
            }
            // Every remaining conversation is hidden unless its uid is whitelisted, or is a dev
            // uid in the daily environment. extractUid returns non-empty text for any non-empty
            // cid, so a cid that does not split into two parts gives uid "0" and is hidden.
            if (!TextUtils.isEmpty(uid)) {
                if (whiteUids != null) {
                    String[] uids = whiteUids;
                    int uidCount = uids.length;

                    for(int uidIndex = 0; uidIndex < uidCount; ++uidIndex) {
                        String whiteUid = uids[uidIndex];
                        if (TextUtils.equals(uid, whiteUid)) {
                            return false;
                        }
                    }
                }

                if (ContactInterface.getInterfaceImpl().getDevMode() == ContactInterface.DEV_DAILY) {
                    for(String devUid : devDailyUids){
                        if(TextUtils.equals(uid,devUid)){
                            return false;
                        }
                    }
                    //uid在测试环境, 不做特殊拦截
                }

                TraceUtil.infoOnce(TAG, "filter cid:"  + " tag:" + tag + " type:" + type);
                uploadMonitorInfo(cid,uid,tag);
                return true;
            }
        } catch (Exception e) {
            TraceUtil.infoOnce(TAG, "filter error:" + e);
        }
        return false;
    }

    /**
     * For a two-part cid "a:b", returns the part that is not the current user's uid, taking the
     * second part when the first matches. With current uid 7, "7:42" and "42:7" both give "42".
     * Any other shape, or an exception while converting, yields "0".
     */
    private static String extractUid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        long uid = 0L;
        try {
            String [] uids = cid.split(":");
            if(uids.length == 2){
                if(ConvertVoUtil.toLong(uids[0]) == DingtalkBase.getInstance().
                        getBaseDDContext().getCurrentUid()){
                    uid = ConvertVoUtil.toLong(uids[1]);
                } else {
                    uid = ConvertVoUtil.toLong(uids[0]);
                }
            }
        } catch (Exception e) {
        }
        return String.valueOf(uid);
    }

    private static boolean isInBlackList(String uid){
        // Linear scan over the current blackUids; an empty uid is never blacklisted.
        if (!TextUtils.isEmpty(uid) && blackUids != null) {
            for (String value : blackUids) {
                if (TextUtils.equals(uid, value)) {
                    TraceUtil.infoOnce("ConversationFilter", "blackListFilter uid:" + uid);
                    return true;
                }
            }
        }
        return false;
    }

    public static ConversationReceiveFilter getInstance(){
        return INSTANCE;
    }

    /**
     * Reloads the lists from config on every call, so changes apply to the next conversation
     * received. The single-chat rule is applied first and overrides every list, including the
     * whitelist.
     */
    @Override
    public boolean filter(Conversation conversation) {
        //每次调用加载下agua开关
        loadCloudSetting("st_app_message_column", "openId", "blackOpenId", "tagId");

        if (conversation != null) {
            // 控制是否屏蔽单聊
            if (isSingleChat(conversation) && isHiddenSingleChat()) {
                String cid = conversation.conversationId();
                uploadMonitorInfo(cid, extractUid(cid), conversation.tag());
                com.alibaba.wukong.im.base.TraceUtil.infoOnce(TAG, "会话被过滤！！！cid=" + cid);
                return true;
            }
            return filter(conversation.conversationId(), conversation.tag(), conversation.type(), conversation);
        }
        return false;
    }


}
