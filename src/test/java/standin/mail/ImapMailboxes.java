package standin.mail;

import android.content.Context;

import com.alibaba.alimei.adpater.api.impl.CommonAccountApiImpl;
import com.alibaba.alimei.adpater.api.impl.CommonFolderApiImpl;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountUtils;
import unnamed.ApiCallback;

/**
 * The mail server of the mail tests: a GreenMail IMAP and SMTP server on loopback (free ports),
 * with mailboxes and mails the test gives, and the app's sign-in of such a mailbox with the
 * server settings a user types.
 */
public final class ImapMailboxes {

    public final GreenMail server;

    public ImapMailboxes() {
        server = new GreenMail(new ServerSetup[]{ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public void addMailbox(String address, String password) {
        server.setUser(address, address, password);
    }

    /** Delivers a plain-text mail through the server's SMTP. */
    public void deliver(String to, String from, String subject, String text) {
        GreenMailUtil.sendTextEmail(to, from, subject, text, server.getSmtp().getServerSetup());
    }

    /**
     * Signs the mailbox in through the app's mail engine with this server's IMAP and SMTP
     * settings (no SSL) and syncs its folders; returns what the sign-in answered (the account, or
     * the error text).
     */
    public Object signIn(AppDriver driver, Context context, String address, String password) {
        CommonAccountApiImpl accounts = AlimeiFramework.getApiFactory().getApiInstance(context.getPackageName(),
                CommonAccountApiImpl.class);
        AtomicReference<Object> login = new AtomicReference<>();
        accounts.login(address, password, "127.0.0.1", String.valueOf(server.getImap().getPort()), false, password,
                "127.0.0.1", String.valueOf(server.getSmtp().getPort()), false, false, new ApiCallback<UserAccountModel>() {
                    @Override
                    public void onSuccess(UserAccountModel account) {
                        login.set(account == null ? "no account" : account);
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        login.set(e == null ? "error" : e.getApiError() + " " + e.getErrorMsg());
                    }
                });
        driver.idleUntil(() -> login.get() != null);
        if (login.get() instanceof UserAccountModel) {
            ((CommonFolderApiImpl) AccountUtils.getFolderApi(address)).startSyncFolder(true);
        }
        return login.get();
    }
}
