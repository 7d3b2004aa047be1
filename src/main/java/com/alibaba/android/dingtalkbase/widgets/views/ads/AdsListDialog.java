/*
 * Shows a list of ad entries in a dialog with an arrow. Callers build Item objects, pass them
 * through setData to the one ListAdapter created in the constructor, and getAdapter returns that
 * adapter. Each row is inflated once and reused through a ViewHolder2 tag. The icon media id is
 * turned into an http url and loaded by the image artifact fetched from Doraemon, while empty text
 * fields hide their views.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.AbsListAdapter;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.List;

public class AdsListDialog extends ListViewWithArrowDialog {


    private ListAdapter adapter;
    /**
     * Looked up once per dialog under the "IMAGE" key and shared by every row the adapter binds.
     */
    private final com.alibaba.doraemon.image.ImageMagician mImageMagician = (com.alibaba.doraemon.image.ImageMagician) com.alibaba.doraemon.Doraemon.getArtifact("IMAGE");
    private List<Item> items;

    public AdsListDialog(Activity context) {
        super(context);
        adapter = new ListAdapter(context);
    }

    /**
     * Hides a view whose text is null or empty rather than showing a blank line, so the row
     * shrinks; a null view is skipped.
     */
    private static void setTextOrHide(TextView textView, String text) {

        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Hands the list to the adapter, whose mList is what getView reads by position.
     */
    public void setData(List<Item> items) {
        this.items = items;

        if (adapter != null) {
            adapter.setList(items);
        }

    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * One row's data; any field may be null, and an empty title, content or icon id hides the
     * matching view in getView.
     */
    public static class Item implements Serializable {
        private String mTitle;
        private String mContent;
        private String mActUrl;
        private String mIconMediaId;

        public String getActUrl() {
            return mActUrl;
        }

        public String getContent() {
            return mContent;
        }

        public String getIconMediaId() {
            return mIconMediaId;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setActUrl(String actUrl) {
            this.mActUrl = actUrl;
        }

        public void setContent(String content) {
            this.mContent = content;
        }

        public void setIconMediaId(String iconMediaId) {
            this.mIconMediaId = iconMediaId;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }
    }

    public class ListAdapter extends AbsListAdapter<Item> {
        public ListAdapter(Activity context) {
            super(context);
        }

        @Override
        public String getId(Item t) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View view;

            // A recycled row is reused only when its tag is this adapter's holder; any other view
            // is ignored and a fresh row is inflated and tagged.
            if (convertView != null && convertView.getTag() instanceof ViewHolder2) {
                view = convertView;
                holder = (ViewHolder2) convertView.getTag();
            } else {
                holder = new ViewHolder2();
                // Inflated with no parent, so layout params on the row's root element are not
                // applied here.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_ads_list_guide, null);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.contentView = (TextView) view.findViewById(R.id.tv_content);
                holder.arrowView = view.findViewById(R.id.iv_right_arrow);
                holder.dividerView = view.findViewById(R.id.divider_line);
                view.setTag(holder);
            }
            // A null item returns the row unchanged, so a recycled row keeps the previous item's
            // icon and text.
            Item model = mList.get(position);
            if (model == null) {
                return view;
            }
            // Starts as the raw media id, so if conversion throws that raw string is used as the
            // url; an empty result hides the icon.
            String url = model.getIconMediaId();
            try {
                url = MediaIdManager.transferToHttpUrl(model.getIconMediaId());
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(url)) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                // The parent must be an AbsListView, or the cast throws.
                AdsListDialog.this.mImageMagician.setImageDrawable(holder.iconView, url, (AbsListView) parent, 9, true, false, null);
            }

            setTextOrHide(holder.titleView, model.getTitle());
            setTextOrHide(holder.contentView, model.getContent());
            // The first row has no divider above it, so rows 0, 1 and 2 give hidden, shown, shown.
            holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            return view;
        }

        private class ViewHolder2 {
            ImageView iconView;
            TextView titleView;
            TextView contentView;
            View arrowView;
            View dividerView;
        }
    }
}
