/*
 * Declares the report record for module st_conference_mdl at point report as public string fields,
 * each tagged with @Dim and the dimension key it fills. It declares no @Val fields, and its keys
 * match the ones written by VideoReportMonitorProxy.Builder one for one; any field left unassigned
 * stays null.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_conference_mdl", point = "report")
public class VideoReportMonitor {
    @Dim(name = "business")
    public String business;

    @Dim(name = "conference_id")
    public String conferenceId;

    @Dim(name = "control_conference_errcode")
    public String controlConferenceErrcode;

    @Dim(name = "control_conference_status")
    public String controlConferenceStatus;

    @Dim(name = "control_role_status")
    public String controlRoleStatus;

    @Dim(name = "control_status")
    public String controlStatus;

    @Dim(name = "gray_new_rtc")
    public String grayNewRtc;

    @Dim(name = "set_conferencerole_errcode")
    public String setConferenceroleErrcode;

    @Dim(name = "set_conferencerole_status")
    public String setConferenceroleStatus;

    @Dim(name = "user_conference_errcode")
    public String userConferenceErrcode;

    @Dim(name = "user_conference_status")
    public String userConferenceStatus;

    @Dim(name = "user_status")
    public String userStatus;

}
