/*
 * Exposes a view's layout-param width and height and its translation X as getter/setter pairs.
 * This is the shape that ObjectAnimator looks up by property name. The size accessors need the
 * view to already have layout params.
 */
package com.alibaba.android.rimet.widget.commHead;

import android.view.View;
import android.view.ViewGroup;

public class ViewWrapper {
    private View rView;
    public ViewWrapper(View view){
        this.rView = view;
    }
    /**
     * Returns the requested layout height, not the measured one, so MATCH_PARENT or WRAP_CONTENT
     * come back as their negative constants.
     */
    public int getHeight() {
        return rView.getLayoutParams().height;
    }
    public float getTranslationX(){
        return rView.getTranslationX();
    }

    public int getWidth() {
        return rView.getLayoutParams().width;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams distImageParams = rView.getLayoutParams();
        distImageParams.height = height;
        // Setting the params back, rather than only mutating them, makes the view request a new
        // layout.
        rView.setLayoutParams(distImageParams);
    }
    public void setTranslationX(float translationX){
        rView.setTranslationX(translationX);
    }
    public void setWidth(int width){
        ViewGroup.LayoutParams distImageParams = rView.getLayoutParams();
        distImageParams.width = width;
        rView.setLayoutParams(distImageParams);
    }
}
