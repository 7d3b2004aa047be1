/*
 * Caches child-view lookups on a parent view: each id is resolved with findViewById and stored in
 * a SparseArray kept as the view's tag.
 */
package com.alibaba.lightapp.runtime.location;

import android.util.SparseArray;
import android.view.View;

public class CommonViewHolder {
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null lookup is stored but reads back as null, so a missing id is searched again on
        // every call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
