/*
 * Shows a single confirm dialog with brand-specific extra permission tips, and only on Huawei or
 * Oppo devices. A static flag allows one display per process: show() clears it on the first call
 * that reaches it, and setIsFirstTimeIn can re-arm it. show() needs an AppCompatActivity context
 * so it can use the support fragment manager. The dialog's only button dismisses the dialog and
 * clears the instance field, and a tracking event is recorded after it is shown.
 */
package com.alibaba.android.qgsport.widgtet.recycler.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.StringUtil;
import com.alibaba.android.qgsport.widgtet.dialog.base.ConfirmDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.TextBean;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;

@Deprecated
public class ExtraTipsDialogHelper {

    private static final String TAG = "ExtraTipsDialogHelper";

    private static final int DIALOG_MARGIN = (int) ResHelper.getDimen(R.dimen.sport_dialog_margin);

    private static boolean sIsFirstTimeIn = true;

    private ConfirmDialog mConfirmDialog;

    /**
     * Returns null on every other brand, which makes show() stop before building the dialog.
     */
    private String getTips() {
        if (DeviceBrandUtils.isHuawei()) {
            return ResHelper.getString(R.string.sport_accredit_extra_huawei_info);
        } else if (DeviceBrandUtils.isOppo()) {
            return ResHelper.getString(R.string.sport_accredit_extra_oppo_info);
        }
        return null;
    }

    public static void setIsFirstTimeIn(boolean isFirstTimeIn) {
        sIsFirstTimeIn = isFirstTimeIn;
    }

    public void show(Context context) {
        if ( ! sIsFirstTimeIn) {
            return;
        }
        if ( ! (context instanceof AppCompatActivity)) {
            return;
        }
        if (mConfirmDialog != null) {
            return;
        }
        // The flag is cleared and the dialog created before the tips are checked. On another brand
        // the first call therefore uses up the one-time chance, and mConfirmDialog stays set, so
        // later calls on this instance return at the check above.
        sIsFirstTimeIn = false;
        LogDebugUtils.log(TAG, "show");
        mConfirmDialog = ConfirmDialog.newInstance(TAG);
        AppCompatActivity activity = (AppCompatActivity) context;
        String tips = getTips();
        if (StringUtil.isEmpty(tips)) {
            return;
        }
        TextBean bean = new TextBean(ResHelper.getString(R.string.sport_accredit_extra_title), tips,
                ResHelper.getString(R.string.sport_accredit_extra_accept), null);
        mConfirmDialog.setMargin(DIALOG_MARGIN).setShowBottom(false).setOutCancel(false).setTextBean(bean)
                .setItemClickListener(new CommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Clearing the field lets this instance show again if
                        // setIsFirstTimeIn(true) re-arms the static flag.
                        mConfirmDialog.dismiss();
                        mConfirmDialog = null;
                    }
                })
                .show(activity.getSupportFragmentManager());
        SportTracker.trackPermissionExtraTipsShow();
    }
}
