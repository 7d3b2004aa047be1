package unnamed;

import android.widget.BaseAdapter;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A ding list's adapter as the ding tab's list pages use it: the dings it shows for a filter,
 * and choose mode (mode 2 is the normal list; any other mode lets the user tick dings, reported
 * to the listener and kept in the given id set).
 */
public abstract class DingAdapter extends BaseAdapter {

    public abstract List<ObjectDing> getDings();

    public abstract void setDings(Collection<ObjectDing> dings, int filterType);

    public abstract void setChooseMode(int chooseMode, DingOperateListener listener, Set<String> selectedIds);
}
