/*
 * Holds the measurements of one resource update run and turns them into the two maps a stat report
 * needs: string dimensions from dim() and numeric values from val(). The caller fills the public
 * fields as the run goes on and calls markFinished() once at the end, which derives the cost
 * fields. The interval between runs lives in static fields, so every record in the process shares
 * it.
 */
package com.alibaba.android.agua.stat;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class StatVersionUpdateRecord {

    public String triggerType;//触发方式 启动  / 手工

    public String updateMode;//zip(握手-全量-增量) / cdn批量（配置-资源）

    public String version;//版本号
    public String localVersion;//本地版本号

    public int requestSuccess;//请求是否成功，包括配置和zip整包下载。if zip（完全更新zip包是否拉取下来）
    public String errorCode;//错误码汇总

    public long startUpdateTime;//开始执行更新的时间
    public long finishRequestTime;//配置请求成功的时间
    public long finishUpdateTime;//更新成功的时间


    public long requestCost; //请求消耗的时间

    public long downloadCost; // zip全量下载耗时

    /**
     * Seconds between the two most recent markFinished calls of any record. It stays -1 until a
     * second run finishes, and val() reports whatever value is current at that moment.
     */
    private static long requestInterval = -1; //不同时间请求更新版本的间隔

    private static long lastFinishTime = 0;

    //zip包解压缩耗时（++解析zip文件并执行指令+校验文件作为zip解压的子过程++）
    public long unZipCost;

    public long traffic;//流量

    public long verifyCost; //校验耗时

    public long totalCost;

    public int runningRequestCount;//发送更新请求之前正在进行的请求数量

    /**
     * startUpdateTime and finishRequestTime must be set first, on the SystemClock.uptimeMillis
     * base, because both costs are differences against that clock. Example: a last finish at 5000
     * ms and this one at 65000 ms give requestInterval 60.
     */
    void markFinished() {
        finishUpdateTime = SystemClock.uptimeMillis();
        requestCost = finishRequestTime - startUpdateTime;
        totalCost = finishUpdateTime - startUpdateTime;
        if (lastFinishTime != 0) { //首次记录时没有间隔
            requestInterval = (SystemClock.uptimeMillis() - lastFinishTime)/1000;
        }
        lastFinishTime = SystemClock.uptimeMillis();
    }

    public Map<String, String> dim() {
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("local_version", localVersion);
        map.put("error_code", errorCode);
        map.put("request_success", String.valueOf(requestSuccess));
        map.put("update_mode", updateMode);
        map.put("trigger_type", triggerType);
        map.put("running_request_count", String.valueOf(runningRequestCount));
        return map;
    }

    public Map<String, Double> val() {
        Map<String, Double> map = new HashMap<>();
        map.put("request_cost", (double) requestCost);
        map.put("download_cost", (double) downloadCost);
        map.put("verify_cost", (double) verifyCost);
        map.put("unzip_cost", (double) unZipCost);
        map.put("total_cost", (double) totalCost);
        map.put("traffic", (double) traffic);
        map.put("request_interval", (double) requestInterval);
        return map;
    }

}
