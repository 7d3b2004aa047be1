/*
 * Wraps the live-stream management RPC service in static methods that the rest of the live-stream
 * code calls with a request object and an observer. Each method checks its input, looks up
 * VideoLiveMgrIService from ServiceFactory, and passes the request along with an anonymous
 * RequestCallback; the service later calls onLoadSuccess or onException on that callback. The
 * callbacks log, forward the result or error to the caller's observer when one was given, and for
 * most calls then report the outcome to LiveStreamMonitorUtil or LiveStreamActionUtil using ids
 * captured before the request was sent. Several calls convert between caller-side objects and
 * service models with toIdl and fromIdlModel, and two replace the request builder to change the
 * timeout. No call keeps state for a later one.
 */
package com.alibaba.android.livestream.rpc.api;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livebase.data.model.LiveChannelCreateResultModel;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.model.LiveInfoRspModel;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter.ControlLiveStreamObserver;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter.CreateLiveStreamObserver;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter.ICallBackLiveStream;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter.OpenMpuObserver;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter.StatusIndicationLiveStreamObserver;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter.getLiveInfoObserver;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoReqModel;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoRspModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelCreateModel;
import com.alibaba.android.livestream.rpc.idl.model.share.ListLiveSharedCidsModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToReqModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToRspModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveChannelControlObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveChannelCreateObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveChannelStatusObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusReqObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveInfoReqObject;
import com.alibaba.android.livestream.rpc.idl.object.MPUChannelObject;
import com.alibaba.android.livestream.rpc.idl.service.VideoLiveMgrIService;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.seer.LiveStreamMonitorUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Request;

import java.util.UUID;

/**
 * Holds only static request methods, all returning void, so callers get results solely through the
 * observer they pass in, and only after the service calls back.
 */
public class LiveStreamingMgrAPIImpl {
    /**
     * Read at the start of every method; when AndroidInstantRuntime.support reports the method key
     * as handled, the arguments are packed into an Object array for ipc$dispatch and the rest of
     * the method is skipped, so none of the checks, logging or callbacks below run on that path.
     * Each anonymous class below repeats the same check with its own field.
     */
    private static transient IpChange $ipChange;

