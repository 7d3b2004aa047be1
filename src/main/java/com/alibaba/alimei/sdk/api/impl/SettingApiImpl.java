package com.alibaba.alimei.sdk.api.impl;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

public class SettingApiImpl extends AbsApiImpl implements SettingApi {

    public SettingApiImpl() {
        super(null);
    }

    public SettingApiImpl(String accountName) {
        super(accountName);
    }

    /**
     * The account name is not used here. The datasource reads one setting shared by all accounts.
     */
    @Override
    public int getShownType() {
        return DatasourceCenter.getSettingDatasource().getShownType();
    }

}
