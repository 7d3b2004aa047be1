/*
 * Holds the add-symbol cell of the sortable editor list; it reports its own view type and opts out
 * of drag sorting.
 */
package com.calteno.open.ugc.editor.adapter;

import android.view.View;

import com.calteno.open.ugc.widget.sortable.BaseSortableViewHolder;

public class ItemAddSymbolHolder extends BaseSortableViewHolder {
    public ItemAddSymbolHolder(View itemView, int maxSize) {
        super(itemView, maxSize);
    }

    @Override
    public boolean canBeSorted() {
        return false;
    }

    @Override
    public int getType() {
        return UgcAdapterViewType.TYPE_ADD_SYMBOL;
    }
}
