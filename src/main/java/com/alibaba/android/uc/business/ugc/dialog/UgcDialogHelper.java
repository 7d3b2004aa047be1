/*
 * Static shortcuts that each configure one dialog through its Builder, call show() at once and
 * return the shown dialog so the caller can dismiss it later. Texts come from string resources,
 * from the caller, or from UgcConfigManager and AiAguaUtils. Button clicks reach the caller's
 * UgcDialog.OnClickListener, while the loading and progress dialogs report through an
 * OnDismissListener instead.
 */
package com.alibaba.android.uc.business.ugc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;

import com.alibaba.android.uc.business.ugc.ai.AiAguaUtils;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog.OnClickListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class UgcDialogHelper {

    /**
     * Two buttons, and both back and outside touch are disabled, so the user answers only through
     * the listener: -1 for confirm, -2 for cancel.
     */
    public static Dialog showCancelTaskTips(Context context, OnClickListener listener) {
        Dialog dialog =
            new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.COUPLE_BTN).setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle(ResHelper.getString(R.string.ugc_dialog_title_task_cancel))
                .setConfirm(ResHelper.getString(R.string.ugc_btn_yes))
                .setCancel(ResHelper.getString(R.string.ugc_btn_not)).setOnClickListener(listener).build();
        dialog.show();
        return dialog;
    }

    /**
     * Unlike the other UgcDialog shortcuts here, this one can be closed by back or an outside
     * touch, and in that case the listener is not called. isPin picks the title: true uses the
     * video-delete text, false the picture-delete text.
     */
    public static Dialog showDeleteTips(Context context, boolean isPin, OnClickListener listener) {
        Dialog dialog =
            new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.COUPLE_BTN).setCancelable(true)
                .setCanceledOnTouchOutside(true).setTitle(
                    isPin ? ResHelper.getString(R.string.ugc_dialog_title_video_delete) : ResHelper
                        .getString(R.string.ugc_delete_pic_tips)).setConfirm(
                    ResHelper.getString(R.string.ugc_btn_yes)).setCancel(ResHelper.getString(R.string.ugc_btn_not))
                .setOnClickListener(listener).build();
        dialog.show();
        return dialog;
    }

    public static Dialog showFailAndRetry(Context context, OnClickListener listener) {
        // Passes null tips, which always takes the two-button retry branch.
        return showFailAndRetry(context, null, listener);
    }

    public static Dialog showFailAndRetry(Context context, String tips, OnClickListener listener) {
        // Tips that are non-empty after trimming give a single-button dialog showing them. null,
        // "" or "   " fall through to the generic failure text with retry and cancel buttons.
        // Neither branch sets the cancel flags, so both keep the builder's false default.
        if (StringUtil.isNotEmptyWithTrim(tips)) {
            Dialog dialog =
                new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.SINGLE_BTN).setTitle(tips)
                    .setConfirm(ResHelper.getString(R.string.ugc_btn_i_see)).setOnClickListener(listener).build();
            dialog.show();
            return dialog;
        } else {
            Dialog dialog = new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.COUPLE_BTN).setTitle(
                ResHelper.getString(R.string.ugc_publish_failure_tips_common)).setConfirm(
                ResHelper.getString(R.string.ugc_btn_retry)).setCancel(ResHelper.getString(R.string.ugc_btn_cancel))
                .setOnClickListener(listener).build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The loading dialog keeps its builder's defaults: cancelable true, outside touch false. The
     * listener is called from that dialog's own dismiss().
     */
    public static Dialog showLoading(Context context, OnDismissListener listener) {
        Dialog dialog = new UgcLoadingDialog.Builder(context).setTitle(
            ResHelper.getString(R.string.ugc_publish_loading_tips_common)).setOnDismissListener(listener).build();
        dialog.show();
        return dialog;
    }

    public static Dialog showNotAllowPub(Context context, int bizType, int content, OnClickListener listener) {
        String tips;
        // bizType 3 uses the circle-specific tips; any other bizType uses the common tips. Those
        // are read under "ugc_video_bailing_config" when content is 4 and "short_content_config"
        // otherwise. For example, bizType 3 with content 4 still gets the circle tips.
        if (bizType == 3) {
            tips = UgcConfigManager.getCircleForbidDeliverTips();
        } else {
            tips =
                UgcConfigManager.getCommonForbidDeliverTips(
                    content == 4 ? "ugc_video_bailing_config" : "short_content_config");
        }
        Dialog dialog = new UgcDialog.Builder(context)
                .setLayoutMode(UgcDialog.LayoutMode.SINGLE_BTN)
                .setTitle(tips)
                .setConfirm(ResHelper.getString(R.string.ugc_btn_i_see))
                .setOnClickListener(listener)
                .build();
        dialog.show();
        return dialog;
    }

    /**
     * 展示非 async 的Progress
     */
    public static UgcProgressDialog showProgress(Context context, boolean cancelable, String msg,
                                                OnDismissListener dismissListener) {
        // Delegates with async false and keeps the caller's cancelable flag.
        return showProgress(context, false, cancelable, msg, dismissListener);
    }

    /**
     * show a progress dialog
     *
     * @param context         context
     * @param async           async flag of the progress
     * @param cancelable      progress cancelable
     * @param msg             msg
     * @param dismissListener dismiss callback
     */
    public static UgcProgressDialog showProgress(Context context, boolean async, boolean cancelable, String msg,
                                                OnDismissListener dismissListener) {
        // Unlike the UgcDialog shortcuts, cancelability here comes from the caller.
        UgcProgressDialog dialog = new UgcProgressDialog.Builder(context)
            .setAsync(async)
            .setMsg(msg)
            .setOnDismissListener(dismissListener)
            .setCancelable(cancelable)
            .build();
        dialog.show();
        return dialog;
    }

    public static Dialog showStateLossTips(Context context, OnClickListener listener) {
        // Two buttons with the builder's default false cancel flags, so the choice arrives only
        // through the listener.
        Dialog dialog = new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.COUPLE_BTN).setTitle(
            ResHelper.getString(R.string.ugc_cotent_loss_tips)).setConfirm(ResHelper.getString(R.string.ugc_btn_yes))
            .setCancel(ResHelper.getString(R.string.ugc_btn_not)).setOnClickListener(listener).build();
        dialog.show();
        return dialog;
    }

    public static Dialog showSubmitComplete(Context context, String title, OnClickListener listener) {
        // The title is used as given, with no blank check, unlike showFailAndRetry.
        Dialog dialog = new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.SINGLE_BTN).setTitle(title)
            .setConfirm(ResHelper.getString(R.string.ugc_btn_i_see)).setOnClickListener(listener).build();
        dialog.show();
        return dialog;
    }

    public static Dialog showTaskUncompletedTips(Context context, OnClickListener listener) {
        // Single confirm button with back and outside touch disabled, so the only user response is
        // the confirm click, reported as BUTTON_POSITIVE (-1).
        Dialog dialog =
            new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.SINGLE_BTN).setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle(
                    ResHelper.getString(R.string.ugc_dialog_title_task_limit)).setConfirm(
                    ResHelper.getString(R.string.ugc_btn_i_see)).setOnClickListener(listener).build();
        dialog.show();
        return dialog;
    }


    /**
     * Notice shown before the first use of the AI tools; the single button accepts it. Back and
     * outside touches are disabled, so the action only runs after the user has read it.
     */
    public static Dialog showUseNoticeDialog(Context context, OnClickListener listener) {
        // The notice text comes from AiAguaUtils rather than from string resources.
        Dialog dialog =
            new UgcDialog.Builder(context).setLayoutMode(UgcDialog.LayoutMode.SINGLE_BTN).setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle(AiAguaUtils.getUseNoticeTips())
                .setConfirm(ResHelper.getString(R.string.ugc_btn_i_see)).setOnClickListener(listener).build();
        dialog.show();
        return dialog;
    }
}
