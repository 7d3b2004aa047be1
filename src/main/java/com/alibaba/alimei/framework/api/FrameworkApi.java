/*
 * Static entry points shared by framework API facades. They give access to the ApiFactory
 * singleton and register or unregister content observers, forwarding both to process-wide
 * singletons.
 */
package com.alibaba.alimei.framework.api;

import com.alibaba.alimei.framework.AlimeiContentObserver;
import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;

public abstract class FrameworkApi {

    /**
     * Returns the same singleton as ApiFactory.getInstance. Instances obtained here are therefore
     * shared with every other caller and dropped together by reset.
     */
    protected static ApiFactory getApiFactory() {
        return ApiFactory.getInstance();
    }


    /**
     * Delegates to {@link FrameworkDatasourceCenter#registerContentObserver(Class, AlimeiContentObserver)}.
     */
    public static void registerContentObserver(Class<? extends DataGroupModel> datasourceClass, AlimeiContentObserver contentObserver) {
        FrameworkDatasourceCenter.getInstance().registerContentObserver(datasourceClass, contentObserver);
    }

    /**
     * Delegates to {@link FrameworkDatasourceCenter#unregisterContentObserver(Class, AlimeiContentObserver)}.
     */
    public static void unregisterContentObserver(Class<? extends DataGroupModel> datasourceClass, AlimeiContentObserver contentObserver) {
        FrameworkDatasourceCenter.getInstance().unregisterContentObserver(datasourceClass, contentObserver);
    }


}
