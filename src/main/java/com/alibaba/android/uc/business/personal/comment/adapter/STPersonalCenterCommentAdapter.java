/*
 * Fills a RecyclerView with the personal-center comment list plus one trailing footer row.
 * getItemCount adds one slot to the list size, and getItemViewType marks the last position as the
 * footer (type 2) and every other position as a comment item (type 3). onCreateViewHolder builds a
 * bare LinearLayout for either type and wraps it in the matching holder. onBindViewHolder gives
 * each item its STCommentInfo by position and sets the footer text from footerState, which
 * setLoadMoreState updates before refreshing the whole list. The Context and IObserver passed to
 * the constructor go on to every holder.
 */
package com.alibaba.android.uc.business.personal.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.personal.comment.holder.STPersonalCenterCommentBaseHolder;
import com.alibaba.android.uc.business.personal.comment.holder.STPersonalCenterCommentFooterHolder;
import com.alibaba.android.uc.business.personal.comment.holder.STPersonalCenterCommentItemHolder;
import com.alibaba.android.uc.business.personal.comment.view.STPersonalCenterCommentState;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;

/**
 * 个人中心评论的adapter
 */
public class STPersonalCenterCommentAdapter extends RecyclerView.Adapter<STPersonalCenterCommentBaseHolder> {
    private static transient IpChange $ipChange;
    /**
     * Kept by reference exactly as passed to setCommentData; when it is null or empty only the
     * footer row is shown.
     */
    private ArrayList<STCommentInfo> commentData;
    private Context context;
    private LayoutInflater inflater;
    private IObserver observer;
    /**
     * Hold the same values as the literals 2 and 3 that getItemViewType and onCreateViewHolder
     * compare against, so both places must agree if either changes.
     */
    private final int footerViewType = 2;
    private final int itemViewType = 3;
    /**
     * Starts at -1, before any setLoadMoreState call stores a FooterState value.
     */
    private int footerState = -1;

    public STPersonalCenterCommentAdapter(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The item row is a vertical LinearLayout with full width and height that wraps its content.
     * Its children are added by the item holder.
     */
    private View createItemView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89589")) {
            return (View) change.ipc$dispatch("89589", new Object[]{this});
        }
        LinearLayout layout = new LinearLayout(this.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(1);
        layout.setLayoutParams(params);
        return layout;
    }

    private View getFooterView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89586")) {
            return (View) change.ipc$dispatch("89586", new Object[]{this});
        }
        LinearLayout layout = new LinearLayout(this.context);
        // Only the size is set here; STPersonalCenterCommentFooterHolder sets orientation and
        // gravity and adds the text view.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89587")) {
            return ((Integer) change.ipc$dispatch("89587", new Object[]{this})).intValue();
        }
        ArrayList<STCommentInfo> arrayList = this.commentData;
        // The footer row is always counted: 3 comments give 4 rows, and a null or empty list still
        // gives 1 row holding only the footer.
        if (arrayList == null || arrayList.size() <= 0) {
            return 1;
        }
        return 1 + this.commentData.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89588")) {
            return ((Integer) change.ipc$dispatch("89588", new Object[]{this, Integer.valueOf(position)})).intValue();
        } else if (position != getItemCount() - 1) {
            return 3;
        } else {
            return 2;
        }
    }

    public void setCommentData(ArrayList<STCommentInfo> data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89592")) {
            change.ipc$dispatch("89592", new Object[]{this, data});
            return;
        }
        // Nothing is refreshed here; the new list appears after the next notifyDataSetChanged,
        // such as the one in setLoadMoreState.
        this.commentData = data;
    }

    public void setLoadMoreState(STPersonalCenterCommentState.FooterState state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89593")) {
            change.ipc$dispatch("89593", new Object[]{this, state});
            return;
        }
        // Only the four listed states are stored; any other state keeps the previous footerState,
        // but the list is still refreshed below.
        switch (state) {
            case FOOTER_STATE_LOADING:
            case FOOTER_STATE_LOAD_MORE_COMPLETED:
            case FOOTER_STATE_NO_MORE:
            case FOOTER_STATE_NETWORK_ERROR:
                this.footerState = state.getValue();
                break;
        }
        // Rebinds every row, not just the footer, so comment items are redrawn as well.
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(STPersonalCenterCommentBaseHolder holder, int position) {
        IpChange change = $ipChange;
        // Each item gets the comment at the same index, which works because the footer always
        // comes after the last comment. The footer gets loading, no-more or network-error text;
        // any other footerState, such as load-more-completed, leaves the text the holder already
        // had.
        if (AndroidInstantRuntime.support(change, "89590")) {
            change.ipc$dispatch("89590", new Object[]{this, holder, Integer.valueOf(position)});
        } else if (holder instanceof STPersonalCenterCommentItemHolder) {
            ((STPersonalCenterCommentItemHolder) holder).onBindData(this.commentData.get(position));
        } else if (this.footerState == STPersonalCenterCommentState.FooterState.FOOTER_STATE_LOADING.getValue()) {
            ((STPersonalCenterCommentFooterHolder) holder).mFooterText.setText(ResHelper.getString(R.string.st_feeds_list_load_loading));
        } else if (this.footerState == STPersonalCenterCommentState.FooterState.FOOTER_STATE_NO_MORE.getValue()) {
            ((STPersonalCenterCommentFooterHolder) holder).mFooterText.setText(ResHelper.getString(R.string.st_feeds_list_load_finish));
        } else if (this.footerState == STPersonalCenterCommentState.FooterState.FOOTER_STATE_NETWORK_ERROR.getValue()) {
            ((STPersonalCenterCommentFooterHolder) holder).mFooterText.setText(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public STPersonalCenterCommentBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        // Remains null for any viewType other than 2 or 3; getItemViewType only produces those two
        // values.
        STPersonalCenterCommentBaseHolder holder = null;
        if (AndroidInstantRuntime.support(change, "89591")) {
            return (STPersonalCenterCommentBaseHolder) change.ipc$dispatch("89591", new Object[]{this, parent, Integer.valueOf(viewType)});
        } else if (viewType == 3) {
            View view = createItemView();
            holder = new STPersonalCenterCommentItemHolder(this.context, view, this.observer);
        } else if (viewType == 2) {
            View footerView = getFooterView();
            holder = new STPersonalCenterCommentFooterHolder(this.context, footerView, this.observer);
        }
        return holder;
    }
}
