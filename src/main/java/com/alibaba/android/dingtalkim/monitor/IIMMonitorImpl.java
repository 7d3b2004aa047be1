/*
 * Implements IIMMonitor by turning each IM tracking call into a Seer monitor target. onTrackPoint
 * is the single entry. A cost time above the noise threshold is always sent as a base-point record
 * through reportNoise; otherwise the point string picks one report method, or for im_db_delete a
 * Seer state event. Each report method starts a point-specific builder through a get*Builder
 * helper that presets imsdk_version. It then chains dimensions and measures from its arguments and
 * MonitorInfo, hands the built target to Seer.getMonitorTracker().monitor, and writes a debug line
 * through logTrace.
 */
package com.alibaba.android.dingtalkim.monitor;

import android.os.Build;

import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class IIMMonitorImpl implements IIMMonitor {
    private static transient IpChange $ipChange;

    /**
     * The get*Builder helpers share one shape: create a fresh builder for their point and set
     * imsdk_version first, so each report method only adds the point's own fields.
     */
    private IIMBaseMonitorTargetProxy.Builder getBaseBuilder(String imsdkVersion) {
        if (AndroidInstantRuntime.support($ipChange, "79062")) {
            return (IIMBaseMonitorTargetProxy.Builder)$ipChange.ipc$dispatch("79062", new Object[]{this, imsdkVersion});
        } else {
            return IIMBaseMonitorTargetProxy.Builder.create().setImsdkVersion(imsdkVersion);
        }
    }

    private IMBizTargetProxy.Builder getBizBuilder(String imsdkVersion) {
        if (AndroidInstantRuntime.support($ipChange, "79065")) {
            return (IMBizTargetProxy.Builder)$ipChange.ipc$dispatch("79065", new Object[]{this, imsdkVersion});
        } else {
            return IMBizTargetProxy.Builder.create().setImsdkVersion(imsdkVersion);
        }
    }

    private IMConvTargetProxy.Builder getConvBuilder(String imsdkVersion) {
        if (AndroidInstantRuntime.support($ipChange, "79068")) {
            return (IMConvTargetProxy.Builder)$ipChange.ipc$dispatch("79068", new Object[]{this, imsdkVersion});
        } else {
            return IMConvTargetProxy.Builder.create().setImsdkVersion(imsdkVersion);
        }
    }

    private IMMsgMonitorTargetProxy.Builder getMsgBuilder(String imsdk_version) {
        if (AndroidInstantRuntime.support($ipChange, "79071")) {
            return (IMMsgMonitorTargetProxy.Builder)$ipChange.ipc$dispatch("79071", new Object[]{this, imsdk_version});
        } else {
            return IMMsgMonitorTargetProxy.Builder.create().setImsdkVersion(imsdk_version);
        }
    }

    private IMPushTargetProxy.Builder getPushBuilder(String imsdkVersion) {
        if (AndroidInstantRuntime.support($ipChange, "79072")) {
            return (IMPushTargetProxy.Builder)$ipChange.ipc$dispatch("79072", new Object[]{this, imsdkVersion});
        } else {
            return IMPushTargetProxy.Builder.create().setImsdkVersion(imsdkVersion);
        }
    }

    private IMSearchMsgTargetProxy.Builder getSearchMsgBuilder(String imsdkVersion) {
        if(AndroidInstantRuntime.support($ipChange, "79074")) {
            return (IMSearchMsgTargetProxy.Builder)$ipChange.ipc$dispatch("79074", new Object[]{this, imsdkVersion});
        } else {
            return IMSearchMsgTargetProxy.Builder.create().setImsdkVersion(imsdkVersion);
        }
    }

    private IMUpdownloadTargetProxy.Builder getUpdownloadBuilder(String imsdkVersion) {
        if(AndroidInstantRuntime.support($ipChange, "79077")) {
            return (IMUpdownloadTargetProxy.Builder)$ipChange.ipc$dispatch("79077", new Object[]{this, imsdkVersion});
        } else {
            return IMUpdownloadTargetProxy.Builder.create().setImsdkVersion(imsdkVersion);
        }
    }

    /**
     * Joins the reported version, biz type, cost, error flag and info.toString() into one string
     * and hands it to IMMonitorTraceUtils.traceDebug after the target has already been sent.
     */
    private void logTrace(String imsdkVersion, long costTime, String bizType, int errorFlag, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79080")) {
            $ipChange.ipc$dispatch("79080", new Object[]{this, imsdkVersion, costTime, bizType, errorFlag, info});
        } else {
            String message = "IM_ModulesdkVersion=" + imsdkVersion + ", biz_type=" + bizType + ", cost_time=" + costTime + ", errorFlag=" + errorFlag + "info = " + info.toString();
            IMMonitorTraceUtils.traceDebug(message);
        }

    }

    /**
     * 按KB大小分级：small / middle / big / huge
     */
    private String getSizeLevel(long size) {
        // Truncates bytes to whole KB with integer division before comparing. So 51,199 bytes
        // gives 49 KB and is "small", 100,000 bytes gives 97 KB and is "middle", and 512,000 bytes
        // gives exactly 500 KB and falls through to "huge". A zero or negative size lands in
        // "small".
        if(AndroidInstantRuntime.support($ipChange, "79084")) {
            return (String)$ipChange.ipc$dispatch("79084", new Object[]{this, size});
        } else {
            long sizeKb = size / 1024L;
            if(sizeKb < 50L) {
                return "small";
            }
            if(sizeKb < 150L && sizeKb >= 50L) {
                return "middle";
            }
            if(sizeKb < 500L && sizeKb >= 150L) {
                return "big";
            }
            return "huge";
        }
    }

    private void reportBase(boolean success, String imsdk_version, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79086")) {
            $ipChange.ipc$dispatch("79086", new Object[]{this, success, imsdk_version, costTime, bizType, info});
        } else {
            // Failure is recorded as an error_count of 1 and success as 0, and the same flag goes
            // into the trace line.
            int errorFlag = success ? 0 : 1;
            IIMBaseMonitorTargetProxy.Builder builder = this.getBaseBuilder(imsdk_version).setBizType(bizType).setCostTime((double) costTime).setErrorCount(errorFlag).setErrorCode(info.errorCode);
            IIMBaseMonitorTargetProxy target = builder.build();
            Seer.getMonitorTracker().monitor(target);
            this.logTrace(imsdk_version, costTime, bizType, errorFlag, info);
        }

    }

    /**
     * Unlike reportBase, passes info through enSureInfoNotNull first, so a null info reports the
     * fields of a fresh MonitorInfo. load_type, cid, uid and tag are added on top of the base
     * fields.
     */
    private void reportBiz(boolean success, String imsdkVersion, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79089")) {
            $ipChange.ipc$dispatch("79089", new Object[]{this, success, imsdkVersion, costTime, bizType, info});
        } else {
            MonitorInfo assistMonitorInfo = IMBizSeerUtils.enSureInfoNotNull(info);
            int errorFlag = success ? 0 : 1;
            IMBizTargetProxy.Builder builder = this.getBizBuilder(imsdkVersion).setBizType(bizType).setLoadType(assistMonitorInfo.loadType).setCostTime((double) costTime).setErrorCount(errorFlag).setErrorCode(assistMonitorInfo.errorCode).setCid(assistMonitorInfo.cid).setUid(assistMonitorInfo.uid).setTag(assistMonitorInfo.tag);
            IMBizTargetProxy target = builder.build();
            Seer.getMonitorTracker().monitor(target);
            this.logTrace(imsdkVersion, costTime, bizType, errorFlag, assistMonitorInfo);
        }

    }

    /**
     * Conversation report: conv_type comes from info, with the same null guard and 0/1 error flag
     * as reportBiz.
     */
    private void reportConv(boolean success, String imsdkVersion, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79092")) {
            $ipChange.ipc$dispatch("79092", new Object[]{this, success, imsdkVersion, costTime, bizType, info});
        } else {
            MonitorInfo assistConvInfo = IMBizSeerUtils.enSureInfoNotNull(info);
            int errorFlag = success ? 0 : 1;
            IMConvTargetProxy.Builder builder = this.getConvBuilder(imsdkVersion).setConvType(assistConvInfo.convType).setBizType(bizType).setCostTime((double) costTime).setErrorCount(errorFlag).setErrorCode(assistConvInfo.errorCode);
            IMConvTargetProxy target = builder.build();
            Seer.getMonitorTracker().monitor(target);
            this.logTrace(imsdkVersion, costTime, bizType, errorFlag, assistConvInfo);
        }

    }

    /**
     * Message report: adds info.msgType and info.loadType to the biz type, cost, error count and
     * error code.
     */
    private void reportMsg(boolean success, String imsdkVersion, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79096")) {
            $ipChange.ipc$dispatch("79096", new Object[]{this, success, imsdkVersion, costTime, bizType, info});
        } else {
            MonitorInfo assistMsgInfo = IMBizSeerUtils.enSureInfoNotNull(info);
            int errorFlag = success ? 0 : 1;
            IMMsgMonitorTargetProxy.Builder builder = this.getMsgBuilder(imsdkVersion).setBizType(bizType).setMsgType(assistMsgInfo.msgType).setLoadType(assistMsgInfo.loadType).setCostTime((double) costTime).setErrorCount(errorFlag).setErrorCode(assistMsgInfo.errorCode);
            IMMsgMonitorTargetProxy target = builder.build();
            Seer.getMonitorTracker().monitor(target);
            this.logTrace(imsdkVersion, costTime, bizType, errorFlag, assistMsgInfo);
        }

    }

    /**
     * Used for any call whose cost exceeds the threshold in onTrackPoint. Only biz_type, cost_time
     * and imsdk_version go out, on the base point, with no error count or code. The trace line
     * uses a new MonitorInfo flagged isNoise and an error flag of 0.
     */
    private void reportNoise(String imsdkVersion, long costTime, String bizType) {
        if (AndroidInstantRuntime.support($ipChange, "79099")) {
            $ipChange.ipc$dispatch("79099", new Object[]{this, imsdkVersion, costTime, bizType});
        } else {
            IIMBaseMonitorTargetProxy.Builder baseBuilder = this.getBaseBuilder(imsdkVersion).setBizType(bizType).setCostTime((double) costTime);
            IIMBaseMonitorTargetProxy baseProxy = baseBuilder.build();
            Seer.getMonitorTracker().monitor(baseProxy);
            MonitorInfo info = new MonitorInfo();
            info.isNoise = true;
            this.logTrace(imsdkVersion, costTime, bizType, 0, info);
        }
    }

    /**
     * Takes no success flag, so no error_count is recorded and the trace always shows an error
     * flag of 0. error_code from info is the only outcome field.
     */
    private void reportPush(String imsdk_version, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79101")) {
            $ipChange.ipc$dispatch("79101", new Object[]{this, imsdk_version, costTime, bizType, info});
        } else {
            MonitorInfo assistPushInfo = IMBizSeerUtils.enSureInfoNotNull(info);
            IMPushTargetProxy.Builder builder = this.getPushBuilder(imsdk_version).setBizType(bizType).setCostTime((double) costTime).setErrorCode(assistPushInfo.errorCode);
            IMPushTargetProxy target = builder.build();
            Seer.getMonitorTracker().monitor(target);
            this.logTrace(imsdk_version, costTime, bizType, 0, assistPushInfo);
        }

    }

    /**
     * Same shape as reportPush, but reads info.errorCode directly without enSureInfoNotNull, so
     * info has to be non-null here.
     */
    private void reportSearchMsg(String imsdk_version, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79102")) {
            $ipChange.ipc$dispatch("79102", new Object[]{this, imsdk_version, costTime, bizType, info});
        } else {
            IMSearchMsgTargetProxy.Builder builder = this.getSearchMsgBuilder(imsdk_version).setBizType(bizType).setCostTime((double) costTime).setErrorCode(info.errorCode);
            IMSearchMsgTargetProxy proxy = builder.build();
            Seer.getMonitorTracker().monitor(proxy);
            this.logTrace(imsdk_version, costTime, bizType, 0, info);
        }

    }

    /**
     * Transfer report: the byte count in info.size is reduced to a bucket by getSizeLevel, so a
     * 100,000-byte transfer is sent as size "middle". The network protocol comes from
     * info.netWorkProtocol.
     */
    private void reportUpdownload(boolean success, String imsdk_version, long costTime, String bizType, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79104")) {
            $ipChange.ipc$dispatch("79104", new Object[]{this, success, imsdk_version, costTime, bizType, info});
        } else {
            MonitorInfo assistInfo = IMBizSeerUtils.enSureInfoNotNull(info);
            int errorFlag = success ? 0 : 1;
            String sizeLevel = this.getSizeLevel(assistInfo.size);
            IMUpdownloadTargetProxy.Builder builder = this.getUpdownloadBuilder(imsdk_version).setBizType(bizType).setNetworkProtocol(assistInfo.netWorkProtocol).setSize(sizeLevel).setCostTime((double) costTime).setErrorCount(errorFlag).setErrorCode(assistInfo.errorCode);
            IMUpdownloadTargetProxy target = builder.build();
            Seer.getMonitorTracker().monitor(target);
            this.logTrace(imsdk_version, costTime, bizType, errorFlag, assistInfo);
        }

    }

    /**
     * point picks the report. The success flag is not used for search, push or im_db_delete.
     */
    @Override
    public void onTrackPoint(@IMPoint String point, String imsdk_version, String bizType, long costTime, boolean success, MonitorInfo info) {
        if(AndroidInstantRuntime.support($ipChange, "79082")) {
            $ipChange.ipc$dispatch("79082", new Object[]{this, point, imsdk_version, bizType, costTime, success, info});
        } else {
            // The threshold is compared in the same unit as costTime. A cost of exactly 125000 is
            // not noise, while 125001 goes to reportNoise whatever the point, so a slow "transfer"
            // call yields a base-point record instead of a transfer one.
            long noise_threshold = 125000L;
            if (costTime > noise_threshold) {
                this.reportNoise(imsdk_version, costTime, bizType);
            } else {
                // Switching on a String throws NullPointerException for a null point. A point
                // matching no case reports nothing and writes no trace.
                switch(point) {
                    case "search":
                        this.reportSearchMsg(imsdk_version, costTime, bizType, info);
                        break;
                    case "biz":
                        this.reportBiz(success, imsdk_version, costTime, bizType, info);
                        break;
                    case "msg":
                        this.reportMsg(success, imsdk_version, costTime, bizType, info);
                        break;
                    case "base":
                        this.reportBase(success, imsdk_version, costTime, bizType, info);
                        break;
                    case "conv":
                        this.reportConv(success, imsdk_version, costTime, bizType, info);
                        break;
                    case "push":
                        this.reportPush(imsdk_version, costTime, bizType, info);
                        break;
                    // Sends a Seer state event named im_db_delete_state carrying only
                    // Build.CPU_ABI. Version, cost, bizType and info are not used, and no trace
                    // line is written.
                    case "im_db_delete":
                        StateEvent stateEvent = new StateEvent();
                        stateEvent.setName("im_db_delete_state");
                        Map<String, String> bizArgs = new HashMap<>();
                        bizArgs.put("cpu_abi", Build.CPU_ABI);
                        stateEvent.setBizArgs(bizArgs);
                        Seer.getTracker().state(stateEvent);
                        break;
                    case "transfer":
                        this.reportUpdownload(success, imsdk_version, costTime, bizType, info);
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
