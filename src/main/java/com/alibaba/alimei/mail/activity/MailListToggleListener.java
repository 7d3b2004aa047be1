/*
 * Acts as a select-all toggle for the mail list: when not every item is selected, it selects all;
 * otherwise it clears the selection and redraws the list. Nothing happens while the activity has
 * no mail fragment.
 */
package com.alibaba.alimei.mail.activity;

import android.view.View;

import com.alibaba.alimei.mail.fragment.CMailMainFragment;
import com.pnf.dex2jar5;

final class MailListToggleListener
    implements android.view.View.OnClickListener
{
    final MultiMailListActivity activity;

    MailListToggleListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onClick(View view)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (activity.mailFragment != null)
        {
            // A partial selection counts as not all selected, so a tap with some items chosen
            // selects the rest.
            if (!activity.mailFragment.mailAdapter.isAllSelected())
            {
                activity.mailFragment.mailAdapter.selectAll();
            } else
            {
                CMailMainFragment fragment = activity.mailFragment;
                fragment.mailAdapter.clearSelection();
                // Only the clear path calls notifyDataSetChanged here; selectAll is called without
                // any refresh from this class.
                fragment.mailAdapter.notifyDataSetChanged();
            }
        }
    }
}
