/*
 * An abstract ViewElement subtype with no members; it is the element type that BoardContainer
 * holds.
 */
package cn.alrebex.android.ui.inputpanel.core;

public abstract class BoardElement extends ViewElement {
}
