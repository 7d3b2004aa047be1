/*
 * When run, searches one account's mail on the server for a keyword, asking for pageSize results
 * from cursor on, and hands the outcome to the DataCallback: the search result on success, or an
 * error code and message on failure. If the callback is null, the outcome is dropped.
 */
package unnamed;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.MailSearchResultModel;

/** Searches the account's mails on the server for a keyword, a page from the cursor on. */
public class LoadMailPageTask implements Runnable {

    private final String account;
    private final String key;
    private final int pageSize;
    private final int cursor;
    private final DataCallback callback;

    public LoadMailPageTask(String account, String key, int pageSize, int cursor, DataCallback callback) {
        this.account = account;
        this.key = key;
        this.pageSize = pageSize;
        this.cursor = cursor;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        AttachmentCache.getMailApi(account).searchMailFromServer(key, 0, cursor, pageSize,
                new ApiCallback<MailSearchResultModel>() {
                    @Override
                    public void onSuccess(MailSearchResultModel result) {
                        if (callback != null) {
                            callback.onDataReceived(result);
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        if (callback != null) {
                            // A null exception is reported as code "-1" with a null message;
                            // otherwise both the code and the message come from the exception.
                            callback.onException(e == null ? "-1" : e.getApiError().getErrorCode(), e == null ? null : e.getErrorMsg());
                        }
                    }
                });
    }
}
