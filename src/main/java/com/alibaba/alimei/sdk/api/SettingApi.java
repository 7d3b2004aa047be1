package com.alibaba.alimei.sdk.api;

public interface SettingApi {

    /**
     * Values of getShownType. The datasource reports 0 (WIFI_ONLY) when nothing is stored.
     */
    public static final int WIFI_ONLY = 0;

    public static final int WIFI_AND_MOBILE_NET = 1;

    public static final int NEVER = 2;

    int getShownType();

    /** Shows the mail list by conversations (0) or by single mails (1); the callback gets whether it was kept. */
    void setShownType(int shownType, unnamed.ApiCallback<Boolean> callback);

    /** Server id of the account's folder used as the given system box (drafts 3, sent 5, trash 6); null for the built-in box. */
    String getSelectedFolderByType(int folderType);

    boolean setSelectedFolderByType(int folderType, String folderServerId);

    /** Whether the account keeps mails of the given system box in the server's folder. */
    boolean getFolderSync2Server(int folderType);

    boolean setFolderSync2Server(int folderType, boolean sync);

    /** When mail bodies are fetched ahead (WIFI_ONLY, WIFI_AND_MOBILE_NET or NEVER); shared by all accounts. */
    int getAutoDownloadMailDetailStatus();

    void setAutoDownloadMailDetail(int status, unnamed.ApiCallback<Boolean> callback);

    /** Whether a mail the account sends over SMTP is also put into its sent folder. */
    boolean getCopySendMail2Sent();

    void setCopySendMail2Sent(boolean copy, unnamed.ApiCallback<Boolean> callback);

    /** Whether the account has the advanced (IMAP folder) settings: other providers' mailboxes. */
    boolean showAdvanceSetting();

}
