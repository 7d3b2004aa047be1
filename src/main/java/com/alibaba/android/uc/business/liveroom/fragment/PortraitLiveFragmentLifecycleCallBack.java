/*
 * Hides a portrait live-room window's close image while fragments reported to this callback are
 * alive, and shows it again after the last one is destroyed. It counts create and destroy events.
 * It holds the window weakly, so once the window has been collected findCloseImage returns null
 * and the visibility updates are skipped.
 */
package com.alibaba.android.uc.business.liveroom.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow;

import java.lang.ref.WeakReference;

public class PortraitLiveFragmentLifecycleCallBack extends FragmentManager.FragmentLifecycleCallbacks {
    WeakReference<PortraitLiveRoomWindow> windowRef;

    /**
     * Raised on each create and lowered on each destroy. The guard keeps it from going below zero
     * when a destroy arrives without a counted create.
     */
    private int aliveFragmentCount;

    public PortraitLiveFragmentLifecycleCallBack(PortraitLiveRoomWindow windowRef) {
        super();
        this.windowRef = new WeakReference<>(windowRef);
    }

    private View findCloseImage() {
        if (windowRef==null){
            return null;
        }
        PortraitLiveRoomWindow window = windowRef.get();
        if (window==null){
            return null;
        }
        View view = window.getCloseImage();
        return view;
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // The count rises even when the window is gone, so it stays in step with the destroy
        // events.
        aliveFragmentCount++;
        if (findCloseImage() != null) {
            findCloseImage().setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        // The close image is shown again only once no created fragment is still alive.
        if (aliveFragmentCount > 0) {
            aliveFragmentCount--;
        }
        if (aliveFragmentCount == 0 && findCloseImage() != null) {
            findCloseImage().setVisibility(View.VISIBLE);
        }
    }

}
