/*
 * Declares the contract for a home contact fragment: subclasses must render a header from a
 * profile extension object and accept a list scroll listener, while the RecyclerView scroll
 * listener setter is optional.
 */
package com.alibaba.android.dingtalk.userbase;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.OnListScrollListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbsHomeContactFragment extends DingtalkBaseFragment {
    private static transient IpChange $ipChange;

    public abstract void renderHeader(UserProfileExtensionObject userProfileExtensionObject);

    public abstract void setOnListScrollListener(OnListScrollListener onListScrollListener);

    /**
     * The default body ignores the listener unless the runtime supports key "98", in which case
     * the listener goes to ipc$dispatch.
     */
    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        if (!AndroidInstantRuntime.support($ipChange, "98")) {
            return;
        }
        $ipChange.ipc$dispatch("98", new Object[]{this, listener});
    }
}
