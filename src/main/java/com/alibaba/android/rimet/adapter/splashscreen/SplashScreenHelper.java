/*
 * Registers the IConfigService that the splash screen library reads. The service supplies the
 * server time from LWP.currentServerTime and the user id as the string form of the current uid.
 * bind and unbind do nothing, and SPLASH_SCREEN_JUMP_URL is a public key string.
 */
package com.alibaba.android.rimet.adapter.splashscreen;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.splashscreen.service.IConfigService;

public class SplashScreenHelper {
    private static transient IpChange $ipChange;

    public static final String SPLASH_SCREEN_JUMP_URL = "splash_screen_jump_url";

    public static void initSplashScreen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37704")) {
            change.ipc$dispatch("37704", new Object[0]);
            return;
        }
        // Registered as an anonymous class, so the only way to reach it is through the Services
        // registry under IConfigService.
        Services.registerService(IConfigService.class, new IConfigService() {
            private static transient IpChange $ipChange;

            @Override
            public void bind() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "37716")) {
                    change.ipc$dispatch("37716", new Object[]{this});
                }
                // NOOP
            }

            @Override
            public long getServerTime() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "37728")) {
                    return (long)change.ipc$dispatch("37728", new Object[]{this});
                }
                // Server time comes from LWP, not the device clock, so a wrong local clock does
                // not shift it.
                return LWP.currentServerTime();
            }

            @Override
            public String getUserId() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "37738")) {
                    return (String)change.ipc$dispatch("37738", new Object[]{this});
                }
                // The numeric uid is turned into text, so a uid of 0 is returned as "0" rather
                // than null.
                return String.valueOf(UserEngine.getInstance().getCurrentUid());
            }

            @Override
            public void unbind() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "37743")) {
                    change.ipc$dispatch("37743", new Object[]{this});
                }
                // NOOP
            }
        });

    }
}
