/*
 * Exposes the ding module's public interface by delegating to singleton services, data sources,
 * navigators and managers, with logic of its own only in sending, draft handling and bundle
 * parsing. At application start, init registers data source classes under keys and queues a
 * prepare task on DingService's executor. That task's callback loads ding data and then subscribes
 * to the "biz/ding" topic, whether the earlier step succeeded or failed. The send methods check a
 * DingCreateInfo, build an ObjectDingSent with a fresh UUID, an identity, receivers and
 * extensions, and pass it to DingService, reporting success to the caller as null data. Draft text
 * is debounced through DingTextReporter's pending text and a runnable posted on the main handler
 * 2000 ms after the last change.
 */
package com.alibaba.android.ding.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingCardView;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.IDingAdsView;
import com.alibaba.android.ding.base.objects.IRemindTypeSelector;
import com.alibaba.android.ding.base.objects.ISolicitudeFooterView;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.data.idl.service.IDLDingService;
import com.alibaba.android.ding.data.object.RemindAgainObject;
import com.alibaba.android.ding.data.object.RemindAgainResultObject;
import com.alibaba.android.ding.widget.DingAdsView;
import com.alibaba.android.ding.widget.DingCardViewImpl;
import com.alibaba.android.ding.widget.RemindTypeSelector;
import com.alibaba.android.ding.widget.SolicitudeFooterView;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.sync.SyncAck;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AppResources;
import unnamed.DingEntryConfig;
import unnamed.ReceiverDingStatus;
import unnamed.DingEntryManager;
import unnamed.DingAdsManager;
import unnamed.DingService;
import unnamed.DingService$1;
import unnamed.DingService$15;
import unnamed.DingService$22;
import unnamed.DingService$63;
import unnamed.DingService$73;
import unnamed.DingService$74;
import unnamed.DingListManager;
import unnamed.RecentDingObject;
import unnamed.DataSourceDing;
import unnamed.IDingNativeDataSource;
import unnamed.DataSourceDingCommentRemind;
import unnamed.DataSourceDingNative;
import unnamed.DataSourceDingComment;
import unnamed.DataSourceDingReceived;
import unnamed.DataSourceDingSent;
import unnamed.DingTextReporter;
import unnamed.DingTextReporter$1;
import unnamed.RecentDingManager;
import unnamed.RecentDingManager$1;
import unnamed.DingRedDotCache;
import unnamed.TopicSubscriber;
import unnamed.DingPreloader;
import unnamed.MediaIdUtil;
import unnamed.FeatureSwitch;
import unnamed.DingNavigator;
import unnamed.DingNavigator$12;
import unnamed.DingNavigator$14;
import unnamed.DingNavigator$21;
import unnamed.DingNavigator$23;
import unnamed.DingNotificationManager;
import unnamed.DingNotificationManager$1;
import unnamed.DingNotificationManager$2;
import unnamed.Logger;
import unnamed.DingUidUtil;
import unnamed.DingTaskUtil;
import unnamed.MeetingHelper;
import unnamed.AppLogger;
import unnamed.DingAdsModel;
import unnamed.AccountManager;
import unnamed.CanSendDingTodayModel;
import unnamed.DingEntryResult;
import unnamed.AppContext;
import unnamed.DataSourceManager;
import unnamed.UiCallbacks;
import unnamed.DataCallback;
import unnamed.RpcCallback;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy;
import unnamed.CallbackUtils;
import unnamed.MessageUtil;
import unnamed.MainHandler;
import unnamed.MediaAuthBuilder;
import unnamed.IdlServiceFactory;

/**
 * Most members are one-line hand-offs to a singleton. The parts with real rules are the send and
 * peg methods, the draft debounce in updateDraftText, and buildCreateInfo, which turns launch
 * bundles into create requests.
 */
public class DingInterfaceImpl extends DingInterface {

    @Override
    public void onApplicationCreate() {
        // The base class startup runs before init, and init then takes the Application from the
        // AppContext singleton instead of a parameter.
        super.onApplicationCreate();
        init(AppContext.getInstance().getApplication());
    }

    @Override
    public void init(final Application application) {
        // 注册DataSource
        DataSourceManager.Holder.INSTANCE.register(DataSourceDing.KEY, DataSourceDing.class);
        DataSourceManager.Holder.INSTANCE.register(DataSourceDingSent.KEY, DataSourceDingSent.class);
        // getDingCountBySender and queryDings look up this key and cast the result to
        // IDingNativeDataSource, so they depend on this registration having run first.
        DataSourceManager.Holder.INSTANCE.register(DataSourceDingNative.KEY, DataSourceDingNative.class);
        // This key is a string literal rather than a KEY constant, so any lookup for this data
        // source has to use exactly the same text.
        DataSourceManager.Holder.INSTANCE.register("DataSourceDingCommentRemind", DataSourceDingCommentRemind.class);
        DataSourceManager.Holder.INSTANCE.register(DataSourceDingReceived.KEY, DataSourceDingReceived.class);
        DataSourceManager.Holder.INSTANCE.register(DataSourceDingComment.KEY, DataSourceDingComment.class);

        DingService dingService = DingService.getInstance();
        // Both onDataReceived and onException lead to afterPrepare, so loading continues even when
        // the prepare step fails; progress reports are ignored.
        DataCallback prepareCallback = new DataCallback() {
            @Override
            public final void onDataReceived(Object data) {
                afterPrepare();
            }

            @Override
            public final void onProgress(Object progress, int n) {
            }

            @Override
            public final void onException(String code, String reason) {
                afterPrepare();
            }

            // The topic subscription is made from both outcomes of loadDingData, so it always
            // happens after the load attempt has finished and never before it.
            private void afterPrepare() {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                DingService.getInstance().loadDingData(new DataCallback() {
                    @Override
                    public final void onDataReceived(Object data) {
                        DingInterfaceImpl.subscribeTopic("biz/ding");
                    }

                    @Override
                    public final void onProgress(Object progress, int n) {
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        DingInterfaceImpl.subscribeTopic("biz/ding");
                    }
                });
            }
        };
        // The prepare task runs on DingService's executor, so init returns at once and the chain
        // of prepare, load and subscribe finishes later on other threads.
        dingService.executor.execute(new DingService$1(dingService, prepareCallback));

        // The red-dot sync is asked for only when the local cache is missing or invalid; a null
        // SyncAck is passed because nothing has to be acknowledged here.
        if (DingRedDotCache.getInstance().isLocalNotExistsOrInvalid()) {
            Logger.log("[DingInterfaceImpl] dingRedDot isLocalNotExistsOrInvalid=true");
            DingService.getInstance().syncDingRedDot((SyncAck) null);
        }
    }

