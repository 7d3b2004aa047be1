/*
 * Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest
 * (the maker's multimedia SDK; a host, not served): what to load (path or bytes, by load type), how to show it and whom to tell.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;

public class APImageLoadRequest {
    public String path;
    public byte[] data;
    public int loadType;
    public APDisplayer displayer;
    public APImageDownLoadCallback callback;
}
