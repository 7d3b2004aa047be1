/*
 * Plain mutable settings holder for a seek bar; type starts at SEEK_BAR_TYPE, which is the only
 * value SeekBarBarFactory turns into a bar.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.view;

public class SeekBarConfig {
    public static final int SEEK_BAR_TYPE = 1;
    public long currentPos;
    public long duration;
    public String text;
    public int type = 1;
}
