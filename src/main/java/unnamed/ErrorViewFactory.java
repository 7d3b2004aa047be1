package unnamed;

import android.app.Activity;

/**
 * Builds the error view of a mini app page, around the error prompt the runtime's provider gives
 * (a plain one when none is set).
 */
public final class ErrorViewFactory {

    private ErrorViewFactory() {
    }

    public static ErrorView create(Activity activity) {
        ErrorPrompt prompt = null;
        WMLRuntime.Config config = WMLRuntime.getInstance().config;
        if (config.loadingPromptProvider != null) {
            prompt = config.loadingPromptProvider.getErrorPrompt(activity);
        }
        return new ErrorView(activity, prompt);
    }
}
