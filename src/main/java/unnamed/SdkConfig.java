package unnamed;

import com.alibaba.alimei.sdk.model.FolderModel;

/**
 * Settings of the mail module given at start-up (AccountProvider.setConfig): request limits,
 * page sizes of the mail list, the list's shown type (conversation or single mails) and which
 * folders are kept in sync.
 */
public class SdkConfig {

    public static final int SHOWN_TYPE_CONVERSATION = 0;

    public int maxConcurrent = 10;

    public int timeoutMs = 3000;

    public boolean retryEnabled;

    public int pageSize = 20;

    /** Mails read from the local cache for the first page. */
    public int cachePageSize = 20;

    /** Most mails loaded from the local cache while paging. */
    public int maxPageSize = 200;

    public boolean cacheEnabled;

    public boolean offlineEnabled;

    public boolean syncEnabled;

    public boolean logEnabled;

    public String appName;

    public String readerUrl;

    /** Shown type stored in the settings (SettingApi.getShownType). */
    public int shownType = SHOWN_TYPE_CONVERSATION;

    /** Shown type the mail list currently uses. */
    public int mailShownType = SHOWN_TYPE_CONVERSATION;

    /**
     * Whether the folder's mails are synced; all folders unless a subclass narrows it.
     */
    public boolean filterFolder(FolderModel folder) {
        return folder != null;
    }
}
