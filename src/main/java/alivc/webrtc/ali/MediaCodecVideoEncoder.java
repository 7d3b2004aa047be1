/*
 * Wraps an Android MediaCodec hardware video encoder for native callers. Static queries scan
 * MediaCodecList for an encoder whose name starts with a vendor prefix and that offers a wanted
 * color format. initEncode picks that codec, derives chip-specific bitrate and rate-control
 * settings, then configures and starts it. Frames arrive either as filled input buffers
 * (dequeueInputBuffer, getInputBuffers, encodeBuffer) or as GL textures drawn through EGL into the
 * codec's input surface (encodeTexture); callers drain results with dequeueOutputBuffer and hand
 * each index back through releaseOutputBuffer. setRates and reportEncodedFrame retune the bitrate
 * while running, and release stops the codec on a helper thread with a timeout. The per-frame
 * calls check that they run on the thread that ran initEncode, and static state (disabled MIME
 * types, running instance, error callback and error count) is shared by all instances.
 */
package alivc.webrtc.ali;

import org.webrtc.utils.AlivcLog;
import alivc.webrtc.utils.CalledByNative;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.GLES11;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@TargetApi(19)
@CalledByNative
public class MediaCodecVideoEncoder {

  private static final String TAG = "MediaCodecVideoEncoder";
  /**
   * Upper bound, in milliseconds, that release waits for the helper thread to stop and release the
   * codec; exceeding it counts a codec error and throws.
   */
  private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000; // Timeout for codec releasing.
  /**
   * Zero microseconds makes dequeueInputBuffer and dequeueOutputBuffer return at once, with
   * INFO_TRY_AGAIN_LATER when nothing is ready.
   */
  private static final int DEQUEUE_TIMEOUT = 0 * 1000;  // Non-blocking, no wait.

  public static final int COLOR_FormatYUV420Flexible = 0x7F420888;
  private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

  /**
   * Each chipset family reads its own 3-bit rate-control field out of the rc_mode given to
   * initEncode: qcom uses bits 3 to 5 (mask 0x0038, shift 3), hisi bits 6 to 8, mtk bits 9 to 11,
   * exynos bits 12 to 14, and all others bits 0 to 2. For example rc_mode 0x0010 gives (0x0010 &
   * 0x0038) >> 3 = 2 on a qcom codec, but 0x0010 & 0x0007 = 0 elsewhere.
   */
  private static final int MASK_BITRATE_MODE_QCOM=0x0038;
  private static final int MASK_BITRATE_MODE_OTHER_CHIPSET =0x0007;
  private static final int MASK_BITRATE_MODE_MTK_OFFSET=0x0009;

  private static final int MASK_BITRATE_MODE_EXYNOS=0x7000;
  private static final int MASK_BITRATE_MODE_EXYNOS_OFFSET=0x000C; // encode rate mode for exynos's chipset

  private static final int MASK_BITRATE_MODE_HISI=0x01C0;
  private static final  int MASK_BITRATE_MODE_HISI_OFFSET=0x0006;
  private static final  int MASK_BITRATE_MODE_MTK=0x0E00;
  private static final int MASK_BITRATE_MODE_QCOM_OFFSET=0x0003; // encode rate mode for qcom's chipset

  /**
   * Forced key-frame spacing in milliseconds for VP8 on OMX.qcom. codecs, picked by API level in
   * initEncode and enforced by checkKeyFrameRequired.
   */
  private static final long QCOM_VP8_KEY_FRAME_INTERVAL_ANDROID_L_MS = 15000;
  private static final long QCOM_VP8_KEY_FRAME_INTERVAL_ANDROID_M_MS = 20000;
  private static final long QCOM_VP8_KEY_FRAME_INTERVAL_ANDROID_N_MS = 15000;

  /**
   * Thread that ran initEncode; checkOnMediaCodecThread compares calls against it, and a non-null
   * value makes a new initEncode throw.
   */
  private Thread mediaCodecThread;
  private MediaCodec mediaCodec;
  /**
   * Array from getOutputBuffers, indexed by the value dequeueOutputBuffer gets from the codec;
   * replaced on INFO_OUTPUT_BUFFERS_CHANGED.
   */
  private ByteBuffer[] outputBuffers;
  /**
   * Created only for surface input that is not rendered outside; owns the EGL context whose window
   * surface wraps inputSurface.
   */
  private EglBase14 eglBase;
  private int width_;
  private int height_;

  private TextureDrawer drawer;

  /**
   * Requested profile and level, or negative to leave the codec defaults; initEncode's fallback
   * sets both to -1.
   */
  private int codec_profile_; //for h264, refer to MediaCodecInfo.CodecProfileLevel
  private int codec_level_;

  /**
   * When set, the input surface is created for outside rendering, so no EGL objects are made here
   * and release does not release the surface.
   */
  private boolean texture_render_outside;

  /**
   * Percentage applied to the requested bitrate in kRTC mode by convertBitRate and setRates, e.g.
   * 150 turns 1000 kbps into 1,500,000 bps; 0 or less leaves the rate unscaled.
   */
  @CalledByNative
  private int bitrate_multiplier = 0;

  /**
   * Raw profile value written to KEY_PROFILE together with AVCLevel4 when configureEncoder sets up
   * high profile.
   */
  private static final int VIDEO_AVCProfileHigh = 8;           /**< High profile */
  private static final int VIDEO_AVCLevel3 = 0x00000100;
  private static final int VIDEO_ControlRateConstant = 2;      /**< CBR video encoding */
  private static final String H264_MIME_TYPE = "video/avc";
  private static final String HEVC_MIME_TYPE = "video/hevc";
  private static final String VP8_MIME_TYPE = "video/x-vnd.on2.vp8";
  private static final String VP9_MIME_TYPE = "video/x-vnd.on2.vp9";

  public final static  String ENCODER_CUSTOM_CONFIG_MIME="mime";
  public final static  String ENCODER_CUSTOM_CONFIG_I_FRAME_INSERTION_THRESHOLD_BPS="i_frame_insertion_threshold_bps";
  public final static  String ENCODER_CUSTOM_CONFIG_ENABLE_PRESET_VENDOR_PARAMS="enable_preset_vendor_params";
  public final static  String ENCODER_CUSTOM_CONFIG_B_FRAME="b-frame";
  public final static String ENCODER_CUSTOM_CONFIG_EXTRA_ENCODER_VENDOR_PARAMS = "extra_encoder_vendor_params";
  public final static String ENCODER_CUSTOM_CONFIG_BITRATE = "bitrate";

  /**
   * Ordinal order matters: initEncode maps codec_type_index straight onto values(), so 0 is
   * unknown, 1 VP8, 2 VP9, 3 H.264 and 4 HEVC.
   */
  public enum VideoCodecType {
    VIDEO_CODEC_UNKNOWN,
    VIDEO_CODEC_VP8,
    VIDEO_CODEC_VP9,
    VIDEO_CODEC_H264,
    VIDEO_CODEC_HEVC
  }

  /**
   * Maps H.264 profile names to MediaCodecInfo.CodecProfileLevel constants; initEncode compares
   * the requested profile with the CONSTRAINED_HIGH and HIGH values to decide on high profile.
   */
  public enum H264Profile {
    BASELINE(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline),
    MAIN(MediaCodecInfo.CodecProfileLevel.AVCProfileMain),
    CONSTRAINED_BASELINE(MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline),
    CONSTRAINED_HIGH(MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh),
    HIGH(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);

    private final int value;
    H264Profile(int value) {
      this.value = value;
    }
    public int getValue() { return value; }
  }

  /**
   * How setRates shapes the bitrate in kRTS mode: NO_ADJUSTMENT and ACTUAL_FRAMERATE_ADJUSTMENT
   * pass it through, FRAMERATE_ADJUSTMENT rescales it to a 30 fps base, and DYNAMIC_ADJUSTMENT
   * applies the scale learned by reportEncodedFrame.
   */
  public enum BitrateAdjustmentType {
    NO_ADJUSTMENT,
    FRAMERATE_ADJUSTMENT,
    DYNAMIC_ADJUSTMENT,
    ACTUAL_FRAMERATE_ADJUSTMENT
  }
  private BitrateAdjustmentType bitrateAdjustmentType = BitrateAdjustmentType.NO_ADJUSTMENT;
  /**
   * Target in bits per second after product-mode and chip scaling; the base for the byte
   * accumulator and the value setRates stores.
   */
  private int targetBitrateBps;
  private int targetFps;
  /**
   * Frame rate fixed at initEncode and written to KEY_FRAME_RATE; setRates scales the bitrate by
   * initialFps / targetFps on OMX.hisi. and OMX.IMG.TOPAZ. codecs.
   */
  private int initialFps;
  /**
   * Interval between forced key frames in milliseconds, or 0 to never force one.
   */
  private long forcedKeyFrameMs;
  /**
   * Doubles the kRTS bitrate in convertBitRate.
   */
  private static final float MULTI_BITRATE = 2f;
  /**
   * Dynamic adjustment reviews the accumulator every 3 seconds and clamps it to 3 times
   * bitrateAccumulatorMax; the scale is 4 raised to exp/20 with exp held in [-20, 20], so it runs
   * from 0.25 to 4 in steps of about 1.072.
   */
  private static final double BITRATE_CORRECTION_SEC = 3.0;
  private static final double BITRATE_CORRECTION_MAX_SCALE = 4;
  private static final int BITRATE_CORRECTION_STEPS = 20;

  /**
   * Set by getChipProperties when the lower-cased device model is in the qcom exception list.
   */
  private boolean qcomExceptionModel = false;

  // Bitrate to start and stop adjustment process.
  private static final int BITRATE_ADJUSTMENT_FPS = 30;
  /**
   * Byte budget for one second at the target rate (targetBitrateBps / 8); at 1,000,000 bps it is
   * 125,000.
   */
  private double bitrateAccumulatorMax;
  /**
   * Bytes produced minus bytes expected since the last correction; positive when the encoder
   * overshoots.
   */
  private double bitrateAccumulator;
  /**
   * Time in milliseconds counted in frame intervals (1000 / targetFps per frame), not wall clock.
   */
  private double bitrateObservationTimeMs;
  /**
   * Exponent for getBitrateScale, kept between -20 and 20.
   */
  private int bitrateAdjustmentScaleExp;

  /**
   * displaymode packs the scaling mode in its low 4 bits and a flip flag in the next 4 bits; e.g.
   * 0x12 means FILL with flip.
   */
  private static final int RENDER_DISPLAY_MODE_FLAG = 0xF;
  private static final int RENDER_DISPLAY_MODE_AUTO = 0;
  private static final int RENDER_DISPLAY_MODE_FULL = 1;
  private static final int RENDER_DISPLAY_MODE_FILL = 2;
  private static final int RENDER_DISPLAY_MODE_CUT = 3;

  /**
   * Name of the chosen codec, copied from chipProperties in initEncode; prefix checks on it select
   * chip-specific rate control and bitrate math.
   */
  @CalledByNative
  private String codecChipName;
  /**
   * Color format chosen by findHwEncoder; COLOR_FormatSurface for texture input.
   */
  @CalledByNative
  private int colorFormat;
  /**
   * Chosen by initEncode's producr_mode ordinal (0 kRTC, 1 kRTS, 2 kSVIDEO); it selects the
   * bitrate, rate-control and display branches.
   */
  enum ProductMode {kRTC, kRTS, kSVIDEO}
  private ProductMode mProductParam = ProductMode.kRTC;
  /**
   * Optional lock holder around texture draws in encodeTexture; when null the draw runs unguarded.
   */
  @CalledByNative
  private SurfaceTextureHelper stHelper = null;

