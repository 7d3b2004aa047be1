package com.calteno.open.foundation.utils.safety;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.service.IService;

import java.util.Map;

/**
 * Reporting service; dimensions are strings and measures are doubles, keyed by name within a
 * module and event.
 */
public interface IMonitor extends IService {
    /**
     * 打点监控
     *
     * @param modulePoint 模块名
     * @param eventPoint  事件名
     * @param commonDimensionValues 维度参数
     * @param measureValue measure具体值
     */
    void monitor(@NonNull String modulePoint,@NonNull String eventPoint,@NonNull Map<String,String> commonDimensionValues,@NonNull Map<String, Double> measureValue);
}
