/*
 * Declares a progress view that hands out its View and takes integer progress updates.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.view.progress;

import android.view.View;

public interface ISeekBarProgressView {
    View getView();

    void update(int i);
}
