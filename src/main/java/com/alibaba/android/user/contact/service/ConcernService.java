/*
 * Wraps the IM FollowService to follow, unfollow and list followed users, and keeps ConcernCache
 * in step with the results. A user counts as followed when the status is FOLLOWING or
 * BOTHWAY_FOLLOW. The cache is filled in three ways: syncData loads up to 1000 followings, the
 * registered followListener applies change pushes, and concern and unconcern record their own
 * successful results. Callers register the listener with registConcernListener and remove it with
 * unregistConcernListener.
 */
package com.alibaba.android.user.contact.service;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.utils.seer.FriendMonitorUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.FollowListener;
import com.alibaba.wukong.im.FollowService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class ConcernService {
    private static ConcernService instance;

    /**
     * Writes the followed state of each changed Follow into the cache, including entries that are
     * no longer followed, so pushed unfollows clear stale true values.
     */
    private FollowListener followListener = new FollowListener() {
        @Override
        public void onChanged(List<Follow> list) {
            if (list != null && list.size() > 0) {
                for (Follow follow : list) {
                    if (follow == null) {
                        continue;
                    }
                    if (isConcernedStatus(follow.getStatus())) {
                        ConcernCache.getInstance().updateConcernMap(follow.getOpenId(), true);
                    } else {
                        ConcernCache.getInstance().updateConcernMap(follow.getOpenId(), false);
                    }
                }
            }
        }
    };

    private boolean isConcernedStatus(Follow.FollowStatus followStatus) {
        return followStatus == Follow.FollowStatus.FOLLOWING || followStatus == Follow.FollowStatus.BOTHWAY_FOLLOW;
    }

    public static synchronized ConcernService getInstance() {
        if (instance == null) {
            instance = new ConcernService();
        }
        return instance;
    }


    /**
     * 关注用户
     *
     * @param uid
     * @param callback
     */
    public void concern(long uid, final ApiEventListener<Boolean> callback) {
        FollowService followService = IMEngine.getIMService(FollowService.class);
        // Success is reported only when the returned Follow shows a followed status. A null
        // Follow, or any other status, invokes neither callback method and records no monitor
        // event.
        followService.follow(0, uid, new Callback<Follow>() {
            @Override
            public void onProgress(Follow data, int progress) {

            }

            @Override
            public void onSuccess(Follow follow) {
                if (follow != null && isConcernedStatus(follow.getStatus())) {
                    ConcernCache.getInstance().updateConcernMap(follow.getOpenId(), true);
                    if (callback != null) {
                        callback.onDataReceived(true);
                    }
                    FriendMonitorUtil.successAddToFollow();
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Without a callback the method returns here, so the failure monitor event is also
                // skipped in that case.
                if (callback == null) {
                    return;
                }
                callback.onException(code, reason);
                FriendMonitorUtil.failAddToFollow(code);
            }
        });
    }

    /**
     * 获取用户关注
     *
     * @param cursorId
     * @param size
     * @param callback
     */
    public void getConcernList(int cursorId, int size, final ApiEventListener<List<Long>> callback) {
        FollowService followService = IMEngine.getIMService(FollowService.class);
        // Only followed statuses reach the caller. For example, a page holding one FOLLOWING and
        // one other status gives a one-element list of open ids.
        followService.listFollowings(cursorId, 0, size, new Callback<List<Follow>>() {
            @Override
            public void onProgress(List<Follow> data, int progress) {

            }

            @Override
            public void onSuccess(List<Follow> data) {
                if (callback == null) {
                    return;
                }
                List<Long> concernDataList = new ArrayList<>();
                // Both branches deliver the list, so an empty or null page still reaches the
                // caller as an empty list rather than as an error.
                if (data != null && data.size() > 0) {
                    for (Follow follow : data) {
                        if (follow != null && isConcernedStatus(follow.getStatus())) {
                            concernDataList.add(follow.getOpenId());
                        }
                    }
                    callback.onDataReceived(concernDataList);
                } else {
                    callback.onDataReceived(concernDataList);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback == null) return;
                callback.onException(code, reason);
            }
        });
    }


    /**
     * Adds the shared followListener. After unregistConcernListener has run, that field is null.
     */
    public void registConcernListener() {
        FollowService followService = IMEngine.getIMService(FollowService.class);
        followService.addFollowListener(followListener);
    }

    /**
     * Reads the first 1000 followings into the cache. Failures are ignored, so the cache simply
     * keeps its earlier contents.
     */
    public void syncData() {
        FollowService followService = IMEngine.getIMService(FollowService.class);
        followService.listFollowings(0, 0, 1000, new Callback<List<Follow>>() {
            @Override
            public void onProgress(List<Follow> data, int progress) {

            }

            @Override
            public void onSuccess(List<Follow> data) {
                if (data != null && data.size() > 0) {
                    for (Follow follow : data) {
                        if (follow == null) {
                            continue;
                        }
                        if (isConcernedStatus(follow.getStatus())) {
                            ConcernCache.getInstance().updateConcernMap(follow.getOpenId(), true);
                        } else {
                            ConcernCache.getInstance().updateConcernMap(follow.getOpenId(), false);
                        }
                    }
                }
            }

            @Override
            public void onException(String s, String s1) {

            }
        });
    }


    /**
     * 取消关注
     *
     * @param openId
     * @param callback
     */
    public void unconcern(long openId, final ApiEventListener<Boolean> callback) {
        FollowService followService = IMEngine.getIMService(FollowService.class);
        followService.unfollow(0, openId, new Callback<Follow>() {
            @Override
            public void onProgress(Follow data, int progress) {

            }

            @Override
            public void onSuccess(Follow follow) {
                // Success requires the returned status to be no longer followed. Otherwise the
                // cache is left as it was and the callback hears nothing.
                if (follow != null && !isConcernedStatus(follow.getStatus())) {
                    ConcernCache.getInstance().updateConcernMap(follow.getOpenId(), false);
                    if (callback != null) {
                        callback.onDataReceived(true);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback == null) {
                    return;
                }
                callback.onException(code, reason);
            }
        });
    }

    public void unregistConcernListener() {
        // A second call finds the field already null and returns without touching FollowService.
        if (followListener == null) {
            return;
        }
        FollowService followService = IMEngine.getIMService(FollowService.class);
        followService.removeFollowListener(followListener);
        // Dropped after removal so that later calls to this method return early.
        followListener = null;
    }
}
