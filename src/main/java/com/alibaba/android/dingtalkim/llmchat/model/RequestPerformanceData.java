/*
 * Records the timing and size of one request: five timestamps t0 to t4, the HTTP status and error
 * code, frame and content-length counters that grow while a stream arrives, and the host, path and
 * id strings. The cost getters turn the timestamps into phase durations. A missing middle mark
 * falls back to t4, and a missing start mark gives 0, so the setters and counters must run before
 * the getters return useful numbers. Every method first asks AndroidInstantRuntime.support about
 * its own key. When that returns true, the call and its arguments go to $ipChange, its result is
 * returned, and the local body does not run.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import android.net.Uri;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 性能指标数据模型
 */
public class RequestPerformanceData {

    /**
     * Shared by all instances. Each method passes it, together with its own string key, to support
     * to decide whether to forward the call.
     */
    private static transient IpChange $ipChange;

    // 时间戳埋点
    private long t0;
    /**
     * t1, t2 and t3 count as not recorded when 0 or less, and the getters then fall back or return
     * 0. t0 and t4 are always used as stored.
     */
    private long t1;
    private long t2;
    private long t3;
    private long t4;

    // HTTP 状态信息
    private int httpStatus;
    /**
     * Starts as "0". setErrorCode stores whatever it is given, including null.
     */
    private String errorCode = "0";

    // 流式内容统计
    private int framesCount;
    /**
     * Grows only through addContentLength or setContentLength. It is an int, so a total past
     * Integer.MAX_VALUE wraps to a negative number.
     */
    private int contentLength;
    /**
     * Stays "completed" unless setFinishReason replaces it.
     */
    private String finishReason = "completed";

    // 请求元数据
    private String host = "";
    /**
     * These start empty. parseUrl rewrites host and path, the convId, messageId and source setters
     * turn null into "", and setHost and setPath store null as given.
     */
    private String path = "";
    private String convId = "";
    private String messageId = "";
    private String source = "";

