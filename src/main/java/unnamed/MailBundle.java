package unnamed;

import com.alibaba.alimei.framework.FrameworkBundle;
import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.sdk.db.mail.MailConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail module of the mail SDK: supplies the mail database (EmailProvider.db) configuration to
 * the framework. Created once, on first use.
 */
public final class MailBundle extends InitBundle {

    private static MailBundle instance;

    private final ArrayList<Configuration> configurations = new ArrayList<Configuration>(1);

    private MailBundle() {
        configurations.add(MailConfigure.sConfiguration);
    }

    public static synchronized MailBundle getInstance() {
        if (instance == null) {
            instance = new MailBundle();
        }
        return instance;
    }

    @Override
    public List<Configuration> getDBConfiguration() {
        return applyGenerator(configurations);
    }

    /**
     * No listener: per-account mail data is removed by the account datasource when an account is
     * deleted.
     */
    @Override
    public AccountListener getAccountListener() {
        return null;
    }
}
