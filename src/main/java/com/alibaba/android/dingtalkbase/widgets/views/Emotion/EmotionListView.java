/*
 * Shows emotion items in a ListView backed by EmotionListAdapter, which holds two sections and
 * their row counts. setData rebuilds both sections and their row counts before notifying the
 * adapter. Clicks from the adapter go first to the outer listener, then move the clicked emotion's
 * id to the front of the shared SessionState recent list.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pnf.dex2jar6;

import java.util.List;

import unnamed.EmotionExtra;
import unnamed.EmotionListAdapter;
import unnamed.SessionState;

public class EmotionListView extends FrameLayout {
    EmotionListAdapter adapter;
    private EmotionGridView.EmotionClickListener listener;

    public EmotionListView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public EmotionListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ListView listView = new ListView(this.getContext());
        // A divider height of zero removes the gaps between rows.
        listView.setDividerHeight(0);
        this.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // itemClickListener is already set here, because field initializers run right after
        // super(), wherever they appear in the class. The adapter gets it, so every emotion click
        // passes through the recent-list bookkeeping.
        this.adapter = new EmotionListAdapter(this.getContext(), this.itemClickListener);
        listView.setAdapter(this.adapter);
    }

    public void setData(List<EmotionGridView.EmotionItem> data) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        EmotionListAdapter listAdapter = this.adapter;
        // Both sections are cleared first, so null or empty data leaves both empty.
        listAdapter.primaryItems.clear();
        listAdapter.secondaryItems.clear();
        // items of group 1 fill the first section, all others the second
        if(data != null && !data.isEmpty()) {
            for(EmotionGridView.EmotionItem item : data) {
                if(item != null) {
                    if(item.group == 1) {
                        listAdapter.primaryItems.add(item);
                        continue;
                    }
                    listAdapter.secondaryItems.add(item);
                }
            }
        }
        // Row counts are ceiling divisions by columnCount; for example, 10 items in 4 columns need
        // 3 rows.
        listAdapter.primaryRowCount = (int) Math.ceil(listAdapter.primaryItems.size() * 1.0 / listAdapter.columnCount);
        // The second section is counted one row larger than its items need, so even an empty
        // second section gets 1 row.
        listAdapter.secondaryRowCount = (int) Math.ceil(listAdapter.secondaryItems.size() * 1.0 / listAdapter.columnCount) + 1;
        listAdapter.notifyDataSetChanged();
    }

    public void setEmotionClickListener(EmotionGridView.EmotionClickListener listener) {
        this.listener = listener;
    }

    private EmotionGridView.EmotionClickListener itemClickListener = new EmotionGridView.EmotionClickListener() {
        @Override
        public final void onEmotionClick(EmotionGridView.EmotionItem item) {
            dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
            // The outer listener is called before the recent list is updated.
            if(EmotionListView.this.listener != null) {
                EmotionListView.this.listener.onEmotionClick(item);
            }

            if(item != null && item.accessibilityInfo instanceof EmotionExtra.Identifier) {
                EmotionExtra.Identifier info = (EmotionExtra.Identifier)item.accessibilityInfo;
                if(!TextUtils.isEmpty(info.emotionId)) {
                    SessionState state = SessionState.getInstance();
                    String emotionId = info.emotionId;
                    // move the clicked emotion to the front of the recent list, which keeps at most 21 entries
                    if(!TextUtils.isEmpty(emotionId)) {
                        int index = state.recentEmotionIds.indexOf(emotionId);
                        // A new id is inserted at the front; if the list already held 21 entries,
                        // it briefly has 22 and index 21, the oldest, is removed.
                        if(index < 0) {
                            state.recentEmotionIds.add(0, emotionId);
                            state.recentChanged = true;
                            if(state.recentEmotionIds.size() > 21) {
                                state.recentEmotionIds.remove(21);
                            }
                        } else if(index > 0) {
                            state.recentEmotionIds.remove(emotionId);
                            state.recentEmotionIds.add(0, emotionId);
                            state.recentChanged = true;
                        }

                        // changeCount rises whenever the shared recentChanged flag is true, and
                        // this method sets that flag but never clears it.
                        if(state.recentChanged) {
                            ++state.changeCount;
                        }
                    }
                }
            }

        }
    };
}
