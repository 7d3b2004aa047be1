package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for list adapters: inflates a row once, keeps it in the view's tag and caches the
 * child views looked up by id.
 */
public class ViewHolder {

    /** The row view. */
    public final View view;

    /** Same as {@link #view}. */
    public final View rootView;

    /** Adapter position the row was last bound for. */
    public int position;

    private final int layoutId;
    private final SparseArray<View> children = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.layoutId = layoutId;
        this.position = position;
        this.view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.rootView = view;
        this.view.setTag(this);
    }

    /**
     * Reuses convertView when it was made by this class for the same layout, else inflates a new
     * row.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.layoutId == layoutId) {
                holder.position = position;
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutId, position);
    }

    /** Same as {@link #obtain}. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        return obtain(context, convertView, parent, layoutId, position);
    }

    /** Same as {@link #findViewById}. */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /** Same as {@link #findViewById}. */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /** Sets the text of a TextView child; ignored when the row has no such child. */
    public void setText(int id, CharSequence text) {
        View child = findViewById(id);
        if (child instanceof android.widget.TextView) {
            ((android.widget.TextView) child).setText(text);
        }
    }

    /**
     * Loads the image at url into an ImageView child through the image loader (the list view lets
     * it pause while scrolling; imageType is handed on as in the other loader calls). A null url
     * clears the view. Ignored when the row has no such child.
     */
    public void setImage(int id, String url, android.widget.AbsListView listView, int imageType) {
        View child = findViewById(id);
        if (!(child instanceof android.widget.ImageView)) {
            return;
        }
        android.widget.ImageView imageView = (android.widget.ImageView) child;
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        com.alibaba.doraemon.image.ImageMagician magician =
                (com.alibaba.doraemon.image.ImageMagician) com.alibaba.doraemon.Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            magician.setImageDrawable(imageView, url, listView, imageType, false, false, null);
        }
    }

    /** The child with the given id, or null when the row has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View child = children.get(id);
        if (child == null) {
            child = view.findViewById(id);
            if (child != null) {
                children.put(id, child);
            }
        }
        return (T) child;
    }
}
