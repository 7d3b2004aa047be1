/*
 * Holds one app-wide flag that says whether remote image graying is on, read from the dictionary
 * entry "app_remote_image_gray" / "enable". The single instance is built lazily through
 * InstanceHolder. Its constructor registers an app-state listener, and each return to the
 * foreground calls config to read the value again. The flag stays false until config has run at
 * least once, either when called directly or on a foreground event.
 */
package com.alibaba.android.uc.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

public class STFeedsImageGrayHelper {
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String IMAGE_GRAY_CLOSE = "0";
    public static final String IMAGE_GRAY_OPEN = "1";
    
    /**
     * Stays false until config has run.
     */
    private boolean remoteImageGrayOpen = false;
    
    private void registerAppStateListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92130")) {
            change.ipc$dispatch("92130", new Object[]{this});
            return;
        }
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            private static transient /* synthetic */ IpChange $ipChange;
            @Override public void onEnterForeground() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "92126")) {
                    change.ipc$dispatch("92126", new Object[]{this});
                    return;
                }
                // Only entering the foreground refreshes the flag. Entering the background runs
                // nothing beyond the dispatch check.
                config();
            }
            @Override public void onEnterBackground() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "92125")) {
                    change.ipc$dispatch("92125", new Object[]{this});
                }
            }
        });
    }
    
    public static STFeedsImageGrayHelper instance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92128")) {
            return (STFeedsImageGrayHelper) change.ipc$dispatch("92128", new Object[0]);
        }
        return InstanceHolder.INSTANCE;
    }
    
    public void config() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92127")) {
            change.ipc$dispatch("92127", new Object[]{this});
            return;
        }
        // If nothing is stored the default is "0". Only the exact string "1" turns the flag on, so
        // "0", a missing entry or any other text such as "true" leaves it off.
        String imageGrayOpen = AguaEntry.getInstance().getDictValue("app_remote_image_gray", "enable", IMAGE_GRAY_CLOSE);
        this.remoteImageGrayOpen = IMAGE_GRAY_OPEN.equals(imageGrayOpen);
    }
    
    public boolean isOpenRemoteImageGray() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92129")) {
            return (Boolean) change.ipc$dispatch("92129", new Object[]{this});
        }
        return remoteImageGrayOpen;
    }

    /**
     * The interface field is set up during class initialization, the first time instance() reads
     * it, so the constructor and its listener registration run once.
     */
    private interface InstanceHolder {
        STFeedsImageGrayHelper INSTANCE = new STFeedsImageGrayHelper();
    }

    private STFeedsImageGrayHelper() {
        registerAppStateListener();
    }
}
