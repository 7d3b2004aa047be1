/*
 * Describes a video to play and resolves which stream URL to use. Callers fill a VideoSource
 * through the Builder setters. build() then picks a line and a definition from the supplied lists,
 * copies the chosen definition's url into url and records the choice in the extras map. It also
 * sets the featureFlags that say whether switching lines, definitions or proportions is offered.
 * getSelectedProportion later reads a proportion index back out of extras.
 */
package com.alibaba.android.uc.service.video.external;

import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FeatureFlags;
import unnamed.ListUtils2;
import unnamed.VideoConfig;
import unnamed.VideoDefinition;
import unnamed.VideoLine;
import unnamed.VideoProportion;
import unnamed.VideoQuality;

public final class VideoSource {

    public final static String TAG = VideoConfig.TAG;

    public String url;
    public String title;
    public String referer;
    public BizType bizType;

    /**
     * 自动播放属性
     */
    public boolean autoPlay = false;
    public FeatureFlags featureFlags;

    public boolean multiScreen;
    public boolean goMultiScreen;
    public long size;
    public List<VideoLine> lines;
    public List<VideoQuality> qualities;
    public List<VideoDefinition> definitions;
    public List<VideoProportion> proportions;

    /**
     * Created lazily by getExtras, so it stays null until first use; build() stores the chosen
     * line name and definition code here.
     */
    private Map<String, Object> extras;

    /**
     * Private so that instances come only from Builder; every new source starts as BIZ_TYPE_VIDEO
     * with a fresh FeatureFlags.
     */
    private VideoSource() {
        bizType = BizType.BIZ_TYPE_VIDEO;
        featureFlags = new FeatureFlags();
    }

    /**
     * @return 视频当前选择的长宽比
     */
    public final VideoProportion getSelectedProportion() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        VideoProportion proportion = null;
        int index;
        try {
            // A missing "video_proportion_extra_int" entry unboxes null and throws, and a
            // non-Integer value fails the cast; in both cases the catch returns null.
            index = (Integer) getExtras().get("video_proportion_extra_int");
        } catch (Exception e) {
            return proportion;
        }

        if (ListUtils2.isEmpty(proportions)) {
            proportion = null;

        } else {
            // An out-of-range index falls back to the first proportion: with three proportions, an
            // index of 5 or -1 returns proportions.get(0).
            if (index < proportions.size() && index >= 0) {
                proportion = proportions.get(index);

            } else {
                proportion = proportions.get(0);
            }
        }

