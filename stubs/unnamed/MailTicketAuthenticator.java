package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.db.HostAuth;
import com.alibaba.alimei.restfulapi.auth.AuthInfo;
import com.alibaba.alimei.restfulapi.domain.Domain;
import com.alibaba.alimei.restfulapi.domain.DomainDataSourceImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the mail service's ticket sign-in endpoint (a host: the mail server, which turns a
 * login ticket of the app into a mailbox session). The server's address is the setting
 * {@code mail.rest.server} ("host:port"; the server stand-in sets it on this machine). The
 * session it answers (tokens, the mailbox, the API domain of its REST calls) is stored in the
 * mail SDK's auth store and account table, as the drive's token refresh stores its session.
 * Failures throw with "error_unable_to_connect" (no server, or no answer) or
 * "error_authentication_failed" (the ticket was refused).
 */
public final class MailTicketAuthenticator {

    public static final String ERROR_UNABLE_TO_CONNECT = "error_unable_to_connect";
    public static final String ERROR_AUTHENTICATION_FAILED = "error_authentication_failed";

    private MailTicketAuthenticator() {
    }

    /**
     * Signs the mailbox in with the ticket; returns the address the session belongs to, or throws
     * with the error code on failure.
     */
    public static String signIn(String email, String ticket) throws IOException {
        String server = System.getProperty("mail.rest.server");
        if (TextUtils.isEmpty(server)) {
            throw new IOException(ERROR_UNABLE_TO_CONNECT);
        }
        JSONObject data;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/auth/ticket").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "ticket=" + URLEncoder.encode(ticket, "UTF-8")
                    + (TextUtils.isEmpty(email) ? "" : "&email=" + URLEncoder.encode(email, "UTF-8"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer = new JSONObject(read(c.getInputStream()));
            if (answer.optInt("resultCode") != 200) {
                throw new IOException(ERROR_AUTHENTICATION_FAILED);
            }
            data = answer.getJSONObject("data");
        } catch (JSONException e) {
            throw new IOException(ERROR_UNABLE_TO_CONNECT, e);
        } catch (IOException e) {
            if (ERROR_AUTHENTICATION_FAILED.equals(e.getMessage())) {
                throw e;
            }
            throw new IOException(ERROR_UNABLE_TO_CONNECT, e);
        }
        String account = data.optString("email");
        AuthInfo auth = new AuthInfo();
        auth.accessToken = data.optString("accessToken");
        auth.refreshToken = data.optString("refreshToken");
        auth.expiredTime = data.optLong("expiredTime");
        auth.email = account;
        auth.nickname = data.optString("nickname");

        Domain domain = new Domain();
        domain.setAccountName(account);
        domain.setApiDomain(data.optString("apiDomain"));
        DomainDataSourceImpl.getInstance().insertOrUpdateDomainInfo(domain);

        HostAuth hostAuth = (HostAuth) AlimeiFramework.getAuthStore().storeAuth(account, auth);
        hostAuth.login = account;
        hostAuth.nickName = auth.nickname;
        AccountDatasource accounts = FrameworkDatasourceCenter.getInstance()
                .getDatasourceInstance(AccountDatasourceImpl.class);
        accounts.insertAccountWithHostAuth(account, true, hostAuth);
        return account;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try (InputStream s = in) {
            for (int n; (n = s.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
