package unnamed;

import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.Configuration;

import java.util.Collections;
import java.util.List;

/**
 * The service module of the mail SDK (its background commands run by AlimeiService): it keeps no
 * database of its own. Created once, on first use.
 */
public final class ServiceBundle extends InitBundle {

    private static ServiceBundle instance;

    private ServiceBundle() {
    }

    public static synchronized ServiceBundle getInstance() {
        if (instance == null) {
            instance = new ServiceBundle();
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
