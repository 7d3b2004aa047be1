/*
 * Wires the ANRCanary monitoring library into the app and reports what it finds as "anr_canary"
 * custom logs through ApmEntry. init reads a JSON config from AguaEntry, installs loggers, builds
 * an ANRCanaryConfig and, depending on config flags, registers a lost-thread listener for dead
 * loops and dead locks and an info callback that dumps ANR state, then starts monitoring. A dumped
 * ANR is saved to file as a pending biz error while ANRCanary confirms it; the confirm callback
 * either deletes it or uploads it at once. At init a background task uploads any pending errors
 * already on file. The static reportingBizError flag shuts out reports while a confirmation is
 * open.
 */
package com.alibaba.android.rimet.biz.common.anr;

import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.anrcanary.ANRCanary;
import com.alibaba.android.dingtalk.anrcanary.ANRCanaryConfig;
import com.alibaba.android.dingtalk.anrcanary.base.defaults.ISubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.LostThreadException;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmResult;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ILostThreadDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.lost.DeadLoopDegree;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadEntry;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.apm.customlog.CustomLogInfoBuilder;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.FastjsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Singleton reached through instance(). Each method first asks AndroidInstantRuntime.support
 * whether $ipChange handles its key; if so, the arguments are forwarded to ipc$dispatch and the
 * body is skipped.
 */
