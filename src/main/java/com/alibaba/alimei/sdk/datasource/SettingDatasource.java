package com.alibaba.alimei.sdk.datasource;

public interface SettingDatasource {

    String getSenderName(String account);

    boolean setSenderName(String account, String senderName);

    /**
     * Shown type is global, while the sender name is stored per account.
     */
    int getShownType();

    boolean setShownType(int shownType);


    /** Server id of the folder chosen for a system box type (drafts 3, sent 5, trash 6); null for the built-in one. */
    String getSelectedFolderByType(String account, int folderType);

    boolean setSelectedFolderByType(String account, int folderType, String folderServerId);

    /** Whether mails of a system box type are kept in the server's folder; true unless switched off. */
    boolean getFolderSync2Server(String account, int folderType);

    boolean setFolderSync2Server(String account, int folderType, boolean sync);

    /** When mail bodies are fetched ahead: 0 Wi-Fi only, 1 Wi-Fi and mobile data, 2 never. */
    int getAutoDownloadMailDetailStatus();

    boolean setAutoDownloadMailDetail(int status);

    /** True once the user (or the detection) chose whether sent mails are copied to the sent folder. */
    boolean getCopySentMailHasSet(String account);

    boolean getIsCopySentMail(String account);

    boolean setIsCopySentMail(String account, boolean copy);
}
