/*
 * Lays out a RecyclerView grid whose positions start with the added header views and continue with
 * the grid items, so every position is offset by the header count before it indexes the items.
 * getItemViewType sorts each position into a per-header type, a title, an icon cell or an empty
 * cell. onAttachedToRecyclerView turns those types into full-row or single-column spans,
 * onCreateViewHolder builds the matching view, and onBindViewHolder fills the cells and wires
 * their taps. All of these read the header list and the item list, so either may change only
 * together with a matching notify call.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The work tab's app grid: the header views first (each a full row), then the grid items. Title
 * rows (-3) span the row; apps, groups (named after the group) and market entries (1, 2, 3) are
 * cells with icon and name; padding (-1) and the extra cell (-2) are empty cells. A tap on a cell
 * goes to itemClickListener with the item.
 */
public class MicroGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types are this base plus the header's index, far above any item type, so
     * onCreateViewHolder can get the header back by subtracting it; with two headers, position 1
     * has type 10001 and maps to header 1.
     */
    private static final int TYPE_HEADER_BASE = 10000;
    private static final int TYPE_TITLE = -3;
    /**
     * One view type serves item types 1, 2 and 3, since all of them use the same icon-and-name
     * cell.
     */
    private static final int TYPE_CELL = 1;
    private static final int TYPE_EMPTY = -1;

    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter.
     */
    private final List<MicroGridItem> items;
    private final Activity activity;
    private final OAContentHost.Listener host;
    private final List<View> headerViews = new ArrayList<>();
    public GridItemClickHelper.Listener itemClickListener;

    public MicroGridAdapter(List<MicroGridItem> items, Activity activity, OAContentHost.Listener host) {
        this.items = items;
        this.activity = activity;
        this.host = host;
    }

    /**
     * Null and an already-added view are ignored; a full refresh is needed because each new header
     * shifts every item's position by one.
     */
    public void addHeaderView(View view) {
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER_BASE + position;
        }
        MicroGridItem item = items.get(position - headerViews.size());
        if (item.type == TYPE_TITLE) {
            return TYPE_TITLE;
        }
        // Any type outside 1..3, such as -1, -2 or an unknown value, falls to the empty cell.
        return item.type >= 1 && item.type <= 3 ? TYPE_CELL : TYPE_EMPTY;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Spans are set only on a GridLayoutManager; under any other layout manager, headers and
        // titles get no full-row span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // With a span count of 4, a header or title takes all 4 columns and any other
                    // entry takes 1.
                    return type >= TYPE_HEADER_BASE || type == TYPE_TITLE ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType >= TYPE_HEADER_BASE) {
            View header = headerViews.get(viewType - TYPE_HEADER_BASE);
            // An Android view can have only one parent, so a header still attached elsewhere, such
            // as to a frame from an earlier holder, is detached before it is wrapped again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(header);
            view = frame;
        } else if (viewType == TYPE_TITLE) {
            view = new TextView(parent.getContext());
            view.setId(R.id.oa_gridview_middle_title);
        } else if (viewType == TYPE_CELL) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView adds the view itself.
            view = LayoutInflater.from(activity).inflate(R.layout.oa_entry_item, parent, false);
        } else {
            view = new View(parent.getContext());
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headerViews.size()) {
            // A header's content is the view itself, so there is nothing to bind.
            return;
        }
        // The index among the items alone, with headers excluded; this is the position the click
        // listener receives.
        final int itemPosition = position - headerViews.size();
        final MicroGridItem item = items.get(itemPosition);
        View view = holder.itemView;
        if (item.type == TYPE_TITLE) {
            ((TextView) view).setText(item.title);
            return;
        }
        // Padding and extra cells show nothing and take no taps.
        if (item.type < 1 || item.type > 3) {
            view.setOnClickListener(null);
            return;
        }
        MicroAPPObject app = item.app;
        TextView name = (TextView) view.findViewById(R.id.oa_entry_title);
        // A group item (type 1) shows its group's title when that title is non-empty, otherwise
        // the app's name; an app item (type 2) thus shows the app name, and an item without an app
        // gets no text.
        name.setText(item.type == 1 && item.group != null && !TextUtils.isEmpty(item.group.title)
                ? item.group.title : app != null ? app.name : null);
        AvatarImageView icon = (AvatarImageView) view.findViewById(R.id.oa_entry_icon);
        icon.loadAvatar(name.getText() == null ? null : name.getText().toString(), app != null ? app.icon : null);
        // The new-version badge shows only when the app's hint version is above the one stored for
        // it.
        View newView = view.findViewById(R.id.oa_entry_new);
        newView.setVisibility(app != null && MicroAppStatusManager.getInstance().shouldShowNewVersion(app)
                ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after binding still receives
                // taps.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemPosition, item);
                }
            }
        });
    }
}
