/*
 * Gson model of one splash campaign entry: time window, scene, type, frequency limits, widgets,
 * content link, crop rates, media resources and countdown settings. Widget lookups scan the
 * widgets list by numeric type and wrap matches in skip or bottom widget models. Identity rests on
 * id alone. isValid checks the current server time against the start and end strings. The chosen
 * local media resource is kept apart through setSourceFileInfo.
 */
package com.calteno.open.splashscreen.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.util.StringUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.base.service.ITimeService;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.TimeFormatUtils;

import java.util.List;

public class SplashScreenSource {
    @SerializedName("id")
    public String id;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("scene")
    public int scene;
    @SerializedName("type")
    public int type;
    @SerializedName("times")
    public int times;
    @SerializedName("freq")
    public Frequency frequency;
    @SerializedName("window_perday")
    public List<WindowPreDay> windowPerday;
    @SerializedName("window_perweek")
    public int[] windowPerweek;
    @SerializedName("widgets")
    public List<WidgetInfo> widgets;
    @SerializedName("content_id")
    public String contentId;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("url")
    public String url;
    @SerializedName("crop_rate")
    public float cropRate;
    @SerializedName("crop_rate_and")
    public float cropRateAnd;
    @SerializedName("resource")
    public List<SplashResource> resources;
    @SerializedName("count_down_millis")
    public int countDownMillis;
    @SerializedName("count_down_location")
    public int countDownLocation;
    @SerializedName("source")
    public FileSource source;

    /**
     * Set only through setSourceFileInfo and returned by getSourceFileInfo; null until then.
     */
    @Expose(deserialize = false, serialize = false)
    private SplashResource sourceResource;

    /**
     * Returns the first non-null widget whose type matches, skipping null entries. Returns null
     * for a null list or when nothing matches.
     */
    @Nullable
    private WidgetInfo findWidget(int type) {
        if (widgets == null) {
            return null;
        }
        for (WidgetInfo info : widgets) {
            if (info == null) {
                continue;
            }

            if (type == info.type) {
                return info;
            }
        }

        return null;
    }

    /**
     * Equality uses id only, so two entries that differ in other fields still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SplashScreenSource source = (SplashScreenSource) o;
        return StringUtil.equals(id, source.id);
    }

    /**
     * Looks up the type 3 widget and returns a fresh wrapper on each call. When the widget is not
     * visible, bottomViewHeight is forced to 0 instead of the 116 dp default.
     */
    @Nullable
    public BottomWidgetInfo getBottomWidgetInfo() {
        WidgetInfo info = findWidget(3);
        if (info == null) {
            return null;
        }

        BottomWidgetInfo bottomWidgetInfo = new BottomWidgetInfo(info);
        if (!bottomWidgetInfo.visible) {
            bottomWidgetInfo.bottomViewHeight = 0;
        }
        return bottomWidgetInfo;
    }

    /**
     * The type 1 widget wrapped in a new SkipWidgetInfo, or null if it is absent.
     */
    @Nullable
    public SkipWidgetInfo getSkipWidgetInfo() {
        WidgetInfo info = findWidget(1);
        if (info == null) {
            return null;
        }
        return new SkipWidgetInfo(info);
    }

    public SplashResource getSourceFileInfo() {
        return sourceResource;
    }

    /**
     * The type 2 widget, returned as the stored object rather than a copy.
     */
    @Nullable
    public WidgetInfo getTargetPromptInfo() {
        return findWidget(2);
    }

    /**
     * A null or empty id hashes to 0; equal ids give equal hashes, which keeps hashCode consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return !TextUtils.isEmpty(id) ? id.hashCode() : 0;
    }

    public boolean isValid() {
        long perNow = ServiceHub.getService(ITimeService.class).currentServerTimeMillis();
        // Both bounds are strict, so a server time exactly at the start or end counts as invalid.
        // The time comes from ITimeService rather than the device clock.
        boolean result = perNow > TimeFormatUtils.formatDate(startTime) && perNow < TimeFormatUtils.formatDate(endTime);
        LogHelper.trace("resource id:" + id + " isValid result:" + result);
        return result;
    }

    public void setSourceFileInfo(SplashResource sourceFileInfo) {
        sourceResource = sourceFileInfo;
    }
}
