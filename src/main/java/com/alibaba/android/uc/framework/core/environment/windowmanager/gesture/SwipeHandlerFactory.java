/*
 * Maps a swipe direction to a new handler: Down gives a SwipeDownHandler, Right a
 * SwipeRightHandler, and any other direction null, so callers must check the result.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SwipeHandlerFactory {
    private static transient IpChange $ipChange;

    public static BaseSwipeHandler create(SwipeDirectionHelper.Direction direction) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92522")) {
            return (BaseSwipeHandler) ipChange.ipc$dispatch("92522", new Object[]{direction});
        }
        switch (direction) {
            case Down: {
                return new SwipeDownHandler();
            }
            case Right: {
                return new SwipeRightHandler();
            }
        }
        // Left, Up, All and None reach this null.
        return null;
    }
}
