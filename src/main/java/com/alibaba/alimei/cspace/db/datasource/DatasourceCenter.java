/*
 * Hands out the dentry and favorite datasources by asking the framework's
 * FrameworkDatasourceCenter for the instance registered under each implementation class, so
 * callers only see the interfaces. A single instance, created lazily, carries two helpers: posting
 * a content-changed event keyed on DentryGroupModel, and reporting the cspace database file name
 * that DentrySyncDatasource uses as its database.
 */
package com.alibaba.alimei.cspace.db.datasource;

import com.alibaba.alimei.cspace.db.datasource.impl.DentryDatasourceImpl;
import com.alibaba.alimei.cspace.db.datasource.impl.DentrySyncDatasource;
import com.alibaba.alimei.cspace.model.DentryGroupModel;
import com.alibaba.alimei.fav.db.datasource.IFavoriteDatasource;
import com.alibaba.alimei.fav.db.datasource.IFavoriteSyncDatasource;
import com.alibaba.alimei.fav.db.datasource.impl.FavoriteDatasource;
import com.alibaba.alimei.fav.db.datasource.impl.FavoriteSyncDatasource;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;

public class DatasourceCenter {

    private static DatasourceCenter mInstance;

    private DatasourceCenter() {
    }

    public static IDentryDatasource getDentryDatasouce() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(DentryDatasourceImpl.class);
    }

    public static IDentrySyncDatasource getDentrySyncDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(DentrySyncDatasource.class);
    }

    public static IFavoriteDatasource getFavoriteDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(FavoriteDatasource.class);
    }

    public static IFavoriteSyncDatasource getFavoriteSyncDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(FavoriteSyncDatasource.class);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor makes this the only way to get one.
     */
    public static DatasourceCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DatasourceCenter();
        }
        return mInstance;
    }

    public void notifyDentryDataChanged(DentryGroupModel model) {
        FrameworkDatasourceCenter.getInstance().postContentChanged(DentryGroupModel.class, model);
    }

    /**
     * DentrySyncDatasource.getDatabaseName returns this value, but its Delete and Update calls
     * spell "cspace.db" out themselves, so renaming it here alone leaves those two on the old
     * file.
     */
    public String getCSpaceDataBaseName() {
        return "cspace.db";
    }

}
