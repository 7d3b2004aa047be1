/*
 * Shows a horizontal strip of chips above the comment input: an optional location chip first, then
 * up to a configured number of quick-comment chips. setData hands an InputCommentConfig to the
 * Adapter, which rebuilds its item list and stores the callback. Each view holder binds one
 * DefaultCommentItemData and reports taps (quick comment selected, location clicked or changed)
 * through that callback. The location chip starts a locate request when tapped and, acting as the
 * locate callback, rebinds itself when a result arrives. Item data is shared by reference, so a
 * location cleared from the bar or from the chip's delete icon is seen by every later bind.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.bizwidget.common.STProgressLoadingView;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * View type 0 is the location chip and type 1 is a quick comment. When the location chip is
 * present it is always at position 0, because updateData adds it before any quick comment.
 */
public class DefaultCommentBar extends UnFocusableRecyclerView {
    private static transient IpChange $ipChange;
    private Adapter adapter;

    public DefaultCommentBar(@NonNull Context context, String itemId) {
        super(context);
        // The 18dp side padding is combined with clipToPadding false, so chips scroll under the
        // padded edges instead of being cut off at them.
        int paddingH = ResHelper.dpToPxI(18);
        int paddingV = ResHelper.dpToPxI(10);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        // With no item animator, notifyItemChanged on the location chip redraws it in place
        // without a change animation.
        setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            private static transient IpChange $ipChange;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (AndroidInstantRuntime.support($ipChange, "93272")) {
                    $ipChange.ipc$dispatch("93272", new Object[]{this, outRect, view, parent, state});
                    return;
                }
                // Every chip except the last gets 8dp of right spacing, so the strip's own end
                // padding alone sets the trailing gap. The adapter field is assigned only after
                // this decoration is added; offsets are requested during layout, which happens
                // after the constructor has set it.
                boolean isLast = parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
                outRect.right = isLast ? 0 : ResHelper.dpToPxI(8);
            }
        });
        adapter = new Adapter(itemId);
        setAdapter(adapter);
    }

    public void clearLocationInfo() {
        // Drops a chosen location without user action, for example after the location permission
        // was withdrawn. It acts only when the first item is the location chip, that chip holds a
        // location, and setData has already supplied a callback. It then nulls the shared data,
        // redraws position 0, reports a null location, and clears the helper's stored location
        // with a null item id. Redrawing position 0 rebinds the chip, and that rebind reports the
        // location through onLocationChanged as well.
        if (AndroidInstantRuntime.support($ipChange, "93290")) {
            $ipChange.ipc$dispatch("93290", new Object[]{this});
            return;
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            //清除需要第一个与位置相关
            if (adapter.getItemViewType(0) == 0) {
                DefaultCommentItemData data = adapter.getFirstItem();
                if (data != null && data.locationInfo != null) {
                    if (adapter.callback != null) {
                        data.locationInfo = null;
                        adapter.notifyItemChanged(0);
                        adapter.callback.onLocationChanged(null);
                        CommentLocateHelper.clearLocationInfo(null);
                    }
                }
            }
        }
    }

    public void setData(@NonNull InputCommentConfig data, IInputDialogStyleHandlerCallback callback) {
        // Nothing is shown until this is called: the item list stays null and getItemCount returns
        // 0.
        if (AndroidInstantRuntime.support($ipChange, "93291")) {
            $ipChange.ipc$dispatch("93291", new Object[]{this, data, callback});
            return;
        }
        adapter.updateData(data, callback);
    }

    public static class Adapter extends RecyclerView.Adapter<BaseVH> {
        private static transient IpChange $ipChange;
        private IInputDialogStyleHandlerCallback callback;
        private List<DefaultCommentItemData> items;
        private String itemId;

        Adapter(String itemId) {
            this.itemId = itemId;
        }

        @Nullable
        DefaultCommentItemData getFirstItem() {
            if (AndroidInstantRuntime.support($ipChange, "93273")) {
                return (DefaultCommentItemData) $ipChange.ipc$dispatch("93273", new Object[]{this});
            }
            // Returns null for an empty bar, so callers must check the result before reading
            // locationInfo.
            return getItemCount() > 0 ? items.get(0) : null;
        }

        void updateData(@NonNull InputCommentConfig data, IInputDialogStyleHandlerCallback callback) {
            if (AndroidInstantRuntime.support($ipChange, "93278")) {
                $ipChange.ipc$dispatch("93278", new Object[]{this, data, callback});
                return;
            }
            //可以选择的快捷评论
            items = new ArrayList<>();
            // A fresh list replaces the old one on every call, so repeated updates never
            // accumulate chips. The location chip carries the config's current location, or just
            // the hint text when there is none.
            if (data.inputLocationEnable) {
                //是否显示定位项
                items.add(DefaultCommentItemData.newBuilder()
                        .setType(0)
                        .setLocationInfo(data.locationInfo)
                        .setDefaultDesc(ResHelper.getString(R.string.comment_input_add_location_tips))
                        .build());
            }
            // A null quickComments list counts as empty.
            int commentSize = data.quickComments == null ? 0 : data.quickComments.size();
            //限制个数
            int limit = AguaEntry.getInstance().getDictValue("comment_quick", "quick_bar_count_limit", 10);
            // Only the first limit quick comments are shown; limit comes from the remote
            // dictionary and defaults to 10. For example, 15 comments with a limit of 10 show
            // comments 0 to 9, at positions 1 to 10 when a location chip comes first.
            for (int i = 0; i < commentSize && i < limit; i++) {
                items.add(DefaultCommentItemData.newBuilder()
                        .setType(1)
                        .setQuickComment(data.quickComments.get(i))
                        .build());
            }
            // The callback is stored before notifyDataSetChanged, so holders rebound by that call
            // receive it.
            this.callback = callback;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (AndroidInstantRuntime.support($ipChange, "93274")) {
                return (int) $ipChange.ipc$dispatch("93274", new Object[]{this});
            }
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (AndroidInstantRuntime.support($ipChange, "93275")) {
                return (int) $ipChange.ipc$dispatch("93275", new Object[]{this, position});
            }
            // This reads items without a null check. RecyclerView only asks about positions below
            // getItemCount, and that count is 0 while items is null.
            return items.get(position).type;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            if (AndroidInstantRuntime.support($ipChange, "93276")) {
                $ipChange.ipc$dispatch("93276", new Object[]{this, holder, position});
                return;
            }
            DefaultCommentItemData data = items.get(position);
            holder.bindItem(itemId, data, callback);
        }

        @NonNull
        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (AndroidInstantRuntime.support($ipChange, "93277")) {
                return (BaseVH) $ipChange.ipc$dispatch("93277", new Object[]{this, parent, viewType});
            }
            // Type 0 inflates the location layout. Any other type gets a bare TextView, which
            // QuickItemVH then styles itself.
            if (viewType == 0) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_input_location_item, parent, false);
                return new LocationItemVH(inflate);
            } else {
                TextView textView = new TextView(parent.getContext());
                return new QuickItemVH(textView);
            }
        }
    }

    public static abstract class BaseVH extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;
        protected String mItemId;

        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Records the item id so asynchronous results can reuse it later. Subclasses call this
         * first and then bind their own views.
         */
        void bindItem(String itemId, DefaultCommentItemData data, IInputDialogStyleHandlerCallback callback) {
            if (AndroidInstantRuntime.support($ipChange, "93279")) {
                $ipChange.ipc$dispatch("93279", new Object[]{this, itemId, data, callback});
                return;
            }
            mItemId = itemId;
        }
    }

    /**
     * Location chip holder that also receives locate results. It keeps the item data and callback
     * from its latest bind, so a locate result or the delete icon can rebind it.
     */
    public static class LocationItemVH extends BaseVH implements CommentLocateHelper.LocateCallback {
        private static transient IpChange $ipChange;
        private ImageView iconView, deleteIcon;
        private STProgressLoadingView loadingView;
        private TextView locationText;
        private DefaultCommentItemData itemData;
        private IInputDialogStyleHandlerCallback callback;

        public LocationItemVH(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_location);
            iconView.setImageDrawable(DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.icon_comment_input_location), ResHelper.getColor(R.color.common_default_gray75_color)));
            loadingView = itemView.findViewById(R.id.icon_location_loading);
            locationText = itemView.findViewById(R.id.tv_location);
            locationText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            deleteIcon = itemView.findViewById(R.id.icon_delete_location);
            deleteIcon.setImageDrawable(DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.st_comment_container_close), ResHelper.getColor(R.color.common_default_gray75_color)));
            deleteIcon.setBackground(DrawableUtils.getRoundRectShapeDrawable(0,
                    ResHelper.dpToPxI(3), 0, ResHelper.dpToPxI(3), ResHelper.getColor(R.integer.alpha_50, R.color.common_default_gray25_color)));
        }

        /**
         * The loading spinner takes the icon's place while a locate request runs; showIcon
         * reverses the swap.
         */
        private void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "93286")) {
                $ipChange.ipc$dispatch("93286", new Object[]{this});
                return;
            }
            iconView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        private void showIcon() {
            if (AndroidInstantRuntime.support($ipChange, "93287")) {
                $ipChange.ipc$dispatch("93287", new Object[]{this});
                return;
            }
            loadingView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        }

        private Context getContext() {
            if (AndroidInstantRuntime.support($ipChange, "93283")) {
                return (Context) $ipChange.ipc$dispatch("93283", new Object[]{this});
            }
            return itemView == null ? null : itemView.getContext();
        }

        @Override
        void bindItem(String itemId, DefaultCommentItemData data, IInputDialogStyleHandlerCallback callback) {
            if (AndroidInstantRuntime.support($ipChange, "93282")) {
                $ipChange.ipc$dispatch("93282", new Object[]{this, itemId, data, callback});
                return;
            }
            super.bindItem(itemId, data, callback);
            itemData = data;
            this.callback = callback;
            // Resetting to the icon first means any rebind, including the one after a locate
            // result, ends the spinner.
            showIcon();
            // With a location, the chip shows the place name in gold on a bordered background and
            // shows the delete icon. Without one, it shows the hint in gray on a filled background
            // and hides the delete icon.
            if (data.locationInfo != null) {
                locationText.setText(data.locationInfo.location);
                locationText.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));
                iconView.setImageDrawable(DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.icon_comment_input_location), ResHelper.getColor(R.color.common_default_gold_color)));
                itemView.setBackground(ResHelper.getDrawable(R.drawable.quick_comment_item_border));
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                locationText.setText(data.defaultDesc);
                locationText.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
                iconView.setImageDrawable(DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.icon_comment_input_location), ResHelper.getColor(R.color.common_default_gray75_color)));
                itemView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(R.integer.alpha_80, R.color.common_default_gray10_color)));
                deleteIcon.setVisibility(View.GONE);
            }
            //1.点击相关
            itemView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "93280")) {
                        $ipChange.ipc$dispatch("93280", new Object[]{this, v});
                        return;
                    }
                    // With no location, a tap shows the spinner and starts a locate request that
                    // checks permission first; the result comes back through onSuccess or
                    // onFailure on this holder. With a location, the tap is forwarded as
                    // onLocationClicked only while the remote switch location_click_can_send
                    // (default true) allows it and a callback exists.
                    if (data.locationInfo == null) {
                        showLoading();
                        CommentLocateHelper.locateWithPermission(itemId, getContext(), LocationItemVH.this);
                    } else {
                        boolean canClickSend = AguaEntry.getInstance().getDictValue("comment_location", "location_click_can_send", true);
                        if (canClickSend && callback != null) {
                            callback.onLocationClicked(data.locationInfo);
                        }
                    }
                }
            });

            //2.删除相关
            deleteIcon.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "93281")) {
                        $ipChange.ipc$dispatch("93281", new Object[]{this, v});
                        return;
                    }
                    //清除缓存并更新一次
                    itemData.locationInfo = null;
                    // Nulling the shared item data, clearing the helper's stored location for this
                    // item id, and then rebinding returns the chip to its hint state. The rebind
                    // also reports a null location through onLocationChanged.
                    CommentLocateHelper.clearLocationInfo(itemId);
                    LocationItemVH.this.bindItem(itemId, itemData, LocationItemVH.this.callback);
                }
            });

            //3.回调相关
            if (this.callback != null) {
                // Every bind reports the current location, including null, so the callback stays
                // in step after the first bind, after a locate result and after a deletion.
                this.callback.onLocationChanged(itemData.locationInfo);
            }
        }

        @Override
        public void onFailure(String itemId, @NonNull String reason) {
            if (AndroidInstantRuntime.support($ipChange, "93284")) {
                $ipChange.ipc$dispatch("93284", new Object[]{this, itemId, reason});
                return;
            }
            // Restores the icon and shows the helper's failure text as a toast; the item data
            // stays unchanged.
            showIcon();
            ToastManager.getInstance().showToast(CommentLocateHelper.getLocateFailTips(), Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess(@NonNull LocationCommentInfo data) {
            if (AndroidInstantRuntime.support($ipChange, "93285")) {
                $ipChange.ipc$dispatch("93285", new Object[]{this, data});
                return;
            }
            //这里判断防止用户在定位的时候返回或者失败的分状态
            if (itemView != null && itemView.isAttachedToWindow() && ContextUtils.isActivityActive(itemView.getContext())) {
                // The result is applied only while the chip is attached and its activity is
                // active, so a result that arrives after the dialog has closed is dropped. The
                // rebind reuses mItemId and the callback from the last bind.
                itemData.locationInfo = data;
                bindItem(mItemId, itemData, callback);
            }
        }
    }

    public static class QuickItemVH extends BaseVH {
        private static transient IpChange $ipChange;
        private TextView textView;

        /**
         * Styles the bare TextView as a 28dp-high chip. The 14dp text size is converted to pixels
         * up front, so it does not follow the user's font scale.
         */
        public QuickItemVH(@NonNull TextView itemView) {
            super(itemView);
            textView = itemView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(14));
            textView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28)));
            int padding = ResHelper.dpToPxI(8);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackground(ResHelper.getDrawable(R.drawable.quick_comment_item_border));
        }

        @Override
        void bindItem(final String itemId, final DefaultCommentItemData data, final IInputDialogStyleHandlerCallback handlerCallback) {
            if (AndroidInstantRuntime.support($ipChange, "93289")) {
                $ipChange.ipc$dispatch("93289", new Object[]{this, itemId, data, handlerCallback});
                return;
            }
            super.bindItem(itemId, data, handlerCallback);
            textView.setText(data.quickComment.getContent());
            textView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "93288")) {
                        $ipChange.ipc$dispatch("93288", new Object[]{this, v});
                        return;
                    }
                    // A tap passes this chip's quick comment to the callback; with a null callback
                    // the tap does nothing.
                    if (handlerCallback != null) {
                        handlerCallback.onQuickSelected(data.quickComment);
                    }
                }
            });
        }
    }
}
