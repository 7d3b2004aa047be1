// Server stand-in: the real-name verify screens' calls (Adaptor/CertifyI) on the long-connection
// server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import cn.alrebex.android.verify.extensions.idl.UserCertifyInfoModel;

/**
 * <ul>
 * <li>CertifyI/getUserCertifyInfo: whether the caller's identity is certified (the state that
 * {@link SdkHelperServices#certify} keeps).</li>
 * </ul>
 */
public final class VerifyServices {

    private VerifyServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CertifyI/getUserCertifyInfo", (uid, req, cast) -> {
            UserCertifyInfoModel info = new UserCertifyInfoModel();
            info.isCertified = SdkHelperServices.isCertified(uid);
            return LwpServer.ok(req, cast, info);
        });
    }
}
