package unnamed;

import android.view.View;

/**
 * The admin entry: opens the market's admin page.
 */
public final class AdsHeaderHelper$3 implements View.OnClickListener {
    final AdsHeaderHelper helper;

    public AdsHeaderHelper$3(AdsHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.open(helper.adminUrl);
    }
}
