/*
 * Builds a bottom-anchored, full-width deletion menu entirely from views created in code, offering
 * today, within a week, all and cancel. The constructor creates the dialog, has buildLayout fill
 * rootLayout, attaches it, sets up the window and then shows the dialog at once, so callers get a
 * visible dialog back. Callers then attach one shared click listener with setOnClickListener and
 * tell the choices apart by comparing the clicked view's id with the public constants. Closing and
 * reopening go through dismiss and show.
 */
package com.alibaba.android.uc.business.history.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 彈窗 - 刪除所有
 * 直接用View拼接出来
 */
public class DeleteAllDialog {
    /**
     * The ids are static final, so they are generated once when the class is initialized and are
     * the same for every instance; a listener can switch on view.getId() against them.
     */
    public static final int DELETE_DAY = ViewUtils.generateViewId();// 刪除当日
    public static final int DELETE_WEEK = ViewUtils.generateViewId();// 刪除本周
    public static final int DELETE_ALL = ViewUtils.generateViewId();// 刪除所有
    public static final int DELETE_CONCEL = ViewUtils.generateViewId();// 取消

    private TextView todayView;// 一天内
    private TextView weekView;// 一周内
    private TextView allView;// 全部
    private TextView cancelView;// 取消

    /**
     * rootLayout holds two blocks: a rounded card with the three choices, and a separate rounded
     * cancel button below it.
     */
    private LinearLayout rootLayout;
    private AlertDialog dialog;
    private Context context;

    /**
     * Order matters: rootLayout must exist before setView, and the window must be configured
     * before show, which happens at the end of the constructor.
     */
    public DeleteAllDialog(Context ctx) {
        context = ctx;
        dialog = new DDAlertDialog.Builder(context).create();
        buildLayout();
        dialog.setView(rootLayout);
        Window window = dialog.getWindow();

        // 底部对齐
        window.setGravity(Gravity.BOTTOM);

        // 背景黑色蒙尘
        int dimen = ResHelper.getInteger(64, R.integer.alpha_25);
        // Turns the 0–255 alpha value into the 0–1 range that setDimAmount takes; for example, a
        // lookup result of 64 gives 64 / 255 ≈ 0.251.
        float amount = (float) dimen / 0xFF;
        window.setDimAmount(amount);

        // window的背景設置成透明, 显示圆角和下面修改宽度才会起效
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 布局宽度充满屏幕
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's pixel metrics so the dialog width can be set to the full
        // screen width.
        DisplayMetrics metrics = new DisplayMetrics(); // 屏幕尺寸
        m.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams attr = window.getAttributes();
        // The width is an absolute pixel count rather than MATCH_PARENT; for example, a 1080 px
        // wide display gives a 1080 px dialog window.
        attr.width = metrics.widthPixels;
        window.setAttributes(attr);

        // The dialog is shown here already, so calling show() straight after construction has no
        // further visible effect.
        dialog.show();
    }

    /**
     * Builds the view tree from top to bottom: a card with today, a divider, week, a divider and
     * all, then the cancel button as a second child of rootLayout. Each choice gets its id so the
     * shared listener can identify it.
     */
    private void buildLayout() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 圆角背景
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.WHITE);
        bgDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11));

        // 效果框
        LinearLayout editLayout = new LinearLayout(context);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        editLayout.setBackgroundColor(Color.WHITE);
        editLayout.setBackgroundDrawable(bgDrawable);
        // The card fills the width minus equal left and right margins, and its height wraps its
        // three rows and two dividers.
        LinearLayout.LayoutParams LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        LLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        rootLayout.addView(editLayout, LLayoutParams);

        // today view
        int dimenFontSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_title_size);
        int blueColor  = ResHelper.getColor(R.color.common_default_blue_color);
        todayView = new TextView(context);
        todayView.setText(ResHelper.getString(R.string.calendar_today));
        todayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        todayView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        todayView.setTextColor(blueColor);
        todayView.setGravity(Gravity.CENTER);
        todayView.setId(DELETE_DAY);
        // All choice rows and the cancel button share one fixed height from the same dimension
        // resource, so they line up.
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_title_height));
        editLayout.addView(todayView, LLayoutParams);

        // 分界线
        View borderView2 = new View(context);
        int borderColor = ResHelper.getColor(R.color.common_default_gray10_color);
        int border = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        borderView2.setBackgroundColor(borderColor);
        // The divider is a plain View whose height is the border dimension and whose colour comes
        // from its background.
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, border);

        // week view
        editLayout.addView(borderView2, LLayoutParams);
        weekView = new TextView(context);
        weekView.setText(ResHelper.getString(R.string.st_user_center_within_a_week));
        weekView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        weekView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        weekView.setTextColor(blueColor);
        weekView.setGravity(Gravity.CENTER);
        weekView.setId(DELETE_WEEK);
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_title_height));
        editLayout.addView(weekView, LLayoutParams);

        // 分界线
        int leftPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        // Despite their names, these four values are used as the cancel button's outer margins
        // further down, not as padding.
        int rightPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        int topPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        int bottomPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        View borderView3 = new View(context);
        borderView3.setBackgroundColor(borderColor);
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, border);

        // all view
        editLayout.addView(borderView3, LLayoutParams);
        allView = new TextView(context);
        allView.setText(ResHelper.getString(R.string.st_user_center_all));
        allView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        allView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        allView.setTextColor(blueColor);
        allView.setGravity(Gravity.CENTER);
        allView.setId(DELETE_ALL);
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_title_height));
        editLayout.addView(allView, LLayoutParams);

        // 取消按钮
        GradientDrawable bgDrawable1 = new GradientDrawable();
        bgDrawable1.setColor(Color.WHITE);
        bgDrawable1.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11));
        cancelView = new TextView(context);
        cancelView.setText(ResHelper.getString(R.string.cancel));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        cancelView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        cancelView.setTextColor(blueColor);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setBackgroundDrawable(bgDrawable1);
        cancelView.setId(DELETE_CONCEL);
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_title_height));
        // The top margin separates cancel from the card, and the bottom margin keeps it off the
        // screen edge.
        LLayoutParams.topMargin = topPadding;
        LLayoutParams.leftMargin = leftPadding;
        LLayoutParams.rightMargin = rightPadding;
        LLayoutParams.bottomMargin = bottomPadding;
        rootLayout.addView(cancelView, LLayoutParams);
    }

    /**
     * Safe to call at any time; the dialog instance stays, so show() can bring it back later.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 設置點擊事件
     */
    public void setOnClickListener(View.OnClickListener l) {
        // All four views are assigned in buildLayout during construction, so this early return
        // only applies if one of them was left unassigned.
        if (todayView == null || weekView == null || allView == null || cancelView == null ) {
            return;
        }

        todayView.setOnClickListener(l);
        weekView.setOnClickListener(l);
        allView.setOnClickListener(l);
        cancelView.setOnClickListener(l);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Re-displays the same dialog and views, keeping any listener that was set before.
        if (dialog != null) {
            dialog.show();
        }
    }
}
