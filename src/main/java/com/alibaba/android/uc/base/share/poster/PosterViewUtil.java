/*
 * Turns a PosterInfo into UI: one styled, equally wide button per share action, and a popup
 * centered over the current top activity. Every color passes through toOpaqueColor, because share
 * action colors are stored without an alpha byte.
 */
package com.alibaba.android.uc.base.share.poster;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.share.AlumniInvitationPopupWindow;
import com.alibaba.android.uc.base.share.model.PosterInfo;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PosterViewUtil {

    private static Drawable createBackgroundDrawable(int bgColor, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(toOpaqueColor(bgColor));
        // The corner radius is given in dp and converted to whole pixels.
        gradientDrawable.setCornerRadius(ResHelper.dpToPxI(cornerRadius));
        return gradientDrawable;
    }

    public static TextView createShareTextView(Context context, PosterInfo.ShareAction action) {
        // Zero width with weight 1 makes buttons in a horizontal LinearLayout split the row
        // evenly; for example, two actions each take half.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        TextView textView = new TextView(context);
        // The action type is kept as the view tag so it can be read back from the view later.
        textView.setTag(action.actionType);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, ResHelper.dpToPxI(12.0f), 0, ResHelper.dpToPxI(12.0f));
        textView.setText(action.text);
        textView.setTextColor(toOpaqueColor(action.textColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setBackground(createBackgroundDrawable(action.bgColor, 3));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return textView;
    }

    // 强制颜色不透明
    private static int toOpaqueColor(int color) {
        // ORing sets the alpha byte to 0xff and keeps the RGB, so 0xe32416 becomes 0xffe32416; any
        // alpha already present is forced to full.
        return 0xff000000 | color;
    }

    /**
     * 展示分享框
     * @param posterInfo 分享框展示数据
     */
    public static void showPosterDialog(PosterInfo posterInfo) {
        if (posterInfo == null) {
            PosterUtil.fireTrace("showPosterDialog,posterInfo is null");
            return;
        }
        // Nothing is shown or traced when there is no top activity or it is finishing or
        // destroyed.
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.getWindow() == null) {
                PosterUtil.fireTrace(" showPosterDialog 获取Window为空");
                return;
            }
            AlumniInvitationPopupWindow dialog = new AlumniInvitationPopupWindow(activity, posterInfo);
            // The popup is anchored to the decor view and placed at the window center with no
            // offset.
            dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
