/*
 * Shows a guide overlay on the activity until the user taps it, unless a stored preference says it
 * was already dismissed. Tapping the overlay hides it and sets the preference to true, so later
 * runs leave it hidden. Until that tap, every run shows it again.
 */
package com.alibaba.alimei.mail.activity;

import android.view.View;

import com.pnf.dex2jar5;

import unnamed.PreferenceHelper;

final class FolderGuideRunnable
    implements Runnable
{
    final MultiMailListActivity activity;

    FolderGuideRunnable(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void run()
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (activity.isDestroyed())
        {
            return;
        } else
        {
            // The default is false, so while the key is unset the guide is shown.
            boolean hasShown = PreferenceHelper.getBoolean("pref_key_mail_folder_move_guide", false);
            if (!hasShown)
            {
                activity.folderGuideContainer.setVisibility(View.VISIBLE);
                // Only the tap writes the preference; showing the overlay does not, so the guide
                // returns on each run until it is tapped.
                activity.folderGuideContainer.setOnClickListener(new android.view.View.OnClickListener() {

                    public final void onClick(View view)
                    {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        activity.folderGuideContainer.setVisibility(View.GONE);
                        PreferenceHelper.putBoolean("pref_key_mail_folder_move_guide", true);
                    }

            });
            }
            return;
        }
    }
}
