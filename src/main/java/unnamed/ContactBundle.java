package unnamed;

import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.mail.avatar.db.MailUid;
import com.alibaba.alimei.orm.Configuration;

import java.util.Collections;
import java.util.List;

/**
 * The contact module of the mail SDK (mail contacts, blacklist, own info): its database is the
 * app users found for mail addresses (mailuid.db); contactEnabled switches its API on. Created
 * once, on first use.
 */
public final class ContactBundle extends InitBundle {

    private static ContactBundle instance;

    public boolean contactEnabled;

    private final List<Configuration> configurations;

    private ContactBundle() {
        Configuration mailUids = new Configuration("mailuid.db", 1);
        mailUids.addTableEntry(MailUid.class);
        configurations = Collections.singletonList(mailUids);
    }

    public static synchronized ContactBundle getInstance() {
        if (instance == null) {
            instance = new ContactBundle();
        }
        return instance;
    }

    @Override
    public List<Configuration> getDBConfiguration() {
        return configurations;
    }

    @Override
    public AccountListener getAccountListener() {
        return null;
    }
}
