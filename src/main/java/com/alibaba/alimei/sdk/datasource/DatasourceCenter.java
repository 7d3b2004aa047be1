/*
 * Central lookup for the SDK's data sources and their change notifications. Static getters ask
 * FrameworkDatasourceCenter for the instance registered under each implementation class and return
 * it typed as its interface, so callers never build a data source themselves. Instance methods
 * post group-model changes to the same framework center, and register observers with it, keyed by
 * model class. Writers such as SettingDatasourceImpl reach them through getInstance().
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.sdk.datasource.impl.AttachmentDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.CalendarDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.SysCalendarDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.FrequentContactDataSourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.MailAdditionalDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.MailboxDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.MessageDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.TagDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.SettingDatasourceImpl;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.SettingGroupModel;
import com.alibaba.alimei.sdk.model.TagGroupModel;

public class DatasourceCenter {

    /**
     * Created lazily by getInstance and kept for the life of the process; the class holds no other
     * state.
     */
    private static DatasourceCenter sInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DatasourceCenter() {

    }

    /**
     * Returns the same object on every call after the first call has created it.
     */
    public static DatasourceCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DatasourceCenter();
        }
        return sInstance;
    }

    public static AccountDatasource getAccountDatasource() {
        // The account data source lives in the framework package and is exposed here so SDK code
        // can reach every data source from one class.
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(AccountDatasourceImpl.class);
    }

    public static SettingDatasource getSettingDatasource() {
        // Lookup is by implementation class, so the caller gets whatever instance the framework
        // center holds for SettingDatasourceImpl.
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(SettingDatasourceImpl.class);
    }

    public static AttachmentDatasource getAttachmentDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(AttachmentDatasourceImpl.class);
    }

    public static MessageDatasource getMessageDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(MessageDatasourceImpl.class);
    }

    public static MailboxDatasource getMailboxDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(MailboxDatasourceImpl.class);
    }

    public static MailAdditionalDatasource getMailAdditionalDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(MailAdditionalDatasourceImpl.class);
    }

    public static CalendarDatasource getCalendarDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(CalendarDatasourceImpl.class);
    }

    public static FrequentContactDataSource getFrequentContactDataSource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(FrequentContactDataSourceImpl.class);
    }

    public static SysCalendarDatasource getSysCalendarDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(SysCalendarDatasourceImpl.class);
    }

    public static TagDatasource getTagDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(TagDatasourceImpl.class);
    }

    public void notifySettingChanged(SettingGroupModel groupModel) {
        // Posts under SettingGroupModel.class, the same kind of class key that
        // registerContentObserver takes.
        FrameworkDatasourceCenter.getInstance().postContentChanged(SettingGroupModel.class, groupModel);
    }

    /**
     * modelClass selects which group of changes the observer follows and must be a DataGroupModel
     * subclass, such as SettingGroupModel or MailGroupModel.
     */
    public void registerContentObserver(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        FrameworkDatasourceCenter.getInstance().registerContentObserver(modelClass, observer);
    }

    public void unregisterContentObserver(Class<? extends com.alibaba.alimei.framework.datasource.DataGroupModel> modelClass,
            com.alibaba.alimei.framework.AlimeiContentObserver observer) {
        // Pass the same class and observer that were used to register.
        FrameworkDatasourceCenter.getInstance().unregisterContentObserver(modelClass, observer);
    }

    public void notifyMailChanged(MailGroupModel groupModel) {
        // Each notify method posts its model under its own class, so mail, tag and folder changes
        // are keyed separately.
        FrameworkDatasourceCenter.getInstance().postContentChanged(MailGroupModel.class, groupModel);
    }

    public void notifyTagChanged(TagGroupModel groupModel) {
        FrameworkDatasourceCenter.getInstance().postContentChanged(TagGroupModel.class, groupModel);
    }

    public void notifyFolderChanged(FolderGroupModel groupModel) {
        FrameworkDatasourceCenter.getInstance().postContentChanged(FolderGroupModel.class, groupModel);
    }

}
