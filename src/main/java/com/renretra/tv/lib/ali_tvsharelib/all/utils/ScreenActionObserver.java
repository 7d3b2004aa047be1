/*
 * Holds one shared receiver for the screen-on and screen-off broadcasts. It is registered when the
 * singleton is built and removed when it is freed. Listeners are told about screen-on in the order
 * they registered and about screen-off in reverse order. A snapshot of the list is taken before
 * each dispatch.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.LinkedList;

public class ScreenActionObserver {
    /**
     * 屏幕动作监听者
     */
    public interface IScreenActionListener {
        void onScreenOff();
        void onScreenOn();
    }

    // 单实例
    private static ScreenActionObserver inst;

    // 所有监听者
    private LinkedList<IScreenActionListener> listeners = new LinkedList<>();

    /**
     * Listeners are called from the receiver's onReceive.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogEx.i(logTag(), "hit, action: " + intent.getAction());

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Iterating over a toArray snapshot lets a listener register or unregister during
                // the callback without disturbing this loop.
                for (Object obj: listeners.toArray())	{
                    ((IScreenActionListener)obj).onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Object[] array = listeners.toArray();
                // Walks backward, so the listener that registered last is told first that the
                // screen is off.
                for (int i = array.length - 1; i >= 0; --i) {
                    ((IScreenActionListener)array[i]).onScreenOff();
                }
            }
        }
    };

    //
    // private
    //

    private ScreenActionObserver() {
        LogEx.i(logTag(), "hit");

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Broadcasts start arriving as soon as createInst builds the instance.
        SharelibCtx.ctx().registerReceiver(receiver, filter);
    }

    private void release() {
        LogEx.i(logTag(), "hit");

        SharelibCtx.ctx().unregisterReceiver(receiver);
        // The remaining listeners and the class name are passed to AssertEx.checkEmptyArr, so
        // every listener is expected to unregister before freeInstIf.
        AssertEx.checkEmptyArr(listeners.toArray(), this.getClass().getName());
    }

    /**
     * 创建单实例
     */
    public static void createInst() {
        AssertEx.logic(null == inst);

        inst = new ScreenActionObserver();
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * 释放单实例
     */
    public static void freeInstIf() {
        if (null == inst)
            return;

        ScreenActionObserver thiz = inst;
        // The reference is cleared first, so haveInst is false during release and a repeated
        // freeInstIf does nothing.
        inst = null;

        thiz.release();
    }

    //
    // public
    //

    /**
     * 获取单实例
     * @return 返回单实例，不能为空
     */
    public static ScreenActionObserver getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    /**
     * 是否已创建单实例
     * @return 已创建返回 true，否则 false
     */
    public static boolean haveInst() {
        return null != inst;
    }

    /**
     * 注册监听者
     * @param l 监听者
     */
    public void registerListener(IScreenActionListener l) {
        AssertEx.logic(null != l);
        // Registering the same listener twice fails this assertion.
        AssertEx.logic("duplicated register", !listeners.contains(l));

        listeners.add(l);
    }

    /**
     * 取消注册监听者
     * @param l 监听者
     */
    public void unregisterListenerIf(IScreenActionListener l) {
        AssertEx.logic(null != l);
        // Removing a listener that is not registered leaves the list unchanged.
        listeners.remove(l);
    }
}
