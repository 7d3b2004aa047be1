package com.alibaba.alimei.framework.account.datasource;

/**
 * Drops an account's cached login and profile (after logout or removal).
 */
public interface AccountCacheOperator {

    void deleteAccountFromCache(String accountName);
}
