package standin.mail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

import com.alibaba.alimei.mail.activity.MultiMailListActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.AccountUtils;
import unnamed.AppResources;
import unnamed.ResultCallback;

/**
 * The user's own mailbox of the mail service (standin.server.MailRestServices): signed in as the
 * new-account page signs it in (a ticket over the long connection, then the mailbox's session).
 */
public final class OwnMailboxes {

    private OwnMailboxes() {
    }

    /**
     * Waits for the start's mail set-up, signs the own-service mail id in and syncs its folders;
     * returns "ok" or what failed.
     */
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
        if (!"ok".equals(outcome.get())) {
            return outcome.get();
        }
        // the folder list, as the mail home's drawer syncs it
        String address = AccountUtils.getAccountByDingTalkId(mailId);
        AccountProvider.getFolderApi(address).startSyncFolder(true);
        long accountId = AlimeiFramework.getAuthStore().loadUserAccount(address).getId();
        return driver.idleUntil(() -> DatasourceCenter.getMailboxDatasource().queryMailboxByType(accountId, 0) != null)
                ? "ok" : "the folders did not sync";
    }

    /**
     * Opens the mail home by its route and pulls its list down, as a user fetches new mail;
     * returns true once the list shows the text.
     */
    public static boolean pullMailHome(AppDriver driver, Activity home, String expected) {
        return pullMailHomePage(driver, home, expected) != null;
    }

    /** As pullMailHome; returns the mail home once it shows the text, else null. */
    public static MultiMailListActivity pullMailHomePage(AppDriver driver, Activity home, String expected) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.portal.example/page/maillist");
        MultiMailListActivity page = driver.open(MultiMailListActivity.class, driver.waitForActivity(MultiMailListActivity.class));
        View root = page.getWindow().getDecorView();
        if (!driver.idleUntil(() -> page.findViewById(AppResources.IdRes.swipe_layout_mail_list) != null)) {
            return null;
        }
        View swipe = page.findViewById(AppResources.IdRes.swipe_layout_mail_list);
        long t = SystemClock.uptimeMillis();
        swipe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 900, 0));
        return driver.idleUntil(() -> texts(root).contains(expected)) ? page : null;
    }

    /** The texts the screen shows, lists with all their rows. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Pulls the mail home down and taps the mail's row; returns the reading page it opens. */
    public static com.alibaba.alimei.mail.activity.MailDetailActivity openMail(AppDriver driver, Activity home, String subject) {
        MultiMailListActivity list = pullMailHomePage(driver, home, subject);
        if (list == null) {
            return null;
        }
        ListView rows = listWith(list.getWindow().getDecorView(), subject);
        if (rows == null) {
            return null;
        }
        int position = -1;
        for (int i = 0; i < rows.getCount() && position < 0; i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).contains(subject)) {
                position = i;
            }
        }
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
        return driver.open(com.alibaba.alimei.mail.activity.MailDetailActivity.class,
                driver.waitForActivity(com.alibaba.alimei.mail.activity.MailDetailActivity.class));
    }

    private static ListView listWith(View v, String text) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE
                && OwnMailboxes.texts(v).contains(text)) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listWith(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
