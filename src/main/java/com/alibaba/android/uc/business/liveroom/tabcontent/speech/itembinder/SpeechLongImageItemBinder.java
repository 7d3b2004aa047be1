/*
 * Binds speech rows of the long-picture type. The base binder fills the header and separators.
 * Then the content text is shown or hidden, and the first image's thumbnail is loaded under a
 * long-picture mask. Clicking the picture goes through the inherited click path, which opens the
 * photo viewer at index 0. The picture background takes the theme's paint color.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressWarnings("checkstyle:LineLength")
public class SpeechLongImageItemBinder extends BaseSpeechPictureItemBinder {

    @Override
    public boolean isForViewType(@NonNull LiveSpeechDTO live, int position) {
        // Chosen only for type 3 speeches that have at least one image.
        return SpeechItemTypeHelper.isImgTxtBean(live) && SpeechItemTypeHelper.isLongPicture(live);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_speech_long_picture_item;
    }

    @SuppressWarnings("checkstyle:CommentsIndentation")
    @Override
    public void onBindData(@NonNull BaseViewHolder<LiveSpeechDTO> holder, @NonNull LiveSpeechDTO data, int position, int adapterDataCount) {
        super.onBindData(holder, data, position, adapterDataCount);

        // Empty or null content removes the text view with GONE rather than leaving blank space.
        if (TextUtils.isEmpty(data.getContent())) {
            holder.setVisibility(R.id.tv_content, View.GONE);
        } else {
            // 内容
            holder.setVisibility(R.id.tv_content, View.VISIBLE)
                    .setText(R.id.tv_content, data.getContent());
        }

        //图片绑定
        bindPictureView(holder, data);
    }

    private void bindPictureView(@NonNull BaseViewHolder<LiveSpeechDTO> holder, @NonNull LiveSpeechDTO data) {

        // The picture and its mask are hidden together when the image list is empty.
        boolean isEmpty = CollectionUtil.isEmpty(data.getImageDTO());

        holder.setVisibility(R.id.iv_picture, isEmpty ? View.GONE : View.VISIBLE);
        // 没有图片时不显示长图遮罩
        holder.setVisibility(R.id.fl_long_picture_mask, isEmpty ? View.GONE : View.VISIBLE);

        if (isEmpty) {
            return;
        }

        // Only the first image is shown, as its thumbnail with transform 2; a null entry leaves
        // the view without a new load.
        LiveSpeechDTO.LiveImageDTO imageDTO = data.getImageDTO().get(0);

        if (imageDTO == null) {
            return;
        }
        //加载缩略图
        SpeechItemUtils.loadPicture((ImageView) holder.getView(R.id.iv_picture), imageDTO.getThumbnailImage(), 2);
    }

    @SuppressWarnings("checkstyle:CommentsIndentation")
    @Override
    public void onBindView(@NonNull RecyclerView parent, @NonNull BaseViewHolder<LiveSpeechDTO> holder) {
        super.onBindView(parent, holder);

        //bind long click 和 click 监听
        holder.bindViewClick(R.id.iv_picture, this, this);

        // Falls back to a default white color when no theme config has been set.
        SpeechItemUtils.setImageBackgroundPaintColor(holder, R.id.iv_picture,
                                                    mThemeConfig == null ? ResHelper.getColor(R.color.common_default_white7_color) : mThemeConfig.picturePaintColor);
    }
}
