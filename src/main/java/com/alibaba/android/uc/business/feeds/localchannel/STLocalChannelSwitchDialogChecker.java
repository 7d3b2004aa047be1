package com.alibaba.android.uc.business.feeds.localchannel;

import androidx.annotation.NonNull;

import com.calteno.open.base.service.cloud.CloudParams;
import com.calteno.open.base.service.cloud.CloudRequestType;
import com.calteno.open.base.service.cloud.CloudResponse;
import com.calteno.open.base.service.cloud.ICloudCallback;
import com.calteno.open.base.service.cloud.ICloudService;
import com.calteno.open.service.hub.ServiceHub;

/**
 * Decides whether the "switch to your city's local channel" dialog may show. The dialog is a
 * personalised recommendation, so it is suppressed while the user has turned personal
 * recommendation off (cloud setting user_settings/personal_reco_switch = "0").
 */
public final class STLocalChannelSwitchDialogChecker {
    private static volatile Boolean sPersonalRecoDisabled;
    private static volatile boolean sQuerying;

    private STLocalChannelSwitchDialogChecker() {
    }

    /**
     * Returns the last known switch state and refreshes it in the background; until the first
     * answer arrives, recommendation counts as enabled.
     */
    public static boolean personalRecoDisabled() {
        refresh();
        Boolean disabled = sPersonalRecoDisabled;
        return disabled != null && disabled;
    }

    private static void refresh() {
        if (sQuerying) {
            return;
        }
        ICloudService service = ServiceHub.getService(ICloudService.class);
        if (service == null) {
            return;
        }
        sQuerying = true;
        CloudParams params = new CloudParams();
        params.setModule("user_settings");
        params.setKey("personal_reco_switch");
        params.setRequestType(CloudRequestType.Companion.getGET());
        service.async(params, new ICloudCallback() {
            @Override
            public void onException(@NonNull String code, @NonNull String reason) {
                sQuerying = false;
            }

            @Override
            public void onSuccess(@NonNull CloudResponse response) {
                sPersonalRecoDisabled = "0".equals(response.getContent());
                sQuerying = false;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
