package com.alibaba.poplayer.trigger;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One popup config (parsed from its JSON): what shows (type and params), where (uri: page names,
 * comma-separated), when (startTime/endTime "yyyy-MM-dd HH:mm:ss", server time), how often
 * (times: at most that many reads per user, 0 for no limit) and how (modalThreshold: dimming of
 * the page behind, 0..1; showCloseBtn).
 */
public class BaseConfigItem {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public String uuid;
    public String type = "webview";
    public String url;
    public String params;
    public String uri;
    public String startTime;
    public String endTime;
    public int times;
    public int priority;
    public double modalThreshold;
    public boolean showCloseBtn;
    public Object extra;
    /**
     * Business of the popup and its id there (configs from the common popup service).
     */
    public String bizType;
    public String bizId;
    /**
     * Layer the popup shows in; popups of one layer replace each other.
     */
    public String layerType;
    /**
     * Further page names, besides uri.
     */
    public String[] uris;
    /**
     * Page params the popup's page must contain (see CommonConfigRule).
     */
    public String paramContains;
    public FrequencyConfigInfo freq;
    public PageInfo pageInfo;
    /**
     * Whether the popup lays out under the status bar (the page is immersive).
     */
    public boolean enableFullScreenInImmersive;

    /**
     * At most freqMaxCount shows in each freqSecs seconds (0: no such limit).
     */
    public static class FrequencyConfigInfo {
        public long freqSecs;
        public int freqMaxCount;
    }

    /**
     * The page part of a config: page names and the params the page must contain.
     */
    public static class PageInfo {
        public String uri;
        public String[] uris;
        public String paramContains;
    }

    /**
     * Start in milliseconds; 0 when unset or unreadable.
     */
    public long getStartTimeStamp() {
        long time = parse(startTime);
        return time < 0 ? 0L : time;
    }

    /**
     * End in milliseconds; Long.MAX_VALUE when unset or unreadable (no end).
     */
    public long getEndTimeStamp() {
        long time = parse(endTime);
        return time < 0 ? Long.MAX_VALUE : time;
    }

    public boolean isInTime(long now) {
        return now >= getStartTimeStamp() && now <= getEndTimeStamp();
    }

    /**
     * Whether the page is one of the config's pages (a full class name also matches by its
     * simple name).
     */
    public boolean matchesPage(String page) {
        if (TextUtils.isEmpty(page) || (TextUtils.isEmpty(uri) && (uris == null || uris.length == 0))) {
            return false;
        }
        String simple = page.substring(page.lastIndexOf('.') + 1);
        String all = TextUtils.isEmpty(uri) ? "" : uri;
        if (uris != null) {
            all = all + "," + TextUtils.join(",", uris);
        }
        for (String item : all.split(",")) {
            String target = item.trim();
            if (target.length() > 0 && (target.equals(page) || target.equals(simple))) {
                return true;
            }
        }
        return false;
    }

    private static long parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1L;
        }
        if (TextUtils.isDigitsOnly(time)) {
            // milliseconds, as the common popup service gives them
            try {
                return Long.parseLong(time);
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return -1L;
        }
    }

    @Override
    public String toString() {
        return "BaseConfigItem{uuid=" + uuid + ", type=" + type + ", uri=" + uri + ", times=" + times + "}";
    }
}
