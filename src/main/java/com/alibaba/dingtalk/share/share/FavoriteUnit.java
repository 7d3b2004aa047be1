/*
 * Share unit that saves the shared web page as a favorite. Its share method first notifies the
 * listener through the base class and records a click statistic. It then fills in a missing title
 * and content on the ShareInfo. Title, content, the 'favorite_url' link and the picture URL go to
 * FavoriteInterface.favoriteH5 together with the Bundle. A Bundle holding a message id under
 * 'share_item_favorite_msgid' makes the unit skip that call.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.share.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavoriteUnit extends DTBaseShareUnit {
    private static transient IpChange $ipChange;
    /**
     * Optional extras that are read for the message id and passed through to favoriteH5; the field
     * may be null.
     */
    private Bundle bundle;

    public FavoriteUnit(Context context, Bundle bundle) {
        super(context, ShareUnitInfoFactory.createFavoriteInfo(context, null));
        this.bundle = bundle;
    }

    public FavoriteUnit(Context context, Bundle bundle, String params) {
        super(context, ShareUnitInfoFactory.createFavoriteInfo(context, params));
        this.bundle = bundle;
    }

    @Override
    public void clean() {
        if(AndroidInstantRuntime.support($ipChange,"11341")){
            $ipChange.ipc$dispatch("11341", new Object[]{this});
        } else {
            super.clean();
        }
    }

    public void setBundle(Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"11353")){
            $ipChange.ipc$dispatch("11353", new Object[]{this,bundle});
        } else {
            this.bundle = bundle;
        }
    }

    @Override
    public void share(ShareInfo shareInfo) {
        if(AndroidInstantRuntime.support($ipChange,"11444")){
            $ipChange.ipc$dispatch("11444", new Object[]{this,shareInfo});
        } else {
            String messageId = null;
            TraceUtils.trace("share", null, "[FavoriteUnit] share clicked");
            super.share(shareInfo);
            // The listener has already been notified by this point, so a null ShareInfo stops only
            // the statistic and the favorite step.
            if (shareInfo == null) {
                return;
            }
            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("webview_collection_click");
            //1.尝试获取messageId 对应信息
            if (bundle != null) {
                messageId = bundle.getString("share_item_favorite_msgid");
            }

            // The defaults are written into the caller's ShareInfo itself: an empty title becomes
            // the app's share-link string, and an empty content becomes the link URL.
            if (TextUtils.isEmpty(shareInfo.getTitle())) {
                shareInfo.setTitle(DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_share_link));
            }
            if (TextUtils.isEmpty(shareInfo.getContent())) {
                shareInfo.setContent(shareInfo.getLinkUrl());
            }

            String realUrl = getRealUrlIfExist(shareInfo, "favorite_url");
            // Only a page without a message id is saved here; when a message id is set, nothing
            // further happens.
            if (TextUtils.isEmpty(messageId)) {
                FavoriteInterface.getInterfaceImpl().favoriteH5(mContext, bundle, shareInfo.getTitle(), shareInfo.getContent(), realUrl, shareInfo.getPictureUrl());
            }

        }
    }
}
