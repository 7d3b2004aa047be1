/*
 * Lazily creates one shared factory and registers each data-source implementation class under its
 * DATASOURCE_NAME on the base factory. The typed getters then look up the same name and cast the
 * result to its interface. All registration happens inside the first getInstance call, so any new
 * data source needs both a registration line there and a getter whose name matches. There are nine
 * registrations and nine getters, one pair for each interface.
 */
package com.alibaba.android.user.datasource;

import com.alibaba.android.dingtalkbase.db.BaseDatabaseFactory;
import com.alibaba.android.user.datasource.impl.CommonContactDataSourceImpl;
import com.alibaba.android.user.datasource.impl.FriendConnectionDataSourceImpl;
import com.alibaba.android.user.datasource.impl.JsonContentDaoImpl;
import com.alibaba.android.user.datasource.impl.LocalContactDataSourceImpl;
import com.alibaba.android.user.datasource.impl.OrgUserNameDataSourceImpl;
import com.alibaba.android.user.datasource.impl.QuotaDataSourceImpl;
import com.alibaba.android.user.datasource.impl.TmpFriendRequestDataSourceImpl;
import com.alibaba.android.user.datasource.impl.UserConfigDaoImpl;
import com.alibaba.android.user.datasource.impl.UserProfileDataSourceImpl;

public class UserDataSourceFactory extends BaseDatabaseFactory {

    /**
     * getInstance reads and writes this under the class lock.
     */
    static UserDataSourceFactory instance;

    /**
     * Synchronized on the class, so concurrent first calls cannot create two factories or register
     * twice; every later call still takes the lock.
     */
    public static synchronized UserDataSourceFactory getInstance() {
        if (instance == null) {
            instance = new UserDataSourceFactory();
            // Maps each name to an implementation class rather than to an instance; each getter
            // below must use the same constant as its registration.
            instance.registerDatasourceHandler(LocalContactDataSourceImpl.DATASOURCE_NAME,
                    LocalContactDataSourceImpl.class);
            instance.registerDatasourceHandler(TmpFriendRequestDataSourceImpl.DATASOURCE_NAME,
                    TmpFriendRequestDataSourceImpl.class);
            instance.registerDatasourceHandler(UserProfileDataSourceImpl.DATASOURCE_NAME,
                    UserProfileDataSourceImpl.class);
            instance.registerDatasourceHandler(CommonContactDataSourceImpl.DATASOURCE_NAME,
                    CommonContactDataSourceImpl.class);
            instance.registerDatasourceHandler(OrgUserNameDataSourceImpl.DATASOURCE_NAME,
                    OrgUserNameDataSourceImpl.class);
            instance.registerDatasourceHandler(FriendConnectionDataSourceImpl.DATASOURCE_NAME, FriendConnectionDataSourceImpl.class);
            instance.registerDatasourceHandler(JsonContentDaoImpl.DATASOURCE_NAME, JsonContentDaoImpl.class);
            instance.registerDatasourceHandler(QuotaDataSourceImpl.DATASOURCE_NAME, QuotaDataSourceImpl.class);
            instance.registerDatasourceHandler(UserConfigDaoImpl.DATASOURCE_NAME, UserConfigDaoImpl.class);
        }
        return instance;
    }

    /**
     * The cast succeeds only if the registered class implements the interface; otherwise it throws
     * ClassCastException at run time.
     */
    public CommonContactDataSource getCommonContactDataSource() {
        return (CommonContactDataSource) getDataSource(CommonContactDataSourceImpl.DATASOURCE_NAME);
    }

    public FriendConnectionDataSource getFriendConnectionDataSource() {
        return (FriendConnectionDataSource) getDataSource(FriendConnectionDataSourceImpl.DATASOURCE_NAME);
    }

    public JsonContentDataDao getJsonContentDataDao() {
        return (JsonContentDataDao) getDataSource(JsonContentDaoImpl.DATASOURCE_NAME);
    }

    public LocalContactDataSource getLocalContactDataSource() {
        return (LocalContactDataSource) getDataSource(LocalContactDataSourceImpl.DATASOURCE_NAME);
    }

    public OrgUserNameDataSource getOrgUserNameDataSource() {
        return (OrgUserNameDataSource) getDataSource(OrgUserNameDataSourceImpl.DATASOURCE_NAME);
    }

    public QuotaDataSource getQuotaDataSource() {
        return (QuotaDataSource) getDataSource(QuotaDataSourceImpl.DATASOURCE_NAME);
    }

    public TmpFriendRequestDataSource getTmpFriendRequestDataSource() {
        return (TmpFriendRequestDataSource) getDataSource(TmpFriendRequestDataSourceImpl.DATASOURCE_NAME);
    }

    public UserConfigDataDao getUserConfigDataDao() {
        return (UserConfigDataDao) getDataSource(UserConfigDaoImpl.DATASOURCE_NAME);
    }

    public UserProfileDataSource getUserProfileDataSource() {
        return (UserProfileDataSource) getDataSource(UserProfileDataSourceImpl.DATASOURCE_NAME);
    }
}