    /**
     * Sends a permission check for the LiveChannelCreateModel in params and reports success or
     * failure to callback. params is sent unchanged, with no toIdl conversion. If params is null
     * or the service lookup returns null, the method only logs and returns, so callback is never
     * called and no monitoring event is sent.
     */
    public static void checkPermission(LiveChannelCreateModel params, final ICallBackLiveStream<Void> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25943")) {
            ipChange2.ipc$dispatch("25943", new Object[]{params, callback});
        } else if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "checkPermission params is null"));
        } else {
            // ServiceFactory may return null here; that case is handled like missing params: log
            // and return without notifying callback.
            VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
            if (service == null) {
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "createLiveStream service is null"));
                return;
            }
            // Copied into a final local so both anonymous callback methods can report it to
            // monitoring; because the String reference is taken now, a later change to
            // params.conversationId does not change what gets reported.
            final String cid = params.conversationId;
            service.checkPermission(params, new RequestCallback<Void>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25355")) {
                        ipChange.ipc$dispatch("25355", new Object[]{this, code, msg, tr});
                        return;
                    }
                    // Failure path: log first, then forward the code, message and throwable
                    // unchanged to the caller, then record the failure. The monitoring step runs
                    // even when callback is null.
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "createLiveStream onException code: ", code, " reason: ", msg));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                    LiveStreamMonitorUtil.failCheckPermission(code, cid);
                }

                public void onLoadSuccess(Void param) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25356")) {
                        ipChange.ipc$dispatch("25356", new Object[]{this, param});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "checkPermission onSuccess"));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onSuccess(param);
                    }
                    // Recorded after the caller's onSuccess returns, so an exception thrown from
                    // the caller's handler would prevent this report.
                    LiveStreamMonitorUtil.successCheckPermission(cid);
                }
            });
        }
    }

    /**
     * Sends a share-permission check with the request model unchanged and hands the service's
     * LiveShareToRspModel to callback as is. Neither outcome is reported to monitoring. A null
     * params only logs, and callback is not called.
     */
    public static void checkSharePermission(LiveShareToReqModel params, final ICallBackLiveStream<LiveShareToRspModel> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25951")) {
            ipChange2.ipc$dispatch("25951", new Object[]{params, callback});
        } else if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "applyForWheat params is null"));
        } else {
            ServiceFactory.get(VideoLiveMgrIService.class).checkSharePermission(params, new RequestCallback<LiveShareToRspModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25799")) {
                        ipChange.ipc$dispatch("25799", new Object[]{this, code, msg, tr});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfoByCidAndChannelId onException code = ", code, " reason = " + msg));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                }

                // The response is forwarded to callback without a null check, so callers must
                // handle a null output themselves.
                public void onLoadSuccess(LiveShareToRspModel output) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25809")) {
                        ipChange.ipc$dispatch("25809", new Object[]{this, output});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfoByCidAndChannelId onLoadSuccess"));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onSuccess(output);
                    }
                }
            });
        }
    }

    /**
     * Creates a live channel: params is converted with LiveChannelCreateObject.toIdl before
     * sending, and the service's LiveChannelCreateResultModel is converted back with fromIdlModel
     * before it reaches the observer's onCreateSuccess. Null params or a null service end the call
     * after logging, with no observer call. Both outcomes are reported to monitoring keyed by the
     * conversation id.
     */
    public static void createLiveStream(LiveChannelCreateObject params, final CreateLiveStreamObserver<LiveChannelCreateResultObject> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25968")) {
            ipChange2.ipc$dispatch("25968", new Object[]{params, callback});
            return;
        }
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "createLiveStream params is null"));
            return;
        }
        VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
        if (service == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "createLiveStream service is null"));
            return;
        }
        final String cid = params.conversationId;
        // The anonymous callback overrides only onLoadSuccess and onException, so request building
        // keeps RequestCallback's defaults, including the default timeout.
        service.createLiveChannel(LiveChannelCreateObject.toIdl(params), new RequestCallback<LiveChannelCreateResultModel>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onLoadSuccess(LiveChannelCreateResultModel param) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25486")) {
                    ipChange.ipc$dispatch("25486", new Object[]{this, param});
                    return;
                }
                // Converted before the observer null check, so fromIdlModel runs even when no
                // observer was given.
                LiveChannelCreateResultObject liveChannelCreateResultObject = LiveChannelCreateResultObject.fromIdlModel(param);
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "createLiveStream onSuccess"));
                CreateLiveStreamObserver createLiveStreamObserver = callback;
                // The observer is optional on every path in this class; a null observer only skips
                // notification, while logging and monitoring still happen.
                if (createLiveStreamObserver != null) {
                    createLiveStreamObserver.onCreateSuccess(liveChannelCreateResultObject);
                }
                LiveStreamMonitorUtil.successCreateLive(cid);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onException(String code, String msg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25471")) {
                    ipChange.ipc$dispatch("25471", new Object[]{this, code, msg, tr});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "createLiveStream onException code: ", code, " reason: ", msg));
                CreateLiveStreamObserver createLiveStreamObserver = callback;
                if (createLiveStreamObserver != null) {
                    // Create failures use onCreateFailed rather than a generic onFailed, passing
                    // the service's code, message and throwable through untouched.
                    createLiveStreamObserver.onCreateFailed(code, msg, tr);
                }
                LiveStreamMonitorUtil.failCreateLive(code, cid);
            }
        });
    }

    /**
     * Sends a control command for a channel and reports the outcome through onControlSuccess or
     * onControlFailed; the success path carries no data. The request uses a custom timeout set in
     * getRequestBuilder. cid, channelId and the control value are captured before sending and
     * passed to monitoring on both paths.
     */
    public static void controlLiveStream(LiveChannelControlObject params, final ControlLiveStreamObserver callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25962")) {
            ipChange2.ipc$dispatch("25962", new Object[]{params, callback});
            return;
        }
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveStream params is null"));
            return;
        }
        VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
        if (service == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveStream service is null"));
            return;
        }
        final String cid = params.cid;
        final String channelId = params.channelId;
        // String.valueOf turns the control field into text used only for monitoring, for example
        // an int 2 becomes "2"; the request itself carries the value inside the converted params.
        final String status = String.valueOf(params.control);
        service.controlLiveChannel(LiveChannelControlObject.toIdl(params), new RequestCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public Request.Builder getRequestBuilder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25537")) {
                    return (Request.Builder) ipChange.ipc$dispatch("25537", new Object[]{this});
                }
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(6000);
                }
                return builder;
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onException(String code, String msg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25550")) {
                    ipChange.ipc$dispatch("25550", new Object[]{this, code, msg, tr});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveStream onException code: ", code, " reason: ", msg));
                ControlLiveStreamObserver controlLiveStreamObserver = callback;
                if (controlLiveStreamObserver != null) {
                    controlLiveStreamObserver.onControlFailed(code, msg, tr);
                }
                // The captured control text lets monitoring tell which command failed; the values
                // reflect params as they were when the request was built.
                LiveStreamMonitorUtil.failControlLive(code, cid, channelId, status);
            }

            public void onLoadSuccess(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25558")) {
                    ipChange.ipc$dispatch("25558", new Object[]{this, result});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveStream onSuccess"));
                ControlLiveStreamObserver controlLiveStreamObserver = callback;
                if (controlLiveStreamObserver != null) {
                    controlLiveStreamObserver.onControlSuccess();
                }
                // Success is reported with the same three values as the failure path, so the two
                // events can be matched per channel and command.
                LiveStreamMonitorUtil.successControlLive(cid, channelId, status);
            }
        });
    }

    /**
     * Sends the watch status in params for a channel. It follows controlLiveStream: check input,
     * convert with toIdl, notify the observer, then report to monitoring with cid, channelId and
     * the status text. Unlike controlLiveStream it keeps the default request timeout.
     */
    public static void statusIndication(LiveChannelStatusObject params, final StatusIndicationLiveStreamObserver callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26094")) {
            ipChange2.ipc$dispatch("26094", new Object[]{params, callback});
            return;
        }
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "statusIndication params is null"));
            return;
        }
        VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
        if (service == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "statusIndication service is null"));
            return;
        }
        final String cid = params.cid;
        final String channelId = params.channelId;
        // As in controlLiveStream, the status becomes text with String.valueOf only for
        // monitoring.
        final String status = String.valueOf(params.watchStatus);
        service.statusIndication(LiveChannelStatusObject.toIdl(params), new RequestCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onException(String code, String msg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25593")) {
                    ipChange.ipc$dispatch("25593", new Object[]{this, code, msg, tr});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "statusIndication onException code: ", code, " reason: ", msg));
                StatusIndicationLiveStreamObserver statusIndicationLiveStreamObserver = callback;
                if (statusIndicationLiveStreamObserver != null) {
                    statusIndicationLiveStreamObserver.onIndicationFailed(code, msg, tr);
                }
                // Failure monitoring gets the error code first, then the same ids and status that
                // the success path reports.
                LiveStreamMonitorUtil.failStatusIndication(code, cid, channelId, status);
            }

            public void onLoadSuccess(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25600")) {
                    ipChange.ipc$dispatch("25600", new Object[]{this, result});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "statusIndication onSuccess"));
                StatusIndicationLiveStreamObserver statusIndicationLiveStreamObserver = callback;
                if (statusIndicationLiveStreamObserver != null) {
                    statusIndicationLiveStreamObserver.onIndicationSuccess();
                }
                LiveStreamMonitorUtil.successStatusIndication(cid, channelId, status);
            }
        });
    }

    /**
     * Sends an audio control command. Unlike the other calls it uses LiveRequestCallback, whose
     * constructor adds the trace-id filter, and it sets a 10000 timeout, so it is the only request
     * here that can carry a trace-id header. Outcomes reach the same ControlLiveStreamObserver
     * methods as controlLiveStream, while monitoring records them under the audio events.
     */
    public static void controlLiveAudio(LiveControlStatusReqObject params, final ControlLiveStreamObserver callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25955")) {
            ipChange2.ipc$dispatch("25955", new Object[]{params, callback});
            return;
        }
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveAudio params is null"));
            return;
        }
        VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
        if (service == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveAudio service is null"));
            return;
        }
        final String cid = params.cid;
        final String channelId = params.channelId;
        final String statu = String.valueOf(params.control);
        // Creating this LiveRequestCallback subclass runs its private constructor, which registers
        // the shared trace-id filter before the service receives this callback.
        service.controlLiveAudio(LiveControlStatusReqObject.toIdl(params), new LiveRequestCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public Request.Builder getRequestBuilder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25404")) {
                    return (Request.Builder) ipChange.ipc$dispatch("25404", new Object[]{this});
                }
                // Same builder override as in controlLiveStream, but with 10000; a null builder is
                // returned unchanged.
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(10000);
                }
                return builder;
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onException(String code, String msg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25414")) {
                    ipChange.ipc$dispatch("25414", new Object[]{this, code, msg, tr});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveAudio onException code: ", code, " reason: ", msg));
                ControlLiveStreamObserver controlLiveStreamObserver = callback;
                if (controlLiveStreamObserver != null) {
                    controlLiveStreamObserver.onControlFailed(code, msg, tr);
                }
                // The audio failure event takes the same code, cid, channelId and control text
                // shape as the stream control event.
                LiveStreamMonitorUtil.failControlAudio(code, cid, channelId, statu);
            }

            public void onLoadSuccess(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25462")) {
                    ipChange.ipc$dispatch("25462", new Object[]{this, result});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "controlLiveAudio onSuccess"));
                ControlLiveStreamObserver controlLiveStreamObserver = callback;
                if (controlLiveStreamObserver != null) {
                    controlLiveStreamObserver.onControlSuccess();
                }
                LiveStreamMonitorUtil.successControlAudio(cid, channelId, statu);
            }
        });
    }

    /**
     * Fetches member information for the request model; request and response pass through
     * unchanged, nothing is logged on either outcome and nothing is sent to monitoring. Null
     * params only logs, with no callback.
     */
    public static void listLiveMembersInfo(ListLiveMemberInfoReqModel params, final ICallBackLiveStream<ListLiveMemberInfoRspModel> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26001")) {
            ipChange2.ipc$dispatch("26001", new Object[]{params, callback});
        } else if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "listLiveMembersInfo params is null"));
        } else {
            ServiceFactory.get(VideoLiveMgrIService.class).listLiveMembersInfo(params, new RequestCallback<ListLiveMemberInfoRspModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25361")) {
                        ipChange.ipc$dispatch("25361", new Object[]{this, code, msg, tr});
                        return;
                    }
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        // The service's error is handed over as is, with no local logging; any
                        // record of the failure is up to the caller.
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                }

                public void onLoadSuccess(ListLiveMemberInfoRspModel output) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25362")) {
                        ipChange.ipc$dispatch("25362", new Object[]{this, output});
                        return;
                    }
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onSuccess(output);
                    }
                }
            });
        }
    }

    /**
     * Loads live information for the request. Input is rejected when reqParams is null or its uid
     * is not positive: a uid of 0 or -1 only logs and returns, with no observer call. Failures are
     * delivered through onOpenFailed and successes through onPullSuccess after fromIdlModel
     * conversion.
     */
    public static void getLiveInfo(LiveInfoReqObject reqParams, final getLiveInfoObserver<LiveInfoRspObject> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25998")) {
            ipChange2.ipc$dispatch("25998", new Object[]{reqParams, callback});
        } else if (reqParams == null || reqParams.uid <= 0) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfo is failed, the req Params is null or id <= 0 "));
        } else {
            VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
            if (service == null) {
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfo service is null"));
                return;
            }
            // Captured before sending so both outcomes can be reported to monitoring under the
            // same conversation id.
            final String cid = reqParams.cid;
            service.getLiveInfo(LiveInfoReqObject.toIdl(reqParams), new RequestCallback<LiveInfoRspModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25655")) {
                        ipChange.ipc$dispatch("25655", new Object[]{this, code, msg, tr});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfo onException code = ", code, " msg = " + msg));
                    getLiveInfoObserver getliveinfoobserver = callback;
                    if (getliveinfoobserver != null) {
                        // Failures of this lookup arrive through the observer's onOpenFailed
                        // method, not a separate pull-failure method.
                        getliveinfoobserver.onOpenFailed(code, msg, tr);
                    }
                    LiveStreamMonitorUtil.failLiveInfo(code, cid);
                }

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onLoadSuccess(LiveInfoRspModel liveInfoRspModel) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25695")) {
                        ipChange.ipc$dispatch("25695", new Object[]{this, liveInfoRspModel});
                    } else if (liveInfoRspModel == null) {
                        LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", " getLiveInfo onSuccess is null"));
                    } else {
                        LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", " getLiveInfo onSuccess"));
                        getLiveInfoObserver getliveinfoobserver = callback;
                        if (getliveinfoobserver != null) {
                            // Conversion happens inside the observer check, so it is skipped when
                            // no observer was passed, while monitoring below still records
                            // success.
                            getliveinfoobserver.onPullSuccess(LiveInfoRspObject.fromIdlModel(liveInfoRspModel));
                        }
                        LiveStreamMonitorUtil.successLiveInfo(cid);
                    }
                }
            });
        }
    }

    /**
     * Requests the ListLiveSharedCidsModel for the share model in params; request and response
     * pass through unchanged, with no logging or monitoring on either outcome. Null params only
     * logs, with no callback.
     */
    public static void listSharedCids(LiveShareModel params, final ICallBackLiveStream<ListLiveSharedCidsModel> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26008")) {
            ipChange2.ipc$dispatch("26008", new Object[]{params, callback});
        } else if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "applyForWheat params is null"));
        } else {
            ServiceFactory.get(VideoLiveMgrIService.class).listSharedCids(params, new RequestCallback<ListLiveSharedCidsModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25357")) {
                        ipChange.ipc$dispatch("25357", new Object[]{this, code, msg, tr});
                        return;
                    }
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                }

                public void onLoadSuccess(ListLiveSharedCidsModel output) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25358")) {
                        ipChange.ipc$dispatch("25358", new Object[]{this, output});
                        return;
                    }
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onSuccess(output);
                    }
                }
            });
        }
    }

    /**
     * Sends the share request in params. Besides notifying callback, each outcome updates
     * LiveStreamActionUtil's shared-live state: failure passes false with the error code, success
     * passes true with the ids from the response.
     */
    public static void shareTo(LiveShareToReqModel params, final ICallBackLiveStream<LiveShareToRspModel> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26083")) {
            ipChange2.ipc$dispatch("26083", new Object[]{params, callback});
        } else if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "applyForWheat params is null"));
        } else {
            ServiceFactory.get(VideoLiveMgrIService.class).shareTo(params, new RequestCallback<LiveShareToRspModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25862")) {
                        ipChange.ipc$dispatch("25862", new Object[]{this, code, msg, tr});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "shareTo onException code = ", code, " reason = " + msg));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                    // Failure is recorded with false, the error code and an empty string in place
                    // of the id list.
                    LiveStreamActionUtil.enterSharedLiveState(false, code, "");
                }

                public void onLoadSuccess(LiveShareToRspModel output) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25878")) {
                        ipChange.ipc$dispatch("25878", new Object[]{this, output});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "shareTo onLoadSuccess"));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onSuccess(output);
                    }
                    // Success is recorded only when the response and its successCids are both
                    // non-null, passing the toString output of successCids; with a null response
                    // the caller still sees onSuccess but no shared state is recorded.
                    if (output != null && output.successCids != null) {
                        LiveStreamActionUtil.enterSharedLiveState(true, "", output.successCids.toString());
                    }
                }
            });
        }
    }

    /**
     * Sends the stop-share request in params and forwards the outcome to callback with no logging,
     * monitoring or shared-state update; unlike shareTo it does not call LiveStreamActionUtil on
     * either outcome.
     */
    public static void stopShareTo(LiveShareModel params, final ICallBackLiveStream<Void> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26121")) {
            ipChange2.ipc$dispatch("26121", new Object[]{params, callback});
        } else if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "applyForWheat params is null"));
        } else {
            ServiceFactory.get(VideoLiveMgrIService.class).stopShareTo(params, new RequestCallback<Void>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25359")) {
                        ipChange.ipc$dispatch("25359", new Object[]{this, code, msg, tr});
                        return;
                    }
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                }

                public void onLoadSuccess(Void output) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25360")) {
                        ipChange.ipc$dispatch("25360", new Object[]{this, output});
                        return;
                    }
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onSuccess(output);
                    }
                }
            });
        }
    }

    /**
     * Looks up channel info by conversation id and channel id. The request is sent only when both
     * strings are non-empty; TextUtils.isEmpty treats null and an empty string alike, and in that
     * case the method returns without logging or calling callback. The raw LiveChannelInfoModel is
     * handed to callback with no conversion.
     */
    public static void getLiveInfoByCidAndChannelId(String cid, String id, final ICallBackLiveStream<LiveChannelInfoModel> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "25999")) {
            ipChange2.ipc$dispatch("25999", new Object[]{cid, id, callback});
        } else if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(id)) {
            VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
            if (service == null) {
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfoByCidAndChannelId service is null"));
                return;
            }
            // Final copies of the two ids, used by both callback methods for monitoring.
            final String finalCid = cid;
            final String finalId = id;
            service.getLiveInfoByCidAndChannelId(cid, id, new RequestCallback<LiveChannelInfoModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onException(String code, String msg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25701")) {
                        ipChange.ipc$dispatch("25701", new Object[]{this, code, msg, tr});
                        return;
                    }
                    LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfoByCidAndChannelId onException code = ", code, " reason = " + msg));
                    ICallBackLiveStream iCallBackLiveStream = callback;
                    if (iCallBackLiveStream != null) {
                        iCallBackLiveStream.onFailed(code, msg, tr);
                    }
                    // Failure is reported with the error code followed by both ids, matching the
                    // success event below.
                    LiveStreamMonitorUtil.failLiveInfoById(code, finalCid, finalId);
                }

                @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                public void onLoadSuccess(LiveChannelInfoModel liveChannelInfoModel) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25775")) {
                        ipChange.ipc$dispatch("25775", new Object[]{this, liveChannelInfoModel});
                    } else if (liveChannelInfoModel == null) {
                        LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfo onSuccess is null"));
                    } else {
                        LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "getLiveInfo onSuccess"));
                        ICallBackLiveStream iCallBackLiveStream = callback;
                        if (iCallBackLiveStream != null) {
                            iCallBackLiveStream.onSuccess(liveChannelInfoModel);
                        }
                        LiveStreamMonitorUtil.successLiveInfoById(finalCid, finalId);
                    }
                }
            });
        }
    }

    /**
     * Opens an MPU live stream for the channel in params: the request is converted with toIdl, and
     * the returned LiveChannelInfoModel is converted with LiveChannelInfoObject.fromIdlModel for
     * onOpenSuccess. Null params or a null service end the call after logging, with no observer
     * call; both outcomes are reported with cid and channelId.
     */
    public static void openMPULive(MPUChannelObject params, final OpenMpuObserver<LiveChannelInfoObject> callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26013")) {
            ipChange2.ipc$dispatch("26013", new Object[]{params, callback});
            return;
        }
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "openMPULive params is null"));
            return;
        }
        VideoLiveMgrIService service = ServiceFactory.get(VideoLiveMgrIService.class);
        if (service == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "openMPULive service is null"));
            return;
        }
        final String cid = params.cid;
        final String channelId = params.channelId;
        service.openMPULive(MPUChannelObject.toIdl(params), new RequestCallback<LiveChannelInfoModel>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onLoadSuccess(LiveChannelInfoModel param) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25585")) {
                    ipChange.ipc$dispatch("25585", new Object[]{this, param});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "openMPULive onSuccess"));
                // Conversion runs before the observer check and on whatever model the service
                // returned, so the observer receives fromIdlModel's result for that exact model.
                LiveChannelInfoObject liveChannelInfoObject = LiveChannelInfoObject.fromIdlModel(param);
                OpenMpuObserver openMpuObserver = callback;
                if (openMpuObserver != null) {
                    openMpuObserver.onOpenSuccess(liveChannelInfoObject);
                }
                LiveStreamMonitorUtil.successOpenMpu(cid, channelId);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
            public void onException(String code, String msg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25579")) {
                    ipChange.ipc$dispatch("25579", new Object[]{this, code, msg, tr});
                    return;
                }
                LogUtils.logE("live_stream", StringUtils.getAppendString("LiveStreamingMgrAPIImpl", "openMPULive onException code: ", code, " reason: ", msg));
                OpenMpuObserver openMpuObserver = callback;
                if (openMpuObserver != null) {
                    openMpuObserver.onOpenFailed(code, msg, tr);
                }
                LiveStreamMonitorUtil.failOpenMpu(code, cid, channelId);
            }
        });
    }

    /**
     * Base for callbacks whose requests should carry the trace-id header. The constructor is
     * private, so only code inside LiveStreamingMgrAPIImpl can subclass it, and each new instance
     * registers the one shared static filter.
     */
    private static abstract class LiveRequestCallback<T> extends RequestCallback<T> {
        // Adds a trace-id header to outgoing requests when enabled by remote config
        private static final RequestFilter traceIdFilter = new RequestFilter() {
            // Same dispatch check as the outer class's field, applied to filter.
            private static transient IpChange $ipChange;

            @Override // com.selrovel.idl.client.RequestFilter
            public void filter(RequestContext context) {
                Request.Builder requestBuilder;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25894")) {
                    ipChange.ipc$dispatch("25894", new Object[]{this, context});
                } else if (AguaEntry.getInstance().getDictValue("st_group_live", "enable_traceid_to_header", true).booleanValue() && context != null && (requestBuilder = context.getRequestBuilder()) != null) {
                    // Header value is a new random UUID, a dash, and LWP's current server time,
                    // for example "<uuid>-<server time>". UUID.toString already contains four
                    // dashes, so code reading this header must split at the last dash to get the
                    // time part.
                    requestBuilder.header("trace-id", UUID.randomUUID().toString() + "-" + LWP.currentServerTime());
                }
            }
        };

        /**
         * Registers traceIdFilter through addBeforeFiler when the callback object is constructed,
         * before it is handed to the service; because the filter is a static final instance, every
         * LiveRequestCallback shares the same filter object.
         */
        private LiveRequestCallback() {
            super.addBeforeFiler(traceIdFilter);
        }
    }
}
