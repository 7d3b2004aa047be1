/*
 * Shows a list of objects in a BaseAdapter and hands each row's view to a holder made by the
 * factory. setData copies the given list and refreshes. getView reuses the holder stored as a
 * recycled view's tag, or makes a new holder and view when there is none, and then binds the row's
 * data.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the OneBox rows. Each row gets a view holder from the factory, built once per
 * recycled view and bound to the row's data.
 */
public class OneBoxListAdapter extends BaseAdapter {

    /** Makes the view holder for one row. */
    public interface HolderFactory {
        BaseOneBoxViewHolder<Object> createHolder(Activity activity, Object data);
    }

    private final Activity mActivity;
    private final HolderFactory mFactory;
    private final List<Object> mData = new ArrayList<>();

    public OneBoxListAdapter(Activity activity, HolderFactory factory) {
        mActivity = activity;
        mFactory = factory;
    }

    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it need notifyDataSetChanged before
     * they show.
     */
    public List<Object> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object data = mData.get(position);
        BaseOneBoxViewHolder<Object> holder = convertView == null ? null
                : (BaseOneBoxViewHolder<Object>) convertView.getTag();
        // A recycled view without a holder tag is replaced rather than reused. The factory sees
        // only the data of the row that first needed the view, and later rows that reuse that view
        // get the same holder.
        if (holder == null || convertView == null) {
            holder = mFactory.createHolder(mActivity, data);
            holder.setAdapter(this);
            convertView = holder.createView();
            convertView.setTag(holder);
        }
        holder.bindData(data);
        holder.bindItemView(data, convertView, position);
        return convertView;
    }
}
