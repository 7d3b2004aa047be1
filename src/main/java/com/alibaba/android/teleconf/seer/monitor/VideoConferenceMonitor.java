/*
 * Declares by annotation the fields recorded for the conference point in module st_conference_mdl.
 * conference_duration is the only field marked @Val; every other field is a @Dim. For each step of
 * a conference, such as pulling the conference or members, checking permission, getting a token,
 * joining the SDK channel, or publishing, subscribing and rendering streams, there is a _status
 * field, and most steps also have an _errcode field. Every field is a String, so all values travel
 * as text.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "st_conference_mdl", point = "conference")
public class VideoConferenceMonitor {

/**
 * Identifying context for the record, alongside business, role, sdk_ver and conference_type
 * further down.
 */
@Dim(name = "conference_id")
public String conferenceId;

@Dim(name = "call_type")
public String callType;

@Val(name = "conference_duration")
public String conferenceDuration;

@Dim(name = "sdk_ver")
public String sdkVer;

@Dim(name = "pull_conference_status")
public String pullConferenceStatus;

@Dim(name = "pull_members_status")
public String pullMembersStatus;

@Dim(name = "join_conference_status")
public String joinConferenceStatus;

@Dim(name = "check_permission_status")
public String checkPermissionStatus;

@Dim(name = "publish_sdkstream_status")
public String publishSdkStreamStatus;

@Dim(name = "subscribe_sdkstream_status")
public String subscribeSdkstreamStatus;

@Dim(name = "unsubscribe_sdkstream_status")
public String unsubscribeSdkstreamStatus;

@Dim(name = "render_sdkstream_status")
public String renderSdkstreamStatus;

@Dim(name = "join_sdkchannel_status")
public String joinSdkChannelStatus;

@Dim(name = "gettoken_code_status")
public String gettokenCodeStatus;

@Dim(name = "check_conference_status")
public String checkConferenceStatus;

@Dim(name = "check_membergrayinfo_status")
public String checkMemberGrayInfoStatus;

@Dim(name = "create_lwpconf_status")
public String createLwpConfStatus;

@Dim(name = "gray_new_rtc")
public String grayNewRtc;

@Dim(name = "business")
public String business;

@Dim(name = "role")
public String role;

/**
 * Error-code dimensions start here and run in a different order from the status fields above, so
 * match them by name, not by position.
 */
@Dim(name = "pull_conference_errcode")
public String pullConferenceErrcode;

@Dim(name = "pull_members_errcode")
public String pullMembersErrcode;

@Dim(name = "join_conference_errcode")
public String joinConferenceErrcode;

@Dim(name = "join_sdkchannel_errcode")
public String joinSdkChannelErrcode;

@Dim(name = "publish_sdkstream_errcode")
public String publishSdkStreamErrcode;

@Dim(name = "subscribe_sdkstream_errcode")
public String subscribeSdkstreamErrcode;

@Dim(name = "unsubscribe_sdkstream_errcode")
public String unsubscribeSdkstreamErrcode;

@Dim(name = "render_sdkstream_errcode")
public String renderSdkstreamErrcode;

@Dim(name = "gettoken_code_errcode")
public String gettokenCodeErrcode;

@Dim(name = "check_conference_errcode")
public String checkConferenceErrcode;

@Dim(name = "check_membergrayinfo_errcode")
public String checkMemberGrayInfoErrcode;

@Dim(name = "check_permission_errcode")
public String checkPermissionErrcode;

@Dim(name = "create_lwpconf_errcode")
public String createLwpConfErrcode;

@Dim(name = "conference_type")
public String conferenceType;

/**
 * Subscribe-retry status is the only status field here with no matching _errcode field.
 */
@Dim(name = "subscriberetry_sdkstream_status")
public String subscribeRetrySdkstreamStatus;
}
