/*
 * Describes a floating button on a template page: size, gravity, margin, icon and click action. It
 * has only getters and a private constructor, so it is built through the nested Builder.
 * STFeedsTemplatePageInfo calls isUsable before treating the button as present.
 */
package com.alibaba.android.uc.business.template.model;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.DrawableRes;

public class STFeedsTemplateFloatingBtnInfo {
    /**
     * Callback run with a Context; the class only stores it, so it is null when the builder never
     * set one.
     */
    public interface Action {
        void doAction(Context context);
    }

    /**
     * 按钮的大小，如果这两个值不大于 0，就按照false的方式处理；
     */
    private Point size;
    /**
     * 按钮的gravity；
     */
    private int gravity;

    /**
     * 按钮的间距；
     */
    private Rect margin;

    /**
     * 按钮的图标；
     */
    @DrawableRes
    private int drawableId;

    /**
     * 动作行为；
     */
    private Action action;

    public Action getAction() {
        return action;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getGravity() {
        return gravity;
    }

    public Rect getMargin() {
        return margin;
    }

    public Point getSize() {
        return size;
    }

    /**
     * Needs a positive width and height and a nonzero icon id; for example, size (48, 0) or
     * drawableId 0 returns false. Gravity, margin and action are not checked, so a button with a
     * null action can still be usable.
     */
    public boolean isUsable() {
        return size != null && size.x > 0 && size.y > 0 && drawableId != 0;
    }

    /**
     * Copies the builder fields by reference, so the Point and Rect given to the builder are
     * shared with this object.
     */
    private STFeedsTemplateFloatingBtnInfo(Builder builder) {
        this.size = builder.size;
        this.gravity = builder.gravity;
        this.margin = builder.margin;
        this.drawableId = builder.drawableId;
        this.action = builder.action;
    }

    public static class Builder {
        /**
         * 按钮的大小，如果这两个值不大于 0，就按照false的方式处理；
         */
        private Point size;
        /**
         * 按钮的gravity, Default: -1;
         */
        private int gravity = -1;
        /**
         * 按钮的间距，Default: new Rect(0, 0, 0, 0);
         */
        private Rect margin = new Rect();
        /**
         * 按钮的图标；
         */
        private @DrawableRes
        int drawableId;
        /**
         * 动作行为；
         */
        private Action action;

        /**
         * Each call makes a new object from the builder's current fields, so one builder can
         * produce several buttons.
         */
        public STFeedsTemplateFloatingBtnInfo build() {
            return new STFeedsTemplateFloatingBtnInfo(this);
        }

        public Builder setAction(Action action) {
            this.action = action;
            return this;
        }

        public Builder setDrawableId(@DrawableRes int drawableId) {
            this.drawableId = drawableId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * A null margin is ignored and the previous value is kept. That value starts as an
         * all-zero Rect, so a built button's margin is never null.
         */
        public Builder setMargin(Rect margin) {
            if (margin != null) {
                this.margin = margin;
            }

            return this;
        }

        /**
         * Stored as given, null included; a null or non-positive size makes isUsable return false.
         */
        public Builder setSize(Point size) {
            this.size = size;
            return this;
        }
    }
}
