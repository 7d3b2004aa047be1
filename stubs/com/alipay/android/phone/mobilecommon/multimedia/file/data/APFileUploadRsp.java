/*
 * Stand-in for the mPaaS multimedia upload response (the maker's SDK; a host, not served).
 */
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileUploadRsp extends APFileRsp {
}
