/*
 * Routes a caller to the right conversation screen by cid. navToConversationPage validates the
 * parameters and fetches the conversation asynchronously. It then opens the conversation, updates
 * its tag and then opens it, or creates a missing single chat and opens that; a missing group ends
 * in a toast. openConversation is the shared end point for all these paths. A parent conversation
 * goes to a child-list page that carries the conversation, and any other goes to the conversation
 * page with its id, the object and the caller's bundle. Each failure path shows an error toast and
 * writes an im trace.
 */
package com.alibaba.android.dingtalkim.impls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.NavConversationParam;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class ConversationNavigator {
    /**
     * Returns silently on null, so results can be passed in from callbacks without a check. Both
     * targets add CLEAR_TOP, so an existing instance of the page is brought forward and the
     * activities above it are finished.
     */
    static void openConversation(Context context, final Conversation conversation, final Bundle bundle, final boolean addExtraFlags) {
        if (null == conversation) {
            return;
        }

        // 团队子群处理
        if (conversation.isParent()) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://nav.example/im/children_list.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) { // 附加参数
                    // The parent conversation is the only extra on this branch. The caller's
                    // bundle and addExtraFlags are not applied here.
                    intent.putExtra("p_conversation", conversation);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
            });
            return;
        }

        // 普通会话
        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://nav.example/page/conversation", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) { // 附加参数
                // The bundle is copied in first, so the conversation_id and conversation extras
                // put afterwards override any keys of the same name in the bundle.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.putExtra("conversation_id", conversation.conversationId());
                intent.putExtra("conversation", conversation);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // SINGLE_TOP together with CLEAR_TOP makes a running conversation page receive the
                // new intent instead of being finished and recreated. NEW_TASK lets the start come
                // from a context that is not an activity.
                if (addExtraFlags) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                return intent;
            }
        });
    }

    /**
     * Navigation happens only after the tag update succeeds. On failure the user stays where they
     * are, and the trace records the old tag read from conversation.tag(), the requested tag and
     * the cid.
     */
    static void updateTagAndNavigate(final Context context, final Conversation conversation, final int tag, final Bundle bundle, final boolean addExtraFlags) {
        if (null == conversation) {
            return;
        }

        conversation.updateTag(tag, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                openConversation(context, conversation, bundle, addExtraFlags);
            }

            @Override
            public void onProgress(Void aVoid, int i) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                AndTools.showErrorToast(errorCode, errorMsg);
                TraceUtils.trace("im", null,
                        StringUtils.getAppendString("[ConversationNavigator]", "navToConversationPage updateConversationTag from targetTag:", String.valueOf(conversation.tag()),
                                " toTag:", String.valueOf(tag), " cid:", conversation.conversationId(), " errorCode:", errorCode, ",errMsg:", errorMsg));
            }
        });
    }

    /**
     * A null context or param is ignored without any feedback. An empty cid or a negative tag
     * produces an unknown-error toast; a tag of 0 passes.
     */
    public static void navToConversationPage(final Context context, final NavConversationParam param, final Bundle bundle, final boolean addExtraFlags) {
        if (context == null || param == null) {
            return;
        }

        if (TextUtils.isEmpty(param.getCid()) || param.getTag() < 0 ) {
            TraceUtils.trace("im", null, StringUtils.getAppendString("[ConversationNavigator]", "navToConversationPage error:params invalid return"));
            AndTools.showErrorToast("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }

        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    // The tag is rewritten only when it differs and the caller forces it. For
                    // example, a stored tag of 2 with a param tag of 5 and force set to false
                    // opens the conversation with tag 2 unchanged.
                    if (conversation.tag() != param.getTag() && param.isForceUpdateTag()) {
                        updateTagAndNavigate(context, conversation, param.getTag(), bundle, addExtraFlags);
                    } else {
                        openConversation(context, conversation, bundle, addExtraFlags);
                    }
                } else { // 即将进入的群不存在
                    if (!param.getCid().contains(":")) { // 判断groupID 不包含 :  表示一定是个群 而我们去查询这个群时返回空 说明群不存在
                        AndTools.showToast(R.string.and_ding_conversation_not_exist);
                        TraceUtils.trace("im", null, StringUtils.getAppendString("[ConversationNavigator]", "getConversation conversation is null and cid not singleChat,cid ", param.getCid()));
                        return;
                    }

                    // A burn chat is created with -1 and any other chat with 1. The requested tag
                    // goes straight into creation rather than through updateTagAndNavigate.
                    int flag = param.isBurnChat()? -1: 1;
                    IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() { // 新建即将进入的会话
                        @Override
                        public void onSuccess(Conversation conversation) {
                            openConversation(context, conversation, bundle, addExtraFlags);
                        }

                        @Override
                        public void onProgress(Conversation conversation, int i) {
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            AndTools.showErrorToast(errorCode, errorMsg);
                            TraceUtils.trace("im", null, StringUtils.getAppendString("[ConversationNavigator]", "navToConversationPage createConversation exception, cid:", param.getCid(), ",errorCode:", errorCode, ",errorMsg:", errorMsg));
                        }
                    }, "", "", null, flag, param.getTag(), null, new Long[]{ConversationUtils.getUidFromCid(param.getCid())});
                }
            }

            @Override
            public void onProgress(Conversation conversation, int i) {
            }

            // A failed lookup never reaches creation; it ends in a toast and a trace that records
            // the cid.
            @Override
            public void onException(String errorCode, String errorMsg) {
                AndTools.showErrorToast(errorCode, errorMsg);
                TraceUtils.trace("im", null, StringUtils.getAppendString("[ConversationNavigator]", "navToConversationPage getConversation id:", param.getCid(), " errorCode:", errorCode, ",errMsg:", errorMsg));
            }
        }, param.getCid());

    }
}
