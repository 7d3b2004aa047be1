package com.alibaba.selrovel.photokit.utils;

/**
 * Switches of the photo kit that the host app may change: whether super-long images get their
 * own scaling and URL rules, and the height bound asked of the image server when only a width is
 * given (the same 10000 px that TFSImageStrategy uses by default).
 */
public class PhotoFunctionConfig {

    public static final int DEFAULT_EXPECT_HEIGHT = 10000;

    private static volatile boolean sSupportLongImage = true;
    private static volatile int sExpectHeight = DEFAULT_EXPECT_HEIGHT;

    public static boolean enableSupportLongImage() {
        return sSupportLongImage;
    }

    public static void setSupportLongImage(boolean support) {
        sSupportLongImage = support;
    }

    public static int getExpectHeight() {
        return sExpectHeight;
    }

    public static void setExpectHeight(int height) {
        sExpectHeight = height > 0 ? height : DEFAULT_EXPECT_HEIGHT;
    }
}