    @Override
    public final void preload() {
        // prepare is called before preload, in that fixed order.
        DingPreloader.prepare();
        DingPreloader.preload();
    }

    @Override
    public final void clearCache() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]clearCache");
        DingService dingService = DingService.getInstance();
        // Clearing runs as a task on the service executor, so this method returns before the cache
        // has actually been cleared.
        dingService.executor.execute(new DingService$22(dingService));
    }


    @Override
    public final void canSendDingToday(RpcCallback<CanSendDingTodayModel> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        IDLDingService dingService = IdlServiceFactory.get(IDLDingService.class);
        // The result reaches the caller only through the RpcCallback given to DingService; this
        // method returns nothing itself.
        DingService.getInstance().canSendDingToday(callback);
    }

    @Override
    public final void confirmDing(ObjectDing received) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // A null ding is logged with an empty id but is still handed to confirmDing unchanged.
        Logger.log("[DingInterface]confirmDing, dingId:", received == null ? "" : received.getDingId());
        DingService.getInstance().confirmDing(received);
    }

    @Override
    public final void nav2DingConfirmPage(Context context, String dingId) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingConfirmPage, dingId:", dingId);
        // Only an Activity can start this navigation; any other Context is ignored without a log
        // entry or error.
        if (context instanceof Activity) {
            // The ding id travels inside the DingNavigator$14 callback that CallbackProxy uses for
            // the confirm-detail route.
            CallbackProxy.from((Activity)context).to("https://qr.app.example/ding/confirm_detail", new DingNavigator$14(dingId));
        }
    }

    @Override
    public final void nav2DingDetailPage(Activity context, String dingId) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingDetailPage, dingId:", dingId);
        // Delegates with no extra bundle and true as the last flag, the same flag the bundle
        // overload passes.
        DingNavigator.nav2DingDetail(context, dingId, null, true);
    }

    @Override
    public final void nav2DingDetailPage(Activity context, String dingId, Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingDetailPage, dingId:", dingId, ", bundle:", bundle == null ? "null" : bundle.toString());
        DingNavigator.nav2DingDetail(context, dingId, bundle, true);
    }

    /**
     * The new TopicSubscriber is not stored anywhere, so whatever effect the subscription has
     * comes from constructing it.
     */
    public static void subscribeTopic(String topic) {
        new TopicSubscriber(topic);
    }

    @Override
    public final void getDingById(String id, DataCallback<ObjectDing> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]getDingById, dingId:", id);
        // An empty id or a null callback makes this a no-op, and no callback is invoked.
        if (!TextUtils.isEmpty(id) && callback != null) {
            DingService.getInstance().getDingById(id, callback);
        }
    }

    @Override
    public final void sendDingByText(Context context, DingCreateInfo createInfo, final DataCallback<Void> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]sendDingByText, createInfo:", createInfo == null ? "null" : createInfo.toString());
        // A text ding needs a context, a create info, non-empty content and at least one selected
        // user. A failure is reported synchronously with code "-1" before anything is built.
        if (context == null || createInfo == null
                || TextUtils.isEmpty(createInfo.getContent())
                || (createInfo.getSelectedUsers() == null || createInfo.getSelectedUsers().isEmpty())) {
            //参数有误，提前进行校验
            if (callback != null) {
                callback.onException("-1", "params is invalid.");
            }
            return;
        }

        // The ding starts from the plain content, and each non-null attachment from the create
        // info is added in list order.
        ObjectDingSent objectDingSent = ObjectDingSent.fromText(createInfo.getContent());
        List<DingAttachmentObject> attachmentList = createInfo.getAttachmentObjects();
        if (attachmentList != null && !attachmentList.isEmpty()) {
            for (DingAttachmentObject obj : attachmentList) {
                if (obj != null) {
                    objectDingSent.addAttachment(obj);
                }
            }
        }
        objectDingSent.bizType = createInfo.getBizType();
        // A missing or unparsable parent id becomes 0, the fallback passed to parseLong.
        objectDingSent.parentId = MessageUtil.parseLong(createInfo.getParentDingIdStr(), 0L);

        // 设置截止日期
        objectDingSent.setTaskDeadline(createInfo.getTaskDeadlineTime());
        // 设置提醒类型
        objectDingSent.setTaskRemind(createInfo.getTaskRemind().getValue(), true);
        // The sender counts as both sender and receiver when the current uid is a selected user or
        // a cc user. For example, uid 42 with cc list [42, 7] gives Both; otherwise the identity
        // is Sender.
        List<Long> selectedUsers = createInfo.getSelectedUsers();
        List<Long> ccUsers = createInfo.getTaskCCUserList();
        long currentUid = AccountManager.getInstance().getCurrentUid();
        if (selectedUsers.contains(currentUid) || (ccUsers != null && ccUsers.contains(currentUid))) {
            objectDingSent.setIdentity(ObjectDing.Identity.Both);
        }
        else {
            objectDingSent.setIdentity(ObjectDing.Identity.Sender);
        }

        // Each call gets a new random UUID, so sending the same create info twice produces two
        // separate dings.
        objectDingSent.setUuid(UUID.randomUUID().toString());

        long sendTime = createInfo.getAlertDate();

        // Any alert time earlier than now, such as one an hour in the past or the default 0, is
        // passed to sendDing as 0.
        if (sendTime < ActivityUtils.currentTimeMillis()) {
            sendTime = 0;
        }

        objectDingSent.setWhisperMode(createInfo.isDingInWhisperMode());

        // Selected users and cc users are handed to sendDing separately rather than set on the
        // object, and the alert type is mapped through DingTaskUtil.toNotificationType first.
        DingService.getInstance().sendDing(objectDingSent, DingTaskUtil.toNotificationType(createInfo.getAlertType()), sendTime, createInfo.getSelectedUsers(), createInfo.getTaskCCUserList(), new DataCallback() {
            public final void onDataReceived(Object data) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (callback != null) {
                    // The service's result data is dropped, and the caller only learns that the
                    // send succeeded.
                    callback.onDataReceived(null);
                }
            }

            public final void onProgress(Object progress, int n) {
            }

            public final void onException(String code, String reason) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                Logger.log("sendDingByText onException: code=", code, ",reason=", reason);
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    @Override
    public final void sendDingByAnnounce(Context context, DingCreateInfo createInfo, final DataCallback<Void> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]sendDingByAnnounce, createInfo:", createInfo == null ? "null" : createInfo.toString());

        // Uses the same checks as sendDingByText: a context, a create info, non-empty content and
        // at least one selected user, with "-1" reported on failure.
        if (context == null || createInfo == null
                || TextUtils.isEmpty(createInfo.getContent())
                || (createInfo.getSelectedUsers() == null || createInfo.getSelectedUsers().isEmpty())) {
            if (callback != null) {
                callback.onException("-1", "params is invalid.");
            }
            return;
        }

        ObjectDingSent objectDingSent = ObjectDingSent.fromText(createInfo.getContent());
        // An announcement ding always has identity Both, and its receivers are exactly the
        // selected users, set on the object below.
        objectDingSent.setIdentity(ObjectDing.Identity.Both);
        objectDingSent.setUuid(UUID.randomUUID().toString());
        // The reference fields point the ding at the original message id and conversation id from
        // the create info, and the content type is set to message.
        objectDingSent.getDingContent().mReference = String.valueOf(createInfo.getMessageId());
        objectDingSent.getDingContent().mReferenceCid = createInfo.getCid();
        objectDingSent.getDingContent().mType = ObjectDingContent.TypeMessage.Message;
        // Two extensions mark the ding as a group announcement and set ignorPrvnt to "1" on every
        // announcement.
        objectDingSent.putExtension("isGroupAnnounce", "1");
        objectDingSent.setNotificationType(DingTaskUtil.toNotificationType(createInfo.getAlertType()));
        objectDingSent.setReceivers(createInfo.getSelectedUsers());
        objectDingSent.putExtension("ignorPrvnt" ,"1");
        // sendPreparedDing gets its receivers from the object itself, and the send time is always
        // 0 here.
        DingService.getInstance().sendPreparedDing(objectDingSent, 0L, new DataCallback() {
            @Override
            public final void onDataReceived(Object o) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public final void onProgress(Object o, int i) {
            }

            @Override
            public final void onException(String code, String reason) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                Logger.log("sendDingByAnnounce onException: code=", code, ",reason=", reason);
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    @Override
    public final void sendDingByMessage(Context context, DingCreateInfo createInfo, boolean ignorePrevent, final DataCallback<Void> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]sendDingByMessage, createInfo:", createInfo == null ? "null" : createInfo.toString());
        //createInfo中携带的Message为空，或者个人会话或群会话为空
        if (context == null || createInfo == null
                || createInfo.getMessage() == null
                || createInfo.getMessage().messageContent() == null
                || createInfo.getMessage().conversation() == null) {
            // A message ding needs the message, its content and its conversation. If any is
            // missing, "-1" is reported and nothing is sent.
            if (callback != null) {
                callback.onException("-1", "params is invalid.");
            }
            return;
        }

        Message message = createInfo.getMessage();

        // The ding is first built from the message and may be replaced by a fallback text ding
        // below.
        ObjectDingSent objectDingSent = ObjectDingSent.fromMessage(message);

        int contentType = message.messageContent().type();

        // Content types 1, 3, 252 and 700 keep the message-based ding. Type 1200 keeps it only
        // when IMInterface returns non-empty card content, and every other type falls through to
        // the fallback text.
        if (contentType != 1
                && (contentType != 1200 || TextUtils.isEmpty(IMInterface.getInstance().getDingCardContent(message)))
                && contentType != 3
                && contentType != 252
                && contentType != 700) {
            /*不支持生成钉的消息类型，使用默认文案*/
            String myNick = AccountManager.getInstance().getCurrentNick();
            // When the current nick is empty, the fallback text is that empty value as it is,
            // without the resource template.
            if (!TextUtils.isEmpty(myNick)) {
                myNick = context.getResources().getString(AppResources.string.dt_im_no_support_message_2_ding_default_content, myNick);
            }
            objectDingSent = ObjectDingSent.fromText(myNick);
        }

        //消息携带的本地附件处理
        DingAttachmentModule module = DingAttachmentModule.create(context, message);
        if (module != null && module.attachmentObject != null) {
            objectDingSent.addAttachment(module.attachmentObject);
        }

        // The reference fields are filled from the message even for the fallback text ding, so
        // both cases link back to the source message and conversation.
        objectDingSent.getDingContent().mReference = String.valueOf(message.messageId());
        objectDingSent.getDingContent().mReferenceCid = message.conversation().conversationId();
        objectDingSent.getDingContent().mType = ObjectDingContent.TypeMessage.Message;
        objectDingSent.getDingContent().setMsgCreatedAt(message.createdAt());
        // The identity here is always Sender, even if the sender is among the receivers, unlike
        // the membership check in sendDingByText.
        objectDingSent.setIdentity(ObjectDing.Identity.Sender);
        objectDingSent.setUuid(UUID.randomUUID().toString());
        objectDingSent.bizType = createInfo.getBizType();

        objectDingSent.setNotificationType(DingTaskUtil.toNotificationType(createInfo.getAlertType()));

        //即通知接收人
        List<Long> leadingListenerList = new ArrayList<>();
        //选择的通知接收人
        List<Long> selectedProfileUidList = createInfo.getSelectedUsers();
        if (selectedProfileUidList != null && !selectedProfileUidList.isEmpty()) {
            leadingListenerList.addAll(selectedProfileUidList);
        }
        //在钉的接收人里面加入会话的参与人
        if (message.conversation().getPeerId() > 0) {
            leadingListenerList.add(message.conversation().getPeerId());
        }
        // The peer can already be a selected user, so the combined list goes through
        // removeDuplicates before it becomes the ding's receivers.
        DingUidUtil.removeDuplicates(leadingListenerList);
        objectDingSent.setReceivers(leadingListenerList);

        // ignorPrvnt is set only when the caller asks for it; otherwise the extension is absent
        // rather than set to another value.
        if(ignorePrevent){
            objectDingSent.putExtension("ignorPrvnt" ,"1");
        }

        //发送时间早于当前时间则置为0
        long sendTime = createInfo.getAlertDate();
        // The same rule as sendDingByText applies: any alert time earlier than now is passed on as
        // 0.
        if (sendTime < ActivityUtils.currentTimeMillis()) {
            sendTime = 0;
        }

        DingService.getInstance().sendPreparedDing(objectDingSent, sendTime, new DataCallback() {
            public final void onDataReceived(Object data) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            public final void onProgress(Object progress, int n) {
            }

            public final void onException(String code, String reason) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                Logger.log("sendDingByMessage onException: code=", code, ",reason=", reason);
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    @Override
    public final void peg(Context context, DingCreateInfo createInfo, final DataCallback<Void> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]peg, createInfo:", createInfo == null ? "null" : createInfo.toString());
        // Unlike the send methods, invalid input here returns silently and the callback is never
        // invoked.
        if (context == null || createInfo == null || createInfo.getMessage() == null) {
            return;
        }

        Message message = createInfo.getMessage();
        ObjectDingSent objectDingSent = ObjectDingSent.fromMessage(message);

        //消息携带的本地附件处理
        DingAttachmentModule module = DingAttachmentModule.create(context, message);
        if (module != null && module.attachmentObject != null) {
            objectDingSent.addAttachment(module.attachmentObject);
        }

        // The reference fields are set only when the message has a conversation; otherwise the
        // ding keeps what fromMessage produced.
        if (message != null && message.conversation() != null) {
            objectDingSent.getDingContent().mReference = String.valueOf(message.messageId());
            objectDingSent.getDingContent().mReferenceCid = message.conversation().conversationId();
            objectDingSent.getDingContent().mType = ObjectDingContent.TypeMessage.Message;
            objectDingSent.getDingContent().setMsgCreatedAt(message.createdAt());
        }
        // Pegging sends the ding to the current user only, marked Both, to-myself and silent, with
        // the APP notification type, send time 0 and no cc list.
        objectDingSent.setIdentity(ObjectDing.Identity.Both);
        objectDingSent.setUuid(UUID.randomUUID().toString());
        objectDingSent.setToMyself(true);
        objectDingSent.putExtension("isSilent", "1");

        // The receiver list is a fixed-size list holding only the current uid, read when this call
        // is made.
        DingService.getInstance().sendDing(objectDingSent, ObjectDing.TypeNotification.APP, 0L, Arrays.asList(new Long[]{Long.valueOf(AccountManager.getInstance().getCurrentUid())}), null, new DataCallback() {
            public final void onDataReceived(Object data) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            public final void onProgress(Object pt, int pv) {
            }

            public final void onException(String code, String reason) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                Logger.log("peg dingCreateInfo onException: code=", code, ",reason=", reason);
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    @Override
    public final void peg(String text, final DataCallback<Void> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]peg, text:", text);
        // Empty text makes this a no-op and the callback is never invoked, so callers of
        // sendQuickDing get no signal either.
        if (!TextUtils.isEmpty(text)) {
            ObjectDingSent objectDingSent = ObjectDingSent.fromText(text);
            objectDingSent.setUuid(UUID.randomUUID().toString());
            objectDingSent.setIdentity(ObjectDing.Identity.Both);
            objectDingSent.setToMyself(true);
            // The same silent, to-myself flags as the message peg are set on a plain text ding.
            objectDingSent.putExtension("isSilent", "1");


            DingService.getInstance().sendDing(objectDingSent, ObjectDing.TypeNotification.APP, 0L, Arrays.asList(new Long[]{Long.valueOf(AccountManager.getInstance().getCurrentUid())}), null, new DataCallback() {
                public final void onDataReceived(Object data) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (callback != null) {
                        callback.onDataReceived(null);
                    }
                }

                public final void onProgress(Object pt, int pv) {
                }

                public final void onException(String code, String reason) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    Logger.log("peg text onException: code=", code, ",reason=", reason);
                    if (callback != null) {
                        callback.onException(code, reason);
                    }
                }
            });
        }
    }

    @Override
    public final void updateDraftText(String text) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The debounce state is shared through the DingTextReporter singleton: pendingText holds
        // the latest text, and reportRunnable is posted on the main handler.
        DingTextReporter textTask = DingTextReporter.getInstance();
        // Empty text clears the pending text instead of discarding it and still restarts the 2000
        // ms timer, so an emptied draft is also reported.
        if (TextUtils.isEmpty(text)) { //文本为空
            //取消频繁上报
            if (textTask.pendingText != null) {
                textTask.pendingText.text = null;
            }
            MainHandler.getInstance().removeCallbacks(textTask.reportRunnable);
            //延时上报空
            MainHandler.getInstance().postDelayed(textTask.reportRunnable, 2000);
        } else { //文本不为空
            // When the text equals what is pending, nothing is rescheduled and the running timer
            // keeps its time. For example, "ab" followed by "ab" posts only once, while "ab" then
            // "abc" restarts the delay.
            if (textTask.pendingText == null || !TextUtils.equals(textTask.pendingText.text, text)) { //不存在相同的频繁上报信息
                if (textTask.pendingText == null) {
                    // The PendingText inner instance is created lazily the first time non-empty
                    // text arrives.
                    textTask.pendingText = textTask.new PendingText();
                }
                textTask.pendingText.text = text;

                //取消频繁上报，准备下次上报
                MainHandler.getInstance().removeCallbacks(textTask.reportRunnable);
                //延时上报不为空
                MainHandler.getInstance().postDelayed(textTask.reportRunnable, 2000);
            }
        }
    }

    @Override
    public final void getDraftText(final Callback<String> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        final DingTextReporter textTask = DingTextReporter.getInstance();
        // Any delayed report still waiting is cancelled before the draft is read, so it will not
        // run later.
        MainHandler.getInstance().removeCallbacks(textTask.reportRunnable);
        // The read happens on a new thread from DingTextReporter's thread group, and
        // DingTextReporter$1 hands the result to the callback.
        ActivityUtils.newThread(DingTextReporter.THREAD_GROUP).start(new DingTextReporter$1(textTask, callback));
    }

    @Override
    public final int getDingCountBySender(String senderId) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The data source is fetched from the registry on each call and cast, which relies on init
        // having registered this key.
        IDingNativeDataSource mDataSourceNative = (IDingNativeDataSource)DataSourceManager.Holder.INSTANCE.get(DataSourceDingNative.KEY);
        return mDataSourceNative.countBySender(senderId);
    }

    @Override
    public final List<ObjectDing> queryDings(List<String> list, int offset, int pageSize) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        IDingNativeDataSource mDataSourceNative = (IDingNativeDataSource)DataSourceManager.Holder.INSTANCE.get(DataSourceDingNative.KEY);
        // The id list, offset and page size are passed through unchanged, with no check here.
        return mDataSourceNative.queryDings(list, offset, pageSize);
    }

    @Override
    public final void registerDataSetObserver(IDataDingProvider.DataSetType type, ObjectDing.Observer observer) {
        // Observers are keyed by data set type, so unregistering has to use the same type the
        // observer was registered with.
        DingService.getInstance().registerObserver(type, observer);
    }

    @Override
    public final void unregisterDataSetObserver(IDataDingProvider.DataSetType type, ObjectDing.Observer observer) {
        DingService.getInstance().unregisterObserver(type, observer);
    }

    @Override
    public final void loadUnreadCount(final UiCallbacks.ResultListener<Integer> listener) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        DingService dingService = DingService.getInstance();
        // The unread count is computed on the service executor, and the listener receives it
        // later, not on the calling thread.
        dingService.executor.execute(new DingService$63(dingService, listener));
    }

    @Override
    public final void loadUnreadCommentCount(final UiCallbacks.ResultListener<Integer> listener) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        DingService dingService = DingService.getInstance();
        // Works like loadUnreadCount but for comments, also asynchronous on the service executor.
        dingService.executor.execute(new DingService$73(dingService, listener));
    }

    @Override
    public final void hasRecentDing(Callback<Boolean> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // A null callback means no thread is started at all.
        if (callback != null) {
            RecentDingManager recentDingManager = RecentDingManager.getInstance();
            if (callback != null) {
                com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.newThread(RecentDingManager.THREAD_GROUP);
                // The lookup thread is started with IMMEDIATE priority on the recent-ding
                // manager's thread group.
                thread.setPriority(Priority.IMMEDIATE);
                thread.start(new RecentDingManager$1(recentDingManager, callback));
            }
        }
    }

    @Override
    public final boolean isDingSupported() {
        // Always reports support, whatever the state of the device or account.
        return true;
    }

    @Override
    public final void saveRecentDing(long dingId, List<Long> uids, long createAt) {
        // The id, uids and creation time are wrapped into one RecentDingObject and stored through
        // RecentDingManager's static save.
        RecentDingObject recentDingObject = new RecentDingObject(dingId, uids, createAt);
        RecentDingManager.getInstance();
        RecentDingManager.saveRecentDing(recentDingObject);
    }

    @Override
    public final void nav2ReceiverSignInConferencePage(Activity context, String qrCode) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2ReceiverSignInConferencePage, qrCode:", qrCode);
        // A null activity is ignored; the QR code travels in the DingNavigator$12 callback.
        if (context != null) {
            CallbackProxy.from(context).to("https://qr.app.example/action/dingcheckin", new DingNavigator$12(qrCode));
        }
    }

    @Override
    public final String getDingPageUrl() {
        // Returns a fixed route string that is never computed.
        return "https://qr.app.example/page/ding";
    }

    @Override
    public final void nav2DingCheckInPage(Activity context, String dingId) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingCheckInPage, dingId:", dingId);
        DingNavigator.nav2DingCheckIn(context, dingId);
    }

    @Override
    public final void nav2DingCreatePageV2(Activity activity, DingCreateInfo createInfo) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingCreatePageV2, dingCreateInfo:", createInfo == null ? "null" : createInfo.toString());

        // A null activity is ignored, and flags are always 0 on this path.
        if (activity != null) {
            DingNavigator.nav2DingCreateByActivity(activity, createInfo, 0);
        }
    }

    @Override
    public final void nav2DingCreatePageV2(Context context, DingCreateInfo createInfo) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingCreatePageV2, dingCreateInfo:", createInfo == null ? "null" : createInfo.toString());

        // Same as the Activity overload but starts from any non-null Context through
        // nav2DingCreate.
        if (context != null) {
            DingNavigator.nav2DingCreate(context, createInfo, 0);
        }
    }

    @Override
    public final void sendMsgDing(Context context, String cid, Message message) {

        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]sendMsgDing, cid:", cid, ", msgId:", message == null ? "null" : String.valueOf(message.messageId()));

        // Only an Activity context opens the create page. The request carries the cid and message,
        // the message id only when a message is given, biz type 0 and no return to home.
        if (context instanceof Activity) {
            final DingCreateInfo.Builder builder = new DingCreateInfo.Builder();
            builder.setCid(cid);
            builder.setMessage(message);
            if (message != null) {
                builder.setMessageId(message.messageId());
            }
            builder.setBizType(0);
            builder.setNeedNavToHome(false);

            // The builder's createInfo field is passed directly, with flags 0.
            DingNavigator.nav2DingCreate(context, builder.createInfo, 0);
        }
    }

    @Override
    public final void nav2DingPage(Context context, Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingPage, bundle:", bundle.toString());
        if (context instanceof Activity) {
            // Action and type are null here, so buildCreateInfo leaves them unset.
            DingNavigator.nav2DingCreate(context, buildCreateInfo(bundle, null, null), 0);
        }
    }

    @Override
    public final void nav2DingPage(Context context, Bundle bundle, String action, String type, int flags) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2DingPage, bundle:", bundle == null ? "null" : bundle.toString(), ", action:", action, ", type:", type, ", flags:", String.valueOf(flags));
        if (context instanceof Activity) {
            // The same flags value is logged above, so the two must be kept in step.
            DingNavigator.nav2DingCreateByActivity((Activity)context, buildCreateInfo(bundle, action, type), flags);
        }
    }

    @Override
    public final void nav2DingPageV2(Context context, Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Builds the same request as nav2DingPage with a bundle and opens it the same way.
        Logger.log("[DingInterface]nav2DingPageV2, bundle:", bundle.toString());
        if (context instanceof Activity) {
            DingNavigator.nav2DingCreate(context, buildCreateInfo(bundle, null, null), 0);
        }
    }


    /**
     * 根据bundle参数构建DingCreateInfo
     * @param bundle 启动的bundle参数
     */
    private static DingCreateInfo buildCreateInfo(Bundle bundle, String action, String type) {
        // Every bundle key is optional. Strings are copied only when non-empty, ints default to 0
        // and booleans default to true, so a bundle with no keys still gives a usable create info.
        final DingCreateInfo.Builder builder = new DingCreateInfo.Builder();
        String dingIdStr = bundle.getString("ding_id");
        if (!TextUtils.isEmpty(dingIdStr)) {
            builder.setDingId(dingIdStr);
        }
        String parentDingId = bundle.getString("intent_key_parent_ding_id");
        if(!TextUtils.isEmpty(parentDingId)){
            builder.setParentDingId(parentDingId);
        }
        if(!TextUtils.isEmpty(action)){
            builder.setAction(action);
        }
        if(!TextUtils.isEmpty(type)) {
            builder.setType(type);
        }
        String shareText = bundle.getString("android.intent.extra.TEXT");
        if (!TextUtils.isEmpty(shareText)) {
            builder.createInfo.setShareText(shareText);
        }
        // Bundle getters return null when the stored value has another type, so a single stream
        // URI fills the share image and a URI list fills the list below.
        Uri uri = bundle.getParcelable("android.intent.extra.STREAM");
        if (uri != null) {
            builder.setShareImageUri(uri.toString());
        }

        // Null entries in the URI list are skipped, so the string list can be shorter than the
        // original.
        List<Uri> uris = bundle.getParcelableArrayList("android.intent.extra.STREAM");
        if(uris != null && !uris.isEmpty()){
            List<String> shareImageUris = new ArrayList<>(uris.size());
            for(Uri u : uris) {
                if (u != null) {
                    shareImageUris.add(u.toString());
                }
            }
            builder.createInfo.setShareImageUriList(shareImageUris);
        }

        // The single stream URI is read a second time and also stored as the share-stream string,
        // so one shared URI sets both fields.
        Uri shareStreamUri = bundle.getParcelable("android.intent.extra.STREAM");
        if (shareStreamUri != null) {
            String shareStreamUriStr = shareStreamUri.toString();
            builder.createInfo.setShareStreamUriStr(shareStreamUriStr);
        }

        String fileAtsText = bundle.getString("ding_text_content");
        if (!TextUtils.isEmpty(fileAtsText)) {
            builder.setTextContent(fileAtsText);
        }

        // 会议日程的会议地址
        String address = bundle.getString("intent_key_meeting_address");
        if (!TextUtils.isEmpty(address)) {
            builder.setLocation(address);
        }

        DingAttachmentObject dingAttachmentObject = bundle.getParcelable("ding_attachment");
        if (dingAttachmentObject != null) {
            builder.setAttachment(dingAttachmentObject);
        }

        // A missing biz type or sub biz type is set as 0 rather than left unset.
        int dingBizType = bundle.getInt("intent_key_ding_type", 0);
        builder.setBizType(dingBizType);

        // 子type
        int dingSubBizType = bundle.getInt("intent_key_ding_sub_biz_type", 0);
        builder.setSubBizType(dingSubBizType);

        // An @ list of uids takes precedence. Only when it is absent are the selected member
        // profiles converted to uids, and the two sources are never merged.
        List<Long> imAtUids = (List<Long>)bundle.getSerializable("im_at_id_list");
        if (imAtUids != null) {
            //@ 选人，直接传递
            builder.setSelectedUsers(imAtUids);
        }
        else {
            // 接收人参数，需要profile转化
            List<UserIdentityObject> selectedUsers = (List<UserIdentityObject>)bundle.getSerializable("seleced_members");
            if (selectedUsers != null) {
                builder.setSelectedUsers(DingUidUtil.toUidList(selectedUsers));
            }
        }

        String cid = bundle.getString("cid");
        if (!TextUtils.isEmpty(cid)) {
            builder.setCid(cid);
        }

        // A message in the bundle also supplies the message id, kept in step with the message
        // object.
        Message message = (Message)bundle.getSerializable("message");
        if (message != null) {
            builder.setMessage(message);
            builder.setMessageId(message.messageId());
        }

        int dingFrom = bundle.getInt("ding_source", 0);
        builder.setDingFrom(dingFrom);

        boolean needNav2Home = bundle.getBoolean("intent_key_ding_create_need_nav_to_home", true);
        builder.setNeedNavToHome(needNav2Home);

        boolean contentEditable = bundle.getBoolean("intent_key_content_editable", true);
        builder.createInfo.setContentEditable(contentEditable);

        // A missing remind type defaults to the APP value before it is mapped through fromValue.
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM
                .fromValue(bundle.getInt(
                        "ding_choose_remind_type",
                        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue()
                ));
        builder.setRemindType(remindType.getValue());
        long alarmDate = bundle.getLong("ding_choose_send_time", 0L);
        // The default 0 passes this check and is set as the send time; only a negative stored
        // value is skipped.
        if (alarmDate >= 0) {
            builder.setSendTime(alarmDate);
        }

        // 参与人参数，需要profile转化
        List<UserIdentityObject> partnerUsers = (List<UserIdentityObject>)bundle.getSerializable("intent_key_participant_members");
        if (partnerUsers != null) {
            builder.setParticipantUids(DingUidUtil.toUidList(partnerUsers));
        }

        int partnersCount = bundle.getInt("intent_key_participant_members_count", 0);
        // A missing count is set as 0, and negative counts leave the builder untouched.
        if(partnersCount >= 0){
            builder.setParticipantTotalCount(partnersCount);
        }

        return builder.createInfo;
    }

    @Override
    public final void checkDingEntry(Activity activity, DataCallback<DingEntryResult> dataCallback) {
        // The entry check result comes back through the DataCallback from DingEntryManager.
        DingEntryManager.getInstance().checkEntry(activity, dataCallback);
    }

    @Override
    public final DingEntryConfig getDingEntryConfig() {
        // Returns the manager's config field directly, the same instance DingEntryManager holds.
        return DingEntryManager.getInstance().config;
    }

    @Override
    public final List<ObjectDing> filterDings(Collection<ObjectDing> originList) {
        // Filtering is done entirely by DingListManager, and its result is returned as it is.
        return DingListManager.getInstance().filter(originList);
    }

    @Override
    public final void nav2OverdueTaskPage(Activity activity) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (activity != null) {
            // A null activity is ignored, and this route carries no extra data.
            CallbackProxy.from(activity).to("https://qr.app.example/ding/ding_overdue_task");
        }
    }

    @Override
    public final void nav2RepeatFrequencyPage(Activity activity, int repeatFrequencyOrdinal, long timeStamp) {
        // An ordinal out of range falls back to NO_REPEAT. For example, -1 or
        // RepeatFrequency.values().length both open the page with no repeat.
        int index = (repeatFrequencyOrdinal < 0 || repeatFrequencyOrdinal >= RepeatFrequency.values().length) ? RepeatFrequency.NO_REPEAT.ordinal() : repeatFrequencyOrdinal;
        RepeatFrequency repeatFrequency = RepeatFrequency.values()[index];
        DingNavigator.nav2RepeatFrequency(activity, repeatFrequency, timeStamp);
    }

    @Override
    public final void nav2RemindModePage(Activity context, int remindModeIndex, int remindType, boolean showRemindType, ArrayList<Integer> remindTypeResIdList, String title, long timeStamp) {
        // All arguments are passed through unchanged.
        DingNavigator.nav2RemindMode(context, remindModeIndex, remindType, showRemindType, remindTypeResIdList, title, timeStamp);
    }

    @Override
    public final DingAdsModel getDingAds(int type) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Ads are looked up by type in the DingAdsManager singleton.
        return DingAdsManager.getInstance().getAds(type);
    }

    @Override
    public final IDingAdsView createDingAdsView(Context context) {
        return new DingAdsView(context);
    }

    @Override
    public final ISolicitudeFooterView createSolicitudeFooterView(Context context) {
        return new SolicitudeFooterView(context);
    }

    @Override
    public final void addDingAdsChangeListener(DingInterface.DingAdsChangeListener dingAdsChangeListener) {
        // Listeners are held by DingAdsManager, and removing one needs the same listener instance.
        DingAdsManager.getInstance().addAdsChangeListener(dingAdsChangeListener);
    }

    @Override
    public final void removeDingAdsChangeListener(DingInterface.DingAdsChangeListener dingAdsChangeListener) {
        DingAdsManager.getInstance().removeAdsChangeListener(dingAdsChangeListener);
    }

    @Override
    public final void pauseDingNotification() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Pausing only sets the shared paused flag on DingNotificationManager, and
        // resumeDingNotification clears it again.
        DingNotificationManager.getInstance().paused = true;
    }

    @Override
    public final void resumeDingNotification() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        DingNotificationManager.getInstance().paused = false;
    }

    @Override
    public final void sendDingAgainV2(long dingId, List<Long> uids, int remindType, final DataCallback<Void> listener) {
        Logger.log("[DingInterface]sendDingAgainV2, dingId:", String.valueOf(dingId), ", remindType:", String.valueOf(remindType));
        // An invalid ding id is reported as "-1" and no request is made.
        if (!DingTaskUtil.isValidDingId(dingId)) {
            if (listener != null) {
                listener.onException("-1", "params is invalid.");
            }
            return;
        }
        RemindAgainObject remindAgainObject = new RemindAgainObject();
        remindAgainObject.dingId = dingId;
        remindAgainObject.userIds = uids;
        // CALL, SMS and NO_REMIND map to the notification types of the same name, and any other
        // value maps to APP. For example, an unknown remind type of 99 is sent as APP.
        remindAgainObject.urgentLevel = (DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL.getValue() == remindType
                ? ObjectDing.TypeNotification.CALL
                : DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS.getValue() == remindType ? ObjectDing.TypeNotification.SMS
                : DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.NO_REMIND.getValue() == remindType
                ? ObjectDing.TypeNotification.NO_REMIND : ObjectDing.TypeNotification.APP).getValue();
        // Reminding again always sets ignorePrevent and uses type 0, whatever the original ding
        // had.
        remindAgainObject.ignorePrevent = true;
        remindAgainObject.type = 0;

        // Success reaches the caller as null data, and a failure is forwarded before it is logged.
        DataCallback<RemindAgainResultObject> apiEventListener = new DataCallback() {
            @Override
            public void onDataReceived(Object object) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (listener != null) {
                    listener.onDataReceived(null);
                }
            }

            @Override
            public void onProgress(Object object, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                if (listener != null) {
                    listener.onException(code, reason);
                }
                Logger.log("send ding again failed, code:", code, ", reason:", reason);
            }
        };
        DingService.getInstance().remindAgain(remindAgainObject, apiEventListener);
    }

    @Override
    public final IRemindTypeSelector createRemindTypeSelector(Context context) {
        return new RemindTypeSelector(context);
    }

    @Override
    public final void nav2SingleChatTaskPage(Activity activity, Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (activity != null) {
            CallbackProxy.from(activity).to("https://qr.app.example/ding/ding_single_chat_task", new DingNavigator$21(bundle));
        }
    }

    @Override
    public final void getReceiverDingStatus(long receiverUid, DataCallback<ReceiverDingStatus> listener) {
        DingService dingService = DingService.getInstance();
        // The receiver's status is fetched on the service executor and delivered later through the
        // listener.
        dingService.executor.execute(new DingService$15(dingService, receiverUid, listener));
    }

    @Override
    public final void queryDingIds(List<String> list, final DataCallback<Map<Long, Long>> callback) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // An empty list is answered at once with an empty map on the calling thread. With a null
        // callback, no query runs at all.
        if (list.isEmpty()) {
            if (callback != null) callback.onDataReceived(new HashMap<Long, Long>());
        } else {
            DingService dingService = DingService.getInstance();
            if (callback != null) {
                dingService.executor.execute(new DingService$74(dingService, list, callback));
            }
        }
    }

    @Override
    public final boolean isBizTypeSupported(int bizType) {
        return DingTaskUtil.isBizTypeSupported(bizType);
    }

    @Override
    public final void registerDingNotificationListener(final DingInterface.DingNotificationListener dingNotificationListener) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        final DingNotificationManager dingNotification = DingNotificationManager.getInstance();
        // Registration is posted to the main handler, so it takes effect later on the main thread,
        // and a register followed by an unregister runs in posting order.
        MainHandler.getInstance().post(new DingNotificationManager$1(dingNotification, dingNotificationListener));
    }

    @Override
    public final void unregisterDingNotificationListener() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        final DingNotificationManager dingNotification = DingNotificationManager.getInstance();
        // Unregistering is posted the same way and takes no listener, so it clears whatever
        // registration DingNotificationManager holds at that time.
        MainHandler.getInstance().post(new DingNotificationManager$2(dingNotification));
    }

    @Override
    public final Map<String, String> buildMediaAuthParams(String dingId, String commentId, String authCode, Map<String, String> map) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The media id combines the ding id and comment id, and "DING" is passed as a fixed label
        // together with the auth code and the caller's map.
        return MediaAuthBuilder.buildParams("DING", MediaIdUtil.buildMediaId(dingId, (CharSequence) commentId), authCode, map);
    }

    @Override
    public final DingCardView createDingCardView(Activity activity) {
        return new DingCardViewImpl(activity);
    }

    @Override
    public final boolean isDingCardEnabled() {
        // Both card switches are read from FeatureSwitch on each call and are not cached here.
        return FeatureSwitch.isDingCardEnabled();
    }

    @Override
    public final boolean isDingCardStyleEnabled() {
        return FeatureSwitch.isDingCardStyleEnabled();
    }

    @Override
    public final void nav2MeetingFocusRecyclePage(Activity context, int filterType) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]nav2MeetingFocusRecyclePage, filterType:", String.valueOf(filterType));
        if (context != null) {
            CallbackProxy.from(context).to("https://qr.app.example/ding/ding_meeting_focus_recycle_list", new DingNavigator$23(filterType));
        }
    }

    @Override
    public final void deleteRepeatMeeting(Context context, int scope, String dingId, String wrapperUniqueId, String recurrenceId) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]deleteRepeatMeeting, scope:", String.valueOf(scope), ", dingId:", dingId, ", wrapperUniqueId:", wrapperUniqueId, ", recurrenceId:", recurrenceId);
        // A ding id that cannot be parsed becomes 0, and null is passed as the last argument to
        // MeetingHelper.
        MeetingHelper.deleteRepeatMeeting(context, MessageUtil.parseLong(dingId, 0L), wrapperUniqueId, recurrenceId, scope, null);
    }

    @Override
    public final void cancelMeeting(Context context, int scope, String dingId, String uniqueId, String recurrenceId, String reason) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Logger.log("[DingInterface]cancelMeeting, scope:", String.valueOf(scope), ", dingId:", dingId, ", uniqueId:", uniqueId, ", recurrenceId:", recurrenceId, ", reason:", reason);
        // Cancelling needs an Activity; any other context logs an error with code "-1" and returns
        // without acting.
        if (!(context instanceof Activity)) {
            AppLogger.logError("[DingInterface]cancelMeeting failed", "-1", "context is not Activity");
            return;
        }

        MeetingHelper.cancelMeeting((Activity) context, scope, MessageUtil.parseLong(dingId, 0L), uniqueId, recurrenceId, reason);
    }

    @Override
    public final boolean isMeetingCancelEnabled() {
        return FeatureSwitch.isMeetingCancelEnabled();
    }

    @Override
    public final boolean isDingNewTabOpen() {
        // The switch is read on each call, with true passed as the second argument to
        // isFeatureOpen.
        return com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager.getInstance()
                .isFeatureOpen("f_ding_new_tab_enable", true);
    }

    @Override
    public final void loadDraft(Callback<String> callback) {
        // Loading a draft also cancels any delayed report still waiting, just as getDraftText
        // does.
        getDraftText(callback);
    }

    @Override
    public final void saveDraft(String text) {
        // Saving uses the same 2000 ms debounce as updateDraftText.
        updateDraftText(text);
    }

    @Override
    public final void sendQuickDing(String text, DataCallback<Void> callback) {
        // A quick ding is a silent peg to the current user, so empty text produces no callback.
        peg(text, callback);
    }

    @Override
    public final unnamed.DingAdsStyle getAdsStyle(int type) {
        // The style is looked up by type in DingAdsManager, like getDingAds.
        return DingAdsManager.getInstance().getAdsStyle(type);
    }
}
