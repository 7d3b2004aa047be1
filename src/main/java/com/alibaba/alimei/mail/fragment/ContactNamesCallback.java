/*
 * Builds the description line of the back-to-conversation banner from a list of user profiles. The
 * list must hold exactly two entries. Their display names are formatted into one string, which
 * ContactNamesSetRunnable writes to fromChatDescView through runOnUiThread. Any other list, or an
 * error, hides fromChatView instead, and every path first checks that the host activity is alive.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.DataCallback;

final class ContactNamesCallback implements DataCallback {

    final ContactInterface val$contactInterface;
    final MailDetailFragment fragment;

    ContactNamesCallback(MailDetailFragment fragment, ContactInterface contactInterface) {
        this.fragment = fragment;
        this.val$contactInterface = contactInterface;
    }

    public final void onDataReceived(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        List list = (List) obj;
        if (ActivityUtils.isActivityAlive(this.fragment.hostActivity)) {
            // A null list, or a list of any size other than 2 (for example 1 or 3), cannot fill
            // the two name placeholders, so the banner is hidden rather than left half filled.
            if (list == null || list.size() != 2) {
                this.fragment.fromChatView.setVisibility(View.GONE);
                return;
            }
            String string = this.fragment.hostActivity.getString(AppResources.StringRes2.dt_mail_detail_backtoconv_at_at, new Object[]{this.val$contactInterface.getUserDisplayName((UserProfileObject) list.get(0)), this.val$contactInterface.getUserDisplayName((UserProfileObject) list.get(1))});
            // The text is formatted here, but setText is posted with runOnUiThread so the view
            // changes on the UI thread whatever thread delivered the data.
            this.fragment.hostActivity.runOnUiThread(new ContactNamesSetRunnable(this, string));
        }
    }

    /**
     * Progress updates are ignored.
     */
    public final void onProgress(Object obj, int i) {
    }

    public final void onException(String str, String str2) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (ActivityUtils.isActivityAlive(this.fragment.hostActivity)) {
            AppLogger.logError("MailDetailFragment", str, str2);
            this.fragment.fromChatView.setVisibility(View.GONE);
        }
    }
}
