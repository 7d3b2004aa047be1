/*
 * Gson target for one namespace's JSON config, read by UgcConfigManager. The class has an implicit
 * no-argument constructor, so Gson runs the field initializers first. Keys missing from the JSON
 * keep these defaults, while keys that are present overwrite them, including zero, negative or
 * empty values that the manager's getters then replace with their own fallbacks. Fields without an
 * initializer stay null or 0, and the manager supplies per-namespace values for them: the two
 * nested settings, the no-transcode list and maxVideoFileSize.
 */
package com.alibaba.android.uc.business.ugc.config;

import com.alibaba.android.uc.business.ugc.service.remote.UploadOssService;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Construction reads two string resources through ResHelper, so resources must be reachable
 * whenever a bean is parsed or created. retryUploadImgCodeWL holds the same list object as
 * UploadOssService.RETRY_CODE_LIST, not a copy.
 */
public class UgcConfigBean {
    // 视频自定义转码配置
    @SerializedName("video_compress_setting")
    UgcVideoCompressSetting videoCompressSetting;
    // 禁止转码的视频后缀
    @SerializedName("no_transcode_video_format")
    ArrayList<String> noTranscodeVideoFormat;
    // 图片质量是否自适应
    @SerializedName("img_quality_self_adaption")
    boolean imgQualitySelfAdaption = true;
    // 相册选取照片宽高比上限
    @SerializedName("picture_max_aspect_ratio")
    int maxImageAspectRatio = 10;
    // 压缩图大小上限。单位：K  默认1024K
    @SerializedName("big_image_file_size")
    int bigImageFileSize = 1024;
    // 压缩图分辨率最大长边
    @SerializedName("big_image_pixel_size")
    int bigImagePixelSize = 2160;
    // 小图大小限制。单位：K  默认50K
    @SerializedName("thumbnail_image_file_size")
    int thumbnailImageFileSize = 50;
    // 小图分辨率最大长边。单位：像素  默认512像素
    @SerializedName("thumbnail_image_pixel_size")
    int thumbnailImagePixelSize = 512;
    // 缩略图是否上传
    @SerializedName("thumb_upload_enable")
    boolean thumbUploadEnable = true;
    // 是否支持录制视频
    @SerializedName("support_record_video")
    boolean supportRecordVideo = true;
    // 是否支持视频封面编辑
    @SerializedName("support_select_cover")
    boolean supportVideoCoverEdit = true;
    //  最短视频时长限制
    @SerializedName("min_video_duration")
    int minVideoDuration = 3;
    // 视频文件大小上限。单位：M
    @SerializedName("max_video_file_size")
    long maxVideoFileSize;
    // 视频支持格式
    @SerializedName("video_format_supported")
    String videoFormatSupported = "mp4,quicktime";
    // 最多可保存任务数，默认3
    @SerializedName("max_save_task_count")
    int maxSaveTaskCount = 3;
    // 同时允许上传的最大任务数，默认1
    @SerializedName("max_concurrent_task_count")
    int maxConcurrentTaskCount = 1;
    // 禁止发布提示
    @SerializedName("forbid_deliver_tips")
    String forbidDeliverTips = ResHelper.getString(R.string.ugc_not_allow_publish_toast);
    // 视频录制配置
    @SerializedName("video_record_setting")
    UgcVideoRecordSetting videoRecordSetting;
    // 通用禁止发布提示
    @SerializedName("forbid_deliver_tips_common")
    String forbidDeliverTipsCommon = ResHelper.getString(R.string.ugc_not_allow_publish_tips_common);
    // Ugc正文长度限制
    @SerializedName("ugc_word_limit_length")
    int maxTextLength = 400;

    /**
     * 云端配置是否开启图片上传重试能力
     */
    @SerializedName("enable_retry_upload_image")
    boolean enableRetryUploadImage = true;

    /**
     * 图片上传重试错误码白名单
     */
    @SerializedName("retry_upload_image_code_white_list")
    List<String> retryUploadImgCodeWL = UploadOssService.RETRY_CODE_LIST;

    /**
     * Bean holding every initializer value, used when the namespace has no value or parsing
     * returns null.
     */
    static UgcConfigBean createDefault() {
        return new UgcConfigBean();
    }
}
