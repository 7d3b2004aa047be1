/*
 * Provides the group nickname service as a lazily created singleton that sends each call either to
 * the local GroupNickDataCenter or to remote requests on ConversationServiceImpl. Local queries,
 * deletes and merges are scheduled on the IM user executor, except getGroupNickSync, which queries
 * on the calling thread. Remote results are merged into the local store. listGroupNicks only
 * schedules that merge before reporting success, while updateGroupNick reports success only after
 * its merge has run. Listener registration and the pinyin helper are passed on to their own
 * singletons.
 */
package com.alibaba.wukong.im.groupnick;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.GroupNickListener;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.utils.ConvMsgMonitorUtil;

import java.util.List;

/**
 * An impl for {@link GroupNickService}
 */
public class GroupNickServiceImpl implements GroupNickService {

    /**
     * Volatile so the double-checked lock in getInstance never returns an instance another thread
     * has not finished building.
     */
    private static volatile GroupNickServiceImpl instance;

    public static GroupNickService getInstance() {
        if (instance == null) {
            synchronized (GroupNickServiceImpl.class) {
                if (instance == null) {
                    instance = new GroupNickServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched once at construction, so the singleton uses the same data center for its whole life.
     */
    private GroupNickDataCenter dataCenter;

    private GroupNickServiceImpl() {
        dataCenter = ModuleCenterV1.getInstance().getGroupNickDataCenter();
    }


    @Override
    public void addGroupNickListener(GroupNickListener listener) {
        GroupNickEventPoster.getInstance().registerListener(listener);
    }

    @Override
    public void getGroupNick(final String conversationId, final long openId, final Callback<GroupNickObject> callback) {
        // The query is run on the user executor rather than the caller's thread; the callback is
        // handed to the data center.
        IMContext.getInstance().getUserExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dataCenter.query(conversationId, openId, callback);
            }
        });
    }

    @Override
    public GroupNickObject getGroupNickSync(String conversationId, long openId, boolean isMsg) {
        return dataCenter.query(conversationId, openId, isMsg);
    }

    @Override
    public void listGroupNicks(final String conversationId, final List<Long> openIds, final Callback<List<GroupNickObject>> callback) {
        // An empty conversation id or a null list fails at once with code "error"; an empty list
        // passes this check and goes to the server.
        if (TextUtils.isEmpty(conversationId) || openIds == null) {
            callback.onException("error", "params error");
            return;
        }
        ConversationServiceImpl.getInstance().listGroupNicks(conversationId, openIds, new Callback<List<GroupNickObject>>() {
            @Override
            public void onSuccess(List<GroupNickObject> data) {
                // This only schedules the bulk merge on the executor, so the caller's onSuccess
                // below can run before the local store holds the new data.
                updateLocalGroupNicks(data, null, false);
                TraceUtil.infoOnce("WKLog", "[groupNick]bulk fetch group nick. result size:" + (data != null ? data.size() : 0));
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onProgress(List<GroupNickObject> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.infoOnce("WKLog", "[groupNick]bulk fetch group nick fail.");
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    @Override
    public void removeGroupNick(final String conversationId, final long openId, final Callback<Void> callback) {
        IMContext.getInstance().getUserExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dataCenter.delete(conversationId, openId, callback);
            }
        });
    }

    @Override
    public void removeGroupNickListener(GroupNickListener listener) {
        GroupNickEventPoster.getInstance().unregisterListener(listener);
    }

    @Override
    public void setConvertPinyinManager(ConvertPinyinManager.ConvertPinyinHelper convertPinyinHelper) {
        ConvertPinyinManager.getInstance().setConvertPinyinHelper(convertPinyinHelper);
    }

    @Override
    public void updateGroupNick(final GroupNickObject nick, final Callback<Void> callback) {
        // A null nick or empty conversation id returns without calling the callback at all.
        if (nick == null || TextUtils.isEmpty(nick.getConversationId())) {
            return;
        }
        // Elapsed-realtime start, so the latency sent to the monitor in both branches is not
        // affected by wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        ConversationServiceImpl.getInstance().updateGroupNick(nick.getConversationId(), nick.getGroupNick(),
                new Callback<GroupNickObject>() {
                    @Override
                    public void onSuccess(final GroupNickObject updated) {
                        ConvMsgMonitorUtil.uploadUpdateNickName(true, "0", "1.0.0",
                                SystemClock.elapsedRealtime() - startTime, "update_group_nick_name", true);
                        // Runs on the remote callback's thread, before the merge is queued on the
                        // executor.
                        updated.completeIfNecessary();
                        IMContext.getInstance().getUserExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The merge happens before success is reported, so a caller
                                // reading the store in its callback sees the updated nick.
                                dataCenter.merge(updated, null, false);
                                TraceUtil.infoOnce("WKLog", "[groupNick]update group nick. result name:" + (updated == null ? "" : updated.getGroupNick()) + "result tag:" + (updated != null ? updated.getTag() : ""));
                                CallbackUtils.onSuccess(callback, null);
                            }
                        });
                    }

                    @Override
                    public void onProgress(GroupNickObject data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // Failures are reported to the monitor with the server's code in place of
                        // the "0" used on success.
                        ConvMsgMonitorUtil.uploadUpdateNickName(false, code, "1.0.0",
                                SystemClock.elapsedRealtime() - startTime, "update_group_nick_name", true);
                        TraceUtil.infoOnce("WKLog", "[groupNick]update group nick fail.");
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }

    @Override
    public void updateLocalGroupNicks(final List<GroupNickObject> nicks, final Callback<Integer> callback, final boolean isMsg) {
        IMContext.getInstance().getUserExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dataCenter.bulkMerge(nicks, callback, isMsg);
            }
        });
    }

    @Override
    public void getGroupNick(final String conversationId, final List<Long> openIds, final Callback<List<GroupNickObject>> callback) {
        IMContext.getInstance().getUserExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dataCenter.query(conversationId, openIds, callback);
            }
        });
    }
}
