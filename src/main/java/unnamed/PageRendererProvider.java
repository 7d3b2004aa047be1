package unnamed;

import android.view.View;

/**
 * Makes the web view sessions that custom H5 pages of a mini app render in.
 */
public interface PageRendererProvider {

    interface RenderSession {
        View getView();

        void loadUrl(String url);

        boolean canGoBack();

        void goBack();

        void destroy();
    }

    RenderSession createRenderSession();
}
