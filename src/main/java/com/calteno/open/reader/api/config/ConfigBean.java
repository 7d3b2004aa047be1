/*
 * Holds the reader's display and service settings: font size, colors, font file, page margins,
 * downloader factory, statistic callback and debug flag. Instances come only from the nested
 * Builder, whose build() rejects an empty font file path and fills in an empty margin and a
 * DefaultDownloaderFactory when those were not set. That is why the margin, factory and font path
 * getters can be marked non-null while the statistic callback stays nullable. Fields are assigned
 * once, in the constructor.
 */
package com.calteno.open.reader.api.config;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.reader.ReaderConst;
import com.calteno.open.reader.api.download.IDownloaderFactory;
import com.calteno.open.reader.api.statistic.ReaderStatisticCallback;
import com.calteno.open.reader.download.DefaultDownloaderFactory;
import com.calteno.open.reader.util.StringUtils;

public class ConfigBean {

    /**
     * 字体大小
     */
    private int fontSize;
    /**
     * 背景色
     */
    private long bgColor;
    /**
     * 字体颜色
     */
    private long frontColor;
    /**
     * 字体文件路径
     */
    private String fontFilePath;
    /**
     * 页面的边距
     */
    private Rect pageMargin;
    /**
     * 下载器工厂
     */
    private IDownloaderFactory downloaderFactory;
    /**
     * 埋点回调
     */
    private ReaderStatisticCallback statisticCallback;
    /**
     * 是否开启调试
     */
    private boolean debug;

    public long getBgColor() {
        return bgColor;
    }

    /**
     * Never null after build(), which substitutes a DefaultDownloaderFactory when none was set.
     */
    @NonNull
    public IDownloaderFactory getDownloaderFactory() {
        return downloaderFactory;
    }

    /**
     * Non-empty, because build() throws IllegalArgumentException when StringUtils.isEmpty reports
     * the path empty.
     */
    @NonNull
    public String getFontFilePath() {
        return fontFilePath;
    }

    public int getFontSize() {
        return fontSize;
    }

    public long getFrontColor() {
        return frontColor;
    }

    /**
     * A zero Rect when no margin was set. The Rect is returned as is, so changes made by callers
     * show up in this config.
     */
    @NonNull
    public Rect getPageMargin() {
        return pageMargin;
    }

    /**
     * May be null, because build() supplies no default callback.
     */
    @Nullable
    public ReaderStatisticCallback getStatisticCallback() {
        return statisticCallback;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Private, so every instance passes through Builder.build() and gets its defaults and
     * validation.
     */
    private ConfigBean(Builder builder) {
        this.fontSize = builder.fontSize;
        this.bgColor = builder.bgColor;
        this.frontColor = builder.frontColor;
        this.fontFilePath = builder.fontFilePath;
        this.pageMargin = builder.pageMargin;
        this.downloaderFactory = builder.downloaderFactory;
        this.statisticCallback = builder.statisticCallback;
        this.debug = builder.debug;
    }

    public static class Builder {

        /**
         * Default size, kept whenever setFontSize receives a non-positive value.
         */
        private int fontSize = 20;
        private long bgColor = ReaderConst.DEFAULT_BG_COLOR;
        private long frontColor = ReaderConst.DEFAULT_FRONT_COLOR;
        private String fontFilePath;
        private Rect pageMargin;
        private ReaderStatisticCallback statisticCallback;
        private IDownloaderFactory downloaderFactory;
        private boolean debug;

        /**
         * Validation runs before the defaults are filled, so a missing font path fails without
         * creating anything. Defaults are written into the builder's own fields, so later build()
         * calls reuse the same Rect and factory instances.
         */
        public ConfigBean build() {
            if (StringUtils.isEmpty(fontFilePath)) {
                throw new IllegalArgumentException("fontFilePath is illegal, please recheck !!");
            }
            if (pageMargin == null) {
                pageMargin = new Rect();
            }
            if (downloaderFactory == null) {
                downloaderFactory = new DefaultDownloaderFactory();
            }
            return new ConfigBean(this);
        }

        public Builder setBgColor(long bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDownloaderFactory(@NonNull IDownloaderFactory downloaderFactory) {
            this.downloaderFactory = downloaderFactory;
            return this;
        }

        public Builder setFontFilePath(@NonNull String fontFilePath) {
            this.fontFilePath = fontFilePath;
            return this;
        }

        /**
         * Non-positive sizes are ignored silently, e.g. setFontSize(0) leaves the size at 20 or at
         * the last positive value.
         */
        public Builder setFontSize(int fontSize) {
            if (fontSize > 0) {
                this.fontSize = fontSize;
            }
            return this;
        }

        public Builder setFrontColor(long frontColor) {
            this.frontColor = frontColor;
            return this;
        }

        /**
         * 设置页面边距
         *
         * @param top    上边距
         * @param right  右边距
         * @param bottom 下边距
         * @param left   左边距
         */
        public Builder setPageMargin(int top, int right, int bottom, int left) {
            // Rect takes left, top, right, bottom, so the arguments are reordered, and negatives
            // are clamped to 0. For example, (top -5, right 10, bottom 8, left 4) becomes Rect(4,
            // 0, 10, 8).
            this.pageMargin = new Rect(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));
            return this;
        }

        /**
         * 设置统计埋点回调
         */
        public Builder setStatisticCallback(@NonNull ReaderStatisticCallback statisticCallback) {
            this.statisticCallback = statisticCallback;
            return this;
        }
    }

}