    /**
     * Adds delta with no check, so a negative delta lowers the total.
     */
    public void addContentLength(int delta) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80254")) {
            change.ipc$dispatch("80254", new Object[]{this, delta});
            return;
        }
        contentLength += delta;
    }

    // ==================== 计算属性 ====================

    /**
     * 总耗时（t4 - t0）ms
     */
    public long getTotalCost() {
        // Has no guard, so it goes negative when t4 is still 0. For example, t0=1000 and t4=0 give
        // -1000.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80282")) {
            return ((Long) change.ipc$dispatch("80282", new Object[]{this})).longValue();
        }
        return t4 - t0;
    }

    /**
     * 服务器构建时间（t1 - t0）ms，t1 未记录时取 t4
     */
    public long getBuildCost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80255")) {
            return ((Long) change.ipc$dispatch("80255", new Object[]{this})).longValue();
        }
        // When t1 is missing, the whole request counts as build time. For example, t0=1000, t1=0
        // and t4=1800 give 800.
        long t4Val = t1 > 0 ? t1 : t4;
        return t4Val - t0;
    }

    /**
     * 网络传输时间（t2 - t1）ms
     */
    public long getNetworkCost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80269")) {
            return ((Long) change.ipc$dispatch("80269", new Object[]{this})).longValue();
        }
        // Returns 0 when t1 is missing. A missing t2 is replaced by t4, so t1=1200, t2=0 and
        // t4=1800 give 600.
        long cost = 0;
        if (t1 > 0) {
            long t2Val = t2 > 0 ? t2 : t4;
            cost = t2Val - t1;
        }
        return cost;
    }

    /**
     * Server TTFB（t3 - t2）ms
     */
    public long getServerTtfb() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80271")) {
            return ((Long) change.ipc$dispatch("80271", new Object[]{this})).longValue();
        }
        // Returns 0 when t2 is missing. A missing t3 is replaced by t4, so t2=1500, t3=0 and
        // t4=2000 give 500.
        long cost = 0;
        if (t2 > 0) {
            long t3Val = t3 > 0 ? t3 : t4;
            cost = t3Val - t2;
        }
        return cost;
    }

    /**
     * 流传输耗时（t4 - t3）ms
     */
    public long getStreamCost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80274")) {
            return ((Long) change.ipc$dispatch("80274", new Object[]{this})).longValue();
        }
        // There is no fallback for t3. Without t3 the stream phase reports 0 rather than a span up
        // to t4.
        long cost = 0;
        if (t3 > 0) {
            cost = t4 - t3;
        }
        return cost;
    }

    /**
     * 耗时（t4 - t1）ms
     */
    public long getCost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80260")) {
            return ((Long) change.ipc$dispatch("80260", new Object[]{this})).longValue();
        }
        // With t1, t2 and t3 all set, this equals getNetworkCost + getServerTtfb + getStreamCost,
        // since (t2-t1)+(t3-t2)+(t4-t3)=t4-t1. It also equals getTotalCost minus getBuildCost. For
        // example, t0=1000, t1=1200 and t4=1800 give 600, and 600 plus a build cost of 200 makes
        // the total of 800.
        long cost = 0;
        if(t1>0) {
            cost = t4 - t1;
        }
        return cost;
    }


    /**
     * 增加帧计数
     */
    public void incrementFramesCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80283")) {
            change.ipc$dispatch("80283", new Object[]{this});
            return;
        }
        // One call per received frame. The int counter wraps after Integer.MAX_VALUE.
        framesCount++;
    }

    /**
     * 从 URL 解析 host 和 path
     */
    public void parseUrl(String url) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "80284")) {
        change.ipc$dispatch("80284", new Object[]{this, url});
        return;
    }
    // Uri.parse does not validate its input. A string with no authority gives a null host, which
    // is stored as "", and a null url throws inside parse and falls into the catch. The query and
    // fragment are not kept, only host and path.
    try {
        Uri uri = Uri.parse(url);
        host = uri.getHost() != null ? uri.getHost() : "";
        path = uri.getPath() != null ? uri.getPath() : "";
    } catch (Exception e) {
        host = "";
        path = "";
    }
}

    // ==================== Getter / Setter ====================

    public long getT0() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80275")) {
                return ((Long) change.ipc$dispatch("80275", new Object[]{this})).longValue();
            }
        return t0; }
    public void setT0(long t0) {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80298")) {
            change.ipc$dispatch("80298", new Object[]{this, t0});
            return;
        }
        this.t0 = t0; }
    public long getT1() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80277")) {
                return ((Long) change.ipc$dispatch("80277", new Object[]{this})).longValue();
            }
        return t1; }
    public void setT1(long t1) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80300")) {
            change.ipc$dispatch("80300", new Object[]{this, t1});
            return;
        }
        this.t1 = t1; }
    public long getT2() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80278")) {
                return ((Long) change.ipc$dispatch("80278", new Object[]{this})).longValue();
            }
        return t2; }
    public void setT2(long t2) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80301")) {
            change.ipc$dispatch("80301", new Object[]{this, t2});
            return;
        }
        this.t2 = t2; }
    public long getT3() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80280")) {
                return ((Long) change.ipc$dispatch("80280", new Object[]{this})).longValue();
            }
        return t3; }
    public void setT3(long t3) {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80303")) {
            change.ipc$dispatch("80303", new Object[]{this, t3});
            return;
        }
        this.t3 = t3; }
    public long getT4() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80281")) {
                return ((Long) change.ipc$dispatch("80281", new Object[]{this})).longValue();
            }
        return t4; }
    public void setT4(long t4) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80304")) {
            change.ipc$dispatch("80304", new Object[]{this, t4});
            return;
        }
        this.t4 = t4; }

    public int getHttpStatus() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80266")) {
                return ((Integer) change.ipc$dispatch("80266", new Object[]{this})).intValue();
            }
        return httpStatus; }

    public void setHttpStatus(int httpStatus) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80294")) {
            change.ipc$dispatch("80294", new Object[]{this, httpStatus});
            return;
        }
        this.httpStatus = httpStatus; }
    public String getErrorCode() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80261")) {
                return (String) change.ipc$dispatch("80261", new Object[]{this});
            }
        return errorCode; }
    /**
     * Unlike setConvId and the other id setters, this does not map null to "0", so getErrorCode
     * can return null after it runs.
     */
    public void setErrorCode(String errorCode) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80289")) {
            change.ipc$dispatch("80289", new Object[]{this, errorCode});
            return;
        }
        this.errorCode = errorCode; }
    public int getFramesCount() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80263")) {
                return ((Integer) change.ipc$dispatch("80263", new Object[]{this})).intValue();
            }
        return framesCount; }
    public void setFramesCount(int framesCount) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80291")) {
            change.ipc$dispatch("80291", new Object[]{this, framesCount});
            return;
        }
        this.framesCount = framesCount; }
    public int getContentLength() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80257")) {
                return ((Integer) change.ipc$dispatch("80257", new Object[]{this})).intValue();
            }
        return contentLength; }
    public void setContentLength(int contentLength) {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80286")) {
            change.ipc$dispatch("80286", new Object[]{this, contentLength});
            return;
        }
        this.contentLength = contentLength; }
    public String getFinishReason() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80262")) {
                return (String) change.ipc$dispatch("80262", new Object[]{this});
            }
        return finishReason; }
    public void setFinishReason(String finishReason) {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80290")) {
            change.ipc$dispatch("80290", new Object[]{this, finishReason});
            return;
        }
        this.finishReason = finishReason; }
    public String getHost() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80265")) {
                return (String) change.ipc$dispatch("80265", new Object[]{this});
            }
        return host; }
    /**
     * Overwrites what parseUrl stored and keeps null as given.
     */
    public void setHost(String host) {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80292")) {
            change.ipc$dispatch("80292", new Object[]{this, host});
            return;
        }
        this.host = host; }
    public String getPath() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80270")) {
                return (String) change.ipc$dispatch("80270", new Object[]{this});
            }
        return path; }
    public void setPath(String path) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80296")) {
            change.ipc$dispatch("80296", new Object[]{this, path});
            return;
        }
        this.path = path; }
    public String getConvId() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80258")) {
                return (String) change.ipc$dispatch("80258", new Object[]{this});
            }
        return convId; }
    public void setConvId(String convId) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80287")) {
            change.ipc$dispatch("80287", new Object[]{this, convId});
            return;
        }
        // Mapping null to "" means the local path of getConvId never returns null. setMessageId
        // and setSource do the same.
        this.convId = convId != null ? convId : ""; }
    public String getMessageId() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80267")) {
                return (String) change.ipc$dispatch("80267", new Object[]{this});
            }
        return messageId; }
    public void setMessageId(String messageId) { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80295")) {
            change.ipc$dispatch("80295", new Object[]{this, messageId});
            return;
        }
        this.messageId = messageId != null ? messageId : ""; }
    public String getSource() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80273")) {
                return (String) change.ipc$dispatch("80273", new Object[]{this});
            }
        return source; }
    public void setSource(String source) {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80297")) {
            change.ipc$dispatch("80297", new Object[]{this, source});
            return;
        }
        this.source = source != null ? source : ""; }
}
