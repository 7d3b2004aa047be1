/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the size of a render's container.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public class CreateParams {
    public int containerWidth;
    public int containerHeight;
}
