package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;

/**
 * 打点工具类，统一转发到Doraemon的Statistics
 */
public class StatisticUtil {

    /**
     * 记录errorStack
     * @param crashCode 故障码
     */
    public static void commitFaultEvent(int crashCode) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitFaultEvent(crashCode);
    }

    /**
     * success/fail tracker interface
     *
     * @param topkey         顶层key名
     * @param key            单操作相关的key
     * @param errorMsg       自定义错误消息
     * @param errorCode      自定义错误码
     */
    public static void commitRateFail(String topkey, String key, String errorMsg, String errorCode) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitRateFail(topkey, key, errorMsg, errorCode);
    }

    /**
     * success/fail tracker interface
     *
     * @param topkey         顶层key名
     * @param key            单操作相关的key
     */
    public static void commitRateSuccess(String topkey, String key) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitRateSuccess(topkey, key);
    }

    //######################统计点击#################
    /**
     * 【控件点击】记录
     *
     * @param ctrlName 控件名称
     */
    public static void recordClick(String ctrlName) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked(ctrlName);
    }

    /**
     * 【控件点击】记录
     * 说明：直接将pageName置为NULL
     *
     * @param ctrlName 控件名称
     */
    public static void recordClickNoPage(String ctrlName) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, ctrlName, null);
    }

    /**
     * 【控件点击】记录
     *
     * @param ctrlName 控件名称
     * @param args     扩展参数，K-V
     */
    public static void recordClick(String ctrlName, Map args) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked(ctrlName, args);
    }

    /**
     * 【控件点击】记录
     * 说明：直接将pageName置为NULL
     *
     * @param ctrlName 控件名称
     * @param args     扩展参数，K-V
     */
    public static void recordClickNoPage(String ctrlName, Map args) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, ctrlName, args);
    }

    /**
     * 【控件点击】记录
     *
     * @param pageName 页面名称
     * @param ctrlName 控件名称
     * @param args     扩展参数，K-V
     */
    public static void recordClick(String pageName, String ctrlName, Map args) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked(pageName, ctrlName, args);
    }
}
