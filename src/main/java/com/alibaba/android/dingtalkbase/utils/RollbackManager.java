/*
 * Scrolls list-like containers back to their top when a double tap happens on a separate trigger
 * view, with a local broadcast as the only link between the two. doubleTapRollback feeds the
 * trigger view's touches to a gesture detector, and on a double tap it sends the rollback action.
 * Each Controller binds one container and keeps its receiver registered only while that container
 * is attached to a window. On receipt, a container that is shown and at least partly visible jumps
 * or scrolls to its start, so one double tap resets every bound container currently on screen.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBase;

public class RollbackManager {

    /**
     * Sender and receivers match on this action string, so changing it on one side only silently
     * breaks the link.
     */
    private static final String INTENT_ACTION_ROLLBACK = "intent_action_rollback";

    private static volatile RollbackManager instance;

    public static RollbackManager getInstance() {
        if (instance == null) {
            synchronized (RollbackManager.class) {
                instance = new RollbackManager();
            }
        }
        return instance;
    }

    /**
     * Call control(container) to bind and uncontrol() to release; between the two, the receiver is
     * registered on each window attach and unregistered on each detach.
     */
    public static class Controller {

        public Controller() {}

        private Rect visibleRect = new Rect();
        /**
         * Set by control and cleared by uncontrol; the receiver reads it to decide what to scroll,
         * and does nothing while it is null.
         */
        private View boundView;

        /**
         * LocalBroadcastReceiver to receive rollback action
         */
        private BroadcastReceiver rollbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent
                    || !INTENT_ACTION_ROLLBACK.equals(intent.getAction())) {
                    return;
                }
                // These checks leave containers in hidden pages or scrolled fully off-screen where
                // they are; getLocalVisibleRect returns false when no part of the view is visible.
                if (boundView != null
                    && boundView.isShown()
                    && boundView.getLocalVisibleRect(visibleRect)) {
                    // AdapterView and RecyclerView jump straight to item 0, while ScrollView
                    // animates to the top-left; any other view type is left unchanged.
                    if (boundView instanceof AdapterView<?>) {
                        ((AdapterView<?>)boundView).setSelection(0);
                    } else if (boundView instanceof RecyclerView) {
                        ((RecyclerView)boundView).scrollToPosition(0);
                    } else if (boundView instanceof ScrollView){
                        ((ScrollView)boundView).smoothScrollTo(0, 0);
                    }
                }
            }
        };

        /**
         * Listen container's attach and detach
         */
        private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                registerRollbackReceiver();
            }

            public void onViewDetachedFromWindow(View v) {
                unregisterRollbackReceiver();
            }
        };

        /**
         * LocalBroadcast register
         */
        private void registerRollbackReceiver() {
            // The application context gives the same process-wide LocalBroadcastManager that
            // doubleTapRollback sends through, so sender and receiver meet.
            Application app = DingtalkBase.getInstance().getApplication();
            try {
                IntentFilter filter = new IntentFilter(INTENT_ACTION_ROLLBACK);
                LocalBroadcastManager.getInstance(app).registerReceiver(rollbackReceiver, filter);
            } catch (Exception e) {
                // A failed registration is traced instead of thrown, so the attach callback never
                // propagates it.
                TraceUtils.trace("dingtalkbase",
                        null,
                        StringUtils.getAppendString("registerReceiver rollback error", e.getMessage()));
            }
        }

        /**
         * LocalBroadcast unregister
         */
        private void unregisterRollbackReceiver() {
            Application app = DingtalkBase.getInstance().getApplication();
            try {
                LocalBroadcastManager.getInstance(app).unregisterReceiver(rollbackReceiver);
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase",
                        null,
                        StringUtils.getAppendString("unregisterReceiver rollback error", e.getMessage()));
            }
        }

        /**
         * binding rollback receiver to containerView
         * @param container
         */
        public void control(View container) {
            if (container == null) {
                return;
            }
            this.boundView = container;
            container.addOnAttachStateChangeListener(attachStateListener);
        }

        /**
         * remove rollback receiver
         */
        public void uncontrol() {
            // After this, the receiver is unregistered and boundView is null.
            if (boundView != null) {
                boundView.removeOnAttachStateChangeListener(attachStateListener);
                unregisterRollbackReceiver();
                boundView = null;
            }
        }
    }

    /**
     * 给view双击手势，点击时发送localIntent回滚相关容器到指定位置
     * @param view
     */
    public void doubleTapRollback(View view) {
        if (view == null) {
            return;
        }
        // Same application context as the receivers, so the broadcast reaches the same
        // LocalBroadcastManager.
        final Context context = DingtalkBase.getInstance().getApplication();
        final GestureDetector detector =
                new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                Intent intent = new Intent(INTENT_ACTION_ROLLBACK);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                // The result is not used, because the touch listener below returns
                                // true regardless.
                                return false;
                            }
                        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes every touch on this view, so its own onTouchEvent never
                // runs and ordinary click or long-press handling on it does not fire.
                return true;
            }
        });
    }

}
