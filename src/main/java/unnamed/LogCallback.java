package unnamed;

/**
 * Reply of the server to an AV engine request of one domain (route, log upload or audio bulk
 * delay). A reply is kept by domain for the engine; a failure is logged and leaves the previous
 * reply in place.
 */
public class LogCallback extends ResultCallback<String> {
    private final int domain;

    public LogCallback(int domain) {
        this.domain = domain;
    }

    public int getDomain() {
        return domain;
    }

    @Override
    public void onSuccess(String result) {
        ConfigLoader.saveReply(domain, result);
    }

    @Override
    public void onException(String code, String reason) {
        AVLog.warn("LogCallback domain=" + domain + " failed: " + code + " " + reason);
    }
}
