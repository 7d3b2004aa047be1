/*
 * Callback that receives the index of the item a wheel view selects.
 */
package com.alibaba.android.uc.base.view.wheelview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);

}
