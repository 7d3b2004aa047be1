package unnamed;

import android.view.View;

/**
 * A view that tells the user a mini app page could not be shown.
 */
public interface ErrorPrompt {
    View getView();

    void showError(String errTitle, String subTitle, String errCode, String errorMsg);
}
