/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): a render's page-exit step.
 */
package com.alibaba.ariver.engine.api.common;

import com.alibaba.ariver.engine.api.Render;

public class CommonExitPerform {
    protected final Render render;

    public CommonExitPerform(Render render) {
        this.render = render;
    }
}
