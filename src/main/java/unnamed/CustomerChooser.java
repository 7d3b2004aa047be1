package unnamed;

import android.app.Activity;

/**
 * The screen that picks customers in a choose mode of {@link CrmCustomerAdapter}: the activity, told
 * through its {@link SelectionListener} when it is one.
 */
public class CustomerChooser {

    final Activity activity;

    public CustomerChooser(Activity activity) {
        this.activity = activity;
    }
}
