/*
 * Decides whether an ImageView should take a new drawable. DEFAULT accepts it unless the current
 * and the new drawable are both MagicianDrawable or WebImageDrawable.
 */
package com.alibaba.android.uc.business.browser.model.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.impl.image.MagicianDrawable;

public interface BaseWebPageImageView {

    boolean verifyDrawableStatus(@NonNull ImageView imageView, Drawable newDrawable);

    BaseWebPageImageView DEFAULT = new BaseWebPageImageView() {
        @Override
        public boolean verifyDrawableStatus(@NonNull ImageView imageView, Drawable newDrawable) {
            Drawable currentDrawable = imageView.getDrawable();
            boolean layerDrawableState = newDrawable instanceof MagicianDrawable || newDrawable instanceof WebImageDrawable;
            boolean currentFlag = currentDrawable instanceof MagicianDrawable || currentDrawable instanceof WebImageDrawable;
            // Either side being some other type, including null, means the swap is allowed.
            if (!layerDrawableState || !currentFlag) {
                return true;
            } else {
                boolean concat = currentDrawable instanceof WebImageDrawable;
                boolean change = newDrawable instanceof MagicianDrawable;
                // Only going from a WebImageDrawable to a MagicianDrawable forces a relayout and
                // redraw; every both-typed case still returns false.
                if (concat && change) {
                    imageView.requestLayout();
                    imageView.invalidate();
                }
                return false;
            }
        }
    };
}
