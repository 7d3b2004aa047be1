/*
 * Operations on the current user's follow relations. Each call is scoped by a scene value and
 * reports through a Callback, and change listeners can be registered alongside.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * Follow relations of the current user, per scene.
 */
public interface FollowService {

    void addFollowListener(FollowListener listener);

    void removeFollowListener(FollowListener listener);

    /**
     * Follows openId within the given scene. The resulting entry comes back through the callback.
     */
    void follow(long scene, long openId, Callback<Follow> callback);

    void unfollow(long scene, long openId, Callback<Follow> callback);

    void getStatus(long scene, long openId, Callback<Follow> callback);

    void fetchAllFollows(Callback<List<Follow>> callback);

    /**
     * Returns at most count entries for userId within the scene. The same applies to
     * listFollowings.
     */
    void listFollows(int scene, long userId, int count, Callback<List<Follow>> callback);

    void listFollowings(int scene, long userId, int count, Callback<List<Follow>> callback);
}
