/*
 * Carries the alias lookup result for ContactAPIImpl$7 back to its caller on the main thread. On
 * data it stores the list in the wrapper and posts ContactAPIImpl$7$1$1. On error it posts
 * ContactAPIImpl$7$1$2 with code and message. Nothing happens when val$callback is null, and
 * progress is ignored.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ContactAPIImpl$7$1 implements ApiEventListener<List<OrgNodeItemObject>> {
    private static transient IpChange $ipChange;
    final ContactAPIImpl$7 this$1;
    /**
     * Wrapper produced by convertDo. It is filled with the alias-resolved list here and delivered
     * by the posted runnable.
     */
    final OrgNodeItemWrapperObject val$wrapper;

    ContactAPIImpl$7$1(ContactAPIImpl$7 contactAPIImpl$7, OrgNodeItemWrapperObject orgNodeItemWrapperObject) {
        this.this$1 = contactAPIImpl$7;
        this.val$wrapper = orgNodeItemWrapperObject;
    }

    @Override
    public void onException(String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16774")) {
            change.ipc$dispatch("16774", new Object[]{this, str, str2});
        } else if (this.this$1.val$callback != null) {
            // Queued on the main looper so the toast and callback run on the main thread.
            MainLooperHandler.instance().post(new ContactAPIImpl$7$1$2(this, str, str2));
        }
    }

    @Override
    public void onDataReceived(List<OrgNodeItemObject> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16729")) {
            change.ipc$dispatch("16729", new Object[]{this, list});
        } else if (this.this$1.val$callback != null) {
            // Written before posting so the runnable reads the updated list.
            this.val$wrapper.orgNodeItemObjectList = list;
            MainLooperHandler.instance().post(new ContactAPIImpl$7$1$1(this));
        }
    }

    @Override
    public void onProgress(Object obj, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16810")) {
            change.ipc$dispatch("16810", new Object[]{this, obj, i});
        }
    }
}
