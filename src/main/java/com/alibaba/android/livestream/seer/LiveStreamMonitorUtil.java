/*
 * Reports the outcome of live-stream operations (comments, creating a live, RTS playback, wheat,
 * queries and status reports) to the Seer monitor tracker. Each public method takes a builder from
 * one of the private factories, which stamps a business tag and the current grayNewRtc value. It
 * then adds the ids and a status, plus an error code on failure, builds a proxy and passes it to
 * Seer.getMonitorTracker().monitor. Every success method sets status "1" and every fail method
 * sets "2" with the caller's error code. The only shared state is the static grayNewRtc, which
 * setNewRtc sets to "1" or "0" and reset clears to "". A builder reads it when it is created, so a
 * change affects only events reported after it.
 */
package com.alibaba.android.livestream.seer;

import com.alibaba.android.livestream.seer.monitor.LiveStreamMonitorProxy;
import com.alibaba.android.livestream.seer.monitor.MainLiveStreamMonitorProxy;
import com.calteno.open.seer.adapter.Seer;

/**
 * 直播相关的MonitorUtil
 *
 */

public class LiveStreamMonitorUtil {

    /**
     * 新rtc的灰度标识：空、"0" 或 "1"
     */
    private static String grayNewRtc = "";

    /**
     * Returns a fresh builder on each call, so one event's fields never carry over into the next.
     * grayNewRtc is read at this moment, not when build() runs. The "comment" events produced here
     * go through LiveStreamMonitorProxy.
     */
    private static LiveStreamMonitorProxy.Builder commentBuilder() {
        return LiveStreamMonitorProxy.Builder.create()
                .setBusiness("comment")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * Same pattern as commentBuilder, but it produces a MainLiveStreamMonitorProxy builder. Events
     * under "create" (permission check, live creation, MPU) therefore go through the main proxy
     * type.
     */
    private static MainLiveStreamMonitorProxy.Builder createBuilder() {
        return MainLiveStreamMonitorProxy.Builder.create()
                .setBusiness("create")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * Used only by the playback retry and downgrade events. These carry no success or fail status
     * pair of the kind the other methods use.
     */
    private static MainLiveStreamMonitorProxy.Builder rtsBuilder() {
        return MainLiveStreamMonitorProxy.Builder.create()
                .setBusiness("rts")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * Shares the business tag "wheat" with wheatBuilder further down but builds the main proxy
     * type. The proxy type of a wheat event depends on the factory chosen: accept, apply, leave
     * and reject use this one, while list-apply and sync-join use wheatBuilder.
     */
    private static MainLiveStreamMonitorProxy.Builder mainWheatBuilder() {
        return MainLiveStreamMonitorProxy.Builder.create()
                .setBusiness("wheat")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * Builder for the "query" business, used by the live-info lookups by conversation and by id.
     */
    private static LiveStreamMonitorProxy.Builder queryBuilder() {
        return LiveStreamMonitorProxy.Builder.create()
                .setBusiness("query")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * Builder for the "report" business. Its four event kinds (control audio, control live,
     * network report, status indication) each add their own extra field on top of the ids.
     */
    private static LiveStreamMonitorProxy.Builder reportBuilder() {
        return LiveStreamMonitorProxy.Builder.create()
                .setBusiness("report")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * Failure counterpart of successAcceptWheat. The error code is recorded only here, since the
     * success path sets status "1" without an error code.
     */
    public static void failAcceptWheat(String errorCode, String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setAcceptWheatStatus("2")
                .setAcceptWheatErrcode(errorCode)
                .build();

        // The proxy is built from local values and handed straight to the tracker. Apart from the
        // grayNewRtc snapshot, nothing is kept in this class between calls.
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failApplyWheat(String errorCode, String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setApplyWheatStatus("2")
                .setApplyWheatErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Keyed by conversationId rather than channelId. The create-stage events report the
     * conversation, and only the MPU events add a channel.
     */
    public static void failCheckPermission(String errorCode, String conversationId) {
        MainLiveStreamMonitorProxy proxy = createBuilder()
                .setConversationId(conversationId)
                .setCheckPermissionStatus("2")
                .setCheckPermissionErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * type is recorded on both the success and failure paths, so events for different control
     * types can be separated whatever the outcome.
     */
    public static void failControlAudio(String errorCode, String conversationId, String channelId, String type) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setControlAudioStatus("2")
                .setControlAudioErrcode(errorCode)
                .setControlAudioType(type)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Same shape as failControlAudio, but fills the control-live status, error code and type
     * fields of the "report" business.
     */
    public static void failControlLive(String errorCode, String conversationId, String channelId, String type) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setControlLiveStatus("2")
                .setControlLiveErrcode(errorCode)
                .setControlLiveType(type)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Records a failed comment creation under the "comment" business, with status "2" and the
     * caller's error code.
     */
    public static void failCreateComment(String errorCode, String channelId) {
        LiveStreamMonitorProxy proxy = commentBuilder()
                .setChannelId(channelId)
                .setCreateCommentStatus("2")
                .setCreateCommentErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failCreateLive(String errorCode, String conversationId) {
        MainLiveStreamMonitorProxy proxy = createBuilder()
                .setConversationId(conversationId)
                .setCreateLiveStatus("2")
                .setCreateLiveErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failLeaveWheat(String errorCode, String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setLeaveWheatStatus("2")
                .setLeaveWheatErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failListApplyWheat(String errorCode, String channelId) {
        // Uses wheatBuilder, so this wheat event goes through LiveStreamMonitorProxy, not the main
        // proxy type used by accept, apply, leave and reject.
        LiveStreamMonitorProxy proxy = wheatBuilder()
                .setChannelId(channelId)
                .setListApplywheatStatus("2")
                .setListApplywheatErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Looks up by conversationId only, while failLiveInfoById below adds the channelId. The two
     * set different status and error-code fields.
     */
    public static void failLiveInfo(String errorCode, String conversationId) {
        LiveStreamMonitorProxy proxy = queryBuilder()
                .setConversationId(conversationId)
                .setLiveInfoStatus("2")
                .setLiveInfoErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failLiveInfoById(String errorCode, String conversationId, String channelId) {
        LiveStreamMonitorProxy proxy = queryBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setLiveInfobyidStatus("2")
                .setLiveInfobyidErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Sends both the conversation and the channel, unlike the other "create" events, which send
     * only the conversation.
     */
    public static void failOpenMpu(String errorCode, String conversationId, String channelId) {
        MainLiveStreamMonitorProxy proxy = createBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setOpenMpuStatus("2")
                .setOpenMpuErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Records a failed comment pull with status "2" and the caller's error code.
     */
    public static void failPullComment(String errorCode, String channelId) {
        LiveStreamMonitorProxy proxy = commentBuilder()
                .setChannelId(channelId)
                .setPullCommentStatus("2")
                .setPullCommentErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failRejectWheat(String errorCode, String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setRejectWheatStatus("2")
                .setRejectWheatErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * The caller's networkStatus is sent alongside the failure so that the network state at the
     * time of the error is recorded.
     */
    public static void failReportNetwork(String errorCode, String conversationId, String channelId, String networkStatus) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setReportNetworkStatus("2")
                .setReportNetworkErrcode(errorCode)
                .setNetworkStatus(networkStatus)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * watchStatus is passed through unchanged next to the status "2" and the error code.
     */
    public static void failStatusIndication(String errorCode, String conversationId, String channelId, String watchStatus) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setStatusIndicationStatus("2")
                .setStatusIndicationErrcode(errorCode)
                .setWatchStatus(watchStatus)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * isUpdate selects the case field: true sends "1" and false sends "2". It does not affect the
     * status, which is always "2" here.
     */
    public static void failSyncJoinWheat(String errorCode, String channelId, boolean isUpdate) {
        LiveStreamMonitorProxy proxy = wheatBuilder()
                .setChannelId(channelId)
                .setSyncJoinwheatStatus("2")
                .setSyncJoinwheatErrcode(errorCode)
                .setSyncJoinwheatCase(isUpdate ? "1" : "2")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Declared after the public methods that use it, which makes no difference for a static
     * method. It differs from mainWheatBuilder only in returning the LiveStreamMonitorProxy
     * builder.
     */
    private static LiveStreamMonitorProxy.Builder wheatBuilder() {
        return LiveStreamMonitorProxy.Builder.create()
                .setBusiness("wheat")
                .setGrayNewRtc(grayNewRtc);
    }

    /**
     * retryCount and retrycode are passed as strings without checking. The downgrade flag is
     * encoded as "1" for true and "0" for false, unlike the "1"/"2" status values used elsewhere.
     * For example, a call with downgrade false sends "0".
     */
    public static void playErrorRetry(String channelId, String retryCount, String retrycode, boolean downgrade) {
        MainLiveStreamMonitorProxy proxy = rtsBuilder()
                .setChannelId(channelId)
                .setPlayErrorRetrycount(retryCount)
                .setPlayErrorRetrycode(retrycode)
                .setPlayErrorDowngrade(downgrade ? "1" : "0")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * 清空标记
     */
    public static void reset() {
        // Returns the flag to its third state, the empty string, which is neither "1" nor "0".
        // Events reported after this carry no gray marker until setNewRtc is called again.
        grayNewRtc = "";
    }

    /**
     * The status is always "1", yet the caller's error code is attached too, so a downgrade event
     * carries the code that triggered it.
     */
    public static void rtsDowngrade(String channelId, String errorCode) {
        MainLiveStreamMonitorProxy proxy = rtsBuilder()
                .setChannelId(channelId)
                .setRtsDowngradeStatus("1")
                .setRtsDowngradeErrcode(errorCode)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Only events reported after this call pick up the new value, because each builder reads
     * grayNewRtc when the factory creates it.
     */
    public static void setNewRtc(boolean gray) {
        grayNewRtc = gray ? "1" : "0";
    }

    /**
     * Success counterpart of failAcceptWheat, with status "1" and no error code.
     */
    public static void successAcceptWheat(String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setAcceptWheatStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successApplyWheat(String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setApplyWheatStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Sends only the conversationId under the "create" business, as failCheckPermission does.
     */
    public static void successCheckPermission(String conversationId) {
        MainLiveStreamMonitorProxy proxy = createBuilder()
                .setConversationId(conversationId)
                .setCheckPermissionStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Mirrors failControlAudio without the error code. The type is still sent.
     */
    public static void successControlAudio(String conversationId, String channelId, String type) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setControlAudioStatus("1")
                .setControlAudioType(type)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successControlLive(String conversationId, String channelId, String type) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setControlLiveStatus("1")
                .setControlLiveType(type)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Records a successful comment creation under the "comment" business with status "1".
     */
    public static void successCreateComment(String channelId) {
        LiveStreamMonitorProxy proxy = commentBuilder()
                .setChannelId(channelId)
                .setCreateCommentStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Success counterpart of failCreateLive, keyed by conversationId.
     */
    public static void successCreateLive(String conversationId) {
        MainLiveStreamMonitorProxy proxy = createBuilder()
                .setConversationId(conversationId)
                .setCreateLiveStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successLeaveWheat(String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setLeaveWheatStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Goes through wheatBuilder like failListApplyWheat, so success and failure of list-apply land
     * in the same proxy type.
     */
    public static void successListApplyWheat(String channelId) {
        LiveStreamMonitorProxy proxy = wheatBuilder()
                .setChannelId(channelId)
                .setListApplywheatStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successLiveInfo(String conversationId) {
        LiveStreamMonitorProxy proxy = queryBuilder()
                .setConversationId(conversationId)
                .setLiveInfoStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Sends both ids, matching failLiveInfoById, with status "1".
     */
    public static void successLiveInfoById(String conversationId, String channelId) {
        LiveStreamMonitorProxy proxy = queryBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setLiveInfobyidStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Sends both the conversation and the channel, matching failOpenMpu.
     */
    public static void successOpenMpu(String conversationId, String channelId) {
        MainLiveStreamMonitorProxy proxy = createBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setOpenMpuStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successPullComment(String channelId) {
        LiveStreamMonitorProxy proxy = commentBuilder()
                .setChannelId(channelId)
                .setPullCommentStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successRejectWheat(String channelId) {
        MainLiveStreamMonitorProxy proxy = mainWheatBuilder()
                .setChannelId(channelId)
                .setRejectWheatStatus("1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * The networkStatus is sent on success as well, so the network state is recorded for every
     * report outcome.
     */
    public static void successReportNetwork(String conversationId, String channelId, String networkStatus) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setReportNetworkStatus("1")
                .setNetworkStatus(networkStatus)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * Sends watchStatus with status "1", matching failStatusIndication.
     */
    public static void successStatusIndication(String conversationId, String channelId, String watchStatus) {
        LiveStreamMonitorProxy proxy = reportBuilder()
                .setConversationId(conversationId)
                .setChannelId(channelId)
                .setStatusIndicationStatus("1")
                .setWatchStatus(watchStatus)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * The status is always "1". The boolean only selects the case field: true gives "1" and false
     * gives "2", the same mapping as isUpdate in failSyncJoinWheat.
     */
    public static void successSyncJoinWheat(String channelId, boolean success) {
        LiveStreamMonitorProxy proxy = wheatBuilder()
                .setChannelId(channelId)
                .setSyncJoinwheatStatus("1")
                .setSyncJoinwheatCase(!success ? "2" : "1")
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }
}
