/*
 * Binds a live-room speech item with text and several pictures into a layout with four fixed image
 * slots, a picture-count label and a mask. onBindData fills the text, then the count label, then
 * each of the four slots from the item's image list, and last collapses unused slots and the image
 * container by image count. The slot id list also lets getViewIndex map a clicked view back to its
 * picture position, and onBindView tints each slot's background from the theme.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 多图模板处理
 */
public class SpeechMultiPictureItemBinder extends BaseSpeechPictureItemBinder {

    /**
     * Order matters: a slot's position here is both the index into the item's image list and the
     * value getViewIndex returns for a click on that slot.
     */
    private static final List<Integer> pictureIds = Arrays.asList(
        R.id.iv_picture1, R.id.iv_picture2, R.id.iv_picture3, R.id.iv_picture4
    );

    /**
     * 绑定 图片数量
     */
    private static void bindPictureCount(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, int size) {
        // Only four slots exist, so the count label and mask appear only when there are more
        // pictures than slots; with 6 images the label shows a string formatted with 6.
        if (size <= 4) {
            viewHolder.setVisibility(R.id.tv_picture_num, View.GONE).
                setVisibility(R.id.v_four_picture_mask, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.tv_picture_num, View.VISIBLE).
                setText(R.id.tv_picture_num, ResHelper.getString(R.string.st_feeds_flow_picture_num, size)).
                setVisibility(R.id.v_four_picture_mask, View.VISIBLE);
        }
    }

    /**
     * 绑定具体的图片
     */
    private void bindPictureItem(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, @NonNull List<LiveSpeechDTO.LiveImageDTO> pictureList, int index) {
        @IdRes int viewId = pictureIds.get(index);
        // Slots past the end of the list become INVISIBLE, which keeps their space in the layout,
        // and lose clickability so a tap cannot point at a missing picture; with 3 images, index 3
        // takes this branch.
        if (pictureList.size() > index) {
            /** 填充非空图片, 否则隐藏 ImageView */
            SpeechItemUtils.loadPicture(viewHolder.getView(viewId),
                    pictureList.get(index).getThumbnailImage(), 2);
            viewHolder.setVisibility(viewId, View.VISIBLE).
                bindViewClick(viewId, this, this);
        } else {
            viewHolder.setVisibility(viewId, View.INVISIBLE).
                bindViewClickable(viewId, false);
        }
    }

    private static void bindContent(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, @NonNull String content) {
        /** 文本内容处理, 并设置消息详情 */
        if (TextUtils.isEmpty(content)) {
            viewHolder.setVisibility(R.id.tv_content, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.tv_content, View.VISIBLE).
                setText(R.id.tv_content, content);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_speech_four_picture_item;
    }

    @Override
    public boolean isForViewType(@NonNull LiveSpeechDTO item, int position) {
        return SpeechItemTypeHelper.isImgTxtBean(item) && SpeechItemTypeHelper.isTextMultiPicture(item);
    }

    @Override
    protected int getViewIndex(@NonNull View view) {
        // List.indexOf gives -1 for any view whose id is not one of the four slots.
        return pictureIds.indexOf(view.getId());
    }

    @Override
    public void onBindData(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, @NonNull LiveSpeechDTO item, int position, int payload) {
        super.onBindData(viewHolder, item, position, payload);
        int size = item.getImageDTO().size();

        bindContent(viewHolder, item.getContent());
        bindPictureCount(viewHolder, size);

        for (int i = 0; i < pictureIds.size(); i++) {
            bindPictureItem(viewHolder, item.getImageDTO(), i);
        }

        // With one or two images the third and fourth slots become GONE instead of INVISIBLE, so
        // they stop taking space; this runs after the loop so it overrides the INVISIBLE set
        // there.
        if (size <= 2) {
            viewHolder.setVisibility(pictureIds.get(2), View.GONE);
            viewHolder.setVisibility(pictureIds.get(3), View.GONE);
        }
        // An empty image list hides the whole picture area.
        viewHolder.setVisibility(R.id.speech_four_image_container, size == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindView(@NonNull RecyclerView parent, @NonNull BaseViewHolder<LiveSpeechDTO> holder) {
        super.onBindView(parent, holder);
        int paintColor = mThemeConfig == null ? ResHelper.getColor(R.color.common_default_white7_color) : mThemeConfig.picturePaintColor;
        SpeechItemUtils.setImageBackgroundPaintColor(holder, R.id.iv_picture1, paintColor);
        SpeechItemUtils.setImageBackgroundPaintColor(holder, R.id.iv_picture2, paintColor);
        SpeechItemUtils.setImageBackgroundPaintColor(holder, R.id.iv_picture3, paintColor);
        SpeechItemUtils.setImageBackgroundPaintColor(holder, R.id.iv_picture4, paintColor);
    }
}
