/*
 * Reports the outcome of friend operations (accepting and sending friend requests, blacklisting,
 * following, removing a friend) to the Seer monitor tracker. Each public method builds a new
 * UserFriendMonitorProxy from the shared builder factory, sets the status field of one operation,
 * and for failures also that operation's error code, then hands the record to the tracker right
 * away. The status is "2" for failure and "1" for success, with nothing kept between calls.
 */
package com.alibaba.android.user.utils.seer;

import com.alibaba.android.user.utils.seer.monitor.UserFriendMonitorProxy;
import com.calteno.open.seer.adapter.Seer;

/**
 * Friend埋点监控util
 */
public class FriendMonitorUtil {

    /**
     * Tags each record with the business "friend", which separates these reports from the account
     * and login ones that share the same tracker.
     */
    private static UserFriendMonitorProxy.Builder createFriendBuilder() {
        return UserFriendMonitorProxy.Builder.create().setBusiness("friend");
    }

    /**
     * Failure path: status "2" and the given error code, both set on the accept-request fields
     * only.
     */
    public static void failAcceptFriendReq(String errcode){
        UserFriendMonitorProxy friend = createFriendBuilder().setAcceptFriendreqStatus("2").setAcceptFriendreqErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * Same failure pattern, applied to the blacklist fields.
     */
    public static void failAddToBlacklist(String errcode){
        UserFriendMonitorProxy friend = createFriendBuilder().setAddtoBlacklistStatus("2").setAddtoBlacklistErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(friend);
    }

    public static void failAddToFollow(String errcode){
        UserFriendMonitorProxy friend = createFriendBuilder().setAddtoFollowStatus("2").setAddtoFollowErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * Same failure pattern, applied to the remove-friend fields.
     */
    public static void failRemoveFriend(String errcode){
        UserFriendMonitorProxy friend = createFriendBuilder().setRemoveFriendStatus("2").setRemoveFriendErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(friend);
    }

    public static void failSendFriendReq(String errcode){
        UserFriendMonitorProxy friend = createFriendBuilder().setSendFriendreqStatus("2").setSendFriendreqErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * 上报成功
     */
    public static void successAcceptFriendReq(){
        // Success path: status "1" on the accept-request field and no error code.
        UserFriendMonitorProxy friend = createFriendBuilder().setAcceptFriendreqStatus("1").build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * 上报成功
     */
    public static void successAddToBlacklist(){
        UserFriendMonitorProxy friend = createFriendBuilder().setAddtoBlacklistStatus("1").build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * 上报成功
     */
    public static void successAddToFollow(){
        UserFriendMonitorProxy friend = createFriendBuilder().setAddtoFollowStatus("1").build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * 上报成功
     */
    public static void successRemoveFriend(){
        UserFriendMonitorProxy friend = createFriendBuilder().setRemoveFriendStatus("1").build();
        Seer.getMonitorTracker().monitor(friend);
    }

    /**
     * 上报成功
     */
    public static void successSendFriendReq(){
        // Same success pattern, applied to the send-request field.
        UserFriendMonitorProxy friend = createFriendBuilder().setSendFriendreqStatus("1").build();
        Seer.getMonitorTracker().monitor(friend);
    }
}
