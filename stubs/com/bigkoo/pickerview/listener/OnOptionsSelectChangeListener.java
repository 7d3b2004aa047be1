/*
 * Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener of Android-PickerView, which no registry
 * here serves: a wheel position that changed while the picker is open.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
