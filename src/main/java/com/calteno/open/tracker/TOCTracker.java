/*
 * Static entry point that turns module, tag, level and message arguments into tracker records and
 * routes them. Each public trace method checks its arguments, defaults the level, builds a record
 * and hands it to dispatchTrace. dispatchTrace drops records from non-main processes, logs the
 * rest locally, and forwards those at or above the configured remote level to the adapter. Until
 * an adapter is installed through init or setAdapter, forwarded records are parked in
 * PreTraceHolder and flushed when a later record arrives with an adapter present.
 */
package com.calteno.open.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.PreTraceHolder;
import com.calteno.open.tracker.bean.TOCTrackerBean;
import com.calteno.open.tracker.bean.TOCTrackerConfig;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

public class TOCTracker {

    /**
     * Null until init or setAdapter; while null, records meant for the remote side are buffered
     * instead of dropped.
     */
    private static ITOCTrackerAdapter adapter;

    /**
     * Replaced only by init or a non-null updateConfig; config() fills in a default when still
     * unset.
     */
    private static TOCTrackerConfig config;

    public static void init(@NonNull ITOCTrackerAdapter trackerAdapter) {
        // Uses a config built from default builder values.
        init(trackerAdapter, TOCTrackerConfig.builder().build());
    }

    public static void init(@NonNull ITOCTrackerAdapter trackerAdapter, @NonNull TOCTrackerConfig trackerConfig) {
        AssertUtil.mustNotNull(trackerAdapter);
        AssertUtil.mustNotNull(trackerConfig);
        // Unlike setAdapter, init rejects null through the assertions above.
        adapter = trackerAdapter;
        config = trackerConfig;
    }

    @NonNull
    public static TOCTrackerConfig config() {
        if (config == null) {
            config = TOCTrackerConfig.builder().build();
        }
        return config;
    }

    /**
     * --------------------------------------------------------------------------------------------
     * trace with code tag
     * --------------------------------------------------------------------------------------------
     */

    public static void code(@NonNull String module, @NonNull String tag, @NonNull String msg) {
        code(module, tag, null, msg);
    }

