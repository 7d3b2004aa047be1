package unnamed;

/**
 * Which mail of a third-party mailbox to fetch: the account, the local folder and the mail's uid
 * on the server.
 */
public class FetchMailModel {

    public String accountName;
    public long accountId;
    public long uid;
    public long folderId;

    public FetchMailModel() {
    }

    public FetchMailModel(String accountName, long accountId, long uid, long folderId) {
        this.accountName = accountName;
        this.accountId = accountId;
        this.uid = uid;
        this.folderId = folderId;
    }
}
