package com.mpaas.mriver.integration.view.autolayout;

/**
 * Layout params that hold the auto-layout attributes parsed for their child.
 */
public interface AutoLayoutParams {
    AutoLayoutAttrs getLayoutInfo();
}
