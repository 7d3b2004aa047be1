/*
 * Opens the two destinations a comment item can lead to: a link URL through page navigation, and a
 * full-screen photo browser for the comment's images. Both record a tracker click for the bound
 * observer before navigating. The photo path copies each image into a browser item. It adds
 * thumbnails and the clicked view's screen position only when the clicked image is already drawn.
 * The result is sent as a parcelable in a VIEW intent limited to the app's own package.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.browser.bean.STBrowserItem;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.circle.config.CircleConfig;
import com.alibaba.android.uc.business.comment.commentlist.CommentListTracker;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleUtil;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentImgInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentLinkInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentItemUtils {
    /**
     * The click is tracked before the list lookup, so it is recorded even when whichLink is out of
     * range and get throws IndexOutOfBoundsException.
     */
    public static void toJumpLink(Context context, IObserver bindTarget, List<CommentLinkInfo> linkInfoList, int whichLink) {
        CommentListTracker.trackLinkJumpClick(bindTarget);
        STPageNavigation.navigate(linkInfoList.get(whichLink).url, context);
    }

    /**
     * 查看大图
     */
    public static void toPhotoWindow(Context context, IObserver bindTarget, CommentModel mPredicate, View clickedImgView, int curIdx) {
        CommentListTracker.trackImgBrowserClick(bindTarget);

        List<CommentImgInfo> imgList = mPredicate.getImages();
        List<CommentImgInfo> thumbImgList = mPredicate.getThumbnails();
        // There is nothing to browse without full-size images; thumbnails alone are not enough.
        if (CollectionUtil.isEmpty(imgList)) {
            AssertUtil.fail();
            return;
        }

        int imgCount = imgList.size();
        int thumbImgCount = thumbImgList == null ? 0 : thumbImgList.size();
        // Thumbnails are used only when there is exactly one per image; e.g. 3 images and 2
        // thumbnails disables them. The empty check above makes imgCount at least 1, so a true
        // result also means thumbImgList is non-null.
        boolean hasThumbImg = imgCount == thumbImgCount;

        // The custom opening animation needs all four conditions: a RatioImageView, paired
        // thumbnails, the config switch on, and a drawable already set in its inner image view.
        boolean isClickedImgDisplayed = clickedImgView instanceof RatioImageView && hasThumbImg && CircleConfig.getCircleHasCustomImgBrowserAnim() && ((RatioImageView)clickedImgView).getInnerImageView().getDrawable() != null;
        STPhotoData photoData = new STPhotoData();
        photoData.imgIndex = curIdx;
        List<STBrowserItem> items = new ArrayList<>();
        // Full and thumbnail URLs go through appendCountForImgUrl with separate maps, so state
        // kept for one list does not carry into the other.
        HashMap<String, Integer> imgMap = new HashMap<>();
        HashMap<String, Integer> thumbImgMap = new HashMap<>();
        for (int i = 0; i < imgCount; i++) {
            CommentImgInfo imgInfo = imgList.get(i);

            STPhotoItem photoItem = new STPhotoItem();
            photoItem.height = imgInfo.height;
            photoItem.width = imgInfo.width;
            photoItem.url = CircleUtil.appendCountForImgUrl(imgMap, imgInfo.url);
            photoItem.type = imgInfo.type;

            if (isClickedImgDisplayed) {
                photoItem.screenLocation = ViewUtils.getViewScreenLocation(clickedImgView);
                photoItem.thumbnailUrl = CircleUtil.appendCountForImgUrl(thumbImgMap, thumbImgList.get(i).url);
            }
            items.add(photoItem);
        }
        photoData.images = items;
        photoData.useHdLongPic = true;
        String url = "dtxuexi://appclient/page/photo_browser?itemId=" + "for_comment_item";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.addCategory("com.alibaba.android.category.XUEXI");
        // Setting the package keeps the intent from resolving to another app's activity.
        intent.setPackage(context.getPackageName());
        intent.setAction("android.intent.action.VIEW");

        Bundle bundle = new Bundle();
        bundle.putFloat("photo_browser_max_scale", 5.0f);
        bundle.putInt("photo_browser_window_type", 0);
        bundle.putParcelable("photo_browser_image_data", photoData);

        // Tells the browser that the items carry thumbnail URLs and screen locations for the
        // animation.
        if (isClickedImgDisplayed) {
            bundle.putBoolean("has_custom_anim", true);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
