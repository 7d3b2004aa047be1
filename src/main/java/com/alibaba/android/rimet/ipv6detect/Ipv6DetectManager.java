/*
 * Periodically runs IPv6 probes for a random subset of configured domains, gated by app state,
 * network state, a per-device hourly sample and a master switch. One reusable runnable is posted
 * with a delay. When it fires, runDetectIfAllowed either reschedules a full interval ahead or
 * hands the chosen domains to a worker thread, which probes them in turn, stores the finish time
 * in preferences and posts the next run. The detecting flag and the object lock stop
 * lifecycle-driven starts from adding a second schedule while a run is in flight. The stored time
 * lets a restart wait only the rest of the interval.
 */
package com.alibaba.android.rimet.ipv6detect;

import com.alibaba.android.rimet.ipv6detect.monitor.DetectionBaseMonitorProxy;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.c_api.Ipv6Utils;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.ut.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ipv6DetectManager {

    /**
     * 周期探测调度使用的 runnable，通过 ThreadManager.postDelayed 延迟执行
     */
    private final Runnable detectRunnable = () -> runDetectCycle();

    /**
     * 探测任务集是否正在工作线程上执行
     */
    private volatile boolean detecting;

    /**
     * The holder idiom creates the instance, and so registers the lifecycle listener, only on the
     * first call.
     */
    public static Ipv6DetectManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static final Ipv6DetectManager instance = new Ipv6DetectManager();
    }

    /**
     * Entering the foreground always restarts the schedule, while entering the background stops it
     * only when background running is disabled.
     */
    private Ipv6DetectManager() {
        //注册生命周期回调
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {

            @Override
            public void onEnterBackground() {
                //应用进入后台，如果不能在后台运行，移除调度的 Runnable
                if (!IPv6DetectConfig.enableRunBackground()) {
                    IPv6DetectLogUtil.traceInfo("应用进入后台并且配置了不允许后台运行，停止服务");
                    stopDetectService();
                }
            }

            @Override
            public void onEnterForeground() {
                //应用进入前台，启动探测服务
                starDetectService();
            }
        });
    }

    /**
     * 启动 IPv6 探测服务，使用 Foundation 的 ThreadManager 进行延迟调度。
     */
    public synchronized void starDetectService() {
        IPv6DetectLogUtil.traceInfo("starDetectService");
        // 正在执行的任务集结束后会自行安排下一次调度
        if (detecting) {
            return;
        }
        // 取消任何已有的调度
        cancelScheduled();

        long interval = IPv6DetectConfig.getTaskDuration();
        long lastTime = getLastDetectTime();
        // The interval is in seconds, hence the factor 1000, and the delay is the part of it not
        // yet elapsed since the last finished run: an interval of 300 s with the last run 100 s
        // ago gives 300000 - 100000 = 200000 ms.
        long delayMs = interval * 1000 - (System.currentTimeMillis() - lastTime);
        long maxDelayMs = interval * 1000;

        // No stored time (0) or an overdue interval makes the delay negative, so the run starts at
        // once.
        if (delayMs < 0) {
            delayMs = 0;
        }
        // A stored time later than now gives a delay above one interval, which is capped at
        // exactly one interval.
        if (delayMs > maxDelayMs) {
            delayMs = maxDelayMs;
        }

        scheduleNext(delayMs);
    }

    public void stopDetectService() {
        IPv6DetectLogUtil.traceInfo("stopDetectService");
        // Removes only a pending post; a task set already on the worker thread still finishes and
        // posts again through scheduleNext.
        ThreadManager.removeRunnable(detectRunnable);
    }

    /**
     * 安排下一次执行（delayMills 毫秒）
     */
    private void scheduleNext(long delayMills) {
        // With the master switch off nothing is posted, so the chain ends until starDetectService
        // is called again, for example on the next foreground entry.
        if (!IPv6DetectConfig.isServiceEnable()) {
            // 服务总开关关闭
            stopDetectService();
            IPv6DetectLogUtil.traceInfo(" 探测服务功能总开关关闭，退出探测服务");
            return;
        }

        IPv6DetectLogUtil.traceInfo("延时:" + (delayMills / 1000) + "s，执行下一次探测调度");

        // Posting the same runnable instance every time is what lets removeRunnable cancel it
        // later.
        ThreadManager.postDelayed(1, detectRunnable, delayMills);
    }

    /**
     * 取消后续调度
     */
    private void cancelScheduled() {
        ThreadManager.removeRunnable(detectRunnable);
    }

    /**
     * 获取上次探测时间
     */
    private long getLastDetectTime() {
        // Returns 0 when nothing was saved, which starDetectService turns into an immediate run.
        return PreferencesUtils.getGlobalInstance().getLong("last_detect_time", 0);
    }


    /**
     * 运行一次探测周期的工作逻辑（作为探测周期的唯一入口）
     */
    private synchronized void runDetectCycle() {
        // Synchronized with starDetectService so a start cannot cancel or post while this cycle
        // decides whether to run.
        runDetectIfAllowed();
    }

    /**
     * 判断是否允许执行，允许时运行本次选中的探测任务集。
     */
    private void runDetectIfAllowed() {

        // Checked again at fire time because the post may have been queued before the app went to
        // the background; this path stops without rescheduling and relies on onEnterForeground to
        // restart.
        if (AppLifeCycleMonitor.isBackground() && !IPv6DetectConfig.enableRunBackground()) {
            IPv6DetectLogUtil.traceInfo("应用在后台并且配置了不允许后台运行，停止服务");
            stopDetectService();
            return;
        }
        // 判断网络状态
        if (!NetworkUtil.isNetworkConnected()) {
            IPv6DetectLogUtil.traceInfo("网络异常，结束本次探测调度");
            // Skipped cycles (no network, sample miss, empty task list) wait one full interval
            // rather than retrying sooner.
            scheduleNext(IPv6DetectConfig.getTaskDuration() * 1000L);
            return;
        }

        // 判断是否采样命中
        if (!isSampleHit()) {
            IPv6DetectLogUtil.traceInfo("未命中采样，结束本次探测调度");
            scheduleNext(IPv6DetectConfig.getTaskDuration() * 1000L);
            return;
        }

        // 执行探测
        HashMap<String, DetectTaskInfo> map = IPv6DetectConfig.getIPv6DetectTasks();
        if (map == null || map.size() == 0) {
            IPv6DetectLogUtil.traceInfo("探测列表配置为空，结束本次探测调度");
            scheduleNext(IPv6DetectConfig.getTaskDuration() * 1000L);
            return;
        }

        int maxNum = IPv6DetectConfig.getMaxTaskCount();

        List<String> keys = new ArrayList<>(map.keySet());
        // Shuffling and then taking the first maxNum keys picks a random subset each cycle: with 5
        // domains and maxNum 2, two random domains are probed, while 2 or fewer domains are all
        // probed.
        Collections.shuffle(keys);
        List<String> selected;
        if (keys.size() > maxNum) {
            selected = keys.subList(0, maxNum);
        } else {
            selected = keys;
        }

        // 在 ThreadManager 上异步执行探测任务集
        detecting = true;
        // The flag is set before the hand-off so any starDetectService call after this lock is
        // released returns early until runDetectTasks clears it.
        ThreadManager.execute(() -> runDetectTasks(selected, map));
    }

    /**
     * 是否满足采样条件，规则为：设备id加当前小时的md5（后四位，十六进制） < 配置采样率 * 65536
     * @return 是否允许采样
     */
    private boolean isSampleHit() {
        // The device id plus the current hour is hashed, so a device gets the same answer for a
        // whole hour and a fresh draw the next hour.
        double rate = getSampleRate();

        String string = UTDevice.getUtdid(Foundation.getApplication()) + new SimpleDateFormat("yyyyMMddHH").format(new Date());

        String md5Value = Md5Utils.getMD5(string);
        if (StringUtil.isEmpty(md5Value)) {
            IPv6DetectLogUtil.traceError("sample hit,  md5 is error,the value =  " + md5Value);
            return false;
        }
        if (md5Value.length() < 4) {
            IPv6DetectLogUtil.traceError("sample hit,  md5 is error,the value =  " + md5Value);
            return false;
        }

        // The last four hex digits give a seed from 0 to 65535. A suffix "00a3" gives seed 163; at
        // rate 0.001 the threshold is (int) 65.536 = 65, so that is a miss, while rate 1.0 gives
        // 65536 and every seed hits.
        String subStr = md5Value.substring(md5Value.length() - 4);

        try {
            int seed = Integer.parseInt(subStr, 16);
            int intenValue = (int) (rate * 65536);
            IPv6DetectLogUtil.traceInfo("采样率 = " + rate + "，seed = " + seed + ",threshold = " + intenValue);
            return seed >= 0 && seed < intenValue;
        } catch (Exception e) {
            IPv6DetectLogUtil.traceError( " sample hit error:" + e.getMessage());
            return false;
        }
    }

    /**
     * 运行探测任务集（逐个串行执行），完成后安排下一次调度。
     */
    private void runDetectTasks(List<String> selected, HashMap<String, DetectTaskInfo> map) {
        // The start event is sent once per task set, before any probe runs.
        reportDetectStart();

        // Probes run one after another on this worker thread, each with a new executor built from
        // the domain and its config entry.
        for (String domain : selected) {
            DetectTaskInfo taskInfo = map.get(domain);
            IPv6DetectExecutor ipv6DetectExecutor = new IPv6DetectExecutor(domain, taskInfo);
            ipv6DetectExecutor.detect();
        }
        // Saved after the last probe so that a restart measures the interval from the end of this
        // set.
        saveLastDetectTime();
        // 计划下一次探测
        synchronized (this) {
            detecting = false;
            scheduleNext(IPv6DetectConfig.getTaskDuration() * 1000L);
        }
    }

    /**
     * 获取采样率
     * @return 命中率
     */
    private double getSampleRate() {
        double globalDefaultRate = 0.001;

        // Outside release mode the fallback rate is 1.0, so every device is sampled.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            globalDefaultRate = 1.0;
        }

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Keys are "default" or "begin~end" hours. A range matches from begin up to but not
        // including end, so "8~20" covers 8:00 to 19:59, and a range whose begin is not below its
        // end never matches.
        HashMap<String, Double> map = IPv6DetectConfig.getSampleConfig();
        if (map == null || map.size() <= 0) {
            return globalDefaultRate;
        }

        for (Map.Entry<String, Double> item : map.entrySet()) {
            String key = item.getKey();
            Double rate = item.getValue();

            // HashMap order is unspecified, so a null rate returns whatever default has been read
            // so far, either the built-in one or the "default" entry.
            if (rate == null) {
                IPv6DetectLogUtil.traceError("sample_config error,rate is null");
                return globalDefaultRate;
            }

            if ("default".equals(key)) {
                globalDefaultRate = rate;
                continue;
            }

            String[] timeRegion = key.split("~");

            // Malformed keys, meaning ones without exactly two parts around "~" or with
            // non-numeric parts, are skipped rather than ending the lookup.
            if (timeRegion.length != 2) {
                IPv6DetectLogUtil.traceError("sample_config error, split timeRange failed ");
                continue;
            }
            int beginTime;
            int endTime;
            try {
                beginTime = Integer.parseInt(timeRegion[0]);
                endTime = Integer.parseInt(timeRegion[1]);
            } catch (NumberFormatException e) {
                IPv6DetectLogUtil.traceError("sample_config error, parse timeRange failed ");
                continue;
            }

            if (hour >= beginTime && hour < endTime) {
                return rate;
            }

        }
        return globalDefaultRate;
    }

    /**
     * 上报起始，上报 start 事件到 Seer
     */
    private void reportDetectStart() {
        DetectionBaseMonitorProxy.Builder builder = DetectionBaseMonitorProxy.Builder.create();
        builder.setState("start");
        // The local IPv6 type is reported in string form as the ipv6_type dimension.
        builder.setIpv6Type(String.valueOf(Ipv6Utils.getLocalIpv6Type()));
        IPv6DetectLogUtil.traceInfo("LocalIpv6:" + Ipv6Utils.getLocalIpv6());
        Seer.getMonitorTracker().monitor(builder.build());
    }


    /**
     * 保存上次探测时间
     */
    private void saveLastDetectTime() {
        // Wall-clock milliseconds, read back by getLastDetectTime for the next start delay.
        PreferencesUtils.getGlobalInstance().setLong("last_detect_time", System.currentTimeMillis());
    }


}
