package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Task of DingInterface.getDraftText: writes any text still pending, reads the draft off the
 * main thread and answers on it (null when there is no draft).
 */
public final class DingTextReporter$1 implements Runnable {

    private final DingTextReporter reporter;
    private final Callback<String> callback;

    public DingTextReporter$1(DingTextReporter reporter, Callback<String> callback) {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public void run() {
        reporter.flush();
        final String text = reporter.readDraft();
        if (callback != null) {
            MainHandler.runOnUiThread(() -> callback.onSuccess(text));
        }
    }
}
