/*
 * Gives a FragmentPagerAdapter one CustomizedOAFragment per NewRetailObject and keeps the
 * fragments it hands out in the public fragments list. getItem creates new fragments, and
 * instantiateItem also records fragments that the FragmentManager already held, which do not go
 * through getItem.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.oa.fragment.CustomizedOAFragment;
import com.alibaba.android.oa.fragment.OAContentFragment;
import com.alibaba.android.oa.model.NewRetailObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a new-retail org's work page: one customized page per tab, kept in fragments so
 * the host can refresh them.
 */
public class NewRetailPagerAdapter extends FragmentPagerAdapter {

    public final List<OAContentFragment> fragments = new ArrayList<>();
    private final List<NewRetailObject> retailObjects;

    public NewRetailPagerAdapter(FragmentManager fragmentManager, List<NewRetailObject> retailObjects) {
        super(fragmentManager);
        this.retailObjects = retailObjects;
    }

    @Override
    public Fragment getItem(int position) {
        OAContentFragment fragment = CustomizedOAFragment.newRetailInstance(retailObjects.get(position));
        // getItem only runs for positions that have no fragment in the FragmentManager yet; the
        // contains check in instantiateItem then keeps this fragment from being added a second
        // time.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof OAContentFragment && !fragments.contains(item)) {
            fragments.add((OAContentFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks getItem for a position.
        return retailObjects == null ? 0 : retailObjects.size();
    }
}
