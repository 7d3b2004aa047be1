package com.alibaba.android.uc.base.view.recyclerview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * ViewHolder that caches child views by id and, for click callbacks, looks up the item data
 * through a DataFetcher2 supplied by the owner.
 */
public class BaseViewHolder<Data> extends RecyclerView.ViewHolder {

    /**
     * Filled lazily by getView. An id with no matching view is stored as null, so each later
     * lookup searches the view tree again.
     */
    private SparseArray<View> views;
    /**
     * Must be set before any listener from bindViewClick can fire, because those listeners call it
     * without a null check.
     */
    private DataFetcher2<Data> dataFetcher;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setText(@IdRes int viewId, @NonNull CharSequence value) {
        // noinspection ConstantConditions
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setTag(@IdRes int viewId, Object tag) {
        // noinspection ConstantConditions
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder setTag(@IdRes int viewId, int key, Object tag) {
        // noinspection ConstantConditions
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * will set the image of an ImageView from a drawable.
     *
     * @param viewId The view id.
     * @param drawable   The image drawable.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * will set the image of an ImageView from a Bitmap.
     *
     * @param viewId The view id.
     * @param bitmap The image Bitmap
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    /**
     * will set background of a view.
     *
     * @param viewId The view id.
     * @param color  A color, not a resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * will set background of a view.
     *
     * @param viewId        The view id.
     * @param backgroundRes A resource to use as a background.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * will set text color of a TextView.
     *
     * @param viewId    The view id.
     * @param textColor The text color (not a resource id).
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
        return this;
    }

    /**
     * will set text color of a TextView.
     * @param viewId    The view id.
     * @param textRes   The text color resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setTextColorRes(@IdRes int viewId, @ColorRes int textRes) {
        final TextView view = (TextView) getView(viewId);
        view.setTextColor(ContextCompat.getColor(view.getContext(), textRes));
        return this;
    }

    /**
     * will set the image of an ImageView from a resource.
     *
     * @param viewId     The view id.
     * @param imageResId The image resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setImageResource(@IdRes int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
        return this;
    }

    /**
     * set the visibility of a view, if the view exists.
     *
     * @param viewId     The view id.
     * @param visibility The visibility value.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder<Data> setVisibility(@IdRes int viewId, int visibility) {
        View view = getView(viewId);
        // Only this setter tolerates a missing view; the others cast or dereference the result of
        // getView directly.
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Will set the text of a TextView linkable.
     *
     * @param viewId The view id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder linkify(@IdRes int viewId) {
        Linkify.addLinks((TextView) getView(viewId), Linkify.ALL);
        return this;
    }

    /**
     * Sets the progress of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setProgress(@IdRes int viewId, int progress) {
        ((ProgressBar) getView(viewId)).setProgress(progress);
        return this;
    }

    /**
     * Sets the progress and max of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @param max      The max value of a ProgressBar.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setProgress(@IdRes int viewId, int progress, int max) {
        // noinspection ConstantConditions
        ProgressBar view = (ProgressBar) getView(viewId);
        // Max is set before progress so progress is clamped to the new range. With the default max
        // of 100, setting progress 150 first would store 100, and raising max to 200 afterwards
        // would not restore 150.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * Sets the rating of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setRating(@IdRes int viewId, float rating) {
        ((RatingBar) getView(viewId)).setRating(rating);
        return this;
    }

    /**
     * Sets the max and the rating of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @param max    The max value of the RatingBar.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setRating(@IdRes int viewId, float rating, int max) {
        // noinspection ConstantConditions
        RatingBar view = (RatingBar) getView(viewId);
        // Max is set first for the same reason as in setProgress, so the rating is not clamped to
        // the previous range.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * Sets the alpha of the view.
     *
     * @param viewId The view id.
     * @param alpha  alpha between 0-1.
     * @return The BaseViewHolder for chaining.
     */
    @SuppressLint("NewApi")
    public BaseViewHolder setAlpha(@IdRes int viewId, @FloatRange(from = 0, to = 1) float alpha) {
        // View.setAlpha exists from API 11. Older releases get the same look from an animation
        // that holds the alpha.
        if (Build.VERSION.SDK_INT >= 11) {
            // noinspection ConstantConditions
            getView(viewId).setAlpha(alpha);
        } else {
            // The start and end values are equal and the duration is zero, so this pins the alpha,
            // and fillAfter keeps it after the animation ends.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            // noinspection ConstantConditions
            getView(viewId).startAnimation(alphaAnimation);
        }
        return this;
    }

    /**
     * Sets the on click listener of the view.
     *
     * @param viewId The view id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder<Data> bindViewClick(@IdRes int viewId,
                                              OnViewClickListener<Data> clickListener) {
        // Looks the view up directly and bypasses the views cache.
        return bindViewClick(itemView.findViewById(viewId), clickListener, null);
    }

    public BaseViewHolder<Data> bindViewClick(@IdRes int viewId,
                                              OnViewClickListener<Data> clickListener,
                                              OnViewLongClickListener<Data> longClickListener) {
        final View view = itemView.findViewById(viewId);
        return bindViewClick(view, clickListener, longClickListener);
    }

    public BaseViewHolder<Data> bindViewClick(View view,
                                              OnViewClickListener<Data> clickListener) {
        return bindViewClick(view, clickListener, null);
    }

    /**
     * Sets the click and long click listeners of the view.
     *
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder<Data> bindViewClick(View view,
                                              OnViewClickListener<Data> clickListener,
                                              OnViewLongClickListener<Data> longClickListener) {

        view.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The position is read at click time rather than bind time, so it follows inserts
                // and moves. During a pending layout it can be RecyclerView.NO_POSITION (-1),
                // which goes to the fetcher unchanged. A null item suppresses the callback.
                int dataPosition = getAdapterPosition();
                final Data itemData = dataFetcher.getItem(dataPosition);
                if (itemData != null) {
                    clickListener.onViewClickListener(v, dataPosition, itemData);
                }
            }
        });
        // Installed even when longClickListener is null. That makes the view long-clickable, but
        // returning false leaves the press unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int dataPosition = getAdapterPosition();
                final Data itemData = dataFetcher.getItem(dataPosition);
                // Returns true, consuming the press, only when a callback actually ran.
                if (itemData != null && longClickListener != null) {
                    longClickListener.onViewLongClickListener(view, dataPosition, itemData);
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    /**
     * The data argument is never null, because the caller checks the fetched item first.
     */
    public interface OnViewClickListener<Data> {

        void onViewClickListener(@NonNull View view, int dataPosition, @NonNull Data data);
    }

    public interface OnViewLongClickListener<Data> {

        void onViewLongClickListener(@NonNull View view, int dataPosition, @NonNull Data data);
    }

    /**
     * Sets whether the view is clickable and long clickable.
     *
     * @param viewId The view id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder<Data> bindViewClickable(@IdRes int viewId, boolean clickable) {
        // Uses findViewById rather than the cache. Click and long click always get the same value.
        View view = itemView.findViewById(viewId);
        view.setClickable(clickable);
        view.setLongClickable(clickable);
        return this;
    }

    /**
     * Sets the checked status of a checkable.
     *
     * @param viewId  The view id.
     * @param checked The checked status;
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        // noinspection ConstantConditions
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * Will set the Typeface of a view.
     *
     * @param typeface The typeface to set.
     * @param viewIds  The view ids.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setTypeface(Typeface typeface, @IdRes int... viewIds) {
        for (int viewId : viewIds) {
            // noinspection ConstantConditions
            TextView view = (TextView) getView(viewId);
            view.setTypeface(typeface);
            // Adds the subpixel flag to the existing paint flags, so flags such as underline or
            // strike-through are kept.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * Sets the enabled status of a view.
     *
     * @param viewId The view id.
     * @param enable The enabled status.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setEnable(@IdRes int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    /**
     * Set the padding of a view.
     *
     * @param viewId The view id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setPadding(@IdRes int viewId, int left, int top, int right, int bottom) {
        // noinspection ConstantConditions
        getView(viewId).setPadding(left, top, right, bottom);
        return this;
    }

    public BaseViewHolder setBackground(@IdRes int viewId, Drawable background) {
        getView(viewId).setBackground(background);
        return this;
    }

    /**
     * Sets the max value of a ProgressBar.
     *
     * @param viewId The view id.
     * @param max    The max value of a ProgressBar.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setMax(@IdRes int viewId, int max) {
        // noinspection ConstantConditions
        ProgressBar view = (ProgressBar) getView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * Sets the selected status of a view.
     *
     * @param viewId   The view id.
     * @param selected The selected status;
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setSelected(@IdRes int viewId, boolean selected) {
        // noinspection ConstantConditions
        getView(viewId).setSelected(selected);
        return this;
    }

    /**
     * View findViewById(int).
     *
     * @param viewId The view id.
     * @return view
     */
    @Nullable
    public <T extends View> T getView(int viewId) {
        // The cast to T is unchecked, so a wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public void setDataFetcher(DataFetcher2<Data> dataFetcher) {
        this.dataFetcher = dataFetcher;
    }

    /**
     * Returns the item at an adapter position, or null, in which case the click callbacks are
     * skipped.
     */
    interface DataFetcher2<Data> {

        @Nullable
        Data getItem(int position);
    }
}
