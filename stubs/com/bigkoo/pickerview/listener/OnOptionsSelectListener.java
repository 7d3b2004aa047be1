/*
 * Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of Android-PickerView, which no registry
 * here serves: the choice the user confirmed (the positions on the three wheels).
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, android.view.View v);
}