  /**
   * Millisecond timestamp of the last requested or forced key frame; -1 until the first frame
   * seeds it.
   */
  private long lastKeyFrameMs;

  /**
   * Codec input surface for texture input, created between configure and start as MediaCodec
   * requires.
   */
  @CalledByNative
  private Surface inputSurface = null;
  /**
   * Last format passed to configure, read by collectEncoderProperties.
   */
  private MediaFormat format;

  /**
   * Codec name prefix, minimum API level and bitrate adjustment type for one vendor family.
   */
  private static class VendorHwProperties {
    public final String namePrefix;
    public final int minSdkVersion;
    public final BitrateAdjustmentType supportedBitrateAdjustmentType;
    VendorHwProperties(String namePrefix, int minSdkVersion, BitrateAdjustmentType bitrateAdjustmentType) {
      this.namePrefix = namePrefix;
      this.minSdkVersion = minSdkVersion;
      this.supportedBitrateAdjustmentType = bitrateAdjustmentType;
    }
  }

  /**
   * Shared BufferInfo reused and reset on each dequeueOutputBuffer call.
   */
  final MediaCodec.BufferInfo mDequeueBufferInfo=new MediaCodec.BufferInfo();
  /**
   * Last bitrate handed to the codec in bps, kept so setRates can detect a drop across
   * i_frame_insertion_threshold_bps.
   */
  private int last_set_bitrate_bps_=0;
  /**
   * Rate limit for the bitrate log in dequeueOutputBuffer, which prints last_set_bitrate_bps_ at
   * most once every 10 seconds.
   */
  private long last_bitrate_log_time_ms_ = -1; // initially set as a invalid value
  private final int bitrate_log_interval_ms_ = 10 * 1000; // 10s

  /**
   * 3510 * 1024 = 3,594,240 bps; installed as i_frame_insertion_threshold_bps for some hisi
   * hardware on API 31 and above.
   */
  private final static int KIRIN_I_FRAME_REFRESH_BPS=3510*1024;

  // When > 0, a sync frame is requested once the bitrate drops below this threshold.
  private int i_frame_insertion_threshold_bps=0;

  /**
   * Parsed from the custom string; a positive value adds the preset QP bounds in configureEncoder.
   */
  private int enable_preset_vendor_params = 0;
  /**
   * Alternating key and integer-value strings from the custom string; an odd count is replaced by
   * an empty array.
   */
  private String[] extra_encoder_vendor_params = new String[0];
  /**
   * Gates both vendor-parameter blocks in configureEncoder; cleared before the fallback configure.
   */
  private boolean configure_vendor_params = false;

  /**
   * Per-codec tuning from getChipProperties: the adjustment type, base and adjusted fps, and
   * minSdkLevel, the lowest API level at which high profile is configured (Integer.MAX_VALUE
   * disables it).
   */
  private static class ChipProperties{
    public final String codecName;
    public final int baseFps;
    public final int adjustedFps;
    public final int minSdkLevel;
    //Constructor
    ChipProperties(String codecName,
                   BitrateAdjustmentType adjustment,
                   boolean qcomExceptionModel,
                   int baseFps,
                   int adjustedFps,
                   int minSdkLevel){
      this.codecName=codecName;
      this.adjustment=adjustment;
      this.qcomExceptionModel=qcomExceptionModel;
      this.baseFps=baseFps;
      this.adjustedFps=adjustedFps;
      this.minSdkLevel=minSdkLevel;
    }
    public final BitrateAdjustmentType adjustment;
    public final boolean qcomExceptionModel;
  }

  /**
   * Result of findHwEncoder: the codec name and the first color format from the wanted list that
   * it supports.
   */
  public static class EncoderCandidate{
    public final String name;
    public final int colorFormat;
    public EncoderCandidate(String name, int colorFormat){
      this.name=name;
      this.colorFormat=colorFormat;
    }

  }

  private ChipProperties chipProperties = null;

  /**
   * Copy of the codec-config output (e.g. H.264 SPS/PPS) captured in dequeueOutputBuffer and
   * prepended to later H.264 and HEVC key frames.
   */
  private ByteBuffer configData = null;

  /**
   * The namePrefix of this entry and of the exynos VP8 entry is what getChipProperties and
   * configureEncoder match codec names against.
   */
  private static final VendorHwProperties qcomVp8HwProperties = new VendorHwProperties("OMX.qcom.", Build.VERSION_CODES.KITKAT, BitrateAdjustmentType.NO_ADJUSTMENT);
  private static final VendorHwProperties exynosVp8HwProperties = new VendorHwProperties("OMX.Exynos.", Build.VERSION_CODES.M, BitrateAdjustmentType.DYNAMIC_ADJUSTMENT);
  private static final VendorHwProperties intelVp8HwProperties = new VendorHwProperties("OMX.Intel.", Build.VERSION_CODES.LOLLIPOP, BitrateAdjustmentType.NO_ADJUSTMENT);

  private static final VendorHwProperties qcomVp9HwProperties  = new VendorHwProperties("OMX.qcom.", Build.VERSION_CODES.N, BitrateAdjustmentType.NO_ADJUSTMENT);
  private static final VendorHwProperties exynosVp9HwProperties= new VendorHwProperties("OMX.Exynos.", Build.VERSION_CODES.N, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT);
  private static final VendorHwProperties[] vp9HwList = new VendorHwProperties[] {qcomVp9HwProperties, exynosVp9HwProperties};

  private static final VendorHwProperties qcomH264HwProperties     = new VendorHwProperties("OMX.qcom.", Build.VERSION_CODES.KITKAT, BitrateAdjustmentType.NO_ADJUSTMENT);
  private static final VendorHwProperties exynosH264HwProperties   = new VendorHwProperties("OMX.Exynos.", Build.VERSION_CODES.LOLLIPOP, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT);
  private static final VendorHwProperties allwinnerH264HwProperties= new VendorHwProperties("OMX.allwinner.", Build.VERSION_CODES.LOLLIPOP, BitrateAdjustmentType.NO_ADJUSTMENT);
  private static final VendorHwProperties amlogicH264HwProperties  = new VendorHwProperties("OMX.amlogic.", Build.VERSION_CODES.LOLLIPOP, BitrateAdjustmentType.NO_ADJUSTMENT);
  private static final VendorHwProperties mtkH264HwProperties      = new VendorHwProperties("OMX.MTK.", Build.VERSION_CODES.KITKAT, BitrateAdjustmentType.NO_ADJUSTMENT);
  private static final VendorHwProperties[] h264HwList = new VendorHwProperties[] {
    qcomH264HwProperties,
    exynosH264HwProperties,
    allwinnerH264HwProperties,
    amlogicH264HwProperties,
    mtkH264HwProperties};

  private static final VendorHwProperties exynosH264HighProfileHwProperties = new VendorHwProperties("OMX.Exynos.", Build.VERSION_CODES.M, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT);
  private static final VendorHwProperties[] h264HighProfileHwList = new VendorHwProperties[] {exynosH264HighProfileHwProperties};

  /**
   * Name prefixes accepted per MIME type; findHwEncoder keeps only codecs whose name starts with
   * one of them.
   */
  private static final String[] supportedVp8HwCodecPrefixes ={"OMX.qcom.", "OMX.Intel.", "OMX.Exynos." };
  private static final String[] supportedVp9HwCodecPrefixes = {"OMX.qcom.", "OMX.Exynos."};
  private static final String[] supportedH264HwCodecPrefixes = {"c2.qti.", "c2.mtk.", "c2.exynos.", "c2.hisi.", "c2.rk.",
          "OMX.qcom.", "OMX.Exynos.", "OMX.MTK.", "OMX.IMG.TOPAZ.", "OMX.hisi.", "OMX.k3.", "OMX.amlogic.","OMX.rk.",  "OMX.MS.", "OMX.Intel." , "OMX.Nvidia."};
  private static final String[] supportedH264HighProfileHwCodecPrefixes = {"OMX.Exynos."};
  //support HEVC Codec by platforms
  private static final String[] supportedHevcHwCodecPrefixes = {
          "c2.qti.", "c2.mtk.", "c2.exynos.", "c2.hisi.", "c2.rk.",
          "OMX.qcom.", "OMX.Exynos.", "OMX.MTK.", "OMX.IMG.TOPAZ.", "OMX.hisi.",
          "OMX.k3.", "OMX.amlogic.","OMX.rk.",  "OMX.MS."

  };

  /**
   * Byte-buffer input formats in order of preference; findHwEncoder returns the first entry the
   * codec supports.
   */
  private static final int[] supportedColorList = {
      CodecCapabilities.COLOR_FormatYUV420Planar,
      CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
      CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
      COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m,
      CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar };

  /**
   * Surface input requires COLOR_FormatSurface; used when encoding from textures.
   */
  private static final int[] supportedSurfaceColorList = {
      CodecCapabilities.COLOR_FormatSurface};

  /**
   * Codec type from initEncode; decides the MIME, profile handling and config-frame prepending.
   */
  private VideoCodecType type;
  /**
   * Custom string of colon-separated key=value pairs, parsed by parseStringToMap.
   */
  private String customStr_;

  //add the h264 hw blacklist.
  private static final String H264_HW_EXCEPTION_MODELS[] = {"E6533","HONOR H30-L01", "M5s", "HTC D820mt", "XT109", "XT1060",
          "XT105", "Che2-TL00M", "CHM-CL00", "CHE-TL00H", "HM 2A","Nexus 7", "P6-C00",
          "HUAWEI P7-L10", "HUAWEI P7-L07", "HUAWEI MT7-TL00", "HUAWEI CRR-UL00",
          "Lenovo S90-u", "CHM-UL00", "Che2-TL00", "TEGRA Note-7A", "SAMSUNG-SGH-I337", "Nexus 4","CHM-TL00H", "CHE-TL00" };

  //add the h264 qcom blacklist.
  private static final String H264_HW_QCOM_EXCEPTION_MODELS[] = {"mi note lte", "redmi note 4x", "1605-a01", "aosp on hammerhead", "lm-x210", "oppo r9s"};

  //add the mtk blacklist that should not change bitrate-mode.
  private static final String MTK_NO_ADJUSTMENT_MODELS[] = {"vivo y83a", "vivo x21i", "vivo X21i A"};

  //models whose key frame interval is reported in the log.
  private static final String INTERVAL_HW_EXCEPTION_MODELS[] = {"vivo X21A"};

  //add the Hevc hw blacklist.
  private static final String HEVC_HW_EXCEPTION_MODELS[] = {"mt6762", "mt6771"};

  // Functions to query if HW encoding is supported.
  public static boolean isVp8HwSupported() {
    // A type counts as supported only if it has not been disabled and a matching codec with a
    // byte-buffer color format exists.
    return !hwEncoderDisabledTypes.contains(VP8_MIME_TYPE) &&
      (findHwEncoder(VP8_MIME_TYPE, supportedVp8HwCodecPrefixes, supportedColorList) != null);
  }

  /**
   * Same check for VP9, except that an exception while scanning codecs is logged and reported as
   * unsupported.
   */
  public static boolean isVp9HwSupported() {
    try {
      return !hwEncoderDisabledTypes.contains(VP9_MIME_TYPE) &&
              (findHwEncoder(VP9_MIME_TYPE, supportedVp9HwCodecPrefixes, supportedColorList) != null);
    } catch (Exception e){
      Logging.a(TAG, "isVp9HwSupported exception!");
    }
    return false;
  }

  public static boolean isH264HwSupported() {
    try{
      return !hwEncoderDisabledTypes.contains(H264_MIME_TYPE) &&
              (findHwEncoder(H264_MIME_TYPE, supportedH264HwCodecPrefixes, supportedColorList) != null);
    } catch (Exception e){
      Logging.a(TAG, "isH264HwSupported exception!");
    }
    return false;
  }

