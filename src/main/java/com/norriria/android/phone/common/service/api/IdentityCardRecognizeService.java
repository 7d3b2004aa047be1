package com.norriria.android.phone.common.service.api;

import android.os.Bundle;

/**
 * Reads an identity card with the camera, registered with ServiceManager by the bank module when
 * present.
 */
public interface IdentityCardRecognizeService {

    /** Keys of the request bundle. */
    final class IdentityCardConstants {
        public static final String RequestPage = "RequestPage";
        public static final String RequestTotalPagesNum = "RequestTotalPagesNum";
        public static final String RequestCardType = "RequestCardType";
        public static final String RequestCardCode = "RequestCardCode";
        public static final String BisToken = "BisToken";
        public static final String APDID_TOKEN = "APDID_TOKEN";
        public static final String BIZ_ID = "BIZ_ID";
        public static final String inputBizParam = "inputBizParam";

        private IdentityCardConstants() {
        }
    }

    interface RecognizeCallback {
        void onResult(boolean success, Bundle result);
    }

    void recognizeIdentityCard(RecognizeCallback callback, Bundle params);
}
