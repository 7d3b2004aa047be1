/*
 * Reacts to a choice in the mail filter menu: when the activity's mail fragment exists, it logs a
 * statistics event and switches the fragment's main type for the chosen item, then refreshes the
 * filter menu label.
 */
package com.alibaba.alimei.mail.activity;

import com.pnf.dex2jar5;

import unnamed.ChoiceItem;
import unnamed.ChoiceListener;
import unnamed.StatisticsTracker;

final class MultiMailListActivity$6 implements ChoiceListener {
    final /* synthetic */ MultiMailListActivity activity;

    MultiMailListActivity$6(MultiMailListActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void onFilterSelected(ChoiceItem item, Object result) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (activity.mailFragment != null) {
            // Each known id pairs one event with one main type, e.g. id 36 logs
            // "mail_filter_unread" and sets type 2; any other id changes nothing.
            switch (item.id) {
                case 24:
                    StatisticsTracker.trackEvent("mail_filter_attachment");
                    activity.mailFragment.setMainType(3);
                    break;
                case 35:
                    StatisticsTracker.trackEvent("mail_filter_all");
                    activity.mailFragment.setMainType(0);
                    break;
                case 36:
                    StatisticsTracker.trackEvent("mail_filter_unread");
                    activity.mailFragment.setMainType(2);
                    break;
                case 46:
                    StatisticsTracker.trackEvent("mail_filter_fav");
                    activity.mailFragment.setMainType(1);
                    break;
                default:
                    break;
            }
            // Runs for every id, including unknown ones, so the label is rebuilt after whichever
            // type change happened.
            activity.filterMenuText.setText(activity.buildTitleText());
        }
    }
}
