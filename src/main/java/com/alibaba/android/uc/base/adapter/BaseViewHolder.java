/*
 * Row holder that finds child views by id and caches them. It adds null-tolerant setters for
 * visibility, background, layout params and text styling. Each setter goes through getView and
 * does nothing when the id is not found under itemView. The text setters treat the view as a
 * TextView, so passing the id of a non-text view throws ClassCastException.
 */
package com.alibaba.android.uc.base.adapter;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     *  SparseArray 是android里为内存优化而专门写的类。
     *
     * 相比HashMap  SparseArray 更节省内存，更高效。
     *
     * SparseArray 避免了自动装箱
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A missing id caches null, and a null result counts as a miss, so each later call repeats
     * findViewById. The returned view is cast to whatever type the caller assigns it to.
     */
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * color is an ARGB value, not a resource id; setBackgroundResource takes ids.
     */
    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setBackgroundResource(int viewId,@DrawableRes int resId) {

        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void setFrameLayoutParams(int viewId, FrameLayout.LayoutParams layoutParams) {
        View view = getView(viewId);
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    public void setGone(int viewId, boolean gone) {
        View view = getView(viewId);
        if (view != null) {
            // Passing false always sets VISIBLE, not the visibility the view had before.
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public void setSingleLine(int viewId) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setSingleLine();
        }
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }
    public void setText(int viewId, @StringRes int resId) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(resId);
        }
    }

    public void setTextBold(int viewId, boolean isBold) {
        TextView tv = getView(viewId);
        if (tv != null) {
            // Passes the name DEFAULT_BOLD or DEFAULT to TypeFaceUtil and applies the typeface it
            // returns.
            tv.setTypeface(TypeFaceUtil.getSysTypeface(isBold ? "DEFAULT_BOLD" : "DEFAULT"));
        }
    }

    public void setTextColor(int viewId, @ColorInt int color) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setTextColor(color);
        }
    }

    public void setTextColorRes(int viewId, @ColorRes int colorId) {
        TextView tv = getView(viewId);
        if (tv != null) {
            // Resolves the color against the item view's context, so themed color resources follow
            // that context.
            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
        }
    }

    public void setTextFont(int viewId, Typeface typeface) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setTypeface(typeface);
        }
    }

    /**
     * unit is a TypedValue unit constant, for example COMPLEX_UNIT_SP with a size of 14.
     */
    public void setTextSize(int viewId, int unit, float size) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setTextSize(unit, size);
        }
    }

    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, while setGone removes it.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
