/*
 * Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService (the maker's multimedia SDK; a host, not served):
 * the framework service of file transfers (registered by the framework where it runs; none is
 * here).
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.IFileService;

public abstract class MultimediaFileService implements IFileService {
}
