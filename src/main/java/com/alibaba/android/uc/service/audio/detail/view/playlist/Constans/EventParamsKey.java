/*
 * Hands out small integer keys for playlist event parameters. Each key comes from allocateId when
 * the class initializes, in declaration order: PlayItemList is 0, PlayItem is 1 and LangType is 2.
 * Reordering the fields therefore changes the values they get.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist.Constans;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EventParamsKey {
    private static transient IpChange $ipChange;
    private static int nextId = 0;

    private static int allocateId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94175")) {
            return (Integer) change.ipc$dispatch("94175", new Object[0]);
        }
        // The post-increment returns the current counter and then advances it, so no two fields
        // share a key.
        return nextId++;
    }

    public final static int PlayItemList = allocateId();

    public final static int PlayItem = allocateId();

    public final static int LangType = allocateId();
}
