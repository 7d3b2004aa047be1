/*
 * Drives a 3D flip of a view about a vertical axis through a fixed pivot. On each frame,
 * applyTransformation interpolates the Y-axis angle and pushes the view along Z by a depth that
 * shrinks to zero, or grows from zero when reversed, before re-centring the matrix on (centerX,
 * centerY). The Camera it needs is created in initialize, which the animation framework calls
 * before frames are drawn.
 */
package com.alibaba.android.teleconf.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 头像的3D旋转,效果如下:
 * <br>/-----\
 * <br>/     \
 * <br>\      |
 * <br> \     |
 * <br>  |    |
 **/
public class RotateAnimationOf3D extends Animation {

    /**
     * Angles and pivot are fixed at construction; only depth and direction can be changed
     * afterwards.
     */
    private final float startDegrees, endDegrees;
    private float depthSize = 300;
    private boolean reverse = false;
    private final float centerX, centerY;
    private Camera camera;

    public RotateAnimationOf3D(float startDegrees, float endDegrees, float centerX, float centerY) {
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        if (AndroidInstantRuntime.support($ipChange, "65657")) {
            $ipChange.ipc$dispatch("65657", new Object[]{this, time, t});
            return;
        }
        // Linear interpolation by normalized time: from 0 to 90 degrees at time 0.5 this gives 45.
        float degrees = this.startDegrees + (this.endDegrees - this.startDegrees) * time;
        float x = this.centerX;
        float y = this.centerY;
        Camera c = this.camera;
        Matrix m = t.getMatrix();
        // The save and restore around the per-frame edits return the camera to its untouched
        // state, so translation and rotation do not pile up across frames.
        c.save();
        // 反向时Z轴位移从0增大到depthSize，否则从depthSize减小到0
        if (reverse) {
            c.translate(0, 0, depthSize * time);
        } else {
            // For example, with depthSize 300 at time 0.25 the offset is 225, and it reaches 0 at
            // time 1, so the view ends at normal size.
            c.translate(0, 0, depthSize * (1 - time));
        }
        c.rotateY(+degrees);
        // Writes the camera's projection into the transformation's matrix, replacing what it held.
        c.getMatrix(m);
        c.restore();
        // 以(centerX, centerY)为中心旋转
        m.preTranslate(-x, -y);
        m.postTranslate(x, y);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        if (AndroidInstantRuntime.support($ipChange, "65666")) {
            $ipChange.ipc$dispatch("65666", new Object[]{this, width, height, parentWidth, parentHeight});
            return;
        }
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation reads this field without a null check, so initialize must run first.
        camera = new Camera();
    }

    /**
     * 设置旋转过程中Z轴方向的最大位移
     */
    public void setDepthSize(float size) {
        if (AndroidInstantRuntime.support($ipChange, "65673")) {
            $ipChange.ipc$dispatch("65673", new Object[]{this, size});
            return;
        }
        depthSize = size;
    }

    public void setReverse(boolean val) {
        if (AndroidInstantRuntime.support($ipChange, "65675")) {
            $ipChange.ipc$dispatch("65675", new Object[]{this, val});
            return;
        }
        reverse = val;
    }

    private static transient IpChange $ipChange;
}
