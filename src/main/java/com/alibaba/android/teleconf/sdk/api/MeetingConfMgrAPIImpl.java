/*
 * Sends video-conference requests to the remote MeetingConfMgrIService obtained from
 * ServiceFactory and passes each result to an optional OperConfObserver. The requests cover
 * create, join, role and control changes, status reports, member and info pulls, list queries,
 * record deletion and several checks. Each public method checks its input and returns with no
 * observer callback when the model is null, a required conferenceId is empty (logged as an error)
 * or no service is available. Otherwise it hands the service a TeleRequestCallback subclass that
 * logs the outcome, forwards it to the observer and, for most operations, records success or
 * failure with VideoMonitorUtil. Some callbacks first push results into VideoConfInfoPushHelper or
 * VideoConfMembersPushHelper, and some set a request timeout. TeleRequestCallback registers a
 * shared filter that can stamp a trace-id header on each request.
 */
package com.alibaba.android.teleconf.sdk.api;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.sdk.Handlers.helper.VideoConfInfoPushHelper;
import com.alibaba.android.teleconf.sdk.Handlers.helper.VideoConfMembersPushHelper;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberGrayResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberLeaveReasonReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberMultiDeviceJoinStatusReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CommonCheckResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMembersResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullMembersV2Model;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.MeetingConfMgrIService;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Request;

import java.util.UUID;

/**
 * All members are static, so callers use these entry points without an instance. The only
 * class-level state is the dispatcher field below and the filter held by the nested callback base.
 */
