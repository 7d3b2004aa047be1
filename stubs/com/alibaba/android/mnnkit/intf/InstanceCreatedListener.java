/*
 * Stand-in for the face kit's (MNN kit) listener of an engine instance being created: the kit's
 * native face engine is a host that this copy does not have.
 */
package com.alibaba.android.mnnkit.intf;

import com.alibaba.android.mnnkit.actor.MNNKitBaseActor;

public interface InstanceCreatedListener {
    void onSucceeded(MNNKitBaseActor actor);

    void onFailed(int errorCode, Error error);
}
