package com.alibaba.android.dingtalk.circle.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import unnamed.AlertDialogBuilder;
import unnamed.R;

/**
 * The cover page's camera action: the user picks one picture of the album for the cover; the
 * album answers the cover page (request 513) with the picked picture.
 */
public class CircleCoverSelectDialog {
    private final Activity activity;

    public CircleCoverSelectDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialogBuilder.DialogBuilder(activity)
                .setItems(new CharSequence[] {activity.getString(R.string.dt_circle_action_post)}, (dialog, which) -> {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_start_for_result", true);
                    bundle.putBoolean("album_need_save", false);
                    MainModuleInterface.getInstance().nav2AlbumPageForResult(activity, 513, bundle);
                })
                .show();
    }
}
