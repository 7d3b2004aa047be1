package com.alibaba.alimei.framework;

import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.Configuration;

import java.util.List;

/**
 * A module of the mail SDK (mail, drive, favorites...): the databases it needs and who to tell
 * about account changes. Registered with AlimeiFramework.addBundle.
 */
public abstract class FrameworkBundle {

    public abstract List<Configuration> getDBConfiguration();

    public abstract AccountListener getAccountListener();
}
