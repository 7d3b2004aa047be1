/*
 * Receives the result of the user alias lookup started in ContactAPIImpl$5.onLoadSuccess and moves
 * it onto the main thread. On success it replaces the wrapper's node list with the returned list
 * and posts ContactAPIImpl$5$1$1. On failure it posts ContactAPIImpl$5$1$2 with the code and
 * message. Both paths do nothing when the outer val$callback is null, and progress is ignored.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ContactAPIImpl$5$1 implements ApiEventListener<List<OrgNodeItemObject>> {
    private static transient IpChange $ipChange;
    final ContactAPIImpl$5 this$1;
    /**
     * Wrapper built by convertDo. It is changed here and then delivered, so the caller receives
     * the alias-resolved list inside it.
     */
    final OrgNodeItemWrapperObject val$wrapper;

    ContactAPIImpl$5$1(ContactAPIImpl$5 contactAPIImpl$5, OrgNodeItemWrapperObject orgNodeItemWrapperObject) {
        this.this$1 = contactAPIImpl$5;
        this.val$wrapper = orgNodeItemWrapperObject;
    }

    @Override
    public void onException(String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15981")) {
            change.ipc$dispatch("15981", new Object[]{this, str, str2});
        } else if (this.this$1.val$callback != null) {
            // Posting instead of calling directly runs the toast and the callback on the main
            // looper thread.
            MainLooperHandler.instance().post(new ContactAPIImpl$5$1$2(this, str, str2));
        }
    }

    @Override
    public void onDataReceived(List<OrgNodeItemObject> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15939")) {
            change.ipc$dispatch("15939", new Object[]{this, list});
        } else if (this.this$1.val$callback != null) {
            // Set before posting so the runnable reads the new list when it runs.
            this.val$wrapper.orgNodeItemObjectList = list;
            MainLooperHandler.instance().post(new ContactAPIImpl$5$1$1(this));
        }
    }

    @Override
    public void onProgress(Object obj, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16014")) {
            change.ipc$dispatch("16014", new Object[]{this, obj, i});
        }
    }
}
