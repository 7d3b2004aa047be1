package unnamed;

import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.Configuration;

import java.util.Collections;
import java.util.List;

/**
 * The contact module of the mail SDK (mail contacts, blacklist, own info): it keeps no database of
 * its own; contactEnabled switches its API on. Created once, on first use.
 */
public final class ContactBundle extends InitBundle {

    private static ContactBundle instance;

    public boolean contactEnabled;

    private ContactBundle() {
    }

    public static synchronized ContactBundle getInstance() {
        if (instance == null) {
            instance = new ContactBundle();
        }
        return instance;
    }

    @Override
    public List<Configuration> getDBConfiguration() {
        return Collections.emptyList();
    }

    @Override
    public AccountListener getAccountListener() {
        return null;
    }
}
