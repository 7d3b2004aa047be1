/*
 * Camera preview surface whose constructor caches its holder, keeps the surface below the window,
 * requests a transparent pixel format and marks the surface for pushed buffers. getSurfaceHolder
 * returns that cached holder unless the static $ipChange field is set, in which case the call is
 * dispatched through it and its result is cast to SurfaceHolder.
 */
package com.taobao.ma.ui.recognition;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.alibaba.ip.runtime.IpChange;

public class CameraSurfaceView extends SurfaceView{
    public static transient volatile IpChange $ipChange;
    public SurfaceHolder holder;
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context,attrs);
        holder=getHolder();
        setZOrderOnTop(false);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public SurfaceHolder getSurfaceHolder() {
        IpChange ipChange=$ipChange;
        if (ipChange != null) {
            // Delegate to the hot-patch runtime when a patch is installed
            return (SurfaceHolder) ipChange.ipc$dispatch("getSurfaceHolder.()Landroid/view/SurfaceHolder;", new Object[]{this});
        }

        return holder;
    }
}
