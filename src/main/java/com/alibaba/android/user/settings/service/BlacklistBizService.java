/*
 * Wraps the IM engine's blacklist service so callers can add, remove and page through blacklisted
 * users, and keeps an in-memory map of blacklist status keyed by the current user and the target
 * openId. Add, remove, syncData and the change listener all write that map through cacheStatus.
 * isInBlackList only reads it, so it answers from whatever those paths have already recorded in
 * this process. A status counts as blacklisted when it is BLACKLISTING or BOTH. Results reach
 * callers through ApiEventListener callbacks fired from the engine's Callback.
 */
package com.alibaba.android.user.settings.service;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.utils.seer.FriendMonitorUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistListener;
import com.alibaba.wukong.im.BlacklistService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 围绕黑名单的一些业务逻辑封装, 包含 黑名单内的增删查
 */
public class BlacklistBizService {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static BlacklistBizService sInstance;
    /**
     * 黑名单本地缓存 只在进程存活期间生效
     */
    private Map<String, Boolean> statusCache = new HashMap<String, Boolean>();


    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and create
     * two instances with separate caches.
     */
    public static synchronized BlacklistBizService getInstance() {
        if (sInstance == null) {
            sInstance = new BlacklistBizService();
        }

        return sInstance;
    }

    /**
     * 构建缓存key
     */
    private String buildCacheKey(long openId) {
        // The key joins the logged-in user id and the target openId, e.g. uid 100 and openId 42
        // give "100_42". Entries recorded under one account are therefore not read back after
        // switching to another account in the same process.
        DDStringBuilder buffer = DDStringBuilderProxy.getDDStringBuilder();
        buffer.append(
                DingtalkBase.getInstance().getBaseDDContext()
                        .getCurrentUid()).append("_")
                .append(openId);
        return buffer.toString();
    }

    /**
     * 黑名单状态判定
     */
    private boolean isBlacklisting(Blacklist.BlacklistStatus status) {
        // BOTH also counts as blacklisted; any other status, including null, returns false.
        return status == Blacklist.BlacklistStatus.BLACKLISTING || status == Blacklist.BlacklistStatus.BOTH;
    }

    /**
     * 写黑名单缓存
     */
    private void cacheStatus(long openId, boolean isInBlackList) {
        // Overwrites any earlier entry for the same key, so the most recent write wins no matter
        // which path made it.
        statusCache.put(buildCacheKey(openId), isInBlackList);
    }

    /**
     * 将某个人添加到黑名单中
     *
     * @param openId         该黑名单用户的 openId
     * @param resultListener 点添加黑名单结果的回调
     */
    public void addToBlacklist(long openId, final ApiEventListener<Boolean> resultListener) {
        IMEngine.getIMService(BlacklistService.class)
                .addToBlacklist(openId,
                        new Callback<Blacklist>() {
                            @Override
                            public void onSuccess(Blacklist blacklist) {
                                // When the returned entry is null, or its status is neither
                                // BLACKLISTING nor BOTH, nothing is cached and resultListener
                                // receives no callback at all.
                                if (blacklist != null) {
                                    if (isBlacklisting(blacklist.getStatus())) {
                                        // The cache is written with the openId from the returned
                                        // entry, not the argument passed in.
                                        cacheStatus(blacklist.getOpenId(), true);

                                        if (resultListener != null) {
                                            resultListener.onDataReceived(true);
                                        }
                                        FriendMonitorUtil.successAddToBlacklist();
                                    }
                                }
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // Returning here when no listener was given also skips the failure
                                // metric, so failAddToBlacklist is recorded only for callers that
                                // passed a listener.
                                if (resultListener == null) {
                                    return;
                                }
                                resultListener.onException(code, reason);
                                FriendMonitorUtil.failAddToBlacklist(code);
                            }

                            // Progress updates are ignored; only the final success or error is
                            // passed on.
                            @Override
                            public void onProgress(Blacklist data, int progress) {

                            }
                        }
                );
    }

    /**
     * 查询黑名单的列表项
     *
     * @param offset         查询起始位置
     * @param count          要拉取多少条数
     * @param resultListener 查询黑名单结果回调
     */
    public void getBlackList(int offset, int count, final ApiEventListener<List<Long>> resultListener) {
        // Reads one page of the engine's blacklist without touching the status cache, so this call
        // does not change what isInBlackList returns.
        IMEngine.getIMService(BlacklistService.class)
                .blacklist(offset, count, //offset - 列表起始偏移量 count - 本次列表项个数
                        new Callback<List<Blacklist>>() {
                            @Override
                            public void onSuccess(List<Blacklist> data) {
                                // With no listener there is nowhere to deliver the result, so the
                                // filtered list is not built.
                                if (resultListener == null) {
                                    return;
                                }
                                List<Long> blackList = new ArrayList<Long>();
                                // Null or empty data still yields an empty, non-null list, so on
                                // success the listener always receives a list.
                                if (data != null && data.size() > 0) {
                                    for (Blacklist blacklist : data) {
                                        if (blacklist != null) {
                                            // Entries whose status is neither BLACKLISTING nor
                                            // BOTH are dropped, so the list can be shorter than
                                            // count; e.g. 20 entries with 3 in another state give
                                            // 17 openIds.
                                            if (BlacklistBizService.this.isBlacklisting(blacklist.getStatus())) {
                                                blackList.add(blacklist.getOpenId());
                                            }
                                        }
                                    }

                                    resultListener.onDataReceived(blackList);
                                } else {
                                    resultListener.onDataReceived(blackList);
                                }
                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (resultListener == null) {
                                    return;
                                }
                                resultListener.onException(code, reason);
                            }

                            @Override
                            public void onProgress(List<Blacklist> data, int progress) {

                            }
                        }
                );
    }

