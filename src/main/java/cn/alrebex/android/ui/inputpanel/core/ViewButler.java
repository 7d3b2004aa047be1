/*
 * Base for panel parts that wrap a single view. It maps show and hide to VISIBLE and GONE on that
 * view and reports each real change to its ShowStatus under the caller's owner id. mView is set by
 * onViewCreated and cleared by onDestroyView, and show and hide do nothing while it is null.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class ViewButler implements IView, ShowStatus.ExOwner {
    private final ShowStatus showStatus = new ShowStatus();
    protected View mView;

    @NonNull
    @Override
    public ShowStatus getShowStatus() {
        return showStatus;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void hideById(@NonNull String ownerId) {
        if (mView == null) {
            return;
        }
        // Only an actual change notifies, so repeated hides send one notice; an INVISIBLE view
        // also counts as not gone and becomes GONE.
        if (mView.getVisibility() != View.GONE) {
            mView.setVisibility(View.GONE);
            showStatus.onHideById(ownerId);
        }
    }

    @Override
    public void onDestroyView() {
        // Later show and hide calls become no-ops; showStatus is left as it was.
        mView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mView = view;
    }

    @Override
    public void showById(@NonNull String ownerId) {
        if (mView == null) {
            return;
        }
        // GONE and INVISIBLE both become VISIBLE, with one notice.
        if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
            showStatus.onShowById(ownerId);
        }
    }

    @Override
    public void addShowStatusChangedListener(ShowStatus.OnChangedListener listener) {
        ShowStatusHelper.addListener(this, listener);
    }

    @Override
    public void removeShowStatusChangedListener(ShowStatus.OnChangedListener listener) {
        ShowStatusHelper.removeListener(this, listener);
    }

    @Override
    public void clearShowStatusChangedListeners() {
        ShowStatusHelper.clearListeners(this);
    }

    @Override
    public boolean isShow() {
        return ShowStatusHelper.isShow(this);
    }

    public abstract void setTypeface(Typeface typeface);

    /**
     * Returns no view by default; subclasses supply their own.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return null;
    }
}
