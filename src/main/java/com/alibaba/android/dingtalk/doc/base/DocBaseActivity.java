package com.alibaba.android.dingtalk.doc.base;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.AppLogger2;

/**
 * Base of the document module's pages: a DingTalk activity that logs its start under the "doc"
 * tag, so the hand-offs of the dispatching pages can be traced.
 */
public abstract class DocBaseActivity extends DingtalkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger2.log("doc", getClass().getSimpleName(), "onCreate");
    }
}
