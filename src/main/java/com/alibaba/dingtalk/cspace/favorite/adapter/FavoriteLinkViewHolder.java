/*
 * Shows a favorited link as a text-and-picture row. After the parent binds, a FavLinkModel extend
 * resets the icon to the default link drawable with its first-seen scale type. If the model has a
 * picture URL, that picture is loaded through ImageMagician and ChatMsgImageCalculator and
 * stretched with FIT_XY. The content line shows the item's summary. mDefaultScaleType carries
 * state across binds, so a recycled holder can undo an earlier link's FIT_XY.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavLinkModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

/** Link holder */
public class FavoriteLinkViewHolder extends FavoriteTextPicViewHolder {
    /**
     * Fetched again on every bind that has a picture URL, not once in a constructor.
     */
    private ImageMagician imageMagician = null;

    /**
     * Scale type of the icon as first seen, restored for the default link icon.
     */
    private ImageView.ScaleType mDefaultScaleType = null;

    @Override
    protected void displayStubItemView(Context context,FavViewModel data, int position, ViewGroup parent) {
        super.displayStubItemView(context, data, position, parent);
        Object extend = data.getContent().getExtend();
        if (extend != null && extend instanceof FavLinkModel) {
            FavLinkModel value = (FavLinkModel) extend;
            // pic
            if (mImgIcon != null) {
                // Captured only on the first bind, before any FIT_XY is applied, so it holds the
                // layout's own scale type.
                if (mDefaultScaleType == null) {
                    mDefaultScaleType = mImgIcon.getScaleType();
                }
                // Reset on every bind, because otherwise a row reused after a picture link would
                // show the default icon stretched by FIT_XY.
                mImgIcon.setScaleType(mDefaultScaleType);
                mImgIcon.setImageResource(R.drawable.cspace_favorite_link_icon);
                if(!TextUtils.isEmpty(value.getPicUrl())) {
                    imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    imageMagician.setImageDrawable(mImgIcon, null, (AbsListView) parent);
                    ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
                    // A width of 40 is passed here, while the video holder sets no width.
                    imageProperty.buildOrientation(ExifInterface.ORIENTATION_NORMAL).buildFixImage(false).buildIsBackGround(false).buildImageWidth(40);
                    ChatMsgImageCalculator.fixImageView((DingtalkBaseActivity) context, mImgIcon, value.getPicUrl(), value.getPicUrl(),
                            imageMagician, (AbsListView) parent, imageProperty);
                    // FIT_XY is applied only for links with a picture URL, after loading starts.
                    mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            // content
            if (mTvContent != null) {
                // A null summary becomes empty, so a recycled row keeps no old text.
                mTvContent.setText(data.getSummary() == null ? "" : data.getSummary());
            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_text_pic_sub;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_message_type_link),
                getStringWithinTextView(mTvTitle), getStringWithinTextView(mTvContent));
    }
}
