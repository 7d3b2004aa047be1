package unnamed;

import android.view.View;

/**
 * The market entry: opens the org's app market.
 */
public final class AdsHeaderHelper$4 implements View.OnClickListener {
    final AdsHeaderHelper helper;

    public AdsHeaderHelper$4(AdsHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.open(helper.marketUrl);
    }
}
