/*
 * Toggles the start-side drawer of the activity's CMailMainFragment on tap, and records a
 * statistics event for each tap accepted by listThrottle, the same throttle the compose and
 * settings listeners use.
 */
package com.alibaba.alimei.mail.activity;

import android.view.Gravity;
import android.view.View;

import com.alibaba.alimei.mail.fragment.CMailMainFragment;
import com.pnf.dex2jar5;

import unnamed.StatisticsTracker;

final class DrawerToggleClickListener implements View.OnClickListener {
    final MultiMailListActivity activity;

    DrawerToggleClickListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onClick(View view)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A blocked tap is dropped; an accepted tap stores its time in lastClickTime before
        // anything else happens.
        if (!activity.listThrottle.isBlocked())
        {
            activity.listThrottle.lastClickTime = System.currentTimeMillis();
            StatisticsTracker.track("mail_menu_click");
            // If the fragment or its drawer layout does not exist yet, the accepted tap is still
            // counted in statistics but does nothing else.
            if (activity.mailFragment != null)
            {
                CMailMainFragment fragment = activity.mailFragment;
                if (fragment.drawerLayout != null)
                {
                    // close the start drawer when it is open, otherwise open it
                    if (fragment.drawerLayout.isDrawerOpen(Gravity.START))
                        fragment.drawerLayout.closeDrawer(Gravity.START);
                    else
                        fragment.drawerLayout.openDrawer(Gravity.START);
                }
            }
        }
    }
}
