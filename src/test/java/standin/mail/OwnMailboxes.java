package standin.mail;

import android.app.Activity;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountHelper;
import unnamed.ResultCallback;

/**
 * The user's own mailbox of the mail service (standin.server.MailRestServices): signed in as the
 * new-account page signs it in (a ticket over the long connection, then the mailbox's session).
 */
public final class OwnMailboxes {

    private OwnMailboxes() {
    }

    /** Waits for the start's mail set-up, signs the DingTalk mail id in; returns "ok" or the error code. */
    public static String signIn(AppDriver driver, Activity activity, String mailId) {
        if (!driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled())) {
            return "the start did not set the mail SDK up";
        }
        AtomicReference<String> outcome = new AtomicReference<>();
        AccountHelper.loginMailAccount(activity, mailId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                outcome.set("ok");
            }

            @Override
            public void onException(String code, String reason) {
                outcome.set(code);
            }
        });
        driver.idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }
}