        return proportion;
    }

    /**
     * Never returns null; the map is created on the first call and the same map is returned
     * afterwards.
     */
    public final Map<String, Object> getExtras() {
        if (extras == null) {
            extras = new HashMap<>();
        }

        return extras;
    }

    public enum BizType {

        BIZ_TYPE_VIDEO("video"),
        BIZ_TYPE_LIVE("live"),
        BIZ_TYPE_BAILING("lark");

        public String name;

        BizType(String name) {
            this.name = name;
        }
    }

    public static final class Builder {

        /**
         * Public and mutable, and build() returns this same instance, so setter calls made on the
         * builder after build() still change the returned source.
         */
        public VideoSource video = new VideoSource();

        public final Builder setUrl(String url) {
            video.url = url;
            return this;
        }

        public final Builder setTitle(String title) {
            video.title = title;
            return this;
        }

        public final Builder setReferer(String referer) {
            video.referer = referer;
            return this;
        }

        public final Builder setGoMultiScreen(boolean goMultiScreen) {
            video.goMultiScreen = goMultiScreen;
            return this;
        }

        public final Builder setAutoPlay() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            video.autoPlay = true;
            return this;
        }

        /**
         * Only turns the flag on; no builder method turns it back off.
         */
        public final Builder enable() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            video.featureFlags.enabled = true;
            return this;
        }

        public final Builder setSize(long size) {
            video.size = size;
            return this;
        }

        public final Builder setBizType(BizType type) {
            video.bizType = type;
            return this;
        }

        public final Builder setSupportVps(boolean support) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            video.featureFlags.supportVps = support;
            return this;
        }

        public final Builder setSupportVideoDefinition(boolean support) {
            video.featureFlags.supportVideoDefinition = support;
            return this;
        }

        public final Builder setDefinitions(List<VideoDefinition> definitions) {
            this.video.definitions = definitions;
            return this;
        }

        public final Builder setLines(List<VideoLine> lines) {
            this.video.lines = lines;
            return this;
        }

        public final Builder setQualities(List<VideoQuality> qualities) {
            this.video.qualities = qualities;
            return this;
        }

        public final Builder setSupportVideoLine(boolean supportVideoLine) {
            this.video.featureFlags.supportVideoLine = supportVideoLine;
            return this;
        }

        /**
         * 根据业务视频设置videoProportions，得到featureFlags
         */
        private Builder setSupportVideoProportion(boolean hasMultiVideoProportion) {
            video.featureFlags.supportVideoProportion = hasMultiVideoProportion;
            return this;
        }

        /**
         * 根据业务视频设置支持线路，或者清晰度，或者单一链接，得到featureFlags
         */
        public final VideoSource build() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            final List<VideoLine> lines = video.lines;
            // A single line cannot be switched, so line switching is forced off for zero or one
            // line. A caller-set true survives only when there are two or more lines.
            if (lines == null || lines.size() <= 1) {
                setSupportVideoLine(false);
            }

            // In line mode the chosen line's definitions replace any set earlier, and the method
            // returns without touching the definition or proportion flags.
            if (video.featureFlags.supportVideoLine) {
                // pickLine cannot return null here, because reaching line mode requires at least
                // two lines.
                VideoLine videoLine = pickLine(lines);
                List<VideoDefinition> defs = videoLine.definitions;
                setDefinitions(defs);
                VideoDefinition ink = pickDefinition(defs);
                // If the chosen line has no definitions, url and extras keep whatever the caller
                // set.
                if (ink != null) {
                    setUrl(ink.url);
                    video.getExtras().put("video_line_extra_string", videoLine.name);
                    video.getExtras().put("video_definition_extra_int", ink.code);
                }
                return video;
            }

            {
                final List<VideoDefinition> defs;
                // Without lines, the definitions passed to setDefinitions are used directly.
                // Otherwise the selected line's definitions are used, even though line switching
                // is off.
                if (lines == null || lines.isEmpty()) {
                    defs = video.definitions;

                } else {
                    final VideoLine videoLine = pickLine(lines);
                    if (videoLine == null) {
                        defs = null;

                    } else {
                        defs = videoLine.definitions;
                    }
                }

                // Definition switching is forced off for zero or one definition, following the
                // same rule as lines.
                if (defs == null || defs.size() <= 1) {
                    setSupportVideoDefinition(false);
                }

                if (defs == null || defs.isEmpty()) {
                    // nothing need to do.
                } else {
                    final VideoDefinition ink = pickDefinition(defs);
                    // Example: for definitions [SD, HD with selected true], HD is picked, url
                    // becomes HD's url, and HD's code is stored under
                    // "video_definition_extra_int".
                    setDefinitions(defs);
                    setUrl(ink.url);

                    video.getExtras().put("video_definition_extra_int", ink.code);
                }

                // 设置部分视频支持多尺寸的变量
                List<VideoProportion> proportions = this.video.proportions;

                // Proportion switching is on only when two or more proportions were set. The flag
                // is written in both branches, so any earlier value is always replaced.
                if (!(proportions == null || proportions.size() <= 1)) {
                    setSupportVideoProportion(true);

                } else {
                    setSupportVideoProportion(false);
                }
            }
            return video;
        }

        /**
         * Returns null for a null or empty list. Otherwise it returns the first line marked
         * selected, or the first line when none is; a lone line is returned without checking its
         * flag.
         */
        private static VideoLine pickLine(List<VideoLine> lines) {
            final VideoLine out;

            if (ListUtils2.isEmpty(lines)) {
                out = null;

            } else {
                int index = 0;
                if (lines.size() > 1) {
                    for (int i = 0, len = lines.size(); i < len; ++i) {
                        if (lines.get(i).selected) {
                            index = i;
                            break;
                        }
                    }
                }

                out = lines.get(index);
            }

            return out;
        }

        /**
         * Uses the same rule as pickLine, except the selected flag is also checked for a
         * one-element list, which does not change the result.
         */
        private static VideoDefinition pickDefinition(final List<VideoDefinition> list) {
            final VideoDefinition out;

            if (ListUtils2.isEmpty(list)) {
                out = null;

            } else {
                int index = 0;
                for (int i = 0, len = list.size(); i < len; ++i) {
                    if (list.get(i).selected) {
                        index = i;
                        break;
                    }
                }

                out = list.get(index);
            }
            return out;
        }
    }
}
