// Stand-in for the mPaaS scan engine SDK (com.alipay.mobile.mascanengine): recognising codes in a
// still picture is the native engine's work, which is not present here; ZXing
// (com.google.zxing:core, served) reads the QR and bar codes instead.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class MaPictureEngineServiceImpl {

    /** The code found in the picture, or null when none is recognised. */
    public MaScanResult process(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            BarcodeFormat format = result.getBarcodeFormat();
            MaScanType type = format == BarcodeFormat.QR_CODE ? MaScanType.QR
                    : format == BarcodeFormat.DATA_MATRIX ? MaScanType.DM
                    : format == BarcodeFormat.PDF_417 ? MaScanType.PDF417 : MaScanType.PRODUCT;
            return new MaScanResult(type, result.getText());
        } catch (ReaderException e) {
            return null;
        }
    }
}