    /**
     * 判定 openId的这个人是否在黑名单中
     *
     * @param openId 需要判定的员工的openId
     * @return 是否在黑名单中
     */
    public boolean isInBlackList(long openId) {
        // Answers from memory only, with no engine call. An openId never recorded in this process
        // passes null to convertBoolean.
        return ConvertVoUtil.convertBoolean(statusCache.get(buildCacheKey(openId)));
    }

    /**
     * 注册监听 黑名单的改变事件
     */
    public void registBlacklistListener() {
        // Once registered, changes pushed by the engine keep the cache current without further
        // calls.
        IMEngine.getIMService(BlacklistService.class).addBlacklistListener(blacklistListener);
    }

    private BlacklistListener blacklistListener = new BlacklistListener() {
        @Override
        public void onChanged(List<Blacklist> blacklists) {
            // Each non-null entry overwrites its cached status with true or false, so removals
            // reported by the engine also clear earlier true values.
            if (blacklists != null && blacklists.size() > 0) {
                for (Blacklist blacklist : blacklists) {
                    if (blacklist == null) {
                        continue;
                    }
                    if (isBlacklisting(blacklist.getStatus())) {
                        cacheStatus(blacklist.getOpenId(), true);
                    } else {
                        cacheStatus(blacklist.getOpenId(), false);
                    }
                }
            }
        }
    };

    /**
     * 将某个人从黑名单中移除
     *
     * @param openId         该黑名单用户的 openId
     * @param resultListener 点移除黑名单结果的回调
     */
    public void removeFromBlacklist(long openId, final ApiEventListener<Boolean> resultListener) {
        IMEngine.getIMService(BlacklistService.class)
                .removeFromBlacklist(openId,
                        new Callback<Blacklist>() {
                            @Override
                            public void onSuccess(Blacklist blacklist) {
                                // Only a non-null entry that is no longer blacklisted updates the
                                // cache to false; in every other case the cache keeps its old
                                // value.
                                if (blacklist != null && !isBlacklisting(blacklist.getStatus())) {

                                    cacheStatus(blacklist.getOpenId(), false);
                                    if (resultListener != null) {
                                        resultListener.onDataReceived(true);
                                    }

                                } else {
                                    // The listener is told true here too, so a success callback
                                    // means the engine call succeeded, not that the entry is
                                    // confirmed off the blacklist.
                                    if (resultListener != null) {
                                        resultListener.onDataReceived(true);
                                    }
                                }
                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (resultListener == null) {
                                    return;
                                }
                                resultListener.onException(code, reason);
                            }

                            @Override
                            public void onProgress(Blacklist data, int progress) {

                            }
                        }
                );
    }

    public void syncData() {
        // Refreshes the cache from the first 1000 entries starting at offset 0; entries past that
        // point are not read. Rows not in a blacklisting state are cached as false.
        IMEngine.getIMService(BlacklistService.class).blacklist(0, 1000, new Callback<List<Blacklist>>() {
            @Override
            public void onSuccess(List<Blacklist> data) {
                if (data != null && data.size() > 0) {
                    for (Blacklist blacklist : data) {
                        if (blacklist == null) {
                            continue;
                        }
                        if (isBlacklisting(blacklist.getStatus())) {
                            cacheStatus(blacklist.getOpenId(), true);
                        } else {
                            cacheStatus(blacklist.getOpenId(), false);
                        }
                    }
                }
            }

            // Errors are dropped, leaving the cache as it was.
            @Override
            public void onException(String code, String reason) {

            }

            @Override
            public void onProgress(List<Blacklist> data, int progress) {

            }
        });
    }

    /**
     * 取消注册监听 黑名单的改变事件
     */
    public void unregistBlacklistListener() {
        // The guard makes a second call a no-op, because the field is cleared after removal.
        if (blacklistListener == null) {
            return;
        }
        IMEngine.getIMService(BlacklistService.class).removeBlacklistListener(blacklistListener);
        blacklistListener = null;
    }

}
