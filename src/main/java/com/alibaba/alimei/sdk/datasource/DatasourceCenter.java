package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.sdk.datasource.impl.AttachmentDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.TagDatasourceImpl;
import com.alibaba.alimei.sdk.datasource.impl.SettingDatasourceImpl;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.SettingGroupModel;
import com.alibaba.alimei.sdk.model.TagGroupModel;

public class DatasourceCenter {

    private static DatasourceCenter sInstance;

    private DatasourceCenter() {

    }

    /**
     * Created lazily on first call. The static datasource getters below do not need this instance.
     */
    public static DatasourceCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DatasourceCenter();
        }
        return sInstance;
    }

    public static AccountDatasource getAccountDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(AccountDatasourceImpl.class);
    }

    /**
     * Datasources come from the framework, looked up by implementation class.
     */
    public static SettingDatasource getSettingDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(SettingDatasourceImpl.class);
    }

    public static AttachmentDatasource getAttachmentDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(AttachmentDatasourceImpl.class);
    }

    public static TagDatasource getTagDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(TagDatasourceImpl.class);
    }

    /**
     * Posted under the SettingGroupModel class, so listeners for that type get the new values.
     */
    public void notifySettingChanged(SettingGroupModel groupModel) {
        FrameworkDatasourceCenter.getInstance().postContentChanged(SettingGroupModel.class, groupModel);
    }

    public void notifyTagChanged(TagGroupModel groupModel) {
        FrameworkDatasourceCenter.getInstance().postContentChanged(TagGroupModel.class, groupModel);
    }

    public void notifyFolderChanged(FolderGroupModel groupModel) {
        FrameworkDatasourceCenter.getInstance().postContentChanged(FolderGroupModel.class, groupModel);
    }

}
