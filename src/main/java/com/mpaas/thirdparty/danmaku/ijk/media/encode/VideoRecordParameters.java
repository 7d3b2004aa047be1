/*
 * Declares three video recording resolution levels: SD, HD and FHD.
 */
package com.mpaas.thirdparty.danmaku.ijk.media.encode;

public final class VideoRecordParameters {
    public enum RESOLUTION_LEVEL {
        SD,
        HD,
        FHD
    }
}
