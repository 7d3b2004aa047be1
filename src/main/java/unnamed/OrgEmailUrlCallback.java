package unnamed;

/** Hands the organisation's mail admin URL that the mail service answered on to the listener. */
public class OrgEmailUrlCallback extends LoadCallback<String> {

    private final MailRpcClient client;

    private final DataCallback<String> listener;

    public OrgEmailUrlCallback(MailRpcClient client, DataCallback<String> listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onLoadSuccess(String url) {
        if (listener != null) {
            listener.onDataReceived(url);
        }
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        AppLogger.log("queryOrgEmailManageUrl", code, reason);
        if (listener != null) {
            listener.onException(code, reason);
        }
    }
}
