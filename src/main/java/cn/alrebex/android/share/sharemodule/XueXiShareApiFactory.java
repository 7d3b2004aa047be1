/*
 * Creates the share API. createXueXiShareApi returns a new XueXiShareApiV2 built from the context,
 * app id and signature-check flag. If the $ipChange hook reports support for this method, the
 * dispatched result is returned instead.
 */
package cn.alrebex.android.share.sharemodule;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class XueXiShareApiFactory {
    private static transient IpChange $ipChange;

    /**
     * Each call builds a fresh instance, and nothing is cached between calls.
     */
    public static IXueXiShareApi createXueXiShareApi(Context context, String appId, boolean checkSignature){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6697")) {
            return (IXueXiShareApi) ipChange.ipc$dispatch("6697", new Object[]{context, appId, checkSignature});
        }
        return new XueXiShareApiV2(context,appId,checkSignature);
    }
}
