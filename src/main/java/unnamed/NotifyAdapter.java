package unnamed;

import java.util.List;

/**
 * Told when a watched list changes, with the list's current contents.
 */
public interface NotifyAdapter<E> {

    void notifyDataChanged(List<E> list);
}
