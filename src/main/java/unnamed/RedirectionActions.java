package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.widget.redirection.IImmersiveRedirectionView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

/**
 * Shared behaviour of the immersive redirection cards (IImmersiveRedirectionView): the card leads
 * to the bound article's own URL, a tap anywhere on it opens that URL, and the card has nothing
 * to refresh by itself.
 */
public final class RedirectionActions {

    private RedirectionActions() {
    }

    /** The article's URL, or "" when there is none. */
    public static String getRedirectionUrl(IImmersiveRedirectionView view, Article article) {
        if (article == null || article.getUrl() == null) {
            return "";
        }
        return article.getUrl();
    }

    /** Opens the card's target, when it has one and the card is a view on screen. */
    public static void performRedirectionWholeClick(IImmersiveRedirectionView view, Article article) {
        String url = view.getRedirectionUrl(article);
        if (TextUtils.isEmpty(url) || !(view instanceof View)) {
            return;
        }
        STPageNavigation.navigate(url, ((View) view).getContext());
    }

    public static void refreshUIIfNeed(IImmersiveRedirectionView view, boolean fromClick) {
        // The card shows only what bindData gave it.
    }
}
