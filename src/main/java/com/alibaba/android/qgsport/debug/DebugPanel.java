/*
 * Shows a diagnostic overlay, outside release mode, listing the step SDK, its permission state, a
 * permission status code and a timestamped log of step readings. The static methods can be called
 * whether or not the panel is open. They write into static text buffers, then post a UI-thread
 * update that only touches the views while the shared instance exists. openDebugPanel builds that
 * instance and attaches it to the given root; the constructor fills each view from the buffers, so
 * text gathered while closed appears on the next open. Closing clears the step and permission
 * buffers, and detaching drops the instance.
 */
package com.alibaba.android.qgsport.debug;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.toast.ToastManager;

public class DebugPanel extends LinearLayout{

    /**
     * One shared instance, created on open and dropped once it is detached from its window.
     */
    private static DebugPanel sDebugPanel;

    //步数相关
    private TextView mStepInfoView;
    /**
     * Grows with every appendStepInfo call until a close sets it back to null.
     */
    private static StringBuilder sStepInfo;

    //权限相关
    private static StringBuilder sPermissionInfo;
    /**
     * The buffer behind this view is replaced whole on each setPermissionInfo call, not appended
     * to.
     */
    private TextView mPermissionInfoView;

    /**
     * Unlike the other two buffers, this one survives closing the panel.
     */
    private static StringBuilder sPermissionCode;
    private TextView mPermissionCodeView;

