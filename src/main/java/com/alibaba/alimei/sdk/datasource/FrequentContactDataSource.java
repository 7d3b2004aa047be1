package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.sdk.model.FrequentContactModel;

import java.util.List;

/**
 * Frequent contacts of the mail accounts; implemented by FrequentContactDataSourceImpl.
 */
public interface FrequentContactDataSource {

    List<FrequentContactModel> queryFrequentContacts(String key, int limit, boolean isIntelligent, String accountName);

    void checkAndDeleteTopByModifyTimeOrder(int max, int top, String accountName);
}
