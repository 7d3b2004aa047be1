/*
 * Shows a favorited location as a text-and-picture row. After the parent binds, the title becomes
 * a fixed location label, the item's title moves to the content line and the icon becomes a
 * location marker. TalkBack reads the type plus both text views, so it reflects these overrides.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

/** Gis holder */
public class FavoriteGisViewHolder extends FavoriteTextPicViewHolder {
    @Override
    protected void displayStubItemView(Context context, FavViewModel data, int position, ViewGroup parent) {
        super.displayStubItemView(context, data, position, parent);

        // title
        if (mTvTitle != null) {
            mTvTitle.setText(context.getString(R.string.favorite_location));
        }

        // content
        if (mTvContent != null) {
            // A null title becomes an empty string, so a recycled row is cleared rather than left
            // with old text.
            mTvContent.setText(data.getTitle() == null ? "" : data.getTitle());
        }

        // icon
        if (mImgIcon != null) {
            mImgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImgIcon.setImageResource(R.drawable.msg_select_location_mark);
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_text_pic_sub;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_gis),
                getStringWithinTextView(mTvTitle), getStringWithinTextView(mTvContent));
    }
}
