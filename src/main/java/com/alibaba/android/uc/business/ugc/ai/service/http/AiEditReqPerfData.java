/*
 * Collects measurements for one AI chat send: five timestamps t0 to t4 set by the caller, counters
 * for frames and content length, and identifying strings such as host, path and instruction type.
 * Every duration is computed on demand from the timestamps, so nothing goes stale when a timestamp
 * changes and getters may be called in any order. A timestamp of 0 means not recorded: most cost
 * getters check that their starting timestamp is above 0 and fall back to t4 when the middle one
 * is missing. setConvId, setInstructionType, setMessageId and setSource turn null into "", while
 * the other string setters store their argument as given.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http;

import android.net.Uri;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * UGC Editor AI 消息发送耗时相关指标数据模型，用于记录请求过程中的耗时
 * <p>
 * 本类使用连续时间戳模型，通过 t0-t1-t2-t3-t4 记录请求全链路的关键时间点。
 * 所有耗时字段都是计算出来的派生值，通过 t0-t4 进行计算。
 * <p>
 * 时间戳说明：
 * - t0: 请求开始时间
 * - t1: 请求发出时间
 * - t2: 收到响应头时间
 * - t3: 第一帧 Token 输出时间
 * - t4: 请求结束时间（所有 Token 输出完成）
 */
public class AiEditReqPerfData {

    /**
     * Checked at the top of every method; when AndroidInstantRuntime.support accepts the method's
     * key, ipc$dispatch runs instead of the local body.
     */
    private static transient IpChange $ipChange;

    /**
     * 指令类型
     */
    private String instructionType = "";

    /**
     * 会话ID
     */
    private String convId = "";

    /**
     * 消息ID
     */
    private String messageId = "";

    /**
     * 请求来源标识
     */
    private String source = "";

    /**
     * 请求HOST
     */
    private String host = "";

    /**
     * 请求路径
     */
    private String path = "";

    /**
     * 错误码，默认为 "0" 代表无错误
     */
    private String errorCode = "0";

    /**
     * 业务整体完成原因，默认为 completed
     */
    private String finishReason = "completed";

    /**
     * 推流帧数
     */
    private int framesCount;

    /**
     * 下载内容长度
     */
    private int contentLength;

    /**
     * HTTP 状态码
     */
    private int httpStatus;

    /**
     * 请求开始时间 (毫秒)
     */
    private long t0;

    /**
     * 请求发出时间 (毫秒)，非客户端数据上屏时间
     */
    private long t1;

    /**
     * 收到响应头时间 (毫秒)，非客户端数据上屏时间
     */
    private long t2;

    /**
     * 第一帧 Token 输出时间 (毫秒)，非客户端数据上屏时间
     */
    private long t3;

    /**
     * 请求结束时间 (毫秒)，最后一个 token 输出完成
     */
    private long t4;

    // ==================== Getter / Setter 方法 ====================

