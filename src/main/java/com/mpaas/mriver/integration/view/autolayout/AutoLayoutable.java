package com.mpaas.mriver.integration.view.autolayout;

/**
 * A container whose inflated children carry AutoLayoutAttrs in their layout params.
 */
public interface AutoLayoutable {
}
