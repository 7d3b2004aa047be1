/*
 * Keeps ANR records as JSON files in an anrCanary folder under the app's external cache directory.
 * saveTrace writes one ANRInfo to a file named after its ANR time. loadTraces parses every .json
 * file back and sorts the records newest first by current time, and isTraceEmpty reports whether
 * the folder holds anything. Each of these synchronized entry points first deletes files whose
 * name date is older than the configured number of days, at most once an hour. Locking on the
 * class keeps a save, a load and a cleanup from overlapping.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACFileUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.utils.ACConstants;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Manage the ANR traces.
 */
public class ANRTracer {

    /**
     * Sorts by getCurTime() descending: a record with curTime 5,000 against one with 3,000 gives
     * 3,000 - 5,000 < 0, so the 5,000 record comes first.
     */
    private static final Comparator<ANRInfo> curTimeComparator = new Comparator<ANRInfo>() {
        @Override
        public int compare(ANRInfo o1, ANRInfo o2) {
            return (int) (o2.getCurTime() - o1.getCurTime());
        }
    };

    /**
     * Uptime of the last cleanup scan, with 0 meaning none yet, so the first call in a process
     * always scans. Because it comes from uptimeMillis, changes to the wall clock do not affect
     * the hourly throttle.
     */
    private static long lastClearUptime;


    private static void clearExpiredTraces(Context context) {
        long curUptime = SystemClock.uptimeMillis();
        // clear at most once per hour
        if (lastClearUptime > 0L) {
            // Example: last scan at 10,000 ms and a call at 3,000,000 ms gives 2,990,000 <
            // 3,600,000, so the call returns without scanning.
            if (curUptime - lastClearUptime < 3600_000) {
                return;
            }
        }

        // The time is stored before the folder checks, so a missing or empty folder still counts
        // as a scan and the next check waits an hour.
        lastClearUptime = curUptime;

        // clear the expired files
        String traceDirPath = getTraceDir(context);
        File traceDir = new File(traceDirPath);
        if (!traceDir.exists() || !traceDir.isDirectory()) {
            return;
        }
        String[] subFiles = traceDir.list();
        if (ACUtils.isEmpty(subFiles)) {
            return;
        }

        // The cutoff is now minus getTraceExpireDay() days. With 3 days, a file dated four days
        // ago is deleted and one dated two days ago is kept.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1 * ANRCanaryContext.getTraceExpireDay());
        Date expiryDate = cal.getTime();

        for (String subFileName : subFiles) {
            try {
                // Only the text before the first dot is parsed, and a name without a dot is parsed
                // whole. A name that DATE_FORMAT cannot parse throws, is logged and is left on
                // disk.
                int index = subFileName.indexOf(".");
                String timeStr = subFileName;
                if (index != -1) {
                    timeStr = subFileName.substring(0, index);
                }
                Date fileDate = ACConstants.DATE_FORMAT.parse(timeStr);
                if (fileDate == null) {
                    continue;
                }
                if (fileDate.before(expiryDate)) {
                    File file = new File(traceDir, subFileName);
                    file.delete();
                }
            } catch (Exception e) {
                ACLog.e("clearExpireTrace fail. subFileName = " + subFileName, e);
            }
        }
    }

    private static String getTraceDir(Context context) {
        return context.getExternalCacheDir() + File.separator + "anrCanary";
    }

    // whether no trace is left after clearing the expired ones
    synchronized static boolean isTraceEmpty(Context context) {

        // Cleanup runs first so that expired files do not make the folder look non-empty. Any
        // entry counts here, including non-.json files that loadTraces ignores.
        clearExpiredTraces(context);

        String traceDirPath = getTraceDir(context);
        File traceDir = new File(traceDirPath);
        if (!traceDir.exists() || !traceDir.isDirectory()) {
            return true;
        }
        String[] subFiles = traceDir.list();
        return ACUtils.isEmpty(subFiles);
    }

    synchronized static List<ANRInfo> loadTraces(Context context) {
        clearExpiredTraces(context);

        String traceDirPath = getTraceDir(context);
        File traceDir = new File(traceDirPath);
        if (!traceDir.exists() || !traceDir.isDirectory()) {
            return Collections.emptyList();
        }
        String[] subFiles = traceDir.list();
        if (ACUtils.isEmpty(subFiles)) {
            return Collections.emptyList();
        }

        List<ANRInfo> immutableList = new ArrayList<>();

        // Only .json files are read. Empty files and JSON that fails to parse are skipped, so one
        // bad file does not stop the others from loading.
        for (String subFileName : subFiles) {
            if (!subFileName.endsWith(".json")) {
                continue;
            }
            File file = new File(traceDir, subFileName);
            if (file.exists() && file.isFile()) {
                String json = ACFileUtils.readFile(file, "UTF-8");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        ANRInfo immutableANRInfo = JSON.parseObject(json, ANRInfo.class);
                        if (immutableANRInfo != null) {
                            immutableList.add(immutableANRInfo);
                        }
                    } catch (Exception e) {
                        ACLog.e("parse fail. subFileName = " + subFileName, e);
                    }
                }
            }
        }

        // sort by time from late to early
        Collections.sort(immutableList, curTimeComparator);

        return immutableList;
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    synchronized static void saveTrace(Context context, ANRInfo ANRInfo) {
        clearExpiredTraces(context);

        String json = ACUtils.toJsonString(ANRInfo);

        // The file name is the ANR time plus .json. This is the prefix that clearExpiredTraces
        // parses with ACConstants.DATE_FORMAT, so expiry applies only to records whose anrTime is
        // in that format.
        String name = ANRInfo.getAnrTime() + ".json";

        String traceDirPath = getTraceDir(context);

        // write to file
        String filePath = traceDirPath + File.separator + name;
        boolean write = ACFileUtils.writeFile(new File(filePath), json, "UTF-8");
        // In test builds the full JSON is also written to the log.
        if (ACUtils.isTest()) {
            ACLog.e(json);
        }
        if (write) {
            ACLog.i("ANRTracer save success : " + name);
        } else {
            ACLog.e("ANRTracer save failed : " + name);
        }
    }

}
