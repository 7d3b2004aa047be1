/*
 * Base for text-and-picture favorite rows: it renders the title with emotions converted and
 * supplies the shared layout, while subclasses fill in the icon and content. PIC_ICON_SIZE is the
 * icon width that subclasses request.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

public class FavoriteTextPicViewHolder extends AbsFavoriteViewHolder {
    protected static final int PIC_ICON_SIZE = 40;

    @Override
    protected void displayStubItemView(Context context, FavViewModel viewModel, int position, ViewGroup parent) {
        // Skips the title when there is no model or no title view.
        if (viewModel != null && mTvTitle != null) {
            if (TextUtils.isEmpty(viewModel.getTitle())) {
                // An empty title clears the text so a reused view shows nothing stale.
                mTvTitle.setText("");
            } else {
                boolean isAllExpression = EmotionConversionUtil.getInstance().isAllEmotion(viewModel.getTitle());
                float textSize = 24.0F;
                // Titles made only of emotions render at 30 instead of 24, so emoji-only titles
                // appear larger.
                if (isAllExpression) {
                    textSize = 30.0F;
                }
                SpannableString str = EmotionConversionUtil.getInstance().handleEmotions(context, viewModel.getTitle(), textSize);
                mTvTitle.setText(str);
            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_text_pic;
    }
}
