/*
 * Gson-mapped authorization state of the current user for a circle: a numeric status, a tip to
 * display and a link. AuthStatus gives names to the status codes.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class CircleAuthInfo {

    // 圈子的认证状态, 0: 认证中, 1: 认证成功, 2: 认证未通过, 3: 不在圈中, 4: 当前圈子已下线, 5: 圈子不存在, 6, 拉黑, 100以上: 游客模式
    @SerializedName("circle_auth_status")
    public int circle_auth_status;

    // 圈子的认证状态描述
    @SerializedName("auth_tip")
    public String auth_tip;

    @SerializedName("url")
    public String url;

    /**
     * Named constants for circle_auth_status, matching the codes listed above.
     */
    public static final class AuthStatus {

        public static final int AUTH_ING = 0;

        public static final int AUTH_SUCCESS = 1;

        public static final int AUTH_NO_PASS = 2;

        public static final int AUTH_NOT_IN_CIRCLE = 3;

        public static final int AUTH_CIRCLE_OFFLINE = 4;

        public static final int AUTH_CIRCLE_NOT_EXIST = 5;

        public static final int AUTH_BANNED = 6;

        /**
         * A lower bound rather than a single code, so visitor mode is tested with a range check.
         */
        public static final int AUTH_VISITOR_MODE_PRE = 100;
    }
}
