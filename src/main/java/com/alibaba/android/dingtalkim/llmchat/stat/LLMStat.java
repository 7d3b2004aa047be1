/*
 * Sends LLM chat analytics to the Seer trackers. Click methods build a ClickEvent and pass it to
 * track, exposure methods build an ExposureEvent and pass it to exposure, and
 * trackRequestPerformance turns a RequestPerformanceData into an LLMChatRequestMonitorProxy for
 * the monitor tracker. In each click or exposure method the element is eleId, the module is
 * pageId, and the other arguments go into a fresh HashMap of business args under fixed keys. The
 * only state is the static $ipChange hook, which every method checks first; when it reports
 * support for the method's id, the call is handed to it instead.
 */
package com.alibaba.android.dingtalkim.llmchat.stat;

import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.RequestPerformanceData;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * LLM埋点
 */

public class LLMStat {
    /**
     * Checked at the top of every method with that method's own id. When support reports true, the
     * method dispatches and returns without building any event.
     */
    private static transient IpChange $ipChange;

    /**
     * 点击卡片的统计
     */
    public static void clickCardStat(
            String eleId,
            String pageId,
            String convId,
            String msgId,
            String cardType,
            String clickId) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80396")) {
            ipChange.ipc$dispatch("80396", new Object[]{eleId, pageId, convId, msgId, cardType, clickId});
            return;
        }

        // The report keys do not follow the parameter names: cardType is sent as "page_url" and
        // clickId as "card_style". HashMap accepts null values, so a null argument is sent as a
        // key with a null value rather than dropped.
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(eleId);
        clickEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("message_id", msgId);
        bizArgs.put("page_url", cardType);
        bizArgs.put("card_style", clickId);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * 点击反馈的统计
     */
    public static void clickFeedbackStat(
            String eleId,
            String pageId,
            String convId,
            String msgId,
            String tag,
            String message) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80399")) {
            ipChange.ipc$dispatch("80399", new Object[]{eleId, pageId, convId, msgId, tag, message});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(eleId);
        clickEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("message_id", msgId);
        // The feedback tag and free-text message travel under their own keys next to the
        // conversation and message ids.
        bizArgs.put("feedback_tag", tag);
        bizArgs.put("feedback_content", message);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * 点击参考内容的统计
     */
    public static void clickReferenceItemStat(String eleId, String pageId, String convId, String msgId, String title, String url, String type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80401")) {
            ipChange.ipc$dispatch("80401", new Object[]{eleId, pageId, convId, msgId, title, url, type});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(eleId);
        clickEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        // Both reference-item methods use this mapping: title goes under "content_id", url under
        // "content_title" and type under "page_url". Keep clickReferenceItemStat and
        // exposureReferenceItemStat in step when changing it.
        bizArgs.put("conversation_id", convId);
        bizArgs.put("message_id", msgId);
        bizArgs.put("content_id", title);
        bizArgs.put("content_title", url);
        bizArgs.put("page_url", type);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * 点击发送消息的统计
     */
    public static void clickSendMsgStat(String eleId, String pageId, String convId, String msg, String ext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80403")) {
            ipChange.ipc$dispatch("80403", new Object[]{eleId, pageId, convId, msg, ext});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(eleId);
        clickEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        // No message id is sent here; the typed text goes under "query" and ext under "source".
        bizArgs.put("query", msg);
        bizArgs.put("source", ext);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * 点击的统计
     */
    public static void clickStat(String eleId, String pageId, String convId, String msgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80405")) {
            ipChange.ipc$dispatch("80405", new Object[]{eleId, pageId, convId, msgId});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(eleId);
        clickEvent.setModule(pageId);
        // Only the two ids are attached, with no extra detail keys.
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("message_id", msgId);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * 点击推荐问题的统计
     */
    public static void clickSuggestionStat(String eleId, String pageId, String convId, String msgId, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80407")) {
            ipChange.ipc$dispatch("80407", new Object[]{eleId, pageId, convId, msgId, title});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(eleId);
        clickEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("content_title", title);
        // Unlike the other click methods, message_id is added only when it is non-null, so a null
        // msgId leaves the key out instead of sending it with a null value.
        if (msgId != null) {
            bizArgs.put("message_id", msgId);
        }
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * LLM回答曝光
     */
    public static void exposureAnswerStat(String eleId, String pageId, String convId, String msgId, String answerDetail, String answerSentence) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80410")) {
            ipChange.ipc$dispatch("80410", new Object[]{eleId, pageId, convId, msgId, answerDetail, answerSentence});
            return;
        }
        // Delegates to the seven-argument overload with answerType null, so content_title is sent
        // with a null value.
        exposureAnswerStat(eleId, pageId, convId, msgId, answerDetail, answerSentence, null);
    }

    /**
     * 曝光参考内容的统计
     */
    public static void exposureReferenceItemStat(String eleId, String pageId, String convId, String msgId, String title, String url, String type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80413")) {
            ipChange.ipc$dispatch("80413", new Object[]{eleId, pageId, convId, msgId, title, url, type});
            return;
        }
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setElement(eleId);
        exposureEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("message_id", msgId);
        bizArgs.put("content_id", title);
        bizArgs.put("content_title", url);
        bizArgs.put("page_url", type);
        exposureEvent.setBizArgs(bizArgs);
        // Exposure events go through exposure(), not track(); the keys match
        // clickReferenceItemStat.
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * 曝光推荐问题的统计
     */
    public static void exposureSuggestionStat(String eleId, String pageId, String convId, String msgId, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80415")) {
            ipChange.ipc$dispatch("80415", new Object[]{eleId, pageId, convId, msgId, title});
            return;
        }
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setElement(eleId);
        exposureEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("content_title", title);
        // Follows the same optional message_id rule as clickSuggestionStat.
        if (msgId != null) {
            bizArgs.put("message_id", msgId);
        }
        exposureEvent.setBizArgs(bizArgs);
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * 追踪LLM请求性能数据
     */
    public static void trackRequestPerformance(RequestPerformanceData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80416")) {
            ipChange.ipc$dispatch("80416", new Object[]{data});
            return;
        }
        // A null data object is ignored without logging.
        if (data == null) {
            return;
        }
        // Everything from building the target to handing it to the monitor runs inside a catch of
        // Throwable. A failure in a getter, the builder, the network check or the tracker is
        // logged via LLMChatLogger.e rather than thrown to the caller.
        try {
            // The stream flag and scene are fixed to "1" and "chat" for every sample. Network type
            // is "wifi" when NetworkUtils.isWifi reports true for the application context and "4g"
            // in every other case. The HTTP status goes through String.valueOf, so 200 is tagged
            // "200".
            LLMChatRequestMonitorProxy target = LLMChatRequestMonitorProxy.Builder.create()
                    // ==================== Dimension (tag, low cardinality) ====================
                    .setSource(data.getSource())
                    .setHost(data.getHost())
                    .setPath(data.getPath())
                    .setHttpStatus(String.valueOf(data.getHttpStatus()))
                    .setErrorCode(data.getErrorCode())
                    .setFinishReason(data.getFinishReason())
                    .setIsStream("1")
                    .setConvId(data.getConvId())
                    .setMessageId(data.getMessageId())
                    .setNetworkType(NetworkUtils.isWifi(Foundation.getApplication().getApplicationContext()) ? "wifi" : "4g")
                    .setScene("chat")
                    // ==================== Measure (numeric, high cardinality) ====================
                    .setCost(data.getCost())
                    .setTotalCost(data.getTotalCost())
                    .setBuildCost(data.getBuildCost())
                    .setNetworkCost(data.getNetworkCost())
                    .setServerTtfb(data.getServerTtfb())
                    .setStreamCost(data.getStreamCost())
                    .setFramesCount(data.getFramesCount())
                    .setContentLength(data.getContentLength())
                    .build();
            // The summary is logged after build() succeeds and before monitor() is called, so a
            // log line can appear for a sample whose submission then fails.
            LLMChatLogger.i("LLMStat", "trackRequestPerformance"
                    + " | source=" + data.getSource()
                    + " | finishReason=" + data.getFinishReason()
                    + " | cost=" + data.getCost()
                    + " | totalCost=" + data.getTotalCost()
                    + " | serverTtfb=" + data.getServerTtfb()
                    + " | frames=" + data.getFramesCount()
                    + " | convId=" + data.getConvId()
                    + " | msgId=" + data.getMessageId());
            Seer.getMonitorTracker().monitor(target);
        } catch (Throwable e) {
            LLMChatLogger.e("LLMStat", "trackRequestPerformance error", e);
        }
    }

    /**
     * LLM回答曝光
     */
    public static void exposureAnswerStat(String eleId, String pageId, String convId, String msgId, String answerDetail, String answerSentence, String answerType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80411")) {
            ipChange.ipc$dispatch("80411", new Object[]{eleId, pageId, convId, msgId, answerDetail, answerSentence, answerType});
            return;
        }
        // The answer detail goes under "page_url", the sentence under "card_style" and answerType
        // under "content_title". The six-argument overload reaches here with answerType null.
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setElement(eleId);
        exposureEvent.setModule(pageId);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("conversation_id", convId);
        bizArgs.put("message_id", msgId);
        bizArgs.put("page_url", answerDetail);
        bizArgs.put("card_style", answerSentence);
        bizArgs.put("content_title", answerType);
        exposureEvent.setBizArgs(bizArgs);
        Seer.getTracker().exposure(exposureEvent);
    }
}
