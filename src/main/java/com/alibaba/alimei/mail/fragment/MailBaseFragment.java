/*
 * Base for the mail fragments: it keeps the view returned by the parent's onCreateView and the
 * activity captured at attach, and it offers liveness checks. isFragmentInvalid,
 * isFragmentDestroyed and isInactive all share the check in isFragmentGone. openUrl opens a path
 * under a fixed scheme and host prefix.
 */
package com.alibaba.alimei.mail.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.pnf.dex2jar5;

import unnamed.UrlIntentHelper;
import unnamed.ViewFinder;

public abstract class MailBaseFragment extends DingtalkBaseFragment {

    /** The fragment's view and the screen it is attached to, under the names the mail fragments use. */
    protected View fragmentView;
    protected android.app.Activity hostActivity;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Stored so subclasses can find views after creation, for example in onActivityCreated.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        return fragmentView;
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    public final void openUrl(String path, Bundle bundle) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The path is appended to the prefix as given, so it must carry its own leading separator.
        startActivity(UrlIntentHelper.createIntent("workapp://qr.workapp.example" + path, bundle, 0));
    }

    /** True once the fragment can no longer show anything: detached, removed or its page gone. */
    public final boolean isFragmentGone() {
        android.app.Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isRemoving();
    }

    public final boolean isFragmentInvalid() {
        return isFragmentGone();
    }

    public final boolean isFragmentDestroyed() {
        return isFragmentGone();
    }

    /**
     * This check is narrower than isFragmentGone: a finishing activity or a removed fragment still
     * counts as alive here.
     */
    public final boolean isActivityDestroyed() {
        android.app.Activity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }

    public final boolean isInactive() {
        return isFragmentGone();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    protected static <T extends View> T findView(View rootView, int resId) {
        return (T) ViewFinder.findById(rootView, resId);
    }
}
