package unnamed;

import android.view.View;

/**
 * The ads button: opens the URL the ads callback left in adsUrl[0].
 */
public final class AdsHeaderHelper$2 implements View.OnClickListener {
    final AdsHeaderHelper helper;
    final String[] adsUrl;

    public AdsHeaderHelper$2(AdsHeaderHelper helper, String[] adsUrl) {
        this.helper = helper;
        this.adsUrl = adsUrl;
    }

    @Override
    public void onClick(View v) {
        helper.open(adsUrl[0]);
    }
}
