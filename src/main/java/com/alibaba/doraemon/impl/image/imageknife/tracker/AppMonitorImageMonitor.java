/*
 * Reports image-loading metrics to the STATISTICS artifact under the module "image". The static
 * initializer registers three points, "load", "big_image" and "device_level", each with its
 * dimension and measure names. The three static methods later commit values using the same point
 * and key names, so a name changed in one place must be changed in the other. Every register and
 * commit fetches the artifact afresh and does nothing when it is null. If the artifact is missing
 * when the class first loads, registration is skipped for good, while later commits still go ahead
 * once it appears. Each method defers to the static $ipChange hook when it is set.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;

public class AppMonitorImageMonitor implements Const {
    public static transient volatile IpChange $ipChange;

    static {
        {
            // The "load" point has six string dimensions and a single measure, duration, which
            // onLoadFinish fills in.
            DimensionSet dimension = DimensionSet.create();
            dimension.addDimension("loader_name");
            dimension.addDimension("code");
            dimension.addDimension("msg");
            dimension.addDimension("data_source");
            dimension.addDimension("load_times");
            dimension.addDimension("url");
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("duration");
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                statistics.register("image", "load", dimension, measureSet, true);
            }
        }

        {
            // The "big_image" point keys on loader, url and type, and measures file_size, width
            // and height, matching onLoadBigImage.
            DimensionSet dimension = DimensionSet.create();
            dimension.addDimension("loader_name");
            dimension.addDimension("url");
            dimension.addDimension("type");
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("file_size");
            measureSet.addMeasure("width");
            measureSet.addMeasure("height");
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                statistics.register("image", "big_image", dimension, measureSet, true);
            }
        }

        {
            DimensionSet dimension = DimensionSet.create();
            dimension.addDimension("level");
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                // This point has no measures, so a null measure set is registered here and
                // monitorDeviceLevel commits with null as well.
                statistics.register("image", "device_level", dimension, null, true);
            }
        }
    }

    public static void onLoadFinish(String loaderName, int code, String url, String msg, String dataSource, int load_times, long duration) {
        IpChange $ipChange = AppMonitorImageMonitor.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onLoadFinish.(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;IJ)V", new Object[]{loaderName, new Integer(code), url, msg, dataSource, new Integer(load_times), new Long(duration)});
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue("loader_name", loaderName);
        // Numeric dimensions are stored as strings, so code 404 becomes "404"; load_times is
        // converted the same way below.
        dimension.setValue("code", String.valueOf(code));
        dimension.setValue("msg", msg);
        dimension.setValue("data_source", dataSource);
        dimension.setValue("load_times", String.valueOf(load_times));
        dimension.setValue("url", url);
        MeasureValueSet measureSet = MeasureValueSet.create();
        measureSet.setValue("duration", duration);
        // The artifact is looked up again on each commit, so a missing STATISTICS artifact
        // silently drops this report.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commit("image", "load", dimension, measureSet);
        }
    }

    public static void onLoadBigImage(String loaderName, String url, int type, int width, int height, int fileSize) {
        IpChange $ipChange = AppMonitorImageMonitor.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onLoadBigImage.(Ljava/lang/String;Ljava/lang/String;IIII)V", new Object[]{loaderName, url, new Integer(type), new Integer(width), new Integer(height), new Integer(fileSize)});
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue("loader_name", loaderName);
        dimension.setValue("url", url);
        // Only type is a dimension; the three sizes are measures, so they are set as numbers
        // rather than strings.
        dimension.setValue("type", String.valueOf(type));
        MeasureValueSet measureSet = MeasureValueSet.create();
        measureSet.setValue("width", width);
        measureSet.setValue("height", height);
        measureSet.setValue("file_size", fileSize);
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commit("image", "big_image", dimension, measureSet);
        }
    }

    public static void monitorDeviceLevel(String level) {
        IpChange $ipChange = AppMonitorImageMonitor.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("monitorDeviceLevel.(Ljava/lang/String;)V", new Object[]{level});
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        // The level string is stored as given, with no measure values attached.
        dimension.setValue("level", level);
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commit("image", "device_level", dimension, null);
        }
    }
}
