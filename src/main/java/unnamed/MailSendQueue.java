/*
 * Every queue field is guarded by the instance's own lock, while the account lookup, the SDK send
 * and listener calls run outside it. sendNext picks the first entry not marked failed, and only
 * when the queue is initialized, enabled, unpaused and not already sending. finish clears the
 * sending flag, removes or flags the entry, tells listeners and calls sendNext again, so sends
 * chain one after the other. Every change that could unblock the queue ends with a sendNext call,
 * except initQueue.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mails written from a chat (IM mails) wait here until they are sent through the mail api of the
 * sender's account, one after the other. Sending waits while the queue is paused (the mail list
 * is still loading) or disabled (no account signed in). A failed mail stays queued and is tried
 * again when the account's mails change (a sync ran) or restoreQueue is called; in the background
 * the failure is also notified. Action listeners hear "send" with the mail's id and the outcome.
 */
public final class MailSendQueue {

    public static final String ACTION_SEND = "send";
    /**
     * The same id is passed to the callback for every failure notification.
     */
    private static final int NOTIFICATION_ID = 0x6d61696c;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built queue;
     * onMailGroupChanged reads it without ever creating one.
     */
    private static volatile MailSendQueue sInstance;

    /** Listeners of finished sends, held weakly. */
    public final List<WeakReference<MailActionListener>> actionListeners =
            new CopyOnWriteArrayList<WeakReference<MailActionListener>>();
    /** Listeners of how the mails sent from chats ended. */
    public final List<MailSendResultListener> sendResultListeners =
            new CopyOnWriteArrayList<MailSendResultListener>();
    public NotificationCallback notificationCallback;
    public int smallIconResId;
    public int largeIconResId;
    /**
     * Failure notifications go out only while this is false, so none are shown until it is
     * cleared.
     */
    public boolean foreground = true;

    /**
     * Kept in enqueue order; a failed entry keeps its place and is skipped until its flag is
     * cleared.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    /**
     * Nothing is sent until initQueue or enqueue sets this.
     */
    private boolean initialized;
    private boolean enabled = true;
    private boolean paused;
    /**
     * True from the moment sendNext claims an entry until finish runs, which keeps at most one
     * send in flight.
     */
    private boolean sending;

    private static final class Entry {
        final NewMailModel mail;
        final String imConversationId;
        final AddressModel from;
        boolean failed;

        Entry(NewMailModel mail, String imConversationId, AddressModel from) {
            this.mail = mail;
            this.imConversationId = imConversationId;
            this.from = from;
        }

        /**
         * The account is chosen in order: the explicit sender, then the mail's own sender, then
         * the current account. For example, with from null and the mail's sender a@x, the mail
         * goes through a@x's mail API.
         */
        String account() {
            if (from != null && !TextUtils.isEmpty(from.address)) {
                return from.address;
            }
            if (mail.fromAddress != null && !TextUtils.isEmpty(mail.fromAddress.address)) {
                return mail.fromAddress.address;
            }
            return AccountHelper.getCurrentAccount();
        }
    }

    private MailSendQueue() {
    }

