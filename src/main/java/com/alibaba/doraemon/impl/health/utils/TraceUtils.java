/*
 * Writes log text into per-category traces and uploads trace files for health reporting. Each
 * trace is keyed by "<uid>/<category>", built from the STATISTICS artifact's uid, so trace() and
 * fill2OutputStream() write and read the same stream. The upload path runs on a worker thread: it
 * gzips the file into the app's "trace" directory and uploads the copy through UploadManager. When
 * the upload succeeds, it sends the returned mediaId and a set of callback parameters to
 * ClientLogIService as a low-priority asynchronous RPC. The gzip copy is deleted whether the
 * upload succeeds or fails; the source file is never touched.
 */
package com.alibaba.doraemon.impl.health.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.log.client.ClientLogIService;
import com.alibaba.wukong.idl.log.models.UploadModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import unnamed.AsyncRpc;
import unnamed.Logger;
import unnamed.ResponseHandler;
import unnamed.ServiceLocator2;
import unnamed.UploadListener;
import unnamed.UploadManager;

/**
 * Trace Utils
 */
public class TraceUtils {

    /**
     * Opens the trace only when both artifacts exist, yet returns the Trace even if nothing was
     * started, so callers must null-check it and pair it with endTrace().
     */
    public static Trace startTrace(String category) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (null != trace && null != statistics) {
            trace.startTrace(category, statistics.getUid() + File.separator + category);
        }
        return trace;
    }

    /**
     * An empty category does nothing. An empty logTxt still starts and ends the trace without
     * writing to it. The finally block makes endTrace run even if info() throws.
     */
    public static void trace(String category, String logTxt) {
        if (TextUtils.isEmpty(category)) {
            return;
        }

        Trace trace = null;
        try {
            trace = startTrace(category);
            if (null != trace && !TextUtils.isEmpty(logTxt)) {
                trace.info(logTxt);
            }
        } finally {
            if (null != trace) {
                trace.endTrace();
            }
        }
    }

    /**
     * Nothing is written when the category is empty or either artifact is missing. The reads
     * target the same "<uid>/<category>" key that trace() writes to.
     */
    public static void fill2OutputStream(OutputStream outputStream, String category, Date startTime, Date endTime) {
        if (TextUtils.isEmpty(category)) {
            return;
        }

        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (null != trace && null != statistics) {
            trace.startTrace(category, statistics.getUid() + File.separator + category);
            trace.fill2OutputStream(outputStream, statistics.getUid() + File.separator + category, 0, startTime, endTime);
        }
    }

    /**
     * Returns at once and does the work on a pooled thread in the "uploadFileAsync" group, whose
     * concurrency is set to 1. The source file is only read, never deleted here.
     */
    public static void uploadFileAsync(final Context context, final File file, final String category) {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
          String groupName = "uploadFileAsync";
          thread.addThread2Group(groupName);
          thread.setGroupConcurrents(1);
          thread.start(new Runnable() {

              @Override
              public final void run() {
                  // A null result means gzipping failed, and the upload is then skipped without
                  // any log entry.
                  final File traceFile = gzipTraceFile(context, file);
                  if (null != traceFile) {
                      Logger.log("TraceUtils", "uploadFileAsync start file=" + traceFile.getAbsolutePath(), "health");
                      UploadManager.getInstance().upload(traceFile, new UploadListener() {

                          @Override
                          public void updateUploadProgress(String requestId, int totalSize, int uploadSize, int progress) {
                              // 这里忽略上传进度通知
                          }

                          @Override
                          public void onUploadFinished(String requestId, String mediaId) {
                              // The compressed copy is removed as soon as the server has returned
                              // a mediaId; only that mediaId is carried into the report that
                              // follows.
                              traceFile.delete();
                              Logger.log("TraceUtils", "uploadFileAsync finish file=" + traceFile.getAbsolutePath(), "health");

                              // "now" is captured once and serves as both the day anchor and the
                              // endTime, so the window has no gap at its end.
                              Date now = new Date();
                              Calendar calendar = CalendarProxy.getCalendar();
                              calendar.setTime(now);
                              // The time of day is zeroed, so the window starts at midnight
                              // today.
                              calendar.set(Calendar.HOUR_OF_DAY, 0);
                              calendar.set(Calendar.MINUTE, 0);
                              calendar.set(Calendar.SECOND, 0);
                              calendar.set(Calendar.MILLISECOND, 0);
                              Date startTime = calendar.getTime();

                              // Builds the report parameters: targetUid is "openId@domain", and
                              // startTime and endTime are epoch milliseconds from midnight to now.
                              // For example, an upload finishing at 15:30 reports the window from
                              // 00:00 to 15:30 of that day.
                              AuthService authService = AuthService.getInstance();
                              Map<String, String> callbackPramsMap = new HashMap<String, String>();
                              callbackPramsMap.put("pushTime", "" + System.currentTimeMillis());
                              callbackPramsMap.put("uuid", UUID.randomUUID().toString());
                              callbackPramsMap.put("targetUid", authService.getOpenId() + "@" + authService.getDomain());
                              callbackPramsMap.put("startTime", "" + startTime.getTime());
                              callbackPramsMap.put("endTime", "" + now.getTime());
                              callbackPramsMap.put("bizType", category);

                              final UploadModel model = new UploadModel();
                              model.mediaId = mediaId;
                              model.timestamp = System.currentTimeMillis();
                              model.callbackParams = callbackPramsMap;
                              model.callbackType = 2;
                              model.zip = 1;

                              // The RPC runs on the WK executor at LOW priority. Nothing in this
                              // code observes its outcome, so the report is fire-and-forget.
                              new AsyncRpc<Void, Void>(null, false, WKManager.getWKExecutor(), com.alibaba.doraemon.Priority.LOW) {

                                  @Override
                                  public void onExecuteRpc(Void param, Callback<Void> callback) {
                                      ResponseHandler<Void> handler = new ResponseHandler<Void>(callback) {};
                                      ServiceLocator2.get(ClientLogIService.class).upload(model, handler);
                                  }
                              }.start();
                          }

                          @Override
                          public void onUploadFail(String requestId, int errorCode, String errorDesc) {
                              // A failed upload still deletes the gzip copy. Because the source
                              // file stays in place, calling uploadFileAsync again starts a fresh
                              // attempt.
                              traceFile.delete();
                              Logger.log("TraceUtils", "health onUploadFail " + errorCode + " " + errorDesc, "health");
                          }
                      });
                  }
              }
          });

    }

    /**
     * gzip trace file
     */
    private static File gzipTraceFile(Context context, File src) {
        // The output goes to filesDir/trace/<currentMillis>.gz, and the directory is created first
        // if it is missing.
        File targetGzipFile = null;

        File traceDir = new File(context.getFilesDir(), "trace");
        if (!traceDir.exists() || !traceDir.isDirectory()) {
            traceDir.mkdirs();
        }
        targetGzipFile = new File(traceDir, Long.toString(System.currentTimeMillis()) + ".gz");

        FileInputStream fis = null;
        FileOutputStream fos = null;
        GZIPOutputStream gzipos = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(targetGzipFile);
            gzipos = new GZIPOutputStream(fos);
            int len;
            // The 2048-byte buffer is borrowed from ByteArrayPool and handed back in the finally
            // block below.
            buffer = ByteArrayPool.getBuf(2048);
            while ((len = fis.read(buffer)) != -1) {
                gzipos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // On any read or write error the method returns null, so the caller skips the upload.
            targetGzipFile = null;
            e.printStackTrace();
        } finally {
            // The gzip stream is flushed and closed before fos, so the gzip trailer is written
            // before the file handle is released. GZIPOutputStream.close also closes fos, so the
            // later fos.close() has nothing left to do.
            if (null != gzipos) {
                try {
                    gzipos.flush();
                    gzipos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fis) {
                ByteArrayPool.returnBuf(buffer);
            }
        }

        return targetGzipFile;
    }

}
