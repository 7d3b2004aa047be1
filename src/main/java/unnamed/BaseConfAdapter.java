package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a call's avatar grid adapter: the page's context and the grid's cells in order.
 */
public abstract class BaseConfAdapter extends BaseAdapter {

    protected final Context context;
    protected List<ConfAvatar> dataList = new ArrayList<ConfAvatar>();

    public BaseConfAdapter(Activity activity) {
        this.context = activity;
    }

    /** Shows the cells again after a change. */
    public abstract void refresh();

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
