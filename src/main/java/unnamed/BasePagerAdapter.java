package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Base of the calendar and emotion view pagers' adapters, whose pages are the views themselves.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
