/*
 * Shows a video favorite as a preview picture. The constructor fetches the shared image loader
 * from Doraemon. displayStubItemView reads the FavVideoModel stored in the content's extend field,
 * builds an authenticated picture URL and download parameters with FavoriteAuthUtil, and hands
 * them to ChatMsgImageCalculator to load the picture into mImgPic. The layout id and the
 * accessibility description are the other overrides. Each method first offers its call to the
 * $ipChange dispatcher.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 *<p>视频类型收藏视图</p>
 */
public class FavoriteVideoViewHolder extends AbsFavoriteViewHolder {
    private static transient IpChange $ipChange;

    /**
     * Set once in the constructor from the "IMAGE" artifact and reused for every bind of this
     * holder.
     */
    protected ImageMagician mImageMagician = null;

    /**
     * <p>构造View</p>
     */
    public FavoriteVideoViewHolder(){

        super();
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    }

    @Override
    protected void displayStubItemView(Context context, FavViewModel model, int position, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45083")) {
            change.ipc$dispatch("45083", new Object[]{this, context, model, position, parent});
            return;
        }
        // If the content or its extend is missing, or extend holds a different model type, this
        // method returns without touching mImgPic.
        if (model.getContent() != null && model.getContent().getExtend() != null) {


            Object extend = model.getContent().getExtend();

            if (extend instanceof FavVideoModel) {

                FavVideoModel favVideoModel = ((FavVideoModel) extend);
                // Clears the picture view before the new load starts. parent must be an
                // AbsListView, or this cast throws ClassCastException.
                mImageMagician.setImageDrawable(mImgPic, null, (AbsListView) parent);
                ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
                // Sets orientation 1 and turns off the fixed-image and background options before
                // the auth parameters are appended.
                imageProperty.buildOrientation(1).buildFixImage(false).buildIsBackGround(false);
                FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty, FavoriteAuthUtil.getRequestParams(model, favVideoModel.getPicAuthCode()));
                String originUrl = FavoriteAuthUtil.getAuthUrl(favVideoModel.getPicUrl(), favVideoModel.getPicAuthMediaId());
                // The same authenticated URL is passed as both URL arguments. context must be a
                // DingtalkBaseActivity for the cast to succeed.
                ChatMsgImageCalculator.fixImageView((DingtalkBaseActivity) context, mImgPic, originUrl, originUrl, mImageMagician, (AbsListView) parent, imageProperty);

            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45089")) {
            return (Integer) change.ipc$dispatch("45089", new Object[]{this});
        }
        return R.layout.fav_item_video;
    }

    @Override
    protected String getTalkBackDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45091")) {
            return (String) change.ipc$dispatch("45091", new Object[]{this});
        }
        // Joins the base prefix with the localized video-type label, so the spoken description
        // ends with the message type.
        return StringUtils
            .getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_message_type_video));
    }
}
