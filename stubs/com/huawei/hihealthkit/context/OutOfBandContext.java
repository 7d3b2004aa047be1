/*
 * Stand-in for com.huawei.hihealthkit.context.OutOfBandContext (Huawei HiHealth kit, a vendor health
 * host): a context wrapper that carries the identity (OutOfBandData) of the app a kit call is made
 * for. By default that is the wrapped context's own package.
 */
package com.huawei.hihealthkit.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;

public class OutOfBandContext extends ContextWrapper {
    private final OutOfBandData outOfBandData;

    public OutOfBandContext(Context base) {
        this(base, new OutOfBandData(base.getPackageName(), Process.myUid()));
    }

    public OutOfBandContext(Context base, OutOfBandData outOfBandData) {
        super(base);
        this.outOfBandData = outOfBandData;
    }

    public OutOfBandData getOutOfBandData() {
        return outOfBandData;
    }
}
