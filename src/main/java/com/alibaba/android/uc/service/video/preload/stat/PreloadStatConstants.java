/*
 * Declares an empty class with no constants or methods.
 */
package com.alibaba.android.uc.service.video.preload.stat;

public class PreloadStatConstants {
}
