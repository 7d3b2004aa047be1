/*
 * Caches the child views of one list item so an adapter can fill them without repeated lookups.
 * get either inflates a new item and stores the holder in that item's tag, or takes the holder
 * back out of a recycled view's tag. getView finds each child once and keeps it in a SparseArray.
 * The set methods look a child up by id, apply one change and return this so calls can be chained;
 * most of them skip silently when the id finds no view.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ViewHolder
{

    private static transient IpChange $ipChange;
    /**
     * Child views keyed by id, filled lazily by getView; a lookup that found nothing is stored as
     * null and retried next time, because SparseArray.get returns null for both cases.
     */
    private final SparseArray<View> views;

    private View convertView;
    /**
     * Set only when the holder is created; a recycled view keeps the position it was first
     * inflated for.
     */
    private int position;

    /**
     * Inflating against parent with attachToRoot false gives the item layout params from parent
     * without adding it there; setTag links view and holder for later get calls.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Looks up the "IMAGE" artifact from Doraemon on every call and casts it to ImageMagician
     * before handing it the view, url, list view and placeholder.
     */
    private void loadImage(ImageView imageView, String imageUrl, int placeHolder, AbsListView listView)
    {
        if (AndroidInstantRuntime.support($ipChange, "65905")) {
            $ipChange.ipc$dispatch("65905", new Object[]{this, imageView, imageUrl, Integer.valueOf(placeHolder), listView});
            return;
        }

        ((ImageMagician)Doraemon.getArtifact("IMAGE")).setImageDrawable(imageView, imageUrl, listView,
                placeHolder, false, false, null);
    }

    /**
     * 获取 ViewHolder 对象
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, final int position)
    {
        if (AndroidInstantRuntime.support($ipChange, "65886")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65886", new Object[]{context, convertView, parent, Integer.valueOf(layoutId), Integer.valueOf(position)});
        }

        // A non-null convertView must be one this class created, since its tag is cast to
        // ViewHolder; position is not updated on reuse, so getPosition still returns the original
        // position.
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        else
        {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * The inflated item view, which is what the adapter should return for this row.
     */
    public View getConvertView()
    {
        if (AndroidInstantRuntime.support($ipChange, "65892")) {
            return (View) $ipChange.ipc$dispatch("65892", new Object[]{this});
        }

        return convertView;
    }

    public int getPosition()
    {
        if (AndroidInstantRuntime.support($ipChange, "65896")) {
            return ((Integer) $ipChange.ipc$dispatch("65896", new Object[]{this})).intValue();
        }

        return position;
    }

    /**
     * 获取控件对象,如果对象为空，从convertView中加载控件
     */
    public <T extends View> T getView(int viewId)
    {

        if (AndroidInstantRuntime.support($ipChange, "65900")) {
            return (T) $ipChange.ipc$dispatch("65900", new Object[]{this, Integer.valueOf(viewId)});
        }

        // The cast to T is unchecked, so asking for the wrong type fails with ClassCastException
        // at the caller's assignment, not here.
        View view = views.get(viewId);
        if (view == null)
        {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 关联对应名字的头像
     */
    public ViewHolder setAvatar(int viewId, String nick, String url, AbsListView listView)
    {
        if (AndroidInstantRuntime.support($ipChange, "65912")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65912", new Object[]{this, Integer.valueOf(viewId), nick, url, listView});
        }

        AvatarImageView view = getView(viewId);
        if (view == null)
        {
            return this;
        }
        view.setAvatar(nick, url, listView);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int colorId)
    {
        if (AndroidInstantRuntime.support($ipChange, "65918")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65918", new Object[]{this, Integer.valueOf(viewId), Integer.valueOf(colorId)});
        }

        View v = getView(viewId);
        if (v != null)
        {
            // colorId is used directly as an ARGB colour value, not as a colour resource id.
            v.setBackgroundColor(colorId);
        }
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId)
    {
        if (AndroidInstantRuntime.support($ipChange, "65925")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65925", new Object[]{this, Integer.valueOf(viewId), Integer.valueOf(resId)});
        }

        View v = getView(viewId);
        if (v != null)
        {
            v.setBackgroundResource(resId);
        }
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean isChecked)
    {
        if (AndroidInstantRuntime.support($ipChange, "65930")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65930", new Object[]{this, Integer.valueOf(viewId), Boolean.valueOf(isChecked)});
        }

        // The view must be a CompoundButton or the unchecked cast fails here with
        // ClassCastException; a missing view is skipped.
        CompoundButton checkableView = getView(viewId);
        if (checkableView != null)
        {
            checkableView.setChecked(isChecked);
        }
        return this;
    }

    /**
     * 在左边或者右边显示图片
     */
    public ViewHolder setCompoundDrawables(int viewId, int resLeft, int resRight)
    {
        if (AndroidInstantRuntime.support($ipChange, "65938")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65938", new Object[]{this, Integer.valueOf(viewId), Integer.valueOf(resLeft), Integer.valueOf(resRight)});
        }

        TextView tv = getView(viewId);
        if (tv != null)
        {
            // Top and bottom are passed 0, so any drawables there are removed; 0 for left or right
            // removes that side too.
            tv.setCompoundDrawablesWithIntrinsicBounds(resLeft, 0, resRight, 0);
        }
        return this;
    }

    /**
     * 同时支持AvatarImageView, ImageView
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm)
    {
        if (AndroidInstantRuntime.support($ipChange, "65941")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65941", new Object[]{this, Integer.valueOf(viewId), bm});
        }

        // A null bitmap leaves the view's current image in place instead of clearing it.
        if (null == bm)
        {
            return this;
        }

        View view = getView(viewId);
        if (null == view)
        {
            return this;
        }
        // AvatarImageView is tested first so its own setImageBitmap is used; views of any other
        // type are left alone.
        if (view instanceof AvatarImageView)
        {
            ((AvatarImageView) view).setImageBitmap(bm);
        }
        else if (view instanceof ImageView)
        {
            ((ImageView) view).setImageBitmap(bm);
        }
        return this;
    }

    @Deprecated
    public ViewHolder setImageByUrl(int viewId, String url, AbsListView listView, int placeholder)
    {
        if (AndroidInstantRuntime.support($ipChange, "65944")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65944", new Object[]{this, Integer.valueOf(viewId), url, listView, Integer.valueOf(placeholder)});
        }

        ImageView view = getView(viewId);
        ((ImageMagician)Doraemon.getArtifact("IMAGE")).setImageDrawable(view, url, listView,
                placeholder, false, false, null);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, int res, String url, int placeholder, AbsListView listView)
    {
        if (AndroidInstantRuntime.support($ipChange, "65949")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65949", new Object[]{this, Integer.valueOf(viewId), Integer.valueOf(res), url, Integer.valueOf(placeholder), listView});
        }

        //没有资源也没有url时隐藏
        ImageView view = getView(viewId);
        if (view == null)
        {
            return this;
        }
        if (res > 0 || !TextUtils.isEmpty(url))
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }

        if (res > 0)
        {
            view.setImageResource(res);
        }

        // loadImage runs after the resource is set, and runs even when url is empty.
        loadImage(view, url, placeholder, listView);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId)
    {
        if (AndroidInstantRuntime.support($ipChange, "65954")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65954", new Object[]{this, Integer.valueOf(viewId), Integer.valueOf(drawableId)});
        }

        // Ids of 0 or below count as no drawable and leave the view as it is.
        if (drawableId <= 0)
        {
            return this;
        }

        View view = getView(viewId);
        if (null == view)
        {
            return this;
        }
        if (view instanceof AvatarImageView)
        {
            ((AvatarImageView) view).setImageResource(drawableId);
        }
        else if (view instanceof ImageView)
        {
            ((ImageView) view).setImageResource(drawableId);
        }
        return this;
    }

    public ViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener)
    {
        if (AndroidInstantRuntime.support($ipChange, "65958")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65958", new Object[]{this, Integer.valueOf(viewId), listener});
        }

        CompoundButton cb = getView(viewId);
        if (cb != null)
        {
            cb.setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener)
    {
        if (AndroidInstantRuntime.support($ipChange, "65961")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65961", new Object[]{this, Integer.valueOf(viewId), listener});
        }

        View v = getView(viewId);
        if (v != null)
        {
            v.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Targets the whole item view, not a child, and replaces any listener set on it before.
     */
    public ViewHolder setOnClickListener(View.OnClickListener listener)
    {
        if (AndroidInstantRuntime.support($ipChange, "65966")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65966", new Object[]{this, listener});
        }

        if (convertView != null)
        {
            convertView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Like setOnClickListener(listener), this targets the whole item view.
     */
    public ViewHolder setOnLongClickListener(View.OnLongClickListener listener)
    {
        if (AndroidInstantRuntime.support($ipChange, "65968")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65968", new Object[]{this, listener});
        }

        if (convertView != null)
        {
            convertView.setOnLongClickListener(listener);
        }
        return this;
    }

    public ViewHolder setText(int viewId, String text)
    {
        if (AndroidInstantRuntime.support($ipChange, "65972")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65972", new Object[]{this, Integer.valueOf(viewId), text});
        }

        TextView view = getView(viewId);
        if (view != null)
        {
            view.setText(text);
        }
        return this;
    }

    public ViewHolder setTextViewStyle(int viewId, int textSizeDp, int textColor)
    {
        if (AndroidInstantRuntime.support($ipChange, "65976")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65976", new Object[]{this, Integer.valueOf(viewId), Integer.valueOf(textSizeDp), Integer.valueOf(textColor)});
        }

        // The id must resolve to a TextView in this item; unlike most setters here, there is no
        // null check before use.
        TextView textView = getView(viewId);
        // A negative size keeps the current size; sizes are in dp.
        if (textSizeDp >= 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        // -1 means keep the current colour; since opaque white is also -1 as an ARGB int, white
        // cannot be set through this method.
        if (textColor != -1)
            textView.setTextColor(textColor);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visiable)
    {
        if (AndroidInstantRuntime.support($ipChange, "65981")) {
            return (ViewHolder) $ipChange.ipc$dispatch("65981", new Object[]{this, Integer.valueOf(viewId), Boolean.valueOf(visiable)});
        }

        View view = getView(viewId);
        if (view != null)
        {
            if (visiable)
            {
                view.setVisibility(View.VISIBLE);
            }
            else
            {
                // Hidden views are GONE, so they take no space; this method offers no INVISIBLE
                // option.
                view.setVisibility(View.GONE);
            }
        }
        return this;
    }
}
