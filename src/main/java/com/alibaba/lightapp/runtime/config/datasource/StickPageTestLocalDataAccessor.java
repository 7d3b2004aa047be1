package com.alibaba.lightapp.runtime.config.datasource;

import java.util.List;

/**
 * Local store of the domains allowed into the stick-page test.
 */
public interface StickPageTestLocalDataAccessor {

    /** The stored domain list, or null when nothing is stored. */
    List<String> getWhiteDomainListFromLocal();

    void saveWhiteDomainList(List<String> list);

    void clean();
}