    public static void code(@NonNull String module, @NonNull String tag, @Nullable TOCTrackerLevel level, @NonNull String msg) {
        // The message string must be non-empty before it is wrapped into a message bean.
        AssertUtil.mustNotEmpty(msg);
        code(module, tag, level, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static void code(@NonNull String module, @NonNull String tag, @NonNull TOCTrackerMsgBean msgBean) {
        code(module, tag, null, msgBean);
    }

    /**
     * A null level becomes INFO, so the shorter overloads log at INFO.
     */
    public static void code(@NonNull String module, @NonNull String tag, @Nullable TOCTrackerLevel level, @NonNull TOCTrackerMsgBean msgBean) {
        AssertUtil.mustNotEmpty(module);
        AssertUtil.mustNotEmpty(tag);
        AssertUtil.mustNotNull(msgBean);
        dispatchTrace(TOCTrackerBean.builder()
                .setModule(module)
                .setTag(tag)
                .setType(TOCTrackerType.CODE)
                .setLevel(level == null ? TOCTrackerLevel.INFO : level)
                .setMsgBean(msgBean)
                .build());
    }

    /**
     * --------------------------------------------------------------------------------------------
     * trace with system tag
     * --------------------------------------------------------------------------------------------
     */

    public static void system(@NonNull String module, @NonNull String tag, @NonNull String msg) {
        system(module, tag, null, msg);
    }

    public static void system(@NonNull String module, @NonNull String tag, @Nullable TOCTrackerLevel level, @NonNull String msg) {
        AssertUtil.mustNotEmpty(msg);
        system(module, tag, level, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    public static void system(@NonNull String module, @NonNull String tag, @NonNull TOCTrackerMsgBean msgBean) {
        system(module, tag, null, msgBean);
    }

    /**
     * Same as the code overload but typed SYSTEM.
     */
    public static void system(@NonNull String module, @NonNull String tag, @Nullable TOCTrackerLevel level, @NonNull TOCTrackerMsgBean msgBean) {
        AssertUtil.mustNotEmpty(module);
        AssertUtil.mustNotEmpty(tag);
        AssertUtil.mustNotNull(msgBean);
        dispatchTrace(TOCTrackerBean.builder()
                .setModule(module)
                .setTag(tag)
                .setType(TOCTrackerType.SYSTEM)
                .setLevel(level == null ? TOCTrackerLevel.INFO : level)
                .setMsgBean(msgBean)
                .build());
    }

    /**
     * --------------------------------------------------------------------------------------------
     * trace with error tag
     * --------------------------------------------------------------------------------------------
     */

    public static void error(@NonNull String module, @NonNull String tag, @Nullable String msg) {
        // The message is asserted non-empty before being wrapped.
        AssertUtil.mustNotEmpty(msg);
        error(module, tag, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    /**
     * The optional error code travels in the message bean alongside the text.
     */
    public static void error(@NonNull String module, @NonNull String tag, @Nullable String code, @Nullable String msg) {
        AssertUtil.mustNotEmpty(msg);
        error(module, tag, TOCTrackerMsgBean.builder().setCode(code).setMsg(msg).build());
    }

    /**
     * The level is fixed at ERROR; callers cannot choose it.
     */
    public static void error(@NonNull String module, @NonNull String tag, @NonNull TOCTrackerMsgBean msgBean) {
        AssertUtil.mustNotEmpty(module);
        AssertUtil.mustNotEmpty(tag);
        AssertUtil.mustNotNull(msgBean);
        dispatchTrace(TOCTrackerBean.builder()
                .setModule(module)
                .setTag(tag)
                .setType(TOCTrackerType.ERROR)
                .setLevel(TOCTrackerLevel.ERROR)
                .setMsgBean(msgBean)
                .build());
    }

    /**
     * --------------------------------------------------------------------------------------------
     * trace user action
     * --------------------------------------------------------------------------------------------
     */

    public static void user(String module, @NonNull String msg) {
        // Unlike the other entry points, no argument is asserted; the module is always UserAction,
        // the caller's module becomes the tag, and the type is PAGE at INFO.
        dispatchTrace(
                TOCTrackerBean.builder()
                        .setModule("UserAction")
                        .setTag(module)
                        .setType(TOCTrackerType.PAGE)
                        .setLevel(TOCTrackerLevel.INFO)
                        .setMsgBean(TOCTrackerMsgBean.builder().setMsg(msg).build())
                        .build()
        );
    }

    private static void dispatchTrace(@NonNull TOCTrackerBean tocTrackerBean) {
        // The main-process check needs the Application; without it, AssertUtil.fail reports that
        // AppEnv must be set up first and the check is skipped.
        if (AppEnv.getApplication() != null) {
            //仅主进程采集，防止多进程误采集
            if (!ProcessUtil.isMainProcessPreferredToUseNonSensitiveApi(AppEnv.getApplication())) {
                return;
            }
        } else {
            AssertUtil.fail("please init AppEnv first!");
        }

        // Local logging comes before the level filter, so records below the remote threshold still
        // reach the local log.
        TOCTrackerUtils.doLog(tocTrackerBean);

        // Example: with remoteLogLevel at Log.INFO (4), a DEBUG record (3) stops here while INFO
        // or higher goes on; a record with no level is never filtered.
        if (tocTrackerBean.getLevel() != null && tocTrackerBean.getLevel().priority() < config().remoteLogLevel()) {
            return;
        }

        // Read once into a local, so a concurrent setAdapter cannot swap the adapter between the
        // null check and the calls below.
        ITOCTrackerAdapter trackerAdapter = adapter;
        if (trackerAdapter != null) {
            // flush remoteTrace buffer when adapter get ready
            if (PreTraceHolder.instance().containPreTrace()) {
                PreTraceHolder.instance().flushBuffer(trackerAdapter);
            }
            trackerAdapter.doTrace(tocTrackerBean);
        } else {
            // push remoteTrace buffer when adapter not ready
            PreTraceHolder.instance().pushTrace(tocTrackerBean);
        }
    }

    /**
     * --------------------------------------------------------------------------------------------
     * trace for log upload.
     * --------------------------------------------------------------------------------------------
     */

    public static void setAdapter(ITOCTrackerAdapter adapter) {
        TOCTracker.adapter = adapter;
    }

    @Nullable
    public static ITOCTrackerAdapter getAdapter() {
        return adapter;
    }

    public static void updateConfig(TOCTrackerConfig config) {
        // A null argument is ignored and the current config stays.
        if (config != null) {
            TOCTracker.config = config;
        }
    }

    public static void uploadTraceLog(@Nullable String traceId, long fromTime, long endTime, @Nullable Map<String, String> tag, ITOCTraceUploadCallback traceUploadCallback) {
        ITOCTrackerAdapter trackerAdapter = adapter;
        // With no adapter nothing happens, and the callback is never called.
        if (trackerAdapter != null) {
            trackerAdapter.doUpload(traceId, fromTime, endTime, tag, traceUploadCallback);
        }
    }
}
