/*
 * Executes log-related push commands and reports each outcome through the supplied callback. An
 * "upload" command, optionally followed by an hour stamp in the yyyy-MM-dd_HH pattern, runs an
 * UploadTask on a new executor. The task picks that hour's log file, or the previous hour's when
 * no stamp is given, and hands it to upload. upload sends the file through Uploader and, on
 * success, reports the file name, build info and stored key to the server through uploadFileInfo.
 * The other commands flip Config log switches or set the log level, then reply "<command> execute
 * done". Any thrown error is answered with "log command error" and its message.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.os.Build;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description Push命令执行器
 * <li> 上传日志文件：upload 或upload 2014-02-01_03
 * <li> 打开/关闭日志上传：openUploadLog/closeUploadLog
 * <li> 打开/关闭日志堆栈上传：openErrorStack/closeErrorStack
 * <li> 设置日志级别：setLevel 级别
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class LogExecutor implements CommandHandler.Command {

    /**
     * Hour-granular pattern parsed in the default locale and time zone, so a stamp names one
     * hourly log file; minutes and seconds become zero.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault());

    /**
     * Uploads the file as a non-private media-id file. Success and failure are only logged, so the
     * command's caller is never told the upload outcome.
     */
    public static void upload(final File file) {
        UploaderExtra uploaderExtra = new UploaderExtra();
        uploaderExtra.setFilePath(file.getPath());
        uploaderExtra.setMediaId(true);
        uploaderExtra.setPrivate(false);
        Uploader.uploadFile(false, uploaderExtra, new Uploader.OnFileUploadListener() {
            @Override
            public void onUploadProcess(UploaderExtra uploaderExtra, int byteCount, int totalSize) {
            }

            @Override
            public void onSuccess(Map<String, String> stockInfo) {
                String uri = stockInfo.get("up-uri");
                if (uri != null) {
                    // Keeps only the last path segment when a slash sits after the first character
                    // and is not the last one: "/a/b/k1" gives "k1", while "k1", "/k1" and "a/"
                    // are sent unchanged.
                    int index = uri.lastIndexOf("/");
                    if (index > 0 && (index + 1) < uri.length()) {
                        uploadFileInfo(file, uri.substring(index + 1));
                    } else {
                        uploadFileInfo(file, uri);
                    }
                    TraceLogger.d("[Log] upload log file result success %s", file.getName());
                }
            }

            @Override
            public void onFailed(UploaderExtra uploaderExtra, ErrorMsg.EStatus status) {
                TraceLogger.d("[Log] upload log file failed");
            }
        });
    }

    private static final String FILE_INFO_URL = "/r/LwpLog/fileInfo";

    private static final String FILENAME = "fileName";

    private static final String VERSION = "version";

    private static final String TFS_KEY = "tfsKey";

    private static final String UTF_8 = "utf-8";

    /**
     * Posts a JSON object with fileName, version (Config.buildInfo) and tfsKey, encoded as UTF-8,
     * to the file-info RPC. The reply status is only logged, and any failure while building or
     * sending is caught and logged.
     */
    private static void uploadFileInfo(final File file, String uri) {
        try {
            // 上报文件信息到服务端
            Request request = Request.newRequest(FILE_INFO_URL);
            Map<String, String> params = new HashMap<String, String>();
            params.put(FILENAME, file.getName());
            params.put(VERSION, Config.buildInfo);
            params.put(TFS_KEY, uri);
            JSONObject jsonObject = new JSONObject(params);
            request.payload(jsonObject.toString().getBytes(UTF_8));
            LWP.ask(request, new Reply<Response>() {
                @Override
                public void on(Response re) {
                    TraceLogger.d("[Log] upload log file info result %s", re.status());
                }
            });
        } catch (Exception e) {
            TraceLogger.e("[Log] upload error", e);
        }
    }

    @Override
    public void doExecute(String command, Callback<String> callback) {
        try {
            // An empty command is answered at once and nothing else runs.
            if (StringUtils.isEmpty(command)) {
                callback.apply("required body command");
                return;
            }

            if (command.startsWith("upload")) {
                // Splits on single spaces: "upload" alone gives one element and the previous hour
                // is used. With a stamp, split[1] is parsed and any extra tokens are ignored. A
                // bad stamp throws ParseException, which the outer catch answers with an error
                // reply.
                String[] split = command.split(" ");
                TaskExecutor taskExecutor = new NamedTaskExecutor("upload_log");
                if (split.length == 1) {
                    taskExecutor.execute(new UploadTask(null, callback));
                } else {
                    Date date = format.parse(split[1]);
                    taskExecutor.execute(new UploadTask(date, callback));
                }
                return;
            }

            //日志配置命令
            if ("openUploadLog".equals(command)) {
                Config.fileLogEnabled = true;
            } else if ("closeUploadLog".equals(command)) {
                Config.fileLogEnabled = false;
            } else if ("openErrorStack".equals(command)) {
                Config.FILE_LOG_PRINT_TRACE = true;
            } else if ("closeErrorStack".equals(command)) {
                Config.FILE_LOG_PRINT_TRACE = false;
            } else if (command.startsWith("setLevel ")) {
                // The text after the prefix must exactly match the name of a TraceLogger.Level
                // constant; otherwise valueOf throws and the error reply is sent. The level is
                // stored in Config and also applied to TraceLogger.
                TraceLogger.Level level = TraceLogger.Level.valueOf(command.replace("setLevel ", ""));
                Config.FILE_LOG_LEVEL = level;
                TraceLogger.setLogLevel(level);
            }
            // Reached after the four switches and setLevel. An unrecognised command also reaches
            // this line; it changes nothing but still gets the done reply.
            callback.apply(command + " execute done");
        } catch (Throwable e) {
            callback.apply("log command error " + e.getMessage());
            TraceLogger.e("[Log] command error", e);
        }
    }

    public class UploadTask extends TaskExecutor.StoppableTask {

        public Date date;

        public Callback<String> callback;

        public UploadTask(Date date, Callback<String> callback) {
            super("upload-log");
            this.date = date;
            this.callback = callback;
        }

        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            if (date == null) {
                // Calendar is lenient by default, so at 00:20 hour 0 becomes -1 and rolls back to
                // 23:20 on the previous day.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
                date = calendar.getTime();
            } else {
                Calendar.getInstance().setTime(date);
            }
            StringBuilder result = new StringBuilder();
            result.append("upload files:");
            // TraceLogger supplies the log file name for the chosen hour.
            File source = new File(TraceLogger.getLogFileName(date));
            String path = source.getAbsolutePath();
            // When that hour's file is missing, the task returns without calling the callback, so
            // the requester gets no reply.
            if (!source.exists()) {
                return;
            } else {
                result.append(source.getName()).append(";");
                upload(source);
            }
            // Reports "upload files:<name>;" once upload has been handed the file; the listener's
            // later success or failure is never passed back here.
            if (callback != null) {
                callback.apply(result.toString());
            }
        }
    }
}
