/*
 * Listens for the face-detected broadcast and forwards each one to the shared cache manager. The
 * manager first tries the handler set through setFaceDetectorHandler and caches the result itself
 * only when that handler declines. A flag guards registration so that repeated register or
 * unregister calls do nothing.
 */
package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 人脸识别接收广播类
 */
public class FaceDetectorReceiver extends BroadcastReceiver {

    /**
     * 是否已经注册广播
     */
    private boolean mRegistered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        FaceDetectorCacheManager.INSTANCE.handle(context, intent);
    }

    /**
     * The handler is stored on the singleton, so every receiver instance shares it and the latest
     * call replaces any earlier one.
     */
    public void setFaceDetectorHandler(IFaceDetectorHandler handler) {
        FaceDetectorCacheManager.INSTANCE.setParent(handler);
    }

    /**
     * 注册事件
     */
    public void registerSelf(Context context) {
        // The flag is set before registering, so a second call while registered skips
        // registration.
        if (!mRegistered) {
            mRegistered = true;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_face_box_face_detected");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Below API 33, a permission only this app holds keeps other apps' broadcasts out.
                context.registerReceiver(this, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    /**
     * 取消注册事件
     */
    public void unregisterSelf(Context context) {

        if (mRegistered) {
            mRegistered = false;
            context.unregisterReceiver(this);
        }
    }

    public abstract static class FaceDetectorHandlerWrapper implements IFaceDetectorHandler {
        private IFaceDetectorHandler mParent;

        public void setParent(IFaceDetectorHandler parent) {
            this.mParent = parent;
        }

        @Override
        public boolean handle(Context context, Intent intent) {
            // The parent runs first and the || short-circuits, so onHandle runs only when there is
            // no parent or the parent returned false.
            boolean handled = mParent != null && mParent.handle(context, intent);
            handled = handled || onHandle(context, intent);

            return handled;
        }

        protected abstract boolean onHandle(Context context, Intent intent);
    }

    public  interface IFaceDetectorHandler {

        boolean handle(Context context, Intent intent);
    }
}
