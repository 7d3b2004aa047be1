/*
 * Reads IPv6 detection settings from AguaEntry, mostly as entries of the ipv6_detect_settings
 * dictionary with built-in defaults, plus a separate ipv6_detect_tasks value. The two JSON-valued
 * settings are parsed with Gson into HashMaps and come back as null when the stored text is empty
 * or parsing throws, so callers must handle null. Each static getter hands its call to
 * $ipChange.ipc$dispatch instead when AndroidInstantRuntime reports support for its id.
 */
package com.alibaba.android.rimet.ipv6detect;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;

public class IPv6DetectConfig {
    private static transient IpChange $ipChange;

    /**
     * 获取 IPV6网络探测最大的检测任务数
     *
     * @return 最大的检测任务数
     */

    public static int getMaxTaskCount() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45529")) {
            return (int) $ipChange.ipc$dispatch("45529", new Object[0]);
        } else {
            // Defaults to 5 when the dictionary lacks max_task_count.
            return AguaEntry.getInstance().getDictValue("ipv6_detect_settings", "max_task_count", 5);
        }
    }

    /**
     * 是否在后台异步执行检测任务
     *
     * @return 异步执行 true, 同步执行 false
     */

    public static boolean enableRunBackground() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45504")) {
            return (boolean) $ipChange.ipc$dispatch("45504", new Object[0]);
        } else {
            // Falls back to false when run_background_enable is not set.
            return AguaEntry.getInstance().getDictValue("ipv6_detect_settings", "run_background_enable", false);
        }
    }

    /**
     * 获取连接超时时间
     *
     * @return 连接超时时间，单位：秒
     */

    public static int getConnectTimeOut() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45510")) {
            return (int) $ipChange.ipc$dispatch("45510", new Object[0]);
        } else {
            // Value is in seconds; IPv6DetectExecutor multiplies it by 1000 before using it as a
            // socket timeout, so the default 60 becomes 60000 ms.
            return AguaEntry.getInstance().getDictValue("ipv6_detect_settings", "connect_timeout_s", 60);
        }
    }

    /**
     * 获取 ipv6探测任务的配置信息
     *
     * @return ipv6探测任务的配置信息, 配置为空或解析失败时为 null
     */

    public static HashMap<String, DetectTaskInfo> getIPv6DetectTasks() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45518")) {
            return (HashMap) $ipChange.ipc$dispatch("45518", new Object[0]);
        } else {
            String jsonStr = AguaEntry.getInstance().getValue("ipv6_detect_tasks");
            if (StringUtil.isEmpty(jsonStr)) {
                IPv6DetectLogUtil.traceInfo("getIPv6DetectTasks from agua is empty");
                return null;
            }

            HashMap<String, DetectTaskInfo> infoHashMap = null;
            try {
                infoHashMap = new Gson().fromJson(jsonStr, new TypeToken<HashMap<String, DetectTaskInfo>>() {
                }.getType());
            } catch (Exception e) {
                IPv6DetectLogUtil.traceError("getIPv6DetectTasks error:" + e.getMessage());
            }
            return infoHashMap;
        }
    }

    /**
     * 获取采样配置
     *
     * @return 采样配置, 配置为空或解析失败时为 null
     */

    public static HashMap<String, Double> getSampleConfig() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45544")) {
            return (HashMap) $ipChange.ipc$dispatch("45544", new Object[0]);
        } else {
            // Unlike the task list, this JSON sits inside the settings dictionary under the
            // sample_config entry.
            String jsonStr = AguaEntry.getInstance().getDictValue("ipv6_detect_settings", "sample_config", "");
            if (StringUtil.isEmpty(jsonStr)) {
                IPv6DetectLogUtil.traceInfo("getSampleConfig from agua is empty");
                return null;
            }
            HashMap<String, Double> infoHashMap = null;
            try {
                // Values must parse as numbers, e.g. {"k":0.5}; a non-numeric value makes Gson
                // throw, so the method returns null.
                infoHashMap = new Gson().fromJson(jsonStr, new TypeToken<HashMap<String, Double>>() {
                }.getType());
            } catch (Exception e) {
                IPv6DetectLogUtil.traceError("getSampleConfig error:" + e.getMessage());
            }
            return infoHashMap;
        }
    }

    /**
     * Reads taskDurationS, whose camel-case key differs in style from the other settings; the
     * default 60 * 60 equals 3600.
     */
    public static long getTaskDuration() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45751")) {
            return (long) $ipChange.ipc$dispatch("45751", new Object[0]);
        } else {
            return AguaEntry.getInstance().getDictValue("ipv6_detect_settings", "taskDurationS", 60 * 60);
        }
    }

    public static boolean isServiceEnable() {
        IpChange $ipChange = IPv6DetectConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45757")) {
            return (boolean) $ipChange.ipc$dispatch("45757", new Object[0]);
        } else {
            // Defaults to true, so the service counts as enabled when service_enable is not
            // configured.
            return AguaEntry.getInstance().getDictValue("ipv6_detect_settings", "service_enable", true);
        }
    }

}
