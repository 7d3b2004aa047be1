/*
 * Contract for asynchronously getting a MacResult for a MacRequest; the answer comes back through
 * the supplied callback, not a return value.
 */
package com.alibaba.android.dingtalk.alpha.npc;

import unnamed.MacRequest;
import unnamed.MacResult;
import unnamed.ResultCallback;

public interface ClientNpc {
    void getMac(MacRequest macRequest, ResultCallback<MacResult> resultCallback);
}
