/*
 * Draws a text-only favorite. The title is rendered with emotion codes converted by
 * EmotionConversionUtil, at a larger size when it holds only emotions, and the accessibility text
 * is the prefix plus that title.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

public class FavoriteTextViewHolder extends AbsFavoriteViewHolder {

    @Override
    protected void displayStubItemView(Context context, FavViewModel viewModel, int position, ViewGroup parent) {
        if (mTvTitle != null) {
            // Expects a non-null model. Emotion-only titles use size 30 and others use 24, e.g. a
            // title made only of emoji renders at 30.
            if (!TextUtils.isEmpty(viewModel.getTitle())) {
                boolean isAllExpression = EmotionConversionUtil.getInstance().isAllEmotion(viewModel.getTitle());
                float textSize = 24.0F;
                if (isAllExpression) {
                    textSize = 30.0F;
                }
                SpannableString str = EmotionConversionUtil.getInstance().handleEmotions(context, viewModel.getTitle(), textSize);
                mTvTitle.setText(str);
            }else {
                // An empty title clears text left by a reused view.
                mTvTitle.setText("");
            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        // Text rows use their own layout, not the text-and-picture one.
        return R.layout.fav_item_text;
    }

    @Override
    protected String getTalkBackDescription() {
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getStringWithinTextView(mTvTitle));
    }
}
