package com.alibaba.poplayer.norm;

/**
 * Answer of an asynchronous crowd check (whether the user belongs to the popup's target crowd).
 */
public interface ICrowdCheckRequestListener {
    /**
     * @param inCrowd whether the user is in the popup's crowd
     * @param reason  why not, when inCrowd is false
     */
    void onFinished(boolean inCrowd, String reason);
}
