// Stand-in for the face module's certification helper (face-check SDK: a host). The face check
// cannot run here: the request (name and ID number) is kept, and the module ends with 2002 (not
// verified), as the verify-identity engine stand-in answers.
package com.alipay.module.face.helper;

import android.os.Bundle;

import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.mobile.verifyidentity.module.MicroModuleContext;

public class FaceCertHelper {

    private static volatile Bundle lastRequest;

    private final MicroModule module;
    private final String verifyId;
    private final String token;
    private final Bundle certInfo;

    public FaceCertHelper(MicroModule module, String verifyId, String token, String moduleData, Bundle certInfo) {
        this.module = module;
        this.verifyId = verifyId;
        this.token = token;
        this.certInfo = certInfo;
    }

    public void start() {
        lastRequest = new Bundle(certInfo);
        MicroModuleContext.getInstance().notifyAndFinishModule(verifyId, token, module.getModuleName(),
                new DefaultModuleResult("2002"));
    }

    /** The name and ID number of the last face check asked for. */
    public static Bundle getLastRequest() {
        return lastRequest;
    }
}
