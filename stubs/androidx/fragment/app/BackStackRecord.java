/*
 * Stand-in for androidx.fragment.app.BackStackRecord (AndroidX Fragment library, not served here).
 * The FragmentTransaction the FragmentManager hands out: runs its operations, and their reverse on pop.
 */
package androidx.fragment.app;

import java.util.ArrayList;

final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry {

    final FragmentManager mManager;
    boolean mCommitted;
    int mIndex = -1;

    BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * The four breadcrumb getters return fixed 0 or null here, so a title set on the transaction
     * is never reported back. In the library these getters return the titles stored on the
     * transaction.
     */
    @Override
    public int getBreadCrumbTitleRes() {
        return 0;
    }

    @Override
    public int getBreadCrumbShortTitleRes() {
        return 0;
    }

    @Override
    public CharSequence getBreadCrumbTitle() {
        return null;
    }

    @Override
    public CharSequence getBreadCrumbShortTitle() {
        return null;
    }

    @Override
    public int commit() {
        return commitInternal(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    @Override
    public void commitNow() {
        disallowAddToBackStack();
        checkNotCommitted();
        mManager.execSingleAction(this);
    }

    @Override
    public void commitNowAllowingStateLoss() {
        // Here this behaves exactly like commitNow(). The library passes an allow-state-loss flag
        // when it runs the action, so that only commitNow() checks whether the state has already
        // been saved.
        commitNow();
    }

    private void checkNotCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    int commitInternal(boolean allowStateLoss) {
        checkNotCommitted();
        mIndex = mAddToBackStack ? mManager.allocBackStackIndex() : -1;
        mManager.enqueueAction(this, allowStateLoss);
        return mIndex;
    }

    /**
     * Operations run here without any enter or exit animation or transition. The library gives
     * each fragment the transaction's animations before adding or removing it.
     */
    void executeOps() {
        FragmentManager fm = mManager;
        for (Op op : mOps) {
            Fragment f = op.mFragment;
            if (mAddToBackStack && f != null) {
                f.mBackStackNesting++;
            }
            switch (op.mCmd) {
                case OP_ADD:
                    fm.addFragment(f);
                    break;
                case OP_REPLACE:
                    op.mRemoved.clear();
                    for (Fragment old : new ArrayList<>(fm.mAdded)) {
                        if (old.mContainerId == f.mContainerId && old != f) {
                            if (mAddToBackStack) {
                                old.mBackStackNesting++;
                            }
                            op.mRemoved.add(old);
                            fm.removeFragment(old);
                        }
                    }
                    if (!fm.mAdded.contains(f)) {
                        fm.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    fm.removeFragment(f);
                    break;
                case OP_HIDE:
                    fm.hideFragment(f);
                    break;
                case OP_SHOW:
                    fm.showFragment(f);
                    break;
                case OP_DETACH:
                    fm.detachFragment(f);
                    break;
                case OP_ATTACH:
                    fm.attachFragment(f);
                    break;
                case OP_SET_PRIMARY_NAV:
                    fm.setPrimaryNavigationFragment(f);
                    break;
                case OP_SET_MAX_LIFECYCLE:
                    op.mOldMaxState = f.mMaxState;
                    f.mMaxState = op.mCurrentMaxState;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.mCmd);
            }
        }
    }

    void executePopOps() {
        FragmentManager fm = mManager;
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.mFragment;
            if (f != null) {
                f.mBackStackNesting--;
            }
            switch (op.mCmd) {
                case OP_ADD:
                    fm.removeFragment(f);
                    break;
                case OP_REPLACE:
                    fm.removeFragment(f);
                    for (Fragment old : op.mRemoved) {
                        old.mBackStackNesting--;
                        fm.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    fm.addFragment(f);
                    break;
                case OP_HIDE:
                    fm.showFragment(f);
                    break;
                case OP_SHOW:
                    fm.hideFragment(f);
                    break;
                case OP_DETACH:
                    fm.attachFragment(f);
                    break;
                case OP_ATTACH:
                    fm.detachFragment(f);
                    break;
                case OP_SET_PRIMARY_NAV:
                    fm.setPrimaryNavigationFragment(null);
                    break;
                case OP_SET_MAX_LIFECYCLE:
                    f.mMaxState = op.mOldMaxState;
                    break;
                default:
                    break;
            }
        }
    }

    void runOnCommitRunnables() {
        if (mCommitRunnables != null) {
            for (Runnable r : mCommitRunnables) {
                r.run();
            }
            mCommitRunnables = null;
        }
    }

    @Override
    public String toString() {
        return "BackStackEntry{" + Integer.toHexString(System.identityHashCode(this))
                + (mIndex >= 0 ? " #" + mIndex : "") + (mName != null ? " " + mName : "") + "}";
    }
}
