/*
 * Stand-in for the mPaaS multimedia download response (the maker's SDK; a host, not served).
 */
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileDownloadRsp extends APFileRsp {
}
