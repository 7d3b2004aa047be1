/*
 * Shows a favorited video as its cover picture. The ImageMagician artifact is fetched once in the
 * constructor. On each bind, displayStubItemView clears mImgPic, builds an image property with
 * normal orientation and auth download info, and hands the auth-wrapped cover URL to
 * ChatMsgImageCalculator to size and load the picture. It casts the context to
 * DingtalkBaseActivity and the parent to AbsListView, so it must be bound inside such a list in
 * such an activity.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

/** Common video holder */
public class FavoriteCommonViewHolder extends AbsFavoriteViewHolder {
    protected ImageMagician mImageMagician = null;

    public FavoriteCommonViewHolder() {
        // Looked up by the "IMAGE" key once per holder and reused on every bind.
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void displayStubItemView(Context context, FavViewModel data, int position, ViewGroup parent) {
        if (data.getContent() != null
                && data.getContent().getExtend() != null) {
            Object extend = data.getContent().getExtend();
            if (extend instanceof FavCommonVideoModel) {
                FavCommonVideoModel value = (FavCommonVideoModel) extend;
                // Setting a null drawable first keeps a recycled row from showing the previous
                // item's picture.
                mImageMagician.setImageDrawable(mImgPic, null, (AbsListView) parent);

                ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
                imageProperty.buildOrientation(ExifInterface.ORIENTATION_NORMAL).buildFixImage(false).buildIsBackGround(false);
                // The item and the picture's auth code become request params attached to the
                // property.
                FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty, FavoriteAuthUtil.getRequestParams(data, value.getPicAuthCode()));
                String picUrl = FavoriteAuthUtil.getAuthUrl(value.getPicUrl(), value.getPicAuthMediaId());
                // The same auth-wrapped URL fills both URL parameters.
                ChatMsgImageCalculator.fixImageView((DingtalkBaseActivity) context, mImgPic, picUrl, picUrl, mImageMagician, (AbsListView) parent, imageProperty);
            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_video;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_message_type_video));
    }
}
