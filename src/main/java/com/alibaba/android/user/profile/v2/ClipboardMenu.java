/*
 * Shows a one-entry bottom menu when a view is clicked, and copies the item's content to the
 * clipboard when that entry is picked. The constructor stores the context and item, onClick builds
 * and shows the dialog, and the inner listener copies the text, shows a success message and closes
 * the dialog.
 */
package com.alibaba.android.user.profile.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.android.user.R;

public class ClipboardMenu implements View.OnClickListener {

    private final UserInfoItemObject userInfoItem;
    private final Context context;

    public ClipboardMenu(Context context, UserInfoItemObject userInfoItem) {
        this.context = context;
        this.userInfoItem = userInfoItem;
    }

    @Override
    public void onClick(View v) {
        // Without a context no dialog can be built, so the click does nothing.
        if (context != null) {
            // supply a menu copy the content to clipboard
            StBottomMenuDialog.from(context)
                    .addMenuItem(R.string.copy_to_clipboard)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A missing item or content returns early and leaves the menu open;
                            // the dialog is dismissed only after a copy.
                            if (null == userInfoItem || userInfoItem.mContent == null) {
                                return;
                            }
                            ClipboardWrapper.copyContentToClipBoard(context, userInfoItem.mContent, context.getString(R.string.dt_contacts_org_invite_copy_success));
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
