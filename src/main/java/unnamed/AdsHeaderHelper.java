package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The work tab's market header: a row with the app market's admin entry, the market entry and an
 * ads button (shown while the tab has ads). The common page binds the entries' URLs and clicks.
 */
public class AdsHeaderHelper {

    public final Activity activity;
    public LinearLayout container;
    public View adsView;
    public TextView adminView;
    public TextView marketView;
    public TextView adsButton;
    public String adminUrl;
    public String marketUrl;
    public boolean adsRegistered;

    public AdsHeaderHelper(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        adminView = new TextView(activity);
        adminView.setText(R.string.oa_market_admin);
        marketView = new TextView(activity);
        marketView.setText(R.string.oa_market_entry);
        adsButton = new TextView(activity);
        adsButton.setText(R.string.more);
        adsButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        container.addView(adminView, params);
        container.addView(marketView, new LinearLayout.LayoutParams(params));
        container.addView(adsButton, new LinearLayout.LayoutParams(params));
        adsView = container;
    }

    public void setVisible(boolean visible) {
        if (adsView != null) {
            adsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Opens url over the tab's activity (nothing for an empty url). */
    void open(String url) {
        if (activity != null && !android.text.TextUtils.isEmpty(url)) {
            UrlRouter.open(activity, url, (android.os.Bundle) null);
        }
    }
}
