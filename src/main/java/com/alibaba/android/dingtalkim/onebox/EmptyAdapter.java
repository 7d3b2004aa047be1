/*
 * Placeholder list adapter with exactly one row that shows either a loading spinner or an icon,
 * plus an optional title. The setters only store values; getView reads them and inflates a fresh
 * layout on every call without reusing convertView, so changes appear the next time the row is
 * drawn.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

public class EmptyAdapter extends BaseAdapter {
    private Activity activity;
    private String desc;
    private int iconRes;
    private String title;
    private boolean showLoading;

    public EmptyAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Always one row, whether loading or empty.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = null;
        view = inflater.inflate(R.layout.empty_work_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_empty_icon);
        // An iconRes of 0 keeps the image defined in the layout.
        if (iconRes != 0) {
            imageView.setImageResource(iconRes);
        }
        // showLoading swaps the two views: the spinner is visible and the icon gone, or the other
        // way round.
        view.findViewById(R.id.progress_bar).setVisibility(showLoading ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_empty_icon).setVisibility(showLoading ? View.GONE : View.VISIBLE);
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTxt = (TextView) view.findViewById(R.id.tv_empty_title);
            TypefaceManager.setTextViewDefaultFont(titleTxt);
            titleTxt.setText(title);
        }

        return view;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
