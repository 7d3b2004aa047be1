/*
 * Describes one playable video: URL, title, referer, size, business type, capability flags,
 * definition and line lists, plus free-form extras. Instances come only from the nested Builder,
 * which fills a single VideoSource directly. build() then reconciles the line and definition
 * switching flags with the lists supplied. It picks the URL to play from the default line and
 * definition and stores their extra values in the lazily created extras map.
 */
package com.alibaba.android.uc.service.media.external;

import com.pnf.dex2jar9;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.VideoCapability;
import unnamed.VideoDefinition;
import unnamed.VideoLine;

/**
 * 视频源
 */
public final class VideoSource {

    public enum BizType {
        BIZ_TYPE_VIDEO,
        BIZ_TYPE_LIVE,
        BIZ_TYPE_RADIO,
    }

    public static final class Builder {
        /**
         * Every setter writes to this one instance, and build returns it without copying, so
         * setter calls after build still change the returned source.
         */
        private VideoSource video;
        public Builder() {
            video = new VideoSource();
        }

        public final Builder setVideoUrl(String videoUrl) {
            video.videoUrl = videoUrl;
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

        public final Builder enablePreload() {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            video.preloadEnabled = true;
            return this;
        }

        public final Builder enableCapability() {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            video.capabilities.enableCapability = true;
            return this;
        }

        public final Builder setSize(long size) {
            video.size = size;
            return this;
        }

        /**
         * Replaces the BIZ_TYPE_VIDEO default set on the field.
         */
        public final Builder setBizType(BizType bizType) {
            video.bizType = bizType;
            return this;
        }

        public final Builder setSupportVps(boolean supportVps) {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            video.capabilities.supportVps = supportVps;
            return this;
        }

        public final Builder setSupportVideoDefinition(boolean supportVideoDefinition) {
            video.capabilities.supportVideoDefinition = supportVideoDefinition;
            return this;
        }

        public final Builder setVideoDefinitions(List<VideoDefinition> videoDefinitions) {
            video.videoDefinitions = videoDefinitions;
            return this;
        }

        public final Builder setVideoLines(List<VideoLine> videoLines) {
            video.videoLines = videoLines;
            return this;
        }

        public final Builder setSupportVideoLine(boolean supportVideoLine) {
            video.capabilities.supportVideoLine = supportVideoLine;
            return this;
        }

        /**
         * 构建对象
         * @return VideoSource
         */
        public final VideoSource build() {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            List<VideoLine> videoLines = video.videoLines;
            //如果视频线路大于1，就支持切换线路
            if (videoLines == null || videoLines.size() <= 1) {
                setSupportVideoLine(false);
            }

            // This branch is reached only with two or more lines, so pickDefaultLine never returns
            // null here. The default line's definitions replace any list passed to
            // setVideoDefinitions, and supportVideoDefinition keeps the caller's value.
            if (video.capabilities.supportVideoLine) {
                VideoLine defaultVideoLine = pickDefaultLine(videoLines);
                List<VideoDefinition> definitions = defaultVideoLine.definitions;

                setVideoDefinitions(definitions);

                //这里选择默认的视频清晰度，将其显示和播放
                VideoDefinition defaultVideoDefinition = pickDefaultDefinition(definitions);
                // This is null when the default line has no definitions; videoUrl then stays as
                // given to setVideoUrl and no extras are written.
                if (defaultVideoDefinition != null) {
                    setVideoUrl(defaultVideoDefinition.url);
                    video.getExtras().put("video_line_extra_string", defaultVideoLine.extraString);
                    video.getExtras().put("video_definition_extra_int", defaultVideoDefinition.extraInt);
                }

            } else {
                // Here there is at most one line. A single line supplies its definitions; with no
                // lines, the list given to setVideoDefinitions is used.
                List<VideoDefinition> definitions;
                //如果有视频线路
                if (videoLines != null && !videoLines.isEmpty()) {
                    VideoLine defaultVideoLine = pickDefaultLine(videoLines);
                    definitions = defaultVideoLine == null ? null : defaultVideoLine.definitions;
                } else {
                    definitions = video.videoDefinitions;
                }

                // A single definition or none turns definition switching off, overriding the
                // caller's setting.
                if (definitions == null || definitions.size() <= 1) {
                    setSupportVideoDefinition(false);
                }

                // Example: definitions [SD, HD flagged isDefault] give videoUrl = HD.url and
                // video_definition_extra_int = HD.extraInt, replacing any URL set earlier. The
                // line's extraString is not stored on this path.
                if (definitions != null && !definitions.isEmpty()) {
                    VideoDefinition defaultVideoDefinition = pickDefaultDefinition(definitions);
                    setVideoDefinitions(definitions);
                    setVideoUrl(defaultVideoDefinition.url);
                    video.getExtras().put("video_definition_extra_int", defaultVideoDefinition.extraInt);
                }

            }

            return video;
        }

        /**
         * Picks the first line flagged isDefault, else index 0; a one-element list skips the scan.
         * Returns null when CollectionUtils reports the list empty.
         */
        private static VideoLine pickDefaultLine(List<VideoLine> videoLines) {
            if (CollectionUtils.isEmpty(videoLines)) {
                return null;
            }

            int defaultLineIndex = 0;
            if (videoLines.size() > 1) {
                for (int i = 0; i < videoLines.size(); i ++) {
                    if (videoLines.get(i).isDefault) {
                        defaultLineIndex = i;
                        break;
                    }
                }
            }
            return videoLines.get(defaultLineIndex);
        }

        /**
         * Same rule for definitions, but without the size shortcut: flags [false, true, true] give
         * index 1, and all false give index 0.
         */
        private static VideoDefinition pickDefaultDefinition(List<VideoDefinition> videoDefinitions) {
            if (CollectionUtils.isEmpty(videoDefinitions)) {
                return null;
            }

            int defaultIndex = 0;
            for (int i = 0; i < videoDefinitions.size(); i++) {
                if (videoDefinitions.get(i).isDefault) {
                    defaultIndex = i;
                    break;
                }
            }

            return  videoDefinitions.get(defaultIndex);
        }
    }

    private VideoSource() {
    }

    /**
     * 是否可以使用预缓存功能
     */
    public boolean preloadEnabled;

    /**
     * 视频播放地址
     */
    public String videoUrl;

    /**
     * 视频标题
     */
    public String title;

    /**
     * Referer
     */
    public String referer;

    /**
     * 文件大小
     */
    public long size;

    /**
     * 视频支持的能力状态
     **/
    public VideoCapability capabilities = new VideoCapability();

    /**
     * 业务类型
     */
    public BizType bizType = BizType.BIZ_TYPE_VIDEO;

    /**
     * 多清晰度的选项
     */
    public List<VideoDefinition> videoDefinitions;

    /**
     * 多线路
     */
    public List<VideoLine> videoLines;

    /**
     * Developer defined
     * @see {@link Map#put(Object, Object)}
     */
    private Map<String, Object> extras;


    /**
     * @see {@link Map#put(Object, Object)}
     * @return Map
     */
    public final Map<String, Object> getExtras() {
        // The map is created on first access, so a source whose build stored no extras has no map
        // until something asks for it.
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }
}
