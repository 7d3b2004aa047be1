/*
 * Receives the Boolean result of an upload request and starts the database save. On data it
 * records the uploaded count and runs SpaceBaseActivity$8$1 on the Aether thread pool, which reads
 * this object's captured paths, dentries, compress and flag values. Progress and exception events
 * only carry the dispatch guard, so a failed request starts no save.
 */
package com.alibaba.dingtalk.cspace.activity;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class SpaceBaseActivity$8 implements ApiEventListener<Boolean> {
    private static transient IpChange $ipChange;
    final SpaceBaseActivity this$0;
    final boolean val$compress;
    final boolean val$flag;
    final ArrayList val$paths;
    final List val$dentries;

    /**
     * The lists are stored by reference here, so the worker later reads the same path and dentry
     * lists the activity passed in.
     */
    SpaceBaseActivity$8(SpaceBaseActivity spaceBaseActivity, ArrayList paths, boolean compress, List dentries, boolean flag) {
        this.this$0 = spaceBaseActivity;
        this.val$paths = paths;
        this.val$compress = compress;
        this.val$dentries = dentries;
        this.val$flag = flag;
    }

    @Override
    public void onProgress(Object object, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "22569")) {
            $ipChange.ipc$dispatch("22569", new Object[]{this, object, progress});
        }
    }

    @Override
    public void onDataReceived(Boolean isExeSucc) {
        if (AndroidInstantRuntime.support($ipChange, "22523")) {
            $ipChange.ipc$dispatch("22523", new Object[]{this, isExeSucc});
            return;
        }
        // The count traced is the number of picked paths, taken before any compression runs.
        this.this$0.traceUploadSuccess(this.val$paths.size());
        // Compression and the save are moved off the calling thread, and the result is handed to
        // the worker unchanged.
        Aether.getThreadPool().start(new SpaceBaseActivity$8$1(this, isExeSucc));
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        if (AndroidInstantRuntime.support($ipChange, "22533")) {
            $ipChange.ipc$dispatch("22533", new Object[]{this, errorCode, errorMessage});
        }
    }
}
