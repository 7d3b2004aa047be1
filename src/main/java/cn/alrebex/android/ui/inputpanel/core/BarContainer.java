/*
 * Holds BarElement items in a ViewContainer and adds no behaviour of its own.
 */
package cn.alrebex.android.ui.inputpanel.core;

public class BarContainer extends ViewContainer<BarElement> {

}
