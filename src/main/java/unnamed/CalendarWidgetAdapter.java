package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The calendar widget's pages: the host's left page, and its right page when the style has two.
 */
public class CalendarWidgetAdapter extends FragmentPagerAdapter {

    private final CalendarWidgetContract.View host;
    private final int count;

    public CalendarWidgetAdapter(CalendarWidgetContract.View host, FragmentManager fm, int count) {
        super(fm);
        this.host = host;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? host.getLeftFragment() : host.getRightFragment();
    }

    @Override
    public int getCount() {
        return count;
    }
}
