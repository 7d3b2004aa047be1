package com.alipay.mediaflow.codecs.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks a hardware encoder for a mime type from the platform codec list.
 */
public class EncoderUtils {

    public static class EncoderParams {
        public String name;
        public MediaCodecInfo.CodecCapabilities caps;

        @Override
        public String toString() {
            return "EncoderParams{name=" + name + "}";
        }
    }

    /**
     * The first encoder that supports mime, preferring one that is not a software codec
     * (names starting with "OMX.google." or "c2.android."). Null when none supports it.
     */
    public static EncoderParams findEncoder(String mime) {
        if (mime == null) {
            return null;
        }
        EncoderParams fallback = null;
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mime)) {
                        continue;
                    }
                    EncoderParams params = new EncoderParams();
                    params.name = info.getName();
                    params.caps = info.getCapabilitiesForType(type);
                    String lower = params.name.toLowerCase();
                    if (!lower.startsWith("omx.google.") && !lower.startsWith("c2.android.")) {
                        return params;
                    }
                    if (fallback == null) {
                        fallback = params;
                    }
                }
            }
        } catch (Throwable t) {
            return fallback;
        }
        return fallback;
    }
}
