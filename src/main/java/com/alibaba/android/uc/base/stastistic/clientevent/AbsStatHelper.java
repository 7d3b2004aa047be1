/*
 * Base for stat helpers, holding the client event uploader and a read-id helper that subclasses
 * reach through the two getters.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public class AbsStatHelper<T> {
    private IClientEventUploader uploader;
    private WebToVideoReadIdHelper readIdHelper;

    public AbsStatHelper(IClientEventUploader uploader, WebToVideoReadIdHelper readIdHelper) {
        // Only the uploader goes through the not-null assertion; readIdHelper is stored as given,
        // so getReadIdHelper may return null.
        AssertUtil.mustNotNull(uploader);
        this.uploader = uploader;
        this.readIdHelper = readIdHelper;
    }

    public IClientEventUploader getClientEventUploader() {
        return uploader;
    }

    public WebToVideoReadIdHelper getReadIdHelper() {
        return readIdHelper;
    }
}
