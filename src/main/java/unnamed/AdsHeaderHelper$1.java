package unnamed;

import android.view.View;

/**
 * The market header's ads: while the tab has ads the ads button shows and leads to the market
 * (the URL it shares with the button's click, adsUrl[0]).
 */
public final class AdsHeaderHelper$1 implements AdsListener {
    final AdsHeaderHelper helper;
    final String[] adsUrl;

    public AdsHeaderHelper$1(AdsHeaderHelper helper, String[] adsUrl) {
        this.helper = helper;
        this.adsUrl = adsUrl;
    }

    @Override
    public void onAdsChanged(String widgetId, boolean hasAds) {
        adsUrl[0] = hasAds ? helper.marketUrl : null;
        if (helper.adsButton != null) {
            helper.adsButton.setVisibility(hasAds ? View.VISIBLE : View.GONE);
        }
    }
}
