/*
 * Writes trace entries to the local trace log, can report them to EFS, and uploads stored traces
 * through TraceUploader. init must run before the TraceLog overload is called with report true,
 * because that path uses the reporter and the sampling rate that init sets. Every upload entry
 * point goes to TraceUploader with the callback returned by backUpCallback, so a remote switch can
 * add a diagnosis run when the upload reports back.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.stcommonservice.common.biz.trace.TraceUploader;
import com.alibaba.android.rimet.utils.SimpleDiagnosis;
import com.alibaba.doraemon.Doraemon;
import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.protocol.record.AbsRecordLog;
import com.efs.sdk.base.protocol.record.EfsJSONLog;
import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceLog;
import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.model.TraceUploadParams;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.security.SecurityKV;
import com.calteno.open.seer.config.util.MonitorSampleHelper;
import com.ut.device.UTDevice;

import java.util.Date;

@Route(path = "/common/trace")
public class STTraceService implements ITraceService {

    private static final String NAME_SPACE_BACKUP_TRACE = "back_up_trace";

    /**
     * Built in init and used only by the reporting path; before init it is null.
     */
    private EfsReporter mReporter;

    /**
     * The sampling rate for sampled TraceLogs is read once in init from namespace back_up_trace,
     * key sample, with a default of 1.0. Later changes to that setting take effect only when init
     * runs again.
     */
    private double mRate;

    @Override
    public void init(Context context) {
        // The reporter is built on the application context and uses the device UTDID as its uid;
        // debug builds turn on debug mode and detailed log printing.
        mReporter = new EfsReporter.Builder(context.getApplicationContext(),
                "YOUR_EFS_APP_ID",
                SecurityKV.getInfo("wpk_secret_key"))
                .uid(UTDevice.getUtdid(DingtalkBase.getInstance().getApplication()))
                .debug(Foundation.isDebug())
                .printLogDetail(Foundation.isDebug())
                .intl(false)
                .build();
        mRate = AguaEntry.getInstance().getDictValue(NAME_SPACE_BACKUP_TRACE, "sample", 1.0);
    }

    @Override
    public void trace(String module, String tag, String info) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            StringBuilder builder = new StringBuilder();
            builder.append("module:")
                    .append(module)
                    .append(" tag:")
                    .append(tag)
                    .append(" info:")
                    .append(info);
        }
        TraceUtils.trace(module, tag, info);
    }

    @Override
    public void trace(TraceLog model, boolean report) {
        if (model == null) {
            return;
        }

        // Every non-null model is logged locally, reported or not, with its page as the module and
        // its toString as the info.
        TraceUtils.trace(model.getBizPage(), "trace", model.toString());

        if (!report) {
            return;
        }

        // 再上报EFS
        final boolean sample = MonitorSampleHelper.computeMonitorEnable(mRate);
        if (model.isSample() && !sample) {
            return;
        }
        AbsRecordLog log = new EfsJSONLog("jssdkidx");
        log.put("category", "100");
        log.put("w_bid", "qiangguo_android");
        log.put("w_url", model.getBizPage());
        log.put("w_msg", model.getBizMsg());
        // Fields are numbered from one: args [a, b] become c1 and c2, and long logs become w_bl1,
        // w_bl2 and so on.
        for (int i = 0; i < model.getArgs().size(); i++) {
            log.put("c" + (i + 1), model.getArgs().get(i));
        }
        for (int i = 0; i < model.getLongLogs().size(); i++) {
            log.put("w_bl" + (i + 1), model.getLongLogs().get(i));
        }
        mReporter.send(log);

        if (Foundation.isDebug()) {
            GsonUtil.toJson(log);
        }
    }

    @Override
    public void upload(String userId, Date start, Date end, ITraceUploadCallback callback) {
        TraceUploader.upload(userId, start, end, null, backUpCallback(callback));
    }

    @Override
    public void upload(Date start, Date end, ITraceUploadCallback callback) {
        upload(null, start, end, callback);
    }

    @Override
    public void uploadToday(@Nullable ITraceUploadCallback callback) {
        uploadToday(null, callback);
    }

    @Override
    public void uploadToday(String userId, @Nullable ITraceUploadCallback callback) {

        // The remote switch net_diagnosis_config_v2/uploadAll is true by default. While it is on,
        // today's traces upload with a null user, so the given userId is ignored.
        Boolean uploadAll = AguaEntry.getInstance()
                .getDictValue("net_diagnosis_config_v2", "uploadAll", true);
        if (uploadAll) {
            TraceUploader.uploadToday(null, null, backUpCallback(callback));
        } else {
            TraceUploader.uploadToday(userId, null, backUpCallback(callback));
        }

    }

    /**
     * Wraps the callback only when trace_config/back_up_enable is on, which is off by default.
     * Otherwise the caller's callback, which may be null, goes to TraceUploader unchanged.
     */
    public ITraceUploadCallback backUpCallback(ITraceUploadCallback originCallback) {
        if (AguaEntry.getInstance().getDictValue("trace_config", "back_up_enable", false)) {
            Logger.d("fire_encrypt", "open back up upload");
            return new BackUpCallBack(originCallback);
        } else {
            return originCallback;
        }
    }

    /**
     * Forwards each result to the wrapped callback if there is one, then starts SimpleDiagnosis:
     * after every failure, but after a success only outside release mode.
     */
    public static class BackUpCallBack implements ITraceUploadCallback {
        private final ITraceUploadCallback wrappedCallback;

        public BackUpCallBack(ITraceUploadCallback wrappedCallback) {
            this.wrappedCallback = wrappedCallback;
        }

        @Override
        public void onFail(TraceUploadException exception) {
            if (wrappedCallback != null) {
                wrappedCallback.onFail(exception);
            }
            SimpleDiagnosis.start();
        }

        @Override
        public void onSuccess(TraceUploadParams params) {
            if (wrappedCallback != null) {
                wrappedCallback.onSuccess(params);
            }
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                SimpleDiagnosis.start();
            }
        }
    }
}
