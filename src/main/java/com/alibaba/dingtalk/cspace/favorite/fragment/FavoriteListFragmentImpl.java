/*
 * Static factory that hands out the favorites list fragment typed as a plain androidx Fragment.
 */
package com.alibaba.dingtalk.cspace.favorite.fragment;

import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavoriteListFragmentImpl {
    private static transient IpChange $ipChange;

    public static Fragment getFavoriteListFragment() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46477")) {
            return (Fragment) change.ipc$dispatch("46477", new Object[0]);
        }
        // Each call returns a new instance with no arguments bundle, so onCreate does not read
        // "favorite_selection".
        return new FavoriteListFragment();
    }
}
