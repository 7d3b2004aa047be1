/*
 * Formats PopLayer lifecycle events (SDK init, popup and floating-ball display, image checks,
 * config loading, page-enter checks and scan processing) as comma-separated key=value strings.
 * Each string is reported through ITraceService.trace under category "poplayer" and event
 * "poplayer_remote_log". Every public method builds one message and hands it to sendLog, the
 * single place that talks to ServiceHub. Values are inserted as-is, so commas or equals signs
 * inside a value appear unescaped in the message.
 */
package com.alibaba.android.poplayer.utils

import com.calteno.open.base.service.ITraceService
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.service.hub.protocol.IService

object PopLayerRemoteLogger {

    /**
     * 发送远程日志
     * @param msg 日志内容字符串
     */
    private fun sendLog(msg: String) {
        // The try covers the service lookup and cast as well as the trace call, so a missing
        // service or any thrown Throwable is swallowed and callers never see a logging failure.
        try {
            if (msg.isBlank()) {
                return
            }

            // 使用TraceService的trace方法上报
            val service: IService = ServiceHub.getService(ITraceService::class.java)
            (service as ITraceService?)?.trace("poplayer", "poplayer_remote_log", msg)
        } catch (e: Throwable) {
            // 忽略所有异常
        }
    }

    /**
     * 记录SDK初始化成功日志
     */
    fun logInitSuccess() {
        sendLog("action=sdk_init, result=success")
    }

    /**
     * 记录SDK初始化失败日志
     */
    fun logInitFailed(error: String) {
        // For example, logInitFailed("timeout") sends "action=sdk_init, result=failed,
        // msg=timeout". Success and failure share the action and differ only in the result field.
        sendLog("action=sdk_init, result=failed, msg=$error")
    }

    /**
     * 记录弹层显示准备日志
     */
    fun logPopLayerShowPrepare(uuid: String) {
        // The same uuid is carried by the prepare, success, failed and close events, so one
        // popup's messages can be grouped.
        sendLog("action=poplayer_show_prepare, uuid=$uuid")
    }

    /**
     * 记录弹层显示成功日志
     */
    fun logPopLayerShowSuccess(uuid: String) {
        sendLog("action=poplayer_show_success, uuid=$uuid")
    }

    /**
     * 记录弹层显示失败日志
     */
    fun logPopLayerShowFailed(uuid: String, reason: String) {
        sendLog("action=poplayer_show_failed, uuid=$uuid, reason=$reason")
    }

    /**
     * 记录弹层关闭日志
     */
    fun logPopLayerClose(uuid: String, reason: String) {
        sendLog("action=poplayer_close, uuid=$uuid, reason=$reason")
    }

    /**
     * 记录挂件展示准备日志
     */
    fun logFloatingBallShowPrepare(count: Int) {
        // Show events report how many floating balls are involved rather than a uuid; only the
        // close event identifies one by uuid.
        sendLog("action=floating_ball_show_prepare, count=$count")
    }

    /**
     * 记录挂件展示成功日志
     */
    fun logFloatingBallShowSuccess(count: Int) {
        sendLog("action=floating_ball_show_success, count=$count")
    }

    /**
     * 记录挂件隐藏日志
     */
    fun logFloatingBallHide() {
        sendLog("action=floating_ball_hide")
    }

    /**
     * 记录挂件关闭日志
     */
    fun logFloatingBallClose(uuid: String, reason: String) {
        sendLog("action=floating_ball_close, uuid=$uuid, reason=$reason")
    }

    /**
     * 记录图片检查失败日志
     */
    fun logImageCheckFailed(url: String) {
        sendLog("action=image_check_failed, url=$url")
    }

    /**
     * 记录图片预加载失败日志
     */
    fun logImagePreloadFailed(uuid: String, url: String, error: String) {
        sendLog("action=image_preload_failed, uuid=$uuid, url=$url, error=$error")
    }

    /**
     * 记录配置加载成功日志
     */
    fun logConfigLoadSuccess(popLayerCount: Int, floatingBallCount: Int) {
        // For example, logConfigLoadSuccess(3, 1) sends "action=config_load, result=success,
        // popLayerCount=3, floatingBallCount=1". The config_update event uses the same counts but
        // has no result field.
        sendLog("action=config_load, result=success, popLayerCount=$popLayerCount, floatingBallCount=$floatingBallCount")
    }

    /**
     * 记录配置加载失败日志
     */
    fun logConfigLoadFailed(error: String) {
        sendLog("action=config_load, result=failed, msg=$error")
    }

    /**
     * 记录配置更新日志
     */
    fun logConfigUpdate(popLayerCount: Int, floatingBallCount: Int) {
        sendLog("action=config_update, popLayerCount=$popLayerCount, floatingBallCount=$floatingBallCount")
    }

    /**
     * 记录配置检查结果日志
     */
    fun logConfigCheckResult(uuid: String, result: String) {
        sendLog("action=config_check, uuid=$uuid, result=$result")
    }

    /**
     * 记录页面进入检查开始日志
     */
    fun logPageEnterCheck(pageUri: String) {
        sendLog("action=page_enter_check, pageUri=$pageUri")
    }

    /**
     * 记录页面进入检查完成日志
     */
    fun logPageEnterCheckComplete(pageUri: String, validCount: Int) {
        sendLog("action=page_enter_check_complete, pageUri=$pageUri, validCount=$validCount")
    }

    /**
     * 记录扫码数据处理开始日志
     */
    fun logScanDataProcessStart(scanType: String, scanId: String) {
        // Scan events pair scanType with scanId, so the start, success and failure messages for
        // one scan can be matched.
        sendLog("action=scan_data_process_start, scanType=$scanType, scanId=$scanId")
    }

    /**
     * 记录扫码数据处理成功日志
     */
    fun logScanDataProcessSuccess(scanType: String, scanId: String) {
        sendLog("action=scan_data_process_success, scanType=$scanType, scanId=$scanId")
    }

    /**
     * 记录扫码数据处理失败日志
     */
    fun logScanDataProcessFailed(scanType: String, scanId: String, error: String) {
        sendLog("action=scan_data_process_failed, scanType=$scanType, scanId=$scanId, error=$error")
    }
}
