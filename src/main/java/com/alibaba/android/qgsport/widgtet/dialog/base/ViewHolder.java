/*
 * Wraps an inflated dialog view and caches its child views by id, so repeated setter calls do not
 * search the view tree again. Every setter gets its child through getView and then applies a
 * background, click listener, text or text color to it; setText also passes the child to FontUtils
 * before setting the text.
 */
package com.alibaba.android.qgsport.widgtet.dialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.alibaba.android.qgsport.utils.FontUtils;

public class ViewHolder {

    private View convertView;

    /**
     * Maps a view id to the child found for it; a miss stores whatever findViewById returned, null
     * included.
     */
    private SparseArray<View> views;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        views = new SparseArray<>();
    }

    public static ViewHolder create(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Searches convertView only on the first request for an id. The cast is unchecked, so asking
     * for the wrong T fails with ClassCastException where the caller assigns the result.
     */
    public <T extends View> T getView(@IdRes int viewId) {

        View view = views.get(viewId);

        if (view == null) {

            view = convertView.findViewById(viewId);
            views.put(viewId, view);

        }

        return (T) view;

    }

    public void setBackgroundColor(int viewId, int color) {

        View view = getView(viewId);
        view.setBackgroundColor(color);

    }

    public void setBackgroundResource(int viewId, int backgroundRes) {

        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);

    }

    public void setOnClickListener(int viewId, final View.OnClickListener listener) {
        View view = getView(viewId);
        // Only this setter tolerates an id missing from the layout; the other setters would throw
        // NullPointerException on the null child.
        if (view != null) {
            view.setOnClickListener(listener);
        }

    }

    public void setText(int viewId, CharSequence text) {

        TextView textView = getView(viewId);
        // The font change runs on every call, before the text is set.
        FontUtils.changeSystemFace(textView);
        textView.setText(text);

    }

    public void setTextColor(int viewId, int color) {

        TextView textView = getView(viewId);
        textView.setTextColor(color);

    }

}
