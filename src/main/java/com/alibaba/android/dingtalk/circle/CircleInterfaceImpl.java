package com.alibaba.android.dingtalk.circle;

import android.app.Application;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;

/**
 * The circle module's entry, bound to CircleInterface in the manifest. Nothing in the tree calls its
 * openers (the circle screens open by their own classes), so the module keeps the base answers.
 */
public class CircleInterfaceImpl extends CircleInterface {

    @Override
    public void init(Application application) {
    }
}
