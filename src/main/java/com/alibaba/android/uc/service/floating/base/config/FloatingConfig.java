package com.alibaba.android.uc.service.floating.base.config;

import android.graphics.Rect;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How one floating view is placed and moved: its type, start position, the screen padding it
 * keeps, which axes it can be dragged on (bit 1: x, bit 2: y), how it snaps to the screen edges
 * after a drag (0: not at all), the extra states it supports, and whether it is a system-level
 * window. Built with {@link Builder}.
 */
public class FloatingConfig {

    private final int floatingType;
    private int startX;
    private int startY;
    private final Rect padding;
    private final int alignFlags;
    private final int dragFlags;
    private final boolean resetLocation;
    private final boolean sticky;
    private final boolean needDragAdjust;
    private final boolean systemFloating;
    private final Animation showAnimation;
    private final List<FloatingExtraStatus> extraStatuses;

    private FloatingConfig(Builder builder) {
        floatingType = builder.floatingType;
        startX = builder.startX;
        startY = builder.startY;
        padding = builder.padding != null ? new Rect(builder.padding) : new Rect();
        alignFlags = builder.alignFlags;
        dragFlags = builder.dragFlags;
        resetLocation = builder.resetLocation;
        sticky = builder.sticky;
        needDragAdjust = builder.needDragAdjust;
        systemFloating = builder.systemFloating;
        showAnimation = builder.showAnimation;
        extraStatuses = Collections.unmodifiableList(new ArrayList<>(builder.extraStatuses));
    }

    public int getFloatingType() {
        return floatingType;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    /** Space kept free at each screen edge; never null. */
    public Rect getPadding() {
        return padding;
    }

    public int getAlignFlags() {
        return alignFlags;
    }

    public boolean isAlignEnabled() {
        return alignFlags != 0;
    }

    /** Bit 1 allows dragging along x, bit 2 along y. */
    public int getDragFlags() {
        return dragFlags;
    }

    public boolean isDragEnabled() {
        return dragFlags != 0;
    }

    /** Where a dragged view was left, so it shows there next time (unless resetLocation). */
    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /** Whether the view goes back to its start position each time it is shown. */
    public boolean resetLocation() {
        return resetLocation;
    }

    /** Whether the config is kept after the view is hidden, to be used when it shows again. */
    public boolean isSticky() {
        return sticky;
    }

    public boolean isNeedDragAdjust() {
        return needDragAdjust;
    }

    public boolean isSystemFloating() {
        return systemFloating;
    }

    public Animation getShowAnimation() {
        return showAnimation;
    }

    public List<FloatingExtraStatus> getExtraStatuses() {
        return extraStatuses;
    }

    public static class Builder {
        private int floatingType;
        private int startX;
        private int startY;
        private Rect padding;
        private int alignFlags;
        private int dragFlags;
        private boolean resetLocation;
        private boolean sticky = true;
        private boolean needDragAdjust;
        private boolean systemFloating;
        private Animation showAnimation;
        private final List<FloatingExtraStatus> extraStatuses = new ArrayList<>();

        public Builder setFloatingType(int floatingType) {
            this.floatingType = floatingType;
            return this;
        }

        public Builder setStartX(int startX) {
            this.startX = startX;
            return this;
        }

        public Builder setStartY(int startY) {
            this.startY = startY;
            return this;
        }

        public Builder setPadding(Rect padding) {
            this.padding = padding;
            return this;
        }

        public Builder setAlignFlags(int alignFlags) {
            this.alignFlags = alignFlags;
            return this;
        }

        public Builder setDragFlags(int dragFlags) {
            this.dragFlags = dragFlags;
            return this;
        }

        public Builder setResetLocation(boolean resetLocation) {
            this.resetLocation = resetLocation;
            return this;
        }

        public Builder setIsSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public Builder setNeedDragAdjust(boolean needDragAdjust) {
            this.needDragAdjust = needDragAdjust;
            return this;
        }

        public Builder setSystemFloating(boolean systemFloating) {
            this.systemFloating = systemFloating;
            return this;
        }

        public Builder setShowAnimation(Animation showAnimation) {
            this.showAnimation = showAnimation;
            return this;
        }

        public Builder setExtraStatuses(FloatingExtraStatus... statuses) {
            extraStatuses.clear();
            if (statuses != null) {
                extraStatuses.addAll(Arrays.asList(statuses));
            }
            return this;
        }

        public FloatingConfig build() {
            return new FloatingConfig(this);
        }
    }
}
