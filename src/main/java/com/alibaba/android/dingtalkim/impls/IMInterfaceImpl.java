/*
 * Implements the IM module's side of IMInterface. Each call is turned into work on IM helpers, the
 * wukong ConversationService, the video managers, or a page opened through the Doraemon Navigator.
 * Most methods start by asking AndroidInstantRuntime whether $ipChange handles their key; if it
 * does, the boxed arguments go to ipc$dispatch and the local body is skipped. Calls that need a
 * live Conversation look it up asynchronously by id and only then fetch messages or members or
 * open pages, passing the code and message of any failure to the caller's listener. Chat-window
 * state lives in ChatWindowManager, and selected message lists are parked in MessageSelectCache
 * under a long key that addMessageSelectCache returns and getMessageSelectCache and
 * removeMessageSelectCache take back.
 */
package com.alibaba.android.dingtalkim.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.EventButlerUtil;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.OnListScrollListener;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.AvatarSettingActivity;
import com.alibaba.android.dingtalkim.activities.ConfirmCreatingConversationActivity;
import com.alibaba.android.dingtalkim.activities.ConversationMembersFragment;
import com.alibaba.android.dingtalkim.activities.FilesHelperActivity;
import com.alibaba.android.dingtalkim.activities.GroupDescEditActivity;
import com.alibaba.android.dingtalkim.activities.VideoPlayerActivity;
import com.alibaba.android.dingtalkim.at.AtMeVersionManager;
import com.alibaba.android.dingtalkim.at.AtUtil;
import com.alibaba.android.dingtalkim.base.DataFetchProgressCallback;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.groupcheck.CreateCheckListener;
import com.alibaba.android.dingtalkim.base.model.ConversationMembersInfo;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.base.model.VideoRecordResult;
import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgModel;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgViewHolder;
import com.alibaba.android.dingtalkim.base.praise.IQuickPraiseController;
import com.alibaba.android.dingtalkim.base.sender.MessageInfoListener;
import com.alibaba.android.dingtalkim.base.util.NavConversationParam;
import com.alibaba.android.dingtalkim.base.watermark.IWaterMarkPresenter;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.chat.watermark.WaterMarkPresenter;
import com.alibaba.android.dingtalkim.chatlistdetail.adapter.ChatListDetailViewHolderFactory;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailConvert;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailViewTypeUtil;
import com.alibaba.android.dingtalkim.file.MediaIdTransferToBytes;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;
import com.alibaba.android.dingtalkim.imtools.BizListenerSafeWrapper;
import com.alibaba.android.dingtalkim.imtools.BizListenerUtils;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.ChatWindowManager;
import com.alibaba.android.dingtalkim.imtools.ConversationCreateHelper;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.CreateConversationLogic;
import com.alibaba.android.dingtalkim.imtools.FunctionConversationHelper;
import com.alibaba.android.dingtalkim.imtools.InitializeHelper;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.android.dingtalkim.imtools.WkConversationComparator;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.models.VideoPlayManager;
import com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectCache;
import com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindowManager;
import com.alibaba.android.dingtalkim.rpc.IMApiImpl;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.android.dingtalkim.session.SessionGrayUtil;
import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.android.dingtalkim.session.filter.ConversationFilterFactory;
import com.alibaba.android.dingtalkim.utils.ChatRecordUtil;
import com.alibaba.android.dingtalkim.video.FileUtil;
import com.alibaba.android.dingtalkim.video.VideoDownloadManager;
import com.alibaba.android.dingtalkim.video.VideoEncode;
import com.alibaba.android.dingtalkim.video.VideoEncodeController;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields, only static ones, so every override works from its arguments and module
 * singletons. nav2Conversation reaches sibling methods through IMInterface.getInterfaceImpl()
 * rather than through this.
 */
public class IMInterfaceImpl extends IMInterface {

    /**
     * Dispatch target checked at the top of most methods. When AndroidInstantRuntime.support
     * reports the method's key string, the arguments are boxed into an Object array (this first,
     * for instance methods) and the ipc$dispatch result is cast back, so the code after the check
     * does not run. Each anonymous class below declares its own field of the same name, which is
     * checked the same way in its callbacks.
     */
    private static transient IpChange $ipChange;
    /**
     * Tag passed to TraceUtils.trace by getChatDetailModel's error path and by the attachment
     * chat-list navigation, so their log lines share one label.
     */
    private static final String LOG_TAG = "IMInterfaceImpl";

