/*
 * Exposes UGC publishing limits and switches per config namespace, turning out-of-range remote
 * values into fixed defaults and converting sizes to bytes or milliseconds. Most getters go
 * through getConfig, which parses the namespace's Agua value into an UgcConfigBean once and keeps
 * it in a static map. A few read Agua dictionary keys directly on every call instead. Cached beans
 * are not refreshed until destroy() empties the map.
 */
package com.alibaba.android.uc.business.ugc.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UgcConfigManager {
    // 动态、同事圈
    public static final String NS_UGC_DYNAMIC = "short_content_config";
    // 评论
    public static final String NS_UGC_COMMENT = "ugc_comment_config";
    // 视频收集
    public static final String NS_UGC_VIDEO = "ugc_video_collect_config";
    // 百灵
    public static final String NS_BAILING_UGC_VIDEO = "ugc_video_bailing_config";

    /**
     * Lazily created by getConfig and set back to null by destroy; holds one bean per namespace
     * string.
     */
    private static Map<String, UgcConfigBean> beanCache;

    /**
     * Used by the getters that take no namespace yet read bean fields.
     */
    @NonNull
    private static UgcConfigBean getDefaultConfig() {
        return getConfig(NS_UGC_DYNAMIC);
    }

    @NonNull
    private static UgcConfigBean getConfig(@NonNull String namespace) {
        if (beanCache == null) {
            beanCache = new HashMap<>();
        }
        UgcConfigBean config = beanCache.get(namespace);
        if (config == null) {
            // A parse failure or missing value falls back to the default bean, which is cached
            // like a parsed one, so later remote updates are ignored until destroy().
            config = GsonUtil.parse(AguaEntry.getInstance().getValue(namespace), UgcConfigBean.class);
            if (config == null) {
                config = UgcConfigBean.createDefault();
            }
            beanCache.put(namespace, config);
        }
        return config;
    }

    public static void destroy() {
        if (beanCache != null) {
            // Nulling the map makes the next getConfig call rebuild it and re-read each namespace
            // from Agua.
            beanCache.clear();
            beanCache = null;
        }
    }

    /** 视频相关业务入口控制 */
    public static boolean pubVideoEnable() {
        // Read straight from the Agua dictionary on each call, not from the cached bean; defaults
        // to enabled.
        return AguaEntry.getInstance().getDictValue(NS_UGC_VIDEO, "enable", Boolean.TRUE).booleanValue();
    }

    /** 最短视频时长限制，单位：毫秒 */
    public static int getMinVideoDuration(@NonNull String namespace) {
        int value = getConfig(namespace).minVideoDuration;
        if (value <= 0) {
            value = 3;
        }
        // Config holds seconds, and a non-positive value becomes 3. For example, 5 gives 5000 ms
        // and 0 gives 3000 ms.
        return value * 1000;
    }

    /** 视频文件大小上限，单位：字节 */
    public static long getMaxVideoFileSize(@NonNull String namespace) {
        long size = getConfig(namespace).maxVideoFileSize;
        if (size > 0) {
            // Config holds megabytes; shifting by 20 multiplies by 1048576, so 100 gives 104857600
            // bytes. Zero, which is the value when the key is absent, falls through to the
            // namespace defaults below.
            return size << 20;
        }
        // Fallbacks are 500 MB for NS_UGC_VIDEO, 2048 MB for NS_BAILING_UGC_VIDEO and 200 MB for
        // any other namespace.
        switch (namespace) {
            case NS_UGC_VIDEO:
                return 500L << 20;
            case NS_BAILING_UGC_VIDEO:
                return 2048L << 20;
            default:
                return 200L << 20;
        }
    }

    /** 非大陆地区手机号最大长度 */
    public static int getNoneCnPhoneMaxLenLimit() {
        return AguaEntry.getInstance().getDictValue(NS_UGC_VIDEO, "non_cn_phone_max_len_limit", 20).intValue();
    }

    /** 图片质量是否自适应 */
    public static boolean imgQualitySelfAdaption(@NonNull String namespace) {
        return getConfig(namespace).imgQualitySelfAdaption;
    }

    /** 图片宽高比上限 */
    public static int getMaxImageAspectRatio(@NonNull String namespace) {
        int value = getConfig(namespace).maxImageAspectRatio;
        if (value <= 0) {
            value = 10;
        }
        return value;
    }

    /** 压缩图大小上限，单位：字节 */
    public static int getBigImageFileSize(@NonNull String namespace) {
        int value = getConfig(namespace).bigImageFileSize;
        if (value <= 0) {
            value = 1024;
        }
        // Config holds kilobytes; shifting by 10 gives bytes, so 1024 gives 1048576. Values of
        // 2097152 KB or more wrap around in int.
        return value << 10;
    }

    /** 压缩图分辨率最大长边 */
    public static int getBigImagePixelSize(@NonNull String namespace) {
        int value = getConfig(namespace).bigImagePixelSize;
        if (value <= 0) {
            value = 2160;
        }
        return value;
    }

    /** 小图大小上限，单位：字节 */
    public static int getThumbnailImageFileSize() {
        int value = getDefaultConfig().thumbnailImageFileSize;
        if (value <= 0) {
            value = 50;
        }
        // Read from the dynamic namespace only; the 50 KB default gives 51200 bytes.
        return value << 10;
    }

    /** 小图分辨率最大长边 */
    public static int getThumbnailImagePixelSize() {
        int value = getDefaultConfig().thumbnailImagePixelSize;
        if (value <= 0) {
            value = 512;
        }
        return value;
    }

    /** 缩略图是否上传 */
    public static boolean thumbUploadEnable() {
        return getDefaultConfig().thumbUploadEnable;
    }

    /** 是否支持录制视频 */
    public static boolean supportRecordVideo() {
        return getDefaultConfig().supportRecordVideo;
    }

    /** 是否支持视频封面编辑 */
    public static boolean supportVideoCoverEdit() {
        return getDefaultConfig().supportVideoCoverEdit;
    }

    /** 视频封面选取，短边最小尺寸 */
    public static int getCoverPickShortEdgeLimit(@NonNull String namespace) {
        // Direct dictionary read for each namespace; the fallback is 750 for NS_BAILING_UGC_VIDEO
        // and 480 for the rest.
        return AguaEntry.getInstance().getDictValue(namespace, "cover_min_short_length",
            NS_BAILING_UGC_VIDEO.equals(namespace) ? 750 : 480).intValue();
    }

    /** 最长封面选取时长限制 */
    public static long getVideoCoverFetcherTimeEnd() {
        // The Long.MAX_VALUE fallback leaves cover picking without an end bound unless the key is
        // set.
        return AguaEntry.getInstance().getDictValue("ugc_video_cover_config",
            "cover_fetch_time_end_limit", Long.MAX_VALUE).longValue();
    }

    /** 支持的视频格式 */
    public static String getVideoFormatSupported(@NonNull String namespace) {
        String formats = getConfig(namespace).videoFormatSupported;
        // A blank string from the JSON, not only a missing key, reverts to the built-in format
        // list.
        return StringUtil.isEmptyWithTrim(formats) ? "mp4,quicktime" : formats;
    }

    /** 最多可以保存的任务数量 */
    public static int getMaxSaveTaskCount(@NonNull String namespace) {
        int value = getConfig(namespace).maxSaveTaskCount;
        if (value <= 0) {
            value = 3;
        }
        return value;
    }

    /** 同时可以存在的上传任务数量 */
    public static int getMaxConcurrentTaskCount(@NonNull String namespace) {
        int value = getConfig(namespace).maxConcurrentTaskCount;
        if (value <= 0) {
            value = 1;
        }
        return value;
    }

    /** 支撑某些业务自定义发布禁止状态提示 */
    public static String getCircleForbidDeliverTips() {
        String tips = getDefaultConfig().forbidDeliverTips;
        if (StringUtil.isEmptyWithTrim(tips)) {
            // The resource string is loaded again here because an explicit empty or blank JSON
            // value overrides the bean's initializer.
            tips = ResHelper.getString(R.string.ugc_not_allow_publish_toast);
        }
        return tips;
    }

    /** 通用禁止发布状态提示 */
    public static String getCommonForbidDeliverTips(@NonNull String namespace) {
        String tips = getConfig(namespace).forbidDeliverTipsCommon;
        if (StringUtil.isEmptyWithTrim(tips)) {
            tips = ResHelper.getString(R.string.ugc_not_allow_publish_tips_common);
        }
        return tips;
    }

    /** 获取Ugc正文限制长度 */
    public static int getMaxTextLength() {
        int value = getDefaultConfig().maxTextLength;
        if (value <= 0) {
            value = 400;
        }
        return value;
    }

    /**
     * 百灵视频发布表单配置
     */
    public static String getBailingFormConfig() {
        return AguaEntry.getInstance().getValue("ugc_bailing_video_form_config");
    }

    /** 配置指定某些后缀的视频文件不用转码 */
    public static ArrayList<String> getNoTranscodeVideoFormat(@NonNull String namespace) {
        ArrayList<String> vFormat = getConfig(namespace).noTranscodeVideoFormat;
        // A non-empty configured list is returned as the cached object itself, so a caller that
        // modifies it changes what later calls see. The fallback is a fresh list on each call,
        // with quicktime added only for NS_BAILING_UGC_VIDEO.
        if (CollectionUtil.isNotEmpty(vFormat)) {
            return vFormat;
        }
        vFormat = new ArrayList<>();
        vFormat.add("mp4");
        if (NS_BAILING_UGC_VIDEO.equals(namespace)) {
            // 其它常见后缀加这里
            vFormat.add("quicktime");
        }
        return vFormat;
    }

    /** 录制视频参数配置 */
    @NonNull
    public static UgcVideoRecordSetting getVideoRecordSetting(@NonNull String namespace) {
        UgcVideoRecordSetting setting = getConfig(namespace).videoRecordSetting;
        if (setting == null) {
            // The default is built on each call and not written back to the bean, so callers get a
            // new object every time the key is absent.
            setting = UgcVideoRecordSetting.getDefault(namespace);
        }
        return setting;
    }

    @NonNull
    public static UgcVideoCompressSetting getVideoCompressSetting(@NonNull String namespace) {
        UgcVideoCompressSetting setting = getConfig(namespace).videoCompressSetting;
        if (setting == null) {
            setting = UgcVideoCompressSetting.getDefault(namespace);
        }
        return setting;
    }

    public static String getVideoCompressConfigJsonStr() {
        // Serializes the dynamic namespace's parsed compress setting directly, without the
        // getDefault fallback used by getVideoCompressSetting, so the object passed may be null.
        return GsonUtil.toJson(getDefaultConfig().videoCompressSetting);
    }

    /** 图片发布是否开关重试 */
    public static boolean enableRetryUploadImage() {
        return getDefaultConfig().enableRetryUploadImage;
    }

    /** 图片发布重试白名单config */
    public static List<String> getRetryUploadImgCodeWL() {
        // Unless the JSON overrides it, this returns the UploadOssService.RETRY_CODE_LIST object
        // itself.
        return getDefaultConfig().retryUploadImgCodeWL;
    }
}
