package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.Folder;
import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.emailcommon.mail.store.ImapStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mail engine's connection to a mailbox's incoming server (a host: the
 * third-party IMAP server). Each account gets one store per connection slot, made from the
 * account's store URI; only IMAP URIs are served. The store does not reach any server, so every
 * server operation fails with MessagingException("error_unable_to_connect").
 */
public abstract class RemoteStore {

    private static final Map<String, RemoteStore> STORES = new HashMap<>();

    protected final Account account;

    protected RemoteStore(Account account) {
        this.account = account;
    }

    public static RemoteStore getInstance(Account account) throws MessagingException {
        return getInstance(account, 0);
    }

    /** The account's store; null when {@code create} is false and none was made yet. */
    public static synchronized RemoteStore getInstance(Account account, boolean create) throws MessagingException {
        RemoteStore store = STORES.get(key(account, 0));
        if (store == null && create) {
            store = getInstance(account, 0);
        }
        return store;
    }

    /** The account's store of the given connection slot (0 sync, 1 download, 2 attachments). */
    public static synchronized RemoteStore getInstance(Account account, int slot) throws MessagingException {
        String key = key(account, slot);
        RemoteStore store = STORES.get(key);
        if (store == null) {
            store = createStore(account, false);
            STORES.put(key, store);
        }
        return store;
    }

    /** A new store for the account's URI, not kept. */
    public static RemoteStore createStore(Account account, boolean unused) throws MessagingException {
        String uri = account == null ? null : account.getStoreUri();
        if (uri == null || !uri.startsWith("imap")) {
            throw new MessagingException("Unable to locate an applicable Store for " + uri);
        }
        return new ImapStore(account);
    }

    public static synchronized void removeInstance(Account account) {
        for (int slot = 0; slot < 3; slot++) {
            STORES.remove(key(account, slot));
        }
    }

    private static String key(Account account, int slot) {
        return account.getUuid() + "#" + slot;
    }

    public abstract void checkSettings() throws MessagingException;

    public abstract List<? extends Folder> getFolders(boolean forceListAll) throws MessagingException;

    public abstract Folder getFolder(String name) throws MessagingException;

    public boolean isMoveCapable() {
        return false;
    }
}
