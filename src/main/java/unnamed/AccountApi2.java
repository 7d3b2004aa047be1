package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.framework.model.UserAccountModel;

import java.security.cert.X509Certificate;

/**
 * Account API of third-party ("common") mailboxes signed in over IMAP/SMTP: password and OAuth
 * sign-in, a check of the server settings, the engine's account of a stored mailbox, the
 * certificate chain of the last connection and sign-out.
 */
public interface AccountApi2 {

    void login(String mail, String passwd, ApiCallback<UserAccountModel> listener);

    void login(String mail, String password, String incomingServer, String incomingPort,
            boolean incomingSslChecked, String outgoingPassword, String outgoingServer, String outgoingPort,
            boolean outgoingSslChecked, boolean acceptInvalidCert, ApiCallback<UserAccountModel> listener);

    void loginOAuth(String mail, String oauthToken, Long expires, String incomingServer,
            String incomingPort, boolean incomingSslChecked, String outgoingServer,
            String outgoingPort, boolean outgoingSslChecked, ApiCallback<UserAccountModel> listener);

    void checkConfig(String mail, String password, String incomingServer,
            String incomingPort, boolean incomingSslChecked, String outgoingPassword,
            String outgoingServer, String outgoingPort, boolean outgoingSslChecked,
            boolean acceptInvalidCert, ApiCallback<Integer> listener);

    Account getAccountByMail(String mail);

    boolean isCommonAccount(String account);

    X509Certificate[] getLastCertificateChain();

    void trustCertificateChain(X509Certificate[] x509cert, ApiCallback<ApiCallback.VoidResult> listener);

    void logout(String account, ApiCallback<ApiCallback.VoidResult> listener);
}
