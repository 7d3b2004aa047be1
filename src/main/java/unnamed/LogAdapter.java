package unnamed;

/**
 * Where the mini app container writes its log lines.
 */
public interface LogAdapter {
    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);
}
