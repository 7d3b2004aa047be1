/*
 * Stand-in for the CTID (network identity credential) SDK of the national identity
 * authentication platform. The service interface and its request data.
 */
package cn.anicert.verification.lib_identify.identification;

import cn.anicert.verification.lib_identify.third.Result;

public interface IctidAuthService {

    /** Request for the apply data of a CTID: the apply type, the organisation code and version. */
    class ApplyData {
        public final int applyType;
        public final String organizeId;
        public final String appVersion;

        public ApplyData(int applyType, String organizeId, String appVersion) {
            this.applyType = applyType;
            this.organizeId = organizeId;
            this.appVersion = appVersion;
        }
    }

    /** Request for the ID-card auth data of a real-name check of the given type. */
    class IdCardData {
        public final String businessSerial;
        public final String organizeId;
        public final String appVersion;
        public final int realNameType;

        public IdCardData(String businessSerial, String organizeId, String appVersion, int realNameType) {
            this.businessSerial = businessSerial;
            this.organizeId = organizeId;
            this.appVersion = appVersion;
            this.realNameType = realNameType;
        }
    }

    Result<String> getApplyData(ApplyData data);

    Result<String> getAuthIDCardData(String randomNumber, IdCardData data);
}