  public static boolean isH264HighProfileHwSupported(){
    try{
      return !hwEncoderDisabledTypes.contains(H264_MIME_TYPE) &&
          (findHwEncoder(H264_MIME_TYPE, supportedH264HighProfileHwCodecPrefixes, supportedColorList)!=null);
    } catch (Exception e){
      Logging.a(TAG, "isH264HighProfileHwSupported exception!");
    }
    return false;
  }

  /**
   * Texture variant: the codec must accept COLOR_FormatSurface.
   */
  public static boolean isVp8HwSupportedUsingTextures() {
    try {
      return !hwEncoderDisabledTypes.contains(VP8_MIME_TYPE) &&
              (findHwEncoder(VP8_MIME_TYPE, supportedVp8HwCodecPrefixes, supportedSurfaceColorList) != null);
    } catch (Exception e){
      Logging.a(TAG, "isVp8HwSupportedUsingTextures exception!");
    }
    return false;
  }

  public static boolean isVp9HwSupportedUsingTextures() {
    try{
      return !hwEncoderDisabledTypes.contains(VP9_MIME_TYPE) &&
              (findHwEncoder(VP9_MIME_TYPE, supportedVp9HwCodecPrefixes, supportedSurfaceColorList) != null);
    } catch (Exception e){
      Logging.a(TAG, "isVp9HwSupportedUsingTextures exception!");
    }
    return false;
  }

  public static boolean isH264HwSupportedUsingTextures() {
    try{
      return !hwEncoderDisabledTypes.contains(H264_MIME_TYPE) &&
              (findHwEncoder(H264_MIME_TYPE, supportedH264HwCodecPrefixes, supportedSurfaceColorList) != null);
    } catch (Exception e){
      Logging.a(TAG, "isH264HwSupportedUsingTextures failed!");
    }
    return false;
  }

  @CalledByNative
  public static boolean isHevcSupported() {
    // findHwEncoder also rejects devices whose Build.HARDWARE is in the HEVC exception list.
    return !hwEncoderDisabledTypes.contains(HEVC_MIME_TYPE) &&
        (findHwEncoder(HEVC_MIME_TYPE, supportedHevcHwCodecPrefixes, supportedColorList) != null);
  }

  @CalledByNative
  public static boolean isH265HwSupportedUsingTextures() {
    try{
      return !hwEncoderDisabledTypes.contains(HEVC_MIME_TYPE) &&
         (findHwEncoder(HEVC_MIME_TYPE, supportedHevcHwCodecPrefixes, supportedSurfaceColorList) != null);
    } catch (Exception e){
      Logging.a(TAG, "isH265HwSupportedUsingTextures failed!");
    }
    return false;
  }

  /**
   * The encoder between initEncode and release, used by printStackTrace to dump its codec thread.
   */
  private static MediaCodecVideoEncoder runningInstance = null;
  private static MediaCodecVideoEncoderErrorCallback errorCallback = null;
  /**
   * Count of release timeouts across all instances, passed to the error callback.
   */
  private static int codecErrors = 0;
  // List of disabled codec types - can be set from application.
  private static Set<String> hwEncoderDisabledTypes = new HashSet<String>();
  /**
   * Filled from H264_HW_EXCEPTION_MODELS the first time an H.264 lookup runs.
   */
  private static Set<String> hw264EncoderDisabledModels = new HashSet<String>();

