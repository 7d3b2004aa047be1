package com.alibaba.alimei.sdk.datasource;

public interface SettingDatasource {

    String getSenderName(String account);

    boolean setSenderName(String account, String senderName);

    /**
     * Shown type is global, while the sender name is stored per account.
     */
    int getShownType();

    boolean setShownType(int shownType);

}
