/*
 * Fills one PickerOptions of the options type and hands it to OptionsPickerView in build(); each
 * setter stores one field and returns the builder for chaining. The constructor always turns
 * isDialog on, so the picker is drawn as a dimmed overlay with its content at the bottom of its
 * parent.
 */
package com.alibaba.android.uc.base.view.picker.builder;

import android.content.Context;
import android.graphics.Typeface;

import com.alibaba.android.uc.base.view.picker.configure.PickerOptions;
import com.alibaba.android.uc.base.view.picker.listener.CustomListener;
import com.alibaba.android.uc.base.view.picker.listener.OnOptionsSelectListener;
import com.alibaba.android.uc.base.view.picker.view.OptionsPickerView;

/** Collects the settings of an OptionsPickerView, shown over the activity. */
public class OptionsPickerBuilder {
    /**
     * Every view built here keeps this same object, so a setter called after build() also changes
     * what those views read later, such as cancelable.
     */
    private final PickerOptions options = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.optionsSelectListener = listener;
        options.isDialog = true;
    }

    /**
     * With res 0 the content is a plain white vertical layout; the listener runs on the inflated
     * content after the wheel row has been added to it.
     */
    public OptionsPickerBuilder setLayoutRes(int res, CustomListener customListener) {
        options.layoutRes = res;
        options.customListener = customListener;
        return this;
    }

    /**
     * Row index the wheel moves to when setPicker fills it.
     */
    public OptionsPickerBuilder setSelectOptions(int option1) {
        options.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int textSizeSp) {
        options.textSizeContent = textSizeSp;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        options.cancelable = cancelable;
        return this;
    }

    /** Whether a wheel returns to its first row when the rows change; kept for callers. */
    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        options.restoreItem = restoreItem;
        return this;
    }

    public OptionsPickerBuilder setTypeface(Typeface font) {
        options.font = font;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
