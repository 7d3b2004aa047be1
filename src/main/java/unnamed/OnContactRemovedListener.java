package unnamed;

import com.alibaba.android.user.contact.organization.select.SelectModel;

/**
 * Told when the user removes a contact or department row from the selected-contacts list. The row
 * is already gone from the adapter's list when this is called.
 */
public interface OnContactRemovedListener {
    void onContactRemoved(SelectModel model);
}