    public static MailSendQueue getInstance() {
        if (sInstance == null) {
            synchronized (MailSendQueue.class) {
                if (sInstance == null) {
                    sInstance = new MailSendQueue();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only sets the flag; mails already queued wait for the next call that triggers sendNext.
     */
    public synchronized void initQueue() {
        initialized = true;
    }

    /** Marks failed mails for another try and starts sending. */
    public void restoreQueue() {
        synchronized (this) {
            for (Entry entry : entries) {
                entry.failed = false;
            }
        }
        // Called after leaving the lock, as sendNext takes the lock itself.
        sendNext();
    }

    public synchronized int size() {
        return entries.size();
    }

    public void setEnabled(boolean enabled) {
        synchronized (this) {
            this.enabled = enabled;
        }
        // Disabling only blocks new sends; a send already running still reaches finish.
        if (enabled) {
            sendNext();
        }
    }

    public void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
        }
        if (!paused) {
            sendNext();
        }
    }

    /** Queues the mail written in the chat imConversationId, sent from the from address. */
    public void enqueue(NewMailModel mail, String imConversationId, AddressModel from) {
        if (mail == null) {
            return;
        }
        synchronized (this) {
            // Enqueuing also initializes the queue, so a mail can be sent without initQueue.
            initialized = true;
            entries.add(new Entry(mail, imConversationId, from));
        }
        sendNext();
    }

    /** The mails of an account changed (a sync ran): failed mails of it are tried again. */
    public static void onMailGroupChanged(MailGroupModel group) {
        if (group == null || sInstance == null) {
            return;
        }
        MailSendQueue queue = sInstance;
        String account = group.getAccountName();
        boolean retry = false;
        synchronized (queue) {
            for (Entry entry : queue.entries) {
                // A null account name retries every failed entry; otherwise only entries whose
                // account matches are retried.
                if (entry.failed && (account == null || TextUtils.equals(account, entry.account()))) {
                    entry.failed = false;
                    retry = true;
                }
            }
        }
        if (retry) {
            queue.sendNext();
        }
    }

    private void sendNext() {
        final Entry next;
        synchronized (this) {
            if (!initialized || !enabled || paused || sending) {
                return;
            }
            Entry found = null;
            for (Entry entry : entries) {
                if (!entry.failed) {
                    found = entry;
                    break;
                }
            }
            if (found == null) {
                return;
            }
            next = found;
            // The flag is set under the same lock as the check, so two concurrent callers cannot
            // both claim a mail.
            sending = true;
        }
        MailApi api = AttachmentCache.getMailApi(next.account());
        if (api == null) {
            // With no mail API for the account, the entry counts as failed and stays queued.
            finish(next, false, null);
            return;
        }
        // The queued mail itself is changed to carry the chosen sender when it has none.
        if (next.from != null && next.mail.fromAddress == null) {
            next.mail.fromAddress = next.from;
        }
        try {
            api.sendMail(next.mail, new ApiCallback<Long>() {
                @Override
                public void onSuccess(Long id) {
                    finish(next, true, id);
                }

                @Override
                public void onException(AlimeiSdkException e) {
                    finish(next, false, null);
                }
            });
        } catch (RuntimeException e) {
            // An exception thrown by sendMail is handled like a failed callback, so the sending
            // flag never stays set through this path.
            finish(next, false, null);
        }
    }

    private void finish(Entry entry, boolean success, Long id) {
        synchronized (this) {
            sending = false;
            if (success) {
                entries.remove(entry);
            } else {
                entry.failed = true;
            }
        }
        // On success listeners get the id returned by sendMail; on failure they get the mail's
        // serverId, which may be null.
        String mailId = id != null ? String.valueOf(id) : entry.mail.serverId;
        notifyListeners(mailId, success);
        if (!success && !foreground) {
            notifyFailure(entry);
        }
        // The failed entry is now flagged and skipped, so this moves on to the next mail rather
        // than retrying at once.
        sendNext();
    }

    private void notifyListeners(String mailId, boolean success) {
        // The copy-on-write list iterates a snapshot; cleared references are gathered and removed
        // after the loop.
        Iterator<WeakReference<MailActionListener>> it = actionListeners.iterator();
        List<WeakReference<MailActionListener>> gone = new ArrayList<WeakReference<MailActionListener>>();
        while (it.hasNext()) {
            WeakReference<MailActionListener> ref = it.next();
            MailActionListener listener = ref != null ? ref.get() : null;
            if (listener == null) {
                gone.add(ref);
            } else {
                listener.onMailAction(ACTION_SEND, mailId, success);
            }
        }
        actionListeners.removeAll(gone);
    }

    private void notifyFailure(Entry entry) {
        NotificationCallback callback = notificationCallback;
        Context context = AppContextHolder.getContext();
        // Without both a callback and an application context, no notification is built.
        if (callback == null || context == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (smallIconResId != 0) {
            builder.setSmallIcon(smallIconResId);
        }
        builder.setContentTitle(entry.mail.subject != null ? entry.mail.subject : "");
        builder.setContentText(context.getString(R.string.dt_mail_send_failed));
        builder.setAutoCancel(true);
        // The callback may change the builder before it is built and shown.
        callback.customize(builder);
        Notification notification = builder.build();
        callback.show(NOTIFICATION_ID, notification);
    }
}
