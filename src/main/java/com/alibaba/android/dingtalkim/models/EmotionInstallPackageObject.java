/*
 * Extends an emotion package with local install state: its emotion list, download status, icon
 * path and progress. One constructor covers a package known only by id, marked Uninstall, and
 * another a package already installed locally, marked Installed. setEmotionPackageObject later
 * refreshes the package metadata without touching install state. Instances sort by the inherited
 * order field.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader;
import com.pnf.dex2jar6;

import java.util.List;

public class EmotionInstallPackageObject extends EmotionPackageObject implements Comparable<EmotionInstallPackageObject>{
    public EmotionInstallPackageObject() {

    }

    public EmotionInstallPackageObject(long packageId) {
        this.packageId = packageId;
        this.installStatus = EmotionDownloader.DownloadStatus.Uninstall;
    }

    /**
     * Marks the package Installed and stores localPath even when detailObject is null, in which
     * case packageId stays 0.
     */
    public EmotionInstallPackageObject(EmotionPackageObject detailObject, String localPath) {
        this.installStatus = EmotionDownloader.DownloadStatus.Installed;
        this.iconPath = localPath;
        if (detailObject != null) {
            this.shortDesc = detailObject.shortDesc;
            this.price = detailObject.price;
            this.iconMediaId = detailObject.iconMediaId;
            this.state = detailObject.state;
            this.name = detailObject.name;
            this.packageId = detailObject.packageId;
            this.packageMediaId = detailObject.packageMediaId;
            this.order = detailObject.order;
        }
    }

    public List<EmotionDetailObject> emotions;
    public EmotionDownloader.DownloadStatus installStatus;
    public String iconPath;
    public int installProgress;

    /**
     * A null argument leaves the object unchanged; emotions, installStatus, iconPath and
     * installProgress are never touched here.
     */
    public void setEmotionPackageObject(EmotionPackageObject pkgObj) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (pkgObj != null) {
            this.shortDesc = pkgObj.shortDesc;
            this.price = pkgObj.price;
            this.iconMediaId = pkgObj.iconMediaId;
            this.state = pkgObj.state;
            this.name = pkgObj.name;
            this.packageId = pkgObj.packageId;
            this.packageMediaId = pkgObj.packageMediaId;
            this.order = pkgObj.order;
        }
    }

    @Override
    public int compareTo(EmotionInstallPackageObject another) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        return another.order - order;
    }
}
