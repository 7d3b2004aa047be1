package unnamed;

/**
 * Told how the start of the upstream-SMS log-in went (LoginHelper's login service); the result is
 * logged and handed on to the next callback, when there is one.
 */
public class UpstreamTokenLoginCallback implements DataCallback<Object> {

    private final LoginHelper helper;
    private final DataCallback<Object> next;

    public UpstreamTokenLoginCallback(LoginHelper helper, DataCallback<Object> next) {
        this.helper = helper;
        this.next = next;
    }

    @Override
    public void onDataReceived(Object data) {
        LoginLogger.trace("upstream token login started");
        if (next != null) {
            next.onDataReceived(data);
        }
    }

    @Override
    public void onException(String code, String reason) {
        LoginLogger.trace(ConcatUtils.concat("upstream token login start failed code = ", code, " reason = ", reason));
        if (next != null) {
            next.onException(code, reason);
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
    }
}
