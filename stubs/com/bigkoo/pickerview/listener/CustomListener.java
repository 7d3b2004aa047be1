/*
 * Stand-in for com.bigkoo.pickerview.listener.CustomListener of Android-PickerView, which no registry
 * here serves: lets the caller set up its own picker layout once it is inflated.
 */
package com.bigkoo.pickerview.listener;

public interface CustomListener {

    void customLayout(android.view.View v);
}
