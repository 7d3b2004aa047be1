/*
 * Carries decoding input for ImageDecoder, though this class declares no fields or methods.
 */
package com.alibaba.android.uc.base.muses.decoder;

public class ImageDecodingInfo {
}
