/*
 * Monitoring contract that reports a point and measure with string dimensions and numeric metrics.
 * Unlike its siblings, it extends IService directly.
 */
package com.calteno.open.base.service;

import androidx.annotation.NonNull;

import com.calteno.open.service.hub.protocol.IService;

import java.util.Map;

/**
 * Seer 监控模块
 */
public interface ISeerService extends IService {

    /**
     * 实时监控方法
     */
    void monitor(String point, String measure, Map<String, String> dims, Map<String, Double> metrics);

    /**
     * Callers may use the returned map without a null check.
     */
    @NonNull
    Map<String, String> getCommonStaticParams();

}
