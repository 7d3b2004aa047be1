package com.calteno.open.base.service;

import androidx.annotation.Nullable;

import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceLog;
import com.calteno.open.service.hub.protocol.IService;

import java.util.Date;

/**
 * Logging and log upload service. Like ISeerService, it extends IService directly rather than
 * BaseService. Only the upload overloads without a level mark the callback Nullable, so a null
 * callback is only allowed there.
 */
public interface ITraceService extends IService {

    /************************** 日志打印相关接口 ***************************/

    /**
     * 打印TraceLog
     *
     * @param traceLog traceLog
     * @param consoleLog true: 是否也输入到控制台
     */
    void trace(TraceLog traceLog, boolean consoleLog);

    /**
     * 打印TraceLog
     *
     * @param level level
     * @param tag tag
     * @param message 日志内容
     */
    void trace(String level, String tag, String message);

    /**
     * 日志上传接口
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    void upload(Date startTime, Date endTime, @Nullable ITraceUploadCallback callback);

    /**
     * 日志上传接口
     *
     * @param level level
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    void upload(String level, Date startTime, Date endTime,
            ITraceUploadCallback callback);

    /**
     * 当日的日志上传
     */
    void uploadToday(@Nullable ITraceUploadCallback callback);

    /**
     * 当日的日志上传
     *
     * @param level level为空或"ALL"时上传所有level, 否则上传指定level的日志
     */
    void uploadToday(String level, @Nullable ITraceUploadCallback callback);
}
