/*
 * Adapts a list of gift resources for a RecyclerView with at most one selected item.
 * onBindViewHolder gives each holder a wrapper listener. A tap on an unselected item moves
 * selectedPosition there, rebinds the old and new positions and forwards onGiftSelected; a tap on
 * the selected item forwards onGiftSendClick. GiftItemViewHolder switches between a plain name
 * view and a highlighted send view by selection state. Taps pass through ThrottleClickListener,
 * whose last-click time is shared by every instance, so accepted taps across all items are at
 * least 200 ms apart.
 */
package com.alibaba.android.uc.business.liveroom.view.gift;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.liveroom.portrait.effect.LiveEffectAguaHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class LiveRoomGiftRecyclerAdapter extends RecyclerView.Adapter<LiveRoomGiftRecyclerAdapter.GiftItemViewHolder> {
    private static transient IpChange $ipChange;

    private List<InteractionEffectResource> resources;
    private OnGiftSendClickListener listener;
    /**
     * Index of the selected item, or -1 before any selection; setData does not reset it, so after
     * new data the same index stays selected.
     */
    private int selectedPosition = -1;

    LiveRoomGiftRecyclerAdapter() {
    }

    /**
     * Replaces the list reference and the outer listener together, then rebinds every row.
     */
    void setData(List<InteractionEffectResource> resources, OnGiftSendClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "89508")) {
            $ipChange.ipc$dispatch("89508", new Object[]{this, resources, listener});
            return;
        }
        this.resources = resources;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Nullable
    public InteractionEffectResource getData(int positon) {
        if (AndroidInstantRuntime.support($ipChange, "89504")) {
            return (InteractionEffectResource) $ipChange.ipc$dispatch("89504", new Object[]{this, positon});
        }
        InteractionEffectResource res = null;
        // Returns null when the position is outside 0..getItemCount()-1, which also covers a null
        // list, since the count is then 0.
        if (positon >= 0 && positon < getItemCount()) {
            res = resources.get(positon);
        }
        return res;
    }

    @Override
    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "89505")) {
            return (Integer) $ipChange.ipc$dispatch("89505", new Object[]{this});
        }
        return resources != null ? resources.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftItemViewHolder holder, int position) {
        if (AndroidInstantRuntime.support($ipChange, "89506")) {
            $ipChange.ipc$dispatch("89506", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        // The wrapper holds the adapter's selection state, so the holder never changes selection
        // itself.
        holder.bind(position == selectedPosition, resources.get(position), new OnGiftSendClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onGiftSelected(int position, InteractionEffectResource resource) {
                if (AndroidInstantRuntime.support($ipChange, "89498")) {
                    $ipChange.ipc$dispatch("89498", new Object[]{this, Integer.valueOf(position), resource});
                    return;
                }
                // Notifying both the old and the new position rebinds them, which refreshes each
                // holder's isSelected and so its click behaviour; the old one is skipped while it
                // is -1.
                int preSelectedPosition = selectedPosition;
                selectedPosition = position;
                if (preSelectedPosition >= 0) {
                    notifyItemChanged(preSelectedPosition);
                }
                notifyItemChanged(selectedPosition);

                // The outer listener is null if setData received none; selection still updates,
                // but nothing is forwarded.
                if (listener != null) {
                    listener.onGiftSelected(position, resource);
                }
            }

            @Override
            public void onGiftSendClick(int position, InteractionEffectResource resource) {
                if (AndroidInstantRuntime.support($ipChange, "89499")) {
                    $ipChange.ipc$dispatch("89499", new Object[]{this, Integer.valueOf(position), resource});
                    return;
                }
                if (listener != null) {
                    listener.onGiftSendClick(position, resource);
                }
            }
        });
    }

    @NonNull
    @Override
    public GiftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (AndroidInstantRuntime.support($ipChange, "89507")) {
            return (GiftItemViewHolder) $ipChange.ipc$dispatch("89507", new Object[]{this, parent, Integer.valueOf(viewType)});
        }
        View mViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_gift_panel_item, parent, false);
        return new GiftItemViewHolder(mViewItem);
    }


    public static class GiftItemViewHolder extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;

        private TextView effectIcon;
        private TextView normalDesc;
        private View normalDescContainer;
        private TextView highlightPayTips;
        private TextView highlightSend;
        private View highlightDescContainer;
        private ImageView icon;
        private final int cornerRadius = ResHelper.dpToPxI(6);

        GiftItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every item is fixed at 88dp wide, whatever width the inflated layout has.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ResHelper.dpToPxI(88), ViewGroup.LayoutParams.WRAP_CONTENT));

            icon = itemView.findViewById(R.id.image);

            normalDescContainer = itemView.findViewById(R.id.normal_desc_container);
            effectIcon = itemView.findViewById(R.id.effect_icon);
            effectIcon.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            normalDesc = normalDescContainer.findViewById(R.id.normal_desc);
            normalDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

            highlightDescContainer = itemView.findViewById(R.id.highlight_desc_container);
            highlightPayTips = highlightDescContainer.findViewById(R.id.highlight_pay_tips);
            highlightPayTips.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            highlightSend = highlightDescContainer.findViewById(R.id.highlight_send);
            highlightSend.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            highlightSend.setBackground(DrawableUtils.getRoundRectShapeDrawable(0, 0, cornerRadius, cornerRadius, ResHelper.getColor(R.color.live_room_gift_panel_item_send_bg_color)));
        }

        /**
         * A selected item gets a 2dp icon top margin instead of 4dp and a rounded background in
         * the white10 color, and shows the highlight container in place of the normal one. The
         * unselected branch sets the background to null, so a recycled holder drops an earlier
         * selection.
         */
        private void updateSelectedState(boolean isSelected,
                                         InteractionEffectResource resource) {
            if (AndroidInstantRuntime.support($ipChange, "89502")) {
                $ipChange.ipc$dispatch("89502", new Object[]{this, Boolean.valueOf(isSelected), resource});
                return;
            }
            if (icon != null && icon.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin = DisplayUtil.dip2px(isSelected ? 2 : 4);
            }
            itemView.setBackground(isSelected ? DrawableUtils.getRoundRectShapeDrawable(cornerRadius, ResHelper.getColor(R.color.common_default_white10_color)) : null);
            normalDescContainer.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            highlightDescContainer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        void bind(boolean isSelected,
                  final InteractionEffectResource resource,
                  final OnGiftSendClickListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "89501")) {
                $ipChange.ipc$dispatch("89501", new Object[]{this, Boolean.valueOf(isSelected), resource, listener});
                return;
            }
            // A null resource leaves the holder as it was last bound, including its old click
            // listener.
            if (resource == null) return;

            itemView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "89500")) {
                        $ipChange.ipc$dispatch("89500", new Object[]{this, v});
                        return;
                    }
                    // The adapter position is read at click time rather than captured, and
                    // NO_POSITION, as for an item being removed, ignores the tap. isSelected is
                    // the value captured at bind time; it stays current because selection changes
                    // rebind the affected rows.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    if (isSelected) {
                        listener.onGiftSendClick(position, resource);
                    } else {
                        listener.onGiftSelected(position, resource);
                    }
                }
            });

            updateSelectedState(isSelected, resource);

            normalDesc.setText(resource.name);
            highlightPayTips.setText(resource.name);
            // Glide shows the default gift image while loading and when loading fails.
            Glide.with(icon.getContext())
                    .load(resource.iconUrl)
                    .placeholder(R.drawable.live_room_gift_item_default_img)
                    .error(R.drawable.live_room_gift_item_default_img)
                    .into(icon);
            // The effect badge shows only when the resource has an effect and LiveEffectAguaHelper
            // reports that effects are supported.
            effectIcon.setVisibility(resource.hasEffect && LiveEffectAguaHelper.instance().isSupportEffect() ? View.VISIBLE : View.GONE);
        }
    }

    public abstract static class ThrottleClickListener implements View.OnClickListener {
        private static transient IpChange $ipChange;

        /**
         * Static, so one timestamp is shared by every listener: an accepted tap on any item blocks
         * taps on all items for 200 ms.
         */
        private static long lastClickTime = 0;

        /**
         * The private constructor limits subclasses to code inside this adapter, such as the
         * anonymous listener in bind.
         */
        private ThrottleClickListener() {
        }

        /**
         * 防抖
         */
        @Override
        public final void onClick(View v) {
            if (AndroidInstantRuntime.support($ipChange, "89503")) {
                $ipChange.ipc$dispatch("89503", new Object[]{this, v});
                return;
            }
            // elapsedRealtime is not affected by wall-clock changes. Ignored taps do not move
            // lastClickTime: after an accepted tap at 1000 ms, one at 1150 ms is dropped and one
            // at 1200 ms passes.
            long now = SystemClock.elapsedRealtime();
            // 距上次有效点击不足200ms的点击忽略
            if (now - lastClickTime >= 200) {
                lastClickTime = now;
                onSafeClick(v);
            }
        }

        /**
         * 有效的点击回调
         */
        public abstract void onSafeClick(View v);
    }

}
