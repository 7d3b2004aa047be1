/*
 * Gives access to the panel's root view and its roof, bar and board view groups, plus control of
 * board height and touch dispatch.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IPanelView {


    void enableDispatchTouchEvent(boolean enable);

    @NonNull
    ViewGroup getBarView();

    @NonNull
    ViewGroup getBoardView();

    @NonNull
    View getIncreasedView();

    @NonNull
    ViewGroup getRoofView();

    @NonNull
    View getView();

    void setBoardHeight(int height);
}
