package com.alibaba.lightapp.runtime.weex.activity;

import unnamed.WMLContainer;

/**
 * A mini app container screen of this app; the app's plugin bridge only runs inside one.
 */
public interface IDDWMLContext extends WMLContainer {
}
