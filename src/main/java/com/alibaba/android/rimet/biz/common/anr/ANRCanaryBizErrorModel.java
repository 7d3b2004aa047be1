/*
 * Plain record of one ANR's reason signatures, detail text and app state, serialized to JSON for
 * storage.
 */
package com.alibaba.android.rimet.biz.common.anr;

import androidx.annotation.Keep;

@Keep
public class ANRCanaryBizErrorModel {
    @Keep
    public String exceptionCode;

    @Keep
    public String exceptionId;

    @Keep
    public String exceptionDetail;

    @Keep
    public boolean isBackground;

    @Keep
    public boolean isSilent;
}
