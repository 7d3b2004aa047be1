package com.alibaba.alimei.framework;

import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.CipherGenerator;
import com.alibaba.alimei.orm.Configuration;

import java.util.List;

/**
 * A module of the mail SDK (mail, drive, favorites...): the databases it needs and who to tell
 * about account changes. Registered with AlimeiFramework.addBundle.
 */
public abstract class FrameworkBundle {

    public abstract List<Configuration> getDBConfiguration();

    public abstract AccountListener getAccountListener();

    /**
     * Switches encryption of this bundle's databases on or off before the bundle is added; the
     * generator supplies the key and is only kept when encryption is on.
     */
    public void setCipher(boolean isCipher, CipherGenerator generator) {
        List<Configuration> configurations = getDBConfiguration();
        if (configurations == null) {
            return;
        }
        for (Configuration configuration : configurations) {
            if (configuration == null) {
                continue;
            }
            configuration.setCipher(isCipher);
            if (isCipher && generator != null) {
                configuration.setCipherGenerator(generator);
            }
        }
    }
}
