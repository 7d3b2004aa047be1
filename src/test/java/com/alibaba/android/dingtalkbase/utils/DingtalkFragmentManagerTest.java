/*
 * Uses a bare FragmentActivity under a plain Application, so the app is not started. A
 * PageFragment is added under the tag "list" straight through the support fragment manager. A
 * DingtalkFragmentManager on the same container then adopts it with addFragment. A push of a new
 * instance for that tag must keep the cached existing fragment, leave it not removing, and show
 * it.
 */
package com.alibaba.android.dingtalkbase.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen's fragments kept by tag: a fragment already in the screen is taken over and shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DingtalkFragmentManagerTest {

    /**
     * Public and static with the default constructor, as the fragment framework needs to re-create
     * it.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain view, so the fragment has a view and can report itself visible.
            return new View(inflater.getContext());
        }
    }

    // the fragment the screen already holds under the tag is taken over, then pushed
    @Test
    public void existingFragmentIsShownAgainAfterAdd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment existing = new PageFragment();
        // commitNow puts the fragment in place at once, before DingtalkFragmentManager looks for
        // the tag.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, existing, "list").commitNow();

        DingtalkFragmentManager manager = new DingtalkFragmentManager(activity, android.R.id.content);
        manager.addFragment("list");
        // Runs any pending main-looper work from addFragment before the push.
        shadowOf(Looper.getMainLooper()).idle();
        manager.pushFragment("list", new PageFragment());

        // The cache still holds the original fragment, not the new instance handed to
        // pushFragment.
        assertSame(existing, manager.getFragmentCache().get("list"));
        assertFalse("the pushed fragment is still being removed", existing.isRemoving());
        assertTrue("the pushed fragment is not shown", existing.isVisible());
    }
}
