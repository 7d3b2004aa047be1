package com.alibaba.lightapp.runtime.weex.activity;

import com.taobao.windmill.bundle.WMLActivity;

/**
 * The app's mini app screen in the caller's own task (used when the app is opened with
 * dd_instance=false or when multi-task mode is off).
 */
public class DDWMLActivity extends WMLActivity implements IDDWMLContext {
}
