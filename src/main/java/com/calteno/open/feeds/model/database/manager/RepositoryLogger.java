/*
 * Reports repository failures through AssertUtil.fail only when Foundation.isDebug() is true;
 * otherwise the throwable is dropped silently.
 */
package com.calteno.open.feeds.model.database.manager;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class RepositoryLogger {

    public static void fail(Throwable e) {
        if (Foundation.isDebug()) {
            AssertUtil.fail("DataManager failed : " + e.toString());
        }
    }
}
