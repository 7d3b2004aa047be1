/*
 * Static helpers that write short-lived traces and send trace history to the server. startTrace
 * builds a WKTrace keyed by the signed-in account's open id and a domain; bridgeTo, errorOnce and
 * infoOnce each open one, write a single entry and close it in a finally block. The upload
 * overloads lead to the six-argument one, which gzips the matching trace entries into a file and
 * uploads it. The file is deleted whether the upload fails or succeeds, and on success the media
 * URL is reported to the log service on a background task.
 */
package com.alibaba.wukong.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.idl.log.client.FireeyeLogIService;
import com.alibaba.wukong.idl.log.models.UploadModel;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class TraceUtils {

    /**
     * Opens a trace, records value under tag, then closes it. The finally block closes the trace
     * even if logging throws, and endTrace accepts the null left behind when startTrace itself
     * fails.
     */
    public static void bridgeTo(String traceName, String tag, String value, String domain) {
        WKTrace trace = null;
        try {
            trace = startTrace(traceName, domain);
            trace.bridgeTo(tag, value);
        } finally {
            endTrace(trace);
        }
    }

    public static void endTrace(WKTrace trace) {
        if (trace != null) {
            trace.endTrace();
        }
    }

    /**
     * Same open-log-close pattern as bridgeTo, but the single entry is written at error level.
     */
    public static void errorOnce(String traceName, String msg, String domain) {
        WKTrace trace = null;
        try {
            trace = startTrace(traceName, domain);
            trace.error(msg);
        } finally {
            endTrace(trace);
        }
    }

    /**
     * Streams trace entries between beginTimeStamp and endTimeStamp at the given level into a new
     * gzip file under the app's files/trace folder, named by the current time in milliseconds.
     * Returns the file after both streams are closed, or null if opening or writing throws an
     * IOException.
     */
    public static File gzipTraceFile(Context context, long beginTimeStamp, long endTimeStamp,
                                     int level, String openid, String domain) {

        File file = new File(context.getFilesDir(), "trace");

        // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the method returns null.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        file = new File(file, Long.toString(System.currentTimeMillis()) + ".gz");
        FileOutputStream fileOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            gzipOutputStream = new GZIPOutputStream(fileOutputStream);
            // When the trace artifact is absent, the file is still created and returned, just with
            // no trace entries written into it.
            Trace trace = (Trace) Doraemon.getArtifact("TRACE");
            if (trace == null) {
                Log.w("WKLog", "Trace getArtifact is null");
            } else {
                Date startTime = new Date(beginTimeStamp);
                Date endTime = new Date(endTimeStamp);

                // Entries are written twice into the same stream, once for the given openid and
                // once for the id "0", each joined with the domain as id/domain, the same key form
                // startTrace uses. With no domain, all domains of both ids are written.
                if (!TextUtils.isEmpty(domain)) {
                    trace.fill2OutputStream(gzipOutputStream, openid + File.separator + domain, level, startTime, endTime);
                    trace.fill2OutputStream(gzipOutputStream, "0" + File.separator + domain, level, startTime, endTime);
                } else {
                    trace.fillAll2OutputStream(openid, gzipOutputStream, level, startTime, endTime);
                    trace.fillAll2OutputStream("0", gzipOutputStream, level, startTime, endTime);
                }
            }
            // The finally block runs before this return completes, so the caller gets a file whose
            // gzip trailer has already been written.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The gzip stream is closed first so its trailer reaches the file stream; the file
            // stream is then closed on its own in case the gzip close failed.
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.flush();
                    gzipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void infoOnce(String traceName, String msg, String domain) {
        WKTrace trace = null;
        try {
            trace = startTrace(traceName, domain);
            trace.info(msg);
        } finally {
            endTrace(trace);
        }
    }

    /**
     * The key uses the current account's open id from AuthService, not a parameter, joined with
     * domain; for example, open id 42 and domain base give 42/base. With no trace artifact, the
     * returned WKTrace wraps null and its calls do nothing.
     */
    public static WKTrace startTrace(String traceName, String domain) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        if (trace == null) {
            Log.w("WKLog", "Trace getArtifact is null");
        } else {
            String openId = String.valueOf(AuthService.getInstance().getOpenId());
            trace.startTrace(traceName, openId + File.separator + domain);
        }
        WKTrace WKTrace = new WKTrace(trace);
        return WKTrace;
    }

    /**
     * Uploads one whole calendar day of traces, the day holding startDate in the device's default
     * time zone.
     */
    public static void upload(Date startDate, int level, String openid, String domain) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(startDate);
        // The time of day is reset, and HOUR_OF_DAY 24 rolls over to the next day. Example:
        // 14:35:20 gives 00:00:00 that day to 00:00:00 the next.
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 0);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(beginTime.getTime());
        endTime.set(Calendar.HOUR_OF_DAY, 24);
        // Goes through the overload that builds the default callback parameters.
        upload(beginTime.getTimeInMillis(), endTime.getTimeInMillis(), level, openid, domain);
    }

    /**
     * callbackParams is stored by reference in the UploadModel built after a successful upload.
     */
    public static void upload(final long beginTimeStamp, final long endTimeStamp, final int level,
                              final String openid, final String domain, final Map<String, String> callbackParams) {
        Context context = AuthService.getInstance().getContext();
        final File traceFile = gzipTraceFile(context, beginTimeStamp, endTimeStamp, level, openid, domain);
        // Skips the upload when gzipping failed (null) or the file is empty.
        if (traceFile != null && traceFile.length() > 0) {
            // The start of the upload is logged as a one-shot error-level entry in the base
            // domain.
            errorOnce("TraceUtils", "upload trace " + traceFile.getName(), "base");
            UploadService.getInstance().doUploadFile(traceFile.getPath(), new UploadListener<UploadResponse>() {

                @Override
                public void onProgress(long totalSize, long uploadedSize, int currentProgress) {
                }

                @Override
                public void onException(int code, String msg) {
                    // 上传失败就删除
                    traceFile.delete();
                }

                @Override
                public void onSuccess(final UploadResponse uploadResponse) {
                    errorOnce("TraceUtils", "upload trace finish " + traceFile.getName(), "base");
                    // 一次性log调用上传，上传成功直接删除文件
                    traceFile.delete();

                    final UploadModel uploadModel = new UploadModel();
                    uploadModel.mediaId = uploadResponse.getMediaId();
                    uploadModel.timestamp = System.currentTimeMillis();
                    uploadModel.callbackParams = callbackParams;
                    uploadModel.callbackType = 1;
                    uploadModel.zip = 1;

                    // The report runs as a low-priority task on the shared executor, outside the
                    // upload callback.
                    ThreadTask<Void, Void> task = new ThreadTask<Void, Void>(null, false, WKManager.getWKExecutor(), Priority.LOW) {
                        @Override
                        public void onExecuteRpc(Void param, Callback<Void> callback) {
                            try {
                                RPCRequestHandler<Void, Void> logHandler = new RPCRequestHandler<Void, Void>(callback) {
                                    @Override
                                    public Void convertDo(Void aVoid) {
                                        return aVoid;
                                    }
                                };
                                // The uploaded file's media id is turned into an HTTP URL and sent
                                // to the log service; convertDo passes the empty response straight
                                // through.
                                String url = MediaIdManager.transferToHttpUrl(uploadModel.mediaId);
                                ServiceFactory.get(FireeyeLogIService.class).sendUrl(url, logHandler);
                            } catch (Throwable t) {
                                infoOnce("[TAG] uploadLogUrl", t.getMessage(), "auth");
                            }
                        }
                    };
                    task.start();
                }
            });
        }
    }

    /**
     * Builds the default callback parameters and delegates. Times are sent as decimal millisecond
     * strings; for example, beginTimeStamp 1000 gives startTime "1000". The uuid is new on each
     * call. targetUid is the signed-in account as openId@domain from AuthService, independent of
     * the openid argument, and bizType carries domain.
     */
    public static void upload(final long beginTimeStamp, final long endTimeStamp, final int level,
                              final String openid, final String domain) {
        Map<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("pushTime", "" + System.currentTimeMillis());
        callbackParams.put("uuid", UUID.randomUUID().toString());
        callbackParams.put("targetUid", AuthService.getInstance().getOpenId() + "@" + AuthService.getInstance().getDomain());
        callbackParams.put("startTime", "" + beginTimeStamp);
        callbackParams.put("endTime", "" + endTimeStamp);
        callbackParams.put("bizType", domain);
        upload(beginTimeStamp, endTimeStamp, level, openid, domain, callbackParams);
    }
}
