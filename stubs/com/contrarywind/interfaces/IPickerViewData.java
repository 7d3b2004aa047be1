/*
 * Stand-in for com.contrarywind.interfaces.IPickerViewData of Android-PickerView (wheelview),
 * which no registry here serves: the text a picker wheel shows for one item.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
