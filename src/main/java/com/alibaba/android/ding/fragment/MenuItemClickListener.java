/*
 * onItemClick checks the tapped position against menuItems and needs a loaded ding before run is
 * called with the item's action id. The menu is dismissed in every case, even when the position is
 * out of range or the item is null. Cases that open a page or a dialog need an attached activity,
 * while cases that only call the presenter need just the presenter.
 */
package com.alibaba.android.ding.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.ObjectDing;

import unnamed.AlertDialogBuilder;
import unnamed.AppResources;
import unnamed.DingNavigator;
import unnamed.MoreMenuAdapter2;
import unnamed.TrackingUtil;

/**
 * Runs the action of the tapped more-menu row of the ding detail page (action ids as
 * {@link DingDetailFragment#isShowMoreMenuItems} sets them). The menu closes afterwards.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final DingDetailFragment fragment;

    MenuItemClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position or a ding that has not loaded yet runs no action.
        if (position >= 0 && position < fragment.menuItems.size() && fragment.ding != null) {
            MoreMenuAdapter2.MenuItem item = fragment.menuItems.get(position);
            if (item != null) {
                run(item.action);
            }
        }
        // Runs even when no action ran, so every tap closes the menu.
        if (fragment.moreMenu != null) {
            fragment.moreMenu.dismiss();
        }
    }

    private void run(int action) {
        // Null once the fragment has been detached; the dialog and navigation cases then do
        // nothing.
        final Activity activity = fragment.getActivity();
        // Non-null here, because onItemClick calls run only after checking the ding.
        ObjectDing ding = fragment.ding;
        switch (action) {
            case 2:
                TrackingUtil.trackEvent("ding_detail_more_delete");
                // asked first; ConfirmDeleteListener deletes it and the page closes
                if (activity != null) {
                    new AlertDialogBuilder.DialogBuilder(activity).setMessage(AppResources.string.dt_ding_delete_confirm)
                            .setPositiveButton(AppResources.string.ding_menu_delete, new ConfirmDeleteListener(fragment))
                            .setNegativeButton(AppResources.string.cancel, null).show();
                }
                break;
            case 4:
                // modify meeting: the meeting page opened on this meeting
                if (activity != null) {
                    // The numeric ding id is passed as a string, together with the ding's bizType.
                    DingNavigator.openMeetingEditor(activity, new DingCreateInfo.Builder().setDingId(String.valueOf(ding.getDingId()))
                            .setBizType(ding.bizType).createInfo);
                }
                break;
            // Ids 10 and 11 share one path: the create page opens with action "modify" and request
            // code 0.
            case 10:
            case 11:
                // modify: the create page opened on this ding
                if (activity != null) {
                    DingCreateInfo info = new DingCreateInfo.Builder().setDingId(String.valueOf(ding.getDingId()))
                            .setBizType(ding.bizType).setAction("modify").createInfo;
                    DingNavigator.startCreateDing(activity, info, 0);
                }
                break;
            // The tracking event is sent even when no presenter exists to cancel the meeting.
            case 5:
                if (fragment.dingPresenter != null) {
                    fragment.dingPresenter.cancelMeeting();
                }
                TrackingUtil.trackEvent("ding_detail_meeting_more_cancel");
                break;
            case 6:
                if (activity != null) {
                    DingNavigator.nav2DingCheckIn(activity, String.valueOf(ding.getDingId()));
                }
                break;
            case 7:
                fragment.revertDing();
                TrackingUtil.trackEvent("ding_detail_resume_click");
                break;
            case 8:
                if (fragment.dingPresenter != null) {
                    fragment.dingPresenter.acceptMeeting();
                }
                break;
            case 9:
                if (fragment.dingPresenter != null) {
                    fragment.dingPresenter.rejectMeeting();
                }
                break;
            // This only opens the recall dialog; nothing is recalled until the user confirms it.
            case 12:
                fragment.showRecallDialog();
                break;
            case 15:
                if (fragment.dingPresenter != null) {
                    fragment.dingPresenter.exportMeeting();
                }
                break;
            default:
                // 1 report, 3 favorite, 13 add attendee, 14 transfer: no client service for these here
                break;
        }
    }
}
