/*
 * List adapter for the comment wall. It inflates a loading-header row for view type 0 and a
 * DefaultViewHolder row for type 1, passing both configs to the latter. When the list hands back a
 * recycled convertView, the adapter reuses the holder stored in that view's tag instead of
 * inflating a new row.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomCommentThemeConfig;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.module.widget.listview.TorchCommentListView;
import com.calteno.open.comment.module.widget.listview.adapter.AbstractCommentWallAdapter;

public class STCommentWallViewAdapter extends AbstractCommentWallAdapter<STCommentWallViewHolder> {
    private ICommentConfig commentConfig;
    private LiveRoomCommentThemeConfig themeConfig;
    public STCommentWallViewAdapter(Context context, TorchCommentListView listView,
                                    ICommentConfig config, LiveRoomCommentThemeConfig themeConfig) {
        super(context, listView);
        commentConfig = config;
        this.themeConfig = themeConfig;
    }

    /**
     * Inflates with attachToRoot false, so the parent is used only for layout params and the list
     * attaches the row itself.
     */
    private STCommentWallViewHolder createViewHolder(int type, ViewGroup parent) {
        switch (type) {
            case 0: {
                return new STLoadingHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_loading_head, parent, false));
            }
            case 1: {
                return new DefaultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_comment_wall, parent, false), commentConfig, themeConfig);
            }
            default: {
                // Any type other than 0 or 1 fails fast here instead of producing a row.
                throw new IllegalStateException("Unexpected type: " + type);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Defers to the base class, so the type count comes from there.
        return super.getViewTypeCount();
    }

    @Override
    protected STCommentWallViewHolder getViewHolder(int type, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return createViewHolder(type, parent);
        } else {
            // Relies on the tag that the STCommentWallViewHolder constructor sets on every
            // inflated row.
            return (STCommentWallViewHolder) convertView.getTag();
        }
    }
}
