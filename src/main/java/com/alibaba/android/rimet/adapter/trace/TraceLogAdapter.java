/*
 * Adapts logging between the Trace framework and the TOC tracker. It maps module names onto a
 * fixed set of log categories, rewrites raw trace messages into tracker-formatted lines, and
 * writes tracker beans as error traces, either on a background thread or inline depending on a
 * remote config switch. For uploads, doUpload runs on a pooled thread and calls zipTraceFile and
 * then uploadTraceFile; on upload success, the media URL goes out through an RPC and to the
 * caller's callback. generateCommonParams supplies device and build fields as JSON. The only
 * mutable instance state is the lazily read asyncBuildMsg flag.
 */
package com.alibaba.android.rimet.adapter.trace;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.biz.common.AppStatus;
import com.alibaba.android.rimet.instantfix.InstantPatchUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.trace.ITraceAdapter;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.idl.log.client.FireeyeLogIService;
import com.alibaba.wukong.idl.log.models.UploadModel;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.tracker.ITOCTraceUploadCallback;
import com.calteno.open.tracker.ITOCTrackerAdapter;
import com.calteno.open.tracker.TOCTrackerLevel;
import com.calteno.open.tracker.TOCTrackerType;
import com.calteno.open.tracker.TOCTrackerUtils;
import com.calteno.open.tracker.bean.TOCTrackerBean;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceLogAdapter implements ITraceAdapter, ITOCTrackerAdapter {

    /**
     * A single worker thread, so traces queued by doTrace are written one at a time in the order
     * they were submitted.
     */
    private static final ExecutorService traceExecutor =
        Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(new ThreadGroup("trace_adapter"), r);
                thread.setName("trace_adapter");
                // Priority 5 is Thread.NORM_PRIORITY; it is set only when the new thread inherited
                // a different priority from its creator.
                int priority = 5;
                if (thread.getPriority() != priority) {
                    thread.setPriority(priority);
                }
                return thread;
            }
        });

    /**
     * 是否异步构建日志
     * 默认采用异步方式
     */
    private Boolean asyncBuildMsg;

    /**
     * Detects messages that already start with "[yyyy/MM/dd HH:mm:ss:SSS]^". The stamp is 23
     * characters at indices 1 to 23, so the first ']' must be at index 24 and the first '^' at
     * index 25. Any parse failure falls through to false.
     */
    private boolean isTimestampedLog(String msg) {
        int idx = msg.indexOf("]");
        if (msg.startsWith("[") && idx == 24 && msg.indexOf("^") == 25) {
            DateFormat dateFormat = DateFormatUtil.getSimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                // The parsed date is discarded; parsing only confirms that the bracketed text is a
                // real stamp in the default time zone.
                dateFormat.parse(msg.substring(1, idx));
                // 已经是时间戳日志, 不记录
                return true;
            } catch (ParseException ex) {
            }
        }
        return false;
    }

    @Override
    public String adaptModule(@NonNull String module) {
        // Modules already known to TraceUtilsV2 pass through unchanged. Otherwise a fixed alias
        // table applies, with "im" and "Diagnosis" matched exactly and "AguaModel" and
        // "LaunchService" matched ignoring case. Any other name falls into "Trace".
        if (TraceUtilsV2.includeModule(module)) {
            return module;
        }
        if ("im".equals(module) || "agua_im".equals(module)) {
            return "IM";
        } else if ("AguaModel".equalsIgnoreCase(module)) {
            return "Agua";
        } else if ("LaunchService".equalsIgnoreCase(module)) {
            return "Launch";
        } else if ("Diagnosis".equals(module)) {
            return "Net";
        } else if ("MiniApp".equals(module)) {
            return "TinyApp";
        }
        return "Trace";
    }

    @Nullable
    @Override
    @WorkerThread
    public String adaptTraceMsg(long timestamp, @NonNull String module, @Nullable String method, @Nullable String tag,
        @NonNull String type, @NonNull String... messages) {
        // Needs at least one message. Lines that already carry a timestamp are dropped by
        // returning null, so the caller records nothing for them.
        if (isTimestampedLog(messages[0])) {
            return null;
        }

        StringBuilder operationSb = new StringBuilder();
        // The method joins the operation only when the tag is empty or does not already contain
        // it, ignoring case. For example, method "load" with tag "[Load Feed]" gives "Load_Feed",
        // while method "send" with tag "[Net]" gives "send-Net".
        if (StringUtil.isNotEmpty(method) && (StringUtil.isEmpty(tag) || !tag.toLowerCase().contains(method.toLowerCase()))) {
            operationSb.append(method);
        }
        if (StringUtil.isNotEmpty(tag)) {
            // Brackets are stripped and each whitespace run becomes one underscore, so "[Load
            // Feed]" turns into "Load_Feed".
            String newTag = tag.replace("[", "").replace("]", "").trim();
            newTag = newTag.replaceAll("\\s+", "_");
            operationSb.append(operationSb.length() > 0 ? "-" : "");
            operationSb.append(newTag);
        }
        if (operationSb.length() > 0) {
            // Cuts the operation text out of the first message so it is not repeated in the body.
            // This writes back into the caller's varargs array and matches only when the first
            // message holds that exact text.
            messages[0] = messages[0].replace(operationSb.toString(), "");
        }
        String mergeMsg = StringUtil.merge(messages);
        // Brackets left behind by the cut are removed, and a leading dash is then dropped. For
        // example, "[send-Net] - ok" loses "send-Net", giving "[] - ok", which becomes "- ok" and
        // then "ok".
        mergeMsg = mergeMsg.replace("[", "").replace("]", "");
        mergeMsg = mergeMsg.trim();
        if (mergeMsg.startsWith("-")) {
            mergeMsg = mergeMsg.substring(1).trim();
        }
        TOCTrackerMsgBean msgBean = TOCTrackerMsgBean.builder().setMsg(mergeMsg).build();
        // Debug builds also echo the cleaned message at DEBUG level, tagged with the operation.
        if (Foundation.isDebug()) {
            TOCTrackerUtils.doLog(TOCTrackerBean.builder()
                .setLevel(TOCTrackerLevel.DEBUG)
                .setTag(operationSb.toString())
                .setMsgBean(msgBean)
                .build());
        }
        // The result is always built as CODE type at INFO level with an empty fourth field. The
        // module is passed as given, not through adaptModule.
        String traceMsg = TOCTrackerUtils.buildTraceInfo(timestamp, module,
            operationSb.length() > 0 ? operationSb.toString() : "", "",
            TOCTrackerType.CODE, TOCTrackerLevel.INFO, msgBean);
        return traceMsg;
    }

    @Override
    public void doTrace(@NonNull final TOCTrackerBean trackerBean) {

        // Read lazily on first use; later calls reuse the cached value even if the config changes.
        if (asyncBuildMsg == null) {
            asyncBuildMsg = AguaEntry.getInstance().getDictValue("trace_config", "async_build_msg", true);
        }
        // In async mode the bean is handed to the single trace thread, and doTrace returns before
        // it is written.
        if (asyncBuildMsg) {
            traceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    writeErrorTrace(trackerBean);
                }
            });
        } else {
            writeErrorTrace(trackerBean);
        }
    }

    /**
     * Writes the bean's string form as one error entry under its module and tag. An empty string
     * writes nothing.
     */
    private void writeErrorTrace(@NonNull final TOCTrackerBean trackerBean) {
        String info = trackerBean.toString();
        if (StringUtil.isEmpty(info)) {
            return;
        }
        Trace trace = TraceUtils.getTrace(trackerBean.getModule(), trackerBean.getTag());
        // The null check below still guards the write in case mustNotNull only reports the
        // problem.
        AssertUtil.mustNotNull(trace);
        try {
            if (trace != null) {
                trace.error(new String[] {
                    info,
                });
            }
        } finally {
            // endTrace runs in finally so the trace is ended even when error throws.
            if (trace != null) {
                trace.endTrace();
            }
        }
    }

    @Override
    public void doUpload(final String moduleStr, final long startTime, final long endTime,
        final Map<String, String> extParams, final ITOCTraceUploadCallback callback) {
        // The whole zip-and-upload sequence runs off the caller's thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean writeSummary = AguaEntry.getInstance().getDictValue("trace_config", "write_summary", true);
                // When enabled, an app status snapshot is traced into the "summary" module before
                // zipping.
                if (writeSummary) {
                    TraceUtils.trace("summary", "app_status", AppStatus.compute(Foundation.getApplication()).toString());
                }
                File traceFile = zipTraceFile(moduleStr, startTime, endTime, callback);
                // zipTraceFile returns null after an IOException, having already sent onFail(-2).
                // uploadTraceFile then only records "-90001" in the monitor and does not call the
                // callback a second time.
                uploadTraceFile(traceFile, extParams, callback);
            }
        });
    }

    private static void uploadTraceFile(File traceFile,
        @Nullable final Map<String, String> extParams,
        @Nullable final ITOCTraceUploadCallback callback) {
        // A missing or empty archive stops here; it is reported to the monitor only, not to the
        // callback.
        if (traceFile == null || traceFile.length() <= 0) {
            TraceMonitor.uploadMonitor(
                TraceMonitor.UploadParams.uploadError("-90001"));
            return;
        }
        final File file = traceFile;
        final long fileSize = traceFile.length();
        // Start time of the file upload, used to measure upload cost in onSuccess; the later URL
        // RPC is not included.
        final long start = System.currentTimeMillis();
        com.alibaba.wukong.analytics.TraceUtils.errorOnce("TraceUtils", "upload trace " + traceFile.getName(), "base");
        UploadService.getInstance().doUploadFile(traceFile.getPath(), new UploadListener<UploadResponse>() {
            @Override
            public void onProgress(long total, long current, int code) {  }

            @Override
            public void onException(int code, String msg) {
                Logger.d("TraceLogAdapter", "日上传失败：" + msg);
                ServiceHub.getService(ITraceService.class).trace(
                    "Trace", "uploadTrace", "error:" + code + " " + msg);
                // The archive is deleted after either outcome, so a failed upload leaves no local
                // copy.
                file.delete();
                if (callback != null) {
                    callback.onFail(code, msg);
                }

                TraceMonitor.uploadMonitor(
                    TraceMonitor.UploadParams.uploadError(String.valueOf(code)).fileSize(fileSize));
            }

            @Override
            public void onSuccess(UploadResponse uploadResponse) {
                Logger.d("TraceLogAdapter", "日上传成功");
                com.alibaba.wukong.analytics.TraceUtils.errorOnce("TraceUtils",
                    "upload trace finish " + file.getName(), "base");
                file.delete();
                final UploadModel eventModel = new UploadModel();
                eventModel.mediaId = uploadResponse.getMediaId();
                eventModel.timestamp = System.currentTimeMillis();
                eventModel.callbackParams = new HashMap<String, String>();
                eventModel.callbackType = 1;
                eventModel.zip = 1;
                // Elapsed covers only the file transfer, measured when the upload succeeds.
                final long elapsed = System.currentTimeMillis() - start;
                // do upload media id
                new ThreadTask<Void, Void>(null, false, WKManager.getWKExecutor(), Priority.LOW) {
                    @Override
                    public void onExecuteRpc(Void aVoid, Callback<Void> rpcCallback) {
                        try {
                            // Reports the RPC outcome to the monitor, together with file size and
                            // upload cost. The super calls keep the base handler's delivery to
                            // rpcCallback.
                            RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(rpcCallback) {

                                @Override
                                public Void convertDo(Void o) {
                                    return o;
                                }

                                @Override
                                public void onException(String code, String message) {
                                    super.onException(code, message);
                                    TraceMonitor.uploadMonitor(
                                        TraceMonitor.UploadParams.reqError(code).fileSize(fileSize).uploadCost(elapsed));
                                }

                                @Override
                                public void onSuccess(Void o) {
                                    super.onSuccess(o);
                                    TraceMonitor.uploadMonitor(
                                        TraceMonitor.UploadParams.success().fileSize(fileSize).uploadCost(elapsed));
                                }
                            };

                            String url = MediaIdManager.transferToHttpUrl(eventModel.mediaId);
                            // The default is true only when extParams is null. Once a map is
                            // given, only the exact value "true" enables the notification, so a
                            // map without the key disables it.
                            boolean needsWkNotify = true;
                            if (extParams != null) {
                                needsWkNotify = String.valueOf(true).equals(extParams.get("needs_wk_notify"));
                            }
                            if (needsWkNotify) {
                                Logger.d("TraceLogAdapter", "日志地址通知：" + url);
                                FireeyeLogIService service = ServiceFactory.get(FireeyeLogIService.class);
                                service.sendUrl(url, handler);
                            }
                            // Success is reported as soon as sendUrl has been issued, not when the
                            // RPC completes. additionData carries the HTTP URL under request_url.
                            if (callback != null) {
                                Map<String, String> additionData = new HashMap<>();
                                additionData.put("request_url", url);
                                callback.onSuccess(additionData);
                            }
                        } catch (Throwable t) {
                            com.alibaba.wukong.analytics.TraceUtils.infoOnce("[TAG] uploadLogUrl", t.getMessage(),
                                "auth");
                            if (callback != null) {
                                callback.onFail(-1, t.getMessage());
                            }
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * @param module    日志模块（多个module，半角逗号分隔：例如Net,Base）
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     * @param callback  失败回调
     * @return 压缩后的日志文件，失败时为 null
     */
    private static File zipTraceFile(String module, long startTime, long endTime, ITOCTraceUploadCallback callback) {
        File traceFile = null;
        // Archives live under the app's files/trace directory, which is created on demand.
        File destinDir = new File(Foundation.getApplication().getFilesDir(), "trace");
        if (!destinDir.exists() || !destinDir.isDirectory()) {
            destinDir.mkdirs();
        }
        // Named after the current uid, so each run overwrites the previous archive for the same
        // user.
        traceFile = new File(destinDir, UserEngine.getInstance().getCurrentUid() + ".gz");
        FileOutputStream outputStream = null;
        ZipOutputStream zipStream = null;
        try {
            outputStream = new FileOutputStream(traceFile);
            zipStream = new ZipOutputStream(outputStream);
            // Everything goes into one zip entry named by the MD5 of the uid plus ".log", and each
            // fill call appends to it in turn.
            ZipEntry zipEntry = new ZipEntry(Md5Utils.getMD5(String.valueOf(UserEngine.getInstance().getCurrentUid())) + ".log");
            zipStream.putNextEntry(zipEntry);
            Trace trace = (Trace) Doraemon.getArtifact("TRACE");
            if (trace != null) {
                Date startDate = new Date(startTime);
                Date endDate = new Date(endTime);
                String uid = String.valueOf(UserEngine.getInstance().getCurrentUid());
                // A blank module means all logs for the current uid. Logs stored under uid "0" are
                // added as well, unless the current uid is itself 0, which would write the same
                // set twice.
                if (StringUtil.isEmptyWithTrim(module)) {
                    // 将所有日志上传
                    trace.fillAll2OutputStream(uid, zipStream, 0, startDate, endDate);
                    if (UserEngine.getInstance().getCurrentUid() != 0) {
                        trace.fillAll2OutputStream("0", zipStream, 0, startDate, endDate);
                    }
                } else {
                    // Applies the same aliases as adaptModule to each comma-separated name. For
                    // example, "Diagnosis, Base" becomes "Net" and "Base", and blank items between
                    // commas are skipped.
                    module = module.replace("Diagnosis", "Net").replace("MiniApp", "TinyApp");
                    String[] modules = module.split(",");
                    for (int i = 0; i < modules.length; i++) {
                        String subModule = modules[i].trim();
                        if (StringUtil.isEmpty(subModule)) {
                            continue;
                        }
                        Logger.d("TraceLogAdapter", "开始捞取日志：" + subModule);
                        // Each module is read from both the current uid's directory and uid "0"'s
                        // directory, within the same time range.
                        trace.fill2OutputStream(zipStream, uid + File.separator + subModule, 0, startDate, endDate);
                        trace.fill2OutputStream(zipStream, "0" + File.separator + subModule, 0, startDate, endDate);
                        Logger.d("TraceLogAdapter", "结束捞取日志：" + subModule);
                    }
                    /* Pull RTC log */
                    if (module.contains("IM") && RtcLogFileManager.getInstance().isUploadLog()) {
                        RtcLogFileManager.getInstance().fillRtcLog2OutputStream(zipStream, startDate, endDate);
                    }
                }
            } else {
                Logger.w("WKLog", "Trace getArtifact is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(-2, e.getLocalizedMessage());
            }
            traceFile = null;
        } finally {
            // Closing the zip stream writes the archive's central directory; the file stream is
            // closed after it.
            if (zipStream != null) {
                try {
                    zipStream.flush();
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IOUtil.safeClose(outputStream);
        }

        return traceFile;
    }

    @Nullable
    @Override
    public String generateCommonParams() {
        // putOpt skips null values, so fields that a service cannot supply are simply left out of
        // the JSON.
        JSONObject commParamsJson = new JSONObject();
        try {
            commParamsJson.putOpt("app_version", "2.71.0");
            commParamsJson.putOpt("os", "Android");
            commParamsJson.putOpt("os_version", String.valueOf(Build.VERSION.RELEASE));
            commParamsJson.putOpt("device_model", Build.MODEL);
            commParamsJson.putOpt("brand", Build.BRAND);
            commParamsJson.putOpt("resolution", SeerParamsUtils.getResolution());
            commParamsJson.putOpt("carrier", SeerParamsUtils.getCarrier());
            IKnife knife = ServiceManager.getService(IKnife.class);
            commParamsJson.putOpt("network", knife.getAccess());
            commParamsJson.putOpt("ip", knife.getCustomExtParams().get("client_ip"));
            commParamsJson.putOpt("hotfix_version", InstantPatchUtil.getInstance().getPatchVersion());
            commParamsJson.putOpt("hotfix_id", InstantPatchUtil.getInstance().getPatchVersion());
            commParamsJson.putOpt("agua_version", AguaEntry.getInstance().getCurrentValidVersion());
            commParamsJson.putOpt("channel", UserTrackTools.getPackageTTID(Foundation.getApplication()));
            commParamsJson.putOpt("build_number", "54400877");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commParamsJson.toString();
    }
}
