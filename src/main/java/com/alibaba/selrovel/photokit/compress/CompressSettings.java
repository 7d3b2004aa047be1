/*
 * Holds image and video compression parameters in static fields, so every CompressSettings
 * instance reads and writes one process-wide set of values. The constructor restores defaults for
 * all of them, so building a new instance after configuring another discards the earlier values;
 * configure only after constructing. Instance and static accessors reach the same fields, which
 * lets CompressorTransHelper read the high pixel limit without an instance. Static fields are not
 * serialized, so a serialized instance carries none of these values.
 */
package com.alibaba.selrovel.photokit.compress;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * set some compress settings
 */
public class CompressSettings implements Serializable {

    /**
     * Defaults are assigned only in the constructor; until one instance is built these fields hold
     * Java zero values (0, 0f, null, false).
     */
    private static int sLowCompressPixel;
    private static int sHighCompressPixel;
    private static float sLowCompressLevel;
    private static float sHighCompressLevel;
    private static int sJustCompressQualitySize;
    private static int sAvgMaxCompressSize;
    private static int sAspectRatio;
    private static String sCustomBaseDir;
    private static String sCustomTransToJpgTempDir;
    private static String sCustomNameSuffix;
    private static boolean sForceCompressPixelSize;
    private static boolean sQualitySelfAdaption;
    /**
     * CompressorTransHelper treats 1 as the longer image side and any other value as the shorter
     * side when scaling against the high pixel limit.
     */
    private static int sCompressPixelSizeAxis;
    private static String sForceTransToJpgFormats;
    private static long sVideoFileSizeMaxLimit;
    private static String sVideoFormatsLimit;
    private static long sVideoDurationMinLimit;


    public CompressSettings() {
        // every new instance resets the shared static settings
        sLowCompressPixel = 1280;
        sHighCompressPixel = 1280;
        sLowCompressLevel = 0.6f;
        sHighCompressLevel = 0.75f;
        // Both thresholds are kept as multiples of 1024: 100 * 1024 = 102400 and 250 * 1024 =
        // 256000.
        sJustCompressQualitySize = 100 * 1024;
        sAvgMaxCompressSize = 250 * 1024;
        sAspectRatio = 2;
        sCustomBaseDir = null;
        sCustomTransToJpgTempDir = null;
        sCustomNameSuffix = null;
        sForceCompressPixelSize = false;
        sQualitySelfAdaption = false;
        sCompressPixelSizeAxis = 1;
        sForceTransToJpgFormats = null;
        // Long.MAX_VALUE leaves the video size cap effectively unbounded, and 0 leaves no minimum
        // duration, until the setters change them.
        sVideoFileSizeMaxLimit = Long.MAX_VALUE;
        sVideoFormatsLimit = null;
        sVideoDurationMinLimit = 0;
    }


    public static int getHighCompressPixel() {
        return sHighCompressPixel;
    }


    public static boolean getQualitySelfAdaption() {
        return sQualitySelfAdaption;
    }

    public static long getVideoDurationMinLimit() {
        return sVideoDurationMinLimit;
    }

    public static long getVideoFileSizeMaxLimit() {
        return sVideoFileSizeMaxLimit;
    }

    public static String getVideoFormatsLimit() {
        return sVideoFormatsLimit;
    }

    /**
     * Values below 1000 are ignored and the previous limit stays. With the default of 0, a call
     * with 500 leaves the limit at 0, while a call with 1000 or more replaces it.
     */
    public static void setVideoDurationMinLimit(long videoDurationMinLimit) {
        if (videoDurationMinLimit >= 1000) {
            sVideoDurationMinLimit = videoDurationMinLimit;
        }
    }

    public static void setVideoFileSizeMaxLimit(long videoSizeLimit) {
        sVideoFileSizeMaxLimit = videoSizeLimit;
    }

    public static void setVideoFormatsLimit(String videoFormatsLimit) {
        sVideoFormatsLimit = videoFormatsLimit;
    }

    public int getAspectRatio() {
        return sAspectRatio;
    }

    public int getAvgMaxCompressSize() {
        return sAvgMaxCompressSize;
    }

    public int getCompressPixelSizeAxis() {
        return sCompressPixelSizeAxis;
    }

    public String getCustomBaseDir() {
        return sCustomBaseDir;
    }

    public String getCustomNameSuffix() {
        return sCustomNameSuffix;
    }

    public String getCustomTransToJpgTempDir() {
        return sCustomTransToJpgTempDir;
    }


    public boolean getForceCompressPixelSize() {
        return sForceCompressPixelSize;
    }

    /**
     * Never returns null: an unset list gives an empty string, and a set one is trimmed, so "
     * .heic " becomes ".heic". CompressorTransHelper treats empty as no conversion and otherwise
     * does substring matching on this string.
     */
    public @NonNull String getForceTransToJpgFormats() {
        return (sForceTransToJpgFormats == null) ? "" : sForceTransToJpgFormats.trim();
    }

    public float getHighCompressLevel() {
        return sHighCompressLevel;
    }

    public int getJustCompressQualitySize() {
        return sJustCompressQualitySize;
    }

    public float getLowCompressLevel() {
        return sLowCompressLevel;
    }

    public int getLowCompressPixel() {
        return sLowCompressPixel;
    }

    public void setAspectRatio(int aspectRatio) {
        sAspectRatio = aspectRatio;
    }

    public void setAvgMaxCompressSize(int avgMaxCompressSize) {
        sAvgMaxCompressSize = avgMaxCompressSize;
    }

    public void setCompressPixelSizeAxis(int compressPixelSizeAxis) {
        sCompressPixelSizeAxis = compressPixelSizeAxis;
    }

    public void setCustomBaseDir(String customBaseDir) {
        sCustomBaseDir = customBaseDir;
    }

    public void setCustomNameSuffix(String customNameSuffix) {
        sCustomNameSuffix = customNameSuffix;
    }

    public void setForceCompressPixelSize(boolean forceCompressPixelSize) {
        sForceCompressPixelSize = forceCompressPixelSize;
    }

    /**
     * The format list and the temp directory are set together because checkAndTransPathToJpg
     * builds the target path from this directory and transFileToJpg creates it before writing.
     */
    public void setForceTransToJpgFormats(@NonNull String forceTransToJpgFormats, @NonNull String customTempDir) {
        sForceTransToJpgFormats = forceTransToJpgFormats;
        sCustomTransToJpgTempDir = customTempDir;
    }


    public void setHighCompressLevel(float highCompressLevel) {
        sHighCompressLevel = highCompressLevel;
    }


    public void setHighCompressPixel(int highCompressPixel) {
        sHighCompressPixel = highCompressPixel;
    }

    public void setJustCompressQualitySize(int justCompressQualitySize) {
        sJustCompressQualitySize = justCompressQualitySize;
    }


    public void setLowCompressLevel(float lowCompressLevel) {
        sLowCompressLevel = lowCompressLevel;
    }

    public void setLowCompressPixel(int lowCompressPixel) {
        sLowCompressPixel = lowCompressPixel;
    }

    public void setQualitySelfAdaption(boolean qualitySelfAdaption) {
        sQualitySelfAdaption = qualitySelfAdaption;
    }
}
