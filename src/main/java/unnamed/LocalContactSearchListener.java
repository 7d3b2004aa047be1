package unnamed;

import com.alibaba.android.user.contact.organization.base.IChooseListener;

import java.io.Serializable;

/**
 * A phone-contact page as its choose controls see it: a single choice hands the chosen item to
 * onChooseResult; onSearchFinished tells that a search ended (cancel when it was dropped).
 */
public interface LocalContactSearchListener extends IChooseListener {

    void onSearchFinished(boolean cancel);

    <T extends Serializable> void onChooseResult(T object);

    @Override
    default void onChooseChange(boolean keepSearch) {
    }

    @Override
    default <T extends Serializable> void singleChoose(T value) {
        onChooseResult(value);
    }
}
