/*
 * Reports whether the default display and the device's video decoders handle HDR, either as a
 * key/value map or as readable text. Both display checks go through isHdrTypeSupported, which
 * reads the default display's HDR capabilities and tests for one type number. Both report methods
 * call those checks with the application context from Foundation, then walk the codecs of a
 * MediaCodecList and inspect the HEVC and VP9 profile levels of each decoder. Every method first
 * offers the call to $ipChange through AndroidInstantRuntime.support and, when that accepts the
 * method's id, returns the dispatched result instead of running its own body.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDRUtil {
    /**
     * Not assigned anywhere in this class; each method passes it to AndroidInstantRuntime.support
     * before doing its own work.
     */
    private static transient IpChange $ipChange;

    /**
     * Returns true only when the default display lists type among its supported HDR types, and
     * false when no WindowManager is available. For example, supported types {2, 3} are copied
     * into the list [2, 3], so type 2 gives true and type 1 gives false.
     */
    private static boolean isHdrTypeSupported(Context context, int type) {
        if (AndroidInstantRuntime.support($ipChange, "24437")) {
            return ((Boolean) $ipChange.ipc$dispatch("24437", new Object[]{context, Integer.valueOf(type)})).booleanValue();
        }
        WindowManager wm = (WindowManager) context.getSystemService("window");
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        // The version check has to come before getHdrCapabilities, which only exists from API 24,
        // so older devices return false instead of calling it.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        int[] hdrTypes = display.getHdrCapabilities().getSupportedHdrTypes();
        // The int array is boxed into a list so that contains can do the lookup; an empty array
        // gives an empty list and therefore false.
        List<Integer> hdrTypeList = new ArrayList<>();
        for (int hdrType : hdrTypes) {
            hdrTypeList.add(Integer.valueOf(hdrType));
        }
        return hdrTypeList.contains(Integer.valueOf(type));
    }

    /**
     * Has its own API 24 gate and then asks the helper about HDR type 2, so below API 24 the
     * display is never queried.
     */
    public static boolean isSupportHDR10(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "24519")) {
            return ((Boolean) $ipChange.ipc$dispatch("24519", new Object[]{context})).booleanValue();
        } else if (Build.VERSION.SDK_INT < 24) {
            return false;
        } else {
            return isHdrTypeSupported(context, 2);
        }
    }

    /**
     * Works like isSupportHDR10 but tests HDR type 3.
     */
    public static boolean isSupportHLG(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "24554")) {
            return ((Boolean) $ipChange.ipc$dispatch("24554", new Object[]{context})).booleanValue();
        } else if (Build.VERSION.SDK_INT < 24) {
            return false;
        } else {
            return isHdrTypeSupported(context, 3);
        }
    }

    /**
     * Both display keys always hold "true" or "false". A codec key appears only with "true" and is
     * absent otherwise, so callers must treat a missing codec key as unsupported. Results add up
     * across decoders: one decoder listing a profile is enough, and later decoders can only add
     * keys. The capacity of 3 is only a starting size, and the map grows as codec keys are added.
     */
    @NonNull
    public static Map<String, String> supportHDRDecode() {
        if (AndroidInstantRuntime.support($ipChange, "24574")) {
            return (Map) $ipChange.ipc$dispatch("24574", new Object[0]);
        }
        Map<String, String> resultMap = new HashMap<>(3);
        try {
            // Appending "" turns the boolean into the text "true" or "false".
            resultMap.put("display-hdr10", isSupportHDR10(Foundation.getApplication().getApplicationContext()) + "");
            resultMap.put("display-hlg", isSupportHLG(Foundation.getApplication().getApplicationContext()) + "");
            MediaCodecList codecList = new MediaCodecList(1);
            if (codecList.getCodecInfos() != null) {
                MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
                int length = codecInfos.length;
                for (int i = 0; i < length; i++) {
                    MediaCodecInfo info = codecInfos[i];
                    // Encoders are skipped, since only decoding support is reported.
                    if (info != null && !info.isEncoder()) {
                        MediaCodecInfo.CodecCapabilities codecInfo = null;
                        MediaCodecInfo.CodecCapabilities codecCapabilitys;
                        // getCapabilitiesForType throws IllegalArgumentException for a codec that
                        // does not handle the type. The catch sets the capabilities to null so
                        // that the VP9 probe below still runs for this codec.
                        try {
                            codecCapabilitys = info.getCapabilitiesForType("video/hevc");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            codecCapabilitys = null;
                        }
                        if (!(codecCapabilitys == null || codecCapabilitys.profileLevels == null)) {
                            MediaCodecInfo.CodecProfileLevel[] codecProfileLevelArr = codecCapabilitys.profileLevels;
                            int length2 = codecProfileLevelArr.length;
                            for (int i2 = 0; i2 < length2; i2++) {
                                MediaCodecInfo.CodecProfileLevel codecProfileLevel = codecProfileLevelArr[i2];
                                if (codecProfileLevel != null) {
                                    int profile = codecProfileLevel.profile;
                                    // Profile values are matched to the labels the keys carry; any
                                    // other profile value adds nothing.
                                    if (profile == 4096) {
                                        resultMap.put("hevc_profile_main_10_hdr_10", "true");
                                    } else if (profile == 8192) {
                                        resultMap.put("hevc_profile_main_10_hdr_10_plus", "true");
                                    }
                                }
                            }
                        }
                        // codecInfo starts as null, so a throw here leaves it null and the block
                        // below is skipped.
                        try {
                            codecInfo = info.getCapabilitiesForType("video/x-vnd.on2.vp9");
                        } catch (Throwable throwable2) {
                            throwable2.printStackTrace();
                        }
                        if (!(codecInfo == null || codecInfo.profileLevels == null)) {
                            MediaCodecInfo.CodecProfileLevel[] codecProfileLevels = codecInfo.profileLevels;
                            int length3 = codecProfileLevels.length;
                            for (int i3 = 0; i3 < length3; i3++) {
                                MediaCodecInfo.CodecProfileLevel codecProfileLevel2 = codecProfileLevels[i3];
                                if (codecProfileLevel2 != null) {
                                    int profile2 = codecProfileLevel2.profile;
                                    // The same numbers 4096 and 8192 map to different keys than in
                                    // the HEVC loop, because profile values are read relative to
                                    // the MIME type.
                                    if (profile2 == 4096) {
                                        resultMap.put("vp9_profile2_hdr", "true");
                                    } else if (profile2 == 16384) {
                                        resultMap.put("vp9_profile2_hdr10_plus", "true");
                                    } else if (profile2 == 8192) {
                                        resultMap.put("vp9_profile_3_hdr", "true");
                                    } else if (profile2 == 32768) {
                                        resultMap.put("vp9_profile_3_hdr10_plus", "true");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable3) {
            // Any throwable not caught inside the loop, such as one from Foundation or
            // MediaCodecList, stops the scan. Keys put before it stay in resultMap, and the
            // failure goes to the stack trace and to AssertUtil.fail.
            throwable3.printStackTrace();
            AssertUtil.fail("获取HDR Map失败");
        }
        return resultMap;
    }

    /**
     * Gives the same information as supportHDRDecode as readable text. The first line holds both
     * display results. Each decoder and MIME type that exposes profile levels then gets one line
     * listing the HDR profile labels it matches, each followed by a comma. For example, a display
     * with HDR10 but no HLG, plus one HEVC decoder named dec1 listing profile 4096, gives "屏幕HDR10
     * = true,屏幕HLG = false\ndec1,video/hevc,HEVCProfileMain10HDR10,\n".
     */
    public static String supportHDRDecodeStr() {
        if (AndroidInstantRuntime.support($ipChange, "24624")) {
            return (String) $ipChange.ipc$dispatch("24624", new Object[0]);
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            stringBuilder.append("屏幕HDR10 = " + isSupportHDR10(Foundation.getApplication().getApplicationContext()));
            stringBuilder.append(",");
            stringBuilder.append("屏幕HLG = " + isSupportHLG(Foundation.getApplication().getApplicationContext()));
            stringBuilder.append("\n");
            MediaCodecList codecList = new MediaCodecList(1);
            // A null codec array returns an empty string, which discards the display line already
            // built.
            if (codecList.getCodecInfos() == null) {
                return "";
            }
            MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
            int length = codecInfos.length;
            for (int i = 0; i < length; i++) {
                MediaCodecInfo info = codecInfos[i];
                if (info != null && !info.isEncoder()) {
                    MediaCodecInfo.CodecCapabilities mediaCodecInfo = null;
                    MediaCodecInfo.CodecCapabilities codecCapabilitys;
                    try {
                        codecCapabilitys = info.getCapabilitiesForType("video/hevc");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        codecCapabilitys = null;
                    }
                    // A decoder that has HEVC profile levels still gets a line when none of them
                    // match, such as "dec1,video/hevc,\n".
                    if (!(codecCapabilitys == null || codecCapabilitys.profileLevels == null)) {
                        stringBuilder.append(info.getName());
                        stringBuilder.append(",");
                        stringBuilder.append(codecCapabilitys.getMimeType());
                        stringBuilder.append(",");
                        MediaCodecInfo.CodecProfileLevel[] codecProfileLevelArr = codecCapabilitys.profileLevels;
                        int length2 = codecProfileLevelArr.length;
                        for (int i2 = 0; i2 < length2; i2++) {
                            MediaCodecInfo.CodecProfileLevel codecProfileLevel = codecProfileLevelArr[i2];
                            if (codecProfileLevel != null) {
                                int profile = codecProfileLevel.profile;
                                if (profile == 4096) {
                                    stringBuilder.append("HEVCProfileMain10HDR10");
                                    stringBuilder.append(",");
                                } else if (profile == 8192) {
                                    stringBuilder.append("HEVCProfileMain10HDR10Plus");
                                    stringBuilder.append(",");
                                }
                            }
                        }
                        stringBuilder.append("\n");
                    }
                    try {
                        mediaCodecInfo = info.getCapabilitiesForType("video/x-vnd.on2.vp9");
                    } catch (Throwable throwable2) {
                        throwable2.printStackTrace();
                    }
                    if (!(mediaCodecInfo == null || mediaCodecInfo.profileLevels == null)) {
                        stringBuilder.append(info.getName());
                        stringBuilder.append(",");
                        stringBuilder.append(mediaCodecInfo.getMimeType());
                        stringBuilder.append(",");
                        MediaCodecInfo.CodecProfileLevel[] codecProfileLevelArr2 = mediaCodecInfo.profileLevels;
                        int length3 = codecProfileLevelArr2.length;
                        for (int i3 = 0; i3 < length3; i3++) {
                            MediaCodecInfo.CodecProfileLevel codecProfileLevel2 = codecProfileLevelArr2[i3];
                            if (codecProfileLevel2 != null) {
                                int profile2 = codecProfileLevel2.profile;
                                if (profile2 == 4096) {
                                    stringBuilder.append("VP9Profile2HDR");
                                    stringBuilder.append(",");
                                } else if (profile2 == 16384) {
                                    stringBuilder.append("VP9Profile2HDR10Plus");
                                    stringBuilder.append(",");
                                } else if (profile2 == 8192) {
                                    stringBuilder.append("VP9Profile3HDR");
                                    stringBuilder.append(",");
                                } else if (profile2 == 32768) {
                                    stringBuilder.append("VP9Profile3HDR10Plus");
                                    stringBuilder.append(",");
                                }
                            }
                        }
                        stringBuilder.append("\n");
                    }
                }
            }
        } catch (Throwable throwable3) {
            throwable3.printStackTrace();
            // If AssertUtil.fail returns, the text built before the throwable is returned.
            AssertUtil.fail("获取HDRString失败");
        }
        return stringBuilder.toString();
    }
}