    /**
     * Callback handed to GroupDescEditActivity as an intent extra by nav2EditGroupDesc. It writes
     * the edited text back to the conversation and, when an action was given, tells in-process
     * listeners through a local broadcast.
     */
    public static class GroupDescEditAndBroadcast implements GroupDescEditActivity.GroupDescEditActionCallback {
        private static transient IpChange $ipChange;
        /**
         * Conversation whose description onComplete overwrites; held from construction until the
         * editor finishes.
         */
        private Conversation mConversation;
        /**
         * Local broadcast action sent after a save; null or empty means no broadcast is sent.
         */
        private String mAction;
        public GroupDescEditAndBroadcast(Conversation conversation, String action) {
            mConversation = conversation;
            mAction = action;
        }
        /**
         * Runs when the editor submits. It stores content as the conversation description, then,
         * for a non-empty action, sends a bare Intent with that action through
         * LocalBroadcastManager, so only receivers in this process registered for that action hear
         * it. The return value on this path is false whatever the content.
         */
        @Override
        public boolean onComplete(Activity activity, String content) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68595")) {
                return ((Boolean) ipChange.ipc$dispatch("68595", new Object[]{this, activity, content})).booleanValue();
            } else {
                ConversationUtils.setConversationDesc(mConversation, content);
                if (!TextUtils.isEmpty(mAction)) {
                    LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(mAction));
                }
                return false;
            }
        }

        /**
         * Cancelling changes nothing: no description is written and no broadcast is sent.
         */
        @Override
        public void onCancel(Activity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68591")) {
                ipChange.ipc$dispatch("68591", new Object[]{this, activity});
            }
        }
    }

    /**
     * Short form that passes null for both extension maps and lands in the six-argument
     * downloadVideo. Here originalUrl and thumbnailUrl travel in that overload's mediaId and
     * secretToken slots.
     */
    @Override
    public void downloadVideo(int videoSourceType, String originalUrl, String thumbnailUrl, ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68688")) {
            ipChange.ipc$dispatch("68688", new Object[]{this, Integer.valueOf(videoSourceType), originalUrl, thumbnailUrl, listener});
        } else {
            downloadVideo(videoSourceType, originalUrl, thumbnailUrl, null, null, listener);
        }
    }

    /**
     * Shared by isMessageLikeGood and setMessageLiked. It resolves the conversation by id, then
     * the message inside it, and reports the outcome through onDataReceived or onException. A null
     * listener makes the call do nothing, so no lookup starts.
     */
    private void fetchMessageFromConversation(final String originalChatId, final long messageId, final ApiEventListener<Message> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68833")) {
            ipChange.ipc$dispatch("68833", new Object[]{this, originalChatId, Long.valueOf(messageId), listener});
        } else if (listener != null) {
            // Bad input is rejected before any service call. A message id of 0 or below, or a null
            // or empty chat id, yields code "0" with the localized unknown_error text. Example:
            // messageId 0 fails here without touching ConversationService.
            if (messageId <= 0 || TextUtils.isEmpty(originalChatId)) {
                listener.onException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                return;
            }

            // The lookup is asynchronous and its callback may run after this method returns, which
            // is why messageId and listener are captured as finals.
            IMEngine.getIMService(ConversationService.class).getConversation(
                    new Callback<Conversation>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSuccess(Conversation result) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68398")) {
                                ipChange.ipc$dispatch("68398", new Object[]{this, result});
                                return;
                            }

                            // A successful lookup can still hand back null; that case reports the
                            // same code "0" and unknown_error text as bad input, through the else
                            // branch below.
                            if (result != null) {
                                result.getMessage(messageId, new Callback<Message>() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onException(String code, String msg) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "68373")) {
                                            ipChange.ipc$dispatch("68373", new Object[]{this, code, msg});
                                            return;
                                        }
                                        // Message-level failures pass through with the service's
                                        // own code and message, unlike the "0" used for local
                                        // checks.
                                        listener.onException(code, msg);
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "68382")) {
                                            ipChange.ipc$dispatch("68382", new Object[]{this, message});
                                            return;
                                        }
                                        listener.onDataReceived(message);
                                    }

                                    // Progress of both the conversation and the message fetch is
                                    // dropped, so callers see only the final result.
                                    @Override
                                    public void onProgress(Message message, int progress) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "68377")) {
                                            ipChange.ipc$dispatch("68377", new Object[]{this, message, Integer.valueOf(progress)});
                                        }
                                    }
                                });
                            } else {
                                listener.onException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                            }
                        }

                        @Override
                        public void onException(String code, String msg) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68392")) {
                                ipChange.ipc$dispatch("68392", new Object[]{this, code, msg});
                                return;
                            }

                            listener.onException(code, msg);
                        }

                        @Override
                        public void onProgress(Conversation data, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68395")) {
                                ipChange.ipc$dispatch("68395", new Object[]{this, data, progress});
                            }
                        }
                    },
                    originalChatId);
        }
    }

    /**
     * Opens a resolved conversation from an activity. Parent conversations go to the children list
     * page and all others to the conversation page; a null conversation does nothing. Reached from
     * navToConversationPage(Activity, String, Bundle, boolean) once the id has been resolved, and
     * so also from go2SecurityAssistant.
     */
    static void navigateToConversation(final Activity activity,
                                       final Conversation conversation,
                                       final Bundle extras,
                                       final boolean clearTop) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69005")) {
            ipChange.ipc$dispatch("69005", new Object[]{activity, conversation, extras, Boolean.valueOf(clearTop)});
        } else if (conversation != null) {
            // isParent selects the children list page, which receives only the parent under
            // p_conversation; extras and clearTop are not applied on this branch.
            if (conversation.isParent()) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                        "https://qr.dingtalk.com/im/children_list.html",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68105")) {
                                    return (Intent) ipChange.ipc$dispatch("68105", new Object[]{this, intent});
                                }
                                intent.putExtra("p_conversation", conversation);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                return intent;
                            }
                        });
            } else {
                // Only the non-parent branch is traced, under "im", with the conversation id
                // appended to the message.
                TraceUtils.trace("im",
                        null, StringUtils.getAppendString("chat navito conversation,", conversation.conversationId()));
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                        "https://qr.dingtalk.com/page/conversation",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68110")) {
                                    return (Intent) ipChange.ipc$dispatch("68110", new Object[]{this, intent});
                                }
                                // Caller extras are copied first, so the conversation_id and
                                // conversation written next replace any entries under the same
                                // keys. Putting extras last would let an id from the caller
                                // override the conversation actually being opened.
                                if (extras != null) {
                                    intent.putExtras(extras);
                                }
                                intent.putExtra("conversation_id", conversation.conversationId());
                                intent.putExtra("conversation", conversation);
                                // CLEAR_TOP is set in every case; clearTop=true adds SINGLE_TOP
                                // and NEW_TASK as well. Example: clearTop=false leaves just
                                // CLEAR_TOP from this rewriter.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (clearTop) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                return intent;
                            }
                        });
            }
        }
    }

    /**
     * Context-based counterpart of navigateToConversation, used by navToConversationPage(Context,
     * String, IntentRewriter). The caller's rewriter runs inside this class's own rewriter, so it
     * can add extras or flags, but the conversation extras written after it win for the same keys.
     * A null context or conversation does nothing.
     */
    final void openConversationWithRewriter(Context context, final Conversation conversation, final IntentRewriter rewriter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69008")) {
            ipChange.ipc$dispatch("69008", new Object[]{this, context, conversation, rewriter});
        } else if (context != null && conversation != null) {
            // Computed once, outside the rewriters. Android requires NEW_TASK when an activity is
            // started from a non-Activity context such as an Application or Service, so that flag
            // is added whenever this is false.
            final boolean isActivity = context instanceof Activity;
            if (conversation.isParent()) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                        "https://qr.dingtalk.com/im/children_list.html",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68096")) {
                                    return (Intent) ipChange.ipc$dispatch("68096", new Object[]{this, intent});
                                }

                                // Order on this branch is CLEAR_TOP, then the caller's rewriter,
                                // then p_conversation. The rewriter's return value is ignored, so
                                // it must change the intent it is given in place.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (rewriter != null) {
                                    rewriter.onIntentRewrite(intent);
                                }
                                intent.putExtra("p_conversation", conversation);
                                if (!isActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                return intent;
                            }
                        });
            } else {
                conversation.tag();
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                        "https://qr.dingtalk.com/page/conversation",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68100")) {
                                    return (Intent) ipChange.ipc$dispatch("68100", new Object[]{this, intent});
                                }

                                // This branch sets SINGLE_TOP, NEW_TASK and CLEAR_TOP before the
                                // caller's rewriter runs. The rewriter can add flags, but it would
                                // have to call setFlags to drop these.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (rewriter != null) {
                                    rewriter.onIntentRewrite(intent);
                                }
                                // Written after the rewriter, so a rewriter cannot change which
                                // conversation is opened.
                                intent.putExtra("conversation_id", conversation.conversationId());
                                intent.putExtra("conversation", conversation);
                                if (!isActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                return intent;
                            }
                        });
            }
        }
    }

    /**
     * Turns a search result model into a ChatDetailModel for display and memoizes it on the
     * model's tag. The first call fetches the message and converts it; later calls on the same
     * model return the stored object synchronously. A null model or listener does nothing.
     */
    public static void getChatDetailModel(IMsgModel model, final ISupplyListener<ChatDetailModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68726")) {
            ipChange.ipc$dispatch("68726", new Object[]{model, listener});
        } else if (model != null && listener != null) {
            Object extraData = model.getTag();
            // Cache hit. Anything else in the tag, including null, falls through to a fresh fetch.
            if (extraData instanceof ChatDetailModel) {
                listener.onGetResult((ChatDetailModel)extraData);
                return;
            }

            final IMsgModel msgModel = model;
            model.getMessage(new ApiEventListener<Message>() {
                private static transient IpChange $ipChange;

                // A failed fetch is only traced. listener.onGetResult is not called on this path,
                // so callers cannot rely on the listener to learn that the work has ended.
                @Override
                public void onException(String errorCode, String errorReason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68507")) {
                        ipChange.ipc$dispatch("68507", new Object[]{this, errorCode, errorReason});
                    } else {
                        TraceUtils.trace("im",
                                IMInterfaceImpl.LOG_TAG,
                                StringUtils.getAppendString("getMessage error: cid = ,errorCode = ",
                                        errorCode,
                                        "errorReason = ",
                                        errorReason));
                    }
                }

                @Override
                public void onDataReceived(Message data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68502")) {
                        ipChange.ipc$dispatch("68502", new Object[]{this, data});
                        return;
                    }

                    // When conversion yields null, the listener gets null and nothing is cached,
                    // so the next call on this model fetches again.
                    ChatDetailModel model = ChatDetailConvert.getChatDetailModel(data);
                    if (model == null) {
                        listener.onGetResult(null);
                        return;
                    }

                    // A non-empty search content replaces the converted content. Example: search
                    // content "budget" makes model.content "budget" whatever text the message
                    // conversion produced.
                    String content = msgModel.getSearchContent();
                    if (!TextUtils.isEmpty(content)) {
                        model.content = content;
                    }

                    // The model is stored on the tag before the listener runs, so a call made from
                    // inside onGetResult already hits the cache.
                    msgModel.setTag(model);
                    listener.onGetResult(model);
                }

                @Override
                public void onProgress(Object obj, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68511")) {
                        ipChange.ipc$dispatch("68511", new Object[]{this, obj, Integer.valueOf(progress)});
                    }
                }
            });
        }
    }

    @Override
    public void addGroupFromSearch(Activity activity, String groupId, int source, Callback<Void> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68619")) {
            ipChange.ipc$dispatch("68619", new Object[]{this, activity, groupId, Integer.valueOf(source), callback});
        }
    }

    /**
     * Pass-through to IMApiImpl; cid and li are handed over unchanged, and the listener receives
     * whatever that call reports.
     */
    @Override
    public void addGroupMember(String cid, long li, ApiEventListener<Void> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68622")) {
            ipChange.ipc$dispatch("68622", new Object[]{this, cid, Long.valueOf(li), apiEventListener});
        } else {
            IMApiImpl.getInstance().addGroupMember(cid, li, apiEventListener);
        }
    }

    /**
     * Returns -1 for a null or empty list, otherwise the key from MessageSelectCache.addCache.
     * getMessageSelectCache and removeMessageSelectCache ignore keys of 0 or below, so passing the
     * -1 result on just finds nothing.
     */
    @Override
    public long addMessageSelectCache(List<Message> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68627")) {
            return ((Number) ipChange.ipc$dispatch("68627", new Object[]{this, list})).longValue();
        } else if (list == null || list.isEmpty()) {
            return -1L;
        } else {
            return MessageSelectCache.getInstance().addCache(list);
        }
    }

    /**
     * Delegates to the ConversationFilterFactory singleton, which builds one filter container from
     * the listed filter types.
     */
    @Override
    public ConversationFilter buildConversationFilterContainer(List<ConversationFilterType> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68631")) {
            return (ConversationFilter) ipChange.ipc$dispatch("68631", new Object[]{this, list});
        } else {
            return ConversationFilterFactory.getInstance().buildConversationFilterContainer(list);
        }
    }

    /**
     * Each call builds a new QuickPraiseController over the given views; its sixth constructor
     * argument is passed as null here.
     */
    @Override
    public IQuickPraiseController buildQuickPraiseController(Activity activity,
                                                             View praiseView,
                                                             ImageView flyerView,
                                                             View coron,
                                                             View guide) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68632")) {
            return (IQuickPraiseController) ipChange.ipc$dispatch("68632", new Object[]{this, activity, praiseView, flyerView, coron, guide});
        } else {
            return new QuickPraiseController(activity, praiseView, flyerView, coron, guide, null);
        }
    }

    /**
     * Maps the integer addMembers onto a ConversationTools.BuildPurpose: 0 addMembers, 1
     * removeMembers, 2 createEnterprise, 3 create, 4 quit, 5 titleChange, 6 transmitConversation,
     * 7 addGroupAvatar, 8 removeGroupAvatar, 9 changeGroupAvatar. Any other value, such as 10 or
     * -1, skips the builder and returns null.
     */
    @Override
    public Message buildSystemMessage(List<UserProfileObject> list, int addMembers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68639")) {
            return (Message) ipChange.ipc$dispatch("68639", new Object[]{this, list, Integer.valueOf(addMembers)});
        } else {
            Message message = null;
            switch (addMembers) {
                case 0:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.addMembers);
                    break;
                case 1:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.removeMembers);
                    break;
                case 2:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.createEnterprise);
                    break;
                case 3:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.create);
                    break;
                case 4:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.quit);
                    break;
                case 5:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.titleChange);
                    break;
                case 6:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.transmitConversation);
                    break;
                case 7:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.addGroupAvatar);
                    break;
                case 8:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.removeGroupAvatar);
                    break;
                case 9:
                    message = ConversationTools.getInstance().buildSystemMessage(list, ConversationTools.BuildPurpose.changeGroupAvatar);
                    break;
                default:
                    break;
            }

            return message;
        }
    }

    /**
     * Asynchronous twin of buildSystemMessage with the same 0 to 9 mapping of type onto
     * BuildPurpose. For any other type nothing is built and the callback is not called.
     */
    @Override
    public void buildSystemMessageAsync(String cid, long uid, long oid, List<UserProfileObject> list, int type, Callback<Message> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68644")) {
            ipChange.ipc$dispatch("68644", new Object[]{this, cid, Long.valueOf(uid), Long.valueOf(oid), list, Integer.valueOf(type), callback});
        } else {
            switch (type) {
                case 0:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.addMembers, callback);
                    break;
                case 1:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.removeMembers, callback);
                    break;
                case 2:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.createEnterprise, callback);
                    break;
                case 3:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.create, callback);
                    break;
                case 4:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.quit, callback);
                    break;
                case 5:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.titleChange, callback);
                    break;
                case 6:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.transmitConversation, callback);
                    break;
                case 7:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.addGroupAvatar, callback);
                    break;
                case 8:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.removeGroupAvatar, callback);
                    break;
                case 9:
                    ConversationTools.getInstance().buildSystemMessageAsync(cid, uid, oid, list, ConversationTools.BuildPurpose.changeGroupAvatar, callback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unpacks a recording result bundle into a new VideoRecordResult. A null bundle gives an
     * object with default field values. Missing keys read as null for the two paths and as 0 for
     * width, height and duration, as Bundle.getString and Bundle.getInt return.
     */
    @Override
    public VideoRecordResult bundle2VideoRecordResult(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68651")) {
            return (VideoRecordResult) ipChange.ipc$dispatch("68651", new Object[]{this, bundle});
        } else {
            final VideoRecordResult videoRecordResult = new VideoRecordResult();
            if (bundle == null) {
                return videoRecordResult;
            }
            videoRecordResult.tempVideoPath = bundle.getString("tempVideoPath");
            videoRecordResult.tempCoverPath = bundle.getString("tempCoverPath");
            videoRecordResult.videoWidth = bundle.getInt("videoWidth");
            videoRecordResult.videoHeight = bundle.getInt("videoHeight");
            videoRecordResult.videoDuration = bundle.getInt("videoDuration");
            return videoRecordResult;
        }
    }

    @Override
    public boolean canMessageDing(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68654")) {
            return ((Boolean) ipChange.ipc$dispatch("68654", new Object[]{this, message})).booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Runs ConversationCreateHelper.checkCreate on the chosen identities, with the listener
     * attached first so results reach it. A null activity, null or empty list, or null listener
     * makes the call do nothing, and the listener hears nothing.
     */
    @Override
    public void checkCreateSimilarGroupExist(Activity activity, List<UserIdentityObject> list, CreateCheckListener createCheckListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68656")) {
            ipChange.ipc$dispatch("68656", new Object[]{this, activity, list, createCheckListener});
        } else if (activity != null && list != null && !list.isEmpty() && createCheckListener != null) {
            ConversationCreateHelper tool = new ConversationCreateHelper(activity);
            tool.setCreateCheckListener(createCheckListener);
            tool.checkCreate(list);
        }
    }

    /**
     * Opens a video that is already on the device, otherwise reports what to download. Returns
     * null when localFileName is empty or the video was opened. Returns the temp file's name when
     * the file for mediaId does not exist yet, so the caller knows what to fetch.
     */
    @Override
    public String checkVideoUrltAndOpenWithApp(Activity activity, String mediaId, String localFileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68659")) {
            return (String) ipChange.ipc$dispatch("68659", new Object[]{this, activity, mediaId, localFileName});
        } else if (TextUtils.isEmpty(localFileName)) {
            return null;
        } else {
            // A local path is opened as given. isUseV2Player picks the in-app player when true and
            // another app otherwise; the same choice repeats below for an existing temp file.
            if (FileUtil.isLocalUrl(localFileName)) {
                if (VideoUtil.isUseV2Player()) {
                    VideoUtil.openLocalVideoInternally(activity, localFileName);
                } else {
                    VideoUtil.openVideoFromOtherApp(activity, localFileName);
                }
                return null;
            } else {
                // Remote names map to a temp file path derived from mediaId and localFileName;
                // only that file's existence decides between opening and returning its name.
                String path = FileUtil.getVideoTempFile(mediaId, localFileName);
                File file = new File(path);
                if (file.exists()) {
                    if (VideoUtil.isUseV2Player()) {
                        VideoUtil.openLocalVideoInternally(activity, path);
                    } else {
                        VideoUtil.openVideoFromOtherApp(activity, path);
                    }
                    return null;
                } else {
                    return file.getName();
                }
            }
        }
    }

    @Override
    public void clearMiniProfileCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68662")) {
            ipChange.ipc$dispatch("68662", new Object[]{this});
        }
    }

    @Override
    public void clearVideoDiskCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68664")) {
            ipChange.ipc$dispatch("68664", new Object[]{this});
        } else {
            FileUtil.clearDiskCache();
        }
    }

    @Override
    public void createAllEmpGroup(long oid, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68667")) {
            ipChange.ipc$dispatch("68667", new Object[]{this, Long.valueOf(oid), listener});
        } else {
            // the all-members group is the group of the root department (-1) with everyone in it
            createDeptGroup(oid, -1, true, listener);
        }
    }

    @Override
    public void createConvByCallRecord(List<Long> uids, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68671")) {
            ipChange.ipc$dispatch("68671", new Object[]{this, uids, listener});
        }
    }

    /**
     * Creates a department group over the IM RPC API; createAllEmpGroup reuses it with deptId -1
     * and isCreateAllEmp true. The listener receives the RPC's String result or error.
     */
    @Override
    public void createDeptGroup(long oid, long deptId, boolean isCreateAllEmp, final ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68674")) {
            ipChange.ipc$dispatch("68674", new Object[]{this, Long.valueOf(oid), Long.valueOf(deptId), Boolean.valueOf(isCreateAllEmp), listener});
        } else {
            RpcCenter.getInstance().getIMAPI().createDeptGroup(oid, deptId, isCreateAllEmp, listener);
        }
    }

    @Override
    public void disbandAllEmpGroup(long oid, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68677")) {
            ipChange.ipc$dispatch("68677", new Object[]{this, Long.valueOf(oid), listener});
        } else {
            // the all-members group is the root department's (-1) group
            RpcCenter.getInstance().getIMAPI().disbandDeptGroup(oid, -1, listener);
        }
    }

    /**
     * Builds a VideoPlayInfo with source type 4 and opens the V2 player activity. Unlike playVideo
     * there is no path to VideoPlayerActivity. A null activity or empty URL does nothing.
     */
    @Override
    public void downloadAndPlayVideo(Activity activity, final String videoUrl, final long videoSize, final String videoPicUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68680")) {
            ipChange.ipc$dispatch("68680", new Object[]{this, activity, videoUrl, Long.valueOf(videoSize), videoPicUrl});
            return;
        }

        if (activity != null && !TextUtils.isEmpty(videoUrl)) {
            VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
            builder.videoUrl(videoUrl);
            builder.videoSize(videoSize);
            builder.videoPicUrl(videoPicUrl);
            builder.videoSourceType(4);
            VideoUtil.nav2VideoPlayerActivityV2(activity, builder.build());

        }
    }

    /**
     * Removes the VideoDownloadManager listener registered under this source type value.
     */
    @Override
    public void downloadUnRegisterListener(int videoSourceType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68682")) {
            ipChange.ipc$dispatch("68682", new Object[]{this, Integer.valueOf(videoSourceType)});
        } else {
            VideoDownloadManager.getInstance().unRegisterListener(videoSourceType);
        }
    }

    /**
     * Uses source 0 and goes through the four-argument overload, which then adds null extension
     * maps.
     */
    @Override
    public void downloadVideo(String mediaId, String secretToken, ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68685")) {
            ipChange.ipc$dispatch("68685", new Object[]{this, mediaId, secretToken, listener});
        } else {
            downloadVideo(0, mediaId, secretToken, listener);
        }
    }

    /**
     * Entry point that every downloadVideo overload reaches. An empty mediaId answers false at
     * once without starting a download; otherwise VideoDownloadManager.start gets every argument
     * and the listener.
     */
    @Override
    public void downloadVideo(int videoSource, String mediaId, String secretToken, Map<String, String> extensions, Map<String, String> videoExtensions, final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68691")) {
            ipChange.ipc$dispatch("68691", new Object[]{this, Integer.valueOf(videoSource), mediaId, secretToken, extensions, videoExtensions, listener});
        } else if (TextUtils.isEmpty(mediaId)) {
            listener.onDataReceived(false);
        } else {
            VideoDownloadManager.getInstance().start(videoSource, mediaId, secretToken, extensions, videoExtensions, listener);
        }
    }

    /**
     * Encodes a video at the given scale, reusing one VideoEncode per path. Progress, success and
     * failure are forwarded to callback when it is non-null. An empty path returns at once with no
     * callback.
     */
    @Override
    public void encodeVideo(String videoPath, final Callback<String> callback, double scaleFactor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68695")) {
            ipChange.ipc$dispatch("68695", new Object[]{this, videoPath, callback, Double.valueOf(scaleFactor)});
            return;
        }

        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // The path's hashCode is the controller key, so two calls with the same path string reach
        // the same VideoEncode and the second call's listener replaces the first.
        final int requestCode = videoPath.hashCode();
        VideoEncode video = VideoEncodeController.getInstance().getVideoEncode(requestCode);
        ApiEventListener listener = new ApiEventListener<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68494")) {
                    ipChange.ipc$dispatch("68494", new Object[]{this, code, msg});
                    return;
                }

                if (callback != null) {
                    callback.onException(code, msg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68497")) {
                    ipChange.ipc$dispatch("68497", new Object[]{this, data, Integer.valueOf(progress)});
                    return;
                }

                if (callback != null) {
                    callback.onProgress((String) data, progress);
                }
            }

            @Override
            public void onDataReceived(String encodePath) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68493")) {
                    ipChange.ipc$dispatch("68493", new Object[]{this, encodePath});
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(encodePath);
                }
            }
        };

        // A fresh encoder gets the listener through its constructor; a cached one has it swapped
        // in, so only the latest caller's callback hears results.
        if (video == null) {
            video = new VideoEncode(videoPath, null, listener);
        } else {
            video.setListener(listener);
        }

        // Scale is set before encodeVideo starts, and the encoder is registered with the
        // controller afterwards, so a repeat call for the same path finds it.
        video.setScaleFactor(scaleFactor);
        video.encodeVideo();
        VideoEncodeController.getInstance().addVideoEncode(requestCode, video);
    }

    /**
     * Tells ChatWindowManager that the chat window for this id is left; setCurrentConversation is
     * the matching entry call.
     */
    @Override
    public void exitCurrentConversation(String originalChatId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68699")) {
            ipChange.ipc$dispatch("68699", new Object[]{this, originalChatId});
        } else {
            ChatWindowManager.getInstance().exitChatWindow(originalChatId);
        }
    }

    /**
     * Queues the fetch on MainLooperHandler, so MediaIdTransferToBytes is built and started from
     * that handler rather than inside this call, even when the caller is already on the main
     * thread. The listener is handed straight to that class.
     */
    @Override
    public void fetchFileDataByMediaId(final String mediaId, final ApiEventListener<byte[]> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68701")) {
            ipChange.ipc$dispatch("68701", new Object[]{this, mediaId, listener});
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68339")) {
                    ipChange.ipc$dispatch("68339", new Object[]{this});
                    return;
                }
                new MediaIdTransferToBytes(mediaId, listener).fetchFileBytes();
            }
        });
    }

    /**
     * Draws the conversation's avatar icons into the view through ConversationUtils. The overload
     * below does the same from a type and extension map when no Conversation object is at hand.
     */
    @Override
    public void fillConversationAvatarIcons(Conversation data, AvatarImageView areAvatarView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68705")) {
            ipChange.ipc$dispatch("68705", new Object[]{this, data, areAvatarView});
        } else {
            ConversationUtils.fillConversationAvatarIcons(data, areAvatarView);
        }
    }

    @Override
    public void fillConversationAvatarIcons(int type, Map<String, String> extension, AvatarImageView avatarView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68708")) {
            ipChange.ipc$dispatch("68708", new Object[]{this, Integer.valueOf(type), extension, avatarView});
        } else {
            ConversationUtils.fillConversationAvatarIcons(type, extension, avatarView);
        }
    }

    /**
     * Both chat-record generators delegate to ChatRecordUtil with remarkMembers passed through
     * unchanged; the message-info variant adds a null third argument.
     */
    @Override
    public List<Map<String, Object>> genChatRecordContentInfo(List<Message> list, Map<Long, String> remarkMembers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68712")) {
            return (List<Map<String, Object>>) ipChange.ipc$dispatch("68712", new Object[]{this, list, remarkMembers});
        } else {
            return ChatRecordUtil.genChatRecordContentInfo(list, remarkMembers);
        }
    }

    @Override
    public List<Map<String, Object>> genChatRecordMessageInfo(List<Message> list, Map<Long, String> remarkMembers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68714")) {
            return (List<Map<String, Object>>) ipChange.ipc$dispatch("68714", new Object[]{this, list, remarkMembers});
        } else {
            return ChatRecordUtil.genChatRecordMessageInfo(list, remarkMembers, null);
        }
    }

    @Override
    public Map<String, Object> genChatRecordTitleInfo(Conversation conversation, Map<Long, String> remarkMembers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68717")) {
            return (Map<String, Object>) ipChange.ipc$dispatch("68717", new Object[]{this, conversation, remarkMembers});
        } else {
            return ChatRecordUtil.genChatRecordTitleInfo(conversation, remarkMembers);
        }
    }

    /**
     * Builds an onebox BusinessListFragment whose arguments carry the org id, the user ids as a
     * long array and their count. The progress callback is set on the fragment object itself, not
     * in the arguments bundle.
     */
    @Override
    public Fragment getBusinessFragment(long oid, List<Long> ids, DataFetchProgressCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68718")) {
            return (Fragment) ipChange.ipc$dispatch("68718", new Object[]{this, Long.valueOf(oid), ids, callback});
        } else {
            // the business systems of the given org users, listed by the onebox fragment
            com.alibaba.android.dingtalkim.onebox.business.BusinessListFragment fragment =
                    new com.alibaba.android.dingtalkim.onebox.business.BusinessListFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putLong("org_id", oid);
            // A null list becomes an empty array and null elements become 0. Example: ids [7,
            // null, 9] gives uid_list {7, 0, 9} and a member count of 3.
            long[] uids = new long[ids == null ? 0 : ids.size()];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = ids.get(i) == null ? 0L : ids.get(i);
            }
            args.putLongArray("uid_list", uids);
            args.putInt("conversation_total_members_count", uids.length);
            fragment.setArguments(args);
            fragment.setDataFetchProgressCallback(callback);
            return fragment;
        }
    }

    /**
     * Resolves the display view type through ChatDetailViewTypeUtil with its last flag false;
     * getChatDetailViewHolder calls this with a null message.
     */
    @Override
    public ChatDetailViewType getChatDetailItemType(Message message, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68721")) {
            return (ChatDetailViewType) ipChange.ipc$dispatch("68721", new Object[]{this, message, Integer.valueOf(i)});
        } else {
            return ChatDetailViewTypeUtil.getChatDetailDisplayViewType(message, i, false);
        }
    }

    /**
     * Returns null for an inactive activity; otherwise the factory builds a holder for the view
     * type that getChatDetailItemType(null, i) gives.
     */
    @Override
    public IMsgViewHolder getChatDetailViewHolder(Activity activity, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68728")) {
            return (IMsgViewHolder) ipChange.ipc$dispatch("68728", new Object[]{this, activity, Integer.valueOf(i)});
        } else if (!AndTools.isActivityActive(activity)) {
            return null;
        } else {
            return ChatListDetailViewHolderFactory.getViewHolder(activity, getChatDetailItemType(null, i), false);
        }
    }

    @Override
    public void getChatIdByCid(long oid, String cid, ApiEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68732")) {
            ipChange.ipc$dispatch("68732", new Object[]{this, Long.valueOf(oid), cid, listener});
        }
    }

    /**
     * Without a length argument the content is built with Integer.MAX_VALUE as the limit, so no
     * practical cap applies.
     */
    @Override
    public String getChatRecordContent(List<Map> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68734")) {
            return (String) ipChange.ipc$dispatch("68734", new Object[]{this, list});
        } else {
            return ChatRecordUtil.getChatRecordContent(list, Integer.MAX_VALUE);
        }
    }

    @Override
    public String getChatRecordContent(List<Map> list, int maxLength) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68737")) {
            return (String) ipChange.ipc$dispatch("68737", new Object[]{this, list, Integer.valueOf(maxLength)});
        } else {
            return ChatRecordUtil.getChatRecordContent(list, maxLength);
        }
    }

    @Override
    public String getChatRecordTitle(Map info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68740")) {
            return (String) ipChange.ipc$dispatch("68740", new Object[]{this, info});
        } else {
            return ChatRecordUtil.getChatRecordTitle(info);
        }
    }

    @Override
    public void getCidByChatId(Activity activity, long oid, String chatId, ApiEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68742")) {
            ipChange.ipc$dispatch("68742", new Object[]{this, activity, Long.valueOf(oid), chatId, listener});
        }
    }

    /**
     * Each call returns a new WkConversationComparator instance.
     */
    @Override
    public Comparator<Conversation> getConversationComparator() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68745")) {
            return (Comparator<Conversation>) ipChange.ipc$dispatch("68745", new Object[]{this});
        } else {
            return new WkConversationComparator();
        }
    }

    /**
     * The icon lookups from here on differ in their input (a Conversation, or a type plus
     * extension map) and in whether the NoEncrypt variant of ConversationUtils is used. Each
     * returns what ConversationUtils returns.
     */
    @Override
    public String getConversationDescIconContent(Conversation data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68747")) {
            return (String) ipChange.ipc$dispatch("68747", new Object[]{this, data});
        } else {
            return ConversationUtils.getConversationDescIconResContent(data);
        }
    }

    @Override
    public int getConversationDescIconRes(int type, Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68752")) {
            return ((Number) ipChange.ipc$dispatch("68752", new Object[]{this, Integer.valueOf(type), extension})).intValue();
        } else {
            return ConversationUtils.getConversationDescIconResId(type, extension);
        }
    }

    @Override
    public int getConversationDescIconRes(Conversation data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68750")) {
            return ((Number) ipChange.ipc$dispatch("68750", new Object[]{this, data})).intValue();
        } else {
            return ConversationUtils.getConversationDescIconResId(data);
        }
    }

    @Override
    public int getConversationDescIconResNoEncrypt(int type, Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68757")) {
            return ((Number) ipChange.ipc$dispatch("68757", new Object[]{this, Integer.valueOf(type), extension})).intValue();
        } else {
            return ConversationUtils.getConversationDescIconResIdNoEncrypt(type, extension);
        }
    }

    @Override
    public int getConversationDescIconResNoEncrypt(Conversation data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68754")) {
            return ((Number) ipChange.ipc$dispatch("68754", new Object[]{this, data})).intValue();
        } else {
            return ConversationUtils.getConversationDescIconResIdNoEncrypt(data);
        }
    }

    /**
     * Reads the "icon" entry of a conversation extension map; null for a null map or a missing
     * key.
     */
    @Override
    public String getConversationExtensionIcon(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68759")) {
            return (String) ipChange.ipc$dispatch("68759", new Object[]{this, map});
        } else if (map != null) {
            return map.get("icon");
        } else {
            return null;
        }
    }

    /**
     * SessionGrayUtil decides which SessionFragment implementation is returned.
     * setConversationFilter and the listener setters further down act only on
     * SessionFragmentImplV2 instances.
     */
    @Override
    public Fragment getConversationFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68761")) {
            return (Fragment) ipChange.ipc$dispatch("68761", new Object[]{this});
        } else {
            return SessionGrayUtil.getSessionFragment();
        }
    }

    @Override
    public SessionFragment getConversationFragment(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68762")) {
            return (SessionFragment) ipChange.ipc$dispatch("68762", new Object[]{this, bundle});
        } else {
            // Arguments are attached before the fragment is returned, because
            // Fragment.setArguments may not be called once the fragment's state has been saved by
            // a manager.
            SessionFragment fragment = SessionGrayUtil.getSessionFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * The icon source depends on the group icon type. Enterprise-type groups use the logo media id
     * of the org found through the conversation's org id. Other conversations use the extension's
     * enterprise icon and fall back to groupIcon. Returns null for a null conversation or when no
     * source has a value.
     */
    @Override
    public String getConversationIcon(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68765")) {
            return (String) ipChange.ipc$dispatch("68765", new Object[]{this, conversation});
        } else {
            String iconUrl = null;
            if (conversation != null) {
                if (conversation.groupIconType() == Conversation.GroupIconType.ENTERPRISE.typeValue()) {
                    long orgId = ConversationUtils.getConversationOid(conversation);
                    // Looks up the current user's employee extension in that org. A missing
                    // record, org detail or logo leaves the icon null, with no fallback to
                    // groupIcon on this branch.
                    OrgEmployeeExtensionObject object = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(orgId);
                    if (object != null) {
                        OrgInfoObject orgDetail = object.orgDetail;
                        if (orgDetail != null && orgDetail.logoMediaId != null) {
                            iconUrl = orgDetail.logoMediaId;
                        }
                    }
                } else {
                    // tag() is narrowed to int for the lookup, so only its low 32 bits reach
                    // getEnterpriseIcon; a tag of 5 arrives as 5.
                    iconUrl = ConversationUtils.getEnterpriseIcon((HashMap<String, String>)conversation.extension(), (int) conversation.tag());
                    if (TextUtils.isEmpty(iconUrl)) {
                        iconUrl = conversation.groupIcon();
                    }
                }
            }
            return iconUrl;
        }
    }

    /**
     * Builds an icon string from the profile list; withMyself is forwarded to ConversationTools,
     * as it is for the title builder getConversationTitleFromUserList.
     */
    @Override
    public String getConversationIconFromUserList(List<UserProfileObject> list, boolean withMyself) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68770")) {
            return (String) ipChange.ipc$dispatch("68770", new Object[]{this, list, Boolean.valueOf(withMyself)});
        } else {
            return ConversationTools.getInstance().buildProfilesStringFromList(list, withMyself);
        }
    }

    /**
     * Builds a single-chat id from two uids joined by a colon, ordered by bigFirst. Examples: uid
     * 5 and otherUid 9 give "9:5" with bigFirst and "5:9" without; equal uids give "5:5" either
     * way.
     */
    @Override
    public String getConversationIdByUids(long uid, long otherUid, boolean bigFirst) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68774")) {
            return (String) ipChange.ipc$dispatch("68774", new Object[]{this, Long.valueOf(uid), Long.valueOf(otherUid), Boolean.valueOf(bigFirst)});
        } else {
            if (bigFirst) {
                return (otherUid > uid) ? otherUid + ":" + uid : uid + ":" + otherUid;
            } else {
                return (otherUid < uid) ? otherUid + ":" + uid : uid + ":" + otherUid;
            }
        }
    }

    @Override
    public String getConversationLocaleTitle(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68781")) {
            return (String) ipChange.ipc$dispatch("68781", new Object[]{this, conversation});
        } else {
            return ConversationUtils.getConversationLocaleName(conversation);
        }
    }

    /**
     * Resolves the conversation, then loads its members. A null conversation from a successful
     * lookup reports code "-1" with "conversation is null.". A null listener does not stop the
     * lookups; nothing is reported.
     */
    @Override
    public void getConversationMember(String originalChatId, final ApiEventListener<List<Member>> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68785")) {
            ipChange.ipc$dispatch("68785", new Object[]{this, originalChatId, listener});
            return;
        }

        ConversationService imService = IMEngine.getIMService(ConversationService.class);
        imService.getConversation(
                new Callback<Conversation>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String code, String msg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68165")) {
                            ipChange.ipc$dispatch("68165", new Object[]{this, code, msg});
                            return;
                        }

                        if (listener != null) {
                            listener.onException(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68174")) {
                            ipChange.ipc$dispatch("68174", new Object[]{this, conversation});
                            return;
                        }

                        // Member loading runs only after the conversation arrives, so the listener
                        // hears at most one of the member results or the error from either step.
                        if (conversation != null) {
                            conversation.getMembers(new Callback<List<Member>>() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onException(String code, String msg) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "68150")) {
                                        ipChange.ipc$dispatch("68150", new Object[]{this, code, msg});
                                        return;
                                    }

                                    if (listener != null) {
                                        listener.onException(code, msg);
                                    }
                                }

                                @Override
                                public void onSuccess(List<Member> members) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "68157")) {
                                        ipChange.ipc$dispatch("68157", new Object[]{this, members});
                                        return;
                                    }

                                    if (listener != null) {
                                        listener.onDataReceived(members);
                                    }
                                }

                                @Override
                                public void onProgress(List<Member> data, int progress) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "68153")) {
                                        ipChange.ipc$dispatch("68153", new Object[]{this, data, Integer.valueOf(progress)});
                                    }
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.onException("-1", "conversation is null.");
                            }
                        }
                    }

                    @Override
                    public void onProgress(Conversation data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68169")) {
                            ipChange.ipc$dispatch("68169", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                }, originalChatId, true);
    }

    /**
     * Three ways to get a new ConversationMembersFragment: plain, with an IChooseControl, or with
     * a DingtalkChooseBinder. The control or binder is set before the arguments, and each call
     * returns a new instance.
     */
    @Override
    public Fragment getConversationMemberFragment(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68788")) {
            return (Fragment) ipChange.ipc$dispatch("68788", new Object[]{this, bundle});
        } else {
            Fragment membersFragment = new ConversationMembersFragment();
            membersFragment.setArguments(bundle);
            return membersFragment;
        }
    }

    @Override
    public Fragment getConversationMemberFragment(Bundle bundle,
                                                  IChooseControl iChooseMemberFragmentController) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68794")) {
            return (Fragment) ipChange.ipc$dispatch("68794", new Object[]{this, bundle, iChooseMemberFragmentController});
        } else {
            ConversationMembersFragment conversationMembersFragment = new ConversationMembersFragment();
            conversationMembersFragment.setIChooseControl(iChooseMemberFragmentController);
            conversationMembersFragment.setArguments(bundle);
            return conversationMembersFragment;
        }
    }

    @Override
    public Fragment getConversationMemberFragment(Bundle bundle,
                                                  DingtalkChooseBinder dingtalkChooseBinder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68791")) {
            return (Fragment) ipChange.ipc$dispatch("68791", new Object[]{this, bundle, dingtalkChooseBinder});
        } else {
            ConversationMembersFragment fragment = new ConversationMembersFragment();
            fragment.setBinder(dingtalkChooseBinder);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Both org id lookups delegate to ConversationUtils.getConversationOid, one from a
     * Conversation, the other from an id and extension map.
     */
    @Override
    public long getConversationOrgId(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68796")) {
            return ((Number) ipChange.ipc$dispatch("68796", new Object[]{this, conversation})).longValue();
        } else {
            return ConversationUtils.getConversationOid(conversation);
        }
    }

    @Override
    public long getConversationOrgId(long conversationId, Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68797")) {
            return ((Long) ipChange.ipc$dispatch("68797", new Object[]{this, Long.valueOf(conversationId), extension})).longValue();
        } else {
            return ConversationUtils.getConversationOid(conversationId, extension);
        }
    }

    /**
     * Adapts ConversationUtils' owner callback to an ApiEventListener. Success passes the owner
     * uid; failure calls onException with null code and null message, so listeners must handle
     * nulls there.
     */
    @Override
    public void getConversationOwner(String originalChatId, final ApiEventListener<Long> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68799")) {
            ipChange.ipc$dispatch("68799", new Object[]{this, originalChatId, listener});
        } else {
            ConversationUtils.getConversationOwnerUid(originalChatId, new ConversationUtils.ConversationOwnerCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onFailed() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68140")) {
                        ipChange.ipc$dispatch("68140", new Object[]{this});
                        return;
                    }

                    if (listener != null) {
                        listener.onException(null, null);
                    }
                }

                @Override
                public void onSuccess(long ownerUid) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68142")) {
                        ipChange.ipc$dispatch("68142", new Object[]{this, Long.valueOf(ownerUid)});
                        return;
                    }

                    if (listener != null) {
                        listener.onDataReceived(ownerUid);
                    }
                }
            });
        }
    }

    /**
     * The same URL that the navigation methods in this class pass to the Navigator for the chat
     * page.
     */
    @Override
    public String getConversationPageUri() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68800")) {
            return (String) ipChange.ipc$dispatch("68800", new Object[]{this});
        } else {
            return "https://qr.dingtalk.com/page/conversation";
        }
    }

    @Override
    public String getConversationTitleFromUserList(List<UserProfileObject> list, boolean withMyself) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68802")) {
            return (String) ipChange.ipc$dispatch("68802", new Object[]{this, list, Boolean.valueOf(withMyself)});
        } else {
            return ConversationTools.getInstance().buildTitleFromUser(list, withMyself);
        }
    }

    /**
     * Reads the chat window id from ChatWindowManager, where setCurrentConversation stores it
     * through setChatWindowCid.
     */
    @Override
    public String getCurrentConversationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68804")) {
            return (String) ipChange.ipc$dispatch("68804", new Object[]{this});
        } else {
            return ChatWindowManager.getInstance().getWindowCid();
        }
    }

    @Override
    public String getDingCardContent(Message data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68806")) {
            return (String) ipChange.ipc$dispatch("68806", new Object[]{this, data});
        } else {
            return "";
        }
    }

    /**
     * Delegates to MarkdownReplyUtils for the text shown for a markdown reply message.
     */
    @Override
    public String getDisplayMarkdownReplyText(Message data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68807")) {
            return (String) ipChange.ipc$dispatch("68807", new Object[]{this, data});
        } else {
            return MarkdownReplyUtils.getDisplayMarkdownReplyText(data);
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: global conversation, then department
     * conversation, then enterprise group. A conversation that matches none gets null. A
     * conversation both global and an enterprise group is described as global.
     */
    @Override
    public String getEnterpriseConversationTypeDesc(Conversation data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68808")) {
            return (String) ipChange.ipc$dispatch("68808", new Object[]{this, data});
        } else {
            String typeDesc = null;
            if (ConversationUtils.isGlobalConversation(data)) {
                typeDesc = DingtalkBase.getInstance().getApplication().getString(R.string.and_create_org_group_title);
            } else if (ConversationUtils.isDepConversation(data)) {
                typeDesc = DingtalkBase.getInstance().getApplication().getString(R.string.st_im_contact_subset_org_group);
            } else if (ConversationUtils.isEnterpriseGroup(data)) {
                typeDesc = DingtalkBase.getInstance().getApplication().getString(R.string.conversation_enterprise_dept_tips);
            }
            return typeDesc;
        }
    }

    /**
     * String-typed form of the enterprise icon lookup that getConversationIcon uses, passed to
     * ConversationUtils unchanged.
     */
    @Override
    public String getEnterpriseIcon(HashMap<String, String> extension, String type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68812")) {
            return (String) ipChange.ipc$dispatch("68812", new Object[]{this, extension, type});
        } else {
            return ConversationUtils.getEnterpriseIcon(extension, type);
        }
    }

    @Override
    public String getFileHelerPageUri() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68814")) {
            return (String) ipChange.ipc$dispatch("68814", new Object[]{this});
        } else {
            return "";
        }
    }

    /**
     * Float windows for a conversation come from FloatWindowManager; updateFloatWindowList writes
     * through the same manager.
     */
    @Override
    public List<FloatWindowObject> getFloatWindowList(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68817")) {
            return (List<FloatWindowObject>) ipChange.ipc$dispatch("68817", new Object[]{this, conversation});
        } else {
            return FloatWindowManager.getFloatWindowList(conversation);
        }
    }

    /**
     * Wrapper form. A wrapped Conversation is preferred and goes through the overload above;
     * without one, the stored extension map is used. A null wrapper returns null.
     */
    @Override
    public List<FloatWindowObject> getFloatWindowList(DingtalkConversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68819")) {
            return (List<FloatWindowObject>) ipChange.ipc$dispatch("68819", new Object[]{this, conversation});
        }

        if (conversation == null) {
            return null;
        } else if (conversation.mConversation != null) {
            return getFloatWindowList(conversation.mConversation);
        } else {
            return FloatWindowManager.getFloatWindowList(conversation.mExtension);
        }
    }

    /**
     * Display name for a function conversation id, from the FunctionConversationHelper singleton.
     */
    @Override
    public String getFunctionDisplayName(long cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68823")) {
            return (String) ipChange.ipc$dispatch("68823", new Object[]{this, Long.valueOf(cid)});
        } else {
            return FunctionConversationHelper.getInstance().getFunctionDisplayName(cid);
        }
    }

    @Override
    public void getGroupByDeptId(long oid, long deptId, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68827")) {
            ipChange.ipc$dispatch("68827", new Object[]{this, Long.valueOf(oid), Long.valueOf(deptId), listener});
        }
    }

    /**
     * Each call creates a new GroupConversationFragment; the Bundle overload also attaches
     * arguments before returning it.
     */
    @Override
    public Fragment getGroupConversationFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68828")) {
            return (Fragment) ipChange.ipc$dispatch("68828", new Object[]{this});
        } else {
            return new GroupConversationFragment();
        }
    }

    @Override
    public Fragment getGroupConversationFragment(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68829")) {
            return (Fragment) ipChange.ipc$dispatch("68829", new Object[]{this, bundle});
        } else {
            Fragment groupConversationFragment = new GroupConversationFragment();
            groupConversationFragment.setArguments(bundle);
            return groupConversationFragment;
        }
    }

    /**
     * Member info is gathered by a new ConversationMembersFetcher per call; the bundle and
     * callback go to it, and fetch starts at once.
     */
    @Override
    public void getGroupConversationMembersInfo(String originalChatId, Bundle bundle, Callback<ConversationMembersInfo> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68831")) {
            ipChange.ipc$dispatch("68831", new Object[]{this, originalChatId, bundle, callback});
            return;
        }

        new ConversationMembersFetcher(originalChatId, callback, bundle).fetch();
    }

    /**
     * Like fetchMessageFromConversation, but with no input checks and a listener that may be null.
     * The id goes straight to ConversationService, and a null conversation reports code "0" with
     * unknown_error.
     */
    @Override
    public void getMessageById(final String originalChatId, final long messageId, final ApiEventListener<Message> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68836")) {
            ipChange.ipc$dispatch("68836", new Object[]{this, originalChatId, Long.valueOf(messageId), listener});
            return;
        }

        ConversationService imService = IMEngine.getIMService(ConversationService.class);
        imService.getConversation(
                new Callback<Conversation>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(Conversation conversation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68310")) {
                            ipChange.ipc$dispatch("68310", new Object[]{this, conversation});
                            return;
                        }

                        if (conversation != null) {
                            conversation.getMessage(messageId, new Callback<Message>() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onException(String code, String msg) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "68287")) {
                                        ipChange.ipc$dispatch("68287", new Object[]{this, code, msg});
                                        return;
                                    }

                                    if (listener != null) {
                                        listener.onException(code, msg);
                                    }
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "68295")) {
                                        ipChange.ipc$dispatch("68295", new Object[]{this, message});
                                        return;
                                    }

                                    if (listener != null) {
                                        listener.onDataReceived(message);
                                    }
                                }

                                @Override
                                public void onProgress(Message data, int progress) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "68290")) {
                                        ipChange.ipc$dispatch("68290", new Object[]{this, data, Integer.valueOf(progress)});
                                    }
                                }
                            });
                        } else if (listener != null) {
                            listener.onException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                        }
                    }

                    @Override
                    public void onException(String code, String msg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68305")) {
                            ipChange.ipc$dispatch("68305", new Object[]{this, code, msg});
                            return;
                        }

                        if (listener != null) {
                            listener.onException(code, msg);
                        }
                    }

                    @Override
                    public void onProgress(Conversation data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68307")) {
                            ipChange.ipc$dispatch("68307", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                }, originalChatId);
    }

    /** The encrypted file of the message is decrypted: the message is marked read, as opening a file message does. */
    @Override
    public void updateDecryptRead(String cid, long msgId, final unnamed.DataCallback<Void> callback) {
        getMessageById(cid, msgId, new ApiEventListener<Message>() {
            @Override
            public void onDataReceived(Message message) {
                // read() is called only on a found message; the callback still gets
                // onDataReceived(null) when the lookup succeeded with a null message.
                if (message != null) {
                    message.read();
                }
                callback.onDataReceived(null);
            }

            @Override
            public void onException(String code, String reason) {
                // Lookup failures, including a missing conversation reported as code "0", reach
                // the callback with their code and reason.
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    @Override
    public void getMessageByIds(List<Long> list, ApiEventListener<List<Message>> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68839")) {
            ipChange.ipc$dispatch("68839", new Object[]{this, list, apiEventListener});
        } else if (!Lists.isNullOrEmpty(list) && apiEventListener != null) {
            apiEventListener.onException("", "");
        }
    }

    /**
     * Keys of 0 or below, including the -1 that addMessageSelectCache returns for empty input,
     * give null without asking the cache.
     */
    @Override
    public List<Message> getMessageSelectCache(long key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68842")) {
            return (List<Message>) ipChange.ipc$dispatch("68842", new Object[]{this, Long.valueOf(key)});
        } else if (key <= 0) {
            return null;
        } else {
            return MessageSelectCache.getInstance().getCache(key);
        }
    }

    @Override
    public String getMiniProfileTitle(long uid, long oid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68847")) {
            return (String) ipChange.ipc$dispatch("68847", new Object[]{this, Long.valueOf(uid), Long.valueOf(oid)});
        } else {
            return null;
        }
    }

    /**
     * Name scheme for the conversation and category, taken from ConversationUtils.
     */
    @Override
    public DingtalkBaseConsts.NAME_SCHEME getNameScheme(Conversation conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY category) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68851")) {
            return (DingtalkBaseConsts.NAME_SCHEME) ipChange.ipc$dispatch("68851", new Object[]{this, conversation, category});
        } else {
            return ConversationUtils.getNameScheme(conversation, category);
        }
    }

    @Override
    public String getNormalImageContentTips(MessageContent content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68853")) {
            return (String) ipChange.ipc$dispatch("68853", new Object[]{this, content});
        } else {
            return MessageUtils.getNormalImageContentTips(content);
        }
    }

    /**
     * Finds or creates the files helper conversation through ConversationUtils; nav2FileHelperPage
     * makes the same call before opening its page.
     */
    @Override
    public void getOrCreateFilesHelper(Callback<Conversation> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68856")) {
            ipChange.ipc$dispatch("68856", new Object[]{this, callback});
        } else {
            ConversationUtils.getOrCreateFilesHelper(callback);
        }
    }

    /**
     * The uid is parsed from the chat id by ConversationUtils.getUidFromCid.
     */
    @Override
    public long getUidFromSingleChatConversation(String originalChatId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68859")) {
            return ((Long) ipChange.ipc$dispatch("68859", new Object[]{this, originalChatId})).longValue();
        } else {
            return ConversationUtils.getUidFromCid(originalChatId);
        }
    }

    /**
     * Builds a WaterMarkPresenter whose model and view are fixed to the given conversation and
     * view. A null conversation returns null; otherwise waterView is read for its context, so it
     * must be non-null.
     */
    @Override
    public IWaterMarkPresenter getWaterMarkPresenter(final Conversation conversation, final View waterView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68863")) {
            return (IWaterMarkPresenter) ipChange.ipc$dispatch("68863", new Object[]{this, conversation, waterView});
        } else if (conversation == null) {
            return null;
        } else {
            return new WaterMarkPresenter(waterView.getContext(), new WaterMarkPresenter.IModel() {
                private static transient IpChange $ipChange;

                @Override
                public Conversation getConversation() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68519")) {
                        return (Conversation) ipChange.ipc$dispatch("68519", new Object[]{this});
                    }

                    return conversation;
                }
            }, new WaterMarkPresenter.IView() {
                private static transient IpChange $ipChange;

                @Override
                public View getWaterView() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68527")) {
                        return (View) ipChange.ipc$dispatch("68527", new Object[]{this});
                    }

                    return waterView;
                }
            });
        }
    }

    /**
     * The three go2CreateConversation overloads chain, filling in a null from and then a null
     * bundle.
     */
    @Override
    public void go2CreateConversation(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68865")) {
            ipChange.ipc$dispatch("68865", new Object[]{this, activity});
        } else {
            go2CreateConversation(activity, null);
        }
    }

    @Override
    public void go2CreateConversation(Activity activity, String from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68867")) {
            ipChange.ipc$dispatch("68867", new Object[]{this, activity, from});
        } else {
            go2CreateConversation(activity, from, null);
        }
    }

    @Override
    public void go2CreateConversation(Activity activity, String from, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68869")) {
            ipChange.ipc$dispatch("68869", new Object[]{this, activity, from, bundle});
        } else if (activity != null) {
            // A null bundle is replaced with a new one. A caller's bundle is modified in place,
            // and the keys below overwrite any values it already had under the same names.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("choose_mode", 0);
            bundle.putString("title", activity.getString(R.string.create_normal_conversation));
            bundle.putInt("count_limit_tips", R.string.create_conversation_choose_limit);
            // count_limit is computed on each call, so a change in ConversationUtils' limit
            // applies the next time the chooser opens.
            bundle.putInt("count_limit", ConversationUtils.getNormalAndStudyGroupLimitCount());
            bundle.putSerializable("choose_people_from_contact_logic", new CreateConversationLogic());
            bundle.putBoolean("show_header_existed_group", true);
            bundle.putBoolean("hide_org_external", false);
            bundle.putBoolean("show_local_contact", ConversationUtils.conversationMemberSupportLocalContact());
            bundle.putString("im_navigator_from", from);
            // The choose page is opened by the contact module; from is carried under
            // im_navigator_from and is null when the shorter overloads were used.
            ContactInterface.getInterfaceImpl().navToChoosePage(activity, bundle);
        }
    }

    /**
     * Opens the join-group request page for the fixed cid from
     * ConversationUtils.getJoinGroupRequsetCid(); from is added only when non-empty. A null
     * activity does nothing.
     */
    @Override
    public void go2JoinGroupRequest(Activity activity, String from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68871")) {
            ipChange.ipc$dispatch("68871", new Object[]{this, activity, from});
        } else if (activity == null) {
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/page/joingrouprequest",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68326")) {
                                return (Intent) ipChange.ipc$dispatch("68326", new Object[]{this, intent});
                            }

                            intent.putExtra("conversation_id", ConversationUtils.getJoinGroupRequsetCid());
                            if (!TextUtils.isEmpty(from)) {
                                intent.putExtra("im_navigator_from", from);
                            }
                            return intent;
                        }
                    });
        }
    }

    /**
     * Opens the security assistant chat by its id with clearTop true; from goes into the extras
     * under im_navigator_from when non-empty. The id is resolved asynchronously before the page
     * opens.
     */
    @Override
    public void go2SecurityAssistant(final Activity activity, final String from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68875")) {
            ipChange.ipc$dispatch("68875", new Object[]{this, activity, from});
        } else if (activity == null) {
        } else {
            Bundle data = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                data.putString("im_navigator_from", from);
            }
            navToConversationPage(activity, ConversationUtils.getSecurityAssistantCid(), data, true);
        }
    }

    @Override
    public boolean hideConversationMembers(DingtalkConversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68876")) {
            return ((Boolean) ipChange.ipc$dispatch("68876", new Object[]{this, conversation})).booleanValue();
        } else {
            return ConversationUtils.hideConversationMembers(conversation);
        }
    }

    @Override
    public void init(Application context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68878")) {
            ipChange.ipc$dispatch("68878", new Object[]{this, context});
        }
    }

    @Override
    public boolean isAtMeEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68880")) {
            return ((Boolean) ipChange.ipc$dispatch("68880", new Object[]{this})).booleanValue();
        } else {
            return true;
        }
    }

    /**
     * Reads the AtUtil setting that setAtMeOpen writes.
     */
    @Override
    public boolean isAtMeOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68881")) {
            return ((Boolean) ipChange.ipc$dispatch("68881", new Object[]{this})).booleanValue();
        } else {
            return AtUtil.isAtMeOpen();
        }
    }

    /**
     * True exactly for ConversationMembersFragment instances, including those built by
     * getConversationMemberFragment; null gives false.
     */
    @Override
    public boolean isConversationMembersFragment(Fragment fragment) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68883")) {
            return ((Boolean) ipChange.ipc$dispatch("68883", new Object[]{this, fragment})).booleanValue();
        } else if (fragment instanceof ConversationMembersFragment) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pause state is read from ChatWindowManager, where setCurrentConversationPause and
     * setCurrentConversationResume change it.
     */
    @Override
    public boolean isCurrentConversationPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68886")) {
            return ((Boolean) ipChange.ipc$dispatch("68886", new Object[]{this})).booleanValue();
        } else {
            return ChatWindowManager.getInstance().isWindowPause();
        }
    }

    @Override
    public boolean isEnterpriseConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68889")) {
            return ((Boolean) ipChange.ipc$dispatch("68889", new Object[]{this, conversation})).booleanValue();
        } else {
            return ConversationUtils.isEnterpriseGroup(conversation);
        }
    }

    @Override
    public boolean isGroupConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68890")) {
            return ((Boolean) ipChange.ipc$dispatch("68890", new Object[]{this, conversation})).booleanValue();
        } else {
            return SessionUtil.isGroupConversation(conversation);
        }
    }

    /**
     * Reports whether a message is liked by applying ChatUtil.likeGooded to the fetched message. A
     * null listener returns without any lookup. Bad ids or a missing conversation arrive as
     * onException from fetchMessageFromConversation.
     */
    @Override
    public void isMessageLikeGood(String originalChatId, long messageId, final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68892")) {
            ipChange.ipc$dispatch("68892", new Object[]{this, originalChatId, Long.valueOf(messageId), listener});
        } else if (listener == null) {
        } else {
            fetchMessageFromConversation(originalChatId, messageId, new ApiEventListener<Message>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String code, String msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68349")) {
                        ipChange.ipc$dispatch("68349", new Object[]{this, code, msg});
                        return;
                    }

                    listener.onException(code, msg);
                }

                @Override
                public void onDataReceived(Message result) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68347")) {
                        ipChange.ipc$dispatch("68347", new Object[]{this, result});
                        return;
                    }

                    listener.onDataReceived(ChatUtil.likeGooded(result));
                }

                @Override
                public void onProgress(Object obj, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68352")) {
                        ipChange.ipc$dispatch("68352", new Object[]{this, obj, Integer.valueOf(progress)});
                    }
                }
            });
        }
    }

    @Override
    public boolean isOAConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68894")) {
            return ((Boolean) ipChange.ipc$dispatch("68894", new Object[]{this, conversation})).booleanValue();
        } else {
            return SessionUtil.isOAConversation(conversation);
        }
    }

    /**
     * Answers from ChatUtil.isSupportSendEActionCard with the message type; sendCustomMessage
     * applies the conversation-based form of that check to link messages.
     */
    @Override
    public boolean isShowCommentView(long messageType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68896")) {
            return ((Boolean) ipChange.ipc$dispatch("68896", new Object[]{this, Long.valueOf(messageType)})).booleanValue();
        } else {
            return ChatUtil.isSupportSendEActionCard(messageType);
        }
    }

    /**
     * oid is not read. The answer comes from the Agua dictionary entry group_strict_sync under
     * cs_gray_function, and is false when that entry is absent.
     */
    @Override
    public boolean isShowStrictOrgSetting(long oid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68898")) {
            return ((Boolean) ipChange.ipc$dispatch("68898", new Object[]{this, Long.valueOf(oid)})).booleanValue();
        } else {
            return AguaEntry.getInstance().getDictValue("cs_gray_function","group_strict_sync", Boolean.FALSE);
        }
    }

    @Override
    public boolean isSingleChat(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68903")) {
            return ((Boolean) ipChange.ipc$dispatch("68903", new Object[]{this, conversation})).booleanValue();
        } else {
            return SessionUtil.isSingleChat(conversation);
        }
    }

    /**
     * True while VideoDownloadManager reports an entry for the token.
     */
    @Override
    public boolean isVideoDownloading(String secretToken) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68905")) {
            return ((Boolean) ipChange.ipc$dispatch("68905", new Object[]{this, secretToken})).booleanValue();
        } else {
            return VideoDownloadManager.getInstance().exist(secretToken);
        }
    }

    @Override
    public boolean isVideoRecordingSupport() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68910")) {
            return ((Boolean) ipChange.ipc$dispatch("68910", new Object[]{this})).booleanValue();
        } else {
            return VideoPlayManager.getInstance().isSupport();
        }
    }

    /**
     * Passes 0 and count to listConversations. Progress is ignored, and the list is forwarded as
     * received, null included.
     */
    @Override
    public void listConversation(int count, final ApiEventListener<List<Conversation>> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68911")) {
            ipChange.ipc$dispatch("68911", new Object[]{this, Integer.valueOf(count), listener});
            return;
        }

        ConversationService imService = IMEngine.getIMService(ConversationService.class);
        imService.listConversations(
                new Callback<List<Conversation>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String code, String msg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68122")) {
                            ipChange.ipc$dispatch("68122", new Object[]{this, code, msg});
                            return;
                        }

                        if (listener != null) {
                            listener.onException(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68130")) {
                            ipChange.ipc$dispatch("68130", new Object[]{this, conversations});
                            return;
                        }

                        if (listener != null) {
                            listener.onDataReceived(conversations);
                        }
                    }

                    @Override
                    public void onProgress(List<Conversation> data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68126")) {
                            ipChange.ipc$dispatch("68126", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                }, 0, count);
    }

    @Override
    public void loginSuccess(Application context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68915")) {
            ipChange.ipc$dispatch("68915", new Object[]{this, context});
        }
    }

    public void nav2AllSelfResultDialogActivity(Activity activity, long oid, String cid, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68918")) {
            ipChange.ipc$dispatch("68918", new Object[]{this, activity, Long.valueOf(oid), cid, url});
        }
    }

    /**
     * Starts AvatarSettingActivity for a result, so any result it sets comes back through the
     * caller's onActivityResult with this requestCode. A null activity does nothing.
     */
    @Override
    public void nav2AvatarSetting(Activity activity, int requestCode, String avatar, boolean usePlatformIcon, String enterpriseName, String enterpriseIcon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68922")) {
            ipChange.ipc$dispatch("68922", new Object[]{this, activity, Integer.valueOf(requestCode), avatar, Boolean.valueOf(usePlatformIcon), enterpriseName, enterpriseIcon});
        } else if (activity != null) {
            Intent intent = new Intent(activity, AvatarSettingActivity.class);
            intent.putExtra("avatar", avatar);
            intent.putExtra("use_enterprise_icon", usePlatformIcon);
            intent.putExtra("enterprise_name", enterpriseName);
            intent.putExtra("enterprise_icon", enterpriseIcon);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void nav2BirthSettingActivity(Activity activity, String birth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68926")) {
            ipChange.ipc$dispatch("68926", new Object[]{this, activity, birth});
        }
    }

    /**
     * Three overloads open the same choose_enterprise_group_conversation page, each adding one
     * more extra: org_id, then intent_key_only_show_my_group, then intent_key_allow_create_group.
     */
    @Override
    public void nav2ChooseGroupConversationPage(final Activity activity, final long oid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68928")) {
            ipChange.ipc$dispatch("68928", new Object[]{this, activity, Long.valueOf(oid)});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/choose_enterprise_group_conversation.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68256")) {
                                return (Intent) ipChange.ipc$dispatch("68256", new Object[]{this, intent});
                            }
                            intent.putExtra("org_id", oid);
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void nav2ChooseGroupConversationPage(final Activity activity, final long oid, final boolean showSelfCreateGroupOnly) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68930")) {
            ipChange.ipc$dispatch("68930", new Object[]{this, activity, Long.valueOf(oid), Boolean.valueOf(showSelfCreateGroupOnly)});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/choose_enterprise_group_conversation.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68264")) {
                                return (Intent) ipChange.ipc$dispatch("68264", new Object[]{this, intent});
                            }
                            intent.putExtra("org_id", oid);
                            intent.putExtra("intent_key_only_show_my_group", showSelfCreateGroupOnly);
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void nav2ChooseGroupConversationPage(final Activity activity, final long oid, final boolean showSelfCreateGroupOnly, final boolean supportSwitch) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68933")) {
            ipChange.ipc$dispatch("68933", new Object[]{this, activity, Long.valueOf(oid), Boolean.valueOf(showSelfCreateGroupOnly), Boolean.valueOf(supportSwitch)});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/choose_enterprise_group_conversation.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68271")) {
                                return (Intent) ipChange.ipc$dispatch("68271", new Object[]{this, intent});
                            }
                            intent.putExtra("org_id", oid);
                            intent.putExtra("intent_key_only_show_my_group", showSelfCreateGroupOnly);
                            intent.putExtra("intent_key_allow_create_group", supportSwitch);
                            return intent;
                        }
                    });
        }
    }

    /**
     * Opens the group list page with the caller's bundle merged into the intent; no flags are
     * added.
     */
    @Override
    public void nav2ChooseGroupConversationPage(final Activity activity, final Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68937")) {
            ipChange.ipc$dispatch("68937", new Object[]{this, activity, bundle});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/group_conversation.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68278")) {
                                return (Intent) ipChange.ipc$dispatch("68278", new Object[]{this, intent});
                            }
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            return intent;
                        }
                    });
        }
    }

    /**
     * Starts ConfirmCreatingConversationActivity with the caller's data extras and the member
     * list; activity must be non-null here.
     */
    @Override
    public void nav2ConfirmCreatingConversation(Activity activity, List<UserIdentityObject> list, Bundle data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68940")) {
            ipChange.ipc$dispatch("68940", new Object[]{this, activity, list, data});
        } else {
            Intent intent = new Intent(activity, ConfirmCreatingConversationActivity.class);
            if (data != null) {
                intent.putExtras(data);
            }
            // The list is cast to ArrayList for the parcelable-list extra, so callers must pass an
            // ArrayList whose items are Parcelable.
            intent.putParcelableArrayListExtra("intent_key_mem_list", (ArrayList) list);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens a single chat with a user. It asks ConversationService.createConversation for the chat
     * with type 1 and the user's uid, then routes to the home page's chat tab. Needs a non-null
     * activity and user with uid above 0; otherwise nothing happens.
     */
    @Override
    public void nav2Conversation(final Activity activity, final UserProfileObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68941")) {
            ipChange.ipc$dispatch("68941", new Object[]{this, activity, user});
        } else if (activity != null && user != null && user.uid > 0) {
            // The icon is built from a one-entry list without the current user, through the
            // registered IMInterface implementation.
            List<UserProfileObject> memList = new ArrayList<>(1);
            memList.add(user);
            String icon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(memList, false);

            Callback<Conversation> createConversationCallback = new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String code, String msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68411")) {
                        ipChange.ipc$dispatch("68411", new Object[]{this, code, msg});
                        return;
                    }

                    // Creation failures and a null conversation both show the and_create_con_error
                    // toast; nothing else is reported.
                    AndTools.showToast(activity.getString(R.string.and_create_con_error));
                }

                @Override
                public void onSuccess(final Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68420")) {
                        ipChange.ipc$dispatch("68420", new Object[]{this, conversation});
                        return;
                    }

                    if (conversation != null) {
                        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                                "https://qr.dingtalk.com/ding/home.html",
                                new IntentRewriter() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "68403")) {
                                            return (Intent) ipChange.ipc$dispatch("68403", new Object[]{this, intent});
                                        }

                                        // Home page extras are to_page "to_chat", the conversation
                                        // and its id, and from fixed to "profile".
                                        intent.putExtra("to_page", "to_chat");
                                        intent.putExtra("conversation_id", conversation.conversationId());
                                        intent.putExtra("conversation", conversation);
                                        intent.putExtra("im_navigator_from", "profile");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        return intent;
                                    }

                                });

                        // After navigation is requested, the unread count is reset when positive
                        // and the system notification for this chat is cancelled, so neither
                        // lingers once the chat is opened.
                        if (conversation.unreadMessageCount() > 0) {
                            conversation.resetUnreadCount();
                        }

                        MainModuleInterface.getInterfaceImpl().cancelConversationNotification(conversation.conversationId());
                    } else {
                        AndTools.showToast(activity.getString(R.string.and_create_con_error));
                    }
                }

                @Override
                public void onProgress(Conversation data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68416")) {
                        ipChange.ipc$dispatch("68416", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            };

            // The title is the user's nick and the icon is the one built above; the 1 and the uid
            // follow the same pattern sendCustomMessage uses for a chat with one user.
            IMEngine.getIMService(ConversationService.class).createConversation(
                    DoraemonTools.newCallback(createConversationCallback, Callback.class, activity),
                    user.nick,
                    icon,
                    null,
                    1,
                    Long.valueOf(user.uid));
        }
    }

    /**
     * hasFlowerHelper is not read; the call goes straight to the plain create-conversation
     * chooser.
     */
    @Override
    public void nav2ConversationCreateGuidePage(Activity activity, boolean hasFlowerHelper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68943")) {
            ipChange.ipc$dispatch("68943", new Object[]{this, activity, Boolean.valueOf(hasFlowerHelper)});
        } else {
            go2CreateConversation(activity);
        }
    }

    @Override
    public void nav2CrmConversationPage(Activity activity, String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68944")) {
            ipChange.ipc$dispatch("68944", new Object[]{this, activity, cid});
        }
    }

    /**
     * Opens the third-party auth page. flags are added only when positive, and the bundle is
     * merged into the intent. A null context does nothing.
     */
    @Override
    public void nav2Dt3PartyAuthActivity(final Context context, final Bundle bundle, final int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68945")) {
            ipChange.ipc$dispatch("68945", new Object[]{this, context, bundle, Integer.valueOf(flags)});
        } else if (context == null) {
        } else {
            DoraemonTools.getNavigator(context).to(
                    "https://qr.dingtalk.com/im/3rd_party_auth.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68439")) {
                                return (Intent) ipChange.ipc$dispatch("68439", new Object[]{this, intent});
                            }
                            if (flags > 0) {
                                intent.addFlags(flags);
                            }
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            return intent;
                        }
                    });
        }
    }

    /**
     * Same shape as nav2Dt3PartyAuthActivity, for the third-party share page.
     */
    @Override
    public void nav2Dt3rdPartyShareActivity(final Context context, final Bundle bundle, final int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68948")) {
            ipChange.ipc$dispatch("68948", new Object[]{this, context, bundle, Integer.valueOf(flags)});
        } else if (context == null) {
        } else {
            DoraemonTools.getNavigator(context).to(
                    "https://qr.dingtalk.com/im/3rd_party_share.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68431")) {
                                return (Intent) ipChange.ipc$dispatch("68431", new Object[]{this, intent});
                            }
                            if (flags > 0) {
                                intent.addFlags(flags);
                            }
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            return intent;
                        }
                    });
        }
    }

    /**
     * Opens GroupDescEditActivity with a GroupDescEditAndBroadcast as an extra, so the edit is
     * saved and broadcast from inside the editor. The current description is pre-filled only when
     * non-empty. A null activity or conversation does nothing.
     */
    @Override
    public void nav2EditGroupDesc(Activity activity, Conversation conversation, String broadcastAction) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68951")) {
            ipChange.ipc$dispatch("68951", new Object[]{this, activity, conversation, broadcastAction});
        } else if (activity == null) {
        } else if (conversation == null) {
        } else {
            Intent intent = new Intent(activity, GroupDescEditActivity.class);
            intent.putExtra("intent_key_group_desc_edit_action", new GroupDescEditAndBroadcast(conversation, broadcastAction));
            String groupDesc = ConversationUtils.getConversationDesc(conversation);
            if (!TextUtils.isEmpty(groupDesc)) {
                intent.putExtra("intent_key_group_desc", groupDesc);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void nav2FileHelperPage(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68955")) {
            ipChange.ipc$dispatch("68955", new Object[]{this, context});
            return;
        }
        nav2FileHelperPage(context, null);
    }

    /**
     * Finds or creates the files helper chat and opens FilesHelperActivity on it. The lookup is
     * asynchronous, so the page opens later; failures are only traced, and a null conversation
     * opens nothing.
     */
    @Override
    public void nav2FileHelperPage(final Context context, final String from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68957")) {
            ipChange.ipc$dispatch("68957", new Object[]{this, context, from});
            return;
        }
        if (context == null) {
            return;
        }
        // the files helper is the user's chat with the helper's uid: found, or created on first use
        ConversationUtils.getOrCreateFilesHelper(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                Intent intent = new Intent(context, FilesHelperActivity.class);
                intent.putExtra("conversation_id", conversation.conversationId());
                intent.putExtra("conversation", conversation);
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("im_navigator_from", from);
                }
                // A non-Activity context needs NEW_TASK to start an activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("files helper not opened,", code, reason));
            }
        });
    }

    @Override
    public void nav2FileHelperSettingPage(Context context, String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68958")) {
            ipChange.ipc$dispatch("68958", new Object[]{this, context, cid});
        }
    }

    /**
     * Four join-group entries open the same confirm page and differ in what identifies the group:
     * a QR code key, a whole bundle, a cid, or a group id, each under its own extra.
     */
    @Override
    public void nav2JoinGroupPage(final Activity activity, final String qrcodeKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68959")) {
            ipChange.ipc$dispatch("68959", new Object[]{this, activity, qrcodeKey});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/im/join_group_confirm.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68219")) {
                                return (Intent) ipChange.ipc$dispatch("68219", new Object[]{this, intent});
                            }
                            intent.putExtra("qrcode_key", qrcodeKey);
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void nav2JoinGroupPage(final Context context, final Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68961")) {
            ipChange.ipc$dispatch("68961", new Object[]{this, context, bundle});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/im/join_group_confirm.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68226")) {
                                return (Intent) ipChange.ipc$dispatch("68226", new Object[]{this, intent});
                            }
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void nav2JoinGroupPageByCid(final Context context, final String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68963")) {
            ipChange.ipc$dispatch("68963", new Object[]{this, context, cid});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/im/join_group_confirm.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68243")) {
                                return (Intent) ipChange.ipc$dispatch("68243", new Object[]{this, intent});
                            }
                            intent.putExtra("cid", cid);
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void nav2JoinGroupPageByGroupId(final Context context, final String groupId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68965")) {
            ipChange.ipc$dispatch("68965", new Object[]{this, context, groupId});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/im/join_group_confirm.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68232")) {
                                return (Intent) ipChange.ipc$dispatch("68232", new Object[]{this, intent});
                            }
                            intent.putExtra("intent_conversation_group_id", groupId);
                            return intent;
                        }
                    });
        }
    }

    /**
     * Forwards one message by id. message_id and forward mode 2 are set only for a non-empty id;
     * extras are merged afterwards and can override both.
     */
    @Override
    public void nav2MsgForwardPage(final Context context, final String realMessageId, final Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68967")) {
            ipChange.ipc$dispatch("68967", new Object[]{this, context, realMessageId, extras});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/im/forward.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68182")) {
                                return (Intent) ipChange.ipc$dispatch("68182", new Object[]{this, intent});
                            }
                            if (!TextUtils.isEmpty(realMessageId)) {
                                intent.putExtra("message_id", String.valueOf(realMessageId));
                                intent.putExtra("intent_key_im_forward_mode", 2);
                            }
                            if (extras != null) {
                                intent.putExtras(extras);
                            }
                            // setFlags replaces every flag, leaving NEW_TASK as the only flag on
                            // this intent whatever the navigator set before.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    });
        }
    }

    /**
     * Defaults flags to NEW_TASK and goes through the five-argument overload.
     */
    @Override
    public void nav2MsgForwardPage(final Context context, final Bundle extras, final String inputString, final String className) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68968")) {
            ipChange.ipc$dispatch("68968", new Object[]{this, context, extras, inputString, className});
        } else {
            nav2MsgForwardPage(context, extras, inputString, className, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void nav2MsgForwardPage(final Context context, final Bundle extras, final String inputString, final String className, final int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68969")) {
            ipChange.ipc$dispatch("68969", new Object[]{this, context, extras, inputString, className, Integer.valueOf(flags)});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/im/forward.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68201")) {
                                return (Intent) ipChange.ipc$dispatch("68201", new Object[]{this, intent});
                            }
                            if (extras != null) {
                                intent.putExtras(extras);
                            }
                            // inputString is stored as the intent action and className as its
                            // type, names as they stand.
                            intent.setAction(inputString);
                            intent.setType(className);
                            // Flags are only added, so zero or a negative value leaves the
                            // navigator's flags untouched.
                            if (flags > 0) {
                                intent.addFlags(flags);
                            }
                            return intent;
                        }
                    });
        }
    }

    /**
     * Like the three-argument form, but a positive flags value replaces the existing flags through
     * setFlags; otherwise the intent keeps whatever flags it had.
     */
    @Override
    public void nav2MsgForwardPage(final Context context, final String realMessageId, final Bundle extras, final int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68973")) {
            ipChange.ipc$dispatch("68973", new Object[]{this, context, realMessageId, extras, Integer.valueOf(flags)});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/im/forward.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68210")) {
                                return (Intent) ipChange.ipc$dispatch("68210", new Object[]{this, intent});
                            }

                            if (!TextUtils.isEmpty(realMessageId)) {
                                intent.putExtra("message_id", String.valueOf(realMessageId));
                                intent.putExtra("intent_key_im_forward_mode", 2);
                            }
                            if (extras != null) {
                                intent.putExtras(extras);
                            }
                            if (flags > 0) {
                                intent.setFlags(flags);
                            }
                            return intent;
                        }
                    });
        }
    }

    /**
     * Opens the chat page for originalChatId in message-select mode, with the select count and day
     * limits and the watermark flag as extras.
     */
    @Override
    public void nav2MsgSelectPage(final Context context, final String originalChatId, final int maxCaptureDay, final int maxCount, final boolean hasWaterMark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68978")) {
            ipChange.ipc$dispatch("68978", new Object[]{this, context, originalChatId, maxCaptureDay, maxCount, Boolean.valueOf(hasWaterMark)});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/page/conversation",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68535")) {
                                return (Intent) ipChange.ipc$dispatch("68535", new Object[]{this, intent});
                            }
                            intent.putExtra("conversation_id", originalChatId);
                            intent.putExtra("intent_key_chat_enter_menu_mode", true);
                            intent.putExtra("intent_key_chat_bottom_menu_mode", 2);
                            intent.putExtra("intent_key_chat_select_messages_count", maxCount);
                            intent.putExtra("intent_key_chat_select_messages_days", maxCaptureDay);
                            intent.putExtra("intent_key_select_messages_enable_space", hasWaterMark);
                            return intent;
                        }
                    });
        }
    }

    /**
     * Plays a video message. With the V2 tiny-video player enabled, a VideoPlayInfo built from the
     * message's auth extras with source type 1 opens the V2 activity. Otherwise
     * VideoPlayerActivity gets the same data as individual extras plus the whole object. A null
     * activity or object does nothing.
     */
    @Override
    public void nav2VideoPlayerPage(Activity activity, VideoMessageObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68984")) {
            ipChange.ipc$dispatch("68984", new Object[]{this, activity, object});
            return;
        }

        if (activity == null || object == null) {
            return;
        }

        if (VideoUtil.isTinyVideoUseV2Player()) {
            VideoPlayInfo.Builder builder = VideoUtil.getAuthInfoExtrasBuilder(object);
            builder.videoUrl(object.videoUrl);
            builder.videoAuthUrl(object.videoAuthUrl);
            builder.videoSize(object.size);
            builder.videoPicUrl(object.thumbUrl);
            builder.videoPicAuthUrl(object.thumbAuthUrl);
            builder.videoMessageObject(object);
            builder.videoSourceType(1);
            VideoUtil.nav2VideoPlayerActivityV2(activity, builder.build());
        } else {
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtras(VideoUtil.getAuthInfoExtras(object));
            intent.putExtra("video_url", object.videoUrl);
            intent.putExtra("video_auth_url", object.videoAuthUrl);
            intent.putExtra("video_size", object.size);
            intent.putExtra("video_pic_url", object.thumbUrl);
            intent.putExtra("video_pic_auth_url", object.thumbAuthUrl);
            intent.putExtra("video_message_object", object);
            activity.startActivity(intent);
        }
    }

    @Override
    public void navToChatListDetailFromDingAttachment(Activity activity, List<Message> messages, long timeStamp, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69001")) {
            ipChange.ipc$dispatch("69001", new Object[]{this, activity, messages, Long.valueOf(timeStamp), title});
            return;
        }

        if (activity != null && messages != null) {
            messages.isEmpty();
        }
    }

    @Override
    public void navToChatListDetailFromDingAttachment(Activity activity, final String originalChatId, final List<Message> messages, final String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69002")) {
            ipChange.ipc$dispatch("69002", new Object[]{this, activity, originalChatId, messages, title});
            return;
        }

        // A null activity, an empty id, or null or empty messages return before any lookup.
        if (activity == null || TextUtils.isEmpty(originalChatId) || messages == null || messages.isEmpty()) {
            return;
        }

        // The real callback is wrapped by EventButlerUtil.newCallback together with the activity
        // before it is handed to ConversationService.
        Callback callback = EventButlerUtil.newCallback(new Callback<Conversation>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68470")) {
                    ipChange.ipc$dispatch("68470", new Object[]{this, code, msg});
                    return;
                }

                TraceUtils.trace("im", LOG_TAG,
                        StringUtils.getAppendString("[nav2ChatListDetailFromDingAttachment]getConversation failed, code:", code, ", reason:", msg));
            }

            @Override
            public void onSuccess(final Conversation conversation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68483")) {
                    ipChange.ipc$dispatch("68483", new Object[]{this, conversation});
                    return;
                }

                // A null conversation is only traced; no page opens and nothing is cached.
                if (conversation == null) {
                    TraceUtils.trace("im", LOG_TAG, "[nav2ChatListDetailFromDingAttachment]conversation is null");
                    return;
                }

                // The messages are cached only after the conversation is found, and the key
                // addCache returns travels as intent_key_time_stamp.
                long timeStamp = MessageSelectCache.getInstance().addCache(messages);

                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                        "https://qr.dingtalk.com/conversation/chat_list_detail.html",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68459")) {
                                    return (Intent) ipChange.ipc$dispatch("68459", new Object[]{this, intent});
                                }
                                intent.putExtra("title", title);
                                intent.putExtra("intent_key_time_stamp", timeStamp);
                                intent.putExtra("conversation", conversation);
                                return intent;
                            }
                        });
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68477")) {
                    ipChange.ipc$dispatch("68477", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, Callback.class, activity);
        IMEngine.getIMService(ConversationService.class).getConversation(callback, originalChatId);
    }

    /**
     * Opens the member list page; extras are merged after conversation_id, so an extras entry of
     * that name wins.
     */
    @Override
    public void navToConversationMemberPage(final Activity activity, final String originalChatId, final Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69014")) {
            ipChange.ipc$dispatch("69014", new Object[]{this, activity, originalChatId, extras});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/group_chat_member.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68446")) {
                                return (Intent) ipChange.ipc$dispatch("68446", new Object[]{this, intent});
                            }
                            intent.putExtra("conversation_id", originalChatId);
                            if (extras != null) {
                                intent.putExtras(extras);
                            }
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void navToConversationMemberPage(Activity activity, String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69011")) {
            ipChange.ipc$dispatch("69011", new Object[]{this, activity, cid});
        } else {
            navToConversationMemberPage(activity, cid, (Bundle)null);
        }
    }

    /**
     * Adds the pick button text and title to extras, creating a Bundle when none is given, and
     * opens the same member page; a caller's Bundle is changed in place.
     */
    @Override
    public void navToConversationMemberPage(Activity activity, String cid, String btnTxt, String title, Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69016")) {
            ipChange.ipc$dispatch("69016", new Object[]{this, activity, cid, btnTxt, title, extras});
        } else {
            Bundle bundle = extras;
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("key_pick_member_btn_txt", btnTxt);
            bundle.putString("key_pick_member_title", title);
            navToConversationMemberPage(activity, cid, bundle);
        }
    }

    /**
     * Forwards with a null fromType.
     */
    @Override
    public void navToConversationPage(Activity activity, Conversation conversation, boolean clearTop) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69019")) {
            ipChange.ipc$dispatch("69019", new Object[]{this, activity, conversation, Boolean.valueOf(clearTop)});
        } else {
            navToConversationPage(activity, conversation, clearTop, null);
        }
    }

    /**
     * Same routing as navigateToConversation, but records fromType under im_navigator_from and
     * takes no extra bundle; a null fromType is still written as an extra.
     */
    @Override
    public void navToConversationPage(final Activity activity, final Conversation conversation, final boolean clearTop, final String fromType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69025")) {
            ipChange.ipc$dispatch("69025", new Object[]{this, activity, conversation, Boolean.valueOf(clearTop), fromType});
        } else if (conversation != null) {
            if (conversation.isParent()) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                        "https://qr.dingtalk.com/im/children_list.html",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68556")) {
                                    return (Intent) ipChange.ipc$dispatch("68556", new Object[]{this, intent});
                                }
                                intent.putExtra("p_conversation", conversation);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                return intent;
                            }
                        });
            } else {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                        "https://qr.dingtalk.com/page/conversation",
                        new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "68560")) {
                                    return (Intent) ipChange.ipc$dispatch("68560", new Object[]{this, intent});
                                }
                                intent.putExtra("conversation_id", conversation.conversationId());
                                intent.putExtra("conversation", conversation);
                                intent.putExtra("im_navigator_from", fromType);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (clearTop) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                return intent;
                            }
                        });
            }
        }
    }

    /**
     * Forwards with null extras.
     */
    @Override
    public void navToConversationPage(Activity activity, String originalChatId, boolean clearTop) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69026")) {
            ipChange.ipc$dispatch("69026", new Object[]{this, activity, originalChatId, Boolean.valueOf(clearTop)});
        } else {
            navToConversationPage(activity, originalChatId, null, clearTop);
        }
    }

    /**
     * Resolves originalChatId asynchronously, then opens the page through navigateToConversation.
     * The arguments are copied into finals for the callback.
     */
    @Override
    public void navToConversationPage(Activity activity, String originalChatId, Bundle extras, boolean clearTop) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69029")) {
            ipChange.ipc$dispatch("69029", new Object[]{this, activity, originalChatId, extras, Boolean.valueOf(clearTop)});
        } else {
            final Activity finalActivity = activity;
            final Bundle finalExtras = extras;
            final boolean finalClearTop = clearTop;
            final String finalConv = originalChatId;

            ConversationService imService = IMEngine.getIMService(ConversationService.class);
            imService.getConversation(
                    new Callback<Conversation>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSuccess(Conversation conversation) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68579")) {
                                ipChange.ipc$dispatch("68579", new Object[]{this, conversation});
                                return;
                            }

                            // A null conversation opens nothing and is not traced; only
                            // onException below writes a trace, with the code, id and message.
                            if (conversation != null) {
                                navigateToConversation(finalActivity, conversation, finalExtras, finalClearTop);
                            }
                        }

                        @Override
                        public void onException(String code, String msg) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68574")) {
                                ipChange.ipc$dispatch("68574", new Object[]{this, code, msg});
                                return;
                            }
                            TraceUtils.trace("im", null,
                                    StringUtils.getAppendString("chat navito conversation, get conversation error code:", code,
                                            ", conversation_id = ", finalConv,
                                            ", msg  = ", msg));
                        }

                        @Override
                        public void onProgress(Conversation data, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68577")) {
                                ipChange.ipc$dispatch("68577", new Object[]{this, data, Integer.valueOf(progress)});
                            }
                        }
                    },
                    finalConv);
        }
    }

    /**
     * Context form with a caller rewriter. A null context or empty id returns at once; after the
     * lookup, openConversationWithRewriter opens the page. Lookup failures are dropped without a
     * trace.
     */
    @Override
    public void navToConversationPage(Context context, String originalChatId, IntentRewriter rewriter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69031")) {
            ipChange.ipc$dispatch("69031", new Object[]{this, context, originalChatId, rewriter});
        } else if (context == null) {
        } else if (TextUtils.isEmpty(originalChatId)) {
        } else {
            ConversationService imService = IMEngine.getIMService(ConversationService.class);
            imService.getConversation(
                    new Callback<Conversation>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSuccess(Conversation conversation) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68646")) {
                                ipChange.ipc$dispatch("68646", new Object[]{this, conversation});
                                return;
                            }

                            if (conversation != null) {
                                openConversationWithRewriter(context, conversation, rewriter);
                            }
                        }

                        @Override
                        public void onException(String code, String msg) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68641")) {
                                ipChange.ipc$dispatch("68641", new Object[]{this, code, msg});
                                return;
                            }
                        }

                        @Override
                        public void onProgress(Conversation data, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68644")) {
                                ipChange.ipc$dispatch("68644", new Object[]{this, data, Integer.valueOf(progress)});
                            }
                        }
                    },
                    originalChatId);
        }
    }

    /**
     * Delegates everything to ConversationNavigator.
     */
    @Override
    public void navToConversationPage(Context context, NavConversationParam navConversationParam, Bundle extras, boolean clearTop) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69032")) {
            ipChange.ipc$dispatch("69032", new Object[]{this, context, navConversationParam, extras, Boolean.valueOf(clearTop)});
        } else {
            ConversationNavigator.navToConversationPage(context, navConversationParam, extras, clearTop);
        }
    }

    /**
     * Only an Activity context opens the settings page, through MainModuleInterface when it is
     * present; expandMode is not read, and other contexts do nothing.
     */
    @Override
    public void navToSettings(Context context, boolean expandMode) {
        if (context instanceof Activity) {
            MainModuleInterface main = MainModuleInterface.getInterfaceImpl();
            if (main != null) {
                main.nav2SettingPage((Activity) context);
            }
        }
    }

    /**
     * The settings page URL comes from ConversationUtils.getConversationSettingScheme for this
     * chat id, and the id is also passed as conversation_id.
     */
    @Override
    public void navToConversationSettingPage(Activity activity, final String originalChatId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69035")) {
            ipChange.ipc$dispatch("69035", new Object[]{this, activity, originalChatId});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    ConversationUtils.getConversationSettingScheme(originalChatId),
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68115")) {
                                return (Intent) ipChange.ipc$dispatch("68115", new Object[]{this, intent});
                            }
                            intent.putExtra("conversation_id", originalChatId);
                            return intent;
                        }
                    });
        }
    }

    @Override
    public void navToF2FCreateGroup(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69037")) {
            ipChange.ipc$dispatch("69037", new Object[]{this, activity});
        }
    }

    /**
     * Opens the group list with CLEAR_TOP, so activities above an existing instance of that page
     * in the task are cleared.
     */
    @Override
    public void navToGroupConversationPage(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69040")) {
            ipChange.ipc$dispatch("69040", new Object[]{this, activity});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/group_conversation.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68545")) {
                                return (Intent) ipChange.ipc$dispatch("68545", new Object[]{this, intent});
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            return intent;
                        }
                    });
        }
    }

    /**
     * Opens the recipient select result page with the caller's bundle; a null activity returns
     * early.
     */
    @Override
    public void navToMessageRecipientsSelectResult(Activity activity, final Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69042")) {
            ipChange.ipc$dispatch("69042", new Object[]{this, activity, bundle});
            return;
        }

        if (activity == null) {
            return;
        }

        Navigator navigator = (Navigator)Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to(
                "https://qr.dingtalk.com/conversation/message_recipient_select_result.html",
                new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68332")) {
                            return (Intent) ipChange.ipc$dispatch("68332", new Object[]{this, intent});
                        }
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        return intent;
                    }
                });
    }

    /**
     * Same as navToGroupConversationPage, for the mine group list page.
     */
    @Override
    public void navToMineGroupConversationPage(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69045")) {
            ipChange.ipc$dispatch("69045", new Object[]{this, activity});
        } else {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                    "https://qr.dingtalk.com/mine_group_conversation.html",
                    new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68552")) {
                                return (Intent) ipChange.ipc$dispatch("68552", new Object[]{this, intent});
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            return intent;
                        }
                    });
        }
    }

    /**
     * Gets or creates the public conversation, updates its tag, then opens it. Success opens it
     * with fromType and clearTop. Failure is traced and falls back to opening originalChatId by
     * id, which drops fromType.
     */
    @Override
    public void navToPublicConversationAndUpdateTag(final Activity activity, final String originalChatId, long tag, final String fromType, final boolean clearTop) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69048")) {
            ipChange.ipc$dispatch("69048", new Object[]{this, activity, originalChatId, Long.valueOf(tag), fromType, Boolean.valueOf(clearTop)});
            return;
        }
        ConversationUtils.getOrCreatePublicConversationAndUpdateTag(originalChatId, tag, new Callback<Conversation>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Conversation conversation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68323")) {
                    ipChange.ipc$dispatch("68323", new Object[]{this, conversation});
                    return;
                }
                // A null conversation on success reaches the overload's null check and opens
                // nothing.
                navToConversationPage(activity, conversation, clearTop, fromType);
            }

            @Override
            public void onException(String code, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68317")) {
                    ipChange.ipc$dispatch("68317", new Object[]{this, code, msg});
                    return;
                }
                TraceUtils.trace("im", null, StringUtils.getAppendString("navToPublicConversationAndUpdateTag onException s:", code, ", s1:", msg));
                navToConversationPage(activity, originalChatId, clearTop);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68320")) {
                    ipChange.ipc$dispatch("68320", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        });
    }

    @Override
    public void startCreateBurnChat(Activity activity, Bundle extraArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69051")) {
            ipChange.ipc$dispatch("69051", new Object[]{this, activity, extraArgs});
        } else if (activity != null) {
            // Same chooser set-up as the burn chat list's empty view: one contact, then the
            // secret chat with that contact is created by the injected logic.
            Bundle args = new Bundle();
            args.putInt("choose_mode", 1);
            args.putString("title", activity.getString(R.string.create_burn_chat_conversation));
            args.putBoolean("hide_org_external", false);
            args.putSerializable("choose_people_from_contact_logic",
                    new BurnChatChooseLogic("list_create"));
            args.putBoolean("show_local_contact", false);
            // extraArgs is merged last, so caller keys override the defaults set above; a caller
            // title, for example, replaces create_burn_chat_conversation.
            if (extraArgs != null) {
                args.putAll(extraArgs);
            }
            ContactInterface.getInterfaceImpl().navToChoosePage(activity, args);
        }
    }

    /**
     * Opens the settings scheme constant with the conversation id. A null context or empty id does
     * nothing. Unlike navToConversationSettingPage, the URL does not depend on the id.
     */
    @Override
    public void openConversationSetting(Context context, final String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69052")) {
            ipChange.ipc$dispatch("69052", new Object[]{this, context, conversationId});
        } else if (context != null && !TextUtils.isEmpty(conversationId)) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(IMConstant.ACTIVITY_SCHEME_CONVERSATION_SETTINGS, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", conversationId);
                    return intent;
                }
            });
        }
    }

    /**
     * Broadcasts the auth result inside this process: receivers registered for
     * action_dd_auth_result read the object under action_dd_auth_data. A null context or null data
     * sends nothing.
     */
    @Override
    public void notifyDt3rdPartyAuthResult(final Context context, final Dt3rdPartyAuthObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69053")) {
            ipChange.ipc$dispatch("69053", new Object[]{this, context, data});
        } else if (context == null) {
        } else if (data == null) {
        } else {
            Intent intent = new Intent("com.alibaba.android.dingtalk.im.action_dd_auth_result");
            intent.putExtra("com.alibaba.android.dingtalk.im.action_dd_auth_data", data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onApplicationCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69054")) {
            ipChange.ipc$dispatch("69054", new Object[]{this});
        } else {
            // super.onApplicationCreate runs first, then InitializeHelper.init.
            super.onApplicationCreate();
            InitializeHelper.getInstance().init();
        }
    }

    /**
     * Background and foreground transitions are relayed as local broadcasts after the base class
     * handles them.
     */
    @Override
    public void onEnterBackground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69056")) {
            ipChange.ipc$dispatch("69056", new Object[]{this});
        } else {
            super.onEnterBackground();
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.alibaba.android.rimet.background"));
        }
    }

    @Override
    public void onEnterForeground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69058")) {
            ipChange.ipc$dispatch("69058", new Object[]{this});
        } else {
            super.onEnterForeground();
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.alibaba.android.rimet.foreground"));
        }
    }

    /**
     * The home resume state goes out as a local broadcast with intent_key_im_home_resumed set to
     * isResumed.
     */
    @Override
    public void onHomeActivityResumed(boolean isResumed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69060")) {
            ipChange.ipc$dispatch("69060", new Object[]{this, Boolean.valueOf(isResumed)});
        } else {
            super.onHomeActivityResumed(isResumed);
            Application application = DingtalkBase.getInstance().getApplication();
            Intent intent = new Intent("com.alibaba.android.rimet.home.resumed");
            intent.putExtra("intent_key_im_home_resumed", isResumed);
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
        }
    }

    @Override
    public void onLoginSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69063")) {
            ipChange.ipc$dispatch("69063", new Object[]{this});
        }
    }

    /**
     * Logout is handled by InitializeHelper.onLogout.
     */
    @Override
    public void onLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69065")) {
            ipChange.ipc$dispatch("69065", new Object[]{this});
        } else {
            InitializeHelper.getInstance().onLogout();
        }
    }

    /**
     * Plays a local file: the V2 tiny player with source type 1 when enabled, otherwise
     * VideoPlayerActivity with url, size and picture extras. A null activity or empty path does
     * nothing.
     */
    @Override
    public void playVideo(Activity activity, String localVideoPath, long videoSize, String videoPicUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69067")) {
            ipChange.ipc$dispatch("69067", new Object[]{this, activity, localVideoPath, Long.valueOf(videoSize), videoPicUrl});
        } else if (activity == null) {
        } else if (TextUtils.isEmpty(localVideoPath)) {
        } else {
            if (VideoUtil.isTinyVideoUseV2Player()) {
                VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
                builder.videoUrl(localVideoPath);
                builder.videoSize(videoSize);
                builder.videoPicUrl(videoPicUrl);
                builder.videoSourceType(1);
                VideoUtil.nav2VideoPlayerActivityV2(activity, builder.build());
            } else {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                intent.putExtra("video_url", localVideoPath);
                intent.putExtra("video_size", videoSize);
                intent.putExtra("video_pic_url", videoPicUrl);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Previews only for a live context and a non-empty path. The in-app preview is used when
     * enabled; otherwise another app opens the file, and videoPicUrl and videoAuthUrl go unused.
     */
    @Override
    public void previewVideo(Context context, String videoLocalPath, String videoPicUrl, String videoAuthUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69069")) {
            ipChange.ipc$dispatch("69069", new Object[]{this, context, videoLocalPath, videoPicUrl, videoAuthUrl});
        } else if (context == null) {
        } else if (!AndTools.isContextActive(context)) {
        } else if (TextUtils.isEmpty(videoLocalPath)) {
        } else {
            if (VideoUtil.isEnanbleVideoPreview()) {
                VideoUtil.openPreviewVideoInternally(context, videoLocalPath, videoPicUrl, videoAuthUrl);
            } else {
                VideoUtil.openVideoFromOtherApp(context, videoLocalPath);
            }
        }
    }

    /**
     * Registers the listener under the activity, wrapped in a BizListenerSafeWrapper built with
     * that activity.
     */
    @Override
    public void registerListConversationListener(Activity activity, EventCenterAPI.EventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69073")) {
            ipChange.ipc$dispatch("69073", new Object[]{this, activity, listener});
        } else {
            BizListenerUtils.addListener(activity, new BizListenerSafeWrapper(activity, listener));
        }
    }

    /**
     * Only SessionFragmentImplV2 takes a data-load listener; any other fragment type is ignored
     * without notice.
     */
    @Override
    public void registerSessionFragmentDataReadyListener(Activity activity, DingtalkBaseFragment fragment, EventCenterAPI.EventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69075")) {
            ipChange.ipc$dispatch("69075", new Object[]{this, activity, fragment, listener});
        } else if (fragment instanceof SessionFragmentImplV2) {
            ((SessionFragmentImplV2)fragment).setDataLoadListener(new BizListenerSafeWrapper(activity, listener));
        }
    }

    /**
     * Non-positive keys are ignored, matching the -1 that addMessageSelectCache gives for empty
     * input.
     */
    @Override
    public void removeMessageSelectCache(long key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69076")) {
            ipChange.ipc$dispatch("69076", new Object[]{this, Long.valueOf(key)});
        } else if (key <= 0) {
        } else {
            MessageSelectCache.getInstance().removeCache(key);
        }
    }

    @Override
    public void saveAtMeVersion(long version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69077")) {
            ipChange.ipc$dispatch("69077", new Object[]{this, Long.valueOf(version)});
        } else {
            AtMeVersionManager.getInstance().saveVersion(version);
        }
    }

    @Override
    public void saveMicroAppRedDotInfo(String originalChatId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69079")) {
            ipChange.ipc$dispatch("69079", new Object[]{this, originalChatId});
        }
    }

    /**
     * Sends to a user by first asking createConversation for the one-to-one chat (empty title and
     * icon, type 1, the uid), then calling the Conversation overload. Creation errors go to the
     * listener.
     */
    @Override
    public void sendCustomMessage(long uid, SendMessageObject sendObject, ApiEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69086")) {
            ipChange.ipc$dispatch("69086", new Object[]{this, Long.valueOf(uid), sendObject, listener});
            return;
        }

        ConversationService imService = IMEngine.getIMService(ConversationService.class);
        imService.createConversation(
                new Callback<Conversation>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(Conversation conversation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68194")) {
                            ipChange.ipc$dispatch("68194", new Object[]{this, conversation});
                            return;
                        }

                        // A null conversation on success ends here, and the listener hears
                        // nothing.
                        if (conversation != null) {
                            sendCustomMessage(conversation, sendObject, listener);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68188")) {
                            ipChange.ipc$dispatch("68188", new Object[]{this, s, s1});
                        } else if (listener != null) {
                            listener.onException(s, s1);
                        }
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68191")) {
                            ipChange.ipc$dispatch("68191", new Object[]{this, conversation, Integer.valueOf(i)});
                        }
                    }
                },
                "",
                "",
                null,
                1,
                Long.valueOf(uid));
    }

    /**
     * Sends one message of sendObject.messageType through a new ChatMessageSender whose listener
     * relays progress, success and failure. A null sendObject or conversation does nothing. Data
     * of the wrong class for its type is skipped without any callback.
     */
    @Override
    public void sendCustomMessage(Conversation conversation, SendMessageObject sendObject, ApiEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69081")) {
            ipChange.ipc$dispatch("69081", new Object[]{this, conversation, sendObject, listener});
        } else if (sendObject == null || conversation == null) {
        } else {
            ChatMessageSender chatMessageSender = new ChatMessageSender(conversation);
            chatMessageSender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Message data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68052")) {
                        ipChange.ipc$dispatch("68052", new Object[]{this, data, Integer.valueOf(progress)});
                        return;
                    }

                    if (listener != null) {
                        listener.onProgress(data, progress);
                    }
                }

                @Override
                public void onSuccess(Message data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68055")) {
                        ipChange.ipc$dispatch("68055", new Object[]{this, data});
                        return;
                    }

                    if (listener != null) {
                        listener.onDataReceived(data);
                    }
                }

                @Override
                public void onFailed(Message data, String code, String msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68043")) {
                        ipChange.ipc$dispatch("68043", new Object[]{this, data, code, msg});
                        return;
                    }

                    if (listener != null) {
                        listener.onException(code, msg);
                    }
                }
            });
            // Types 1 text, 2 image, 3 link, 4 audio, 103 video, 104 location, 202 common video
            // and 1201 robot markdown each expect a matching messageData class. 500, 501, 504,
            // 600, 700 and 10000 are sent as third-party messages; any other type sends nothing.
            switch (sendObject.messageType) {
                case 1:
                    // Text must be a String; it is sent with no at-uid map.
                    Object textMsg = sendObject.messageData;
                    if (textMsg instanceof String) {
                        String str = String.valueOf(textMsg);
                        chatMessageSender.sendText(str, null);
                    }
                    break;
                case 2:
                    Object picMsg = sendObject.messageData;
                    if (picMsg instanceof PicMessageObject) {
                        PicMessageObject imageMessageObject = (PicMessageObject) picMsg;
                        // An image needs a url or an authMediaId. With both empty, a toast is
                        // shown and the listener is not called.
                        if (TextUtils.isEmpty(imageMessageObject.url) && TextUtils.isEmpty(imageMessageObject.authMediaId)) {
                            AndTools.showToast(R.string.st_im_pic_url_null);
                        } else {
                            chatMessageSender.sendMessage(
                                    IMEngine.getIMService(MessageBuilder.class).buildImageMessage(
                                            imageMessageObject.url,
                                            imageMessageObject.authMediaId,
                                            imageMessageObject.filename,
                                            imageMessageObject.fileSize,
                                            0,
                                            imageMessageObject.orientation,
                                            null),
                                    false);
                        }
                    }
                    break;
                case 3:
                    Object linkMsg = sendObject.messageData;
                    if (linkMsg instanceof LinkMessageObject) {
                        LinkMessageObject linkMessageObject = (LinkMessageObject) linkMsg;
                        Message message = IMEngine.getIMService(MessageBuilder.class).buildLinkedMessage(
                                linkMessageObject.url,
                                linkMessageObject.title,
                                linkMessageObject.text,
                                linkMessageObject.picUrl);
                        // Marks the link as a reaction card in its local extension only when both
                        // the conversation and the URL pass ChatUtil's checks.
                        if (ChatUtil.isSupportSendEActionCard(conversation) && ChatUtil.isUrlSupportComment(linkMessageObject.url)) {
                            message.updateLocalExtension("reaction_card", "1");
                        }
                        chatMessageSender.sendMessage(message, false);
                    }
                    break;
                case 4:
                    Object audioMsg = sendObject.messageData;
                    if (audioMsg instanceof AudioMessageObject) {
                        AudioMessageObject audioMessageObject = (AudioMessageObject) audioMsg;
                        // Audio is built from url, authMediaId, duration and samples, then sent
                        // without the flag sendMessage takes as its second argument.
                        Message message = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(audioMessageObject.url,
                                audioMessageObject.authMediaId,
                                audioMessageObject.duration,
                                audioMessageObject.samples);
                        chatMessageSender.sendMessage(message, false);
                    }
                    break;
                case 103:
                    Object videoMsg = sendObject.messageData;
                    if (videoMsg instanceof VideoMessageObject) {
                        VideoMessageObject videoMessageObject = (VideoMessageObject) videoMsg;
                        // Video fields go to sendVideo in this fixed order; the 202 case below
                        // passes media ids in place of the auth URLs and has no bitrate.
                        chatMessageSender.sendVideo(
                                videoMessageObject.videoUrl,
                                videoMessageObject.videoAuthUrl,
                                videoMessageObject.size,
                                videoMessageObject.duration,
                                videoMessageObject.width,
                                videoMessageObject.height,
                                videoMessageObject.bitrate,
                                videoMessageObject.thumbUrl,
                                videoMessageObject.thumbAuthUrl);
                    }
                    break;
                case 104:
                    Object geoMsg = sendObject.messageData;
                    if (geoMsg instanceof GeoMessageObject) {
                        GeoMessageObject geoObject = (GeoMessageObject) geoMsg;
                        chatMessageSender.sendGeo(
                                geoObject.thumbUrl,
                                geoObject.latitude,
                                geoObject.longitude,
                                geoObject.locationName);
                    }
                    break;
                case 202:
                    Object commonVideoMsg = sendObject.messageData;
                    if (commonVideoMsg instanceof CommonVideoMessageObject) {
                        CommonVideoMessageObject commonVideoMessageObject = (CommonVideoMessageObject) commonVideoMsg;
                        chatMessageSender.sendCommonVideo(
                                commonVideoMessageObject.videoUrl,
                                commonVideoMessageObject.authMediaId,
                                commonVideoMessageObject.size,
                                commonVideoMessageObject.duration,
                                commonVideoMessageObject.width,
                                commonVideoMessageObject.height,
                                commonVideoMessageObject.thumbUrl,
                                commonVideoMessageObject.picAuthMediaId);
                    }
                    break;
                // Third-party types pass messageData, the type itself and sendObject.url to
                // sendThirdPartyMsg, without any class check.
                case 500:
                case 501:
                case 504:
                case 600:
                case 700:
                case 10000:
                    chatMessageSender.sendThirdPartyMsg(sendObject.messageData, sendObject.messageType, sendObject.url);
                    break;
                case 1201:
                    Object robotMarkdown = sendObject.messageData;
                    if (robotMarkdown instanceof RobotMarkdownExObject) {
                        RobotMarkdownExObject messageObject = (RobotMarkdownExObject) robotMarkdown;
                        // Every robot markdown field goes through to sendRobotMarkdownEx
                        // unchanged, including the at-uid map and the auth media parameter map.
                        chatMessageSender.sendRobotMarkdownEx(
                                messageObject.atUidMap,
                                messageObject.text,
                                messageObject.title,
                                messageObject.btnOrientation,
                                messageObject.btnDesList,
                                messageObject.hideAvatar,
                                messageObject.singleTitle,
                                messageObject.singleBtnUrl,
                                messageObject.extension,
                                messageObject.authMediaParamMap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void sendDingFromMessage(Activity activity, String cid, long messageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69089")) {
            ipChange.ipc$dispatch("69089", new Object[]{this, activity, cid, Long.valueOf(messageId)});
        }
    }

    /**
     * Returns false for a null conversation or emotion; otherwise whatever sendEmotionMessage
     * returns, with packageId turned into a String.
     */
    @Override
    public boolean sendEmotion(Conversation conversation, EmotionDetailObject emotion, MessageInfoListener messageInfoListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69090")) {
            return ((Boolean) ipChange.ipc$dispatch("69090", new Object[]{this, conversation, emotion, messageInfoListener})).booleanValue();
        } else if (conversation == null || emotion == null) {
            return false;
        } else {
            ChatMessageSender chatMessageSender = new ChatMessageSender(conversation);
            return chatMessageSender.sendEmotionMessage(String.valueOf(emotion.packageId),
                    emotion.emotionId,
                    emotion.type,
                    emotion.emotionMediaId,
                    emotion.authMediaId,
                    messageInfoListener);
        }
    }

    @Override
    public void sendPegFromMessage(Activity activity, String cid, long messageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69092")) {
            ipChange.ipc$dispatch("69092", new Object[]{this, activity, cid, Long.valueOf(messageId)});
        }
    }

    /**
     * True means the text was handed to a new ChatMessageSender, not that it was delivered; no
     * delivery result is reported here. A null conversation or empty text returns false.
     */
    @Override
    public boolean sendText(Conversation conversation, String textMessage, Map<Long, String> atUids) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69094")) {
            return ((Boolean) ipChange.ipc$dispatch("69094", new Object[]{this, conversation, textMessage, atUids})).booleanValue();
        } else if (conversation == null || TextUtils.isEmpty(textMessage)) {
            return false;
        } else {
            ChatMessageSender chatMessageSender = new ChatMessageSender(conversation);
            chatMessageSender.sendText(textMessage, atUids);
            return true;
        }
    }

    @Override
    public void setAtMeOpen(boolean open) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69095")) {
            ipChange.ipc$dispatch("69095", new Object[]{this, Boolean.valueOf(open)});
        } else {
            AtUtil.setAtMeOpen(open);
        }
    }

    /**
     * The filter and scroll listener setters act only on SessionFragmentImplV2; other fragments
     * are left unchanged.
     */
    @Override
    public void setConversationFilter(Fragment sessionFragment, ConversationFilter filter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69096")) {
            ipChange.ipc$dispatch("69096", new Object[]{this, sessionFragment, filter});
        } else if (sessionFragment instanceof SessionFragmentImplV2) {
            ((SessionFragmentImplV2) sessionFragment).setSessionFilter(filter);
        }
    }

    @Override
    public void setConversationFragmentScrollListener(Fragment sessionFragment, OnListScrollListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69098")) {
            ipChange.ipc$dispatch("69098", new Object[]{this, sessionFragment, listener});
        } else if (sessionFragment instanceof SessionFragmentImplV2) {
            ((SessionFragmentImplV2) sessionFragment).setOnListScrollListener(listener);
        }
    }

    /**
     * The id set here is what getCurrentConversationId reads back.
     */
    @Override
    public void setCurrentConversation(String originalChatId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69099")) {
            ipChange.ipc$dispatch("69099", new Object[]{this, originalChatId});
        } else {
            ChatWindowManager.getInstance().setChatWindowCid(originalChatId);
        }
    }

    @Override
    public void setCurrentConversationPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69100")) {
            ipChange.ipc$dispatch("69100", new Object[]{this});
        } else {
            ChatWindowManager.getInstance().pauseWindow();
        }
    }

    @Override
    public void setCurrentConversationResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69102")) {
            ipChange.ipc$dispatch("69102", new Object[]{this});
        } else {
            ChatWindowManager.getInstance().resumeWindow();
        }
    }

    /**
     * Fetches the message and updates its liked state through ChatUtil.updateCommentLiked. The
     * listener gets true once that call returns; fetch errors go to the listener when it is
     * non-null.
     */
    @Override
    public void setMessageLiked(String originalChatId, long messageId, final boolean liked, final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69104")) {
            ipChange.ipc$dispatch("69104", new Object[]{this, originalChatId, Long.valueOf(messageId), Boolean.valueOf(liked), listener});
            return;
        }

        fetchMessageFromConversation(originalChatId, messageId, new ApiEventListener<Message>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Message result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68361")) {
                    ipChange.ipc$dispatch("68361", new Object[]{this, result});
                    return;
                }

                ChatUtil.updateCommentLiked(result, liked, true);
                if (listener != null) {
                    listener.onDataReceived(true);
                }
            }

            @Override
            public void onException(String code, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68365")) {
                    ipChange.ipc$dispatch("68365", new Object[]{this, code, msg});
                    return;
                }

                if (listener != null) {
                    listener.onException(code, msg);
                }
            }

            @Override
            public void onProgress(Object obj, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68369")) {
                    ipChange.ipc$dispatch("68369", new Object[]{this, obj, Integer.valueOf(progress)});
                }
            }
        });
    }

    /**
     * Answers false to a non-null listener.
     */
    @Override
    public void shouldDisplayRedDotInHomePage(ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69106")) {
            ipChange.ipc$dispatch("69106", new Object[]{this, apiEventListener});
        } else if (apiEventListener != null) {
            apiEventListener.onDataReceived(false);
        }
    }

    /**
     * The recording overloads forward to VideoPlayManager.startRecording, each passing more
     * encoder settings along with the activity and requestCode.
     */
    @Override
    public void startVideoRecording(Activity activity, int requestCode, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69108")) {
            ipChange.ipc$dispatch("69108", new Object[]{this, activity, Integer.valueOf(requestCode), Integer.valueOf(duration)});
        } else {
            VideoPlayManager.getInstance().startRecording(activity, requestCode, duration);
        }
    }

    @Override
    public void startVideoRecording(Activity activity, int requestCode, int duration, int quality) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69109")) {
            ipChange.ipc$dispatch("69109", new Object[]{this, activity, Integer.valueOf(requestCode), Integer.valueOf(duration), Integer.valueOf(quality)});
        } else {
            VideoPlayManager.getInstance().startRecording(activity, requestCode, duration, quality);
        }
    }

    @Override
    public void startVideoRecording(Activity activity, int requestCode, int duration, int quality, int bitRateInKbps) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69112")) {
            ipChange.ipc$dispatch("69112", new Object[]{this, activity, Integer.valueOf(requestCode), Integer.valueOf(duration), Integer.valueOf(quality), Integer.valueOf(bitRateInKbps)});
        } else {
            VideoPlayManager.getInstance().startRecording(activity, requestCode, duration, quality, bitRateInKbps);
        }
    }

    @Override
    public void startVideoRecording(Activity activity, int requestCode, int duration, int quality, int bitRate, int frameRate, int iFrameInterval) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69116")) {
            ipChange.ipc$dispatch("69116", new Object[]{this, activity, Integer.valueOf(requestCode), Integer.valueOf(duration), Integer.valueOf(quality), Integer.valueOf(bitRate), Integer.valueOf(frameRate), Integer.valueOf(iFrameInterval)});
        } else {
            VideoPlayManager.getInstance().startRecording(activity, requestCode, bitRate, quality, frameRate, duration, iFrameInterval);
        }
    }

    @Override
    public void stayOnTop(String cid, boolean top, ApiEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69120")) {
            ipChange.ipc$dispatch("69120", new Object[]{this, cid, Boolean.valueOf(top), listener});
        }
    }

    @Override
    public void updateConversationExtension(String chatId, HashMap<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69124")) {
            ipChange.ipc$dispatch("69124", new Object[]{this, chatId, extension});
        }
    }

    @Override
    public void updateEfficientEnableToServer(boolean open) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69125")) {
            ipChange.ipc$dispatch("69125", new Object[]{this, Boolean.valueOf(open)});
        }
    }

    @Override
    public void updateFloatWindowList(Conversation conversation, List<FloatWindowObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69127")) {
            ipChange.ipc$dispatch("69127", new Object[]{this, conversation, list});
        } else {
            FloatWindowManager.updateFloatWindowList(conversation, list);
        }
    }

    /**
     * Opens RobotMarketActivity. The conversation is attached only when its runtime class
     * implements Serializable; otherwise the page opens without it. A null activity does nothing.
     */
    @Override
    public void showRobotMarket(android.app.Activity activity, Conversation conversation) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.alibaba.android.dingtalkim.activities.RobotMarketActivity.class);
        if (conversation instanceof java.io.Serializable) {
            intent.putExtra("conversation", (java.io.Serializable) conversation);
        }
        activity.startActivity(intent);
    }

    /**
     * Integer.MAX_VALUE is passed as the count, so no smaller cap applies to the local list being
     * scanned.
     */
    @Override
    public void getBurnConversationCount(final ApiEventListener<Integer> listener) {
        // Counts the local conversations tagged as burn chats.
        IMEngine.getIMService(ConversationService.class).getLocalConversations(Integer.MAX_VALUE,
                new Callback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        // A null list counts as 0. Example: 5 local conversations of which 2 are
                        // burn chats gives 2.
                        int count = 0;
                        if (conversations != null) {
                            for (Conversation conversation : conversations) {
                                if (ChatUtil.isBurnChat(conversation)) {
                                    count++;
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onDataReceived(count);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (listener != null) {
                            listener.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(List<Conversation> conversations, int progress) {
                    }
                });
    }
}
