/*
 * Binds VideoEpisode items into rows of the play-list panel. Each row shows a 1-based number, a
 * title with an optional sub-title, and a formatted duration. The row at currentSelected has its
 * number and title views marked selected, and setCurrentSelected rebinds only the rows whose state
 * changes. updateData swaps the list through DiffUtil, so RecyclerView receives item-level change
 * events instead of a full reset. alignFirstLines moves the number view after layout so that its
 * centre lines up with the title's first line.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.bean.VideoEpisode;

import java.util.ArrayList;
import java.util.List;

public class ImmersivePlayListAdapter extends BaseQuickAdapter<VideoEpisode, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row; -1 means no row is selected. The field is
     * package-private, but changes should go through setCurrentSelected so the affected rows are
     * rebound.
     */
    int currentSelected = 0;

    /**
     * Pixel sizes are computed once per adapter. The smaller size is used for row numbers of 100
     * and above.
     */
    private final int titleNumTextSize = ResHelper.dpToPxI(14f);
    private final int smallNumTextSize = ResHelper.dpToPxI(11f);

    public ImmersivePlayListAdapter() {
        super(R.layout.item_immersive_play_list_panel, new ArrayList<>());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoEpisode panelBean, int position) {
        helper.setTextFont(R.id.panel_item_title_num, TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The number size is reset on every bind because rows are recycled. Without it, a view
        // that once showed 100 or more would keep the smaller size.
        helper.setTextSize(R.id.panel_item_title_num, COMPLEX_UNIT_PX, titleNumTextSize);
        setNumberText(helper, R.id.panel_item_title_num, position + 1);
        helper.setTextFont(R.id.panel_item_title, TypeFaceUtil.createFZRYS(helper.itemView.getContext()));

        // With no parent title, the item text becomes the title and the sub-title is hidden. With
        // a parent title, that title is shown and the item text moves to the sub-title.
        if (TextUtils.isEmpty(panelBean.getParentTitle())) {
            helper.setText(R.id.panel_item_title, panelBean.getItem());
        } else {
            helper.setText(R.id.panel_item_title, panelBean.getParentTitle());
            helper.setText(R.id.panel_item_sub_title, panelBean.getItem());
        }
        helper.setGone(R.id.panel_item_sub_title, TextUtils.isEmpty(panelBean.getParentTitle()));
        helper.setTextFont(R.id.panel_item_sub_title, TypeFaceUtil.getSysTypeface("DEFAULT"));
        helper.setTextFont(R.id.panel_item_duration, TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The second argument is true only when the length exceeds DateUtils.HOUR_IN_MILLIS
        // (3,600,000), so getVideoLength is compared as milliseconds.
        helper.setText(R.id.panel_item_duration, TimeUtil.timeFormat(panelBean.getVideoLength(), panelBean.getVideoLength() > DateUtils.HOUR_IN_MILLIS));
        boolean selected = position == currentSelected;
        View numView = findView(helper, R.id.panel_item_title_num);
        if (numView != null) {
            numView.setSelected(selected);
        }
        View tilteView = findView(helper, R.id.panel_item_title);
        if (tilteView != null) {
            tilteView.setSelected(selected);
        }
        // Only the framework TextView subclass offers setEnableChangeFontSize; a plain TextView
        // skips this step.
        if (tilteView instanceof com.alibaba.android.uc.framework.ui.widget.TextView) {
            ((com.alibaba.android.uc.framework.ui.widget.TextView) tilteView).setEnableChangeFontSize(true);
        }
        // Each bind registers a fresh one-shot alignment, because the title text and line layout
        // can differ from the row's previous binding.
        alignFirstLines((TextView) findView(helper, R.id.panel_item_title_num), (TextView) findView(helper, R.id.panel_item_title));
    }

    /**
     * Returns null instead of throwing when getView fails. Every caller here null-checks the
     * result.
     */
    private <T extends View> T findView(@NonNull BaseViewHolder helper, int viewId) {
        T view = null;
        try {
            view = helper.getView(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    private void setNumberText(BaseViewHolder helper, @IdRes int resId, int value) {
        TextView view = (TextView) findView(helper, resId);
        if (view != null) {
            // Example: row 100 switches to the 11dp size, while rows 1 to 99 keep the 14dp size
            // set in convert.
            if (value >= 100) {
                view.setTextSize(COMPLEX_UNIT_PX, smallNumTextSize);
            }
            view.setText(String.valueOf(value));
        }

    }

    /**
     * 将 numView 与 titleView 第一行垂直居中对齐
     */
    public static void alignFirstLines(final TextView numView, final TextView titleView) {
        if (numView == null || titleView == null) return;
        // The work waits for the next layout pass because the title's Layout and the number view's
        // height are only known then. The listener removes itself first so later layouts do not
        // run it again.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    Layout layout = titleView.getLayout();
                    if (layout != null && layout.getLineCount() > 0) {
                        Rect rect = new Rect();
                        layout.getLineBounds(0, rect);
                        // Example: a first line centred at y=20 and a number view 16 px high give
                        // a top margin of 12. A negative result, when half the number height
                        // exceeds the centre, is clamped to 0.
                        int top = rect.centerY() - numView.getHeight() / 2;
                        // The cast needs numView's parent to be a ConstraintLayout. Any exception
                        // in this block goes to AssertUtil.fail instead of propagating out of the
                        // layout callback.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) numView.getLayoutParams();
                        params.topMargin = Math.max(0, top);
                        numView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    AssertUtil.fail(e);
                }
            }
        });
    }

    /**
     * Rebinds only the rows whose selected state changed. Moving from 2 to 5 rebinds rows 2 and 5;
     * moving from 3 to -1 rebinds only row 3.
     */
    public void setCurrentSelected(int currentSelected) {
        int last = this.currentSelected;
        this.currentSelected = currentSelected;
        // A value of -1 stores no selection and refreshes only the previously selected row.
        if(currentSelected == -1){
            if (last != -1) {
                notifyItemChanged(last);
            }
            return;
        }
        notifyItemChanged(last);
        notifyItemChanged(this.currentSelected);
    }

    public void updateData(List<VideoEpisode> dataList) {
        // A null or empty input becomes an empty list, which clears the panel through removal
        // events.
        if (CollectionUtil.isEmpty(dataList)) {
            dataList = new ArrayList<>();
        }
        // The current items are snapshotted first because getItems() is cleared and refilled
        // below, while the diff must compare against the old contents.
        List<VideoEpisode> originData = new ArrayList<>(getItems());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PanelBeanDiffCallback(originData, dataList));
        getItems().clear();
        getItems().addAll(dataList);
        // Updates are dispatched only after the backing list holds the new data, so the rows
        // RecyclerView rebinds read the new items.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Two rows count as the same item when both the video id and the item text match; their
     * contents are then compared with VideoEpisode.equals.
     */
    public static class PanelBeanDiffCallback extends DiffUtil.Callback {

        @NonNull
        private final List<VideoEpisode> oldList;
        @NonNull
        private final List<VideoEpisode> newList;

        public PanelBeanDiffCallback(@NonNull List<VideoEpisode> oldList, @NonNull List<VideoEpisode> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Out-of-range positions are read as null rows, and two null rows count as the same
            // item.
            VideoEpisode oldData =
                    oldItemPosition >= oldList.size() ? null : oldList.get(oldItemPosition);
            VideoEpisode newData =
                    newItemPosition >= newList.size() ? null : newList.get(newItemPosition);
            if (oldData == null && newData == null) {
                return true;
            }
            return (oldData != null && newData != null)
                    && (StringUtil.equals(oldData.getVideoId(), newData.getVideoId()))
                    && (StringUtil.equals(oldData.getItem(), newData.getItem()));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // DiffUtil calls this only for pairs that passed areItemsTheSame. A true result means
            // the row keeps its current binding without a change event.
            if (CollectionUtil.isEmpty(oldList) && CollectionUtil.isEmpty(newList)) {
                return true;
            }
            if ((oldItemPosition < 0 || oldItemPosition >= oldList.size())
                    && (newItemPosition < 0 || newItemPosition >= newList.size())) {
                return true;
            }
            if (oldList.get(oldItemPosition) == null && newList.get(newItemPosition) == null) {
                return true;
            }
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }
}
