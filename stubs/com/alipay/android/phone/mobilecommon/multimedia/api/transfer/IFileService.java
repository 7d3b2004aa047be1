/*
 * Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.transfer.IFileService (the maker's multimedia SDK; a host, not served):
 * file downloads by URL or cloud id.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api.transfer;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;

public interface IFileService {
    APMultimediaTaskModel downLoad(String url, APFileDownCallback callback, String business);
}
