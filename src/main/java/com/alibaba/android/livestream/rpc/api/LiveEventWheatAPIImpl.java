/*
 * Wraps each wheat request of the live stream remote service in a static method that checks its
 * input, forwards the model through ServiceFactory.get(LiveEvenWheatIService.class) and relays the
 * asynchronous outcome. Every method follows the same path: a null model is logged and dropped;
 * otherwise the model goes to the service method of the same name, and an anonymous
 * RequestCallback hands the result or the error code, reason and throwable to the caller's
 * optional callback. Most methods then report success or failure for the channel to
 * LiveStreamMonitorUtil. The class keeps no fields, so nothing here enforces an order between
 * requests.
 */
package com.alibaba.android.livestream.rpc.api;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.idl.model.ListApplyWheatUserResultModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatModel;
import com.alibaba.android.livestream.rpc.idl.service.LiveEvenWheatIService;
import com.alibaba.android.livestream.seer.LiveStreamMonitorUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.selrovel.idl.client.ServiceFactory;

public class LiveEventWheatAPIImpl {


    //接受连麦
    public static void acceptToWheat(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        // A null model ends the call after one log line, and the callback is never invoked, so a
        // caller waiting on onSuccess or onFailed hears nothing.
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "applyForWheat params is null"));
            return;
        }
        // The channel id is read before the request goes out and kept in a final local that the
        // inner callback can capture, so the monitor reports the channel the model held at
        // dispatch time.
        final String channelId = params.channelId;
        // The service proxy is looked up on every call rather than cached, and the anonymous
        // RequestCallback is the only link between the response and the caller.
        ServiceFactory.get(LiveEvenWheatIService.class).acceptToWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                // The caller's callback is optional; with a null callback the request is still
                // sent and the monitor report below still runs.
                if (callback != null) {
                    callback.onSuccess(v);
                }
                // This report runs after the caller's callback returns, so an exception thrown
                // from that callback would keep it from being made.
                LiveStreamMonitorUtil.successAcceptWheat(channelId);

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }
                // The service's error code is reported together with the channel id; the reason
                // and throwable go only to the caller.
                LiveStreamMonitorUtil.failAcceptWheat(code, channelId);

            }
        });
    }


    //申请连麦
    public static void applyForWheat(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        // Same guard as acceptToWheat: a null model is logged and dropped without touching the
        // callback.
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "applyForWheat params is null"));
            return;
        }
        final String channelId = params.channelId;
        ServiceFactory.get(LiveEvenWheatIService.class).applyForWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }
                // Reported through the apply-specific monitor method, in the same order as
                // acceptToWheat: caller first, monitor second.
                LiveStreamMonitorUtil.successApplyWheat(channelId);

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }
                // The failure report keeps the same order, after the caller's onFailed.
                LiveStreamMonitorUtil.failApplyWheat(code, channelId);

            }
        });
    }


    //取消连麦申请
    public static void cancelApplyForWheat(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "cancelApplyForWheat params is null"));
            return;
        }
        // Unlike the accept and apply calls, this request reports nothing to
        // LiveStreamMonitorUtil, which is why the channel id is never read from the model.
        ServiceFactory.get(LiveEvenWheatIService.class).cancelApplyForWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                // Errors reach the caller unchanged: code, reason and throwable exactly as the
                // service delivered them.
                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }

            }
        });
    }


    //取消连麦邀请
    public static void cancelInviteToWheat(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "cancelInviteToWheat params is null"));
            return;
        }

        // As with cancelApplyForWheat, only the caller's callback learns the outcome; no monitor
        // report is made.
        ServiceFactory.get(LiveEvenWheatIService.class).cancelInviteToWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }

            }
        });
    }


    //加入连麦失败
    public static void joinEvenWheatFail(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "cancelInviteToWheat params is null"));
            return;
        }
        // Captured for the sync-join reports that this method shares with joinEvenWheatSuccess.
        final String channelId = params.channelId;
        ServiceFactory.get(LiveEvenWheatIService.class).joinEvenWheatFail(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }
                // joinEvenWheatFail and joinEvenWheatSuccess share successSyncJoinWheat and
                // failSyncJoinWheat; the trailing boolean tells them apart, false here for syncing
                // a failed join.
                LiveStreamMonitorUtil.successSyncJoinWheat(channelId,false);

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }
                // Failing to sync the failed join is reported with the same false flag, so both
                // outcomes stay attributed to this method.
                LiveStreamMonitorUtil.failSyncJoinWheat(code, channelId,false);

            }
        });
    }


    //加入连麦成功
    public static void joinEvenWheatSuccess(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "cancelInviteToWheat params is null"));
            return;
        }
        final String channelId = params.channelId;
        ServiceFactory.get(LiveEvenWheatIService.class).joinEvenWheatSuccess(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }
                // true marks the successful-join sync; the same channel id and monitor method
                // serve both join methods.
                LiveStreamMonitorUtil.successSyncJoinWheat(channelId,true);

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }
                // A failed sync of a successful join carries true, mirroring the false used by
                // joinEvenWheatFail.
                LiveStreamMonitorUtil.failSyncJoinWheat(code, channelId,true);

            }
        });
    }


    //踢下连麦的观众
    public static void kickoffEvenWheat(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "kickoffEvenWheat params is null"));
            return;
        }
        // Only the caller's callback hears how the kick went; this request makes no monitor
        // report.
        ServiceFactory.get(LiveEvenWheatIService.class).kickoffEvenWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }

            }
        });
    }

    //离开连麦
    public static void leaveEvenWheat(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "leaveEvenWheat params is null"));
            return;
        }
        final String channelId = params.channelId;

        // The leave request reports to its own monitor methods after notifying the caller, like
        // accept and apply.
        ServiceFactory.get(LiveEvenWheatIService.class).leaveEvenWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }
                LiveStreamMonitorUtil.successLeaveWheat(channelId);

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }
                // The error code and channel id go to the monitor; the reason and throwable go
                // only to the caller.
                LiveStreamMonitorUtil.failLeaveWheat(code, channelId);

            }
        });
    }



    //申请连麦的用户列表
    public static void listApplyWheatUser(final LiveEvenWheatModel params, final LiveStreamObserverCenter
            .ICallBackLiveStream<ListApplyWheatUserResultModel> callback) {
        // The only method whose callback carries data: a ListApplyWheatUserResultModel instead of
        // Void, and the only one whose model parameter is declared final along with rejectToWheat.
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "listApplyWheatUser params is null"));
            return;
        }

        final String channelId = params.channelId;
        ServiceFactory.get(LiveEvenWheatIService.class).listApplyWheatUser(params, new RequestCallback<ListApplyWheatUserResultModel>() {
            // The two handlers are declared in the opposite order from the other methods, which
            // has no effect on which one the service calls.
            @Override
            public void onException(String code, String reason, Throwable e) {
                if (callback != null) {
                    callback.onFailed(code, reason, e);
                }
                LiveStreamMonitorUtil.failListApplyWheat(code, channelId);

            }

            @Override
            public void onLoadSuccess(ListApplyWheatUserResultModel syncWheatResultModels) {
                if (callback != null) {
                    // The result model is passed to the caller as the service delivered it, with
                    // no filtering or copying in this class.
                    callback.onSuccess(syncWheatResultModels);
                }
                // The list success report is made even when no caller callback was given.
                LiveStreamMonitorUtil.successListApplyWheat(channelId);
            }
        });
    }

    //观众拒绝连麦
    public static void rejectToWheat(final LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "观众拒绝连麦 params is null"));
            return;
        }

        // Read once before dispatch so both monitor reports below name the same channel.
        final String channelId = params.channelId;

        ServiceFactory.get(LiveEvenWheatIService.class).rejectToWheat(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }
                // The reject outcome is reported after the caller has been notified, as in the
                // other monitored methods.
                LiveStreamMonitorUtil.successRejectWheat(channelId);

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    callback.onFailed(code, reason, exception);
                }
                LiveStreamMonitorUtil.failRejectWheat(code, channelId);
            }


        });
    }


    //连麦变更成可读
    public static void updateToEvenWheatRead(LiveEvenWheatModel params, final LiveStreamObserverCenter.ICallBackLiveStream<Void> callback) {
        if (params == null) {
            LogUtils.logE("live_stream", StringUtils.getAppendString("LiveEventWheatAPIImpl", "applyForWheat params is null"));
            return;
        }
        // Like the cancel and kick requests, this read-state update reports nothing to
        // LiveStreamMonitorUtil.
        ServiceFactory.get(LiveEvenWheatIService.class).updateToEvenWheatRead(params, new RequestCallback<Void>() {

            @Override
            public void onLoadSuccess(Void v) {

                if (callback != null) {
                    callback.onSuccess(v);
                }

            }

            @Override
            public void onException(String code, String reason, Throwable exception) {

                if (callback != null) {
                    // Failures go only to the caller; with a null callback an error from this
                    // request is silently dropped.
                    callback.onFailed(code, reason, exception);
                }

            }
        });
    }


}
