/*
 * Dispatches a tap in the fragment's More menu. The tapped position selects an item from
 * moreMenuItems, and the item's numeric action picks one branch. Each branch calls the presenter,
 * opens another screen or dialog, or calls a contact, favorite, delete or meeting helper, and most
 * of them also send a tracking event. The menu dialog is dismissed after every tap, whether or not
 * an action ran.
 */
package com.alibaba.android.ding.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.AppResources;
import unnamed.CallbackProxy2;
import unnamed.DingDeleteHelper;
import unnamed.DingDialogs;
import unnamed.DingNavigator;
import unnamed.DingTaskUtil;
import unnamed.FeatureSwitch;
import unnamed.MainHandler;
import unnamed.MeetingActions;
import unnamed.MeetingActions$2;
import unnamed.MeetingActions$3;
import unnamed.MeetingActions$4;
import unnamed.MeetingActions$5;
import unnamed.MoreMenuAdapter2;
import unnamed.TrackingUtil;

/* compiled from: DingDetailFragment */
final class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    MoreMenuItemClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    /**
     * A position outside 0..size-1, a null item, or an action number with no case does nothing
     * except dismiss the dialog; for example, with three items, position 3 fails the bounds check
     * and goes straight to the dismiss.
     */
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i >= 0 && i < this.fragment.moreMenuItems.size()) {
            MoreMenuAdapter2.MoreMenuItem moreMenuItem = (MoreMenuAdapter2.MoreMenuItem) this.fragment.moreMenuItems.get(i);
            if (moreMenuItem != null) {
                Map map;
                switch (moreMenuItem.action) {
                    case 1:
                        TrackingUtil.track("ding_detail_more_report");
                        FragmentActivity activity = this.fragment.getActivity();
                        // The report call takes the report type as its enum ordinal and the sender
                        // id as a string.
                        int ordinal = ContactInterface.ReportType.DING.ordinal();
                        String dingId = this.fragment.ding.getDingId();
                        String senderId = String.valueOf(this.fragment.ding.getSenderId());
                        // Only the report call needs the activity; when the fragment is detached,
                        // the tracking event is still sent but no report is filed.
                        if (activity != null) {
                            ContactInterface.getInstance().report(activity, ordinal, dingId, senderId);
                            break;
                        }
                        break;
                    case 2:
                        // The callback is wrapped together with the activity before it goes to the
                        // delete helper. On success the hosting activity is finished, which closes
                        // this screen; errors and progress are ignored here.
                        DingDeleteHelper.delete(this.fragment.getActivity(), this.fragment.ding, CallbackProxy2.wrap(new Callback<Object>() {
                            public final void onSuccess(Object obj) {
                                // getActivity() is read again inside the callback because the
                                // fragment may be detached by the time the result arrives.
                                if (MoreMenuItemClickListener.this.fragment.getActivity() != null) {
                                    MoreMenuItemClickListener.this.fragment.getActivity().finish();
                                }
                            }

                            public final void onException(String str, String str2) {
                            }

                            public final void onProgress(Object obj, int i) {
                            }
                        }, Callback.class, this.fragment.getActivity()));
                        // Tracking runs right after the delete request is issued, not after it
                        // succeeds, and marks whether the ding repeats as "1" or "0".
                        boolean isRepeat = DingTaskUtil.isRepeat(this.fragment.ding);
                        map = new HashMap();
                        map.put("repeat", isRepeat ? "1" : "0");
                        TrackingUtil.track("ding_detail_more_delete", map);
                        break;
                    case 3:
                        FavoriteInterface.getInterfaceImpl().addFavorite(this.fragment.getActivity(), this.fragment.ding);
                        TrackingUtil.track("ding_detail_collection_click");
                        break;
                    case 4:
                        // The edit event is tracked before presenter.editMeeting() is called.
                        boolean isRepeatMeeting = DingTaskUtil.isRepeat(this.fragment.ding);
                        map = new HashMap();
                        map.put("repeat", isRepeatMeeting ? "1" : "0");
                        TrackingUtil.track("ding_detail_meeting_more_edit", map);
                        this.fragment.presenter.editMeeting();
                        break;
                    case 5:
                        TrackingUtil.track("ding_detail_meeting_more_cancel");
                        FragmentActivity cancelActivity = this.fragment.getActivity();
                        ObjectDing cancelDing = this.fragment.ding;
                        // Cancelling goes ahead only with an attached activity, a loaded ding, and
                        // a ding that is not already cancelled; otherwise the branch does nothing.
                        if (cancelActivity != null && cancelDing != null && !DingTaskUtil.isCanceled(cancelDing)) {
                            // A repeating ding that has not ended gets the separate repeat-cancel
                            // dialog, but only while that feature switch is on; every other case
                            // falls through to the single cancel dialog below.
                            if (FeatureSwitch.isRepeatCancelEnabled() && DingTaskUtil.isRepeat(cancelDing) && !DingTaskUtil.isEnded(cancelDing)) {
                                DingDialogs.createRepeatCancelDialog(cancelActivity, new MeetingActions$2(cancelActivity, cancelDing)).show();
                                break;
                            }
                            // Inflated with a null parent because the view is handed to the dialog
                            // builder, not attached to a layout here.
                            View tipsView = LayoutInflater.from(cancelActivity)
                                    .inflate(AppResources.layout.ding_dialog_ding_cancel_tips, null);
                            EditText input = (EditText) tipsView.findViewById(AppResources.id.et_input);
                            input.setHint(AppResources.string.dt_ding_cancel_conference_edit_tips);
                            // The dialog is not cancelable, so back and outside taps do not close
                            // it. Both button handlers receive the input field, and only the
                            // confirm handler also receives the ding.
                            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(cancelActivity);
                            builder.setMessage(AppResources.string.dt_ding_cancel_conference_tips).setView(tipsView).setCancelable(false)
                                    .setPositiveButton(AppResources.string.dt_conference_cancel, new MeetingActions$4(cancelActivity, input, cancelDing))
                                    .setNegativeButton(AppResources.string.dt_conference_not_cancel, new MeetingActions$3(cancelActivity, input));
                            builder.show();
                            // Posted to the handler rather than run inline, so it executes after
                            // show() has returned.
                            MainHandler.getHandler().post(new MeetingActions$5(input, cancelActivity));
                        }
                        break;
                    case 6:
                        // Unlike the other branches, this one passes dingModel instead of ding.
                        DingNavigator.navigate(this.fragment.getActivity(), this.fragment.dingModel);
                        break;
                    case 7:
                        DingDetailFragment.resumeTask(this.fragment);
                        TrackingUtil.track("ding_detail_resume_click");
                        break;
                    case 8:
                        TrackingUtil.track("ding_detail_meeting_more_changeaccepten");
                        MeetingActions.acceptMeeting(this.fragment.getActivity(), this.fragment.ding);
                        break;
                    case 9:
                        TrackingUtil.track("ding_detail_meeting_more_changedecline");
                        MeetingActions.declineMeeting(this.fragment.getActivity(), this.fragment.ding, AppResources.string.dt_ding_refuse_conference_tips, null);
                        break;
                    case 10:
                        this.fragment.presenter.editTask();
                        TrackingUtil.track("ding_detail_task_more_edit");
                        break;
                    // Actions 11, 13, 14 and 15 go straight to the presenter with no tracking
                    // event.
                    case 11:
                        this.fragment.presenter.handleMenuAction11();
                        break;
                    case 12:
                        // Action 12 rebuilds the menu items through the fragment, and the dialog
                        // is still dismissed right after.
                        DingDetailFragment.refreshMenuItems(this.fragment);
                        break;
                    case 13:
                        this.fragment.presenter.handleMenuAction13();
                        break;
                    case 14:
                        this.fragment.presenter.handleMenuAction14();
                        break;
                    case 15:
                        this.fragment.presenter.handleMenuAction15();
                        break;
                }
            }
        }
        // Runs after every tap, including out-of-range positions and unmatched actions.
        this.fragment.moreMenuDialog.dismiss();
    }
}
