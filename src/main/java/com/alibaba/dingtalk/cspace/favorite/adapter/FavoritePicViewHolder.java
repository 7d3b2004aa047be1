/*
 * Draws a picture favorite. The constructor fetches the image loader once, and each bind loads the
 * item's picture into mImgPic through an authorised URL, with download auth params attached to the
 * image property. Rows whose content or extend is missing, or whose extend is not a FavPicModel,
 * leave the picture untouched. The accessibility text is the prefix plus a fixed picture-type
 * label.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

public class FavoritePicViewHolder extends AbsFavoriteViewHolder {
    protected ImageView mGifIcon = null;
    protected ImageMagician mImageMagician = null;
    public FavoritePicViewHolder() {
    	// Fetched once per holder and reused on every bind.
    	mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }
    @Override
    protected void displayStubItemView(Context context, FavViewModel viewModel, int position, ViewGroup parent) {
        if (viewModel.getContent() != null && viewModel.getContent().getExtend() != null) {
            Object extend = viewModel.getContent().getExtend();
            if (extend instanceof FavPicModel) {
                FavPicModel picModel = (FavPicModel) extend;
                // The picture is given a null drawable before the new load starts.
                mImageMagician.setImageDrawable(mImgPic, null, (AbsListView) parent);
                ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();

                // Orientation comes from the picture model; images are neither fixed nor used as
                // backgrounds.
                property.buildOrientation(picModel.getOrientation())
                        .buildFixImage(false)
                        .buildIsBackGround(false);
                // Auth params built from the view model and the picture's auth code go onto the
                // image property, so that the download carries them.
                FavoriteAuthUtil.appendImageDownloadAuthInfo(property, FavoriteAuthUtil.getRequestParams(viewModel, picModel.getAuthCode()));
                
                // The URL comes from the picture URL and its auth media id and is used as both
                // image sources. The context and parent must be a DingtalkBaseActivity and an
                // AbsListView for the casts.
                String authUrl = FavoriteAuthUtil.getAuthUrl(picModel.getUrl(), picModel.getAuthMediaId());
                ChatMsgImageCalculator.fixImageView((DingtalkBaseActivity) context, mImgPic, authUrl, authUrl, mImageMagician, (AbsListView) parent, property);
            }

        }

    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_pic;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_pic));
    }
}
