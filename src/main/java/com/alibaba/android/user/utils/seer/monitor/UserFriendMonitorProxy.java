/*
 * Builds monitor targets for the friend point declared on UserFriendMonitor, with module
 * st_contact_mdl rather than the st_user_mdl used by the account and login proxies.
 * Builder.create() returns an empty builder, and each setter adds one dimension keyed by the
 * matching @Dim name and returns the builder for chaining. build() then creates the target and
 * attaches the collected sets. Setters can be called in any order and for any subset of the
 * dimensions.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 好友相关操作统计
 *
 */
public class UserFriendMonitorProxy extends MonitorTarget {

    private UserFriendMonitorProxy(){
        setModule("st_contact_mdl");
        setPoint("friend");
        /// 设置是否是噪音监控点
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Collects every dimension added through the setters until build() attaches it to the new
         * target.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * Stays as constructed here, since this builder has no measure setters.
         */
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        /**
         * Use this from other packages, because the Builder constructor has package access only.
         */
        public static Builder create() {
            return new Builder();
        }

        /**
         * Example: create().setBusiness("x").setRemoveFriendStatus("s").build() produces an
         * st_contact_mdl/friend target with dimensions business=x and remove_friend_status=s;
         * nothing else is added.
         */
        public UserFriendMonitorProxy build() {
            UserFriendMonitorProxy mtUserFriendMonitorPoint     = new UserFriendMonitorProxy();
            mtUserFriendMonitorPoint.setDimensionSet(this.dimensionSet);
            mtUserFriendMonitorPoint.setMeasureSet(this.measureSet);
            return mtUserFriendMonitorPoint;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setAcceptFriendreqErrcode(String acceptFriendreqErrcode) {
            // Setters are alphabetical here rather than paired as in UserFriendMonitor; each key
            // string must equal a @Dim name there.
            this.dimensionSet.addDimension("accept_friendreq_errcode", acceptFriendreqErrcode);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setAcceptFriendreqStatus(String acceptFriendreqStatus) {
            this.dimensionSet.addDimension("accept_friendreq_status", acceptFriendreqStatus);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setAddtoBlacklistErrcode(String addtoBlacklistErrcode) {
            this.dimensionSet.addDimension("addto_blacklist_errcode", addtoBlacklistErrcode);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setAddtoBlacklistStatus(String addtoBlacklistStatus) {
            this.dimensionSet.addDimension("addto_blacklist_status", addtoBlacklistStatus);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setAddtoFollowErrcode(String addtoFollowErrcode) {
            this.dimensionSet.addDimension("addto_follow_errcode", addtoFollowErrcode);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setAddtoFollowStatus(String addtoFollowStatus) {
            this.dimensionSet.addDimension("addto_follow_status", addtoFollowStatus);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setBusiness(String business) {
            this.dimensionSet.addDimension("business", business);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setRemoveFriendErrcode(String removeFriendErrcode) {
            this.dimensionSet.addDimension("remove_friend_errcode", removeFriendErrcode);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setRemoveFriendStatus(String removeFriendStatus) {
            this.dimensionSet.addDimension("remove_friend_status", removeFriendStatus);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setSendFriendreqErrcode(String sendFriendreqErrcode) {
            this.dimensionSet.addDimension("send_friendreq_errcode", sendFriendreqErrcode);
            return this;
        }

        /**
         * 好友相关操作统计
         */
        public Builder setSendFriendreqStatus(String sendFriendreqStatus) {
            // Last of eleven setters, one per dimension field in UserFriendMonitor.
            this.dimensionSet.addDimension("send_friendreq_status", sendFriendreqStatus);
            return this;
        }

    }

}
