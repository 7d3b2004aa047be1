/*
 * Carries out repair actions on local messaging state. It can clear and refetch friends and cloud
 * settings, reset the group avatar cache and sync info, clear a storage token and replace the
 * device ID. It can also refetch a single conversation or message from the server. Several actions
 * run on named background threads created by AndTools. The two reload methods each start an
 * IMTask: onExecuteRpc issues the server request, and onAfterRpc processes the returned result.
 * reloadMsgFromServer calls reloadConversationFromServer when the refetched message is its
 * conversation's latest one. Outcomes are written through IMSignalLogUtil, mostly under the
 * im_signal module.
 */
package com.alibaba.android.rimet.sceneknife.impl;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.multidexsupport.DDContext;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.sceneknife.interfaces.IIMSignal;
import com.alibaba.android.rimet.utils.IMSignalLogUtil;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.android.user.datasource.FriendConnectionDataSource;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.dingtalk.cspace.utils.CSpaceTokenRefreshUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.utils.ConversationChangeNotifyUtil;
import com.alibaba.wukong.im.utils.ConvertUtils;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.sync.impl.SyncDataHandlerProxyImpl;
import com.alibaba.wukong.utils.DeviceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IIMSignalImpl implements IIMSignal {
    private static transient IpChange $ipChange;
    /**
     * Module name and trace tag shared by the log entries of several methods here, including the
     * cloud-settings reload, which also uses the reload_conversation tag.
     */
    public static final String IMSIGNAL_MODULE = "im_signal";
    public static final String TAG_RELOAD_CON = "reload_conversation";

    @Override
    public void clearAndReloadAllFriends() {
        // When the runtime reports a replacement, the call goes through $ipChange and the body is
        // skipped. Every method and anonymous callback in this class begins with this guard.
        if (AndroidInstantRuntime.support($ipChange, "4257")) {
            $ipChange.ipc$dispatch("4257", new Object[]{this});
            return;
        }
        AndTools.createThread("CLEAR_FRIENDS").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "4157")) {
                    $ipChange.ipc$dispatch("4157", new Object[]{this});
                    return;
                }
                FriendConnectionDataSource friendConnectionDataSource = UserDataSourceFactory.getInstance().getFriendConnectionDataSource();
                // Runs only when a data source exists and it reports friends. The local friend
                // cache and the cursor are both deleted before syncFriends(false) starts, so the
                // sync runs against an emptied local store. With no friends stored, nothing is
                // cleared or synced.
                if (friendConnectionDataSource != null && friendConnectionDataSource.hasFriends()) {
                    friendConnectionDataSource.deleteAllFriendsLocalCache();
                    friendConnectionDataSource.deleteCursor();
                    ContactHelper.syncFriends(false);
                }
            }
        });
    }

    @Override
    public void clearAndReloadCloudSettings() {
        if (AndroidInstantRuntime.support($ipChange, "4320")) {
            $ipChange.ipc$dispatch("4320", new Object[]{this});
        } else if (CloudSettingServiceImpl.getInstance().clearLocalCloudSettings()) {
            IMModule.getInstance().getService(CloudSettingService.class).getLatestSetting(new Callback<Void>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Void aVoid) {
                    if (AndroidInstantRuntime.support($ipChange, "3940")) {
                        $ipChange.ipc$dispatch("3940", new Object[]{this, aVoid});
                        return;
                    }
                    IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg("trigger push cloudsetting success").module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag(IIMSignalImpl.TAG_RELOAD_CON).traceMsg("trigger push cloudsetting success").build();
                }

                @Override
                public void onException(String s, String s1) {
                    if (AndroidInstantRuntime.support($ipChange, "3814")) {
                        $ipChange.ipc$dispatch("3814", new Object[]{this, s, s1});
                        return;
                    }
                    // Failure code and reason are joined into one message, which goes both to
                    // logcat and to the trace log.
                    String desc = StringUtil.merge("trigger push cloudsetting fail,code=", s, "reason=", s1);
                    IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(desc).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag(IIMSignalImpl.TAG_RELOAD_CON).traceMsg(desc).build();
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "3855")) {
                        $ipChange.ipc$dispatch("3855", new Object[]{this, aVoid, Integer.valueOf(i)});
                    }
                }
            });
        }
    }

    @Override
    public void clearLocalGroupIcons() {
        if (AndroidInstantRuntime.support($ipChange, "4336")) {
            $ipChange.ipc$dispatch("4336", new Object[]{this});
            return;
        }
        // The default-avatar cache and its timestamp are both overwritten with empty strings, not
        // removed. The write goes to the application-wide preferences.
        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "im_default_avatars_cache", "");
        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "im_default_avatars_cache_time_stamp", "");
    }

    @Override
    public void clearPtsTriggerToolong2() {
        if (AndroidInstantRuntime.support($ipChange, "4392")) {
            $ipChange.ipc$dispatch("4392", new Object[]{this});
        } else if (SyncDataHandlerProxyImpl.getInstance().clearSyncInfo()) {
            LWP.disConnect();
        }
    }

    @Override
    public void clearSpaceToken() {
        if (AndroidInstantRuntime.support($ipChange, "4512")) {
            $ipChange.ipc$dispatch("4512", new Object[]{this});
            return;
        }
        // The token clearing runs on a new thread named checkSpaceToken, and this method returns
        // without waiting for it.
        AndTools.createThread("checkSpaceToken").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "5417")) {
                    $ipChange.ipc$dispatch("5417", new Object[]{this});
                    return;
                }
                CSpaceTokenRefreshUtil.clearSpaceToken();
            }
        });
    }

    @Override
    public void reloadConversationFromServer(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "4576")) {
            $ipChange.ipc$dispatch("4576", new Object[]{this, cid});
        } else if (TextUtils.isEmpty(cid)) {
            IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg("cid is null, return").module(IMSIGNAL_MODULE).traceTag(TAG_RELOAD_CON).traceMsg("cid is null, return").build();
        } else {
            // conversationCopy holds a snapshot of the cached conversation taken before the server
            // result is merged into the cache. This snapshot, not the live cached object, is what
            // notifyChange later receives as the earlier state.
            final ConversationImpl conversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            final ConversationImpl conversationCopy = new ConversationImpl();
            conversationCopy.copyFrom(conversation);
            Callback callback = new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Conversation con) {
                    if (AndroidInstantRuntime.support($ipChange, "5318")) {
                        $ipChange.ipc$dispatch("5318", new Object[]{this, con});
                        return;
                    }
                    // The id in the log comes from the conversation the task delivers. That is the
                    // cache entry re-read in onAfterRpc, not the cid that was passed in.
                    String desc = StringUtil.merge("reload conversation from server suc,cid=", con.conversationId());
                    IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(desc).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag(IIMSignalImpl.TAG_RELOAD_CON).traceMsg(desc).build();
                    // On success, a local broadcast with action action_sos_command_reload is sent
                    // within this process only.
                    Intent intent = new Intent("action_sos_command_reload");
                    LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
                }

                @Override
                public void onException(String s, String s1) {
                    if (AndroidInstantRuntime.support($ipChange, "5245")) {
                        $ipChange.ipc$dispatch("5245", new Object[]{this, s, s1});
                        return;
                    }
                    String desc = StringUtil.merge("reload conversation from server fail,code=", s, "reason=", s1);
                    IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(desc).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag(IIMSignalImpl.TAG_RELOAD_CON).traceMsg(desc).build();
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "5300")) {
                        $ipChange.ipc$dispatch("5300", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }
            };
            // A one-count latch that lets onAfterRpc wait, for up to 1000 ms, until the
            // notification thread has finished.
            final CountDownLatch latch = new CountDownLatch(1);
            new IMTask<Void, ConversationImpl>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
                private static transient IpChange $ipChange;

                @Override
                public void onExecuteRpc(Void aVoid, Callback<ConversationImpl> callback) {
                    if (AndroidInstantRuntime.support($ipChange, "3611")) {
                        $ipChange.ipc$dispatch("3611", new Object[]{this, aVoid, callback});
                        return;
                    }
                    // The fetch uses the effectively final cid parameter. The task gets no input
                    // value, and the Void argument is unused.
                    ModuleCenterV1.getInstance().getConversationRpc().getById(cid, callback);
                }

                @Override
                public IMTask<Void, ConversationImpl>.RPCResult onAfterRpc(IMTask<Void, ConversationImpl>.RPCResult rpcResult) {
                    if (AndroidInstantRuntime.support($ipChange, "3451")) {
                        return (IMTask.RPCResult) $ipChange.ipc$dispatch("3451", new Object[]{this, rpcResult});
                    }
                    // Failed calls and empty results are returned unchanged. In that case no
                    // notification is sent and the cache is not merged.
                    if (!rpcResult.mIsSuccess || rpcResult.mRpcResult == null) {
                        return rpcResult;
                    }
                    AndTools.createThread("reloadConversation").start(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "4134")) {
                                $ipChange.ipc$dispatch("4134", new Object[]{this});
                                return;
                            }
                            // The latch is counted down only at the end of this block. If the
                            // conversion or notifyChange throws, the waiting thread just times out
                            // after 1000 ms.
                            ConversationNotificationModel notification = ConvertUtils.convertFromConversationImpl(rpcResult.mRpcResult);
                            ConversationChangeNotifyUtil.notifyChange(conversationCopy, notification);
                            latch.countDown();
                        }
                    });
                    try {
                        // The result of await is ignored. After a timeout or an interrupt, the
                        // cache is merged anyway, possibly before the notification thread has
                        // finished.
                        latch.await(1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(e.toString()).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag("latch_await").traceMsg(e.toString()).build();
                    }
                    // After the merge, the result is replaced with the cache's entry for the same
                    // conversation id, so the object passed on is the merged cache entry rather
                    // than the raw server copy.
                    ModuleCenterV1.getInstance().getConversationCache().merge(rpcResult.mRpcResult);
                    rpcResult.mRpcResult = ModuleCenterV1.getInstance().getConversationCache().queryByCid(rpcResult.mRpcResult.conversationId());
                    return rpcResult;
                }
            }.start();
        }
    }

    @Override
    public void reloadMsgFromServer(final String cid, final long messageId) {
        if (AndroidInstantRuntime.support($ipChange, "4589")) {
            $ipChange.ipc$dispatch("4589", new Object[]{this, cid, Long.valueOf(messageId)});
            return;
        }
        // No callback is given and the task runs on the conversation sync executor. Every outcome
        // is therefore reported only by the logging in onAfterRpc.
        new IMTask<MessageImpl, MessageImpl>(null, true, IMContext.getInstance().getConversationSyncExecutor()) {
            private static transient IpChange $ipChange;

            @Override
            public void onExecuteRpc(MessageImpl message, Callback<MessageImpl> callback) {
                if (AndroidInstantRuntime.support($ipChange, "5064")) {
                    $ipChange.ipc$dispatch("5064", new Object[]{this, message, callback});
                    return;
                }
                ModuleCenterV1.getInstance().getMessageRpc().getMessage(messageId, cid, callback);
            }

            @Override
            public IMTask<MessageImpl, MessageImpl>.RPCResult onAfterRpc(IMTask<MessageImpl, MessageImpl>.RPCResult rpcResult) {
                if (AndroidInstantRuntime.support($ipChange, "4913")) {
                    return (IMTask.RPCResult) $ipChange.ipc$dispatch("4913", new Object[]{this, rpcResult});
                }
                // A failed call logs its error code and description. A successful call that
                // returns no message is logged separately, and neither case touches the cache.
                if (!rpcResult.mIsSuccess) {
                    String desc = StringUtil.merge("reloadMsgFromServer exception,", "code=", rpcResult.mErrCode, "reason=", rpcResult.mErrDesc);
                    IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(desc).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag("reload_msg").traceMsg(desc).build();
                } else if (rpcResult.mRpcResult == null) {
                    String desc2 = "reloadMsgFromServer success,but rpcResult.mRpcResult=null";
                    IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(desc2).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag("reload_msg").traceMsg(desc2).build();
                } else {
                    // Bits 2 and 4 are set in mFlag with OR, which keeps any bits already set,
                    // before the message goes into the cache.
                    rpcResult.mRpcResult.mFlag |= 2;
                    rpcResult.mRpcResult.mFlag |= 4;
                    try {
                        // The message is stored only when its conversation matches the requested
                        // cid. It is inserted if the cache has nothing for this cid and messageId,
                        // and updated otherwise. A message with a null or different conversation
                        // is dropped without a log entry.
                        if (rpcResult.mRpcResult.conversation() != null && TextUtils.equals(cid, rpcResult.mRpcResult.conversation().conversationId())) {
                            if (ModuleCenterV1.getInstance().getMessageCache().getMessage(cid, messageId) == null) {
                                ModuleCenterV1.getInstance().getMessageCache().insert(cid, rpcResult.mRpcResult);
                            } else {
                                ModuleCenterV1.getInstance().getMessageCache().update(cid, rpcResult.mRpcResult);
                            }
                            ConversationImpl conversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                            // If the reloaded message is the conversation's latest message, the
                            // conversation is reloaded as well, which starts a second task on
                            // another executor. Nothing in this task waits for that reload.
                            if (conversation != null && conversation.latestMessage() != null && conversation.latestMessage().messageId() == messageId) {
                                IIMSignalImpl.this.reloadConversationFromServer(cid);
                            }
                        }
                    } catch (WKException e) {
                        // Cache errors are logged under reload_msg. The result is still returned,
                        // and apart from the flag bits it is unchanged.
                        IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(e.toString()).module(IIMSignalImpl.IMSIGNAL_MODULE).traceTag("reload_msg").traceMsg(e.toString()).build();
                    }
                }
                return rpcResult;
            }
        }.start();
    }

    @Override
    public void resetDid(String newDid) {
        if (AndroidInstantRuntime.support($ipChange, "4650")) {
            $ipChange.ipc$dispatch("4650", new Object[]{this, newDid});
            return;
        }
        DDContext context = DingtalkBase.getInstance().getBaseDDContext();
        // Without a base context nothing is reset; the error is logged under the reset_did tag and
        // the method returns.
        if (context == null) {
            String msg = StringUtil.merge("error:", "BaseDDContext is null!!");
            IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(msg).module(IMSIGNAL_MODULE).traceTag("reset_did").traceMsg(msg).build();
            return;
        }
        DeviceUtils.resetDeviceId(context.getApplication(), newDid);
        // The logged ID is read back from DeviceUtils after the reset rather than copied from
        // newDid, so the log shows what getDeviceId returns once the reset has run.
        String desc = StringUtil.merge("newDid", DeviceUtils.getDeviceId(context.getApplication()));
        IMSignalLogUtil.obtainBuilder().logcatTag("IIMSignalImpl").logcatMsg(desc).module(IMSIGNAL_MODULE).traceTag("reset_did").traceMsg(desc).build();
    }
}
