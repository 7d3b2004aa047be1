/*
 * Callback for the weather robot page request. In every case the loading state is hidden first. On
 * success, a page with a non-empty user location id is passed to the page callback as the selected
 * region, named through the presenter's lookup. Failures are shown through DisplayUtils.showError.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.WeatherBotPageObject;

/**
 * The weather robot page's answer for the user's location: the region it lies in becomes the
 * robot's region.
 */
public final class WeatherPresenter$4 implements DataCallback {

    final WeatherPresenter presenter;

    public WeatherPresenter$4(WeatherPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataReceived(Object data) {
        presenter.callback.hideLoading();
        // Data of any other type throws ClassCastException here. A null page or empty id selects
        // nothing.
        WeatherBotPageObject page = (WeatherBotPageObject) data;
        if (page != null && !TextUtils.isEmpty(page.mUserLocationId)) {
            presenter.callback.onRegionSelected(page.mUserLocationId, presenter.regionName(page.mUserLocationId));
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
    }

    @Override
    public void onException(String code, String reason) {
        presenter.callback.hideLoading();
        DisplayUtils.showError(code, reason);
    }
}
