/*
 * Serves a prebuilt list of grid views as view-pager pages. The list is copied, so later changes
 * to the caller's list don't change the page count.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a view pager, one grid view each.
 */
public class GridPagerAdapter extends PagerAdapter {

    private final List<GridView> pages;

    public GridPagerAdapter(List<GridView> pages) {
        this.pages = pages == null ? new ArrayList<GridView>() : new ArrayList<GridView>(pages);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = pages.get(position);
        // Adds only a page without a parent, because addView throws for a view that is already
        // attached to a parent.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
