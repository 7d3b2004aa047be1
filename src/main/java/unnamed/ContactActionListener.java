package unnamed;

import com.alibaba.android.user.contact.organization.base.IChooseListener;

import java.io.Serializable;

/**
 * A contact picker page as its choose controls see it: a single choice hands the chosen item to
 * onContactSelected; onSearchToggled tells that the search was opened or removed.
 */
public interface ContactActionListener extends IChooseListener {

    void onSearchToggled(boolean isRemove);

    <T extends Serializable> void onContactSelected(T serializable);

    @Override
    default void onChooseChange(boolean keepSearch) {
    }

    @Override
    default <T extends Serializable> void singleChoose(T value) {
        onContactSelected(value);
    }
}
