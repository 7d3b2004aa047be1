package unnamed;

import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;

/**
 * Shared behaviour of IArticleInfoCallback.onError(code, message) for callbacks that do not show
 * the error detail: the failure itself was already handled in onError(), which the article info
 * service calls first.
 */
public final class ArticleInfoCallbackDefaults {

    private ArticleInfoCallbackDefaults() {
    }

    public static <T> void onError(IArticleInfoCallback<T> callback, String errorCode, String errorMsg) {
        // Handled by onError().
    }
}
