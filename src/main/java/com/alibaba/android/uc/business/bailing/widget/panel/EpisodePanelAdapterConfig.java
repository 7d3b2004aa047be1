/*
 * Style for VideoEpisode rows with two layouts chosen by the grid flag. In grid mode a square cell
 * shows the episode label, and the selected state is set on the number view and the whole row. In
 * list mode covert fills the sub-set index, title and duration, hides the subtitle, marks number
 * and title as selected and aligns their first lines through
 * ImmersivePlayListAdapter.alignFirstLines. All view lookups go through findView, which turns any
 * lookup exception into null, so later steps skip views it cannot find.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.bean.VideoEpisode;

public class EpisodePanelAdapterConfig extends EpisodePanelAdapterAbsConfig<VideoEpisode> {
    private static transient IpChange $ipChange;
    /**
     * Both sizes are converted to pixels once per instance and later applied with a pixel unit.
     */
    private final int compactTextSize = ResHelper.dpToPxI(11.0f);
    private final int titleNumTextSize = ResHelper.dpToPxI(14.0f);

    private void setNumberText(BaseViewHolder holder, @IdRes int numViewId, int num) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74716")) {
            change.ipc$dispatch("74716", new Object[]{this, holder, numViewId, num});
            return;
        }
        TextView numTextView = (TextView) findView(holder, numViewId);
        if (numTextView != null) {
            // Index 99 keeps the 14dp title size while 100 drops to 11dp. Since covert resets the
            // size to titleNumTextSize before calling this, a recycled view that showed 120
            // returns to 14dp when it shows 7.
            if (num >= 100) {
                numTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.compactTextSize);
            }
            numTextView.setText(String.valueOf(num));
        }
    }

    /**
     * Any exception from getView is printed and turned into null. The cast to T is unchecked here,
     * so a wrong view type fails at the caller's assignment, not inside the try.
     */
    private <T extends View> T findView(@NonNull BaseViewHolder holder, int viewId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74728")) {
            return (T) change.ipc$dispatch("74728", new Object[]{this, holder, viewId});
        }
        try {
            return (T) holder.getView(viewId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public EpisodePanelAdapterConfig() {
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
    public int getViewHolderViewId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74731")) {
            return (Integer) change.ipc$dispatch("74731", new Object[]{this});
        }
        // The grid flag must be set before this is read, since the layout it returns has to
        // contain the ids used by the matching branch of covert.
        if (isUseGridModel()) {
            return R.layout.item_immersive_recommend_list_panel;
        }
        return R.layout.item_immersive_play_list_panel;
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
    public void covert(@NonNull BaseViewHolder helper, VideoEpisode episode, int position, boolean isSelectedItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74721")) {
            change.ipc$dispatch("74721", new Object[]{this, helper, episode, position, isSelectedItem});
            return;
        }
        // The number view gets the system font in both modes before the branch.
        helper.setTextFont(R.id.panel_item_title_num, TypeFaceUtil.getSysTypeface("DEFAULT"));
        if (isUseGridModel()) {
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(getItemWidth(), getItemWidth());
            helper.setFrameLayoutParams(R.id.panel_item, itemParams);
            helper.setText(R.id.panel_item_title_num, episode.getItem());
            View numView = findView(helper, R.id.panel_item_title_num);
            if (numView != null) {
                numView.setSelected(isSelectedItem);
            }
            // The row view is marked too so selectors on the whole cell react; the return skips
            // all list-mode binding.
            helper.itemView.setSelected(isSelectedItem);
            return;
        }
        // Unit 0 is pixels; resetting here undoes the compact size a recycled view may still carry
        // from an index of 100 or more.
        helper.setTextSize(R.id.panel_item_title_num, 0, this.titleNumTextSize);
        setNumberText(helper, R.id.panel_item_title_num, episode.getSubSetIndex());
        helper.setTextFont(R.id.panel_item_title, TypeFaceUtil.createFZRYS(helper.itemView.getContext()));
        helper.setText(R.id.panel_item_title, episode.getItem());
        helper.setTextFont(R.id.panel_item_duration, TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Passing true hides the subtitle on every row.
        helper.setGone(R.id.panel_item_sub_title, true);
        // The second argument is true only for lengths strictly above 3600000, so exactly 3600000
        // passes false.
        helper.setText(R.id.panel_item_duration, TimeUtil.timeFormat(episode.getVideoLength(), episode.getVideoLength() > 3600000));
        View numView2 = findView(helper, R.id.panel_item_title_num);
        if (numView2 != null) {
            numView2.setSelected(isSelectedItem);
        }
        View titleView = findView(helper, R.id.panel_item_title);
        if (titleView != null) {
            titleView.setSelected(isSelectedItem);
        }
        // Only the framework's own TextView subclass gets setEnableChangeFontSize; a plain
        // TextView skips this step.
        if (titleView instanceof com.alibaba.android.uc.framework.ui.widget.TextView) {
            ((com.alibaba.android.uc.framework.ui.widget.TextView) titleView).setEnableChangeFontSize(true);
        }
        // Either argument can be null when findView failed for that id.
        ImmersivePlayListAdapter.alignFirstLines((TextView) findView(helper, R.id.panel_item_title_num), (TextView) findView(helper, R.id.panel_item_title));
    }

    @Override // com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelAdapter.EpisodePanelAdapterStyleFactory
    public boolean getEnableDisallowInterceptTouchEvent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74724")) {
            return (Boolean) change.ipc$dispatch("74724", new Object[]{this});
        }
        // Always false, replacing the AbsConfigDelegate answer the base class would give.
        return false;
    }
}
