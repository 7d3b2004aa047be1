/*
 * Warns the user once per day at most when free internal storage falls to a configured threshold.
 * A remote switch enables the check and defaults to on only in debug builds. The size comparison
 * and preference read run on a worker thread. The dialog is then built on the UI thread and queued
 * through DialogExecuteManager, which runs it later. When run, it shows only if the activity is
 * still active, and then it reports the event to monitoring.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteManager;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteTarget;
import com.alibaba.android.dingtalkbase.dialog.StDialog;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.util.DiskUtil;

import java.util.HashMap;
import java.util.Map;

public class DiskCheckHelper {

    public static void check(final Activity activity) {
        if (!AguaEntry.getInstance().getDictValue("disk_config", "disk_low_enable", Foundation.isDebug()).booleanValue()) {
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final long diskLowSize = DiskCheckHelper.getDiskLowSize();
                final long unavilable = DiskUtil.getAvailableInternalSize();
                // Equal sizes count as low; for example, with a threshold of 524288000 bytes, free
                // space of exactly 524288000 shows the dialog.
                if (diskLowSize < unavilable) {
                    // 磁盘空间正常，无需弹窗
                    return;
                }
                long lastShowTime = PreferencesUtils.getGlobalInstance().getLong("latest_show_disk_low_time", 0L);
                long now = System.currentTimeMillis();
                // 86400000 ms is 24 hours, measured from the stored time of the last dialog.
                if (now - lastShowTime < 86400000L) {
                    RLog.w("DiskCheck", "dialog", "show over 1,last:" + lastShowTime);
                    return;
                }
                // The time is saved before the dialog is queued, so a dialog skipped because the
                // activity finished still uses up that day's slot.
                PreferencesUtils.getGlobalInstance().setLong("latest_show_disk_low_time", System.currentTimeMillis());

                // 展示弹窗
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDiskFullDialog(activity, diskLowSize, unavilable);
                    }
                });
            }
        });
    }

    private static void showDiskFullDialog(final Activity activity, final long diskLowSize, final long unavilable) {
        final StDialog.Builder builder = new StDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.st_device_disk_full_title);
        builder.setMessage(R.string.st_device_disk_full_message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.st_device_disk_full_settings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        DialogExecuteTarget target = new DialogExecuteTarget() {

            @Override
            public void onExecute() {
                // The activity may have finished between queueing and execution, and the report is
                // sent only when the dialog is actually shown.
                if (AndTools.isActivityActive(activity)) {
                    builder.show();
                    reportDiskLow(diskLowSize, unavilable);
                }
            }
        };

        DialogExecuteManager.getInstance().addDialogExecuteTarget(target);
    }

    private static void reportDiskLow(long diskLowSize, long unavilable) {
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("disk");
        monitorTarget.setPoint("low_check");

        HashMap<String, String> dimension = new HashMap<>(1);
        // The threshold goes in as a string dimension and the free byte count as a numeric
        // measure.
        dimension.put("low_bytes_flag", String.valueOf(diskLowSize));
        monitorTarget.setDimensionSet(DimensionSet.create(dimension));

        Map<String, Double> measure = new HashMap<>();
        measure.put("free_bytes", (double) unavilable);
        monitorTarget.setMeasureSet(MeasureSet.create(measure));

        Seer.getMonitorTracker().monitor(monitorTarget);
        TraceUtils.trace("DiskCheck", "disk space unavailable... " + unavilable);
    }

    /**
     * Reads the threshold in megabytes and converts it to bytes. Out-of-range values such as 5 or
     * 2048 fall back to 500, which gives 500 * 1024 * 1024 = 524288000 bytes.
     */
    public static long getDiskLowSize() {
        int dictValue = AguaEntry.getInstance().getDictValue("disk_config", "disk_low_size", 500);
        if (dictValue < 10 || dictValue > 1024) {
            // 10M - 1G之间
            dictValue = 500;
        }
        // The long literals make the multiplication run in long arithmetic.
        return dictValue * 1024l * 1024l;
    }
}
