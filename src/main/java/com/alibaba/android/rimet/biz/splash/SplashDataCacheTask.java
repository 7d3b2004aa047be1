/*
 * Turns one ad splash style into a stored splash row and then refreshes the derived splash state.
 * run() clears the last operation splash time in PreferenceForAppStart and copies the style's
 * fields into a SplashDataObject. It inserts that object as a one-element list through
 * SplashDataStore and asks SplashDataService to rebuild its JSON snapshot. Finally it clears the
 * last check splash time through PreferenceHelper and calls SplashDataHelper.refresh().
 */
package com.alibaba.android.rimet.biz.splash;

import com.alibaba.android.dingtalk.ads.base.models.AdsSplashStyleObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceHelper;
import unnamed.PreferenceStore;
import unnamed.SplashDataHelper;
import com.alibaba.android.rimet.biz.object.SplashDataObject;
import unnamed.SplashDataSource;
import unnamed.SplashDataStore;

public final class SplashDataCacheTask implements Runnable {
    final AdsSplashStyleObject style;

    public SplashDataCacheTask(AdsSplashStyleObject adsSplashStyleObject) {
        this.style = adsSplashStyleObject;
    }

    @Override
    public void run() {
        PreferenceStore.putLong("PreferenceForAppStart",
                "pref_key_last_operation_splash_time", 0L);

        // startLoadTime, attachmentMediaId, textColor, orgId and status are not copied from the
        // style, so the inserted row gets whatever the new object holds for them.
        SplashDataObject splashDataObject = new SplashDataObject();
        splashDataObject.mediaId = this.style.mediaId;
        splashDataObject.jumpUrl = this.style.actUrl;
        splashDataObject.startTime = this.style.start;
        splashDataObject.endTime = this.style.end;
        splashDataObject.duration = this.style.duration;
        splashDataObject.type = this.style.type;
        splashDataObject.priority = this.style.priority;
        splashDataObject.splashId = this.style.splashId;
        List<SplashDataObject> splashDataList = new ArrayList<>();
        splashDataList.add(splashDataObject);
        SplashDataSource splashDataSource = new SplashDataStore();
        splashDataSource.open();
        // The insert runs on the calling thread before cacheSplashData starts its worker thread,
        // so the query made there can see the new row.
        splashDataSource.insertAll(splashDataList);
        SplashDataService.cacheSplashData();
        PreferenceHelper.putLong("pref_key_last_check_splash_time", 0L);
        SplashDataHelper.refresh();
    }
}
