/*
 * Runs on an activity to share an emotion package into a conversation, using the package id,
 * description, conversation and optional text found in the Intent passed as args[0]. When text is
 * supplied, it shares at once. Otherwise it shows a non-cancelable dialog with a thumbnail, the
 * short description and an input field, whose buttons are given the sharer and the same
 * FinishCallback. That callback finishes the activity only if it is still alive. Any exception on
 * the way is swallowed, and nothing is shown.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.wukong.im.Conversation;

import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EmotionPackageManager;
import unnamed.EmotionSharer;
import unnamed.EmotionSharer.CancelClickListener;
import unnamed.EmotionSharer.FinishCallback;
import unnamed.EmotionSharer.SendClickListener;
import unnamed.ResourceIds3;

public class EmotionShareDelegate implements ActivityLogicInjecter {
    @Override
    public void doLogic(final Activity activity, Object[] args) {
        // The method needs a live DingtalkBaseActivity and an Intent as the first argument;
        // anything else returns at once.
        if (activity == null || !DisplayUtils.isActivityAlive(activity) || !(activity instanceof DingtalkBaseActivity) || args == null || args.length == 0 || !(args[0] instanceof Intent)) {
            return;
        }
        Intent intent = (Intent) args[0];
        try {
            // A missing or non-numeric id makes parseLong throw; the catch below swallows it, so
            // no dialog appears and the activity is not finished.
            long emotionPackageId = Long.parseLong(intent.getStringExtra("intent_key_emotion_package_id"));
            String fullDesc = intent.getStringExtra("intent_key_emotion_package_full_desc");
            Bundle bundle = intent.getExtras();
            // getExtras can return null, and the resulting exception ends up in the same catch.
            Conversation conv = (Conversation) bundle.getSerializable("conversation");
            String appendText = intent.getStringExtra("send_text");
            final EmotionSharer sharer = EmotionSharer.getInstance();
            final FinishCallback finishCallback = new FinishCallback() {
                @Override
                public final void onFinish() {
                    // The activity may be gone by the time sharing finishes, so it is finished
                    // only while it is alive.
                    if (DisplayUtils.isActivityAlive(activity)) {
                        activity.finish();
                    }
                }
            };
            // An unknown package id shows nothing and leaves the activity open.
            if (DisplayUtils.isActivityAlive(activity)) {
                EmotionPackageObject packageObject = EmotionPackageManager.getInstance().getEmotionPackage(emotionPackageId);
                if (packageObject != null) {
                    // Any non-null send_text, even an empty one, skips the dialog and shares
                    // directly.
                    if (appendText != null) {
                        sharer.shareEmotionPackage(packageObject, fullDesc, appendText, conv, finishCallback);
                        return;
                    }
                    View view = LayoutInflater.from(activity).inflate(ResourceIds3.LayoutIds.dialog_share_emotion_package, null);
                    ImageView imageView = (ImageView) view.findViewById(ResourceIds3.ViewIds.iv_emotion_thumbnail);
                    TextView textView = (TextView) view.findViewById(ResourceIds3.ViewIds.tv_emotion_package_desc);
                    final EditText editText = (EditText) view.findViewById(ResourceIds3.ViewIds.edit_extra_message);
                    textView.setText(packageObject.shortDesc);
                    EmotionShowUtils.loadPackageThumbnail(null, imageView, emotionPackageId);
                    DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                    builder.setTitle(packageObject.name);
                    builder.setView(view);
                    builder.setNegativeButton(activity.getResources().getString(ResourceIds3.StringIds.cancel), new CancelClickListener(sharer, finishCallback));
                    builder.setPositiveButton(activity.getResources().getString(ResourceIds3.StringIds.dt_im_emotion_share_emotion_package_send), new SendClickListener(sharer, editText, packageObject, fullDesc, conv, finishCallback));
                    // With cancel disabled, the dialog can be left only through its two buttons.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    builder.show();
                    int screenWidth = DisplayUtils.getScreenWidth((Context) activity);
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // The division happens before the multiplication: a width of 1080 gives 135 *
                    // 7 = 945, and so does 1083, because the remainder is dropped.
                    params.width = (screenWidth / 8) * 7;
                    // Gravity 1 is CENTER_HORIZONTAL.
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = 1;
                    // The params object was changed in place; this call applies it to the dialog's
                    // window.
                    dialog.getWindow().setAttributes(params);
                }
            }
        } catch (Exception e) {
            // pass
        }
    }

    @Override
    public void onDestroy() {
    }
}
