/*
 * A base fragment that adds two things for subclasses: one-time lazy loading, started the first
 * time the fragment is shown, and a handler that passes messages back to the fragment. Subclasses
 * call setNeedLazyLoad before the fragment becomes visible, and setUserVisibleHint then runs
 * lazyLoad at most once. onCreate builds the handler on the activity's main looper. The handler
 * holds the fragment weakly and calls processHandlerMessage only while the fragment is still
 * reachable and AndTools.isActivityActive accepts its activity.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.activity.SpaceBaseActivity;

import java.lang.ref.WeakReference;

public class CSpaceBaseFragment extends Fragment {

    private static final String simpleClassName = CSpaceBaseFragment.class.getSimpleName();

    protected static final int MSG_UPDATE_DATA = 2;

    protected boolean mFragmentVisible; // 是否对用户可见
    /**
     * Set just before lazyLoad runs and never reset in this class, so a repeated visible hint does
     * not load again.
     */
    private boolean lazyLoadStarted = false;
    protected boolean mNeedLazyLoad = false; // 是否使用延迟加载

    protected SpaceBaseActivity getSpaceBaseActivity() {
        if(getActivity() instanceof SpaceBaseActivity) {
            return (SpaceBaseActivity)getActivity();
        }
        return null;
    }

    protected boolean isAttached() {
        return AndTools.isActivityActive(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used right here, so the fragment must be attached by onCreate. Using
        // the main looper means processHandlerMessage runs on the UI thread.
        handler = new UnLeakHandler(this, getActivity().getMainLooper());
    }

    /**
     * This takes effect on the next visible hint. If it is set after the fragment is already
     * visible, lazyLoad waits until the hint turns true again.
     */
    public void setNeedLazyLoad(boolean needLazyLoad) {
        this.mNeedLazyLoad = needLazyLoad;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mFragmentVisible = getUserVisibleHint();
        // Example: hint false does nothing. The first true hint with lazy loading on sets the flag
        // and calls lazyLoad. A later true hint returns early.
        if (mFragmentVisible && mNeedLazyLoad) {
            if (lazyLoadStarted) {
                return;
            }
            lazyLoadStarted = true;
            lazyLoad();
        }
    }

    /**
     * Subclass hook, called at most once, on the first visible hint while mNeedLazyLoad is set.
     */
    protected void lazyLoad() {

    }

    /**
     * Subclass hook, called from UnLeakHandler only after its reference and activity checks have
     * passed.
     */
    public void processHandlerMessage(Message msg) {
    }

    public UnLeakHandler handler;

    public static class UnLeakHandler extends Handler {

        /**
         * A weak reference, so messages still in the queue do not keep a destroyed fragment in
         * memory.
         */
        private final WeakReference<CSpaceBaseFragment> fragmentRef;

        public UnLeakHandler(CSpaceBaseFragment fragment, Looper mainLooper) {
            super(mainLooper);
            fragmentRef = new WeakReference<CSpaceBaseFragment>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The fragment has been collected, so the message is dropped.
            if (fragmentRef.get() == null) {
                return;
            }
            //页面销毁 不再处理
            if(!AndTools.isActivityActive(fragmentRef.get().getActivity())) {
                return;
            }
            fragmentRef.get().processHandlerMessage(msg);
        }
    }
}
