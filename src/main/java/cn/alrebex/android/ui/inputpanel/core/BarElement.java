/*
 * An abstract ViewElement subtype with no members; it is the element type that BarContainer holds.
 */
package cn.alrebex.android.ui.inputpanel.core;

public abstract class BarElement extends ViewElement {
}
