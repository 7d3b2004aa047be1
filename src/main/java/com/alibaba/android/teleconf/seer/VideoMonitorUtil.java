/*
 * Sends telemetry records for video conferences and their RTC sessions to the Seer monitor
 * tracker, one record per reported event. Each record comes from a builder that stamps the shared
 * static `info` context (call type, conference type, role, conference id, RTC flag), so `setInfo`
 * or `setConferenceId` should run before the events they describe. Timing records use the shared
 * `subscribeData` timestamps, so the begin calls must come first: `beginStartConf`, then
 * `beginJoinConf`, then the join-channel report, then the publish report; for a stream,
 * `beginSubscribe`, then the subscribe report, then the render report. Per-callback engine
 * statistics go through `statsCollector`, which keeps a small window of samples and uploads their
 * averages once per sampling cycle. `leaveConference` and `leaveChat` wipe the shared state at the
 * end of a session.
 */
package com.alibaba.android.teleconf.seer;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngineImpl;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfStats;
import com.alivc.rtc.AliRtcEngine;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.seer.monitor.VideoConferenceListMonitorProxy;
import com.alibaba.android.teleconf.seer.monitor.VideoConferenceMonitorProxy;
import com.alibaba.android.teleconf.seer.monitor.VideoReportMonitorProxy;
import com.alibaba.android.teleconf.seer.monitor.VideoRtcMonitorProxy;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoMonitorUtil {

    /**
     * Read at the top of most methods here. When `AndroidInstantRuntime.support` accepts it for
     * that method's own key, the arguments are boxed into an array and handed to `ipc$dispatch`,
     * and the rest of the method body is skipped.
     */
    private static transient IpChange $ipChange;

    public static final String OUT_TIME_CODE = "408";

    /**
     * Shared context copied into the conference and RTC records at build time. It is filled by
     * `setInfo`, `setConferenceId` and `setRtcSwitch`, gets its start time from
     * `successJoinChannel`, and is wiped by `leaveChat` and `leaveConference`.
     */
    private final static Info info = new Info();
    /**
     * Holds the timestamps for the join, publish, subscribe and render cost records.
     * `beginStartConf` and `leaveChat` empty it.
     */
    private final static RtcSubscribeData subscribeData = new RtcSubscribeData();

    // XXX rtc monitor data collector
    private static final RtcStatsCollectorV3 statsCollector = new RtcStatsCollectorV3();

    ////////////////////////////////
    ////// conference action //////
    ///////////////////////////////

    // controlstatus 控制状态
    private static void reportControlConference(String status, String errCode, String controlstatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61237")) {
            ipChange.ipc$dispatch("61237", new Object[]{status, errCode, controlstatus});
            return;
        }
        // The report builder carries only the conference id and the RTC flag from `info`, not the
        // call type, conference type or role.
        VideoReportMonitorProxy proxy = createReportBuilder()
            .setControlConferenceStatus(status)
            .setControlConferenceErrcode(errCode)
            .setControlStatus(controlstatus)
            .build();
        Seer.getMonitorTracker().monitor(proxy);

    }

    /**
     * Failure reports status "2" with the caller's error code. The matching success method sends
     * "1" with an empty code, and every fail/success pair in this class follows that convention.
     */
    public static void failControlConference(String errcode, String controlstatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61333")) {
            ipChange.ipc$dispatch("61333", new Object[]{errcode, controlstatus});
            return;
        }
        reportControlConference("2", errcode, controlstatus);
    }

    /**
     * The control status passed in is sent unchanged alongside the status.
     */
    public static void successControlConference(String controlstatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61532")) {
            ipChange.ipc$dispatch("61532", new Object[]{controlstatus});
            return;
        }
        reportControlConference("1", "", controlstatus);
    }


    /**
     * Writes the same check-conference status and error fields as `reportCheckConference`. The
     * only difference is that the other record also sets the conference id explicitly.
     */
    private static void reportCheckPermission(String status, String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61233")) {
            ipChange.ipc$dispatch("61233", new Object[]{status, errCode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setCheckConferenceStatus(status)
            .setCheckConferenceErrcode(errCode)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failCheckPermission(String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61328")) {
            ipChange.ipc$dispatch("61328", new Object[]{errcode});
            return;
        }
        reportCheckPermission("2", errcode);
    }

    public static void successCheckPermission() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61528")) {
            ipChange.ipc$dispatch("61528", new Object[0]);
            return;
        }
        reportCheckPermission("1", "");
    }

    private static void reportCheckConference(String conferenceId, String status, String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61226")) {
            ipChange.ipc$dispatch("61226", new Object[]{conferenceId, status, errCode});
            return;
        }
        // `setConferenceId` here overrides, for this record only, the id the builder took from
        // `info`; the shared `info` keeps its own value.
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setCheckConferenceStatus(status)
            .setCheckConferenceErrcode(errCode)
            .setConferenceId(conferenceId)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failCheckConference(String conferenceId, String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61318")) {
            ipChange.ipc$dispatch("61318", new Object[]{conferenceId, errCode});
            return;
        }
        reportCheckConference(conferenceId, "2", errCode);
    }

    public static void successCheckConference(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61519")) {
            ipChange.ipc$dispatch("61519", new Object[]{conferenceId});
            return;
        }
        reportCheckConference(conferenceId, "1", "");
    }


    /**
     * Gray-info results go into their own status and error-code fields of the conference record.
     */
    private static void reportCheckMemberGrayInfo(String status, String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61229")) {
            ipChange.ipc$dispatch("61229", new Object[]{status, errCode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setCheckMembergrayinfoStatus(status)
            .setCheckMembergrayinfoErrcode(errCode)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }


    public static void failCheckMemberGrayInfo(String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61323")) {
            ipChange.ipc$dispatch("61323", new Object[]{errCode});
            return;
        }
        reportCheckMemberGrayInfo("2", errCode);
    }

    public static void successCheckMemberGrayInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61524")) {
            ipChange.ipc$dispatch("61524", new Object[0]);
            return;
        }
        reportCheckMemberGrayInfo("1", "");
    }

    /**
     * Reports only the outcome of conference creation; the conference id comes from whatever
     * `info` holds at the time.
     */
    private static void reportCreateConf(String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61243")) {
            ipChange.ipc$dispatch("61243", new Object[]{status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
                .setCreateLwpconfStatus(status)
                .setCreateLwpconfErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }


    public static void failCreateConf(String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61338")) {
            ipChange.ipc$dispatch("61338", new Object[]{errcode});
            return;
        }
        reportCreateConf("2", errcode);
    }

    /**
     * The id is stored in `info` before the record is built, so this success record and every
     * later record carry the new id until `info` is cleared. A failure leaves the stored id as it
     * was.
     */
    public static void successCreateConf(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61534")) {
            ipChange.ipc$dispatch("61534", new Object[]{conferenceId});
            return;
        }
        setConferenceId(conferenceId);
        reportCreateConf("1", "");
    }

    /**
     * Token-code results use their own status and error fields of the conference record.
     */
    private static void reportGetTokenCode(String status, String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61250")) {
            ipChange.ipc$dispatch("61250", new Object[]{status, errCode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setGettokenCodeStatus(status)
            .setGettokenCodeErrcode(errCode)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failGetTokenCode(String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61342")) {
            ipChange.ipc$dispatch("61342", new Object[]{errcode});
            return;
        }
        reportGetTokenCode("2", errcode);
    }

    public static void successGetTokenCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61536")) {
            ipChange.ipc$dispatch("61536", new Object[0]);
            return;
        }
        reportGetTokenCode("1", "");
    }

    /**
     * Always sends the status record. A second RTC cost record is added only when the session
     * timestamps allow it.
     */
    private static void reportJoinChannel(String status, String errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61251")) {
            ipChange.ipc$dispatch("61251", new Object[]{status, errCode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setJoinSdkchannelStatus(status)
            .setJoinSdkchannelErrcode(errCode)
            .build();
        Seer.getMonitorTracker().monitor(proxy);

        // 埋监控点
        if (subscribeData.enterConfTime > 0
            && subscribeData.joinBeginTime > 0) {
            // Both timestamps must be set, meaning `beginStartConf` and then `beginJoinConf` ran
            // in this session. `joinChannelTime` is stamped on failure as well as success, which
            // gives `reportPublishStream` its starting point. For example, with joinBeginTime
            // 10000 and now 10850, the join cost is 850 ms.
            subscribeData.joinChannelTime = SystemClock.elapsedRealtime();
            long cost = subscribeData.joinChannelTime - subscribeData.joinBeginTime;
            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                .setJoinCost(cost)
                .setJoinErrorCode(errCode)
                .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }
    }

    public static void failJoinChannel(String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61347")) {
            ipChange.ipc$dispatch("61347", new Object[]{errcode});
            return;
        }
        reportJoinChannel("2", errcode);
    }

    /**
     * The conference start time is stored before the report, and `leaveConference` later measures
     * the conference duration from it.
     */
    public static void successJoinChannel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61538")) {
            ipChange.ipc$dispatch("61538", new Object[0]);
            return;
        }
        info.conferenceStartTime = SystemClock.elapsedRealtime();
        reportJoinChannel("1", "");

    }

    /**
     * Like the check-conference report, this record overrides the conference id with the argument
     * instead of the id in `info`.
     */
    private static void reportJoinConference(String conferenceId, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61254")) {
            ipChange.ipc$dispatch("61254", new Object[]{conferenceId, status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setJoinConferenceStatus(status)
            .setJoinConferenceErrcode(errcode)
            .setConferenceId(conferenceId)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failJoinConference(String conferenceId, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61351")) {
            ipChange.ipc$dispatch("61351", new Object[]{conferenceId, errcode});
            return;
        }
        reportJoinConference(conferenceId, "2", errcode);
    }

    public static void successJoinConference(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61541")) {
            ipChange.ipc$dispatch("61541", new Object[]{conferenceId});
            return;
        }
        reportJoinConference(conferenceId, "1", "");
    }

    private static void reportPublishStream(String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61256")) {
            ipChange.ipc$dispatch("61256", new Object[]{status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
                .setPublishSdkstreamStatus(status)
                .setPublishSdkstreamErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);

        // 埋监控点
        if (subscribeData.enterConfTime > 0
            && subscribeData.joinChannelTime > 0) {
            // The publish cost is measured from the join-channel stamp, and the full cost from
            // `beginStartConf`. For example, enter 10000, join 10850 and now 11200 give a publish
            // cost of 350 ms and a full cost of 1200 ms. Without a join-channel report,
            // `joinChannelTime` stays 0 and only the status record goes out.
            long now = SystemClock.elapsedRealtime();
            long publishCost = now - subscribeData.joinChannelTime;
            long fullCost = now - subscribeData.enterConfTime;

            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                .setTotalEnterCost(fullCost)
                .setPublishCost(publishCost)
                .setPublishErrorCode(errcode)
                .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }
    }

    public static void failPublishStream(String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61359")) {
            ipChange.ipc$dispatch("61359", new Object[]{errcode});
            return;
        }
        reportPublishStream("2", errcode);
    }

    public static void successPublishStream() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61544")) {
            ipChange.ipc$dispatch("61544", new Object[0]);
            return;
        }
        reportPublishStream("1", "");
    }

    /**
     * Reports the result of fetching one conference, tagged with the given conference id.
     */
    private static void reportPullConference(String conferenceId, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61262")) {
            ipChange.ipc$dispatch("61262", new Object[]{conferenceId, status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
                .setPullConferenceStatus(status)
                .setPullConferenceErrcode(errcode)
                .setConferenceId(conferenceId)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failPullConference(String conferenceId, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61370")) {
            ipChange.ipc$dispatch("61370", new Object[]{conferenceId, errcode});
            return;
        }
        reportPullConference(conferenceId, "2", errcode);
    }

    public static void successPullConference(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61547")) {
            ipChange.ipc$dispatch("61547", new Object[]{conferenceId});
            return;
        }
        reportPullConference(conferenceId, "1", "");
    }

    /**
     * The conference-list builder carries no `info` fields, so these records hold only the
     * business tag, status and error code.
     */
    private static void reportPullConferenceList(String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61267")) {
            ipChange.ipc$dispatch("61267", new Object[]{status, errcode});
            return;
        }
        VideoConferenceListMonitorProxy proxy = createConferenceListBuilder()
                .setPullConferencelistStatus(status)
                .setPullConferencelistErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Sends the failure status of the conference-list pull with the caller's error code.
     */
    public static void failPullCConferenceList(String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61362")) {
            ipChange.ipc$dispatch("61362", new Object[]{errcode});
            return;
        }
        reportPullConferenceList("2", errcode);
    }

    public static void successPullConferenceList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61550")) {
            ipChange.ipc$dispatch("61550", new Object[0]);
            return;
        }
        reportPullConferenceList("1", "");
    }

    /**
     * Must follow `beginStartConf`. That method's `clear` zeroes `joinBeginTime`, so calling this
     * first would lose the stamp and suppress the join cost record.
     */
    public static void beginJoinConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61198")) {
            ipChange.ipc$dispatch("61198", new Object[0]);
            return;
        }
        subscribeData.joinBeginTime = SystemClock.elapsedRealtime();
    }

    /**
     * The order matters: the collector window and timestamps are reset first, and only then is the
     * enter time stamped. Stamping before `clear` would wipe it at once.
     */
    public static void beginStartConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61207")) {
            ipChange.ipc$dispatch("61207", new Object[0]);
            return;
        }
        statsCollector.reset();
        subscribeData.clear();
        subscribeData.enterConfTime = SystemClock.elapsedRealtime();
    }

    /**
     * Clears all shared state without sending a duration record. `leaveConference` sends the
     * duration before clearing `info`.
     */
    public static void leaveChat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61443")) {
            ipChange.ipc$dispatch("61443", new Object[0]);
            return;
        }
        info.clear();
        statsCollector.reset();
        subscribeData.clear();
    }

    public static void leaveConference() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61446")) {
            ipChange.ipc$dispatch("61446", new Object[0]);
            return;
        }

        // The duration is measured from the start time stored by `successJoinChannel`. For
        // example, a start of 20000 and now 80000 give 60000 ms.
        long now = SystemClock.elapsedRealtime();
        long cost = now - info.conferenceStartTime;
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
                .setConferenceDuration(cost)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
        // `info` is cleared only after the record is built, so the duration record still carries
        // the session's call type, role and conference id.
        info.clear();
    }

    /**
     * Member-pull results are tagged with the given conference id, overriding `info`'s id for this
     * record.
     */
    private static void reportPullMembers(String conferenceId, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61273")) {
            ipChange.ipc$dispatch("61273", new Object[]{conferenceId, status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setPullMembersStatus(status)
            .setPullMembersErrcode(errcode)
            .setConferenceId(conferenceId)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failPullMembers(String conferenceId, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61374")) {
            ipChange.ipc$dispatch("61374", new Object[]{conferenceId, errcode});
            return;
        }
        reportPullMembers(conferenceId, "2", errcode);
    }

    public static void successPullMembers(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61553")) {
            ipChange.ipc$dispatch("61553", new Object[]{conferenceId});
            return;
        }
        reportPullMembers(conferenceId, "1", "");
    }

    /**
     * The integer query type is sent as decimal text, so 3 becomes "3".
     */
    private static void reportQueryConferenceList(int queryType, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61281")) {
            ipChange.ipc$dispatch("61281", new Object[]{queryType, status, errcode});
            return;
        }
        VideoConferenceListMonitorProxy proxy = createConferenceListBuilder()
            .setQueryConferencelistStatus(status)
            .setQueryConferencelistErrcode(errcode)
            .setQueryType(String.valueOf(queryType))
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failQueryConferenceList(int queryType, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61380")) {
            ipChange.ipc$dispatch("61380", new Object[]{queryType, errcode});
            return;
        }
        reportQueryConferenceList(queryType, "2", errcode);
    }

    public static void successQueryConferenceList(int queryType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61559")) {
            ipChange.ipc$dispatch("61559", new Object[]{queryType});
            return;
        }
        reportQueryConferenceList(queryType, "1", "");
    }

    private static void reportRenderSdkStream(String streamId, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61287")) {
            ipChange.ipc$dispatch("61287", new Object[]{streamId, status, errcode});
            return;
        }
        // The status record does not include the stream id; the id is only used to look up the
        // render start time below.
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
                .setRenderSdkstreamStatus(status)
                .setRenderSdkstreamErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);

        // 埋监控点
        long startTime = ConvertVoUtil.convertLong(subscribeData.renderStartTimes.get(streamId));
        // The render start is stored by `successSubscribeStream`, so this cost spans from
        // subscribe success to the render result. The cost record is sent only if the start read
        // back is positive. Entries stay until `subscribeData` is cleared, so a later report for
        // the same id measures from the same start.
        if (startTime > 0) {
            long cost = SystemClock.elapsedRealtime() - startTime;
            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                .setRenderStreamCost(cost)
                .setRenderErrorCode(errcode)
                .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }
    }

    /**
     * Reports a failed render of the given stream, with a cost record when its render start is
     * known.
     */
    public static void failRenderSdkStream(String streamId, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61387")) {
            ipChange.ipc$dispatch("61387", new Object[]{streamId, errcode});
            return;
        }
        reportRenderSdkStream(streamId, "2", errcode);
    }

    public static void successRenderSdkStream(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61567")) {
            ipChange.ipc$dispatch("61567", new Object[]{streamId});
            return;
        }
        reportRenderSdkStream(streamId, "1", "");
    }

    /**
     * 设置监控基础信息
     * @param videoCall
     * @param group
     * @param host
     * @param conferenceId
     */
    public static void setInfo(boolean videoCall, boolean group, boolean host, String conferenceId, boolean isNewRtc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61490")) {
            ipChange.ipc$dispatch("61490", new Object[]{Boolean.valueOf(videoCall), Boolean.valueOf(group), Boolean.valueOf(host), conferenceId, Boolean.valueOf(isNewRtc)});
            return;
        }
        // Booleans are encoded as text codes: a video call gives call type "1", a group gives
        // conference type "0" (otherwise "2"), a host gives role "1" (otherwise "2"), and the
        // new-RTC flag gives "1" or "0".
        info.callType = videoCall ? "1" : "0";
        info.conferenceType = group ? "0" : "2";
        info.role = host ? "1" : "2";
        info.conferenceId = conferenceId;
        info.grayNewRtc = isNewRtc ? "1" : "0";
    }

    /**
     * 设置监控基础信息
     * @param callType
     * @param conferenceType
     * @param caller
     */
    public static void setInfo(Integer callType, Integer conferenceType, Long caller) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61498")) {
            ipChange.ipc$dispatch("61498", new Object[]{callType, conferenceType, caller});
            return;
        }
        // `String.valueOf` on a null `Integer` yields the text "null", which is then sent as is.
        // The RTC flag and conference id are left untouched by this overload.
        info.callType = String.valueOf(callType);
        info.conferenceType = String.valueOf(conferenceType);
        // The role is derived by comparing the caller with the current user, not passed in
        // directly.
        info.role = resolveUserRole(caller);
    }

    /**
     * Overwrites only the id. The other context fields and the start time are kept.
     */
    public static void setConferenceId(String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61485")) {
            ipChange.ipc$dispatch("61485", new Object[]{conferenceId});
            return;
        }
        info.conferenceId = conferenceId;
    }

    /**
     * Changes only the RTC flag, which every builder except the conference-list one carries.
     */
    public static void setRtcSwitch(boolean isNewRtc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61505")) {
            ipChange.ipc$dispatch("61505", new Object[]{Boolean.valueOf(isNewRtc)});
            return;
        }
        info.grayNewRtc = isNewRtc ? "1" : "0";
    }

    private static String resolveUserRole(Long caller) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61434")) {
            return (String) ipChange.ipc$dispatch("61434", new Object[]{caller});
        }
        // A missing caller or a missing current profile both give an empty role. Otherwise the
        // role is "1" when the caller matches the current user's uid and "2" when it does not.
        if (caller == null) {
            return "";
        }

        UserProfileObject currentUserProfileExtentionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (currentUserProfileExtentionObject == null) {
            return "";
        } else {
            return caller == currentUserProfileExtentionObject.uid ? "1" : "2";
        }
    }

    private static VideoRtcMonitorProxy.Builder createRtcBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61439")) {
            return (VideoRtcMonitorProxy.Builder) ipChange.ipc$dispatch("61439", new Object[0]);
        }
        // Each call returns a new builder that reads `info` at that moment, so records built
        // earlier are not affected by a later `setInfo`. The SDK version is queried on every call.
        return VideoRtcMonitorProxy.Builder.create()
                .setBusiness("rtc")
                .setSdkVer(IStRtcEngineImpl.getSDKVersion())
                .setCallType(info.callType)
                .setConferenceType(info.conferenceType)
                .setRole(info.role)
                .setConferenceId(info.conferenceId)
                .setGrayNewRtc(info.grayNewRtc);
    }

    private static VideoConferenceListMonitorProxy.Builder createConferenceListBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61423")) {
            return (VideoConferenceListMonitorProxy.Builder) ipChange.ipc$dispatch("61423", new Object[0]);
        }
        return VideoConferenceListMonitorProxy.Builder.create()
                .setBusiness("conference_list");
    }

    private static VideoConferenceMonitorProxy.Builder createConferenceBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61416")) {
            return (VideoConferenceMonitorProxy.Builder) ipChange.ipc$dispatch("61416", new Object[0]);
        }
        // Carries the same context fields as the RTC builder, but with the business tag
        // "conference".
        return VideoConferenceMonitorProxy.Builder.create()
                .setBusiness("conference")
                .setSdkVer(IStRtcEngineImpl.getSDKVersion())
                .setCallType(info.callType)
                .setConferenceType(info.conferenceType)
                .setRole(info.role)
                .setConferenceId(info.conferenceId)
                .setGrayNewRtc(info.grayNewRtc);
    }

    private static VideoReportMonitorProxy.Builder createReportBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61429")) {
            return (VideoReportMonitorProxy.Builder) ipChange.ipc$dispatch("61429", new Object[0]);
        }
        // Adds only the conference id and the RTC flag to the "report" business tag.
        return VideoReportMonitorProxy.Builder.create()
                .setBusiness("report")
                .setConferenceId(info.conferenceId)
                .setGrayNewRtc(info.grayNewRtc);
    }

    /**
     * The control role code is sent next to the result. The add and cancel admin helpers at the
     * end pass "100" and "101" here.
     */
    private static void reportSetConferenceRole(String status, String errcode, String controlrole) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61293")) {
            ipChange.ipc$dispatch("61293", new Object[]{status, errcode, controlrole});
            return;
        }
        VideoReportMonitorProxy proxy = createReportBuilder()
            .setSetConferenceroleStatus(status)
            .setSetConferenceroleErrcode(errcode)
            .setControlRoleStatus(controlrole)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failSetConferenceRole(String errcode, String controlrole) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61397")) {
            ipChange.ipc$dispatch("61397", new Object[]{errcode, controlrole});
            return;
        }
        reportSetConferenceRole("2", errcode, controlrole);
    }

    public static void successSetConferenceRole(String controlrole) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61579")) {
            ipChange.ipc$dispatch("61579", new Object[]{controlrole});
            return;
        }
        reportSetConferenceRole("1", "", controlrole);
    }

    /**
     * Same pattern as the render report: one status record, plus a cost record measured from
     * `beginSubscribe`'s stamp for this stream id when that stamp is positive.
     */
    private static void reportSubscribeStream(String streamId, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61299")) {
            ipChange.ipc$dispatch("61299", new Object[]{streamId, status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setSubscribeSdkstreamStatus(status)
            .setSubscribeSdkstreamErrcode(errcode)
            .build();
        Seer.getMonitorTracker().monitor(proxy);

        // 埋监控点
        long startTime = ConvertVoUtil.convertLong(subscribeData.subscribeStartTimes.get(streamId));
        if (startTime > 0) {
            long cost = SystemClock.elapsedRealtime() - startTime;
            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                    .setSubscribeStreamCost(cost)
                    .setSubscribeErrorCode(errcode)
                    .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }
    }

    public static void failSubscribeStream(String streamId, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61400")) {
            ipChange.ipc$dispatch("61400", new Object[]{streamId, errcode});
            return;
        }
        reportSubscribeStream(streamId, "2", errcode);
    }

    public static void successSubscribeStream(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61586")) {
            ipChange.ipc$dispatch("61586", new Object[]{streamId});
            return;
        }
        reportSubscribeStream(streamId, "1", "");

        // The render timer starts only after a successful subscribe and only for a non-empty
        // stream id. A failed subscribe never starts it, so a later render report for that stream
        // sends no cost record.
        if (!TextUtils.isEmpty(streamId)) {
            subscribeData.renderStartTimes.put(streamId, SystemClock.elapsedRealtime());
        }
    }

    /**
     * The cost is measured from `beginUnSubscribe`'s stamp for the same stream id.
     */
    private static void reportUnSubscribeStream(String streamId, String status, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61306")) {
            ipChange.ipc$dispatch("61306", new Object[]{streamId, status, errcode});
            return;
        }
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setUnsubscribeSdkstreamStatus(status)
            .setUnsubscribeSdkstreamErrcode(errcode)
            .build();
        Seer.getMonitorTracker().monitor(proxy);

        // 埋监控点
        long startTime = ConvertVoUtil.convertLong(subscribeData.unsubscribeStartTimes.get(streamId));
        if (startTime > 0) {
            long cost = SystemClock.elapsedRealtime() - startTime;
            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                .setUnsubscribeStreamCost(cost)
                .setUnsubscribeErrorCode(errcode)
                .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }
    }

    public static void failUnSubscribeStream(String streamId, String errcode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61404")) {
            ipChange.ipc$dispatch("61404", new Object[]{streamId, errcode});
            return;
        }
        reportUnSubscribeStream(streamId, "2", errcode);
    }

    public static void successUnSubscribeStream(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61589")) {
            ipChange.ipc$dispatch("61589", new Object[]{streamId});
            return;
        }
        reportUnSubscribeStream(streamId, "1", "");
    }

    /**
     * Uses the report builder, so the record carries the user status but no call type or role.
     */
    private static void reportUserConference(String status, String errcode, String userstatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61310")) {
            ipChange.ipc$dispatch("61310", new Object[]{status, errcode, userstatus});
            return;
        }
        VideoReportMonitorProxy proxy = createReportBuilder()
            .setUserConferenceStatus(status)
            .setUserConferenceErrcode(errcode)
            .setUserStatus(userstatus)
            .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failUserConference(String errcode, String userstatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61408")) {
            ipChange.ipc$dispatch("61408", new Object[]{errcode, userstatus});
            return;
        }
        reportUserConference("2", errcode, userstatus);
    }

    public static void successUserConference(String userstatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61595")) {
            ipChange.ipc$dispatch("61595", new Object[]{userstatus});
            return;
        }
        reportUserConference("1", "", userstatus);
    }

    /**
     * RTC 专用监控 start
     */

    public static void beginSubscribe(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61214")) {
            ipChange.ipc$dispatch("61214", new Object[]{streamId});
            return;
        }
        // A new subscribe overwrites any earlier start for the stream id and drops any pending
        // retry marker, so an older retry is not reported as succeeding.
        subscribeData.subscribeStartTimes.put(streamId, SystemClock.elapsedRealtime());
        subscribeData.retrySubscribeTimes.remove(streamId);
    }

    public static void startRetrySubscribeStream(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61514")) {
            ipChange.ipc$dispatch("61514", new Object[]{streamId});
            return;
        }
        // Every retry start sends status "-1" and records the stream as retrying. A later
        // `successRetrySubscribeStream` reports "1" once for it.
        VideoConferenceMonitorProxy proxy = createConferenceBuilder()
            .setSubscriberetrySdkstreamStatus("-1")
            .build();
        Seer.getMonitorTracker().monitor(proxy);
        subscribeData.retrySubscribeTimes.put(streamId, SystemClock.elapsedRealtime());
    }

    public static void successRetrySubscribeStream(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61570")) {
            ipChange.ipc$dispatch("61570", new Object[]{streamId});
            return;
        }
        // Success is reported only for streams marked by `startRetrySubscribeStream`. Removing the
        // marker makes a second success call for the same retry a no-op.
        if (subscribeData.retrySubscribeTimes.containsKey(streamId)) {
            VideoConferenceMonitorProxy proxy = createConferenceBuilder()
                .setSubscriberetrySdkstreamStatus("1")
                .build();
            Seer.getMonitorTracker().monitor(proxy);
            subscribeData.retrySubscribeTimes.remove(streamId);
        }
    }

    public static void beginUnSubscribe(String streamId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61220")) {
            ipChange.ipc$dispatch("61220", new Object[]{streamId});
            return;
        }
        // Like `beginSubscribe`, this drops any pending retry marker for the stream.
        subscribeData.unsubscribeStartTimes.put(streamId, SystemClock.elapsedRealtime());
        subscribeData.retrySubscribeTimes.remove(streamId);
    }

    // XXX 对于底层上报的评论度指标进行处理 start
    public static void onAliRtcStats(StRtcVideoConfStats.RtcStats stats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61448")) {
            ipChange.ipc$dispatch("61448", new Object[]{stats});
            return;
        }
        // Null samples are dropped before reaching the collector, whose methods take non-null
        // arguments.
        if (stats == null) {
            return;
        }
        statsCollector.monitorRtcStats(stats);
    }

    public static void onOccurError(int error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61457")) {
            ipChange.ipc$dispatch("61457", new Object[]{Integer.valueOf(error)});
            return;
        }
        // The SDK error number is sent as decimal text in the RTC record.
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setSdkOccurerrorCode(String.valueOf(error))
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }

    public static void onPerformanceLow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61463")) {
            ipChange.ipc$dispatch("61463", new Object[0]);
            return;
        }
        // Performance state codes used here: "3" when performance drops and "1" when it recovers.
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setSdkPerformanceState("3")
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }

    public static void onPerformanceRecovery() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61465")) {
            ipChange.ipc$dispatch("61465", new Object[0]);
            return;
        }
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setSdkPerformanceState("1")
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }

    public static void onConnectionLost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61452")) {
            ipChange.ipc$dispatch("61452", new Object[0]);
            return;
        }
        // Connection state codes: "3" from this loss callback, "2" from a reconnect attempt and
        // "1" from recovery.
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setSdkConnectState("3")
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }

    public static void onTryToReconnect() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61481")) {
            ipChange.ipc$dispatch("61481", new Object[0]);
            return;
        }
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setSdkConnectState("2")
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }

    public static void onConnectionRecovery() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61453")) {
            ipChange.ipc$dispatch("61453", new Object[0]);
            return;
        }
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setSdkConnectState("1")
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }

    public static void onRtcLocalVideoStats(StRtcVideoConfStats.LocalVideoStats localVideoStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61469")) {
            ipChange.ipc$dispatch("61469", new Object[]{localVideoStats});
            return;
        }
        // Local video samples are kept only while the collector's current frame count is inside
        // the sample window.
        if (localVideoStats == null) {
            return;
        }
        statsCollector.monitorRtcLocalVideoStats(localVideoStats);
    }

    public static void onRtcRemoteVideoStats(StRtcVideoConfStats.RemoteVideoStats remoteVideoStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61474")) {
            ipChange.ipc$dispatch("61474", new Object[]{remoteVideoStats});
            return;
        }
        // A null remote sample is dropped here; the collector groups the rest by remote user id.
        if (remoteVideoStats == null) {
            return;
        }
        statsCollector.monitorRtcRemoteVideoStats(remoteVideoStats);
    }

    public static void onExceptionExitRetryState(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61455")) {
            ipChange.ipc$dispatch("61455", new Object[]{Boolean.valueOf(success)});
            return;
        }
        // Sends "1" when the retry state ended in success and "2" otherwise.
        VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
            .setExceptionExitretryState(success ? "1" : "2")
            .build();
        Seer.getMonitorTracker().monitor(rtcProxy);
    }


    /**
     * Per-session timestamps, all taken from `SystemClock.elapsedRealtime`. A value of 0 means
     * "not recorded", and the cost checks test for that.
     */
    public static class RtcSubscribeData {
        private static transient IpChange $ipChange;
        /**
         * Set by `beginStartConf`. The join and publish cost records both require it.
         */
        long enterConfTime = 0;
        long joinBeginTime = 0;
        long joinChannelTime = 0;

        // 按照streamId存储
        private final Map<String, Long> subscribeStartTimes = new HashMap<>();
        /**
         * Stream ids currently retrying. Entries leave it through `beginSubscribe`,
         * `beginUnSubscribe` and `successRetrySubscribeStream`.
         */
        private final Map<String, Long> retrySubscribeTimes = new HashMap<>();
        private final Map<String, Long> unsubscribeStartTimes = new HashMap<>();
        private final Map<String, Long> renderStartTimes = new HashMap<>();

        /**
         * Only the outer class creates the single shared instance.
         */
        private RtcSubscribeData() {}

        /**
         * Zeroes the three timestamps and empties the subscribe, unsubscribe and render start
         * maps, so cost records from a previous session cannot leak into the next.
         */
        private synchronized void clear() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61178")) {
                ipChange.ipc$dispatch("61178", new Object[]{this});
                return;
            }

            enterConfTime = 0;
            joinBeginTime = 0;
            joinChannelTime = 0;
            subscribeStartTimes.clear();
            unsubscribeStartTimes.clear();
            renderStartTimes.clear();
        }
    }

    /**
     * Context stamped onto records. The string fields are null until set, and `grayNewRtc` starts
     * as an empty string.
     */
    public static class Info {
        private static transient IpChange $ipChange;
        String callType;
        String conferenceType;
        String role;
        String conferenceId;
        long conferenceStartTime = 0;
        String grayNewRtc = "";

        private Info() {}

        /**
         * Returns every field to its initial value: null strings, a start time of 0 and an empty
         * RTC flag.
         */
        void clear() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61078")) {
                ipChange.ipc$dispatch("61078", new Object[]{this});
                return;
            }
            callType = null;
            conferenceType = null;
            role = null;
            conferenceId = null;
            conferenceStartTime = 0;
            grayNewRtc = "";
        }
    }

    /**
     * 收集 rtc 回调的评论度数据
     */
    public static class RtcStatsCollectorV3 {
        private static transient IpChange $ipChange;
        /**
         * Samples gathered inside the current window. They are averaged and uploaded when the
         * window closes, then cleared by `reset`.
         */
        private final List<StRtcVideoConfStats.RtcStats> rtcStatsList = new ArrayList<>();
        private final List<StRtcVideoConfStats.LocalVideoStats> localVideoStatsList = new ArrayList<>();
        /**
         * Remote samples are grouped by the user id each sample carries, so every remote user gets
         * its own averaged record.
         */
        private final Map<String, List<StRtcVideoConfStats.RemoteVideoStats>> remoteVideoStatsMap = new HashMap<>();

        /**
         * Counts `RtcStats` callbacks since the last reset. Only `monitorRtcStats` advances it;
         * the local and remote callbacks just read it to decide whether they fall inside the
         * window.
         */
        private long frameCount = 0;

        /**
         * `sampleStart` and `sampleEnd` bound the 1-based counts of `RtcStats` callbacks whose
         * samples are kept. Both are set once in `checkSampleWindow`.
         */
        private long sampleStart;
        private long sampleEnd;
        /**
         * A value of 0 means the configured interval has not been read yet. Once set, `reset`
         * never clears it.
         */
        private long sampleInterval = 0;

        /**
         * Grows by one interval per completed cycle and is sent as the stats time. `reset` does
         * not touch it.
         */
        private long elapsedTime = 0;

        private RtcStatsCollectorV3() {}

        /**
         * Callback numbers `sampleStart` to `sampleEnd` are kept, and the first callback past
         * `sampleEnd` closes the cycle. With an interval of 60, callbacks 26 to 30 are kept,
         * callback 31 uploads and resets, and the next callback is counted as 1 again.
         */
        public synchronized void monitorRtcStats(@NonNull StRtcVideoConfStats.RtcStats rtcStats) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61126")) {
                ipChange.ipc$dispatch("61126", new Object[]{this, rtcStats});
                return;
            }
            checkSampleWindow();
            ++frameCount;
            if (frameCount >= sampleStart && frameCount <= sampleEnd) {
                rtcStatsList.add(rtcStats);
            }
            if (frameCount > sampleEnd) {
                // The time is advanced before the upload, so the first cycle reports `elapsedTime`
                // 60 when the interval is 60.
                elapsedTime += sampleInterval;
                uploadAllMonitorData();
                // 重置初始状态
                reset();
            }
        }

        /**
         * Does not advance the count. A local sample is kept if it arrives while the `RtcStats`
         * count sits inside the window, so the list can hold more or fewer than 5 entries.
         */
        public synchronized void monitorRtcLocalVideoStats(@NonNull StRtcVideoConfStats.LocalVideoStats localVideoStats) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61107")) {
                ipChange.ipc$dispatch("61107", new Object[]{this, localVideoStats});
                return;
            }
            checkSampleWindow();
            if (frameCount >= sampleStart && frameCount <= sampleEnd) {
                localVideoStatsList.add(localVideoStats);
            }
        }

        /**
         * The window is checked before the count is read, so the first callback of any kind sets
         * the window bounds.
         */
        public synchronized void monitorRtcRemoteVideoStats(@NonNull StRtcVideoConfStats.RemoteVideoStats remoteVideoStats) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61113")) {
                ipChange.ipc$dispatch("61113", new Object[]{this, remoteVideoStats});
                return;
            }
            checkSampleWindow();   // 总是尽早检查数据
            if (frameCount >= sampleStart && frameCount <= sampleEnd) {
                // `HashMap` accepts a null user id as a key, so such samples are collected.
                // `uploadRemoteVideoStats` skips empty or null ids.
                List<StRtcVideoConfStats.RemoteVideoStats> remoteVideoStats1List = remoteVideoStatsMap.get(remoteVideoStats.userId);
                if (remoteVideoStats1List == null) {
                    remoteVideoStats1List = new ArrayList<>();
                    remoteVideoStatsMap.put(remoteVideoStats.userId, remoteVideoStats1List);
                }
                remoteVideoStats1List.add(remoteVideoStats);
            }
        }

        /**
         * Zeroes only the count and the collected samples. The interval, window bounds and
         * accumulated time stay, so the window is not recomputed on the next session.
         */
        public synchronized void reset() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61135")) {
                ipChange.ipc$dispatch("61135", new Object[]{this});
                return;
            }
            frameCount = 0;
            rtcStatsList.clear();
            localVideoStatsList.clear();
            remoteVideoStatsMap.clear();
        }

        private void checkSampleWindow() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61104")) {
                ipChange.ipc$dispatch("61104", new Object[]{this});
                return;
            }
            // The configured interval is floored at 60. A configured 40 gives 60; a configured 100
            // gives an end of 50 and a start of 46, so 5 callbacks are always kept.
            if (sampleInterval == 0) {
                sampleInterval = Math.max(
                    AguaEntry.getInstance().getDictValue("st_conference_module", "conference_rtc_stats_sample_interval", Long.valueOf(60L)).longValue(),
                    60L
                );
                sampleEnd = (sampleInterval / 2);
                // `sampleStart` is 4 below `sampleEnd`, which makes the window exactly 5 callbacks
                // wide, the same minimum the upload methods need before they average.
                sampleStart = sampleEnd - 5 + 1;    // 取有效上报的最小帧数
                reset();
            }
        }

        private void uploadAllMonitorData() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61144")) {
                ipChange.ipc$dispatch("61144", new Object[]{this});
                return;
            }
            // The three uploads run in order inside one catch. An exception in one skips the ones
            // after it for this cycle, but the caller still resets afterwards.
            try {
                uploadRtcStats();
                uploadLocalVideoStats();
                uploadRemoteVideoStats();
            } catch (Throwable e) {
                LogUtil.logE("VideoMonitorUtil", "uploadRtcMonitorData error: " + e);
            }
        }

        /**
         * Each field is summed and divided by the number of kept samples. For example, CPU rates
         * 10, 12, 14, 16 and 18 average to 14.
         */
        private void uploadRtcStats() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61149")) {
                ipChange.ipc$dispatch("61149", new Object[]{this});
                return;
            }
            double appCpuRate = 0;
            double txKBitrate = 0;
            double rxKBitrate = 0;
            double txVideoKBitrate = 0;
            double rxVideoKBitrate = 0;
            double txPacketLossRate = 0;
            double lastMileDelay = 0;
            int size = rtcStatsList.size();
            // With fewer than 5 samples the sums are not computed, and the record is still sent
            // with every value at 0.
            if (size >= 5) {
                for(StRtcVideoConfStats.RtcStats rtcStats : rtcStatsList) {
                    appCpuRate += rtcStats.appCpuRate;
                    txKBitrate += rtcStats.txKBitrate;
                    rxKBitrate += rtcStats.rxKBitrate;
                    txVideoKBitrate += rtcStats.txVideoKBitrate;
                    rxVideoKBitrate += rtcStats.rxVideoKBitrate;
                    txPacketLossRate += rtcStats.txPacketLossRate;
                    lastMileDelay += rtcStats.lastMileDelay;
                }
                appCpuRate = appCpuRate / size;
                txKBitrate = txKBitrate / size;
                rxKBitrate = rxKBitrate / size;
                txVideoKBitrate = txVideoKBitrate / size;
                rxVideoKBitrate = rxVideoKBitrate / size;
                txPacketLossRate = txPacketLossRate / size;
                lastMileDelay = lastMileDelay / size;
            }
            // The stats time is sent as the decimal text of the accumulated interval total.
            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                .setConferenceStatsTime(String.valueOf(elapsedTime))
                .setSentKbitrate(txKBitrate)
                .setRcvdKbitrate(rxKBitrate)
                .setVideoSentKbitrate(txVideoKBitrate)
                .setVideoRcvdKbitrate(rxVideoKBitrate)
                .setCpuUsage(appCpuRate)
                .setSentLossRate(txPacketLossRate)
                .setLastmileDelay(lastMileDelay)
                .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }

        /**
         * Local averages need at least 5 kept samples. Otherwise zeros are sent in a single record
         * per cycle.
         */
        private void uploadLocalVideoStats() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61140")) {
                ipChange.ipc$dispatch("61140", new Object[]{this});
                return;
            }
            double sentFps = 0;
            double sentBitrate = 0;
            double encodeFps = 0;
            int size = localVideoStatsList.size();
            if (size >= 5) {
                for(StRtcVideoConfStats.LocalVideoStats localVideoStats : localVideoStatsList) {
                    sentFps += localVideoStats.sentFps;
                    sentBitrate += localVideoStats.sentBitrate;
                    encodeFps += localVideoStats.encodeFps;
                }
                sentFps = sentFps / size;
                sentBitrate = sentBitrate / size;
                encodeFps = encodeFps / size;
            }
            VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                .setLocalSentBitrate(sentBitrate)
                .setLocalSentFps(sentFps)
                .setLocalEncodeFps(encodeFps)
                .build();
            Seer.getMonitorTracker().monitor(rtcProxy);
        }

        /**
         * Sends one record per remote user seen inside the window. A user with fewer than 5
         * samples gets a record with every value at 0.
         */
        private void uploadRemoteVideoStats() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61146")) {
                ipChange.ipc$dispatch("61146", new Object[]{this});
                return;
            }
            for(Map.Entry<String, List<StRtcVideoConfStats.RemoteVideoStats>> entry : remoteVideoStatsMap.entrySet()) {
                String userId = entry.getKey();
                List<StRtcVideoConfStats.RemoteVideoStats> remoteVideoStatsList = entry.getValue();
                // Null or empty user ids produce no record.
                if (TextUtils.isEmpty(userId) || remoteVideoStatsList == null) {
                    continue;
                }
                double width = 0;
                double height = 0;
                double renderFps = 0;
                double decodeFps = 0;
                double frozenTimes = 0;
                int size = remoteVideoStatsList.size();
                if (size >= 5) {
                    for(StRtcVideoConfStats.RemoteVideoStats remoteVideoStats : remoteVideoStatsList) {
                        width += remoteVideoStats.width;
                        height += remoteVideoStats.height;
                        renderFps += remoteVideoStats.renderFps;
                        decodeFps += remoteVideoStats.decodeFps;
                        // The frozen time is summed over the window and, unlike the other fields,
                        // is not divided by the sample count.
                        frozenTimes += remoteVideoStats.frozenTime;
                    }
                    width = width / size;
                    height = height / size;
                    renderFps = renderFps / size;
                    decodeFps = decodeFps / size;
                }
                VideoRtcMonitorProxy rtcProxy = createRtcBuilder()
                    .setRemoteWidth(width)
                    .setRemoteHeight(height)
                    .setRemoteRenderFps(renderFps)
                    .setRemoteDecodeFps(decodeFps)
                    .setRemoteFrozenTimes(frozenTimes)
                    .build();
                Seer.getMonitorTracker().monitor(rtcProxy);
            }
        }
    }

    // XXX 对于底层上报的评论度指标进行处理 end


    /**
     * RTC 专用监控 end
     */

    // Names used by the session classes of the other RTC generations; each reports through the
    // same monitor points as the methods above.

    public static void failSubscribe(String streamId, String errcode) {
        // Forwards unchanged, so these names produce exactly the records of the stream subscribe
        // methods.
        failSubscribeStream(streamId, errcode);
    }

    public static void successSubscribe(String streamId) {
        // Besides the success record, the forwarded call also starts the render timer for a
        // non-empty stream id.
        successSubscribeStream(streamId);
    }

    /**
     * Audio subscription of all remote users: no single stream id, so only the status is reported.
     */
    public static void failRemoteSubscribe(String errcode) {
        // Passes an empty stream id, so the cost record is sent only if `beginSubscribe` stamped
        // the empty id. Because the id is empty, no render timer starts on success.
        reportSubscribeStream("", "2", errcode);
    }

    public static void successRemoteSubscribe() {
        reportSubscribeStream("", "1", "");
    }

    /**
     * These fixed codes are passed as the control status or control role to the report builder
     * records.
     */
    private static final String CONTROL_STATUS_ADD_USER = "add_user";
    private static final String CONTROL_ROLE_ADD_ADMIN = "100";
    private static final String CONTROL_ROLE_CANCEL_ADMIN = "101";

    /**
     * Sends a success control record tagged with the add-user status.
     */
    public static void successAddUsers() {
        reportControlConference("1", "", CONTROL_STATUS_ADD_USER);
    }

    public static void failAddUser(String errcode) {
        reportControlConference("2", errcode, CONTROL_STATUS_ADD_USER);
    }

    /**
     * Sends the add-admin role code "100" on success.
     */
    public static void successAddOrCancelAdmin(String uid) {
        reportSetConferenceRole("1", "", CONTROL_ROLE_ADD_ADMIN);
    }

    /**
     * Sends the cancel-admin role code "101" on success.
     */
    public static void successCancelAdmin(String uid) {
        reportSetConferenceRole("1", "", CONTROL_ROLE_CANCEL_ADMIN);
    }

    public static void failAddAdmin(String uid, String errcode) {
        reportSetConferenceRole("2", errcode, CONTROL_ROLE_ADD_ADMIN);
    }

    /**
     * Failure records carry the caller's error code with the cancel-admin role code.
     */
    public static void failCancelAdmin(String uid, String errcode) {
        reportSetConferenceRole("2", errcode, CONTROL_ROLE_CANCEL_ADMIN);
    }

    // Statistics of the alivc engine used by the older session classes, converted to the same
    // form and reported through the methods above.

    public static void onAliRtcStats(AliRtcEngine.AliRtcStats stats) {
        // Copies each engine field into the collector's sample type. The CPU, bitrate, loss and
        // delay fields are the ones the upload later averages.
        if (stats == null) {
            return;
        }
        StRtcVideoConfStats.RtcStats rtcStats = new StRtcVideoConfStats.RtcStats();
        rtcStats.appCpuRate = stats.cpuUsage;
        rtcStats.systemCpuRate = stats.systemCpuUsage;
        rtcStats.txBytes = stats.sentBytes;
        rtcStats.rxBytes = stats.rcvdBytes;
        rtcStats.txKBitrate = stats.sentKbitrate;
        rtcStats.rxKBitrate = stats.rcvdKbitrate;
        rtcStats.txVideoKBitrate = stats.videoSentKbitrate;
        rtcStats.rxVideoKBitrate = stats.videoRcvdKbitrate;
        rtcStats.txPacketLossRate = stats.sentLossRate;
        rtcStats.rxPacketLossRate = stats.rcvdLossRate;
        rtcStats.callDuration = stats.callDuration;
        rtcStats.lastMileDelay = stats.lastmileDelay;
        // Overload resolution uses the static type `StRtcVideoConfStats.RtcStats`, so this calls
        // the collector-facing method rather than itself.
        onAliRtcStats(rtcStats);
    }

    public static void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats stats) {
        if (stats == null) {
            return;
        }
        StRtcVideoConfStats.LocalVideoStats localVideoStats = new StRtcVideoConfStats.LocalVideoStats();
        // The track value is stored as its string form in the track label.
        localVideoStats.trackLabel = String.valueOf(stats.track);
        localVideoStats.sentBitrate = stats.sentBitrate;
        localVideoStats.sentFps = stats.sentFps;
        localVideoStats.encodeFps = stats.encodeFps;
        onRtcLocalVideoStats(localVideoStats);
    }

    public static void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats) {
        if (stats == null) {
            return;
        }
        StRtcVideoConfStats.RemoteVideoStats remoteVideoStats = new StRtcVideoConfStats.RemoteVideoStats();
        // The user id is copied across so the collector groups this sample under that remote user.
        remoteVideoStats.userId = stats.userId;
        remoteVideoStats.trackLabel = String.valueOf(stats.track);
        remoteVideoStats.width = stats.width;
        remoteVideoStats.height = stats.height;
        remoteVideoStats.decodeFps = stats.decodeFps;
        remoteVideoStats.renderFps = stats.renderFps;
        // The engine's frozen-times value is stored as `frozenTime`, which the upload sums over
        // the window.
        remoteVideoStats.frozenTime = stats.frozenTimes;
        onRtcRemoteVideoStats(remoteVideoStats);
    }
}
