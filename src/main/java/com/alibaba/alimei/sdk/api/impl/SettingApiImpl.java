/*
 * Account-scoped facade for mail settings: each call reads or writes through the shared
 * SettingDatasource. It passes this instance's account name for per-account values and no account
 * for list display and body prefetch, which all accounts share. Setters that take a callback
 * report the datasource's result synchronously through onSuccess.
 */
package com.alibaba.alimei.sdk.api.impl;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

import unnamed.AccountUtils2;

public class SettingApiImpl extends AbsApiImpl implements SettingApi {

    public SettingApiImpl() {
        super(null);
    }

    public SettingApiImpl(String accountName) {
        super(accountName);
    }

    @Override
    public int getShownType() {
        return DatasourceCenter.getSettingDatasource().getShownType();
    }

    @Override
    public void setShownType(int shownType, unnamed.ApiCallback<Boolean> callback) {
        // The returned flag is false only when no app context is available; otherwise the value is
        // stored and a settings change is posted.
        boolean saved = DatasourceCenter.getSettingDatasource().setShownType(shownType);
        if (callback != null) {
            // Runs on the caller's thread before this method returns, and there is no failure
            // path: a value that was not saved arrives as onSuccess(false).
            callback.onSuccess(saved);
        }
    }

    @Override
    public String getSelectedFolderByType(int folderType) {
        return DatasourceCenter.getSettingDatasource().getSelectedFolderByType(getAccountName(), folderType);
    }

    @Override
    public boolean setSelectedFolderByType(int folderType, String folderServerId) {
        return DatasourceCenter.getSettingDatasource().setSelectedFolderByType(getAccountName(), folderType, folderServerId);
    }

    @Override
    public boolean getFolderSync2Server(int folderType) {
        return DatasourceCenter.getSettingDatasource().getFolderSync2Server(getAccountName(), folderType);
    }

    @Override
    public boolean setFolderSync2Server(int folderType, boolean sync) {
        return DatasourceCenter.getSettingDatasource().setFolderSync2Server(getAccountName(), folderType, sync);
    }

    @Override
    public int getAutoDownloadMailDetailStatus() {
        return DatasourceCenter.getSettingDatasource().getAutoDownloadMailDetailStatus();
    }

    @Override
    public void setAutoDownloadMailDetail(int status, unnamed.ApiCallback<Boolean> callback) {
        boolean saved = DatasourceCenter.getSettingDatasource().setAutoDownloadMailDetail(status);
        if (callback != null) {
            callback.onSuccess(saved);
        }
    }

    @Override
    public boolean getCopySendMail2Sent() {
        return DatasourceCenter.getSettingDatasource().getIsCopySentMail(getAccountName());
    }

    @Override
    public void setCopySendMail2Sent(boolean copy, unnamed.ApiCallback<Boolean> callback) {
        boolean saved = DatasourceCenter.getSettingDatasource().setIsCopySentMail(getAccountName(), copy);
        if (callback != null) {
            callback.onSuccess(saved);
        }
    }

    @Override
    public boolean showAdvanceSetting() {
        // The advanced-settings flag comes from AccountUtils2's isCommonAccount check on this
        // account, not from a stored preference.
        return AccountUtils2.getInstance().isCommonAccount(getAccountName());
    }

}
