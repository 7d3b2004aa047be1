/*
 * Builds a centred confirmation dialog in code: a message area, a horizontal divider, and a row
 * with cancel and confirm buttons split by a vertical divider. The constructor creates the dialog,
 * builds and attaches the layout, sets the window width to 80% of the current window width and
 * shows the dialog right away. Callers then set the message with setContent, can recolour the
 * buttons with changeButtonColor, and attach one listener that tells the buttons apart by the two
 * public ids.
 */
package com.alibaba.android.uc.business.history.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 彈窗 - 刪除確認
 */
public class DeleteDialog {
    /**
     * These ids are generated once at class initialization and shared by all instances, so
     * listeners can compare view.getId() against them.
     */
    public static final int DELETE_DIALOG_CONCEL = ViewUtils.generateViewId();// 取消
    public static final int DELETE_DIALOG_SURE = ViewUtils.generateViewId();// 確認

    private TextView contentView;// 對話內容

    private TextView cancelView;// 取消
    private TextView sureView;// 確認

    private LinearLayout rootLayout;
    private AlertDialog dialog;
    private Context context;

    public DeleteDialog(Context ctx) {
        context = ctx;
        dialog = new DDAlertDialog.Builder(ctx).create();
        buildLayout();
        dialog.setView(rootLayout);

        Window window = dialog.getWindow();

        // 修改宽度
        WindowManager.LayoutParams attr = window.getAttributes();
        // Width is 0.8 of the current window width, truncated to an int; for example, 1080 px
        // becomes 864 px.
        attr.width = (int) (0.8 * SystemInfo.INSTANCE.getCurrentWindowWidth(context));
        window.setAttributes(attr);

        // The dialog is already visible when the constructor returns.
        show();
    }

    /**
     * The message view starts with no text until setContent is called. Its fixed height comes from
     * a dimension resource, and the button row below has its own fixed height.
     */
    private void buildLayout() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // content View
        int dimenFontSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_title_size);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        contentView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        contentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_132));
        rootLayout.addView(contentView, LLayoutParams);

        // 分界线
        View borderView2 = new View(context);
        int borderColor = ResHelper.getColor(R.color.common_default_gray10_color);
        int border = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        borderView2.setBackgroundColor(borderColor);
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, border);
        rootLayout.addView(borderView2, LLayoutParams);

        // 底部框
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        rootLayout.addView(bottomLayout, LLayoutParams);

        // concel view
        cancelView = new TextView(context);
        cancelView.setText(ResHelper.getString(R.string.st_user_center_delete_concel));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        cancelView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        cancelView.setTextColor(ResHelper.getColor(R.color.common_default_blue_color));
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setId(DELETE_DIALOG_CONCEL);
        // Both buttons use MATCH_PARENT with weight 1, so LinearLayout shares out the width left
        // after the vertical divider equally. For example, an 864 px row with a 2 px divider gives
        // each button 431 px.
        LinearLayout.LayoutParams LLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LLayoutParams2.gravity = Gravity.CENTER;
        LLayoutParams2.weight = 1;
        bottomLayout.addView(cancelView, LLayoutParams2);

        // 分界线
        View borderView3 = new View(context);
        borderView3.setBackgroundColor(borderColor);
        // A vertical divider, border pixels wide and as tall as the button row; it has no weight,
        // so it keeps its width.
        LLayoutParams2 = new LinearLayout.LayoutParams(border, LinearLayout.LayoutParams.MATCH_PARENT);
        LLayoutParams2.gravity = Gravity.CENTER;
        bottomLayout.addView(borderView3, LLayoutParams2);

        // sure view
        sureView = new TextView(context);
        sureView.setText(ResHelper.getString(R.string.st_user_center_delete_confirm));
        sureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenFontSize);
        sureView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        sureView.setTextColor(ResHelper.getColor(R.color.common_default_blue_color));
        sureView.setGravity(Gravity.CENTER);
        sureView.setId(DELETE_DIALOG_SURE);
        LLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LLayoutParams2.gravity = Gravity.CENTER;
        LLayoutParams2.weight = 1;
        bottomLayout.addView(sureView, LLayoutParams2);

    }

    /**
     * 修改取消和確認按钮的文字颜色
     */
    public void changeButtonColor(int cancelColor, int sureColor) {
        // Replaces the blue text colours set in buildLayout; the arguments are colour ints, not
        // resource ids.
        if (cancelView != null) {
            cancelView.setTextColor(cancelColor);
        }
        if (sureView != null) {
            sureView.setTextColor(sureColor);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 检查弹窗是否呈现
     */
    public boolean isShowing() {
        // Returns false rather than failing when no dialog exists.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 設置內容
     */
    public void setContent(String content) {
        // A null or empty string is ignored, so the message view keeps its previous text, which is
        // empty if none was set.
        if (contentView == null || TextUtils.isEmpty(content)) {
            return;
        }

        contentView.setText(content);
    }

    /**
     * 設置點擊事件
     */
    public void setOnClickListener(View.OnClickListener l) {
        // The same listener is attached to both buttons, so it has to check the clicked view's id
        // to know which one was pressed.
        if (cancelView == null || sureView == null) {
            return;
        }

        cancelView.setOnClickListener(l);
        sureView.setOnClickListener(l);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
