/*
 * Shows a favorited name card with the fav_item_namecard stub layout and no per-item binding, and
 * describes it to TalkBack as a name card after the shared prefix.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

/** Namecard holder */
public class FavoriteCardViewHolder extends AbsFavoriteViewHolder {
    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_namecard;
    }

    @Override
    protected String getTalkBackDescription() {
        // Only the fixed type label follows the prefix, and no text from the item is appended.
        return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_name_card));
    }

    @Override
    protected void displayStubItemView(Context context, FavViewModel data, int position, ViewGroup parent) {
        // nothing extra to display for a name card
    }
}
