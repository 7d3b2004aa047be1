/*
 * Fallback holder for favorites of a type that no other holder handles. It reuses the plain text
 * item layout and fills the title with a "type not supported" message instead of the item's
 * content. Both overrides first offer the call to the $ipChange dispatcher.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * <p>
 * 该类是未识别内容类型的类
 * </p>
 */
public class FavoriteUnknowViewHolder  extends AbsFavoriteViewHolder {
    private static transient IpChange $ipChange;

    @Override
    protected void displayStubItemView(Context context, FavViewModel model,
                                       int position, ViewGroup parent) {
        IpChange change = $ipChange;
        // When the runtime reports support for this id, the dispatcher handles the call with the
        // same arguments and the body below is skipped.
        if (AndroidInstantRuntime.support(change, "45064")) {
            change.ipc$dispatch("45064", new Object[]{this, context, model, position, parent});
            return;
        }
        TextView titleView = mTvTitle;
        // mTvTitle is bound by the base holder; if no title view was found, nothing is set.
        if (titleView != null) {
            titleView.setText(context.getString(R.string.favorite_type_unspupport));
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45071")) {
            return (Integer) change.ipc$dispatch("45071", new Object[]{this});
        }
        return R.layout.fav_item_text;
    }
}
