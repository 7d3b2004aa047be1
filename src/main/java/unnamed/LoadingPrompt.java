package unnamed;

import android.view.View;

/**
 * The small loading indicator shown in a mini app page while its content loads.
 */
public interface LoadingPrompt {
    View getView();

    void show(boolean isShow);
}
