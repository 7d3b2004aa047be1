/*
 * Stand-in for com.alipay.android.phone.xreal.core.XCameraDeviceParam (the maker's AR engine, a
 * host; not served): the camera an AR session previews with and its preview size.
 */
package com.alipay.android.phone.xreal.core;

public class XCameraDeviceParam {
    public int previewWidth;
    public int previewHeight;
}
