package unnamed;

/**
 * Told when the ads shown for a widget change.
 */
public interface AdsListener {

    void onAdsChanged(String widgetId, boolean hasAds);
}
