/*
 * Inflates a header, a bottom line and a row container, then binds emotion items by index to the
 * EmotionView children kept in emotionViews. Clicks arrive through itemClickListener and are
 * forwarded to the listener set with setListener, if there is one.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources2;

public class EmotionListItemView extends FrameLayout {
    public TextView headerTips;
    public View bottomLine;
    public LinearLayout contentContainer;
    public List<EmotionGridView.EmotionItem> emotions;
    /**
     * Callers fill this list; setEmotions binds only views already in it, so with none added it
     * binds nothing.
     */
    public List<EmotionView> emotionViews;
    private EmotionGridView.EmotionClickListener listener;

    public EmotionListItemView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public EmotionListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(this.getContext()).inflate(AppResources2.layout.dingtalkbase_emotion_list_item, this, true);
        this.headerTips = (TextView) this.findViewById(AppResources2.id.tv_header_tips);
        this.bottomLine = this.findViewById(AppResources2.id.v_bottom_line);
        this.contentContainer = (LinearLayout) this.findViewById(AppResources2.id.ll_content_container);
        this.emotions = new ArrayList();
        this.emotionViews = new ArrayList();
    }

    public void setListener(EmotionGridView.EmotionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the listener at click time, so a listener set later still receives clicks; with none
     * set, clicks are dropped.
     */
    public EmotionGridView.EmotionClickListener itemClickListener = new EmotionGridView.EmotionClickListener() {
        @Override
        public final void onEmotionClick(EmotionGridView.EmotionItem item) {
            if(EmotionListItemView.this.listener != null) {
                EmotionListItemView.this.listener.onEmotionClick(item);
            }

        }
    };

    public final void setEmotions(List<EmotionGridView.EmotionItem> emotions) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // The items are copied into this view's own list, and null or empty input simply leaves it
        // cleared.
        this.emotions.clear();
        if(emotions != null && !emotions.isEmpty()) {
            this.emotions.addAll(emotions);
        }

        // Views beyond the data are bound to null; for example, 5 views with 3 items bind items 0
        // to 2 and clear views 3 and 4.
        for(int index = 0; index < this.emotionViews.size(); ++index) {
            EmotionView emotionView = this.emotionViews.get(index);
            if(index < this.emotions.size()) {
                emotionView.bindItem(this.emotions.get(index));
            } else {
                emotionView.bindItem((EmotionGridView.EmotionItem)null);
            }
        }

    }
}
