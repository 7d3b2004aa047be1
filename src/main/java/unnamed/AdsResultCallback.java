package unnamed;

/**
 * Told the {@link AdsModel} of an ads widget each time it changes (AdsInterface.register).
 */
public abstract class AdsResultCallback implements AdsListener {

    public abstract void onResult(Object adsModel);

    @Override
    public void onAdsChanged(String widgetId, boolean hasAds) {
        onResult(new AdsModel(widgetId, hasAds));
    }
}
