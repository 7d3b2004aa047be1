/*
 * Receives an organization mail management URL and, when it is non-empty, stores it on the
 * BannerModel given at construction and pushes that model to BannerManager. Errors are logged
 * under "queryOrgEmailManageUrl", and progress is ignored.
 */
package com.alibaba.alimei.mail.activity;

import android.text.TextUtils;

import com.pnf.dex2jar5;

import unnamed.AppLogger;
import unnamed.BannerManager;
import unnamed.BannerModel;
import unnamed.DataCallback;

final class OrgUrlCallback
    implements DataCallback
{
    final MultiMailListActivity activity;
    final BannerModel bannerModel;

    OrgUrlCallback(MultiMailListActivity multiMailListActivity, BannerModel model)
    {
        activity = multiMailListActivity;
        bannerModel = model;
    }

    public final void onDataReceived(Object result)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        String manageUrl = (String)result;
        // A null or empty result leaves the banner unchanged, and no update is sent.
        if (!TextUtils.isEmpty(manageUrl))
        {
            // The model is changed in place before update, so every other reference to the same
            // BannerModel sees the new URL.
            bannerModel.manageUrl = manageUrl;
            BannerManager.getInstance().update(bannerModel);
        }
    }

    public final void onException(String code, String reason)
    {
        AppLogger.log("queryOrgEmailManageUrl", code, reason);
    }

    public final void onProgress(Object result, int progress)
    {
    }
}
