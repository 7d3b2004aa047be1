package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * Data access of the mail SDK; implemented by the datasource of the same name plus "Impl".
 */
public interface AccountAdditionalDatasource {

    void removeAccountRelativeData(UserAccountModel accountModel);

}
