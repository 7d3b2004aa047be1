/*
 * Stand-in for com.bigkoo.pickerview.listener.OnDismissListener of Android-PickerView, which no registry
 * here serves: the picker was closed.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);
}
