/*
 * Binds a live-room speech item that is plain text: it uses the pure-text layout, claims only
 * items the type helper reports as both image-text and pure text, and writes the item's content
 * into the content view after the base binder's own binding.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.ucfeeds.R;

/**
 * Description: 纯文本的展示模板处理
 */
public class SpeechPureTextItemBinder extends BaseSpeechItemBinder {

    @Override
    public int getLayoutResId() {
        return R.layout.live_speech_pure_text_item;
    }

    @Override
    public boolean isForViewType(@NonNull LiveSpeechDTO item, int position) {
        return SpeechItemTypeHelper.isImgTxtBean(item) && SpeechItemTypeHelper.isPureText(item);
    }

    @Override
    public void onBindData(@NonNull BaseViewHolder<LiveSpeechDTO> viewHolder, @NonNull LiveSpeechDTO item, int position, int payload) {
        super.onBindData(viewHolder, item, position, payload);
        // Unlike the picture binders, this does not change the content view's visibility, even for
        // empty text.
        viewHolder.setText(R.id.tv_content, item.getContent());
    }

    @Override
    public void onBindView(@NonNull RecyclerView parent, @NonNull BaseViewHolder<LiveSpeechDTO> holder) {
        super.onBindView(parent, holder);

    }

}