    public DebugPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ResHelper.getColor(R.color.sport_text_gray));

        // Call order sets the vertical order of the views: close button, permission info,
        // permission code, then the step log.
        addHeader(context);
        addPermissionInfoView(context);
        addPermissionCodeView(context);
        addStepInfoView(context);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared reference only when it still points at this view, so detaching an
        // older panel cannot drop a newer one.
        if (sDebugPanel == this) {
            sDebugPanel = null;
        }
    }

    private void addHeader(Context context) {
        Button closeBtn = new Button(context);
        closeBtn.setText("关闭");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 20dp margin on all four sides.
        params.bottomMargin = params.leftMargin = params.rightMargin = params.topMargin = ResHelper.dpToPx(20);
        addView(closeBtn, params);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the step and permission text; sPermissionCode is kept.
                sPermissionInfo = null;
                sStepInfo = null;
                ((ViewGroup)getParent()).removeView(DebugPanel.this);
            }
        });

    }

    private void addPermissionCodeView(Context context) {
        mPermissionCodeView = new TextView(context);
        mPermissionCodeView.setTextColor(Color.BLACK);
        mPermissionCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPx(16));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = params.rightMargin = ResHelper.dpToPx(20);
        addView(mPermissionCodeView, params);
        // Restores text set while the panel was closed.
        if (sPermissionCode != null) {
            mPermissionCodeView.setText(sPermissionCode.toString());
        }
    }

    private void addPermissionInfoView(Context context) {
        mPermissionInfoView = new TextView(context);
        mPermissionInfoView.setTextColor(Color.BLACK);
        mPermissionInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPx(16));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = params.rightMargin = params.leftMargin = ResHelper.dpToPx(20);
        addView(mPermissionInfoView, params);
        if (sPermissionInfo != null) {
            mPermissionInfoView.setText(sPermissionInfo.toString());
        }
    }

    private void addStepInfoView(Context context) {
        mStepInfoView = new TextView(context);
        mStepInfoView.setTextColor(Color.BLACK);
        mStepInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPx(16));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        params.leftMargin = params.rightMargin = ResHelper.dpToPx(20);
        params.weight = 1;
        addView(mStepInfoView, params);
        mStepInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (sStepInfo != null) {
            mStepInfoView.setText(sStepInfo.toString());
        }
    }

    /**
     * Synchronized on the class so concurrent callers do not interleave appends to the shared
     * builder, while the view update runs later on the UI thread.
     */
    public static synchronized void appendStepInfo(String source, int step) {
        // In release mode nothing is buffered or shown.
        if(Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ) {
            return;
        }
        StringBuilder stepInfo = sStepInfo;
        if (stepInfo == null) {
            stepInfo = new StringBuilder();
            sStepInfo = stepInfo;
        }

        // The source goes only into the header of an empty buffer. For example, a first call with
        // source A and 120 steps writes a header naming A, then a line of time, dashes and 120. A
        // later call, even with another source, adds only its own time-and-step line.
        if (stepInfo.length() == 0) {
            stepInfo.append("步数来自：")
                    .append(source)
                    .append("\n");
        }

        stepInfo.append(TimeHelper.getTimeDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
                .append("------------")
                .append(step)
                .append("\n");
        // The text is copied now because the builder keeps changing after the post, so the
        // runnable shows the log as it stood at this call.
        final String stepText = stepInfo.toString();

        ThreadManager.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Null while the panel is not open.
                if (sDebugPanel != null) {
                    sDebugPanel.mStepInfoView.setText(stepText);
                }
            }
        });
    }

    public static void closeDebugPanel(ViewGroup rootView) {
        if(Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ) {
            return;
        }

        // The instance is dropped once detached, so openDebugPanel builds a new one.
        if (sDebugPanel != null) {
            // Emptied so the next open starts with a fresh log and permission info, while the
            // permission code is kept.
            sPermissionInfo = null;
            sStepInfo = null;
            rootView.removeView(sDebugPanel);
        }
    }

    public static void openDebugPanel(ViewGroup rootView) {
        if(Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ) {
            return;
        }

        if (Foundation.isDebug()){
            // Milliseconds since the last cache update are divided by 3,600,000 to give hours; for
            // example, a delta of 5,400,000 ms shows as 1.5.
            long delta = AndTools.getLwpOrSystemTime() - SportLocalCache.getInstance().getLastUpdateTime();
            ToastManager.getInstance().showToast("距离上次更新时间："+ ((double)delta/(1000*60*60)) + "小时", Toast.LENGTH_SHORT);
        }

        // An instance that still exists is reused; a new one gets a 250dp top margin so the upper
        // part of the root stays visible.
        if (sDebugPanel == null) {
            sDebugPanel = new DebugPanel(rootView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = ResHelper.dpToPx(250);
            sDebugPanel.setLayoutParams(params);
        }

        // Only added when it has no parent, since Android rejects adding a view that is already
        // attached.
        if (sDebugPanel.getParent() == null) {
            rootView.addView(sDebugPanel);
        }
    }

    public static void setPermissionCode(final int statusCode) {
        if(Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ) {
            return;
        }
        // Each call replaces the code text. The runnable reads the field when it runs, so it shows
        // whichever code was set last.
        sPermissionCode = new StringBuilder();
        sPermissionCode.append("权限StatusCode：")
                .append(statusCode);

        ThreadManager.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (sDebugPanel != null) {
                    sDebugPanel.mPermissionCodeView.setText(sPermissionCode.toString());
                }
            }
        });
    }

    /**
     * The SDK line shows the pedometer's simple class name, or a no-SDK message when pedometer is
     * null.
     */
    public static void setPermissionInfo(final Pedometer pedometer, boolean isPermission) {
        if(Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ) {
            return;
        }
        final StringBuilder permissionInfo = new StringBuilder();
        // Published before it is filled, but the UI update reads the local reference, so it shows
        // this call's text in full.
        sPermissionInfo = permissionInfo;
        permissionInfo.append("SDK类型：")
                .append(pedometer == null ? "没有计步SDK" : pedometer.getClass().getSimpleName())
                .append("\n");
        permissionInfo.append("是否有权限：")
                .append(isPermission ? "是" : "否")
                .append("\n");

        ThreadManager.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (sDebugPanel != null) {
                    sDebugPanel.mPermissionInfoView.setText(permissionInfo.toString());
                }
            }
        });
    }
}
