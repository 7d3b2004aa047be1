/*
 * Declares, with Seer annotations, the "app_download" point of module "st_update_mdl": three
 * string dimensions and four double values. The annotation names are the same keys that
 * AppDownloadMonitorProxy.Builder writes.
 */
package com.alibaba.android.update.monitor.model;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "st_update_mdl", point = "app_download")
public class AppDownloadMonitor {
    @Dim(name = "business")
    public String business;

    @Dim(name = "app_download_status")
    public String appDownloadStatus;

    @Dim(name = "app_download_errcode")
    public String appDownloadErrCode;

    @Val(name = "app_download_start")
    public double appDownloadStart;

    @Val(name = "app_download_end")
    public double appDownloadEnd;

    @Val(name = "app_download_size")
    public double appDownloadSize;

    @Val(name = "app_download_interval")
    public double appDownloadInterval;
}
