/*
 * Routes calls made on a dynamic proxy to a delegate while an androidx Fragment is alive, with the
 * same forwarding, queuing and unbinding rules as the activity-based handler. To see the
 * lifecycle, it adds a viewless LifeCycleV4Fragment child under a shared tag, or reuses one
 * already there. That child passes onStop, onResume and onDestroyView on to every registered maid:
 * stop turns on queuing, resume replays the queue, and destroy or cancel detaches the maid and
 * drops the delegate. Shared state is guarded by synchronizing on each maid.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.os.Build;
import android.os.Trace;

import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.CallbackUnbinder;
import com.alibaba.doraemon.eventbus.CancelableCallback;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CallbackV4Maid
        implements InvocationHandler, CancelableCallback {

    /**
     * Random once per class load and shared by all instances, so every maid on the same parent
     * fragment finds the one helper by this tag.
     */
    private static final String FRAGMENT_TAG = UUID.randomUUID().toString();

    private Fragment mFragment;
    private boolean mIsStoped;
    private Object mDelegate;
    private int mHashCode;
    private Map<ActionKey, Action> mActions = new HashMap<ActionKey, Action>();
    private boolean mIsCanceled;
    private LifeCycleV4Fragment mLifeCycleFragment;

    /**
     * Replays queued calls; an entry is removed only after it succeeds, so in release mode
     * failures stay queued for the next resume, and the loop stops once the delegate is cleared.
     */
    private void handleResumeActions() {
        synchronized (CallbackV4Maid.this) {
            if (mActions.size() != 0) {
                Iterator<Action> iterator = mActions.values().iterator();
                while (mDelegate != null && iterator.hasNext()) {
                    Action action = iterator.next();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                //Trace tag
                                Trace.beginSection(mDelegate.getClass().getName() + "." +
                                        action.mMethod.getName());

                                action.mMethod.invoke(mDelegate, action.mArgs);
                            } finally {
                                //Trace tag
                                Trace.endSection();
                            }
                        } else {
                            action.mMethod.invoke(mDelegate, action.mArgs);
                        }
                        // A replayed call can unbind and clear mActions; returning here avoids
                        // removing through an iterator over the cleared map.
                        if (mDelegate == null) {
                            return;
                        }
                        iterator.remove();
                    } catch (Throwable e) {
                        if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                            e.printStackTrace();
                        } else {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaches from the helper fragment and drops all references; the helper itself stays attached
     * to the parent fragment.
     */
    private void handleUnBind() {
        synchronized (CallbackV4Maid.this) {
            if (mLifeCycleFragment != null) {
                mLifeCycleFragment.removeMaid(this);
            }
            mLifeCycleFragment = null;
            mDelegate = null;
            mFragment = null;
            mActions.clear();
        }
    }

    public CallbackV4Maid(Object delegate, Fragment v4Fragment) {
        // With a null or detached fragment nothing is set, so later calls return null and hashCode
        // gives 0.
        if (v4Fragment == null || v4Fragment.isDetached()) {
            return;
        }
        mDelegate = delegate;
        mFragment = v4Fragment;
        if (delegate != null) {
            mHashCode = delegate.hashCode();
        }

        if (mFragment != null && mFragment.getChildFragmentManager() != null) {
            // The first maid on a fragment adds the helper; executePendingTransactions runs the
            // add right away, so a maid created next finds it by tag instead of adding a second
            // one.
            if (mFragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
                mLifeCycleFragment = new LifeCycleV4Fragment();
                // A newly added helper has not stopped, so the stop state is not copied.
                mLifeCycleFragment.addMaid(this, false);
                mFragment.getChildFragmentManager().beginTransaction().
                        add(mLifeCycleFragment, FRAGMENT_TAG).
                        commitAllowingStateLoss();
                mFragment.getChildFragmentManager().executePendingTransactions();
            } else {
                Fragment fragment = mFragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment instanceof LifeCycleV4Fragment) {
                    mLifeCycleFragment = (LifeCycleV4Fragment) fragment;
                    // An existing helper may already be stopped; passing true makes addMaid put
                    // this maid in the stopped state as well, so calls queue until the next
                    // resume.
                    mLifeCycleFragment.addMaid(this, true);
                }
            }
        }
    }

    /**
     * Called from the helper's onDestroyView.
     */
    private void onDestroy() {
        handleUnBind();
    }

    private void onResume() {
        mIsStoped = false;
        handleResumeActions();
    }

    private void onStopped() {
        mIsStoped = true;
    }

    @Override
    public void cancel() {
        CommonUtils.throwExceptionNotMainThreadNoneRelease();
        // A second cancel returns at once.
        if (mIsCanceled) {
            return;
        }
        mIsCanceled = true;
        handleUnBind();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        // Proxies are equal only when their invocation handlers are equal, and a non-proxy
        // argument gives false; this runs even after unbinding.
        if ("equals".equals(methodName) && args != null && args.length > 0) {
            if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                InvocationHandler selfHandler = Proxy.getInvocationHandler(proxy);
                InvocationHandler otherHandler = Proxy.getInvocationHandler(args[0]);
                return selfHandler.equals(otherHandler);
            } else {
                return false;
            }
        }

        if (mDelegate == null) {
            if ("hashCode".equals(methodName)) {
                return mHashCode;
            } else {
                return null;
            }
        }

        if (mDelegate instanceof CallbackUnbinder) {
            // A proxied unbindEventBulter call unbinds only when the delegate implements
            // CallbackUnbinder.
            if ("unbindEventBulter".equals(methodName)) {
                handleUnBind();
                return null;
            }
        }

        try {
            // hashCode and toString bypass the queue; if one throws in release mode, control falls
            // through to queuing or a second forwarding attempt.
            if ("hashCode".equals(methodName) || "toString".equals(methodName)) {
                return method.invoke(mDelegate, args);
            }
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                e.printStackTrace();
            } else {
                throw new RuntimeException(e);
            }
        }

        synchronized (CallbackV4Maid.this) {
            // A queued call returns null at once, and its replayed return value is discarded.
            if (mIsStoped) {
                ActionKey actionKey = new ActionKey(method.toGenericString());
                Action action = new Action(method, args);
                mActions.put(actionKey, action);
                return null;
            }
        }
        try {
            // Exceptions thrown by the delegate arrive wrapped in InvocationTargetException;
            // release mode prints them and returns null.
            return method.invoke(mDelegate, args);
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                e.printStackTrace();
                return null;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * Viewless child fragment that records whether it is stopped and passes its lifecycle events
     * on to every registered maid.
     */
    public static class LifeCycleV4Fragment extends Fragment {
        private List<CallbackV4Maid> mList = new ArrayList<CallbackV4Maid>();
        /**
         * Lets a maid that attaches to this helper later start out stopped.
         */
        private boolean mIsStopped = false;

        public void addMaid(CallbackV4Maid maid, boolean isLifecycleFragment) {
            // contains relies on the maid's identity equality, so adding the same maid twice has
            // no effect.
            if (maid != null && !mList.contains(maid)) {
                mList.add(maid);
                if (isLifecycleFragment && mIsStopped) {
                    maid.onStopped();
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Runs backwards because each onDestroy calls removeMaid; removing index i only shifts
            // entries that were already visited, so none are skipped.
            for (int i = mList.size() - 1; i >= 0; i--) {
                mList.get(i).onDestroy();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            mIsStopped = false;
            // Runs backwards because a replayed call can unbind its maid and remove it from the
            // list while the loop is running.
            for (int i = mList.size() - 1; i >= 0; i--) {
                mList.get(i).onResume();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            mIsStopped = true;
            for (int i = mList.size() - 1; i >= 0; i--) {
                mList.get(i).onStopped();
            }
        }

        public void removeMaid(CallbackV4Maid maid) {
            mList.remove(maid);
        }
    }
}
