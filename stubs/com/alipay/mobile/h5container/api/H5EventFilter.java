/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The actions a plugin handles; filled in onPrepare.
 */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        if (action != null && action.length() > 0) {
            actions.add(action);
        }
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public Iterator<String> actionIterator() {
        return Collections.unmodifiableSet(actions).iterator();
    }
}