  /**
   * Scans MediaCodecList in order and returns the first encoder that supports mime, passes
   * checkMinSDKVersion, starts with one of the given prefixes and offers a color format from
   * colorList; within that codec, colorList order decides which format wins. Returns null below
   * API 19, for denylisted H.264 models or HEVC hardware, or when no codec qualifies.
   */
  private static EncoderCandidate findHwEncoder(String mime, String[] supportedHwCodecPrefixes, int[] colorList) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return null;
    }

    if(mime.equals(H264_MIME_TYPE)) {
      // The set is filled lazily; an empty set means it has not been loaded yet.
      if(hw264EncoderDisabledModels.size()==0){ //Only initialize once.
        List<String> list = Arrays.asList(H264_HW_EXCEPTION_MODELS);
        hw264EncoderDisabledModels.addAll(list);
      }

      if (hw264EncoderDisabledModels.contains(Build.MODEL)) {
        AlivcLog.w(TAG, "Model: " + Build.MODEL + " in black listed H.264 encoder.");
        return null;
      }
    } else if (mime.equals(HEVC_MIME_TYPE)) {
      List<String> list = Arrays.asList(HEVC_HW_EXCEPTION_MODELS);
      // HEVC is matched against Build.HARDWARE, not the model name.
      if (list.contains(Build.HARDWARE)) {
        Logging.c(TAG, "Model: " + Build.MODEL + " in black listed Hevc encoder.");
        return null;
      }
    }
    for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
      MediaCodecInfo info = null;
      try {
        info = MediaCodecList.getCodecInfoAt(i);
      } catch (IllegalArgumentException e) {
        AlivcLog.e(TAG, "Cannot retrieve encoder codec info:"+e.getMessage());
      }

      if (info == null || !info.isEncoder()) {
        continue;
      }
      String name = null;
      for (String mimeType : info.getSupportedTypes()) {
        if (mimeType.equals(mime)) {
          name = info.getName();
          break;
        }
      }
      if (name == null) {
        continue;  // No HW support in this codec; try the next one.
      }
      //check SDK version by codec name
      if(!checkMinSDKVersion(name)){
        continue;
      }
      AlivcLog.i(TAG, "Found candidate encoder " + name);
      boolean supportedCodec=false;
      // Check if this is supported HW encoder.

      for (String prefixesName : supportedHwCodecPrefixes) {
        if (name.startsWith(prefixesName)) {
          supportedCodec=true;
          break;
        }
      }
      if(!supportedCodec){
        continue;
      }

      CodecCapabilities capabilities=null;
      try {
        capabilities= info.getCapabilitiesForType(mime);
      } catch (IllegalArgumentException e) {
        AlivcLog.e(TAG, "Cannot retrieve encoder capabilities:"+e.getMessage());
        continue;
      }
      for(int colorFormat:capabilities.colorFormats){
        AlivcLog.i(TAG, "   Color: 0x" + Integer.toHexString(colorFormat));
      }

      // Find supported color format.
      for (int supportedColorFormat : colorList) {
        for (int codecColorFormat : capabilities.colorFormats) {
          if (codecColorFormat == supportedColorFormat) {
            // On hisi-prefixed codecs Planar is passed over so the search moves on to a later
            // preferred format; this continue only advances the inner loop.
            if((name.startsWith("OMX.hisi.")||name.startsWith("c2.hisi."))&&(codecColorFormat==CodecCapabilities.COLOR_FormatYUV420Planar)){
              //Hisi encoders skip YUV420Planar.
              continue;
            }

            AlivcLog.i(TAG, "Found target encoder for mime " + mime + " : " + name + ". Color: 0x" + Integer.toHexString
                (codecColorFormat));
            return new EncoderCandidate(name,codecColorFormat);
          }
        }
      }
    }
    return null;  // No HW encoder.
  }

  /**
   * Chooses per-chip tuning by codec name prefix, checked top to bottom, and as a side effect sets
   * qcomExceptionModel for qcom names. Families using FRAMERATE_ADJUSTMENT get 30 as base and
   * adjusted fps, the others keep originFps; for example an OMX.k3. codec asked for 15 fps reports
   * adjustedFps 30, which initEncode then uses as targetFps.
   */
  private ChipProperties getChipProperties(String codecName, int originFps) {
    if (codecName.startsWith(qcomVp8HwProperties.namePrefix)) { //OMX.qcom.
      List<String> list = Arrays.asList(H264_HW_QCOM_EXCEPTION_MODELS);
      // The exception list is lower case, so the model is lowered before lookup.
      if (list.contains(Build.MODEL.toLowerCase())) {
        AlivcLog.w(TAG, "Qcom Exception Model: " + Build.MODEL);
        qcomExceptionModel = true;
        return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , true, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
      }
      qcomExceptionModel = false;
      return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
    } else if (codecName.startsWith("c2.qti.")) { //c2.qti.
      List<String> list = Arrays.asList(H264_HW_QCOM_EXCEPTION_MODELS);
      if (list.contains(Build.MODEL.toLowerCase())) {
        AlivcLog.w(TAG, "Qcom Exception Model: " + Build.MODEL);
        qcomExceptionModel = true;
        return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , true, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
      }
      qcomExceptionModel = false;
      return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
    } else if (codecName.startsWith("OMX.MTK.") || codecName.startsWith("c2.mtk.")){ //OMX.MTK.
      String mtkChip = Build.HARDWARE;
      AlivcLog.i(TAG, "MTK hardware: " + mtkChip);
      // These hardware names and the listed models keep the requested bitrate untouched.
      if (mtkChip.equalsIgnoreCase("mt6763") || mtkChip.equalsIgnoreCase("mt6763t")) {
        return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
      }
      if (Arrays.asList(MTK_NO_ADJUSTMENT_MODELS).contains(Build.MODEL)) {
          return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
      }
      // minSdkLevel Integer.MAX_VALUE means high profile is never configured on these chips.
      if (mtkChip.equalsIgnoreCase("mt6735") || mtkChip.equalsIgnoreCase("mt8167")) {
        return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT , false, originFps, originFps, Integer.MAX_VALUE);
      }

      return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
    } else if (codecName.startsWith(exynosVp8HwProperties.namePrefix) || codecName.startsWith("c2.exynos.")) { //OMX.Exynos.
      if (Build.MODEL.equalsIgnoreCase("MX4 Pro")) {
        return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT, false, originFps, originFps, Integer.MAX_VALUE);
      }

      if (Build.MODEL.equalsIgnoreCase("V1938CT") && Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
        return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT, false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
      }

      // API levels above 28 switch exynos codecs to pass-through adjustment with the requested
      // fps.
      if (Build.VERSION.SDK_INT > 28) {
        return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT, false, originFps, originFps, Build.VERSION_CODES.LOLLIPOP);
      }


      // Older exynos releases scale the bitrate to a 30 fps base.
      return new ChipProperties(codecName, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT, false, BITRATE_ADJUSTMENT_FPS, BITRATE_ADJUSTMENT_FPS, Build.VERSION_CODES.LOLLIPOP);
    } else if (codecName.startsWith("OMX.IMG.TOPAZ.") || codecName.startsWith("c2.img.topaz.")){
      if(Build.HARDWARE.equalsIgnoreCase("hi6250")){
          return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT , false, originFps, originFps, Integer.MAX_VALUE);
      }
      return new ChipProperties(codecName, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT , false, BITRATE_ADJUSTMENT_FPS, BITRATE_ADJUSTMENT_FPS, Integer.MAX_VALUE);
    } else if (codecName.startsWith("OMX.hisi.") || codecName.startsWith("c2.hisi.")){
         return new ChipProperties(codecName, BitrateAdjustmentType.ACTUAL_FRAMERATE_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.M);
    } else if (codecName.startsWith("OMX.k3.") || codecName.startsWith("c2.k3.")){
      return new ChipProperties(codecName, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT , false, BITRATE_ADJUSTMENT_FPS, BITRATE_ADJUSTMENT_FPS, Build.VERSION_CODES.LOLLIPOP);
    } else if (codecName.startsWith("OMX.amlogic.") || codecName.startsWith("c2.amlogic.")){
      AlivcLog.i(TAG, "getChipProperties for amlogic");
      return new ChipProperties(codecName, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT , false, BITRATE_ADJUSTMENT_FPS, BITRATE_ADJUSTMENT_FPS, Integer.MAX_VALUE);
    }else if (codecName.startsWith("OMX.rk.") || codecName.startsWith("c2.rk.")) {
        return new ChipProperties(codecName, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT , false, BITRATE_ADJUSTMENT_FPS, BITRATE_ADJUSTMENT_FPS, Integer.MAX_VALUE);
    }
    else {
      // Unlisted chips pass the bitrate through and allow high profile from API 23.
      AlivcLog.i(TAG, "getChipProperties from unsupported chip list");
      return new ChipProperties(codecName, BitrateAdjustmentType.NO_ADJUSTMENT , false, originFps, originFps, Build.VERSION_CODES.M);
    }

  }

  /**
   * Minimum API level per codec prefix: LOLLIPOP for the OMX.MTK., OMX.Exynos., OMX.IMG.TOPAZ. and
   * OMX.k3. families, KITKAT for OMX.qcom. and any other name, including all c2. names.
   */
  private static boolean checkMinSDKVersion(String codecName){
    if(codecName.startsWith("OMX.qcom.")){
      return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    } else if(codecName.startsWith("OMX.MTK.")) {
      return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    } else if(codecName.startsWith("OMX.Exynos.")) {
      return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    } else if(codecName.startsWith("OMX.IMG.TOPAZ.")) {
      return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    } else if(codecName.startsWith("OMX.k3.")) {
      return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    } else {
      return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

  }


  /**
   * Stored in a static field, so it serves every instance; release invokes it when the codec does
   * not finish releasing in time.
   */
  public static void setErrorCallback(MediaCodecVideoEncoderErrorCallback errorCallback) {
    AlivcLog.d(TAG, "Set error callback");
    MediaCodecVideoEncoder.errorCallback = errorCallback;
  }

  // Called by native code. Sets up and starts the hardware encoder.
  @CalledByNative
  boolean initEncode(int producr_mode, int codec_type_index, int codec_profile, int codec_level, int width, int height, int kbps,
                     int fps,int gop, int rc_mode, int b_frames,int latency,
                     boolean render_outside,EglBase14.Context sharedContext, String customParam) {
    // Texture input is used when an EGL context is shared in or the surface is rendered outside;
    // it switches the color search to COLOR_FormatSurface.
    final boolean useSurface = sharedContext != null || render_outside;
    this.texture_render_outside = render_outside;
    // Out-of-range indices become VIDEO_CODEC_UNKNOWN, which finds no candidate and throws below.
    if ((codec_type_index >= 0) && (codec_type_index < VideoCodecType.values().length)) {
      this.type = VideoCodecType.values()[codec_type_index];
    } else {
      type = VideoCodecType.VIDEO_CODEC_UNKNOWN;
    }
    AlivcLog.i(TAG, "Java initEncode: " + type + ". H264 Profile: " + codec_profile + ". Level:" + codec_level
        + " : " + width + " x " + height + ". @ " + kbps + " kbps. Fps: " + fps + ". gop:" + gop
        + ". Bitrate-mode:" + rc_mode + ". Encode from texture : " + useSurface + ". render outside:" + render_outside
        + ". customStr:" + customParam);

    this.codec_profile_ = codec_profile;
    this.codec_level_ = codec_level;
    this.width_ = width;
    this.height_ = height;
    this.customStr_ = customParam;

    // A live mediaCodecThread means the previous session was not released.
    if (mediaCodecThread != null) {
      throw new RuntimeException("Forgot to release()?");
    }

    // producr_mode must be 0, 1 or 2, since the ordinal indexes ProductMode.values() directly.
    mProductParam = ProductMode.values()[producr_mode];

    String mime = null;
    int keyFrameIntervalSec = 100;
    boolean configureH264HighProfile = false;

    EncoderCandidate candidate;
    if (type == VideoCodecType.VIDEO_CODEC_VP8) {
      mime = VP8_MIME_TYPE;
      keyFrameIntervalSec = 100;
      candidate=findHwEncoder(VP8_MIME_TYPE, supportedVp8HwCodecPrefixes, useSurface ? supportedSurfaceColorList : supportedColorList);
    } else if (type == VideoCodecType.VIDEO_CODEC_VP9) {
      mime = VP9_MIME_TYPE;
      keyFrameIntervalSec = 100;
      candidate = findHwEncoder(VP9_MIME_TYPE, supportedVp9HwCodecPrefixes, useSurface ? supportedSurfaceColorList : supportedColorList);
    } else if (type == VideoCodecType.VIDEO_CODEC_H264) {
      mime = H264_MIME_TYPE;
      keyFrameIntervalSec = 30;
      candidate = findHwEncoder(H264_MIME_TYPE, supportedH264HwCodecPrefixes, useSurface ? supportedSurfaceColorList : supportedColorList);
      // High profile is asked for when the profile equals the CONSTRAINED_HIGH or HIGH constant;
      // configureEncoder applies it only when the API level reaches the chip's minSdkLevel.
      configureH264HighProfile = (codec_profile == H264Profile.CONSTRAINED_HIGH.getValue() || codec_profile == H264Profile.HIGH.getValue());
      if(configureH264HighProfile){
        AlivcLog.i(TAG, "configureH264HighProfile = true");
      }
    } else if (type == VideoCodecType.VIDEO_CODEC_HEVC) {
      mime = HEVC_MIME_TYPE;
      keyFrameIntervalSec = 100;
      candidate = findHwEncoder(HEVC_MIME_TYPE, supportedHevcHwCodecPrefixes, useSurface ? supportedSurfaceColorList : supportedColorList);

    } else {
      keyFrameIntervalSec = 0;
      candidate = null;
    }

    List<String> list = Arrays.asList(INTERVAL_HW_EXCEPTION_MODELS);
    // For listed models with an interval of 100 seconds or more, only log lines are written.
    if (list.contains(Build.MODEL) && keyFrameIntervalSec >= 100) {
      AlivcLog.i(TAG, "keyinterval: "+keyFrameIntervalSec);
      AlivcLog.i(TAG, "Model: " + Build.MODEL + " ,need to modify interval.");
    }
    // Also reached for VIDEO_CODEC_UNKNOWN, where candidate is null.
    if (candidate == null) {
      throw new RuntimeException("Can not find HW encoder for " + type);
    }

    runningInstance = this; // Encoder is now running and can be queried for stack traces.
    // Chip properties come from the candidate name and requested fps; they and codecChipName must
    // exist before convertBitRate below reads them.
    chipProperties=getChipProperties(candidate.name, fps);
    // An unsupported resolution returns false before any codec is created.
    if (DeviceWorkarounds.isUnsupportedResolution(candidate.name, width, height)) {
      AlivcLog.i(TAG, "chip:"+candidate.name +" is not support "+width+"x"+height);
      return false;
    }

      this.codecChipName=chipProperties.codecName;
      this.colorFormat = candidate.colorFormat;
      this.bitrateAdjustmentType = chipProperties.adjustment;
      // Pass-through chips keep the requested fps; the others use the chip's adjustedFps, e.g. 30
      // for FRAMERATE_ADJUSTMENT families even when 15 is requested.
      if(bitrateAdjustmentType == BitrateAdjustmentType.NO_ADJUSTMENT){
        this.targetFps=fps;
      } else{
        this.targetFps=chipProperties.adjustedFps;
      }
      initialFps=targetFps;
      this.targetBitrateBps = convertBitRate(kbps, fps);

      this.lastKeyFrameMs = -1;
      this.forcedKeyFrameMs = 0;
      // VP8 on OMX.qcom. gets a periodic forced key frame: 15 s on API 21 and 22, 20 s on 23, 15 s
      // above 23, none otherwise.
      if (this.type == VideoCodecType.VIDEO_CODEC_VP8 && candidate.name.startsWith(qcomVp8HwProperties.namePrefix)) {
        forcedKeyFrameMs = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 ? QCOM_VP8_KEY_FRAME_INTERVAL_ANDROID_L_MS :
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.M ? QCOM_VP8_KEY_FRAME_INTERVAL_ANDROID_M_MS :
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? QCOM_VP8_KEY_FRAME_INTERVAL_ANDROID_N_MS : 0;


      }
      // Resets dynamic-adjustment state for the new session; the accumulator limit is one second
      // of bytes.
      bitrateAccumulatorMax=targetBitrateBps/8.0;
      bitrateAccumulator=0;
      bitrateObservationTimeMs=0;
      bitrateAdjustmentScaleExp=0;

      AlivcLog.i(TAG, "Color format: " + colorFormat
          + ". Bitrate adjustment: " + bitrateAdjustmentType
          + ". Key frame interval: " + forcedKeyFrameMs
          + " . Initial fps: " + initialFps
          + ". targetBitrateBps: " + targetBitrateBps);

      // Later per-frame calls must come from this thread.
      mediaCodecThread = Thread.currentThread();

      // Custom overrides: mime replaces the codec MIME, and the other keys tune vendor parameters,
      // B-frames and the sync-frame threshold; unparsable numbers are logged and ignored.
      Map<String, String> readConfigFromSharedLib = parseStringToMap(customStr_);

      if (readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_MIME) != null) {
        mime = readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_MIME);
      }

      if (readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_ENABLE_PRESET_VENDOR_PARAMS) != null) {
        try {
          this.enable_preset_vendor_params = Integer.parseInt(readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_ENABLE_PRESET_VENDOR_PARAMS));
        } catch (Exception e){
          AlivcLog.e(TAG, "enable_preset_vendor_params failed:" + e.getMessage());
        }

      }

      if (readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_B_FRAME) != null){
        try{
          b_frames = Integer.parseInt(readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_B_FRAME));
        } catch (NumberFormatException e){
          AlivcLog.e(TAG, "b_frames not an int");
        }
      }

      if (readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_EXTRA_ENCODER_VENDOR_PARAMS) != null){
        try {
          // E.g. "k1,5,k2,7" yields two key/value pairs, while "k1,5,k2" has an odd count and is
          // replaced by an empty array.
          this.extra_encoder_vendor_params = readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_EXTRA_ENCODER_VENDOR_PARAMS).split(",");
          if (this.extra_encoder_vendor_params.length % 2 != 0){
            this.extra_encoder_vendor_params = new String[0];
          }
        } catch (Exception e) {
          AlivcLog.e(TAG, "extra_encoder_vendor_params failed:"+e.getMessage());
        }
      }
      if (readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_I_FRAME_INSERTION_THRESHOLD_BPS) != null) {
        try{
          this.i_frame_insertion_threshold_bps = Integer.parseInt(readConfigFromSharedLib.get(ENCODER_CUSTOM_CONFIG_I_FRAME_INSERTION_THRESHOLD_BPS));
        } catch (NumberFormatException e){
          AlivcLog.e(TAG, "i_frame_insertion_threshold_bps not an int");
        }
      }

      // A length above 1 means at least one full key/value pair.
      this.configure_vendor_params = this.enable_preset_vendor_params > 0 || this.extra_encoder_vendor_params.length > 1;

      try {
          // gop reaches configureEncoder as the key-frame interval in seconds for
          // KEY_I_FRAME_INTERVAL.
          configureEncoder(mime, candidate,configureH264HighProfile,gop, rc_mode,b_frames,latency);
      } catch(Exception e){
          // The fallback drops profile, level and vendor parameters and discards any
          // half-configured codec before configuring once more.
          AlivcLog.e(TAG, "configure failed:"+e.getMessage()+", try to fallback to default profile&level");
          try{
              // fallback to default profile and level
              this.codec_level_ = -1;
              this.codec_profile_ = -1;
              this.configure_vendor_params = false;
              if (mediaCodec != null) {
                  mediaCodec.release();
                  mediaCodec = null;
              }
              // configureEncoder calls release when codec creation fails, which clears
              // mediaCodecThread, so it is set again before the retry and before the release
              // below, which checks the thread.
              mediaCodecThread = Thread.currentThread();
              configureEncoder(mime, candidate,configureH264HighProfile, gop, rc_mode,b_frames,latency);
          } catch (Exception ex){
              AlivcLog.e(TAG, "fallback configure failed, msg:"+e.getMessage());
              if (mediaCodecThread != null) {
                  release();
              }
              return false;
          }

      }
      this.type = this.type;
      try {
        // createInputSurface is called after configure and before start, as MediaCodec requires.
        if (useSurface) {
          if(!render_outside){
            // An EGL window surface over the codec input lets encodeTexture draw with GL and
            // submit each frame through swapBuffers.
            eglBase = new EglBase14(sharedContext, EglBase.CONFIG_RECORDABLE);
            inputSurface = mediaCodec.createInputSurface();
            eglBase.createSurface(inputSurface);
            drawer = new TextureDrawer();
          } else {
            inputSurface = mediaCodec.createInputSurface();
          }

        }
        mediaCodec.start();
        // Fetched once after start and replaced only when the codec reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        outputBuffers = mediaCodec.getOutputBuffers();
        AlivcLog.i(TAG, "Output buffers: " + outputBuffers.length);

      } catch (Exception e) {
        // Failures after configure release the codec and return false instead of throwing.
        AlivcLog.e(TAG, "initEncode failed:"+e.getMessage());
        release();
        return false;
      }
    AlivcLog.i(TAG, "initEncode success");

      try {
          // Reports the chosen properties to an optional class looked up by reflection; a missing
          // class or method is only logged, so the encoder still starts.
          Class.forName("com.alivc.rtc.AliRtcEngineExtends").getMethod("onCollectEncoderProperties", HashMap.class).invoke(null, collectEncoderProperties(candidate, format));
      } catch (ClassNotFoundException e) {
          System.out.println("AliRtcEngineExtends class not found. Skipping.");
      } catch (NoSuchMethodException e) {
          System.out.println("Method not found in AliRtcEngineExtends. Skipping.");
      } catch (Exception e) {
          e.printStackTrace();
      }
    return true;
  }

  /**
   * Splits str on ':' into entries and each entry at its first '=' into a trimmed key and value;
   * entries without '=' are dropped and a repeated key keeps its last value. For "mime=video/hevc
   * : b-frame=2:x" the map is {mime=video/hevc, b-frame=2}. A value can't contain ':', but may
   * contain further '=' characters.
   */
  private Map<String, String> parseStringToMap(String str) {

    Map<String, String> map = new HashMap<>();

    //将字符串按照 ':' 分割
    String[] entries = str.split(":");

    //遍历分割后的字符串数组
    for (String entry : entries) {

      //将每个键值对按照 '=' 分割
      int equalsIndex = entry.indexOf('=');

      if (equalsIndex != -1) {
        //获取键和值并添加到 Map 中
        String key = entry.substring(0, equalsIndex).trim();
        String value = entry.substring(equalsIndex + 1).trim();
        map.put(key, value);
      }
    }

    return map;
  }

  /**
   * Converts kbps to the initial target in bps by product mode. kSVIDEO returns kbps*1000. kRTS
   * with FRAMERATE_ADJUSTMENT scales to baseFps and doubles: at 1000 kbps, baseFps 30 and fps 15,
   * a non-rk chip gets 900*1000*30/15*2 = 3,600,000 and an rk chip 1,000,000*30/15*2 = 4,000,000;
   * other kRTS chips get 900*kbps*2 on exynos and kbps*1000 otherwise. kRTC applies
   * bitrate_multiplier percent, or else 1.7 on exynos, so 1000 kbps becomes 1,700,000.
   */
  private int convertBitRate(int bitrate, int fps) {
    int convertBps=bitrate*1000;
    if (mProductParam == ProductMode.kSVIDEO) {
      return convertBps;
    }
    if (mProductParam == ProductMode.kRTS) {
      if(chipProperties.adjustment==BitrateAdjustmentType.FRAMERATE_ADJUSTMENT){
        if(codecChipName.startsWith("OMX.rk.") || codecChipName.startsWith("c2.rk.")){
          return  (int) (convertBps * chipProperties.baseFps / fps * MULTI_BITRATE);
        } else {
          convertBps = (int) (900 * bitrate * chipProperties.baseFps / fps * MULTI_BITRATE);
          return convertBps;
        }
      }  else{
        if(codecChipName.startsWith("OMX.Exynos.")||codecChipName.startsWith("c2.exynos.")){
          return (int) (900 * bitrate * MULTI_BITRATE);
        } else {
          return convertBps;
        }
      }
    }
    if(this.bitrate_multiplier > 0){
      // The compound assignment narrows the float product back to int.
      convertBps *= this.bitrate_multiplier/100.0f;
    } else if(codecChipName.startsWith("OMX.Exynos.")||codecChipName.startsWith("c2.exynos.")){
      convertBps *= 1.7f;
    }
    return convertBps;
  }

  /**
   * Builds the MediaFormat from fields set in initEncode, creates the codec by name and configures
   * it, recording format and last_set_bitrate_bps_ on the way. It throws when the codec cannot be
   * created or configure rejects the format, which initEncode catches to try its fallback.
   */
  private void configureEncoder(String mime, EncoderCandidate candidate, boolean configureH264HighProfile, int keyFrameIntervalSec, int rc_mode,
                                int b_frames,int latency) {
    final MediaFormat format = MediaFormat.createVideoFormat(mime, width_, height_);
    if (type == VideoCodecType.VIDEO_CODEC_H264) {
      // Negative profile and level leave the codec defaults; the fallback path relies on this.
      if(this.codec_profile_ >= 0 || this.codec_level_ >= 0) {
        // High profile forces AVCLevel4 and ignores codec_level_.
        if(configureH264HighProfile && android.os.Build.VERSION.SDK_INT >= chipProperties.minSdkLevel){
          format.setInteger(MediaFormat.KEY_PROFILE, VIDEO_AVCProfileHigh);
          format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
        } else {
          AlivcLog.i(TAG, "Set 264 profile(" + codec_profile_ + ") and level(" + codec_level_ + ")");
          if (this.codec_profile_ >= 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, codec_profile_);
          }
          if (this.codec_level_ >= 0) {
            format.setInteger(MediaFormat.KEY_LEVEL, codec_level_);
          }
        }
      }
    } else if (type == VideoCodecType.VIDEO_CODEC_HEVC) {
      AlivcLog.i(TAG, "Set HEVC profile(" + codec_profile_ + ") and level(" + codec_level_ + ")");
      if (this.codec_profile_ >= 0) {
        format.setInteger(MediaFormat.KEY_PROFILE, codec_profile_);
      }
      if (this.codec_level_ >= 0) {
        format.setInteger(MediaFormat.KEY_LEVEL, codec_level_);
      }
    } else {
      AlivcLog.i(TAG, "Set default profile and level");
    }

    // Only kRTC derives a mode from the chip-specific bit field; kSVIDEO passes rc_mode through
    // unless it is -1, and kRTS sets no mode.
    if (mProductParam == ProductMode.kRTC) {

      int rc_mode_internal = 0;
      if(codecChipName.startsWith(qcomVp8HwProperties.namePrefix)||codecChipName.startsWith("c2.qti.")){
        rc_mode_internal = (rc_mode & MASK_BITRATE_MODE_QCOM) >> MASK_BITRATE_MODE_QCOM_OFFSET;
      }else if(codecChipName.startsWith("OMX.hisi.")||codecChipName.startsWith("c2.hisi.")){
        rc_mode_internal = (rc_mode & MASK_BITRATE_MODE_HISI) >> MASK_BITRATE_MODE_HISI_OFFSET;
        // On hisi codecs with no mode requested on API 31+ and certain hardware names, CBR is
        // chosen and the sync-frame threshold installed, so setRates asks for a key frame when the
        // bitrate drops below 3,594,240 bps.
        if (rc_mode_internal == 0 && Build.VERSION.SDK_INT >= 31) {
          String hi_chip = Build.HARDWARE;
          AlivcLog.i(TAG, "hisi bitrate-mode: " + hi_chip + " " + Build.SOC_MANUFACTURER);
          if (hi_chip.contains("irin90") && !hi_chip.endsWith("9000") && !hi_chip.endsWith("9000l")
                  && !hi_chip.endsWith("9000e")) {
            i_frame_insertion_threshold_bps = KIRIN_I_FRAME_REFRESH_BPS;
            rc_mode_internal = 2;
          }
        }
      }else if(codecChipName.startsWith("OMX.MTK.")||codecChipName.startsWith("c2.mtk.")){
          rc_mode_internal = (rc_mode & MASK_BITRATE_MODE_MTK) >> MASK_BITRATE_MODE_MTK_OFFSET;
      }else if(codecChipName.startsWith("OMX.Exynos.")||codecChipName.startsWith("c2.exynos.")){
        rc_mode_internal = (rc_mode & MASK_BITRATE_MODE_EXYNOS) >> MASK_BITRATE_MODE_EXYNOS_OFFSET;
      }
      else{
        rc_mode_internal = rc_mode & MASK_BITRATE_MODE_OTHER_CHIPSET;
      }

      // 1 maps to VBR, 2 to CBR, 3 to CQ; 0 or any other value gives CBR for qcom, rk and HEVC and
      // VBR otherwise. E.g. an MTK codec with rc_mode 0x0400 gives (0x0400 & 0x0E00) >> 9 = 2,
      // CBR.
      switch (rc_mode_internal) {
        case 1:
          rc_mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
          break;
        case 2:
          rc_mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
          break;
        case 3:
          rc_mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
          break;
        default:
          if(codecChipName.startsWith("OMX.qcom.")
                  || codecChipName.startsWith("c2.qti.")
                  || codecChipName.startsWith("OMX.rk.")
                  || codecChipName.startsWith("c2.rk.")
                  || type == VideoCodecType.VIDEO_CODEC_HEVC
          ){
            rc_mode =  MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
          } else{
            rc_mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
          }
          break;
      }
      format.setInteger(MediaFormat.KEY_BITRATE_MODE, rc_mode);
    } else if(mProductParam==ProductMode.kSVIDEO){
      if(rc_mode !=-1){
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, rc_mode);
      }
    }

    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, candidate.colorFormat);
    // initialFps may be the chip's adjusted 30 rather than the requested rate.
    format.setInteger(MediaFormat.KEY_FRAME_RATE, initialFps);
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameIntervalSec);
    format.setInteger(MediaFormat.KEY_BIT_RATE, targetBitrateBps);
    // Baseline for the sync-frame threshold check in setRates.
    this.last_set_bitrate_bps_ = targetBitrateBps;

    // KEY_MAX_B_FRAMES and KEY_LATENCY exist from API 29; non-positive values leave them unset.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if(b_frames > 0){
        format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, b_frames);
      }
      if(latency > 0){
        format.setInteger(MediaFormat.KEY_LATENCY, latency);
      }
    }

    // Preset QP range 5 to 51 under each vendor's own key names; other chips get none.
    if(this.configure_vendor_params && this.enable_preset_vendor_params > 0){
      if(this.codecChipName.startsWith("c2.qti.")){
          format.setInteger("vendor.qti-ext-enc-qp-range.qp-i-min", 5);
          format.setInteger("vendor.qti-ext-enc-qp-range.qp-p-min", 5);
          format.setInteger("vendor.qti-ext-enc-qp-range.qp-b-min", 5);
          format.setInteger("vendor.qti-ext-enc-qp-range.qp-i-max", 51);
          format.setInteger("vendor.qti-ext-enc-qp-range.qp-p-max", 51);
          format.setInteger("vendor.qti-ext-enc-qp-range.qp-b-max", 51);
      } else if (this.codecChipName.startsWith("c2.mtk.")) {
          format.setInteger("vendor.mtk.venc.dynamic.qpbound.min", 5);
          format.setInteger("vendor.mtk.venc.dynamic.qpbound.max", 51);
      } else if (this.codecChipName.startsWith("c2.exynos.")) {
          format.setInteger("vendor.sec-ext-enc-qp-range.I-minQP", 5);
          format.setInteger("vendor.sec-ext-enc-qp-range.P-minQP", 5);
          format.setInteger("vendor.sec-ext-enc-qp-range.B-minQP", 5);
          format.setInteger("vendor.sec-ext-enc-qp-range.I-maxQP", 51);
          format.setInteger("vendor.sec-ext-enc-qp-range.P-maxQP", 51);
          format.setInteger("vendor.sec-ext-enc-qp-range.B-maxQP", 51);
      }
    }

    if(this.configure_vendor_params && this.extra_encoder_vendor_params.length > 1){
      // Walks pairs with the key at i-1 and the value at i; a non-integer value skips only that
      // pair.
      for (int i = 1; i < this.extra_encoder_vendor_params.length; i+=2){
        try {
            format.setInteger(this.extra_encoder_vendor_params[i-1], Integer.parseInt(this.extra_encoder_vendor_params[i]));
        } catch (NumberFormatException e) {
            System.err.println("Invalid number format for value: " + this.extra_encoder_vendor_params[i]);
        } catch (Exception e) {
            System.err.println("Set extra_encoder_vendor_params error");
        }

      }
    }

    AlivcLog.i(TAG, "  Format: " + format);
    this.format = format;
    // A null codec releases state and throws so initEncode can fall back.
    mediaCodec = createByCodecName(candidate.name);
    if(mediaCodec==null){
      AlivcLog.e(TAG, "Can not create media encoder");
      release();
      throw new RuntimeException("Can not create media encoder type:"+type);
    }
    mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    AlivcLog.i(TAG, " Configure success");
  }



  // Called by native code. Returns true if the input buffer was queued for encoding.
  @CalledByNative
  boolean encodeBuffer(boolean isKeyframe, int inputBuffer, int size,long timestampUs){

    // The key-frame request goes out before queueing so the codec can apply it to this frame or
    // one soon after; inputBuffer must be an index from dequeueInputBuffer whose buffer holds size
    // bytes, and any failure returns false.
    checkOnMediaCodecThread();
    try {
      // Generate key frame.
      checkKeyFrameRequired(isKeyframe,timestampUs);

      mediaCodec.queueInputBuffer(inputBuffer, 0, size, timestampUs, 0);
      return true;
    } catch (Exception e) {
      AlivcLog.e(TAG, "encodeBuffer failed:"+e.getMessage());
    }
    return false;
  }

  // Called by native code. Returns true if the texture was drawn into the encoder surface.
  @CalledByNative
  boolean encodeTexture(boolean isKeyframe, int oesTextureId, int textureType, int srcWidth, int srcHeight, float[] stMatrix,
                        int displaymode,
                        long timestampUs) {
    // Draws the texture into the EGL surface bound to the codec input; any RuntimeException,
    // including a wrong textureType, is logged and returns false.
    checkOnMediaCodecThread();
    try {
      checkKeyFrameRequired(isKeyframe, timestampUs);
      eglBase.makeCurrent();

      // Clearing first keeps stale pixels out of the borders a FILL viewport leaves.
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

      if (DeviceWorkarounds.needsVertexArrayStateReset()) {
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
      }


      int dstWidth = width_;
      int dstHeight = height_;
      int viewportX = 0;
      int viewportY = 0;

      // Display mode and flip are honored only in kRTC; other modes draw over the whole frame with
      // the drawer's current flip.
      if(mProductParam == ProductMode.kRTC){
        int renderDisplayModeInternal = displaymode & RENDER_DISPLAY_MODE_FLAG;
        int renderFlipInternal = (displaymode >> 4) & RENDER_DISPLAY_MODE_FLAG;

        // AUTO applies only when displaymode is exactly 0: CUT when source and target share
        // orientation, FILL otherwise.
        if (displaymode == RENDER_DISPLAY_MODE_AUTO) {
          if ((srcWidth >= srcHeight && dstWidth >= dstHeight)
                  || (srcWidth <= srcHeight && dstWidth <= dstHeight)) {
            renderDisplayModeInternal = RENDER_DISPLAY_MODE_CUT;
          } else {
            renderDisplayModeInternal = RENDER_DISPLAY_MODE_FILL;
          }
        }


        // Example: a 1280x720 source into 640x480 gives scaleX 0.5 and scaleY about 0.667.
        float scaleX = (float) dstWidth / srcWidth;
        float scaleY = (float) dstHeight / srcHeight;


        // CUT uses the larger scale, so 1280x720 becomes 853x480 with viewportX (640-853)/2 = -106
        // and the sides fall outside the frame.
        if (renderDisplayModeInternal == RENDER_DISPLAY_MODE_CUT) { // render the full frame, may cut edge area
          float scaleRatio = Math.max(scaleX, scaleY);

          int tempWidth = (int) (srcWidth * scaleRatio);
          int tempHeight = (int) (srcHeight * scaleRatio);
          viewportX = (dstWidth - tempWidth) / 2;
          viewportY = (dstHeight - tempHeight) / 2;
          dstWidth = tempWidth;
          dstHeight = tempHeight;
        } else if (renderDisplayModeInternal == RENDER_DISPLAY_MODE_FILL) { // do not cut the edge area
          float scaleRatio = Math.min(scaleX, scaleY);
          int tempWidth = (int) (srcWidth * scaleRatio);
          int tempHeight = (int) (srcHeight * scaleRatio);
          viewportX = (dstWidth - tempWidth) / 2;
          viewportY = (dstHeight - tempHeight) / 2;
          dstWidth = tempWidth;
          dstHeight = tempHeight;
        }

        if (renderFlipInternal == 1) { // flip
          drawer.setFlip(true);
        } else { // do not flip, this is default implementation
          drawer.setFlip(false);
        }
      }



      // textureType is compared with TextureDrawer.TextureType ordinals.
      if(textureType ==TextureDrawer.TextureType.TEXTURE_TYPE_OES.ordinal() ) {
        if (stHelper != null) {
          //内存里的surfaceTexture有可能在另一个线程进行释放
          stHelper.lockBeforeUseTexture();
        }
        // The lock is held only around the draw and released in finally, even when drawing throws.
        try {
          drawer.drawOes(oesTextureId, stMatrix, width_, height_, viewportX, viewportY, dstWidth, dstHeight);
        } finally {
          if (stHelper != null) {
            stHelper.unlockAfterUseTexture();
          }
        }
      } else if (textureType == TextureDrawer.TextureType.TEXTURE_TYPE_2D.ordinal()) {
        if (stHelper != null) {
          //内存里的surfaceTexture有可能在另一个线程进行释放
          stHelper.lockBeforeUseTexture();
        }
        try {
          drawer.draw2d(oesTextureId, stMatrix, width_, height_, viewportX, viewportY, dstWidth, dstHeight);
        } finally {
          if (stHelper != null) {
            stHelper.unlockAfterUseTexture();
          }
        }
      } else {
        throw new RuntimeException("encodeTexture failed with wrong textureType = " + textureType);
      }

      // swapBuffers takes nanoseconds; the timestamp becomes the frame's presentation time in the
      // encoder.
      eglBase.swapBuffers(TimeUnit.MICROSECONDS.toNanos(timestampUs));
      return true;
    } catch (RuntimeException e) {
      AlivcLog.e(TAG, "encodeTexture failed:"+e.getMessage());
    }
    return false;
  }

  /**
   * Rounds the microsecond timestamp to milliseconds (1,234,567 us becomes 1235 ms) and asks the
   * codec for a sync frame when one is requested or when forcedKeyFrameMs has passed since the
   * last; with forcedKeyFrameMs 15000 and lastKeyFrameMs 0, the first frame after 15000 ms forces
   * one. The first call only seeds lastKeyFrameMs.
   */
  void checkKeyFrameRequired(boolean requestedKeyFrame, long presentationTimestampUs) {
    long presentationTimestampMs = (presentationTimestampUs + 500) / 1000;
    if (lastKeyFrameMs < 0) {
      lastKeyFrameMs = presentationTimestampMs;
    }
    boolean forcedKeyFrame = false;
    if (!requestedKeyFrame && forcedKeyFrameMs > 0
        && presentationTimestampMs > lastKeyFrameMs + forcedKeyFrameMs) {
      forcedKeyFrame = true;
    }
    if (requestedKeyFrame || forcedKeyFrame) {
      AlivcLog.i(TAG, requestedKeyFrame ? "Sync frame request" : "Sync frame forced");
      // Ask the codec for a key frame soon.
      Bundle params = new Bundle();
      params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
      mediaCodec.setParameters(params);
      // Requested and forced key frames both restart the forced-interval clock.
      lastKeyFrameMs = presentationTimestampMs;
    }
  }

  /**
   * Returns an input index, -1 (INFO_TRY_AGAIN_LATER) when none is free, or -2 when the codec
   * throws.
   */
  @CalledByNative
  int dequeueInputBuffer() {
    checkOnMediaCodecThread();
    try {
      return mediaCodec.dequeueInputBuffer(DEQUEUE_TIMEOUT);
    } catch (Exception e) {
      AlivcLog.e(TAG, "dequeueIntputBuffer failed:"+e.getMessage());
    }
    return -2;
  }

  /**
   * Returns null when no output is ready, or an info whose index must go back through
   * releaseOutputBuffer. A config output is copied into configData and released at once, then the
   * next output is read; H.264 and HEVC key frames come back as a new direct buffer holding
   * configData followed by the frame, other frames as a slice over the codec's buffer. Buffer and
   * format changes restart the call; other negative codes and exceptions yield index -1 with a
   * null buffer.
   */
  @CalledByNative
  OutputBufferInfo dequeueOutputBuffer() {
    checkOnMediaCodecThread();
    int result=-1;
    long last_bitrate_log_time_ms = last_bitrate_log_time_ms_;
    long cur_time_ms = System.nanoTime() / 1000000;
    // init last_bitrate_log_time_ms_ (when it is -1) at the first call.
    if(last_bitrate_log_time_ms >= 0) {
      if (cur_time_ms - last_bitrate_log_time_ms_ >= bitrate_log_interval_ms_) {
        AlivcLog.i(TAG, "last set bitrate bps:" + last_set_bitrate_bps_);
        last_bitrate_log_time_ms_ = System.nanoTime() / 1000000;
      }
    } else {
      last_bitrate_log_time_ms_ = cur_time_ms;
    }

    try{
        mDequeueBufferInfo.set(0, 0, 0, 0);
        result=mediaCodec.dequeueOutputBuffer(mDequeueBufferInfo, DEQUEUE_TIMEOUT);
        if (result >= 0 && (mDequeueBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            AlivcLog.i(TAG, "Config frame generated. Offset: " + mDequeueBufferInfo.offset
                    + ". Size: " + mDequeueBufferInfo.size);
            configData = ByteBuffer.allocateDirect(mDequeueBufferInfo.size);
            // Position and limit are set on the codec's buffer itself to select the config bytes
            // before copying.
            outputBuffers[result].position(mDequeueBufferInfo.offset);
            outputBuffers[result].limit(mDequeueBufferInfo.offset + mDequeueBufferInfo.size);
            configData.put(outputBuffers[result]);
            // release buffer back.
            mediaCodec.releaseOutputBuffer(result, false);
            // query for next frame.
            result=mediaCodec.dequeueOutputBuffer(mDequeueBufferInfo, DEQUEUE_TIMEOUT);
        }

        if (result >= 0) {
          // duplicate gives an independent position and limit over the same memory, leaving the
          // cached array entry as it was.
          ByteBuffer buffer = outputBuffers[result].duplicate();
          buffer.position(mDequeueBufferInfo.offset);
          buffer.limit(mDequeueBufferInfo.offset + mDequeueBufferInfo.size);
          // Feeds dynamic bitrate adjustment with the encoded size before any config bytes are
          // prepended.
          reportEncodedFrame(mDequeueBufferInfo.size);

          final boolean keyFrame = (mDequeueBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;
          if (keyFrame) {
            AlivcLog.i(TAG, "Sync frame generated");
          }

          // check whether need to split and insert config frame(for h264 and h265)
          if (keyFrame && (type == VideoCodecType.VIDEO_CODEC_H264 || type == VideoCodecType.VIDEO_CODEC_HEVC)) {
              AlivcLog.i(TAG,"Appending config frame of size "
                      + configData.capacity()
                      + " to output buffer with offset "
                      + mDequeueBufferInfo.offset
                      + ", size "
                      + mDequeueBufferInfo.size);

              // The combined buffer is a copy, but the codec buffer at index result still has to
              // be released by the caller.
              ByteBuffer keyFrameBuffer = ByteBuffer.allocateDirect(configData.capacity() + mDequeueBufferInfo.size);
              // rewind lets configData, already filled to its end, be read again for each key
              // frame.
              configData.rewind();
              keyFrameBuffer.put(configData);
              keyFrameBuffer.put(buffer);
              keyFrameBuffer.position(0);

            if ((mDequeueBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
              // eos is read from the same flags, so a final key frame still carries the config
              // prefix.
              return new OutputBufferInfo(result, keyFrameBuffer,keyFrame, mDequeueBufferInfo.presentationTimeUs,true);
            }else{
              return new OutputBufferInfo(result, keyFrameBuffer,keyFrame, mDequeueBufferInfo.presentationTimeUs,false);

            }
          }
          if ((mDequeueBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            return new OutputBufferInfo(result, buffer.slice(),keyFrame,mDequeueBufferInfo.presentationTimeUs,true);
          }else{
            return new OutputBufferInfo(result, buffer.slice(),keyFrame,mDequeueBufferInfo.presentationTimeUs,false);
          }
        }
        else if(result==MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
          outputBuffers = mediaCodec.getOutputBuffers();
          // The recursive call dequeues again with the new array.
          return dequeueOutputBuffer();
        }else if(result==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
          AlivcLog.i(TAG, "output format changed:" + mediaCodec.getOutputFormat());

          return dequeueOutputBuffer();
        }else if(result==MediaCodec.INFO_TRY_AGAIN_LATER){
          return null;
        }
      // Other negative codes become the failure result through the catch below.
      throw new RuntimeException("dequeueOutputBuffer: " + result);
    } catch (Exception e) {
      AlivcLog.e(TAG, "dequeueOutputBuffer failed:"+e.getMessage());

      return new OutputBufferInfo(-1, null,false, -1,false);
    }
  }

  // Release a dequeued output buffer back to the codec for re-use.  Return
  // false if the codec is no longer operable.
  @CalledByNative
  boolean releaseOutputBuffer(int index) {
    checkOnMediaCodecThread();
    try {
      // Hands the index from dequeueOutputBuffer back without rendering; false means the codec
      // refused it.
      mediaCodec.releaseOutputBuffer(index, false);
      return true;
    } catch (Exception e) {
      AlivcLog.e(TAG, "releaseOutputBuffer failed:"+e.getMessage());
    }
    return false;
  }

  @CalledByNative
  int signalEndOfStream(){
    // Returns -1 without a codec, -2 when the codec refuses, 0 on success; this call applies to
    // surface input, and the final output then carries BUFFER_FLAG_END_OF_STREAM, surfaced as eos.
    if(mediaCodec==null){
      return -1;
    }
    try {
      mediaCodec.signalEndOfInputStream();
    } catch (Exception e) {
      AlivcLog.e(TAG, "signalEndOfStream failed:"+e.getMessage());
      return -2;
    }
    return 0;

  }

  @CalledByNative
  void release() {
    // Stops and releases the codec on a new thread and waits up to 5000 ms, then frees the drawer,
    // EGL and input surface and clears the running instance. A timeout bumps codecErrors, notifies
    // the error callback and throws; an exception from the codec's release is rethrown here with
    // both stack traces joined.
    AlivcLog.i(TAG, "Java releaseEncoder");
    checkOnMediaCodecThread();

    // Run MediaCodec stop() and release() on a separate thread, bounded by a timeout.
    final CountDownLatch releaseDone = new CountDownLatch(1);

    // Local holder so the anonymous Runnable can hand back an exception through a final reference.
    class CodecReusePool {
        Exception releaseError;
    }
    final CodecReusePool codePool = new CodecReusePool();
    boolean releaseTimeout = false;
    if (mediaCodec != null) {
      Runnable runMediaCodecRelease = new Runnable() {
        @Override
        public void run() {
          AlivcLog.i(TAG, "Java releaseEncoder on release thread");
          try {
            mediaCodec.stop();
          } catch (Exception e) {
            AlivcLog.e(TAG, "Media encoder stop failed:"+e.getMessage());
          }
          try {
            mediaCodec.release();
          } catch (Exception e) {
            AlivcLog.e(TAG, "Media encoder release failed:"+e.getMessage());
            // Propagate exceptions caught during release back to the main thread.
            codePool.releaseError = e;
          }

          AlivcLog.i(TAG, "Java releaseEncoder on release thread done");
          releaseDone.countDown();
        }
      };
      new Thread(runMediaCodecRelease).start();
      if (!ThreadUtils.awaitUninterruptibly(releaseDone, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {
        AlivcLog.e(TAG, "Media encoder release timeout");
        releaseTimeout = true;
      }

      // The reference is dropped even after a timeout, while the helper thread may still be
      // working on that codec.
      mediaCodec = null;
    }
    // Clearing the thread lets a later initEncode proceed.
    mediaCodecThread = null;
    if (drawer != null) {
      drawer.release();
      drawer = null;
    }
    if (eglBase != null) {
      eglBase.release();
      eglBase = null;
    }
    if (inputSurface != null) {
      // A surface created for outside rendering is not released here.
      if(!texture_render_outside) {
        inputSurface.release();
      }
      inputSurface = null;
    }
    runningInstance = null;
    if (releaseTimeout) {
      // codecErrors is static, so the count keeps growing across sessions.
      codecErrors++;
      if (errorCallback != null) {
        AlivcLog.e(TAG, "Invoke codec error callback. Errors: " + codecErrors);
        errorCallback.onMediaCodecVideoEncoderCriticalError(codecErrors);
      }
      // The throw comes after local resources are freed and runningInstance is cleared.
      throw new RuntimeException("Media encoder release timeout.");
    }
    if (codePool.releaseError != null) {
      // Re-throw exception from the release thread on the main thread.
      RuntimeException exception = new RuntimeException(codePool.releaseError);
      // Need to set the exception's stacktrace here as the calling thread does not take the stack
      // trace of the callee by default.
      exception.setStackTrace(ThreadUtils.concatStackTraces(
              codePool.releaseError.getStackTrace(),
              exception.getStackTrace()));
      throw exception;
    }
    AlivcLog.i(TAG, "Java releaseEncoder done");
  }

  /**
   * Builds a fresh array holding the qcom and exynos VP8 entries.
   */
  private static VendorHwProperties[] vp8HwList() {
    final ArrayList<VendorHwProperties> hwProperties = new ArrayList<VendorHwProperties>();
    hwProperties.add(qcomVp8HwProperties);
    hwProperties.add(exynosVp8HwProperties);
    return hwProperties.toArray(new VendorHwProperties[hwProperties.size()]);
  }

  /**
   * Logs the stack of the running encoder's codec thread; does nothing when no encoder is running
   * or its thread is cleared.
   */
  public static void printStackTrace() {
    if (runningInstance != null && runningInstance.mediaCodecThread != null) {
      StackTraceElement[] mediaCodecStackTraces = runningInstance.mediaCodecThread.getStackTrace();
      if (mediaCodecStackTraces.length > 0) {
        AlivcLog.d(TAG, "MediaCodecVideoEncoder stacks trace:");
        for (StackTraceElement stackTrace : mediaCodecStackTraces) {
          AlivcLog.d(TAG, stackTrace.toString());
        }
      }
    }
  }

  /**
   * Full VP8 candidate (name and byte-buffer color format), or null when VP8 is disabled or
   * absent.
   */
  public static EncoderCandidate vp8HwEncoderProperties() {
    if (hwEncoderDisabledTypes.contains(VP8_MIME_TYPE)) {
      return null;
    }
    return findHwEncoder(VP8_MIME_TYPE, supportedVp8HwCodecPrefixes, supportedColorList);
  }

  // Interface for MediaCodecVideoEncoderErrorCallback.
  public interface MediaCodecVideoEncoderErrorCallback {
    // Invoked when a critical error happens.
    void onMediaCodecVideoEncoderCriticalError(int codecErrors);
  }

  // Disable hardware encoder for all applications.
  public static void disableVp8HwCodec() {
    AlivcLog.w(TAG, "VP8 encoding is disabled by application.");
    // The set is static, so from now on the VP8 support queries and vp8HwEncoderProperties report
    // it unavailable for every instance; nothing in this class removes entries.
    hwEncoderDisabledTypes.add(VP8_MIME_TYPE);
  }

  public static void disableVp9HwCodec() {
    AlivcLog.w(TAG, "VP9 encoding is disabled by application.");
    hwEncoderDisabledTypes.add(VP9_MIME_TYPE);
  }

  public static void disableH264HwCodec() {
    AlivcLog.w(TAG, "H.264 encoding is disabled by application.");
    hwEncoderDisabledTypes.add(H264_MIME_TYPE);
  }

  public static void disableHevcHwCodec() {
    Logging.c(TAG, "H.265 encoding is disabled by application.");
    hwEncoderDisabledTypes.add(HEVC_MIME_TYPE);
  }

  /**
   * Returns 4^(exp/20): exp 20 gives 4, -20 gives 0.25, -2 about 0.87.
   */
  private double getBitrateScale(int bitrateAdjustmentScaleExp) {
    return Math.pow(BITRATE_CORRECTION_MAX_SCALE,
        (double) bitrateAdjustmentScaleExp / BITRATE_CORRECTION_STEPS);
  }

  private void reportEncodedFrame(int size) {
    // Active only with DYNAMIC_ADJUSTMENT and a non-zero targetFps. Each frame adds its size minus
    // the per-frame budget; at 1,000,000 bps and 30 fps the budget is 4166.7 bytes, so a 6000-byte
    // frame adds about 1833. After more than 3000 ms of frame time, an accumulator beyond plus or
    // minus bitrateAccumulatorMax moves the exponent by the rounded ratio, e.g. 300,000 over a
    // 125,000 max gives (int)(2.4 + 0.5) = 2 steps down, and setRates applies it.
    if (targetFps == 0 || (bitrateAdjustmentType != BitrateAdjustmentType.DYNAMIC_ADJUSTMENT)) {
      return;
    }

    double deltaSec = 1.0 / targetFps;
    bitrateAccumulator += size - deltaSec * (targetBitrateBps / 8.0);
    bitrateObservationTimeMs += 1000 * deltaSec;

    double bitrateLimitMultiplier = MediaCodecVideoEncoder.BITRATE_CORRECTION_SEC;
    // Keeps the accumulator within 3 times bitrateAccumulatorMax either way, 375,000 bytes in the
    // example.
    bitrateAccumulator = Math.min(bitrateAccumulator,
        bitrateLimitMultiplier * bitrateAccumulatorMax);

    bitrateAccumulator = Math.max(bitrateAccumulator,
        -bitrateLimitMultiplier * bitrateAccumulatorMax);

    if (bitrateObservationTimeMs > 1000 * MediaCodecVideoEncoder.BITRATE_CORRECTION_SEC) {
      AlivcLog.d(TAG, "Acc: " + (int) bitrateAccumulator
          + ". Max: " + (int) bitrateAccumulatorMax
          + ". ExpScale: " + (bitrateAdjustmentScaleExp));
      boolean bitrateAdjustmentScaleChanged = false;
      if (bitrateAccumulator > bitrateAccumulatorMax) {

        bitrateAdjustmentScaleExp -=
            (int) (bitrateAccumulator / bitrateAccumulatorMax + 0.5);
        // After a correction the accumulator restarts at the limit rather than at zero.
        bitrateAccumulator = bitrateAccumulatorMax;
        bitrateAdjustmentScaleChanged = true;
      } else if (bitrateAccumulator < -bitrateAccumulatorMax) {

        int adjustExp = (int) (-bitrateAccumulator / bitrateAccumulatorMax + 0.5);
        bitrateAdjustmentScaleExp += adjustExp;
        bitrateAccumulator = -bitrateAccumulatorMax;
        bitrateAdjustmentScaleChanged = true;
      }
      if (bitrateAdjustmentScaleChanged) {
        // Limit
        bitrateAdjustmentScaleExp = Math.min(bitrateAdjustmentScaleExp,
            BITRATE_CORRECTION_STEPS);

        bitrateAdjustmentScaleExp = Math.max(bitrateAdjustmentScaleExp,
            -BITRATE_CORRECTION_STEPS);

        AlivcLog.d(TAG, "Adjusting bitrate scale to "
            + bitrateAdjustmentScaleExp
            + ". Value: " + getBitrateScale(bitrateAdjustmentScaleExp));
        // Re-applies the current target so the new scale reaches the codec; this also runs
        // setRates' thread check.
        setRates(targetBitrateBps / 1000, targetFps);

      }
      bitrateObservationTimeMs = 0;
    }
  }


  @CalledByNative
  private boolean setRates(int kbps, int targetFps) {
    // Applies a new bitrate and frame rate, with the bps sent to the codec depending on product
    // mode. kSVIDEO sends kbps*1000. kRTC applies bitrate_multiplier percent and, on OMX.hisi. and
    // OMX.IMG.TOPAZ., scales by initialFps/targetFps, so 500 kbps at 15 fps with initialFps 30
    // sends 1,000,000. kRTS does the same codec scaling or else follows bitrateAdjustmentType. A
    // drop from at or above i_frame_insertion_threshold_bps to below it also requests a sync
    // frame.
    checkOnMediaCodecThread();

    // Convert from kilobits per second to bits per second.
    int bitRate = 1000 * kbps;
    if (mProductParam == ProductMode.kSVIDEO) {
      targetBitrateBps = bitRate;
      this.targetFps = targetFps;
    } else if (mProductParam == ProductMode.kRTC) {
      if (bitrate_multiplier > 0) {
        bitRate *= bitrate_multiplier / 100.0f;
      }

      this.targetFps = targetFps;
      this.targetBitrateBps = bitRate;
      if(codecChipName.startsWith("OMX.hisi.")||codecChipName.startsWith("OMX.IMG.TOPAZ.")){
        bitRate = (int) (targetBitrateBps * ((float) initialFps / this.targetFps));
      }

    } else {
      if(codecChipName.startsWith("OMX.hisi.")||codecChipName.startsWith("OMX.IMG.TOPAZ.")){
        targetBitrateBps = bitRate;
        this.targetFps = targetFps;
        bitRate = (int) (bitRate * ((float) initialFps / targetFps));
      }
      else {
        BitrateAdjustmentType localBitrateAdjustmentType = this.bitrateAdjustmentType;
        if (bitrateAdjustmentType == BitrateAdjustmentType.DYNAMIC_ADJUSTMENT) {
          // Dynamic mode resizes the byte budget and, when the target drops, shrinks the
          // accumulator in proportion, e.g. halving the rate halves it.
          bitrateAccumulatorMax = bitRate / 8.0;
          if (this.targetBitrateBps > 0 && bitRate < this.targetBitrateBps) {
            double fraction = bitRate / (double) this.targetBitrateBps;
            bitrateAccumulator *= fraction;
          }
        }
        this.targetBitrateBps = bitRate;
        this.targetFps = targetFps;
        if (localBitrateAdjustmentType == BitrateAdjustmentType.FRAMERATE_ADJUSTMENT && this.targetFps > 0) {
          // Normalizes to 30 fps: 500,000 bps at 15 fps becomes 30 * 500,000 / 15 = 1,000,000.
          bitRate = BITRATE_ADJUSTMENT_FPS * bitRate / this.targetFps;
          AlivcLog.v(TAG, "setRates: " + kbps + " -> " + (bitRate / 1000)
              + " kbps. Fps: " + this.targetFps);
        } else if (localBitrateAdjustmentType == BitrateAdjustmentType.DYNAMIC_ADJUSTMENT) {
          AlivcLog.v(TAG, "setRates: " + kbps + " kbps. Fps: " + this.targetFps
              + ". ExpScale: " + bitrateAdjustmentScaleExp);
          if (bitrateAdjustmentScaleExp != 0) {
            // The compound assignment truncates the scaled double back to int.
            bitRate *= getBitrateScale(bitrateAdjustmentScaleExp);

          }
        } else {
          AlivcLog.v(TAG, "setRates: " + kbps + " kbps. Fps: " + this.targetFps);
        }
      }
    }

      try {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate);
        // With threshold 3,594,240, a change from 4,000,000 to 3,000,000 requests a sync frame,
        // while 3,000,000 to 2,500,000 does not.
        if(i_frame_insertion_threshold_bps > 0 && last_set_bitrate_bps_ >= i_frame_insertion_threshold_bps && bitRate < i_frame_insertion_threshold_bps) {
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            AlivcLog.i(TAG, "setRates: Request Sync Frame " + last_set_bitrate_bps_ + " -> " + bitRate + " bps");
        }
        mediaCodec.setParameters(params);
        // Only a successful update moves the baseline for the next threshold check.
        last_set_bitrate_bps_ = bitRate;
        return true;
      } catch (IllegalStateException e) {
        AlivcLog.e(TAG, "setRates failed:"+e.getMessage());
        return false;
      }
  }


  // Only on mediaCodecThread.
  private void checkOnMediaCodecThread() {
    // Compares thread ids, so any call from a thread other than the one that ran initEncode
    // throws.
    if (mediaCodecThread.getId() != Thread.currentThread().getId()) {
      throw new RuntimeException("MediaCodecVideoEncoder previously operated on " + mediaCodecThread + " but is now called on " + Thread.currentThread());
    }
  }

  @CalledByNative
  ByteBuffer[] getInputBuffers() {
    // Byte-buffer input mode: the caller fills the buffer at an index from dequeueInputBuffer,
    // then calls encodeBuffer with that index.
    ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
    AlivcLog.d(TAG, "Input buffers: " + inputBuffers.length);
    return inputBuffers;
  }


  @CalledByNative
  static MediaCodec createByCodecName(String name) {
    // Returns null instead of throwing when the codec can't be created; configureEncoder turns
    // null into its own exception.
    try {
      return MediaCodec.createByCodecName(name);
    } catch (Exception e) {

      return null;
    }
  }

  /**
   * Snapshot for the reflective report at the end of initEncode: static settings,
   * bitrate-adjustment state and three formats (the one given to configure and the codec's input
   * and output formats). It queries mediaCodec directly, so the codec must already be configured.
   */
  HashMap<String, Object> collectEncoderProperties(EncoderCandidate encoderCandidate,  MediaFormat format) {
    HashMap<String, Object> collectProperties = new HashMap<>();
    collectProperties.put("name", encoderCandidate.name);
    collectProperties.put("width", width_);
    collectProperties.put("height", height_);
    collectProperties.put("forcedKeyFrameMs", forcedKeyFrameMs);
    collectProperties.put("lastKeyFrameMs", lastKeyFrameMs);
    collectProperties.put("colorFormat", encoderCandidate.colorFormat);
    collectProperties.put("bitrateAdjustmentType", bitrateAdjustmentType);
    collectProperties.put("originFps", initialFps);
    collectProperties.put("targetBitrateBps", targetBitrateBps);
    collectProperties.put("targetFps", targetFps);
    collectProperties.put("bitrateAccumulatorMax", bitrateAccumulatorMax);
    collectProperties.put("bitrateAccumulator", bitrateAccumulator);
    collectProperties.put("bitrateObservationTimeMs", bitrateObservationTimeMs);
    collectProperties.put("bitrateAdjustmentScaleExp", bitrateAdjustmentScaleExp);
    collectProperties.put("type", type);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // getInteger with a default exists from API 29; -1 means no bitrate mode was set.
      collectProperties.put("rcMode", format.getInteger(MediaFormat.KEY_BITRATE_MODE, -1));
    }
    collectProperties.put("createMediaFormat", getMediaFormat(format));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaFormat inputFormat = this.mediaCodec.getInputFormat();
      collectProperties.put("inputMediaFormat", getMediaFormat(inputFormat));
    }
    MediaFormat outputFormat = this.mediaCodec.getOutputFormat();
    collectProperties.put("outputMediaFormat", getMediaFormat(outputFormat));
    return collectProperties;
  }

  /**
   * Copies each typed entry of a MediaFormat into a map on API 29 and above, where key enumeration
   * exists; on older releases the map is empty, and a null format gives null.
   */
  private static HashMap<String, Object> getMediaFormat(MediaFormat mediaFormat) {
    if (mediaFormat == null) {
      return null;
    }

    HashMap<String, Object> formatMap = new HashMap<>();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // 获取MediaFormat的所有键
      for (String key : mediaFormat.getKeys()) {
        // 获取键对应的值类型
        int valueType = mediaFormat.getValueTypeForKey(key);

        Object value;

        switch (valueType) {
          case MediaFormat.TYPE_INTEGER:
            value = mediaFormat.getInteger(key);
            break;
          case MediaFormat.TYPE_FLOAT:
            value = mediaFormat.getFloat(key);
            break;
          case MediaFormat.TYPE_LONG:
            value = mediaFormat.getLong(key);
            break;
          case MediaFormat.TYPE_STRING:
            value = mediaFormat.getString(key);
            break;
          case MediaFormat.TYPE_BYTE_BUFFER:
            value = mediaFormat.getByteBuffer(key);
            break;
          default:
            // Ignore unsupported types
            continue;
        }

        formatMap.put(key, value);
      }
    }

    return formatMap;
  }

  /**
   * Result of dequeueOutputBuffer: index is the codec buffer to hand back through
   * releaseOutputBuffer, or -1 with a null buffer after a failure; buffer holds exactly the
   * encoded bytes from position 0, and eos mirrors BUFFER_FLAG_END_OF_STREAM.
   */
  @CalledByNative
  static class OutputBufferInfo {
    @CalledByNative
    public final int index;
    @CalledByNative public final ByteBuffer buffer;
    @CalledByNative public final boolean isKeyFrame;
    @CalledByNative public final long presentationTimestampUs;
    @CalledByNative public final boolean eos;

    public OutputBufferInfo(
        int index, ByteBuffer buffer,
        boolean isKeyFrame, long presentationTimestampUs, boolean eos) {
      this.index = index;
      this.buffer = buffer;
      this.isKeyFrame = isKeyFrame;
      this.presentationTimestampUs = presentationTimestampUs;
      this.eos = eos;
    }
  }

}
