/*
 * Specializes FileUnifyStatisticsImpl for downloads by reporting the module "file" and the monitor
 * point "download". The constructor only passes the Context to the parent. When $ipChange is set,
 * both getters return its dispatch result instead.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;

public class FileDownloadUnifyStatisticsImpl extends FileUnifyStatisticsImpl {

    public static transient volatile IpChange $ipChange;
    private static final String MODULE = "file";
    private static final String MONITOR_POINT = "download";

    public FileDownloadUnifyStatisticsImpl(Context context) {
        super(context);
    }

    @Override
    public String getModule() {
        IpChange ipChange = $ipChange;
        // Unlike the static getters in UTAguaConfig, the dispatch here receives this as its only
        // argument.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getModule.()Ljava/lang/String;", new Object[]{this});
        }
        // Returns the literal, which equals the MODULE constant.
        return "file";
    }

    @Override
    public String getMonitorPoint() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getMonitorPoint.()Ljava/lang/String;", new Object[]{this});
        }
        // Matches MONITOR_POINT and separates this class from the upload variant.
        return "download";
    }
}
