/*
 * Adapts a list of authors into recycled rows showing each author's name, description, icon,
 * follow state and type. The list is swapped in whole through setDataList, and subscribe-button
 * taps are reported back as row positions through the listener interface. A row's content is
 * driven only by the adapter's list, so the owner must call setDataList again after changing it.
 */
package com.alibaba.android.uc.business.webmedia.widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.android.uc.business.webmedia.widget.WeMediaItemView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class MyWeMediaListAdapter extends BaseAdapter {

    private Context context;
    private List<WeMediaAuthor> weMediaAuthors;
    /**
     * May stay null, in which case subscribe taps are ignored.
     */
    private OnSubscribeButtonClickListener subscribeBtnClickListener;

    public MyWeMediaListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return weMediaAuthors != null ? weMediaAuthors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when the position is past the end, for example
        // position 5 on a 3-item list.
        return (weMediaAuthors != null && weMediaAuthors.size() > position) ? weMediaAuthors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WeMediaItemView weMediaItemView;

        // Reuses the recycled row only if it is already an author row; otherwise a new row is
        // built with full width and the fixed item height from resources.
        if (convertView != null && convertView instanceof WeMediaItemView) {
            weMediaItemView = (WeMediaItemView) convertView;
        } else {
            weMediaItemView = new WeMediaItemView(context);
            weMediaItemView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_item_height)));
        }

        // A null list leaves a recycled row showing its previous author's content.
        WeMediaAuthor weMediaAuthor = weMediaAuthors != null ? weMediaAuthors.get(position) : null;
        if (weMediaAuthor != null) {
            weMediaItemView.setAuthorName(weMediaAuthor.name);
            weMediaItemView.setAuthorDesc(weMediaAuthor.desc);
            // Authors without an icon object get an empty URL.
            weMediaItemView.setAuthorIcon(weMediaAuthor.authorIcon != null ? weMediaAuthor.authorIcon.authorIconUrl : "");
            weMediaItemView.setFollowState(weMediaAuthor.isFollowed);
            weMediaItemView.setWmType(weMediaAuthor.wmType);
            // The click reports the position captured at bind time, so the owner must look the
            // author up in the same list it handed to setDataList.
            weMediaItemView.setSubscribeBtnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (subscribeBtnClickListener != null) {
                        subscribeBtnClickListener.onSubscribeButtonClicked(position);
                    }
                }
            });
        }

        return weMediaItemView;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear on the next notify or
     * redraw.
     */
    public void setDataList(List<WeMediaAuthor> dataItems) {
        weMediaAuthors = dataItems;
        notifyDataSetChanged();
    }

    public void setSubscribeBtnClickListener(OnSubscribeButtonClickListener listener) {
        this.subscribeBtnClickListener = listener;
    }

    public interface OnSubscribeButtonClickListener {

        /**
         * The position is an index into the list given to setDataList.
         */
        void onSubscribeButtonClicked(int position);

    }

}
