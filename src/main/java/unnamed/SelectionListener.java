package unnamed;

import com.alibaba.android.user.contact.org.model.SelectModel;

/**
 * Told by a {@link SelectionCollector} when a person is picked or dropped; onSelect may refuse
 * the pick (false). onConfirm ends a single choice.
 */
public interface SelectionListener {

    boolean onSelect(SelectModel model);

    boolean onDeselect(SelectModel model);

    void onConfirm(SelectModel model);
}
