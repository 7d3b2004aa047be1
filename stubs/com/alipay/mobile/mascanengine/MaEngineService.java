// Stand-in for the mPaaS scan engine SDK (com.alipay.mobile.mascanengine): names the code
// recognition engine class to register with the scan service. The native engine is not present.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

public class MaEngineService {

    public Class<? extends BQCScanEngine> getEngineClazz() {
        return MaScanEngine.class;
    }

    /** The code recognition engine; without the native library it recognises nothing. */
    public static class MaScanEngine extends BQCScanEngine {

        @Override
        public boolean init(android.content.Context context, java.util.Map<String, Object> params) {
            return false;
        }

        @Override
        public void destroy() {
        }
    }
}
