/*
 * RecyclerView holder that inflates its own item layout and caches child views by id. The setters
 * resolve their child through getView and then set an image, text or the system typeface.
 * removeView drops a cache entry, so the next getView searches the item view again. The attach and
 * detach hooks are empty.
 */
package com.alibaba.android.qgsport.widgtet.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once per holder when it is constructed; only setSysTypefaceText uses it.
     */
    Typeface sysTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
    private SparseArray<View> mViewArray = new SparseArray<>();

    public BaseViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutID) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // passed so the layout's root layout params are still resolved against it.
        super(LayoutInflater.from(context).inflate(layoutID, parent, false));
    }

    public View getItemView(){
        return itemView;
    }

    /**
     * A miss caches the findViewById result, even null. The cast is unchecked, so a wrong T fails
     * with ClassCastException at the caller.
     */
    public <T extends View> T getView(@IdRes int viewID) {
        View result = mViewArray.get(viewID);
        if (result == null) {
            result = itemView.findViewById(viewID);
            mViewArray.put(viewID, result);
        }
        return (T) result;
    }
    /**
     * Evicts only the cache entry and leaves the view in the layout; the next getView for this id
     * searches the item view again.
     */
    public void removeView(@IdRes int viewID){
        View result = mViewArray.get(viewID);
        if (result != null) {
            mViewArray.remove(viewID);
        }
    }
    public void setImageBitmap(@IdRes int id, Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
    }

    /**
     * Despite its name, this overload takes a Drawable and calls setImageDrawable.
     */
    public void setImageBitmap(@IdRes int id, Drawable drawable) {
        ((ImageView) getView(id)).setImageDrawable(drawable);
    }

    public void setImageResource(@IdRes int id, int drawableID) {
        ((ImageView) getView(id)).setImageResource(drawableID);
    }

    /**
     * Sets the typeface before the text, so the new text is shown in the system default face.
     */
    public void setSysTypefaceText(@IdRes int id, String text) {
        TextView view = getView(id);
        view.setTypeface(sysTypeface);
        view.setText(text);
    }

    public void setText(@IdRes int id, String text) {
        TextView view = getView(id);
        view.setText(text);
    }



    /**
     * No-op hooks that subclasses may override.
     */
    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }
}
