/*
 * Stand-in for android.taobao.windvane.extra.uc.AliNetworkAdapter (WindVane's network stack for
 * the UC engine; not served). Host stand-in: the UC engine stand-in uses the platform network, so
 * this only keeps the context.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

public class AliNetworkAdapter {
    protected final Context mContext;

    public AliNetworkAdapter(Context context) {
        mContext = context;
    }
}
