/*
 * Declares the contact module's friend monitoring point: the annotation sets module and point, and
 * each String field is a dimension reported under its @Dim name.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * 好友相关操作统计
 *
 */
@ModulePoint(module = "st_contact_mdl", point = "friend")
public class UserFriendMonitor {
    ///CHECKSTYLE:OFF
    @Dim(name = "business")
    public String business;
    /**
     * Five operations each get a status and an errcode dimension; their names must match the keys
     * UserFriendMonitorProxy.Builder writes.
     */
    @Dim(name = "send_friendreq_status")
    public String sendFriendreqStatus;
    @Dim(name = "send_friendreq_errcode")
    public String sendFriendreqErrcode;

    @Dim(name = "accept_friendreq_status")
    public String acceptFriendreqStatus;
    @Dim(name = "accept_friendreq_errcode")
    public String acceptFriendreqErrcode;

    @Dim(name = "addto_blacklist_status")
    public String addtoBlacklistStatus;
    @Dim(name = "addto_blacklist_errcode")
    public String addtoBlacklistErrcode;

    @Dim(name = "addto_follow_status")
    public String addtoFollowStatus;
    @Dim(name = "addto_follow_errcode")
    public String addtoFollowErrcode;

    /**
     * Removing or renaming a pair here needs the matching setter pair changed too.
     */
    @Dim(name = "remove_friend_status")
    public String removeFriendStatus;
    @Dim(name = "remove_friend_errcode")
    public String removeFriendErrcode;
    ///CHECKSTYLE:ON
}
