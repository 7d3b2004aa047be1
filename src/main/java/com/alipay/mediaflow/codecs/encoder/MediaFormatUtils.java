/*
 * Fills a MediaFormat for a hardware video encoder with rate-control, quality, profile, level and
 * quantizer settings before the encoder is configured. A single static method first picks a
 * bitrate mode. The choice depends on whether the session is live, on the device brand and on
 * configuration values. It then adds the remaining keys, each behind its own configuration switch
 * that defaults to on. Below Lollipop only the final log runs, and any exception is logged rather
 * than thrown, so the format can be left partly filled.
 */
package com.alipay.mediaflow.codecs.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

public class MediaFormatUtils {
    private static final String TAG = "MediaFormatUtils";

    /**
     * Changes format in place and returns nothing. mimeType only selects the profile and level
     * constants, and params is read only for the encoder's quality range in CQ mode, so it may be
     * null.
     */
    public static void setMediaFormat(final String mimeType, MediaFormat format, boolean isLive, EncoderUtils.EncoderParams params) {
        if (null == format) {
            return;
        }

        // This is a master switch: when the configuration value is false, the format is left
        // exactly as the caller built it.
        if (!ConfigUtils.getBooleanValue("mf_hw_encoder_use_high_level_properties", true)) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String bitrateMode = "VBR";
                // Live sessions start from CBR. A matching upper-cased device brand switches to
                // CQ, and a non-empty live mode from configuration overrides both.
                if (isLive) {
                    bitrateMode = "CBR";
                    String brand = android.os.Build.BRAND;
                    if (!TextUtils.isEmpty(brand)) {
                        brand = brand.toUpperCase();
                        if (brand.contains("XIAOMI")) {
                            bitrateMode = "CQ";
                        }
                    }

                    // 读取模式配置
                    String value = ConfigUtils.getConfigWithDefaultValue("mf_hw_encoder_bitrate_mode_live", "");
                    if (!TextUtils.isEmpty(value)) {
                        bitrateMode = value;
                    }

                    // 调整为0个B帧
                    format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0);
                    // The color transfer key exists only from API 24, hence the separate version
                    // check inside the live branch.
                    if (Build.VERSION.SDK_INT >= 24) {
                        format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
                    }
                } else {
                    // Recording takes the configured mode as it stands, so a value matching none
                    // of the names below leaves the bitrate mode key unset.
                    String value = ConfigUtils.getConfigWithDefaultValue("mf_hw_encoder_bitrate_mode_record", "VBR");
                    bitrateMode = value;
                }

                // Mode names compare case-insensitively, and an unrecognised name sets no bitrate
                // mode. It also skips the quality step, which only CQ performs.
                if ("CQ".equalsIgnoreCase(bitrateMode)) {
                    LogProxy.d(TAG, "setMediaFormat, use CQ mode");
                    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                    // KEY_QUALITY is written only on Android P and later. A non-numeric configured
                    // quality throws NumberFormatException, which the outer catch logs, and every
                    // later setting is skipped.
                    if (ConfigUtils.getBooleanValue("mf_hw_encoder_use_quality_param", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        int quality = Integer.parseInt(ConfigUtils.getConfigWithDefaultValue("mf_hw_encoder_quality_for_cq_bps", "100"));
                        LogProxy.d(TAG, "setMediaFormat, use CQ mode, set quality=" + quality);

                        // 尝试自动设置
                        int temp = quality;
                        if (params != null && params.caps != null && params.caps.getEncoderCapabilities() != null) {
                            Range<Integer> range = params.caps.getEncoderCapabilities().getQualityRange();
                            LogProxy.d(TAG, "setMediaFormat, range=" + range);
                            if (range != null) {
                                // An out-of-range quality is replaced by the midpoint of the
                                // encoder's quality range. For example, a quality of 100 against a
                                // range of 0 to 50 becomes (0 + 50) / 2 = 25, while a value inside
                                // the range is kept.
                                if (quality < range.getLower() || quality > range.getUpper()) {
                                    temp = (range.getLower() + range.getUpper()) / 2;
                                }
                            }
                        }
                        LogProxy.d(TAG, "setMediaFormat, use CQ mode, after calculate from range, temp=" + temp);
                        // A non-positive result falls back to the configured quality. With a range
                        // of 0 to 0 the midpoint is 0, so the configured quality itself is
                        // written.
                        temp = temp > 0 ? temp : quality;
                        format.setInteger(MediaFormat.KEY_QUALITY, temp);
                    }
                } else if ("VBR".equalsIgnoreCase(bitrateMode)) {
                    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                    LogProxy.d(TAG, "setMediaFormat, use VBR mode");
                } else if ("CBR".equalsIgnoreCase(bitrateMode)) {
                    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                    LogProxy.d(TAG, "setMediaFormat, use CBR mode");
                }

                // Profile_High
                if (ConfigUtils.getBooleanValue("mf_hw_encoder_use_profile_high", true)) {
                    LogProxy.d(TAG, "setMediaFormat, use ProfileHigh");
                    // Only AVC and HEVC get a profile, and any other MIME type leaves KEY_PROFILE
                    // untouched. HEVC is given its Main profile rather than a High one.
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
                        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                    } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
                        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
                    }
                }

                // AVCLevel31
                if (ConfigUtils.getBooleanValue("mf_hw_encoder_use_avc_level_31", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogProxy.d(TAG, "setMediaFormat, use AVCLevel31");
                    // The level applies on Android M and later and, like the profile, only to AVC
                    // (level 3.1) or HEVC (Main tier level 4).
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
                        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
                    } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
                        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4);
                    }
                }

                // 设置QP
                if (ConfigUtils.getBooleanValue("mf_hw_encoder_use_qp_settings", true) && isLive) {
                    int maxQP = ConfigUtils.getIntValue("mf_hw_encoder_qp_max", 37);
                    int minQP = ConfigUtils.getIntValue("mf_hw_encoder_qp_min", 21);
                    LogProxy.d(TAG, "setMediaFormat, use QpSettings, minQp=" + minQP + ", maxQp=" + maxQP);
                    format.setInteger("vendor.qti-ext-enc-qp-range.qp-i-min", minQP);
                    format.setInteger("vendor.qti-ext-enc-qp-range.qp-i-max", maxQP);
                    format.setInteger("vendor.qti-ext-enc-qp-range.qp-p-min", minQP);
                    format.setInteger("vendor.qti-ext-enc-qp-range.qp-p-max", maxQP);
                    format.setInteger("vendor.rtc-ext-enc-qp-range.qp-i-min", minQP);
                    format.setInteger("vendor.rtc-ext-enc-qp-range.qp-i-max", maxQP);
                    format.setInteger("vendor.rtc-ext-enc-qp-range.qp-p-min", minQP);
                    format.setInteger("vendor.rtc-ext-enc-qp-range.qp-p-max", maxQP);

                    format.setInteger("vendor.rtc-ext-enc-low-latency.enable", 1);
                }
            }
            // Logged whether or not any key was set, including on devices below Lollipop.
            LogProxy.d(TAG, "setMediaFormat finished, format=" + format);
        } catch (final Throwable e) {
            LogProxy.e(TAG, e);
        }
    }
}
