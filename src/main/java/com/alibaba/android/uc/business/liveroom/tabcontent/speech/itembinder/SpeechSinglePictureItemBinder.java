/*
 * Binds a live-room speech item with text and one picture. onBindData shows or hides the content
 * text, then bindPicture shows the first image's thumbnail, hides the picture view when the list
 * is empty or the thumbnail is missing, and resizes the view to the thumbnail's aspect ratio
 * inside a ConstraintLayout root. onBindView sets up the picture click and its themed background
 * for each holder.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class SpeechSinglePictureItemBinder extends BaseSpeechPictureItemBinder {

    private static void bindPicture(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, @NonNull LiveSpeechDTO item) {
        ImageView ivPicture = viewHolder.getView(R.id.iv_picture);
        if (ivPicture == null) {
            return;
        }
        // The view is made visible again here because holders are reused; a null thumbnail further
        // down hides it once more.
        boolean isEmpty = CollectionUtil.isEmpty(item.getImageDTO());
        // 如果图片为空则直接隐藏 ImageView 的展示
        ivPicture.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            return;
        }

        // Only the first image is shown, even if the list holds more.
        LiveSpeechDTO.ImageDTO imageDTO = item.getImageDTO().get(0).getThumbnailImage();
        if (imageDTO == null) {
            ivPicture.setVisibility(View.GONE);
            return;
        }

        // Cloning the current constraints on each bind lets a reused holder pick up the new ratio;
        // for a 1080 by 720 thumbnail the ratio string is "1080:720", so the view takes a 3:2
        // shape.
        if (viewHolder.itemView instanceof ConstraintLayout) {
            ConstraintLayout layout = (ConstraintLayout) viewHolder.itemView;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(layout);
            constraintSet.setDimensionRatio(R.id.iv_picture, imageDTO.getWidth() + ":" + imageDTO.getHeight());
            constraintSet.applyTo(layout);
        }

        SpeechItemUtils.loadPicture(ivPicture, imageDTO, 2);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_speech_single_picture_item;
    }

    @Override
    public boolean isForViewType(@NonNull LiveSpeechDTO item, int position) {
        return SpeechItemTypeHelper.isImgTxtBean(item) && SpeechItemTypeHelper.isTextSinglePicture(item);
    }

    @Override
    public void onBindData(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, @NonNull LiveSpeechDTO item, int position, int payload) {
        super.onBindData(viewHolder, item, position, payload);
        // 解析文本
        if (TextUtils.isEmpty(item.getContent())) {
            viewHolder.setVisibility(R.id.tv_content, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.tv_content, View.VISIBLE).
                setText(R.id.tv_content, item.getContent());
        }
        // 解析图片
        bindPicture(viewHolder, item);
    }

    @Override
    public void onBindView(@NonNull RecyclerView parent, @NonNull BaseViewHolder<LiveSpeechDTO> holder) {
        super.onBindView(parent, holder);
        // The click is bound when the view is set up rather than per item, so it serves whatever
        // item is later bound to this holder.
        holder.bindViewClick(R.id.iv_picture, this, this);

        // Without a theme config the default color resource is used.
        int bgColor = mThemeConfig == null ? ResHelper.getColor(R.color.common_default_white7_color) : mThemeConfig.picturePaintColor;
        SpeechItemUtils.setImageBackgroundPaintColor(holder, R.id.iv_picture, bgColor);
    }
}
