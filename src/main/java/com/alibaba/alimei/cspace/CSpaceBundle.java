/*
 * Framework bundle for the cspace module that gives the framework its single ORM configuration and
 * registers no account listener.
 */
package com.alibaba.alimei.cspace;

import com.alibaba.alimei.cspace.db.CSpaceConfigure;
import com.alibaba.alimei.framework.FrameworkBundle;
import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.Configuration;

import java.util.ArrayList;
import java.util.List;

public class CSpaceBundle extends FrameworkBundle {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static CSpaceBundle instance;

    private final ArrayList<Configuration> configurations = new ArrayList<Configuration>(1);

    private CSpaceBundle() {
        configurations.add(CSpaceConfigure.mConfiguration);
    }

    public static CSpaceBundle getInstance() {
        if (instance == null) {
            instance = new CSpaceBundle();
        }
        return instance;
    }

    /**
     * Returns the internal list itself, which holds only CSpaceConfigure.mConfiguration, so a
     * caller's changes to it show up in later calls.
     */
    @Override
    public List<Configuration> getDBConfiguration() {
        return configurations;
    }

    @Override
    public AccountListener getAccountListener() {
        return null;
    }
}