public class ANRCanaryWrapper {
    /**
     * Set true in confirmAnr before a confirmation starts and cleared in onConfirmFinish; while it
     * is true, reportANRCanaryBizError returns without uploading. It is volatile because the
     * callback, worker threads and the dump callback read and write it from different threads.
     */
    private static volatile boolean reportingBizError;
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Builds one dead-lock report from all suspect threads. A null or empty map produces no
     * upload.
     */
    private void dispatchDeadLock(String typeName, Map<Thread, LostThreadInfo> maybeDeadLockMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37938")) {
            ipChange.ipc$dispatch("37938", new Object[]{this, typeName, maybeDeadLockMap});
        } else if (!CollectionUtil.isEmpty(maybeDeadLockMap)) {
            Map<String, LostThreadInfo> deadLockMap = new HashMap<>();
            LostThreadInfo maxDeadlockThreadInfo = null;
            // The largest LostThreadInfo by compareTo becomes the headline of the report, while
            // every entry goes into the JSON section.
            for (Map.Entry<Thread, LostThreadInfo> entry : maybeDeadLockMap.entrySet()) {
                LostThreadInfo lostThreadInfo = entry.getValue();
                // The first entry is always taken; on ties the earlier entry stays, because only a
                // strictly greater value replaces it.
                if (maxDeadlockThreadInfo == null || lostThreadInfo.compareTo(maxDeadlockThreadInfo) > 0) {
                    maxDeadlockThreadInfo = lostThreadInfo;
                }
                // Keyed by thread name, so two threads with the same name keep only the entry seen
                // last.
                deadLockMap.put(entry.getKey().getName(), lostThreadInfo);
            }
            if (maxDeadlockThreadInfo != null) {
                // For example, a winning info named "db-worker" gives the code "thread_dead_lock :
                // db-worker", which also becomes the message of the LostThreadException carrying
                // that thread's stack.
                String exceptionCode = "thread_dead_lock : " + maxDeadlockThreadInfo.getName();
                String lostThreadInfo2 = ACUtils.toJsonString(new HashMap(deadLockMap));
                // The main thread's annotated stack and state are sampled now, when the listener
                // fires, and sent next to the lost-thread data.
                Thread mainThread = Looper.getMainLooper().getThread();
                uploadDeadLock(typeName, exceptionCode, lostThreadInfo2, ACUtils.toJsonString(ACUtils.getAnnotatedStackTraceList(ACUtils.getAnnotatedThreadStack(mainThread))), String.valueOf(mainThread.getState()), new LostThreadException(exceptionCode, maxDeadlockThreadInfo.getStackTraceElements()));
            }
        }
    }

    /**
     * Uploads dead loops only when the degree is HIGH; lower degrees and empty maps are dropped
     * without any log.
     */
    private void dispatchDeadLoop(String typeName, Map<Thread, LostThreadInfo> lostThreadInfoMap, DeadLoopDegree deadLoopDegree) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37952")) {
            ipChange.ipc$dispatch("37952", new Object[]{this, typeName, lostThreadInfoMap, deadLoopDegree});
        } else if (DeadLoopDegree.HIGH.equals(deadLoopDegree) && !CollectionUtil.isEmpty(lostThreadInfoMap)) {
            // One upload per thread, each with a map holding just that thread, so N looping
            // threads produce N separate custom logs; null infos are skipped.
            for (Map.Entry<Thread, LostThreadInfo> entry : lostThreadInfoMap.entrySet()) {
                LostThreadInfo lostThreadInfo = entry.getValue();
                if (lostThreadInfo != null) {
                    String threadName = entry.getKey().getName();
                    String exceptionCode = "DeadLoop : " + lostThreadInfo.getName();
                    Map<String, LostThreadInfo> deadLoopInfo = new HashMap<>();
                    deadLoopInfo.put(threadName, lostThreadInfo);
                    uploadDeadLoop(typeName, exceptionCode, ACUtils.toJsonString(deadLoopInfo), new LostThreadException(exceptionCode, lostThreadInfo.getStackTraceElements()));
                }
            }
        }
    }

    /**
     * Dead loops are reported before dead locks; the two are independent, so a listener entry can
     * produce both kinds of upload.
     */
    private void dispatchLostThreads(String typeName, Map<Thread, LostThreadInfo> maybeDeadLockMap, Map<Thread, LostThreadInfo> lostThreadInfoMap, DeadLoopDegree deadLoopDegree) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37981")) {
            ipChange.ipc$dispatch("37981", new Object[]{this, typeName, maybeDeadLockMap, lostThreadInfoMap, deadLoopDegree});
            return;
        }
        dispatchDeadLoop(typeName, lostThreadInfoMap, deadLoopDegree);
        dispatchDeadLock(typeName, maybeDeadLockMap);
    }

    /**
     * Passing a null ANRInfo makes reportANRCanaryBizError take its branch that uploads every
     * pending error from file, marked is_sync "0".
     */
    @WorkerThread
    private void reportBizErrors() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38002")) {
            ipChange.ipc$dispatch("38002", new Object[]{this});
        } else {
            reportANRCanaryBizError(Foundation.getApplication(), false, null);
        }
    }

    @Nullable
    private static Throwable toThrowable(ANRInfo anrInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38009")) {
            return (Throwable) ipChange.ipc$dispatch("38009", new Object[]{anrInfo});
        } else if (anrInfo == null) {
            return null;
        } else {
            RunningTaskInfo runningTaskInfo = anrInfo.getRunningTaskInfo();
            Throwable throwable = null;
            if (runningTaskInfo != null && runningTaskInfo.getCurThreadStack() != null) {
                ArrayList<StackTraceElement> stackTraceElementsList = new ArrayList<>();
                AnnotatedStackTraceElement[] annotatedStackTraceElements = runningTaskInfo.getCurThreadStack().getStackTraceElements();
                if (annotatedStackTraceElements == null || annotatedStackTraceElements.length <= 0) {
                    // fall back to parsing "class.method(file:line)" lines
                    List<String> stackTrace = runningTaskInfo.getCurThreadStack().getStackTrace();
                    if (!CollectionUtil.isEmpty(stackTrace)) {
                        for (String s : stackTrace) {
                            if (s != null) {
                                try {
                                    String[] split = s.split("\\(");
                                    if (split != null && split.length == 2) {
                                        String str = split[0];
                                        String str2 = split[1];
                                        String formatFunction = str.substring(0, str.lastIndexOf("."));
                                        String name = str.substring(str.lastIndexOf(".") + 1);
                                        // Removing ")" leaves "B.java:12", which splits into the
                                        // file name and the line text passed to
                                        // StringUtil.parseInt.
                                        String[] fileAndLine = str2.replace("(", "").replace(")", "").split(":");
                                        if (fileAndLine != null && fileAndLine.length == 2) {
                                            String fileCls = fileAndLine[0];
                                            stackTraceElementsList.add(new StackTraceElement(formatFunction, name, fileCls, StringUtil.parseInt(fileAndLine[1])));
                                        }
                                    }
                                } catch (Throwable th) {
                                }
                            }
                        }
                    }
                } else {
                    for (AnnotatedStackTraceElement element : annotatedStackTraceElements) {
                        stackTraceElementsList.add(element.getStackTraceElement());
                    }
                }
                // An empty list means nothing usable was found, so no Throwable is made rather
                // than one with an empty stack.
                if (!CollectionUtil.isEmpty(stackTraceElementsList)) {
                    throwable = new Throwable(runningTaskInfo.getMessageStr());
                    throwable.setStackTrace(stackTraceElementsList.toArray(new StackTraceElement[stackTraceElementsList.size()]));
                }
            }
            return throwable;
        }
    }

    /**
     * Returns the one instance held by InstanceHolder, created on first use.
     */
    public static ANRCanaryWrapper instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37973")) {
            return (ANRCanaryWrapper) ipChange.ipc$dispatch("37973", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    /**
     * Records an ANR dump for later upload and asks ANRCanary to confirm it. When the build is
     * debug and a debugger is attached, nothing is recorded.
     */
    private void confirmAnr(final ANRInfo anrInfo, String dumpStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38034")) {
            ipChange.ipc$dispatch("38034", new Object[]{this, anrInfo, dumpStr});
        } else if (!Foundation.isDebug() || !Debug.isDebuggerConnected()) {
            // Takes the class lock, the same monitor as the static synchronized
            // reportANRCanaryBizError, so the flag is only raised after any report in progress has
            // finished.
            synchronized (ANRCanaryWrapper.class) {
                reportingBizError = true;
            }
            // Only when confirmANR returns true is the dump saved as a pending biz error. The
            // callback then decides its fate: OTHER deletes the saved file, ANR uploads it
            // synchronously, and any other result leaves it for the next reportBizErrors pass.
            if (ANRCanary.getInstance().confirmANR(anrInfo, new ANRConfirmCallback() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback
                public void onConfirmFinish(ANRConfirmResult result, ANRInfo info) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "37894")) {
                        ipChange.ipc$dispatch("37894", new Object[]{this, result, info});
                        return;
                    }
                    // Must be cleared before the ANR branch calls reportANRCanaryBizError, which
                    // would otherwise return at once because the flag is set.
                    ANRCanaryWrapper.reportingBizError = false;
                    switch (result) {
                        case OTHER:
                            ANRCanaryFileUtils.clearANRCanaryBizError(anrInfo);
                            RLog.i("anr_canary", "other", "delete other anr info");
                            return;
                        case ANR:
                            ANRCanaryWrapper.reportANRCanaryBizError(Foundation.getApplication(), true, info);
                            return;
                        default:
                            return;
                    }
                }
            })) {
                ANRCanaryFileUtils.saveANRCanaryBizError(anrInfo, dumpStr);
                RLog.i("anr_canary", "save", "save anr info");
            }
        }
    }

    /**
     * Sends a dead-lock custom log right away. The sections go in order: the main-thread stack
     * first, then the lost-thread JSON. is_background reflects the app state at upload time.
     */
    private void uploadDeadLock(String typeName, String exceptionCode, String msg, String mainStackMsg, String mainThreadState, LostThreadException e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38051")) {
            ipChange.ipc$dispatch("38051", new Object[]{this, typeName, exceptionCode, msg, mainStackMsg, mainThreadState, e});
            return;
        }
        CustomLogInfoBuilder customlog = new CustomLogInfoBuilder("anr_canary");
        customlog.uploadNow(true).put("wk_business_type", "thread_dead_lock").put("wk_exception_code", exceptionCode).put("wk_type_name", typeName).put("wk_main_thread_state", mainThreadState).put("is_background", ACAppUtil.isAppBackgroundCompat() ? "1" : "0").stack(e).addSection(mainStackMsg).addSection(msg).build();
        ApmEntry.getInstance().addCustomLog(customlog);
        RLog.i("ANRCanary", "deadlock", "occur dead lock");
    }

    /**
     * Sends a dead-loop custom log right away, with the looping thread's stack attached through
     * the exception and its info JSON as the only section.
     */
    private void uploadDeadLoop(String typeName, String exceptionCode, String msg, LostThreadException e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38064")) {
            ipChange.ipc$dispatch("38064", new Object[]{this, typeName, exceptionCode, msg, e});
            return;
        }
        CustomLogInfoBuilder customlog = new CustomLogInfoBuilder("anr_canary");
        customlog.uploadNow(true).put("wk_exception_code", exceptionCode).put("wk_type_name", typeName).put("wk_business_type", "loop_thread").put("is_background", ACAppUtil.isAppBackgroundCompat() ? "1" : "0").stack(e).addSection(msg).build();
        ApmEntry.getInstance().addCustomLog(customlog);
        RLog.i("ANRCanary", "deadlock", "occur dead loop");
    }

    /**
     * Registers a callback under the "ANRCanaryInfo:" key. When ApmEntry invokes it, the current
     * ANR state is dumped and serialized, and confirmation starts before the same JSON is returned
     * as the info content. The dump and the saved pending error therefore hold the same string.
     */
    private void registerAnrInfoCallback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38070")) {
            ipChange.ipc$dispatch("38070", new Object[]{this});
        } else {
            ApmEntry.getInstance().registerInfoCallback("ANRCanaryInfo:", 1048576, new Callable<String>() {
                private static transient /* synthetic */ IpChange $ipChange;

                public String call() throws Exception {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "37877")) {
                        return (String) ipChange.ipc$dispatch("37877", new Object[]{this});
                    }
                    ANRInfo anrInfo = ANRCanary.getInstance().dump();
                    String anrInfoFileContent = ACUtils.toJsonString(anrInfo);
                    ANRCanaryWrapper.this.confirmAnr(anrInfo, anrInfoFileContent);
                    return anrInfoFileContent;
                }
            });
        }
    }

    /**
     * Forwards each detected lost-thread entry to dispatchLostThreads. A null entry is ignored,
     * and a missing detect type is reported as "none".
     */
    private void registerLostThreadListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38078")) {
            ipChange.ipc$dispatch("38078", new Object[]{this});
        } else {
            ANRCanary.getInstance().addLostThreadDetectorListener(new ILostThreadDetectorListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.android.dingtalk.anrcanary.interfaces.ILostThreadDetectorListener
                public void onDetectLostThread(LostThreadEntry entry) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38219")) {
                        ipChange.ipc$dispatch("38219", new Object[]{this, entry});
                    } else if (entry != null) {
                        LostThreadDetectType type = entry.getType();
                        String typeName = type == null ? "none" : type.name();
                        ANRCanaryWrapper.this.dispatchLostThreads(typeName, entry.getDeadLockMap(), entry.getMaybeDeadLoopMap(), entry.getDeadLoopDegree());
                    }
                }
            });
        }
    }

    /**
     * Uploads one saved biz error. exceptionDetail is sent as a section and also parsed back into
     * an ANRInfo to rebuild the stack; if parsing yields null, toThrowable returns null and the
     * log goes out without a stack. The background and silent flags come from the model, not from
     * the current app state.
     */
    private static void uploadBizError(ANRCanaryBizErrorModel anrCanaryBizErrorModel, boolean isSync) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38082")) {
            ipChange.ipc$dispatch("38082", new Object[]{anrCanaryBizErrorModel, Boolean.valueOf(isSync)});
            return;
        }
        CustomLogInfoBuilder customlog = new CustomLogInfoBuilder("anr_canary");
        ANRInfo anrInfo = FastjsonUtil.parseObject(anrCanaryBizErrorModel.exceptionDetail, ANRInfo.class);
        customlog.uploadNow(true).put("wk_exception_code", anrCanaryBizErrorModel.exceptionCode).put("wk_exception_id", anrCanaryBizErrorModel.exceptionId).put("wk_type_name", LostThreadDetectType.ANR.name()).put("wk_business_type", "anr").put("is_background", anrCanaryBizErrorModel.isBackground ? "1" : "0").put("is_silent", anrCanaryBizErrorModel.isSilent ? "1" : "0").put("is_sync", isSync ? "1" : "0").addSection(anrCanaryBizErrorModel.exceptionDetail);
        Throwable e = toThrowable(anrInfo);
        if (e != null) {
            customlog.stack(e);
        }
        customlog.build();
        ApmEntry.getInstance().addCustomLog(customlog);
        RLog.w("anr_canary", "upload", "upload anr:" + isSync + " " + (e != null ? Log.getStackTraceString(e) : ""));
    }

    /**
     * Uploads straight from a live ANRInfo when no usable saved record exists. is_sync is always
     * "1" and is_background is read at upload time. The signatures come from getAnrReasonInfo, so
     * the info must carry a reason.
     */
    private static void uploadSyncAnr(ANRInfo anrInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38094")) {
            ipChange.ipc$dispatch("38094", new Object[]{anrInfo});
            return;
        }
        CustomLogInfoBuilder customlog = new CustomLogInfoBuilder("anr_canary");
        Throwable e = toThrowable(anrInfo);
        customlog.uploadNow(true).put("wk_exception_code", anrInfo.getAnrReasonInfo().getSignature()).put("wk_exception_id", anrInfo.getAnrReasonInfo().getType().getSignature()).put("wk_type_name", LostThreadDetectType.ANR.name()).put("wk_business_type", "anr").put("is_background", ACAppUtil.isAppBackgroundCompat() ? "1" : "0").put("is_silent", anrInfo.isSilent() ? "1" : "0").put("is_sync", "1");
        if (e != null) {
            customlog.stack(e);
        }
        customlog.addSection(ACUtils.toJsonString(anrInfo));
        customlog.build();
        ApmEntry.getInstance().addCustomLog(customlog);
        RLog.w("anr_canary", "upload", "upload sync anr " + (e != null ? Log.getStackTraceString(e) : ""));
    }

    @WorkerThread
    public static synchronized void reportANRCanaryBizError(Context context, boolean isSync, @Nullable ANRInfo anrCanaryInfo) {
        ANRCanaryBizErrorModel anrCanaryBizErrorModel;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37989")) {
            ipChange.ipc$dispatch("37989", new Object[]{context, Boolean.valueOf(isSync), anrCanaryInfo});
        } else if (!reportingBizError && context != null) {
            if (anrCanaryInfo != null) {
                boolean hasUpload = false;
                String anrInfoFileContent2 = ANRCanaryFileUtils.getAnrInfoFileContent(anrCanaryInfo);
                // Exactly one upload happens per ANRInfo. A saved record that parses is sent with
                // its detail replaced by fresh JSON of the given info; an unparsable record or no
                // saved content at all falls back to uploadSyncAnr.
                if (!TextUtils.isEmpty(anrInfoFileContent2)) {
                    ANRCanaryBizErrorModel anrCanaryBizErrorModel2 = FastjsonUtil.parseObject(anrInfoFileContent2, ANRCanaryBizErrorModel.class);
                    if (anrCanaryBizErrorModel2 != null) {
                        anrCanaryBizErrorModel2.exceptionDetail = ACUtils.toJsonString(anrCanaryInfo);
                        uploadBizError(anrCanaryBizErrorModel2, isSync);
                        hasUpload = true;
                    } else {
                        uploadSyncAnr(anrCanaryInfo);
                        hasUpload = true;
                    }
                }
                if (!hasUpload) {
                    uploadSyncAnr(anrCanaryInfo);
                }
                // Cleared after the upload in every case, so the same ANR is not sent again by a
                // later reportBizErrors pass.
                ANRCanaryFileUtils.clearANRCanaryBizError(anrCanaryInfo);
            } else {
                Set<String> errors = ANRCanaryFileUtils.getAllFileBizError();
                if (!ACUtils.isEmpty(errors)) {
                    for (String error : errors) {
                        if (!TextUtils.isEmpty(error) && (anrCanaryBizErrorModel = FastjsonUtil.parseObject(error, ANRCanaryBizErrorModel.class)) != null) {
                            uploadBizError(anrCanaryBizErrorModel, isSync);
                        }
                    }
                    // All files are cleared after the loop, including entries that were empty or
                    // failed to parse, so those are dropped rather than retried.
                    ANRCanaryFileUtils.clearAllFileBizError();
                }
            }
        }
    }

    @WorkerThread
    public void init(Application context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37962")) {
            ipChange.ipc$dispatch("37962", new Object[]{this, context});
            return;
        }
        AnrConfig anrConfig = FastjsonUtil.parseObject(AguaEntry.getInstance().getValue("anr_canary_config"), AnrConfig.class);
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE && anrConfig == null) {
            anrConfig = new AnrConfig();
            anrConfig.enable = true;
        }
        if (anrConfig != null && anrConfig.enable) {
            ACLog.setLogger(new ACLog.Logger() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.android.dingtalk.anrcanary.base.log.ACLog.Logger
                public void log(ACLog.Logger.LogLevel level, String msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "37847")) {
                        ipChange.ipc$dispatch("37847", new Object[]{this, level, msg});
                        return;
                    }
                    // The level is ignored here: plain messages always go to Logger.i and messages
                    // with a throwable always go to Logger.e.
                    Logger.i("ANRCanary", msg);
                }

                @Override // com.alibaba.android.dingtalk.anrcanary.base.log.ACLog.Logger
                public void log(ACLog.Logger.LogLevel level, String msg, Throwable e) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "37857")) {
                        ipChange.ipc$dispatch("37857", new Object[]{this, level, msg, e});
                        return;
                    }
                    Logger.e("ANRCanary", msg, e);
                }
            });
            if (anrConfig.enableTrace) {
                ACLog.setTracer(new ACLog.Logger() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalk.anrcanary.base.log.ACLog.Logger
                    public void log(ACLog.Logger.LogLevel level, String msg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "37815")) {
                            ipChange.ipc$dispatch("37815", new Object[]{this, level, msg});
                        } else if (level.compareTo(ACLog.Logger.LogLevel.Info) >= 0) {
                            RLog.i("ANRCanary", "i", msg);
                        }
                    }

                    @Override // com.alibaba.android.dingtalk.anrcanary.base.log.ACLog.Logger
                    public void log(ACLog.Logger.LogLevel level, String msg, Throwable e) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "37829")) {
                            ipChange.ipc$dispatch("37829", new Object[]{this, level, msg, e});
                        } else if (level.compareTo(ACLog.Logger.LogLevel.Warning) >= 0) {
                            RLog.e("ANRCanary", "error", msg + " " + e.getMessage());
                        }
                    }
                });
            }
            // isRc is also driven by Foundation.isDebug. Each getSubThreadHandler call returns a
            // new Handler on the shared background looper from ThreadManager.
            ANRCanaryConfig build = ANRCanaryConfig.Builder.newBuilder().isDebug(Foundation.isDebug()).isRc(Foundation.isDebug()).pendingTaskMaxCount(anrConfig.pendingTaskMaxCount).traceExpireDay(anrConfig.traceExpireDay).enableLostThreadDetect(anrConfig.enableLostThreadDetect).enableBarrierLeakDetect(anrConfig.enableBarrierLeakDetect).subThreadHandlerProvider(new ISubThreadHandlerProvider() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.android.dingtalk.anrcanary.base.defaults.ISubThreadHandlerProvider
                public Handler getSubThreadHandler() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38183")) {
                        return (Handler) ipChange.ipc$dispatch("38183", new Object[]{this});
                    }
                    return new Handler(ThreadManager.getBackgroundLooper());
                }
            }).build();
            ANRCanary.init(context, build);
            // Dead-lock and dead-loop reporting only exist if this listener is registered; without
            // it dispatchLostThreads is never reached.
            if (anrConfig.enable_thread_dead_lock) {
                registerLostThreadListener();
            }
            // The dump callback, the upload of pending errors and start() are all gated on this
            // one flag, so disabling it also stops monitoring from being started here.
            if (anrConfig.enable_anr_dump) {
                registerAnrInfoCallback();
                ThreadManager.execute(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "38196")) {
                            ipChange.ipc$dispatch("38196", new Object[]{this});
                        } else {
                            ANRCanaryWrapper.this.reportBizErrors();
                        }
                    }
                });
                ANRCanary.getInstance().start();
            }
            RLog.i("anr_canary", "msg", "init done");
        }
    }

    /**
     * Fields are filled from the config JSON and keep these defaults for any key the JSON omits.
     * enable starts at Foundation.isDebug() in the constructor, so a config without "enable" turns
     * monitoring on only in debug builds.
     */
    @Keep
    private static class AnrConfig {
        @JSONField(name = "enableBarrierLeakDetect")
        boolean enableBarrierLeakDetect = true;
        @JSONField(name = "enableLostThreadDetect")
        boolean enableLostThreadDetect = true;
        @JSONField(name = "enableTrace")
        boolean enableTrace = true;
        @JSONField(name = "enable")
        boolean enable;
        @JSONField(name = "enable_anr_dump")
        public boolean enable_anr_dump = true;
        @JSONField(name = "enable_thread_dead_lock")
        boolean enable_thread_dead_lock = true;
        /**
         * Passed unchanged to ANRCanaryConfig.Builder.pendingTaskMaxCount.
         */
        @JSONField(name = "pendingTaskMaxCount")
        int pendingTaskMaxCount = 500;
        /**
         * Passed unchanged to ANRCanaryConfig.Builder.traceExpireDay.
         */
        @JSONField(name = "traceExpireDay")
        int traceExpireDay = 3;

        private AnrConfig() {
            this.enable = Foundation.isDebug();
        }
    }

    /**
     * Holder class whose static field is built when instance() first touches it; JVM class
     * initialization ensures one instance across threads.
     */
    private static final class InstanceHolder {
        static final ANRCanaryWrapper instance = new ANRCanaryWrapper();

        private InstanceHolder() {
        }
    }

    /**
     * Private so InstanceHolder is the only place an instance is created.
     */
    private ANRCanaryWrapper() {
    }
}
