/*
 * A ViewContainer limited to RoofElement items for the roof layer, adding no members.
 */
package cn.alrebex.android.ui.inputpanel.core;

public class RoofContainer extends ViewContainer<RoofElement> {
}
