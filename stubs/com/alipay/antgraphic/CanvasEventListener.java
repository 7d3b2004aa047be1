/*
 * Stand-in for com.alipay.antgraphic.CanvasEventListener (native canvas graphics, the maker's SDK; not served): the older name of a canvas
 * lifecycle listener.
 */
package com.alipay.antgraphic;

public interface CanvasEventListener extends CanvasLifeCycleListener {
}
