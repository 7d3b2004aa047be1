/*
 * Supplies the text a picker shows for one data item.
 */
package com.alibaba.android.uc.base.view.wheelview.interfaces;

public interface IPickerViewData {

    String getPickerViewText();

}
