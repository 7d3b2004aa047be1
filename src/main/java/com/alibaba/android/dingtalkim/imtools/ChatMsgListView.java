package com.alibaba.android.dingtalkim.imtools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The message list of a chat screen: a ListView that asks for older messages when scrolled to
 * the top and for newer ones when scrolled to the bottom while newer messages are not loaded
 * yet (after jumping to an old message). Header rows are not counted in the data positions.
 */
public class ChatMsgListView extends FrameLayout {

    /** asked to load more messages at either end */
    public interface LoadListener {
        void onLoadNewer();

        void onLoadOlder();
    }

    private final ListView listView;
    private LoadListener loadListener;
    private boolean hasOlder = true;
    private boolean hasNewer;
    private AbsListView.OnScrollListener extraScrollListener;

    public ChatMsgListView(Context context) {
        this(context, null);
    }

    public ChatMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setStackFromBottom(true);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (extraScrollListener != null) {
                    extraScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loadListener != null && totalItemCount > 0) {
                    if (firstVisibleItem == 0 && hasOlder && view.getChildCount() > 0
                            && view.getChildAt(0).getTop() >= 0) {
                        loadListener.onLoadOlder();
                    } else if (hasNewer && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadListener.onLoadNewer();
                    }
                }
                if (extraScrollListener != null) {
                    extraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.extraScrollListener = listener;
    }

    /** false once the first message of the conversation is loaded */
    public void setHasOlder(boolean hasOlder) {
        this.hasOlder = hasOlder;
    }

    public boolean hasOlder() {
        return hasOlder;
    }

    /** at the bottom, the list follows rows that come in; scrolled up, it stays where it is */
    public void setBottomMode(boolean bottom) {
        listView.setTranscriptMode(bottom ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : AbsListView.TRANSCRIPT_MODE_DISABLED);
    }

    /** true while the newest messages are not loaded (list opened at an old message) */
    public void setHasNewer(boolean hasNewer) {
        this.hasNewer = hasNewer;
    }

    /** data position (headers excluded) of the first visible row */
    public int getFirstVisibleDataPosition() {
        return Math.max(0, listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
    }

    /** data position (headers excluded) of the last visible row */
    public int getLastVisibleDataPosition() {
        return Math.max(0, listView.getLastVisiblePosition() - listView.getHeaderViewsCount());
    }

    public void scrollToBottom() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }
}
