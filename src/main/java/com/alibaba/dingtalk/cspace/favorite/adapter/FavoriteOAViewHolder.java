/*
 * Draws a favorite row for an OA item. The parent draws the title first. The icon then shows a
 * default link image, which is replaced by the item's media loaded at PIC_ICON_SIZE width when a
 * media id exists. The content line shows the summary, and the accessibility text joins the
 * prefix, title and content.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavOAModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

public class FavoriteOAViewHolder extends FavoriteTextPicViewHolder {
    private ImageMagician imageMagician = null;
    @Override
    protected void displayStubItemView(Context context, FavViewModel viewModel, int position, ViewGroup parent) {
        super.displayStubItemView(context, viewModel, position, parent);

        if (mImgIcon != null) {
            // FIT_CENTER suits the default icon. It is reset on every bind because holders are
            // reused across rows.
            mImgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // getContent is dereferenced without a check, so this holder expects models that have
            // content.
            Object extend = viewModel.getContent().getExtend();
            if (extend != null && extend instanceof FavOAModel) {
                FavOAModel oaModel = (FavOAModel) extend;
                mImgIcon.setImageResource(R.drawable.default_link_icon);
                // With no media id, the default link icon stays.
                if (!TextUtils.isEmpty(oaModel.getMediaId())) {
                	imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    imageMagician.setImageDrawable(mImgIcon, null, (AbsListView) parent);
                    ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();
                    property.buildOrientation(1)
                            .buildFixImage(false)
                            .buildIsBackGround(false)
                            .buildImageWidth(PIC_ICON_SIZE);

                    // The context must be a DingtalkBaseActivity and the parent an AbsListView, or
                    // these casts throw. The media id is passed as both image sources.
                    ChatMsgImageCalculator.fixImageView((DingtalkBaseActivity) context, mImgIcon
                            , oaModel.getMediaId(), oaModel.getMediaId(), imageMagician, (AbsListView) parent, property);
                    // FIT_XY applies only when a media icon is loaded, so the media fills the
                    // fixed-size icon.
                    mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

        }

        if (mTvContent != null) {
            // A null summary becomes an empty string, which clears text left from a reused view.
            mTvContent.setText(viewModel.getSummary() == null ? "" : viewModel.getSummary());
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_text_pic_sub;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getStringWithinTextView(mTvTitle), getStringWithinTextView(mTvContent));
    }

}
