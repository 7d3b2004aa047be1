/*
 * Stand-in for the face kit's (MNN kit) base engine actor: the native engine is a host.
 */
package com.alibaba.android.mnnkit.actor;

public class MNNKitBaseActor {
    public void release() {
    }
}
