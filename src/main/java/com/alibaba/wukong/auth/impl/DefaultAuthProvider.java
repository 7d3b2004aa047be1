/*
 * Implements the provider hooks with static LWP calls: device login sends the device id, subscribe
 * sends the access token, and reset calls LWP.logout. Each asynchronous call gets a callback
 * object that holds this provider. mergeCloudSettings decodes a registration response payload into
 * cloud setting items and bulk-merges them into CloudSettingServiceImpl.
 */
package com.alibaba.wukong.auth.impl;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.List;

public class DefaultAuthProvider extends CommonAuthProvider {

    private static transient IpChange $ipChange;

    public DefaultAuthProvider(
            Context context) {
        super(context);
    }

    @Override
    public void deviceLogin(Callback<Void> callback) {
        final DeviceLoginCallback deviceLoginCallback = new DeviceLoginCallback(this, callback);

        // The device id from DeviceUtils is sent as the token for device login.
        final String deviceId = getDeviceId();
        LWP.deviceTokenChanged(deviceId, deviceLoginCallback);
    }

    @Override
    public void subscribe(AuthInfo authInfo, final boolean notify, Callback<AuthInfo> callback, boolean closeSocket) {

        // The timer is started here and handed to SubscribeCallback unfinished, along with the
        // start time, notify and closeSocket flags.
        StatisticsTools.TimingStatistics timingStatistics = StatisticsTools.getTimingStatistics("Login");

        timingStatistics.start();

        final String aToken = authInfo.getAccessToken();

        // Only the token's hash code is logged, never the token itself.
        TraceUtils.infoOnce("[TAG] Auth login", "[Auth] reg start " + (aToken == null ? null : aToken.hashCode()), "auth");

        final long startTime = SystemClock.elapsedRealtime();

        final SubscribeCallback subCallback = new SubscribeCallback(this, callback, startTime, closeSocket, notify, timingStatistics);

        LWP.tokenChanged(aToken, subCallback);
    }

    @Override
    public void resetConnect() {
        LWP.logout();
    }

    /**
     * Every path returns true: missing payload, failed casts, missing items or any exception
     * caught below. Only the merge itself is skipped in those cases.
     */
    final boolean mergeCloudSettings(final Response response) {
        try {
            final byte[] data = response.payload();
            if (data == null) {
                return true;
            }
            final RegisterResponse ret = CastFactory.getCast("p").cast(data,
                    RegisterResponse.class);
            if (ret == null) {
                return true;
            }
            final int responseCode = Utils.intValue(ret.code);
            // This response code is only logged; processing continues with the body.
            if (140001 == responseCode) {
                TraceUtils.errorOnce(TAG, "reg did duplicate", "auth");
            }
            if (ret.body != null) {
                final CloudSettingList list = CastFactory.getCast("p").cast(ret.body,
                        CloudSettingList.class);
                if (list == null) {
                    return true;
                }
                final ArrayList<CloudSetting> settings = new ArrayList<CloudSetting>();
                final List<CloudSettingItem> items = list.items;
                if (items == null) {
                    return true;
                }
                // If converting any item throws, the catch skips the whole bulk merge, so no
                // partial list is applied.
                for (CloudSettingItem item : items) {
                    settings.add(CloudSettingConverter.toCloudSetting(item));
                }
                CloudSettingServiceImpl.getInstance().bulkMerge(settings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
