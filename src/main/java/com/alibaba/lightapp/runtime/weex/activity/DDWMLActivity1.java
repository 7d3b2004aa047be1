package com.alibaba.lightapp.runtime.weex.activity;

import com.taobao.windmill.bundle.alive.WMLActivity1;

/**
 * The app's mini app screen in a task of its own, started by the proxy screen.
 */
public class DDWMLActivity1 extends WMLActivity1 implements IDDWMLContext {
}
