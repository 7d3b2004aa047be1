package unnamed;

import com.alibaba.android.user.contact.org.model.SelectModel;

/** Asked by a contact list whether a row is picked or may not be picked, and told of a pick. */
public interface SelectListener {
    boolean isItemSelected(SelectModel selectModel);

    boolean isItemDisabled(SelectModel selectModel);

    void onItemSelected(SelectModel selectModel);
}
