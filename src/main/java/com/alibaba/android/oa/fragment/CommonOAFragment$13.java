/*
 * Click listener for the team tip dialog, bound to one grid position. A click at exactly that
 * position opens the grid item there the way a grid tap does, then dismisses the tip. Clicks
 * elsewhere do nothing.
 */
package com.alibaba.android.oa.fragment;

import android.view.View;
import android.widget.AdapterView;

import unnamed.MicroGridItem;

final class CommonOAFragment$13 implements AdapterView.OnItemClickListener {
    final CommonOAFragment fragment;
    final int index;

    CommonOAFragment$13(CommonOAFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == this.index) {
            MicroGridItem clickedItem = this.fragment.gridItems.get(position);
            this.fragment.onGridItemClick(clickedItem);
            this.fragment.dismissTeamTip();
        }
    }


}
