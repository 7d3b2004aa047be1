/*
 * Stand-in for com.bigkoo.pickerview.view.OptionsPickerView of Android-PickerView, which no
 * registry here serves: a one-level options picker over a list of items; returnData hands the
 * selected position to the caller's OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final List<T> items = new ArrayList<>();
    private int option1;

    public OptionsPickerView(OptionsPickerBuilder.Options options) {
        super(options);
        option1 = options.option1;
    }

    public void setPicker(List<T> optionsItems) {
        items.clear();
        if (optionsItems != null) {
            items.addAll(optionsItems);
        }
        if (option1 >= items.size()) {
            option1 = 0;
        }
    }

    public void setSelectOptions(int option1) {
        int old = this.option1;
        this.option1 = option1;
        if (old != option1 && mPickerOptions.changeListener != null) {
            mPickerOptions.changeListener.onOptionsSelectChanged(option1, 0, 0);
        }
    }

    public void returnData() {
        if (mPickerOptions.selectListener != null && option1 >= 0 && option1 < items.size()) {
            mPickerOptions.selectListener.onOptionsSelect(option1, 0, 0, contentView);
        }
    }
}
