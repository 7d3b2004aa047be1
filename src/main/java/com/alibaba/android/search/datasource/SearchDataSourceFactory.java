/*
 * Gives out one lazily created factory, which registers the common-conversation data source under
 * its name and returns it typed. Only getInstance performs the registration, so a factory built
 * with new would lack it.
 */
package com.alibaba.android.search.datasource;

import com.alibaba.android.dingtalkbase.db.BaseDatabaseFactory;
import com.alibaba.android.search.datasource.impl.CommonConversationSourceImpl;

public class SearchDataSourceFactory extends BaseDatabaseFactory {
    static SearchDataSourceFactory instance = null;

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    synchronized public static SearchDataSourceFactory getInstance() {
        if (null == instance) {
            instance = new SearchDataSourceFactory();

            instance.registerDatasourceHandler(CommonConversationSourceImpl.DATASOURCE_NAME,
                    CommonConversationSourceImpl.class);
        }

        return instance;
    }

    public CommonConversationSource getCommonConversationSource() {
        return (CommonConversationSource) getDataSource(CommonConversationSourceImpl.DATASOURCE_NAME);
    }
}
