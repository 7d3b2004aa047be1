/*
 * Base fragment that prepares common state for its subclasses. onCreate caches the application,
 * the arguments and, for an AppCompatActivity host, the support action bar; the arguments become
 * an empty Bundle when none were given and are stored under four field names. onCreateView
 * inflates getLayoutId and stores the view under four field names. onDestroy can unbind images
 * bound to the activity. Two picker hooks exist: setBinder pushes getOperation into a
 * DingtalkChooseBinder, and onBinderAttached connects an unnamed.ChooseBinder to
 * getSelectionCallback.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class DingtalkBaseFragment extends Fragment {
    private static transient IpChange $ipChange;
    /**
     * Stays null unless the host is an AppCompatActivity; it can also be null if that activity has
     * no support action bar.
     */
    public ActionBar mActionBar;
    /**
     * Set in onCreate. getContext falls back to it when the fragment has no activity.
     */
    public Application mApp;
    protected DingtalkChooseBinder mBinder;
    /**
     * Never null after onCreate. args, arguments and mArgs point to this same Bundle, so a write
     * through any of them is seen through all four.
     */
    public Bundle mFragmentArgs;
    /** The same bundle as mFragmentArgs, under the names other-version subclasses use. */
    public Bundle args;
    /**
     * Assigned in onCreate together with args and mArgs; it is null before onCreate runs.
     */
    public Bundle arguments;
    public Bundle mArgs;
    public View mFragmentView;
    /** The same view as mFragmentView, under the name other-version subclasses use. */
    public View rootView;
    /**
     * Assigned in onCreateView along with mContentView, and null before onCreateView runs.
     */
    public View mRootView;
    public View mContentView;

    /**
     * Does nothing when no binder has been set.
     */
    private void applyBinderOperation(DingtalkChooseBinder.Operation operation) {
        if (AndroidInstantRuntime.support($ipChange, "18390")) {
            $ipChange.ipc$dispatch("18390", new Object[]{this, operation});
        } else if (this.mBinder != null) {
            this.mBinder.setOperation(operation);
        }
    }

    /**
     * Resolves the string resource first, then builds the view through the String overload.
     */
    protected View createCustomMenuView(@StringRes int i) {
        return AndroidInstantRuntime.support($ipChange, "17559") ? (View) $ipChange.ipc$dispatch("17559", new Object[]{this, Integer.valueOf(i)}) : createCustomMenuView(ContextUtils.getString(i));
    }

    protected View createCustomMenuView(String str) {
        if (AndroidInstantRuntime.support($ipChange, "17593")) {
            return (View) $ipChange.ipc$dispatch("17593", new Object[]{this, str});
        }
        // Needs an attached activity for LayoutInflater. It inflates with no parent, so the
        // returned view is free for the caller to add anywhere.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.actbar_menu_textview, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_menu_title);
        textView.setText(str);
        // When the DEFAULT system typeface lookup returns null, the typeface from the layout is
        // kept.
        Typeface sysTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (sysTypeface != null) {
            textView.setTypeface(sysTypeface);
        }
        return inflate;
    }

    /**
     * Returning true makes onDestroy unbind images. A subclass that returns false keeps them
     * bound.
     */
    public boolean getAutoUnbindView() {
        return AndroidInstantRuntime.support($ipChange, "17708") ? ((Boolean) $ipChange.ipc$dispatch("17708", new Object[]{this})).booleanValue() : true;
    }

    /**
     * Delegates to getListView, which returns null unless a subclass overrides it.
     */
    public AbsListView getAbsListView() {
        return AndroidInstantRuntime.support($ipChange, "17630") ? (AbsListView) $ipChange.ipc$dispatch("17630", new Object[]{this}) : getListView();
    }

    @Override
    public Context getContext() {
        // Uses the activity while the fragment is attached, and the cached application otherwise.
        // Before onCreate has run, mApp is null, so a detached fragment gets null.
        return AndroidInstantRuntime.support($ipChange, "17771") ? (Context) $ipChange.ipc$dispatch("17771", new Object[]{this}) : getActivity() == null ? this.mApp : getActivity();
    }

    protected abstract int getLayoutId();

    public ListView getListView() {
        return AndroidInstantRuntime.support($ipChange, "17822") ? (ListView) $ipChange.ipc$dispatch("17822", new Object[]{this}) : null;
    }

    /**
     * A null default, so setBinder passes a null operation unless a subclass overrides this.
     */
    public DingtalkChooseBinder.Operation getOperation() {
        return AndroidInstantRuntime.support($ipChange, "18009") ? (DingtalkChooseBinder.Operation) $ipChange.ipc$dispatch("18009", new Object[]{this}) : null;
    }

    /**
     * True whenever AndTools reports the current activity, possibly null, as not active.
     */
    public boolean isDestroyed() {
        return AndroidInstantRuntime.support($ipChange, "18043") ? ((Boolean) $ipChange.ipc$dispatch("18043", new Object[]{this})).booleanValue() : !AndTools.isActivityActive(getActivity());
    }

    /** isDestroyed() under the name other-version subclasses use. */
    public boolean isStateInvalid() {
        return isDestroyed();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "18109")) {
            $ipChange.ipc$dispatch("18109", new Object[]{this, bundle});
            return;
        }
        super.onActivityCreated(bundle);
        // Turns off the options menu. A subclass that wants a menu must call
        // setHasOptionsMenu(true) after calling super.
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "18145")) {
            $ipChange.ipc$dispatch("18145", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Assumes the fragment is attached here; a null activity would throw NullPointerException.
        this.mApp = getActivity().getApplication();
        this.mFragmentArgs = getArguments();
        // Substituting an empty Bundle lets subclasses read arguments without a null check.
        if (this.mFragmentArgs == null) {
            this.mFragmentArgs = new Bundle();
        }
        this.args = this.mFragmentArgs;
        this.arguments = this.mFragmentArgs;
        this.mArgs = this.mFragmentArgs;
        // Any exception from the action bar lookup is printed and swallowed, and mActionBar stays
        // null.
        try {
            if (getActivity() != null && (getActivity() instanceof AppCompatActivity)) {
                this.mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "18212")) {
            return (View) $ipChange.ipc$dispatch("18212", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.mFragmentView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        this.rootView = this.mFragmentView;
        this.mRootView = this.mFragmentView;
        this.mContentView = this.mFragmentView;
        return this.mFragmentView;
    }

    /**
     * Empty hook that subclasses override to react when data changes.
     */
    public void onDataChangeNotify() {
        if (AndroidInstantRuntime.support($ipChange, "18224")) {
            $ipChange.ipc$dispatch("18224", new Object[]{this});
        }
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "18250")) {
            $ipChange.ipc$dispatch("18250", new Object[]{this});
            return;
        }
        // Unbinding happens before super.onDestroy, while getActivity can still return the host.
        if (getAutoUnbindView()) {
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            // Skipped when the image artifact is missing or the fragment is already detached.
            if (imageMagician != null && getActivity() != null) {
                imageMagician.unBindViews(getActivity());
            }
        }
        super.onDestroy();
    }

    /**
     * Every call stores the binder and then applies getOperation again, so swapping binders gives
     * the new binder the same operation.
     */
    public void setBinder(DingtalkChooseBinder dingtalkChooseBinder) {
        if (AndroidInstantRuntime.support($ipChange, "18345")) {
            $ipChange.ipc$dispatch("18345", new Object[]{this, dingtalkChooseBinder});
            return;
        }
        this.mBinder = dingtalkChooseBinder;
        applyBinderOperation(getOperation());
    }

    /** The picker this list serves, once attached; see {@link #onBinderAttached}. */
    protected unnamed.ChooseBinder binder;

    /** Attaches the picker: the fragment's selection callback then hears the picker's selection. */
    public void onBinderAttached(unnamed.ChooseBinder binder) {
        // A null binder clears the field and installs no listener.
        this.binder = binder;
        if (binder != null) {
            // With the default getSelectionCallback, the listener set here is null.
            binder.setSelectionListener(getSelectionCallback());
        }
    }

    /** What hears the attached picker's selection; none by default. */
    public unnamed.ChooseBinder.SelectionListener getSelectionCallback() {
        // Subclasses override this to receive the attached picker's selection.
        return null;
    }
}
