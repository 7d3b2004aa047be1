/*
 * Holds the measurements of one finished LLM chat request as public fields. The class annotation
 * binds the object to the ai_llm_chat module's request_complete point. String fields marked Dim
 * are reported as dimensions under their annotated names, and double fields marked Val are
 * reported as metrics. Callers fill the fields directly, and toString renders every field for
 * logging.
 */
package com.alibaba.android.dingtalkim.llmchat.stat;

import androidx.annotation.NonNull;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

/**
 * Seer 请求级别埋点，对应 request_complete 数据点。
 *
 * <p>Dim 字段为 String 类型维度，Val 字段为数值类型指标。
 */
@ModulePoint(module = "ai_llm_chat", point = "request_complete")
public class LLMChatRequestMonitor {
    /**
     * Lists every field, which is useful when logging the exact values handed to the data point.
     */
    @Override
    @NonNull
    public String toString() {
        // String dimensions are printed in single quotes, so a field that was never set shows as
        // 'null'; numeric fields are printed bare.
        return "LLMChatRequestMonitor{"
            + "source='" + source + '\''
            + ", host='" + host + '\''
            + ", path='" + path + '\''
            + ", httpStatus='" + httpStatus + '\''
            + ", errorCode='" + errorCode + '\''
            + ", finishReason='" + finishReason + '\''
            + ", isStream='" + isStream + '\''
            + ", convId='" + convId + '\''
            + ", messageId='" + messageId + '\''
            + ", networkType='" + networkType + '\''
            + ", scene='" + scene + '\''
            + ", cost=" + cost
            + ", totalCost=" + totalCost
            + ", buildCost=" + buildCost
            + ", networkCost=" + networkCost
            + ", serverTtfb=" + serverTtfb
            + ", streamCost=" + streamCost
            + ", framesCount=" + framesCount
            + ", contentLength=" + contentLength
            + '}';
    }

    /**
     * Dimensions are plain public fields, so any unset one keeps its default of null.
     */
    @Dim(name = "source")
    public String source;      // 请求来源

    @Dim(name = "host")
    public String host;        // 请求域名

    @Dim(name = "path")
    public String path;        // 请求路径

    /**
     * The status is stored as text, so callers must convert numeric codes before assigning.
     */
    @Dim(name = "http_status")
    public String httpStatus;  // HTTP 状态码

    @Dim(name = "error_code")
    public String errorCode;   // 业务错误码

    /**
     * This is reported under the dimension name finish_reason and holds whatever text the caller
     * assigns.
     */
    @Dim(name = "finish_reason")
    public String finishReason;

    /**
     * This is a String rather than a boolean, so its reported value is whatever text the caller
     * assigns.
     */
    @Dim(name = "is_stream")
    public String isStream;   // 是否流式

    @Dim(name = "conv_id")
    public String convId;     // 会话 ID

    @Dim(name = "message_id")
    public String messageId;  // 消息 ID

    /**
     * This is reported under the dimension name network_type and holds whatever text the caller
     * assigns.
     */
    @Dim(name = "network_type")
    public String networkType;

    /**
     * This is reported under the dimension name scene.
     */
    @Dim(name = "scene")
    public String scene;

    /**
     * Metrics default to 0.0, so a timing that was never filled looks the same as a zero
     * measurement.
     */
    @Val(name = "cost")
    public double cost;          // 请求耗时

    @Val(name = "total_cost")
    public double totalCost;     // 整体链路总耗时

    @Val(name = "build_cost")
    public double buildCost;     // 组包耗时

    @Val(name = "network_cost")
    public double networkCost;   // 网络链路耗时

    @Val(name = "server_ttfb")
    public double serverTtfb;    // 服务端首包时延

    @Val(name = "stream_cost")
    public double streamCost;    // 流式耗时

    /**
     * The frame count is stored as a double so it can share the numeric metric type used by the
     * other values.
     */
    @Val(name = "frames_count")
    public double framesCount;   // 流式帧数量

    /**
     * This is also a double metric, reported under content_length.
     */
    @Val(name = "content_length")
    public double contentLength;  // 内容长度
}
