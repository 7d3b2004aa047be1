package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a plain list of items; subclasses build the row views.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> dataList = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    /** Replaces the items (null clears them) and refreshes the list. */
    public void setDataList(List<T> list) {
        this.dataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