    /**
     * 获取指令类型（instruction_type）
     *
     * @return 指令类型
     */
    public String getInstructionType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94000")) {
            return (String) ipChange.ipc$dispatch("94000",new Object[]{this});
        }
        // Starts as "" and never becomes null through setInstructionType; AiEditChatService fills
        // it from the request in populatePerfData.
        return instructionType;
    }

    public void addContentLength(int length) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93990")) {
            ipChange.ipc$dispatch("93990",new Object[]{this, length});
            return;
        }
        // Accumulates across calls, unlike setContentLength which replaces the total; the sum is
        // an int and wraps past Integer.MAX_VALUE.
        this.contentLength += length;
    }

    public long getBuildCost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93991")) {
            return (Long) ipChange.ipc$dispatch("93991",new Object[]{this});
        }
        // Time before the request went out, t1 minus t0, falling back to t4 when t1 is 0: t0=1000
        // and t1=1030 give 30; with t1 unset and t4=1500 it gives 500.
        return (t1 > 0 ? t1 : t4) - t0;
    }

    public int getContentLength() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93992")) {
            return (Integer) ipChange.ipc$dispatch("93992",new Object[]{this});
        }
        return this.contentLength;
    }

    /**
     * 获取会话ID（conv_id）
     *
     * @return 会话ID
     */
    public String getConvId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93993")) {
            return (String) ipChange.ipc$dispatch("93993",new Object[]{this});
        }
        // Never null through setConvId; stays "" until set.
        return convId;
    }

    /**
     * 计算业务总体耗时
     * 公式：t4 - t1（请求发出到所有 Token 输出完成）
     * <p>
     * 如果 t1 未设置，返回 0
     *
     * @return 业务总体耗时（毫秒）
     */
    public long getCost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93994")) {
            return (Long) ipChange.ipc$dispatch("93994",new Object[]{this});
        }
        // With t1=1030 and t4=1500 the result is 470, which equals network cost plus server TTFB
        // plus stream cost when t2 and t3 are also set; t1 of 0 yields 0 whatever t4 holds.
        if (t1 > 0) {
            return t4 - t1;
        }
        return 0;
    }

    public String getErrorCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93995")) {
            return (String) ipChange.ipc$dispatch("93995",new Object[]{this});
        }
        return errorCode;
    }

    public String getFinishReason() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93996")) {
            return (String) ipChange.ipc$dispatch("93996",new Object[]{this});
        }
        return finishReason;
    }

    public int getFramesCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93997")) {
            return (Integer) ipChange.ipc$dispatch("93997",new Object[]{this});
        }
        // Starts at 0 for a new instance and grows by one per incrementFramesCount call.
        return framesCount;
    }

    /**
     * 获取请求HOST
     *
     * @return host
     */
    public String getHost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93998")) {
            return (String) ipChange.ipc$dispatch("93998",new Object[]{this});
        }
        return host;
    }

    public int getHttpStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93999")) {
            return (Integer) ipChange.ipc$dispatch("93999",new Object[]{this});
        }
        return httpStatus;
    }

    /**
     * 获取消息ID（message_id）
     *
     * @return 消息ID
     */
    public String getMessageId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94001")) {
            return (String) ipChange.ipc$dispatch("94001",new Object[]{this});
        }
        return messageId;
    }

    /**
     * 计算网络相关耗时
     * 公式：t2 - t1（请求发出到响应头接收完成）
     *
     * @return 网络相关耗时（毫秒）
     */
    public long getNetworkCost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94002")) {
            return (Long) ipChange.ipc$dispatch("94002",new Object[]{this});
        }
        // t1=1030 and t2=1100 give 70; if t2 is 0 the span runs to t4 instead, e.g. 1500-1030=470;
        // if t1 is 0 the result stays 0.
        long cost = 0;
        if (t1 > 0) {
            if (t2 > 0) {
                cost = t2 - t1;
            } else {
                // t2 未设置，使用 t4（结束时间）作为兜底
                cost = t4 - t1;
            }
        }
        return cost;
    }

    public String getPath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94003")) {
            return (String) ipChange.ipc$dispatch("94003",new Object[]{this});
        }
        return path;
    }

    /**
     * 计算服务端响应时间
     * 公式：t3 - t2（收到响应头到第一帧 Token 输出）
     *
     * @return 服务端响应时间（毫秒）
     */
    public long getServerTtfb() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94004")) {
            return (Long) ipChange.ipc$dispatch("94004",new Object[]{this});
        }
        // t2=1100 and t3=1250 give 150; with t3 unset the span runs to t4, e.g. 1500-1100=400, and
        // with t2 unset the result is 0.
        long cost = 0;
        if (t2 > 0) {
            if (t3 > 0) {
                cost = t3 - t2;
            } else {
                // t3 未设置，使用 t4（结束时间）作为兜底
                cost = t4 - t2;
            }
        }
        return cost;
    }

    /**
     * 获取请求来源标识（source）
     *
     * @return 请求来源标识
     */
    public String getSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94005")) {
            return (String) ipChange.ipc$dispatch("94005",new Object[]{this});
        }
        return source;
    }

    /**
     * 计算业务流式渲染耗时
     * 公式：t4 - t3（第一帧 Token 输出到所有 Token 输出完成）
     * <p>
     * 注意：这是业务层定义，不是客户端数据上屏时间
     *
     * @return 业务流式渲染耗时（毫秒）
     */
    public long getStreamCost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94006")) {
            return (Long) ipChange.ipc$dispatch("94006",new Object[]{this});
        }
        // t3=1250 and t4=1500 give 250; t3 of 0 gives 0.
        if (t3 > 0) {
            return t4 - t3;
        }
        return 0;
    }

    /**
     * 获取请求开始时间
     */
    public long getT0() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94007")) {
            return (Long) ipChange.ipc$dispatch("94007",new Object[]{this});
        }
        return t0;
    }

    /**
     * 获取请求发出时间 (非客户端数据上屏时间)
     */
    public long getT1() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94008")) {
            return (Long) ipChange.ipc$dispatch("94008",new Object[]{this});
        }
        return t1;
    }

    /**
     * 获取收到响应头时间 (非客户端数据上屏时间)
     */
    public long getT2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94009")) {
            return (Long) ipChange.ipc$dispatch("94009",new Object[]{this});
        }
        return t2;
    }

    /**
     * 获取第一帧 Token 输出时间 (非客户端数据上屏时间)
     */
    public long getT3() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94010")) {
            return (Long) ipChange.ipc$dispatch("94010",new Object[]{this});
        }
        return t3;
    }

    /**
     * 获取请求结束时间 (非客户端数据上屏时间)
     */
    public long getT4() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94011")) {
            return (Long) ipChange.ipc$dispatch("94011",new Object[]{this});
        }
        return t4;
    }

    /**
     * 计算所有阶段耗时总和
     * 公式：t4 - t0
     *
     * @return 所有阶段耗时总和（毫秒）
     */
    public long getTotalCost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94012")) {
            return (Long) ipChange.ipc$dispatch("94012",new Object[]{this});
        }
        // No guard here: with t0=1000 and t4=1500 it gives 500, the sum 30+70+150+250 of build,
        // network, TTFB and stream costs when every timestamp is set; with t0 at 0 it returns t4
        // itself.
        return t4 - t0;
    }

    /**
     * 递增推送帧数
     */
    public void incrementFramesCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94013")) {
            ipChange.ipc$dispatch("94013",new Object[]{this});
            return;
        }
        // Called once per pushed frame; setFramesCount replaces the running count instead.
        this.framesCount++;
    }

    public void parseUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94014")) {
            ipChange.ipc$dispatch("94014",new Object[]{this, url});
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            this.host = uri.getHost() != null ? uri.getHost() : "";
            this.path = uri.getPath() != null ? uri.getPath() : "";
        } catch (Exception e) {
            this.host = "";
            this.path = "";
        }
    }

    public void setContentLength(int contentLength) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94015")) {
            ipChange.ipc$dispatch("94015",new Object[]{this, contentLength});
            return;
        }
        this.contentLength = contentLength;
    }

    /**
     * 设置会话ID
     *
     * @param convId 会话ID
     */
    public void setConvId(String convId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94016")) {
            ipChange.ipc$dispatch("94016",new Object[]{this, convId});
            return;
        }
        // Null becomes "", matching the field's default.
        this.convId = convId != null ? convId : "";
    }

    public void setErrorCode(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94017")) {
            ipChange.ipc$dispatch("94017",new Object[]{this, errorCode});
            return;
        }
        // Stored as given, null included; the "0" default means no error only until a caller
        // overwrites it.
        this.errorCode = errorCode;
    }

    /**
     * 设置业务整体完成原因
     *
     * @param finishReason 完成原因
     */
    public void setFinishReason(String finishReason) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94018")) {
            ipChange.ipc$dispatch("94018",new Object[]{this, finishReason});
            return;
        }
        // Replaces the "completed" default as given, without turning null into "".
        this.finishReason = finishReason;
    }

    public void setFramesCount(int framesCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94019")) {
            ipChange.ipc$dispatch("94019",new Object[]{this, framesCount});
            return;
        }
        this.framesCount = framesCount;
    }

    /**
     * 设置请求HOST
     *
     * @param host 请求HOST
     */
    public void setHost(String host) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94020")) {
            ipChange.ipc$dispatch("94020",new Object[]{this, host});
            return;
        }
        // Unlike parseUrl, a null host is stored as null.
        this.host = host;
    }

    public void setHttpStatus(int httpStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94021")) {
            ipChange.ipc$dispatch("94021",new Object[]{this, httpStatus});
            return;
        }
        this.httpStatus = httpStatus;
    }

    /**
     * 设置指令类型
     *
     * @param instructionType instruction_type
     */
    public void setInstructionType(String instructionType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94022")) {
            ipChange.ipc$dispatch("94022",new Object[]{this, instructionType});
            return;
        }
        // AiEditChatService.populatePerfData passes the request's instruction type, which may be
        // null; null is stored as "".
        this.instructionType = instructionType != null ? instructionType : "";
    }

    /**
     * 设置消息ID
     *
     * @param messageId 消息ID
     */
    public void setMessageId(String messageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94023")) {
            ipChange.ipc$dispatch("94023",new Object[]{this, messageId});
            return;
        }
        this.messageId = messageId != null ? messageId : "";
    }

    public void setPath(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94024")) {
            ipChange.ipc$dispatch("94024",new Object[]{this, path});
            return;
        }
        // Same as setHost: null is kept, not turned into "".
        this.path = path;
    }

    /**
     * 设置请求来源标识（source）
     *
     * @param source 请求来源标识
     */
    public void setSource(String source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94025")) {
            ipChange.ipc$dispatch("94025",new Object[]{this, source});
            return;
        }
        this.source = source != null ? source : "";
    }

    public void setT0(long t0) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94026")) {
            ipChange.ipc$dispatch("94026",new Object[]{this, t0});
            return;
        }
        this.t0 = t0;
    }

    public void setT1(long t1) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94027")) {
            ipChange.ipc$dispatch("94027",new Object[]{this, t1});
            return;
        }
        // A value of 0 or below makes getCost and getNetworkCost return 0 and getBuildCost fall
        // back to t4.
        this.t1 = t1;
    }

    public void setT2(long t2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94028")) {
            ipChange.ipc$dispatch("94028",new Object[]{this, t2});
            return;
        }
        // A value of 0 or below makes getServerTtfb return 0 and getNetworkCost run to t4 instead.
        this.t2 = t2;
    }

    public void setT3(long t3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94029")) {
            ipChange.ipc$dispatch("94029",new Object[]{this, t3});
            return;
        }
        // A value of 0 or below makes getStreamCost return 0 and getServerTtfb run to t4 instead.
        this.t3 = t3;
    }

    public void setT4(long t4) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"94030")) {
            ipChange.ipc$dispatch("94030",new Object[]{this, t4});
            return;
        }
        // Each of the six derived costs uses t4 directly or as its fallback end point, so they
        // read meaningfully only after t4 is set.
        this.t4 = t4;
    }
}
