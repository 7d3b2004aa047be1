/*
 * Declares the fields of one monitoring record for push-token registration: a duration measure
 * plus string dimensions for the push platform and for the status and error code of getting and of
 * registering a token, each tagged with its reported key.
 */
package com.alibaba.android.rimet.utils.xpn.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

/**
 * xpn 推送
 */
@ModulePoint(module = "st_xpn_push", point = "register")
public class XpnPushMonitor {
    @Val(name = "get_token_duration")
    public long getTokenDuration;

    @Dim(name = "get_token_error_code")
    public String getTokenErrorCode;

    @Dim(name = "get_token_status")
    public String getTokenStatus;

    @Dim(name = "push_platform")
    public String pushPlatform;

    @Dim(name = "register_token_error_code")
    public String registerTokenCode;

    @Dim(name = "register_token_status")
    public String registerTokenStatus;
}
