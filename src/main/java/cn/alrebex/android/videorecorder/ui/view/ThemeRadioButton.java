/*
 * RadioButton that paints its own background with a theme colour while checked and with
 * transparent while unchecked, switching on each change of its checked state.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.alrebex.android.videorecorder.R;

/**
 * 视频滤镜RadioButton切换
 * 
 */
public class ThemeRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {

    private int selectedColor;
    private int unselectedColor;

    public ThemeRadioButton(Context context) {
        super(context);
        init();
    }

    public ThemeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ThemeRadioButton(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        // Both colours are looked up once here and reused on every state change.
        unselectedColor = this.getResources().getColor(android.R.color.transparent);
        selectedColor = this.getResources().getColor(R.color.taorecorder_filter_theme_selected_bg);
        // The button is its own checked listener, so setting another OnCheckedChangeListener on it
        // replaces this one and stops the background switching.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            setBackgroundColor(selectedColor);
        } else {
            setBackgroundColor(unselectedColor);
        }
    }

}
