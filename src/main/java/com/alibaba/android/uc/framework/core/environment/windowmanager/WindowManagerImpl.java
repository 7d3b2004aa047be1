/*
 * WindowManagerImpl carries out push, pop, back and key requests on the current WindowStack of a
 * WindowEnvironment, and wraps pushes and pops in WindowAttachHelper calls. It registers itself as
 * the environment's listener and as each new stack's switch listener, so stack changes come back
 * here. It then passes them to mWindowSwitchCallbacks, and to the context if the context
 * implements IWindowStateListener. A push first looks for the window in every stack and then
 * applies its launch mode. From that it decides whether the window only gets a new bundle or is
 * created and pushed.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.uc.base.navi.window2.performance.WindowLoadPref;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

/**
 * 管理各个层级Window的类
 */
public class WindowManagerImpl extends AbsWindowManager
        implements IWindowSwitchListener, IWindowEventListener, IWindowStateListener {

    /**
     * Set only when the context implements IWindowStateListener; otherwise it stays null and
     * onWindowStateChange skips forwarding.
     */
    private IWindowStateListener stateListener;
    /**
     * 窗口环境，WindowEnvironment管理所有的WindowStack
     */
    private WindowEnvironment windowEnvironment;

    private WindowAttachHelper attachHelper;

    public WindowManagerImpl(Context context) {
        super(context);
        if (context instanceof IWindowStateListener) {
            stateListener = (IWindowStateListener) context;
        }
        windowEnvironment = new WindowEnvironment(context, this);
        windowEnvironment.setFocusable(true);
        // The helper is built after the environment because it is given that environment.
        attachHelper = new WindowAttachHelper(context, windowEnvironment);
    }

    /**
     * 获取前一个窗口
     *
     * @param currentWindow 当前窗口
     * @return AbsWindow 前一个窗口对象
     */
    private AbsWindow getPreviousWindow(WindowStack currentStack, AbsWindow currentWindow) {
        // The scan stops at index 1, so the bottom window (index 0) and a window not in the stack
        // both give null. Example: for stack [A, B, C] with current window C at index 2, the
        // result is B.
        int count = currentStack.getWindowCount();
        for (int index = count - 1; index > 0; index--) {
            if (currentStack.getWindow(index) == currentWindow) {
                AbsWindow window = currentStack.getWindow(index - 1);
                return window;
            }
        }
        return null;
    }

    /**
     * 通过name获取对应的Window
     * @param name name
     * @return AbsWindow
     */
    private AbsWindow findWindowByName(WindowStack currentStack, String name) {
        if (currentStack == null || name == null) {
            return null;
        }
        // Returns the first child in child order whose name matches; TextUtils.equals lets a child
        // with a null name simply fail to match.
        int count = currentStack.getChildCount();
        for(int i=0; i<count; i++) {
            AbsWindow window = (AbsWindow) currentStack.getChildAt(i);
            if (TextUtils.equals(window.getName(), name)) {
                return window;
            }
        }
        return null;
    }

    /**
     * 在全局搜索了一遍是否有存在的window，找到则将其移除
     */
    private boolean removeWindowFromStacks(WindowStack currentStack, AbsWindow window) {
        // A window with no parent is not in any stack, so the search is skipped and the caller
        // treats the window as new.
        if (window == null || window.getParent() == null) {
            return false;
        }
        // The current stack is checked first; other stacks are scanned only if the window is not
        // found there.
        if (containsWindow(currentStack, window)) {
            currentStack.removeStackView(window, true);
            return true;
        }
        int stackCount = windowEnvironment.getWindowStackCount();
        for (int i = 0; i < stackCount; i++) {
            WindowStack stack = windowEnvironment.getWindowStack();
            if (stack != currentStack) {
                // Children are compared by reference, and the first match is removed with the same
                // flag as above before the search stops.
                int count = stack.getChildCount();
                for (int childIndex = 0; childIndex < count; childIndex++) {
                    if (window == stack.getChildAt(childIndex)) {
                        stack.removeStackView(window, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean containsWindow(WindowStack stack, AbsWindow window) {
        if (stack == null || window == null) {
            return false;
        }
        // Matches by reference, not by name, unlike findWindowByName.
        int count = stack.getChildCount();
        for(int i=0; i<count; i++) {
            AbsWindow child = (AbsWindow) stack.getChildAt(i);
            if (child == window) {
                return true;
            }
        }
        return false;
    }

    private void pushWindowInternal(AbsWindow window, Bundle newBundle,
                                    boolean animated) {
        // If existing is true, the window has just been taken out of its stack. Below it then
        // receives only onNewBundle and is not pushed again.
        boolean existing = removeWindowFromStacks(windowEnvironment.getCurrentWindowStack(), window);
        // Launch modes are applied only to windows that were not found by reference and whose mode
        // is not standard.
        if (!existing &&window.getLaunchMode() != LaunchMode.standard) {
            AbsWindow findWindow = findWindowByName(windowEnvironment.getCurrentWindowStack(), window.getName());
            AbsWindow curWindow = getCurrentWindow();
            // Both a window with the same name in the current stack and a non-null top window are
            // required; otherwise the passed window is created and pushed as new.
            if(findWindow != null && curWindow != null) {
                switch (window.getLaunchMode()) {
                    case standard:
                        //已经处理，不用在处理
                        break;
                    // In both singleInstance cases the passed instance is dropped for the window
                    // found by name. If that window is not on top, it is removed and pushed again
                    // with onCreateBundle. If it is already on top, it only gets onNewBundle.
                    case singleInstance:
                        if (findWindow != curWindow) {
                            windowEnvironment.getCurrentWindowStack().removeStackView(findWindow, true);
                            window = findWindow;
                        } else {
                            window = findWindow;
                            existing = true;
                        }
                        break;
                }
            }
        }
        if(existing) {
            window.onNewBundle(newBundle);
        } else {
            window.onCreateBundle(newBundle);
            // This branch runs only when existing is false, so the fourth argument is always true
            // here.
            windowEnvironment.getCurrentWindowStack().pushWindow(window, animated, !existing, true);
        }
    }

    @Override
    public void createWindowStack(AbsWindow defaultWindow) {
        // The stack gets this manager, and a GroundWindow default window also gets the shared
        // attach helper.
        WindowStack windowStack = new WindowStack(mContext, defaultWindow, this);
        if (defaultWindow instanceof GroundWindow) {
            GroundWindow groundWindow = (GroundWindow) defaultWindow;
            groundWindow.setAttachHelper(attachHelper);
        }
        windowStack.setSwithcListener(this);
        windowEnvironment.createWindowStack(windowStack);
    }

    @Override
    public void destroy() {
        // destroy and popToRoot both only call detachWindowClear.
        attachHelper.detachWindowClear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return windowEnvironment.dispatchKeyEvent(event);
    }

    @Override
    public AbsWindow getCurrentWindow() {
        if (windowEnvironment.getCurrentWindowStack() == null) {
            return null;
        }
        return windowEnvironment.getCurrentWindowStack().getStackTopWindow();
    }

    @Override
    public AbsWindow getWindowBehind(AbsWindow currentWindow) {
        if (windowEnvironment.getCurrentWindowStack() == null) {
            return null;
        }
        return getPreviousWindow(windowEnvironment.getCurrentWindowStack(), currentWindow);
    }

    @Override
    public boolean isCurrentStackEmpty() {
        return windowEnvironment.getWindowStack().isStackEmpty();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false without asking the environment when it has no parent view.
        boolean result = windowEnvironment.getParent() != null && windowEnvironment.onBackPressed();
        return result;
    }

    @Override
    public void onWindowStateChange(byte state) {
        // The context listener gets every state first, before any switch callbacks run.
        if (stateListener != null) {
            stateListener.onWindowStateChange(state);
        }
        // States 4 and 9 notify every callback with onWindowPopOut and then call afterWindowPop;
        // state 1 calls afterWindowPush. Any other value is only forwarded.
        if (state == 4 || state == 9) {
            for (int i = 0; i < mWindowSwitchCallbacks.size(); i++) {
                mWindowSwitchCallbacks.get(i).onWindowPopOut();
            }
            attachHelper.afterWindowPop();
        } else if (state == 1) {
            attachHelper.afterWindowPush();
        }
    }

    @Override
    public void onWindowSwitch(AbsWindow fromWindow, AbsWindow toWindow) {
        // For each callback, switch-out runs before switch-in, and a null side is skipped.
        for (int i = 0; i < mWindowSwitchCallbacks.size(); i++) {
            WindowSwitchCallbacks callback = mWindowSwitchCallbacks.get(i);
            if (fromWindow != null) {
                callback.onWindowSwitchOut(fromWindow);
            }
            if (toWindow != null) {
                callback.onWindowSwitchIn(toWindow);
            }
        }
    }

    @Override
    public void popBackgroudWindow(AbsWindow window) {
        if (windowEnvironment.getCurrentWindowStack() != null) {
            windowEnvironment.getCurrentWindowStack().popBackgroudWindow(window);
        }
    }

    @Override
    public void popToRoot() {
        attachHelper.detachWindowClear();
    }

    @Override
    public void popWindow(boolean withAnim) {
        if (windowEnvironment.getCurrentWindowStack() != null) {
            // With animation, afterWindowPop is not called here; in this class its only other
            // caller is onWindowStateChange, for states 4 and 9.
            attachHelper.beforeWindowPop();
            windowEnvironment.getCurrentWindowStack().popWindow(withAnim);
            if (withAnim == false) {
                attachHelper.afterWindowPop();
            }
        }
    }

    @Override
    public void pushWindow(final AbsWindow window, boolean withAnim) {
        // Goes through the three-argument push with a null bundle.
        pushWindow(window, null, withAnim);
    }

    @Override
    public void pushWindow(final AbsWindow window, final Bundle bundle, final boolean withAnim) {
        // This runs even when there is no current stack and nothing is pushed.
        WindowLoadPref.onJumpPage();
        if (windowEnvironment.getCurrentWindowStack() != null) {
            boolean beforePush = attachHelper.beforeWindowPush();
            // The push is deferred only when it is animated and beforeWindowPush returns true, and
            // the deferred push always animates. Otherwise it runs at once with the given
            // withAnim.
            if (withAnim && beforePush) {
                // 延后到下一次消息处理时再压入窗口
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        pushWindowInternal(window, bundle, true);
                    }
                });
            } else {
                pushWindowInternal(window, bundle, withAnim);
            }
        }
    }
}
