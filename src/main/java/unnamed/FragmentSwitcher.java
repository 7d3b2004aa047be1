package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one fragment at a time in a container of an activity: the fragment shown is added under
 * its tag the first time, shown again later, and the one shown before it is hidden.
 */
public class FragmentSwitcher {

    private final FragmentActivity activity;
    private final int containerId;
    private Fragment current;
    /** The fragments added by key (addFragment, switchToFragment) and not removed yet. */
    public final Map<String, Fragment> fragments = new HashMap<>();

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * Shows the fragment under the tag; addToBackStack puts the switch on the back stack, so Back
     * returns to the fragment shown before.
     */
    public void show(String tag, Fragment fragment, boolean addToBackStack) {
        if (fragment == null || fragment == current && fragment.isAdded()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null && current.isAdded()) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        current = fragment;
    }

    /** Keeps the fragment under the key and shows it. */
    public void addFragment(String key, Fragment fragment, boolean addToBackStack) {
        fragments.put(key, fragment);
        show(key, fragment, addToBackStack);
    }

    public void switchToFragment(String key, Fragment fragment, boolean addToBackStack) {
        addFragment(key, fragment, addToBackStack);
    }

    /** Drops the fragment kept under the key and takes it off the activity. */
    public void removeFragment(String key) {
        Fragment fragment = fragments.remove(key);
        if (fragment != null && fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (fragment == current) {
            current = null;
        }
    }
}
