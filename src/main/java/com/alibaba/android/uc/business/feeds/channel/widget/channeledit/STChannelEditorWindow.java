/*
 * Builds a full-screen window with a top bar (close button and title) over a four-column channel
 * grid, and reports the edit result when the user leaves. onDataChanged builds a fresh
 * ChannelGridAdapter from the channel list each time it is called. The close button, the back key
 * and a tap on a channel in the grid all end in exitEditPanel. The exited flag is shared state:
 * once it is set, later data updates and exit requests are ignored, so the observer gets event 202
 * at most once per window.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel editor: "my channels" (fixed and selected, drag to reorder) above "more channels"
 * (tap to add), built on ChannelGridView. Leaving it (back, close or tapping a channel) sends
 * event 202 to the observer with the edited full list (ItemList), the shown channels (SubItemList)
 * and, after a tap, the index of the tapped channel among the shown ones (NewTab).
 */
public class STChannelEditorWindow extends AbsWindow {
    private final IObserver observer;
    private final ChannelGridView gridView;
    private ChannelGridAdapter adapter;
    /**
     * Set by the first exitEditPanel call and never cleared; it gates both onDataChanged and
     * exitEditPanel.
     */
    private boolean exited;

    public STChannelEditorWindow(Context context, WindowCallback callback, IObserver observer) {
        super(context, callback);
        this.observer = observer;
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(createTopBar(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(48)));

        gridView = new ChannelGridView(context);
        gridView.setNumColumns(4);
        int padding = ResHelper.getDimenInt(R.dimen.iflow_channeledit_area_margin);
        gridView.setPadding(padding, 0, padding, 0);
        // Height 0 with weight 1 makes the grid take all the height left under the 48 dp top bar.
        layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private View createTopBar(Context context) {
        FrameLayout bar = new FrameLayout(context);
        ImageView close = new ImageView(context);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        close.setPadding(padding, padding, padding, padding);
        close.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_black_color)));
        close.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // -1 means no tab switch, so the event carries no NewTab entry.
                exitEditPanel(-1);
            }
        });
        bar.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(context);
        title.setText(ResHelper.getString(R.string.st_feeds_edit_channel_my_channel));
        title.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        title.setGravity(Gravity.CENTER);
        // The title is centred in the whole bar, regardless of the close button on the left.
        bar.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return bar;
    }

    /**
     * Shows the given channels (is_fixed: fixed, is_default: mine, else more channels). The list
     * is edited in place.
     */
    public void onDataChanged(List<ChannelItem> channelItems) {
        // Null data is ignored, and so are updates after the window has exited, so a late refresh
        // cannot rebuild the grid behind a closing window.
        if (channelItems == null || exited) {
            return;
        }
        // The edit state is read before setAdapter and restored after it, so a data refresh during
        // dragging keeps the grid in the state the user was in.
        boolean editing = gridView.hasEnterEditState();
        adapter = ChannelGridAdapter.build(getContext(), channelItems, new ChannelGridAdapter.ChannelActionListener() {
            @Override
            public void onSelectionChanged(List<?> selectedList, List<?> unselectedList) {
            }

            @Override
            public void onChannelItemClick(ChannelItem channelItem) {
                exitEditPanel(indexOfShown(channelItem));
            }
        });
        gridView.setAdapter(adapter);
        adapter.setListeners();
        gridView.setEnterEditState(editing);
    }

    /**
     * Finds the tapped channel among the shown channels by comparing getId values and returns its
     * position, or -1 when it is not shown. For example, with shown channels [fixed A, default B],
     * a tap on B yields 1, while a tap on a channel from more channels yields -1 and so no tab
     * switch.
     */
    private int indexOfShown(ChannelItem channelItem) {
        List<ChannelItem> shown = getShownItems();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getId() == channelItem.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the adapter's order and takes each item that is fixed or default; with no adapter yet
     * it returns an empty list.
     */
    private List<ChannelItem> getShownItems() {
        List<ChannelItem> shown = new ArrayList<>();
        if (adapter != null) {
            for (ChannelItem item : adapter.getChannelItems()) {
                if (item.is_fixed || item.is_default()) {
                    shown.add(item);
                }
            }
        }
        return shown;
    }

    /**
     * Ends editing and hands the result to the observer (event 202), which closes this window.
     *
     * @param selectIndex index among the shown channels to switch to, or -1 to keep the current tab
     */
    public void exitEditPanel(int selectIndex) {
        if (exited) {
            return;
        }
        // Set before anything else, so a second click or a call back from the observer returns at
        // once.
        exited = true;
        List<ChannelItem> items = new ArrayList<>();
        List<ChannelItem> shown = new ArrayList<>();
        if (adapter != null) {
            // onExit runs before the lists are copied, so the copies hold the adapter's items as
            // they are after it.
            adapter.onExit();
            items.addAll(adapter.getChannelItems());
            shown.addAll(getShownItems());
        }
        EventParams params = EventParams.obtain()
                .put(EventParamsKey.Context, getContext())
                .put(EventParamsKey.ItemList, items)
                .put(EventParamsKey.SubItemList, shown);
        if (selectIndex >= 0) {
            params.put(EventParamsKey.NewTab, selectIndex);
        }
        if (observer != null) {
            // With no observer the window is still marked exited, so nothing further happens.
            observer.handleEvent(202, params, null);
        }
        // params is recycled right after handleEvent returns, so the observer has to read it
        // during the call.
        params.recycle();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves drag/edit mode, then leaves the editor.
        if (adapter != null && gridView.isEditable()) {
            adapter.updateEditState(false, true);
            return true;
        }
        // Back is always consumed; outside edit mode it leaves with no tab switch.
        exitEditPanel(-1);
        return true;
    }
}
