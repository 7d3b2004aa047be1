/*
 * String result codes used by the publish flow; two are built from integers with String.valueOf,
 * and UNKNOWN_ERROR_CODE is the fallback code for upload failures.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

public final class UgcServiceCode {
    public static final String STATUS_OK = "200";
    public static final String STATUS_CANCEL = String.valueOf(536870911);
    public static final String STATUS_NOT_ALLOW_PUB = "850";

    public static final String DATA_BROKEN = "500";

    public static final String UNKNOWN_ERROR_CODE = String.valueOf(1073741823);
    public static final String LINK_STRUCTS_PARSE_ERROR_CODE = String.valueOf(268435455);

}
