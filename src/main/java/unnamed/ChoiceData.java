package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * View holder of one row of a choice list: the row's root view, its context and the child views
 * looked up by id (each looked up once).
 */
public class ChoiceData {

    public final View rootView;

    public final Context context;

    /** Position of the row's item, set on each bind. */
    public int position = -1;

    private final SparseArray<View> views = new SparseArray<View>();

    public ChoiceData(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public View find(int id) {
        return findView(id);
    }
}
