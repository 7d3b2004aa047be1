/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): whether an app is one of the client's own (inner) mini-apps.
 */
package com.alibaba.ariver.app.api.service;

import com.alibaba.ariver.app.api.App;

public interface TinyAppInnerProxy {
    boolean isInner(App app);
}
