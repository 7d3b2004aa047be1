/*
 * Supplies HLS keys to the audio SDK by translating each Business into a resource type through
 * AudioSdk and delegating to one lazily created HlsKeyHelper. onHlsKeyInfoInit asks the helper to
 * request a key, and getHlsKey reads one from it. onRelease destroys the helper, so the next call
 * builds a fresh one.
 */
package com.alibaba.android.uc.service.audio;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.hlskey.HlsKeyHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.IHlsKeyDelegate;
import com.calteno.open.audio.outer.constant.Business;

public class HlsKeyDelegateImpl implements IHlsKeyDelegate {
    private static transient IpChange $ipChange;
    private @Nullable
    HlsKeyHelper hlsKeyHelper;

    private void releaseHlsKeyHelper() {
        if (AndroidInstantRuntime.support($ipChange, "93803")) {
            $ipChange.ipc$dispatch("93803", new Object[]{this});
            return;
        }

        // Destroying and nulling the field means a later getHlsKey or onHlsKeyInfoInit goes
        // through getOrCreateHlsKeyHelper and gets a new helper instead of the destroyed one.
        if (hlsKeyHelper != null) {
            hlsKeyHelper.destroy();
            hlsKeyHelper = null;
        }
    }

    @Override
    public byte[] getHlsKey(Business business, String bizId, String unid) {
        if (AndroidInstantRuntime.support($ipChange, "93804")) {
            return (byte[]) $ipChange.ipc$dispatch("93804", new Object[]{this, business, bizId, unid});
        }
        // For example, Business.RADIO maps to 2, which is passed to the helper together with bizId
        // and unid.
        int resType = AudioSdk.getInstance().getAuthResType(business);
        return getOrCreateHlsKeyHelper().getHlsKey(resType, bizId, unid);
    }

    private HlsKeyHelper getOrCreateHlsKeyHelper() {
        if (AndroidInstantRuntime.support($ipChange, "93805")) {
            return (HlsKeyHelper) $ipChange.ipc$dispatch("93805", new Object[]{this});
        }

        if (hlsKeyHelper == null) {
            hlsKeyHelper = new HlsKeyHelper();
        }
        return hlsKeyHelper;
    }

    @Override
    public void onHlsKeyInfoInit(Business business, String bizId, String unid, int keyExpiredS) {
        if (AndroidInstantRuntime.support($ipChange, "93806")) {
            $ipChange.ipc$dispatch("93806", new Object[]{this, business, bizId, unid, keyExpiredS});
            return;
        }

        int resType = AudioSdk.getInstance().getAuthResType(business);
        // keyExpiredS is forwarded unchanged, alongside the same resource type mapping that
        // getHlsKey uses.
        getOrCreateHlsKeyHelper().requestHlsKey(resType, bizId, unid, keyExpiredS);
    }

    @Override
    public void onRelease() {
        if (AndroidInstantRuntime.support($ipChange, "93807")) {
            $ipChange.ipc$dispatch("93807", new Object[]{this});
            return;
        }

        releaseHlsKeyHelper();
    }

}
