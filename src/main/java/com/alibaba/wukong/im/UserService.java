package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * UserService用来提供和openId以及nickname相关的功能
 *
 * <pre>
 * {@code
 *   Client client = null;
 *   UserService userService = (UserService) client.getService(UserService.class);
 * }
 * </pre>
 *
 */
public interface UserService {

    /**
     * 监听用户信息变化
     *
     * @param listener 变化监听器
     */
    void addUserListener(UserListener listener);

    /**
     * 移除监听器
     *
     * @param listener listener
     */
    void removeUserListener(UserListener listener);

    /**
     * 添加某个用户的扩展属性更新监听器
     *
     * @param listener listener
     */
    void addUserExListener(UserExListenerAdapter listener);

    /**
     * 移除一个扩展属性监听器
     *
     * @param listener listener
     */
    void removeUserExListener(UserExListenerAdapter listener);

    /**
     * 批量获取用户信息
     *
     * @param callback 查询后的回调
     * @param openIds 查询的openId集合
     */
    void listUsers(final Callback<List<User>> callback, List<Long> openIds);

    /**
     * 获取某个用户的信息
     *
     * @param callback 某个查询用户信息的callback
     * @param openId openId
     */
    void getUser(final Callback<User> callback, Long openId);
    /**
     * openId is a primitive long here, unlike the boxed Long in getUser, so it cannot be null.
     */
    void updateAlias(Callback<User> callback, long openId, String alias);
    /**
     * Takes no openIds, unlike listUsers. The whole result arrives as one List in the callback.
     */
    void fetchUsersRemark(Callback<List<User>> callback);
}
