// Stand-in for the face module's certification step that asks the user for name and ID number
// (identity/face-check host): a verify module with the data the server gave it.
package com.alipay.module.face;

import com.alipay.mobile.verifyidentity.module.MicroModule;

public class FaceUserInputCertModule extends MicroModule {

    private final String moduleData;

    public FaceUserInputCertModule(String verifyId, String token, String moduleData) {
        super(verifyId, token, "FACE_USER_INPUT_CERT");
        this.moduleData = moduleData;
    }

    public String getModuleData() {
        return moduleData;
    }
}
