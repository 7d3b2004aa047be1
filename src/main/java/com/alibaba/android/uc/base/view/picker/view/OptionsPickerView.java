package com.alibaba.android.uc.base.view.picker.view;

import com.alibaba.android.uc.base.view.picker.configure.PickerOptions;
import com.alibaba.android.uc.base.view.wheelview.adapter.ArrayWheelAdapter;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

import java.util.List;

/**
 * Picker of one row out of a list (shown on one wheel, labelled by toString or
 * IPickerViewData). returnData hands the row index to the select listener (the second and third
 * indices are 0).
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView options1Wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        initViews();
        options1Wheel = newWheel(false, 0);
    }

    public void setPicker(List<T> options1Items) {
        options1Wheel.setAdapter(new ArrayWheelAdapter<>(options1Items));
        options1Wheel.setCurrentItem(mPickerOptions.option1);
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        options1Wheel.setCurrentItem(option1);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(options1Wheel.getCurrentItem(), 0, 0, null);
        }
    }
}
