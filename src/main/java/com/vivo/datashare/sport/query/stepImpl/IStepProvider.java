/*
 * Generic contract for step queries covering today's total, today's per-hour counts and last
 * week's steps as type T, plus capability checks.
 */
package com.vivo.datashare.sport.query.stepImpl;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public interface IStepProvider<T> {

    /**
     * 查询原生计步框架数据步数
     */
    int queryNativeFrameWork(String queryId);

    int queryNativeTodayStep(String queryId);

    int[] queryTodayHoursStep(String queryId);

    boolean isSupportVersion();

    T getLastWeekSteps(String queryId);

    boolean isAssistantEnable();

    int queryTodayStep(String queryId);

    /**
     * These overloads without a queryId sit beside the queryId versions of the same two queries.
     */
    T getLastWeekSteps();

    int queryTodayStep();
}
