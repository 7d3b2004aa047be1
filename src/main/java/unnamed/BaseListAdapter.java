package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of items of type {@code T}. Subclasses bind rows in getView; by default a
 * row is inflated from the layout given to the constructor.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final Context mContext;
    /** the activity the adapter was made for; null when made for another context */
    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected final int layoutId;
    protected List<T> list = new ArrayList<>();
    private final SparseArray<ViewFactory> factories = new SparseArray<>();

    public BaseListAdapter(Context context) {
        this(context, 0);
    }

    public BaseListAdapter(Activity activity) {
        this((Context) activity, 0);
    }

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.mContext = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public BaseListAdapter(Context context, List<T> items) {
        this(context, 0);
        if (items != null) {
            this.list.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    public List<T> getData() {
        return list;
    }

    /** Replaces the items and refreshes the list. */
    public void setList(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setList(items);
    }

    public void setDataList(List<T> items) {
        setList(items);
    }

    public List<T> getDataList() {
        return list;
    }

    /** The text of an item (what a copy or a screen reader takes from its row). */
    public String getText(Object item) {
        return item == null ? null : String.valueOf(item);
    }

    public void setData(List<T> items) {
        setList(items);
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            list.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (list.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The view type of an item; adapters with several row kinds override it. */
    protected int getViewType(T item) {
        return 0;
    }

    /** The rows of a view type, or null where the adapter's layout and bindItem make them. */
    protected ViewFactory createViewFactory(int viewType) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(getItem(position));
    }

    /** Drops the items and the row factories. */
    public void release() {
        list.clear();
        factories.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewFactory factory = factories.get(viewType);
        if (factory == null) {
            factory = createViewFactory(viewType);
            if (factory != null) {
                factories.put(viewType, factory);
            }
        }
        if (factory != null) {
            if (convertView == null) {
                convertView = factory.getLayoutId() != 0
                        ? inflater.inflate(factory.getLayoutId(), parent, false) : factory.createView(context);
                convertView.setTag(new ChoiceData(convertView));
            }
            ChoiceData holder = (ChoiceData) convertView.getTag();
            holder.position = position;
            factory.bindView(holder, getItem(position), null);
            return convertView;
        }
        if (convertView == null && layoutId != 0) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // Rows keep a ChoiceData holder in their tag and are bound through bindItem.
        if (convertView != null && position >= 0 && position < list.size()
                && (convertView.getTag() == null || convertView.getTag() instanceof ChoiceData)) {
            ChoiceData holder = (ChoiceData) convertView.getTag();
            if (holder == null) {
                holder = new ChoiceData(convertView);
                convertView.setTag(holder);
            }
            holder.position = position;
            bindItem(holder, list.get(position));
        }
        return convertView;
    }

    /** Binds one row; rows show nothing more unless a subclass overrides it. */
    protected void bindItem(ChoiceData holder, T data) {
    }
}
