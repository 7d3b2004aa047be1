/*
 * Supplies the two live-room pages to a ViewPager: an empty fragment at position 0 and the live
 * dynamic fragment at every other position. Only the current page is resumed, and the adapter
 * keeps the latest instances it created so destroy can remove them and callers can reach the
 * dynamic fragment.
 */
package com.alibaba.android.uc.business.liveroom.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.uc.business.liveroom.fragment.EmptyFragment;
import com.alibaba.android.uc.business.liveroom.fragment.LiveDynamicFragment;

public class LiveRoomViewPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private Fragment emptyFragment;
    private LiveDynamicFragment liveDynamicFragment;
    private LiveDynamicFragment.LiveDynamicFragmentCallback callback;
    private String roomId;

    public LiveRoomViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentManager = fm;
    }

    public void destroy() {
        // Both fragments are removed in one transaction only when both were created;
        // commitAllowingStateLoss lets this run even after the state has been saved. The
        // references are cleared either way.
        if (fragmentManager != null && liveDynamicFragment != null && emptyFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(emptyFragment);
            transaction.remove(liveDynamicFragment);
            transaction.commitAllowingStateLoss();
        }
        emptyFragment = null;
        liveDynamicFragment = null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            emptyFragment = EmptyFragment.newInstance();
            return emptyFragment;
        } else {
            // Room id and callback are copied in at creation, so setRoomId and the constructor's
            // callback must be set before the pager asks for this page; the one-argument
            // constructor leaves the callback null.
            liveDynamicFragment = (LiveDynamicFragment) LiveDynamicFragment.newInstance();
            liveDynamicFragment.setRoomId(roomId);
            liveDynamicFragment.setLiveDynamicFragmentCallback(callback);
            return liveDynamicFragment;
        }
    }

    public LiveDynamicFragment getLiveDynamicFragment() {
        return liveDynamicFragment;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public LiveRoomViewPagerAdapter(@NonNull FragmentManager fm, LiveDynamicFragment.LiveDynamicFragmentCallback callback) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentManager = fm;
        this.callback = callback;
    }
}
