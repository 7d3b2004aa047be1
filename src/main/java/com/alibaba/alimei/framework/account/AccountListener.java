package com.alibaba.alimei.framework.account;

import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * Told by the framework when mail accounts are added, removed or switched, so a bundle can set up
 * or drop its per-account data.
 */
public interface AccountListener {

    void onAccountAdded(UserAccountModel account);

    void onAccountRemoved(String accountName);

    void onAccountChanged(UserAccountModel account);
}
