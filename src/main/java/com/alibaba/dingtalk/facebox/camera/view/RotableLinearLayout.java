/*
 * Turns a LinearLayout against the device and moves it with translations so that it sits at one of
 * four position codes inside its parent. setOrientation and setChangDegree store a degree and a
 * position code and request a layout. onLayout then sets the view rotation and translation from
 * its own and its parent's measured sizes before LinearLayout lays out the children as usual.
 */
package com.alibaba.dingtalk.facebox.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pnf.dex2jar7;

import unnamed.DisplayUtils;

public class RotableLinearLayout extends LinearLayout {
    private Point center;
    private Context context;
    private int degree;
    private int position;

    public RotableLinearLayout(Context context) {
        super(context);
        this.degree = 0;
        this.context = null;
        init(context);
    }

    public RotableLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.degree = 0;
        this.context = null;
        init(context);
    }

    public RotableLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.degree = 0;
        this.context = null;
        init(context);
    }

    private void init(Context context) {
        if (context != null) {
            this.context = context;
            this.center = DisplayUtils.getScreenSize(this.context);
        }
    }

    @Deprecated
    public void setChangDegree(int degree) {
        if (this.degree != degree) {
            this.degree = degree;
            // A negative degree picks position 3 and any other degree position 0; because onLayout
            // handles only 0, 90, 180 and 270, a negative degree gets zero translation and keeps
            // its previous rotation.
            int newPosition = this.degree < 0 ? 3 : 0;
            this.position = newPosition;
            requestLayout();
        }
    }

    public final void setOrientation(int degree, int position) {
        // Only a change of degree is applied; a new position with the same degree is ignored.
        if (this.degree != degree) {
            this.degree = degree;
            this.position = position;
            requestLayout();
        }
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int transX = 0;
        int transY = 0;
        // The parent is cast on every layout, but its sizes are read only for a non-zero degree.
        ViewGroup parent = (ViewGroup) getParent();
        if (this.degree == 0) {
            setRotation(0.0f);
            transX = 0;
            transY = 0;
        } else {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();
            int parentWidth = parent.getMeasuredWidth();
            // rotate against the device and shift the layout to the requested edge
            if (this.degree == 90) {
                // Rotation turns about the view's centre by default, so a width x height box
                // appears as height x width at the same centre; for example width 300, height 100
                // and parent height 1000 at position 0 give transX (100-300)/2 = -100 and transY
                // 1000-150-50 = 800.
                setRotation(270.0f);
                if (this.position == 0) {
                    transX = (height - width) / 2;
                    transY = parentHeight - width / 2 - height / 2;
                } else if (this.position == 3) {
                    transX = -(height - width) / 2;
                    transY = -(parentHeight - width / 2 - height / 2);
                } else if (this.position == 1) {
                    transX = -(parentWidth - width / 2 - height / 2);
                    transY = (width - height) / 2;
                } else if (this.position == 2) {
                    transX = parentWidth - width / 2 - height / 2;
                    transY = -(width - height) / 2;
                }
            } else if (this.degree == 180) {
                // A half turn shifts by the full leftover space: a 1080x200 view in a 1080x1920
                // parent at position 0 moves 0 across and 1720 down.
                setRotation(180.0f);
                if (this.position == 0) {
                    transX = parentWidth - width;
                    transY = parentHeight - height;
                } else if (this.position == 3) {
                    transX = -(parentWidth - width);
                    transY = -(parentHeight - height);
                } else if (this.position == 1) {
                    transX = -(parentWidth - width);
                    transY = parentHeight - height;
                } else if (this.position == 2) {
                    transX = parentWidth - width;
                    transY = -(parentHeight - height);
                }
            } else if (this.degree == 270) {
                // The 270 case reuses the four translations of the 90 case, each assigned to a
                // different position code.
                setRotation(90.0f);
                if (this.position == 0) {
                    transX = parentWidth - width / 2 - height / 2;
                    transY = (width - height) / 2;
                } else if (this.position == 3) {
                    transX = -(parentWidth - width / 2 - height / 2);
                    transY = -(width - height) / 2;
                } else if (this.position == 1) {
                    transX = (height - width) / 2;
                    transY = parentHeight - width / 2 - height / 2;
                } else if (this.position == 2) {
                    transX = -(height - width) / 2;
                    transY = -(parentHeight - width / 2 - height / 2);
                }
            }
        }
        // Translations are set afresh on every pass, so they never build up across layouts.
        setTranslationX(transX);
        setTranslationY(transY);
        super.onLayout(changed, l, t, r, b);
    }
}