public class MeetingConfMgrAPIImpl {
    /**
     * Read into a local at the start of every method and passed to AndroidInstantRuntime.support
     * with that method's key string. Only when support returns true is the call forwarded to
     * ipc$dispatch with the arguments boxed in an Object array, and the method's own body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    // count is the number of retries left when the request fails
    private static void pullConferenceMembersInternal(final MultiVideoConferencePullMembersV2Model model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel> observer, final int count) {
        // Sends one pullConferenceMembersV2 request. On failure it calls itself again with count
        // minus one, so a first call with count 3 makes at most four requests before the observer
        // gets onOperFailed. With count 0 the first failure goes straight to the observer. Each
        // retry is a new request with the same model and observer, issued from inside the failure
        // callback with no delay in between.
        IpChange ipChange = $ipChange;
        // The body below runs only when support reports no handler for this key. Otherwise the
        // else branch at the end forwards model, observer and the boxed count.
        if (!AndroidInstantRuntime.support(ipChange, "60146")) {
            // A null model ends the call with nothing logged and no observer callback.
            if (model != null) {
                // An empty conferenceId is logged as an error and dropped. The observer gets no
                // failure, so a caller waiting on it must not rely on a callback in this case. On
                // a retry the same model is checked again, and it passes because the first attempt
                // passed.
                if (TextUtils.isEmpty(model.conferenceId)) {
                    LogUtil.logE("MeetingConfMgrAPIImpl", "pullConferenceMembers : conferenceId is empty");
                    return;
                }
                LogUtil.logD("MeetingConfMgrAPIImpl", "pullConferenceMembers : conferenceId = " + model.conferenceId + " count = " + count);
                // If ServiceFactory returns null, no request is sent and the observer is not told.
                // This also applies on a retry, where the chain then ends without any callback.
                MeetingConfMgrIService service = ServiceFactory.get(MeetingConfMgrIService.class);
                if (service != null) {
                    // The anonymous callback captures model, observer and count. Every retry
                    // builds a fresh callback carrying the decremented count, and each fresh
                    // callback also registers the trace-id filter in its constructor.
                    service.pullConferenceMembersV2(model, new TeleRequestCallback<MultiVideoConferenceMembersResultModel>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onException(String errorCode, String reason, Throwable exception) {
                            IpChange ipChange2 = $ipChange;
                            if (!AndroidInstantRuntime.support(ipChange2, "59927")) {
                                LogUtil.logD("MeetingConfMgrAPIImpl", "pullConferenceMembers onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                                // count is copied so the retry passes i - 1. Worked case from
                                // pullConferenceMembersWithRetry: the attempts run with 3, 2, 1
                                // and 0, and only a failure of the attempt made with 0 reaches
                                // observer.onOperFailed with that attempt's errorCode and reason.
                                int i = count;
                                if (i > 0) {
                                    MeetingConfMgrAPIImpl.pullConferenceMembersInternal(model, observer, i - 1);
                                } else if (observer != null) {
                                    observer.onOperFailed(errorCode, reason, exception);
                                }
                                // Every failed attempt is reported to the monitor, including ones
                                // that are then retried. A single pull started with count 3 can
                                // therefore record up to four failures, and on the last failure
                                // the monitor call comes after the observer has been notified.
                                VideoMonitorUtil.failPullMembers(model.conferenceId, errorCode);
                                return;
                            }
                            // Reached only when support reports a handler for this key; the
                            // failure handling above is then skipped entirely, including any
                            // retry.
                            ipChange2.ipc$dispatch("59927", new Object[]{this, errorCode, reason, exception});
                        }

                        @Override
                        public void onLoadSuccess(MultiVideoConferenceMembersResultModel result) {
                            IpChange ipChange2 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange2, "59934")) {
                                ipChange2.ipc$dispatch("59934", new Object[]{this, result});
                                return;
                            }
                            LogUtil.logD("MeetingConfMgrAPIImpl", "pullConferenceMembers onLoadSuccess : conferenceId = " + model.conferenceId);
                            // The members push helper receives the result keyed by conferenceId
                            // before the observer runs, so the helper already holds this response
                            // when onOperSuccess is called.
                            VideoConfMembersPushHelper.getInstance().update(model.conferenceId, result);
                            if (observer != null) {
                                observer.onOperSuccess(result);
                            }
                            // Success is recorded after the observer returns; if onOperSuccess
                            // throws, this monitor call is not reached.
                            VideoMonitorUtil.successPullMembers(model.conferenceId);
                        }
                    });
                }
            }
        } else {
            ipChange.ipc$dispatch("60146", new Object[]{model, observer, Integer.valueOf(count)});
        }
    }

    /**
     * Single-attempt member pull: it passes count 0 to the internal method, so the first failure
     * is delivered to the observer and no retry is made.
     */
    public static void pullConferenceMembers(MultiVideoConferencePullMembersV2Model model, ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel> observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60139")) {
            ipChange.ipc$dispatch("60139", new Object[]{model, observer});
        } else {
            pullConferenceMembersInternal(model, observer, 0);
        }
    }

    /**
     * Member pull that retries up to three more times on failure before calling onOperFailed.
     * Whichever attempt ends the chain, the observer receives at most one callback: either success
     * from any attempt or the failure of the last one.
     */
    public static void pullConferenceMembersWithRetry(MultiVideoConferencePullMembersV2Model model, ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel> observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60152")) {
            ipChange.ipc$dispatch("60152", new Object[]{model, observer});
        } else {
            pullConferenceMembersInternal(model, observer, 3);
        }
    }

    /**
     * Sends a role change for one conference with a 6000 timeout. model.control is turned into a
     * string before sending, so both monitor calls tag the outcome with the control value as it
     * was when the request left, even if the model is changed afterwards.
     */
    public static void setConferenceRole(MultiVideoConferenceControlModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60164")) {
            ipChange.ipc$dispatch("60164", new Object[]{model, observer});
        } else if (model == null) {
        } else if (TextUtils.isEmpty(model.conferenceId)) {
            // An empty conferenceId is logged and the request is not sent; no observer callback
            // follows, and nothing is recorded with the monitor.
            LogUtil.logE("MeetingConfMgrAPIImpl", "setConferenceRole : conferenceId is empty");
        } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
            // Captured as a final String so the callbacks, which run later, can use it.
            // String.valueOf also turns a null object into the text "null" rather than throwing.
            final String control = String.valueOf(model.control);
            service.setConferenceRole(model, new TeleRequestCallback<MultiVideoConferenceControlResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public Request.Builder getRequestBuilder() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59868")) {
                        return (Request.Builder) ipChange2.ipc$dispatch("59868", new Object[]{this});
                    }
                    // Starts from the builder the base class provides and sets its timeout to
                    // 6000. The same value is used by controlConference and
                    // deleteApmtConferenceList, while the info and list queries in this class use
                    // 10000.
                    Request.Builder requestBuilder = super.getRequestBuilder();
                    // A null builder is passed through unchanged, with no timeout applied.
                    if (requestBuilder != null) {
                        requestBuilder.timeout(6000L);
                    }
                    return requestBuilder;
                }

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "59876")) {
                        LogUtil.logD("MeetingConfMgrAPIImpl", "setConferenceRole onException : code = " + errorCode + " reason = " + reason);
                        if (observer != null) {
                            observer.onOperFailed(errorCode, reason, exception);
                        }
                        // Failure is recorded with the error code and the control value captured
                        // before sending, after the observer has been told.
                        VideoMonitorUtil.failSetConferenceRole(errorCode, control);
                        return;
                    }
                    ipChange2.ipc$dispatch("59876", new Object[]{this, errorCode, reason, exception});
                }

                @Override
                public void onLoadSuccess(MultiVideoConferenceControlResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59884")) {
                        ipChange2.ipc$dispatch("59884", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "setConferenceRole onLoadSuccess");
                    if (observer != null) {
                        observer.onOperSuccess(result);
                    }
                    // Success is recorded with the same captured control value, after the observer
                    // returns.
                    VideoMonitorUtil.successSetConferenceRole(control);
                }
            });
        }
    }

    /**
     * Sends a conference control command with a 6000 timeout. It uses the same steps as
     * setConferenceRole, but calls the service's controlConference and adds the conferenceId to
     * both log lines. model is read again inside the callbacks, so the logged id is the one the
     * model holds when the response arrives.
     */
    public static void controlConference(MultiVideoConferenceControlModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60102")) {
            ipChange.ipc$dispatch("60102", new Object[]{model, observer});
        } else if (model == null) {
        } else {
            if (TextUtils.isEmpty(model.conferenceId)) {
                // An empty conferenceId is logged and nothing is sent; the observer gets no
                // callback.
                LogUtil.logE("MeetingConfMgrAPIImpl", "controlConference : conferenceId is empty");
            } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
                // The control value is fixed as a String here, so the monitor calls do not depend
                // on later changes to model.control.
                final String control = String.valueOf(model.control);
                service.controlConference(model, new TeleRequestCallback<MultiVideoConferenceControlResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Request.Builder getRequestBuilder() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59843")) {
                            return (Request.Builder) ipChange2.ipc$dispatch("59843", new Object[]{this});
                        }
                        Request.Builder requestBuilder = super.getRequestBuilder();
                        if (requestBuilder != null) {
                            // 6000 is applied only when the base class supplies a builder; a null
                            // builder is returned as is.
                            requestBuilder.timeout(6000L);
                        }
                        return requestBuilder;
                    }

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange2 = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange2, "59847")) {
                            LogUtil.logD("MeetingConfMgrAPIImpl", "controlConference onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                            if (observer != null) {
                                observer.onOperFailed(errorCode, reason, exception);
                            }
                            // The monitor records the error code with the captured control value;
                            // this runs whether or not an observer was given.
                            VideoMonitorUtil.failControlConference(errorCode, control);
                            return;
                        }
                        ipChange2.ipc$dispatch("59847", new Object[]{this, errorCode, reason, exception});
                    }

                    @Override
                    public void onLoadSuccess(MultiVideoConferenceControlResultModel result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59855")) {
                            ipChange2.ipc$dispatch("59855", new Object[]{this, result});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "controlConference onLoadSuccess : conferenceId = " + model.conferenceId);
                        if (observer != null) {
                            observer.onOperSuccess(result);
                        }
                        // Success is tagged with the same control string used for the failure
                        // path, after onOperSuccess has run.
                        VideoMonitorUtil.successControlConference(control);
                    }
                });
            }
        }
    }

    /**
     * Creates a new conference. It checks only for a null model, not for a conferenceId, and the
     * new id is read from result.conferenceId on success. No custom timeout is set, so the base
     * builder's default applies.
     */
    public static void createConference(MultiVideoConferenceCreateModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceCreateResultModel> observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60109")) {
            ipChange.ipc$dispatch("60109", new Object[]{model, observer});
        } else if (model == null) {
        } else {
            // Monitor context is taken from model.callType, model.confType and model.hostess
            // before the service lookup. It is therefore set even when no service is found and no
            // request is sent, and the later failCreateConf or successCreateConf calls are
            // recorded after it.
            VideoMonitorUtil.setInfo(model.callType, model.confType, model.hostess);
            MeetingConfMgrIService service = ServiceFactory.get(MeetingConfMgrIService.class);
            if (service != null) {
                service.createConference(model, new TeleRequestCallback<MultiVideoConferenceCreateResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59513")) {
                            ipChange2.ipc$dispatch("59513", new Object[]{this, errorCode, reason, exception});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "createConference onException : code = " + errorCode + " reason = " + reason);
                        if (observer != null) {
                            observer.onOperFailed(errorCode, reason, exception);
                        }
                        // Failure is recorded with the error code after the observer has been
                        // notified.
                        VideoMonitorUtil.failCreateConf(errorCode);
                        // The create RPC state is tracked as "2" when the failure carries no
                        // reason text (null or empty) and as "0" when it does; the success path
                        // below records "1". For example, errorCode with reason "" gives "2".
                        VideoConfSeerUtil.trackState("conference_create_rpc_state", TextUtils.isEmpty(reason) ? "2" : "0");
                    }

                    @Override
                    public void onLoadSuccess(MultiVideoConferenceCreateResultModel result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59521")) {
                            ipChange2.ipc$dispatch("59521", new Object[]{this, result});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "createConference onLoadSuccess");
                        if (observer != null) {
                            observer.onOperSuccess(result);
                        }
                        // Success is monitored with the conferenceId taken from the result
                        // returned by the service, after the observer has run.
                        VideoMonitorUtil.successCreateConf(result.conferenceId);
                        // Records state "1" for this success, next to the "0" and "2" recorded on
                        // failure.
                        VideoConfSeerUtil.trackState("conference_create_rpc_state", "1");
                    }
                });
            }
        }
    }

    /**
     * Joins an existing conference by id and returns its info model. Calls with a null model, an
     * empty conferenceId or a missing service stop before sending and produce no observer
     * callback.
     */
    public static void joinConference(MultiVideoConferenceJoinReqModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60125")) {
            ipChange.ipc$dispatch("60125", new Object[]{model, observer});
        } else if (model == null) {
        } else if (TextUtils.isEmpty(model.conferenceId)) {
            // The request is not sent, so neither the observer nor the monitor hears about this
            // call.
            LogUtil.logE("MeetingConfMgrAPIImpl", "joinConference : conferenceId is empty");
        } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
            // The id is copied before sending, so both monitor calls use the id that was
            // requested; the log lines read model.conferenceId again when the response arrives.
            final String conferenceId = model.conferenceId;
            service.joinConference(model, new TeleRequestCallback<MultiVideoConferenceInfoModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "59534")) {
                        LogUtil.logD("MeetingConfMgrAPIImpl", "joinReservedVideoConference onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                        if (observer != null) {
                            observer.onOperFailed(errorCode, reason, exception);
                        }
                        // Failure is recorded with the requested id and the error code, after the
                        // observer callback.
                        VideoMonitorUtil.failJoinConference(conferenceId, errorCode);
                        return;
                    }
                    ipChange2.ipc$dispatch("59534", new Object[]{this, errorCode, reason, exception});
                }

                @Override
                public void onLoadSuccess(MultiVideoConferenceInfoModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59539")) {
                        ipChange2.ipc$dispatch("59539", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "joinReservedVideoConference onLoadSuccess : conferenceId = " + model.conferenceId);
                    if (observer != null) {
                        observer.onOperSuccess(result);
                    }
                    // Success is recorded with the requested id, after the observer returns.
                    VideoMonitorUtil.successJoinConference(conferenceId);
                }
            });
        }
    }

    /**
     * Exchanges a code for conference info through getTokenByCode. An empty or null code, or a
     * missing service, returns without sending and without any observer callback. No custom
     * timeout is set.
     */
    public static void getTokenByCode(String code, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60121")) {
            ipChange.ipc$dispatch("60121", new Object[]{code, observer});
        } else if (TextUtils.isEmpty(code) || (service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.getTokenByCode(code, new TeleRequestCallback<MultiVideoConferenceInfoModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59894")) {
                        ipChange2.ipc$dispatch("59894", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "getTokenByCode onException : code = " + errorCode + " reason = " + reason);
                    if (observer != null) {
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                    // Failure is recorded with only the error code; the code passed in is not
                    // included.
                    VideoMonitorUtil.failGetTokenCode(errorCode);
                }

                @Override
                public void onLoadSuccess(MultiVideoConferenceInfoModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59901")) {
                        ipChange2.ipc$dispatch("59901", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "getTokenByCode onLoadSuccess");
                    ConfObserverCenter.OperConfObserver operConfObserver = observer;
                    if (operConfObserver != null) {
                        operConfObserver.onOperSuccess(result);
                    }
                    // Success is recorded without any id, after onOperSuccess.
                    VideoMonitorUtil.successGetTokenCode();
                }
            });
        }
    }

    /**
     * Reports this member's status for one conference. model.status is turned into a string before
     * sending, the same way control is handled in the control calls, and both monitor results are
     * tagged with it. Empty conferenceIds are logged and dropped.
     */
    public static void statusIndication(MultiVideoConferenceStatusModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60168")) {
            ipChange.ipc$dispatch("60168", new Object[]{model, observer});
        } else if (model == null) {
        } else {
            if (TextUtils.isEmpty(model.conferenceId)) {
                LogUtil.logE("MeetingConfMgrAPIImpl", "statusIndication : conferenceId is empty");
            } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
                // Fixed as a String at send time, so the monitor records the status that was
                // actually sent.
                final String status = String.valueOf(model.status);
                service.statusIndication(model, new TeleRequestCallback<MultiVideoConferenceStatusResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange2 = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange2, "59819")) {
                            LogUtil.logD("MeetingConfMgrAPIImpl", "statusIndication onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                            if (observer != null) {
                                observer.onOperFailed(errorCode, reason, exception);
                            }
                            // Failure is recorded with the error code and the captured status
                            // string, after the observer callback.
                            VideoMonitorUtil.failUserConference(errorCode, status);
                            return;
                        }
                        ipChange2.ipc$dispatch("59819", new Object[]{this, errorCode, reason, exception});
                    }

                    @Override
                    public void onLoadSuccess(MultiVideoConferenceStatusResultModel result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59825")) {
                            ipChange2.ipc$dispatch("59825", new Object[]{this, result});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "statusIndication onLoadSuccess : conferenceId = " + model.conferenceId);
                        if (observer != null) {
                            observer.onOperSuccess(result);
                        }
                        // Success is recorded with the captured status string, after
                        // onOperSuccess.
                        VideoMonitorUtil.successUserConference(status);
                    }
                });
            }
        }
    }

    /**
     * Fetches the conference list. Only a null model or a missing service stops the request; no
     * field of the model is checked here, and no custom timeout is set.
     */
    public static void pullConferenceList(MultiVideoConferencePullListModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferencePullListResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60134")) {
            ipChange.ipc$dispatch("60134", new Object[]{model, observer});
        } else if (model == null || (service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.pullConferenceList(model, new TeleRequestCallback<MultiVideoConferencePullListResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59911")) {
                        ipChange2.ipc$dispatch("59911", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "pullConferenceList onException : code = " + errorCode + " reason = " + reason);
                    if (observer != null) {
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                    // Failure is recorded with the error code once the observer has been told.
                    VideoMonitorUtil.failPullCConferenceList(errorCode);
                }

                @Override
                public void onLoadSuccess(MultiVideoConferencePullListResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59918")) {
                        ipChange2.ipc$dispatch("59918", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "pullConferenceList onLoadSuccess");
                    if (observer != null) {
                        observer.onOperSuccess(result);
                    }
                    // Success is recorded with no arguments, after the observer returns.
                    VideoMonitorUtil.successPullConferenceList();
                }
            });
        }
    }

    /**
     * Fetches the full profile of one conference with a 10000 timeout. Unlike
     * pullVideoConferenceSimpleInfo and checkVideoConferenceInfo, it records nothing with
     * VideoMonitorUtil and updates no push helper; the result only reaches the observer.
     */
    public static void pullVideoConferenceInfo(MultiVideoConferenceGetModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceProfileModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60155")) {
            ipChange.ipc$dispatch("60155", new Object[]{model, observer});
        } else if (model == null) {
        } else {
            if (TextUtils.isEmpty(model.conferenceId)) {
                // An empty conferenceId is logged and nothing is sent; the observer gets no
                // callback.
                LogUtil.logE("MeetingConfMgrAPIImpl", "pullVideoConferenceInfo : conferenceId is empty");
            } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
                service.pullVideoConferenceInfo(model, new TeleRequestCallback<MultiVideoConferenceProfileModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Request.Builder getRequestBuilder() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59554")) {
                            return (Request.Builder) ipChange2.ipc$dispatch("59554", new Object[]{this});
                        }
                        Request.Builder requestBuilder = super.getRequestBuilder();
                        if (requestBuilder != null) {
                            // 10000 is used here, compared with 6000 for role, control and delete
                            // requests.
                            requestBuilder.timeout(10000L);
                        }
                        return requestBuilder;
                    }

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59568")) {
                            ipChange2.ipc$dispatch("59568", new Object[]{this, errorCode, reason, exception});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "pullVideoConferenceInfo onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                        // The local copy only holds the captured observer; the null check guards a
                        // caller that passed no observer.
                        ConfObserverCenter.OperConfObserver operConfObserver = observer;
                        if (operConfObserver != null) {
                            operConfObserver.onOperFailed(errorCode, reason, exception);
                        }
                    }

                    @Override
                    public void onLoadSuccess(MultiVideoConferenceProfileModel result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59575")) {
                            ipChange2.ipc$dispatch("59575", new Object[]{this, result});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "pullVideoConferenceInfo onLoadSuccess : conferenceId = " + model.conferenceId);
                        if (observer != null) {
                            // The profile goes to the observer unchanged, with no caching in this
                            // class.
                            observer.onOperSuccess(result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the simple profile of one conference with a 10000 timeout. On success it feeds the
     * result to both push helpers before the observer, and it records success and failure per
     * conferenceId with the monitor.
     */
    public static void pullVideoConferenceSimpleInfo(MultiVideoConferenceGetModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60157")) {
            ipChange.ipc$dispatch("60157", new Object[]{model, observer});
        } else if (model == null) {
        } else {
            if (TextUtils.isEmpty(model.conferenceId)) {
                // An empty conferenceId is logged and nothing is sent, so neither the helpers nor
                // the observer hear about this call.
                LogUtil.logE("MeetingConfMgrAPIImpl", "pullVideoConferenceSimpleInfo : conferenceId is empty");
            } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
                service.pullVideoConferenceSimpleInfo(model, new TeleRequestCallback<MultiVideoConferenceSimpleProfileModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Request.Builder getRequestBuilder() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59974")) {
                            return (Request.Builder) ipChange2.ipc$dispatch("59974", new Object[]{this});
                        }
                        Request.Builder requestBuilder = super.getRequestBuilder();
                        if (requestBuilder != null) {
                            // 10000 applies only when the base class supplies a builder.
                            requestBuilder.timeout(10000L);
                        }
                        return requestBuilder;
                    }

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59978")) {
                            ipChange2.ipc$dispatch("59978", new Object[]{this, errorCode, reason, exception});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "pullVideoConferenceSimpleInfo onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                        ConfObserverCenter.OperConfObserver operConfObserver = observer;
                        if (operConfObserver != null) {
                            operConfObserver.onOperFailed(errorCode, reason, exception);
                        }
                        // The failure is recorded with the conferenceId read from the model when
                        // the response arrives, together with the error code, after the observer
                        // callback.
                        VideoMonitorUtil.failPullConference(model.conferenceId, errorCode);
                    }

                    @Override
                    public void onLoadSuccess(MultiVideoConferenceSimpleProfileModel result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59983")) {
                            ipChange2.ipc$dispatch("59983", new Object[]{this, result});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "pullVideoConferenceSimpleInfo onLoadSuccess : conferenceId = " + model.conferenceId);
                        // The info helper is updated first and then the members helper, with the
                        // same result. The observer is called only after both updates return, and
                        // a throw in either update stops the rest of this method.
                        VideoConfInfoPushHelper.getInstance().update(result);
                        VideoConfMembersPushHelper.getInstance().update(result);
                        if (observer != null) {
                            observer.onOperSuccess(result);
                        }
                        // Success is recorded last, after the helpers and the observer.
                        VideoMonitorUtil.successPullConference(model.conferenceId);
                    }
                });
            }
        }
    }

    /**
     * Deletes conference records for a list of ids through uniDeleteVideoConferenceRecord with a
     * 6000 timeout. A null model, a null or empty conferenceIdList, or a missing service drops the
     * call with no observer callback. Neither outcome is recorded with the monitor.
     */
    public static void deleteApmtConferenceList(UniVideoConferenceDeleteModel model, final ConfObserverCenter.OperConfObserver<UniVideoConferenceDeleteResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60116")) {
            ipChange.ipc$dispatch("60116", new Object[]{model, observer});
        } else if (model == null || model.conferenceIdList == null || model.conferenceIdList.isEmpty() || (service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.uniDeleteVideoConferenceRecord(model, new TeleRequestCallback<UniVideoConferenceDeleteResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public Request.Builder getRequestBuilder() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59646")) {
                        return (Request.Builder) ipChange2.ipc$dispatch("59646", new Object[]{this});
                    }
                    Request.Builder requestBuilder = super.getRequestBuilder();
                    if (requestBuilder != null) {
                        // 6000 matches the role and control requests; it is set only when a
                        // builder is present.
                        requestBuilder.timeout(6000L);
                    }
                    return requestBuilder;
                }

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "59658")) {
                        // The whole id list is appended to the log through string concatenation,
                        // so a long list produces a long log line.
                        LogUtil.logD("MeetingConfMgrAPIImpl", "uniDeleteVideoConferenceRecord onException : code = " + errorCode + " reason = " + reason + " conferenceIdList = " + model.conferenceIdList);
                        if (observer != null) {
                            observer.onOperFailed(errorCode, reason, exception);
                        }
                    } else {
                        ipChange2.ipc$dispatch("59658", new Object[]{this, errorCode, reason, exception});
                    }
                }

                @Override
                public void onLoadSuccess(UniVideoConferenceDeleteResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "59673")) {
                        // Success also logs the full id list; the result goes to the observer
                        // unchanged.
                        LogUtil.logD("MeetingConfMgrAPIImpl", "uniDeleteVideoConferenceRecord onLoadSuccess : conferenceIdList = " + model.conferenceIdList);
                        if (observer != null) {
                            observer.onOperSuccess(result);
                        }
                    } else {
                        ipChange2.ipc$dispatch("59673", new Object[]{this, result});
                    }
                }
            });
        }
    }

    /**
     * Asks the service for a permission check that takes no request model. The result is passed
     * through as an untyped Object, and only a missing service stops the call. No custom timeout
     * is set.
     */
    public static void checkPermission(final ConfObserverCenter.OperConfObserver<Object> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60079")) {
            ipChange.ipc$dispatch("60079", new Object[]{observer});
        } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.checkPermission(new TeleRequestCallback<Object>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59753")) {
                        ipChange2.ipc$dispatch("59753", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkPermission onException : code = " + errorCode + " reason = " + reason);
                    if (observer != null) {
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                    // Failure is recorded with the error code after the observer has been
                    // notified.
                    VideoMonitorUtil.failCheckPermission(errorCode);
                }

                @Override
                public void onLoadSuccess(Object result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59756")) {
                        ipChange2.ipc$dispatch("59756", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkPermission onLoadSuccess");
                    if (observer != null) {
                        observer.onOperSuccess(result);
                    }
                    // Success is recorded with no arguments, after onOperSuccess.
                    VideoMonitorUtil.successCheckPermission();
                }
            });
        }
    }

    /**
     * Checks a caller id through the service's checkUnknowContacts. Only a missing service stops
     * the call; callerId is not validated, so 0 or a negative id is sent as is. Failures are shown
     * to the user as a toast.
     */
    public static void checkUnknownContacts(final long callerId, final ConfObserverCenter.OperConfObserver<Void> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60087")) {
            ipChange.ipc$dispatch("60087", new Object[]{Long.valueOf(callerId), observer});
        } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.checkUnknowContacts(callerId, new TeleRequestCallback<Void>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59710")) {
                        ipChange2.ipc$dispatch("59710", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    // callerId is logged as part of the failure so the rejected id can be traced.
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkUnknowContacts onException : code = " + errorCode + " reason = " + reason + " callerId = " + callerId);
                    // only this error code counts as a failure, any other error lets the caller go on
                    if (observer != null) {
                        if ("404080".equals(errorCode)) {
                            observer.onOperFailed(errorCode, reason, exception);
                        } else {
                            observer.onOperSuccess(null);
                        }
                    }
                    // The toast shows reason for every error, including errors passed to the
                    // observer as success, and it appears even when no observer was given.
                    AndTools.showToast(reason);
                }

                @Override
                public void onLoadSuccess(Void result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59727")) {
                        ipChange2.ipc$dispatch("59727", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkUnknowContacts onLoadSuccess : callerId = " + callerId);
                    if (observer != null) {
                        // The call carries no payload, so null is passed to the observer whatever
                        // result holds.
                        observer.onOperSuccess(null);
                    }
                }
            });
        }
    }

    /**
     * Checks one conference's simple profile with a 10000 timeout. It works like
     * pullVideoConferenceSimpleInfo but calls checkVideoConferenceInfo, updates only
     * VideoConfInfoPushHelper and not the members helper, and records with the monitor's check
     * counters.
     */
    public static void checkVideoConferenceInfo(MultiVideoConferenceGetModel model, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60096")) {
            ipChange.ipc$dispatch("60096", new Object[]{model, observer});
        } else if (model == null) {
        } else {
            if (TextUtils.isEmpty(model.conferenceId)) {
                // An empty conferenceId is logged and the request is not sent; no callback or
                // monitor entry follows.
                LogUtil.logE("MeetingConfMgrAPIImpl", "checkVideoConferenceInfo : conferenceId is empty");
            } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) != null) {
                service.checkVideoConferenceInfo(model, new TeleRequestCallback<MultiVideoConferenceSimpleProfileModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Request.Builder getRequestBuilder() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59947")) {
                            return (Request.Builder) ipChange2.ipc$dispatch("59947", new Object[]{this});
                        }
                        Request.Builder requestBuilder = super.getRequestBuilder();
                        if (requestBuilder != null) {
                            // 10000 is applied to the base builder when one exists.
                            requestBuilder.timeout(10000L);
                        }
                        return requestBuilder;
                    }

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59953")) {
                            ipChange2.ipc$dispatch("59953", new Object[]{this, errorCode, reason, exception});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "checkVideoConferenceInfo onException : code = " + errorCode + " reason = " + reason + "  conferenceId = " + model.conferenceId);
                        ConfObserverCenter.OperConfObserver operConfObserver = observer;
                        if (operConfObserver != null) {
                            operConfObserver.onOperFailed(errorCode, reason, exception);
                        }
                        // Failure is recorded with the conferenceId and the error code, after the
                        // observer callback.
                        VideoMonitorUtil.failCheckConference(model.conferenceId, errorCode);
                    }

                    @Override
                    public void onLoadSuccess(MultiVideoConferenceSimpleProfileModel result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "59958")) {
                            ipChange2.ipc$dispatch("59958", new Object[]{this, result});
                            return;
                        }
                        LogUtil.logD("MeetingConfMgrAPIImpl", "checkVideoConferenceInfo onLoadSuccess : conferenceId = " + model.conferenceId);
                        // Only the info helper is updated here, before the observer runs; member
                        // data from this response is not pushed.
                        VideoConfInfoPushHelper.getInstance().update(result);
                        if (observer != null) {
                            observer.onOperSuccess(result);
                        }
                        // Success is recorded with the conferenceId after the observer returns.
                        VideoMonitorUtil.successCheckConference(model.conferenceId);
                    }
                });
            }
        }
    }

    /**
     * Queries a list of conferences selected by model.type with a 10000 timeout. The type tags
     * both log lines and both monitor calls, and a successful list is pushed to
     * VideoConfInfoPushHelper before the observer sees it. Only a null model or a missing service
     * stops the call.
     */
    public static void uniQueryVideoConferenceList(UniMultiVideoConferenceQueryModel model, final ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60173")) {
            ipChange.ipc$dispatch("60173", new Object[]{model, observer});
        } else if (model == null || (service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.uniQueryVideoConferenceList(model, new TeleRequestCallback<UniMultiVideoConferenceListResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public Request.Builder getRequestBuilder() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59599")) {
                        return (Request.Builder) ipChange2.ipc$dispatch("59599", new Object[]{this});
                    }
                    Request.Builder requestBuilder = super.getRequestBuilder();
                    if (requestBuilder != null) {
                        // The timeout is set on the base builder only when it is not null.
                        requestBuilder.timeout(10000L);
                    }
                    return requestBuilder;
                }

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59612")) {
                        ipChange2.ipc$dispatch("59612", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "uniQueryVideoConferenceList onException : code = " + errorCode + " reason = " + reason + " type = " + model.type);
                    if (observer != null) {
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                    // Failure is recorded per query type with the error code, after the observer
                    // callback.
                    VideoMonitorUtil.failQueryConferenceList(model.type, errorCode);
                }

                @Override
                public void onLoadSuccess(UniMultiVideoConferenceListResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59621")) {
                        ipChange2.ipc$dispatch("59621", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "uniQueryVideoConferenceList onLoadSuccess : type = " + model.type);
                    // The whole list result goes to the info helper first, so the helper has it
                    // before onOperSuccess runs.
                    VideoConfInfoPushHelper.getInstance().update(result);
                    if (observer != null) {
                        observer.onOperSuccess(result);
                    }
                    // Success is recorded per query type, after the observer returns.
                    VideoMonitorUtil.successQueryConferenceList(model.type);
                }
            });
        }
    }

    /**
     * Asks whether a member is joined from several devices. It only logs the outcome and forwards
     * it to the observer, with no monitor calls and no custom timeout. A null reqModel or a
     * missing service returns with no callback.
     */
    public static void checkMemberMultiDeviceJoinStatus(CheckMemberMultiDeviceJoinStatusReqModel reqModel, final ConfObserverCenter.OperConfObserver<CommonCheckResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60071")) {
            ipChange.ipc$dispatch("60071", new Object[]{reqModel, observer});
        } else if (reqModel == null || (service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.checkMemberMultiDeviceJoinStatus(reqModel, new TeleRequestCallback<CommonCheckResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59783")) {
                        ipChange2.ipc$dispatch("59783", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkMemberMultiDeviceJoinStatus onException : code = " + errorCode + " reason = " + reason);
                    if (observer != null) {
                        // Errors are passed to the observer unchanged, with no retry.
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                }

                @Override
                public void onLoadSuccess(CommonCheckResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59792")) {
                        ipChange2.ipc$dispatch("59792", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkMemberMultiDeviceJoinStatus onLoadSuccess");
                    if (observer != null) {
                        // The check result is forwarded as received.
                        observer.onOperSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * Asks the service for a member's leave reason. It has the same steps as
     * checkMemberMultiDeviceJoinStatus: it logs, forwards the result to the observer and records
     * nothing with the monitor. A null reasonReqModel or a missing service drops the call without
     * a callback.
     */
    public static void checkMemberLeaveReason(CheckMemberLeaveReasonReqModel reasonReqModel, final ConfObserverCenter.OperConfObserver<CommonCheckResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60065")) {
            ipChange.ipc$dispatch("60065", new Object[]{reasonReqModel, observer});
        } else if (reasonReqModel == null || (service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.checkMemberLeaveReason(reasonReqModel, new TeleRequestCallback<CommonCheckResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59802")) {
                        ipChange2.ipc$dispatch("59802", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkMemberLeaveReason onException : code = " + errorCode + " reason = " + reason);
                    if (observer != null) {
                        // Errors reach the observer unchanged, with no retry.
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                }

                @Override
                public void onLoadSuccess(CommonCheckResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59808")) {
                        ipChange2.ipc$dispatch("59808", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkMemberLeaveReason onLoadSuccess");
                    if (observer != null) {
                        // The result is forwarded as received.
                        observer.onOperSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * Fetches the member gray info, which needs no request model. Only a missing service stops the
     * call. Both outcomes are recorded with the monitor after the observer has been notified.
     */
    public static void checkMemberGrayInfo(final ConfObserverCenter.OperConfObserver<CheckMemberGrayResultModel> observer) {
        MeetingConfMgrIService service;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60055")) {
            ipChange.ipc$dispatch("60055", new Object[]{observer});
        } else if ((service = ServiceFactory.get(MeetingConfMgrIService.class)) == null) {
        } else {
            service.checkMemberGrayInfo(new TeleRequestCallback<CheckMemberGrayResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason, Throwable exception) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59765")) {
                        ipChange2.ipc$dispatch("59765", new Object[]{this, errorCode, reason, exception});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkMemberGrayInfo onException : code = " + errorCode + " reason = " + reason);
                    if (observer != null) {
                        observer.onOperFailed(errorCode, reason, exception);
                    }
                    // Failure is recorded with the error code after onOperFailed.
                    VideoMonitorUtil.failCheckMemberGrayInfo(errorCode);
                }

                @Override
                public void onLoadSuccess(CheckMemberGrayResultModel result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "59769")) {
                        ipChange2.ipc$dispatch("59769", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("MeetingConfMgrAPIImpl", "checkMemberGrayInfo onLoadSuccess");
                    if (observer != null) {
                        observer.onOperSuccess(result);
                    }
                    // Success is recorded with no arguments after onOperSuccess.
                    VideoMonitorUtil.successCheckMemberGrayInfo();
                }
            });
        }
    }

    /**
     * Base for every callback in this class. Its private constructor registers the shared
     * requestFilter through addBeforeFiler, so each instance gets the trace-id filter, including
     * each retry callback made by pullConferenceMembersInternal. Because the constructor is
     * private, only code inside MeetingConfMgrAPIImpl, such as the anonymous callbacks above, can
     * extend it.
     */
    public static abstract class TeleRequestCallback<T> extends RequestCallback<T> {
        private static transient IpChange $ipChange;
        // adds a trace id header to each request when the remote switch allows it
        private static final RequestFilter requestFilter = new RequestFilter() {
            private static transient IpChange $ipChange;

            @Override
            public void filter(RequestContext context) {
                Request.Builder builder;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "60001")) {
                    ipChange.ipc$dispatch("60001", new Object[]{this, context});
                } else if (TeleRequestCallback.isTraceIdEnabled() && context != null && (builder = context.getRequestBuilder()) != null) {
                    // The value is a random UUID string, then a hyphen, then
                    // LWP.currentServerTime(). Two requests sent at the same server time therefore
                    // still get different ids. Because the UUID itself contains hyphens, the time
                    // is the text after the last hyphen.
                    builder.header("trace-id", UUID.randomUUID().toString() + "-" + LWP.currentServerTime());
                }
            }
        };

        private TeleRequestCallback() {
            // The filter is registered here, before the subclass instance is handed to the
            // service, so it is in place for the request that callback carries.
            super.addBeforeFiler(requestFilter);
        }

        private static boolean isTraceIdEnabled() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60020")) {
                return ((Boolean) ipChange.ipc$dispatch("60020", new Object[0])).booleanValue();
            }
            // Reads the switch enable_traceid_to_header under st_conference_module on every
            // filtered request, without caching, with true passed as the third argument.
            return AguaEntry.getInstance().getDictValue("st_conference_module", "enable_traceid_to_header", true).booleanValue();
        }
    }
}
