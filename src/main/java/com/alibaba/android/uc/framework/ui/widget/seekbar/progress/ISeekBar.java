/*
 * Declares what a seek bar offers its owner: reading and setting progress, a maximum, a secondary
 * progress, settings from a SeekBarConfig, and access to its draggable BaseSeekBarView.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.progress;

import com.alibaba.android.uc.framework.ui.widget.seekbar.view.SeekBarConfig;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.bar.BaseSeekBarView;

public interface ISeekBar {
    BaseSeekBarView getBar();

    int getProgress();

    void serSecondaryProgress(int i);

    void setConfig(SeekBarConfig seekBarConfig);

    void setMax(int i);

    void setProgress(int i);
}
