/*
 * A floating window view for the focus projection mode, placed near the top right and shown in one
 * of two shapes. The rectangle is 63 by 70 dp and shows the device count, the status text and the
 * icon; the collapsed 44 dp circle shows only the icon. bindData stores the count and status but
 * redraws only while the view is rectangular. Tapping the circle re-expands it and resets
 * lastTouchTime; tapping the rectangle opens the projection home page. The companion Runnable
 * reads lastTouchTime and showShape to collapse the view after five seconds.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.ProjectionR;
import unnamed.FloatViewInfo;

/**
 * 焦点投屏模式下，windowManager展示的float悬浮窗视图
 */
public class ProjectionFloatView extends BaseFloatView {

    private static final String TAG = ProjectionFloatView.class.getSimpleName();

    /** 设备数量 */
    private int deviceCount;
    /** 状态描述 */
    private String statusText;

    /** 当前显示形态 */
    FloatShowShape showShape = FloatShowShape.RECTANGLE;
    /** 最近一次点击时间，超过5s未点击则收缩为圆形 */
    public long lastTouchTime = 0;
    public boolean blinking; // 是否开启闪烁
    public Runnable blinkRunnable;

    Context context;
    View floatView;
    IconFontTextView iconView;
    TextView contentView;
    TextView statusView;

    public ProjectionFloatView(Context context) {
        super(context);
        // 悬浮窗默认位置
        WindowManager.LayoutParams param = getWindowManagerParam();
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // x is the screen width minus 88 dp, which places the window 88 dp in from the right edge;
        // y puts it 90 dp down.
        param.x = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 88);
        param.y = DisplayUtils.dp2px(context, 90);
        setWindowManagerParam(param);

        this.context = context;
        floatView = findViewById(ProjectionR.id.float_view);
        iconView = (IconFontTextView)findViewById(ProjectionR.id.float_icon);
        contentView = (TextView)findViewById(ProjectionR.id.float_content);
        statusView = (TextView)findViewById(ProjectionR.id.float_status);
    }

    @Override
    public int getLayoutId() {
        return ProjectionR.layout.layout_focus_float_view;
    }

    public final void bindData(Object data) {
        // Null and other data types are ignored, and the previous count and status are kept.
        if(data != null && data instanceof FloatViewInfo) {
            FloatViewInfo frameFloatObject = (FloatViewInfo)data;
            deviceCount = frameFloatObject.deviceCount;
            statusText = frameFloatObject.statusText;
            // 如果是矩形状态需要重置
            if(showShape == FloatShowShape.RECTANGLE) {
                applyRectangleStyle();
            }
        }
    }

    /**
     * 应用矩形样式
     */
    private void applyRectangleStyle() {
        if(floatView != null) {
            ViewGroup.LayoutParams frontLP = floatView.getLayoutParams();
            frontLP.height = DisplayUtils.dp2px(context, 70);
            frontLP.width = DisplayUtils.dp2px(context, 63);
            floatView.setLayoutParams(frontLP);
            floatView.setBackgroundResource(ProjectionR.drawable.focus_bg_white_corner_shape);

            // With two or more devices the count line is shown, for example "3" followed by the
            // device label, and the status font drops from 13 to 12 dp so both lines fit.
            if(deviceCount > 1) {
                contentView.setVisibility(VISIBLE);
                contentView.setText(StringUtils2.concat(new String[]{String.valueOf(deviceCount), AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_device_label)}));
                statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                contentView.setVisibility(GONE);
                statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            // Empty status text leaves the status view as it was, so after a collapse it stays
            // hidden when the view is expanded again.
            if(!TextUtils.isEmpty(statusText)) {
                statusView.setVisibility(VISIBLE);
                statusView.setText(statusText);
            }

            // Restores the 4 dp bottom margin under the icon, which collapsing sets to zero.
            LinearLayout.LayoutParams iconLP = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            iconLP.setMargins(0, 0, 0, DisplayUtils.dp2px(context, 4));
            iconView.setLayoutParams(iconLP);

            showShape = FloatShowShape.RECTANGLE;
        }
    }

    @Override
    public void onClick() {
        // 点击悬浮窗，矩形时进入投屏首页，否则先展开
        if(showShape == FloatShowShape.RECTANGLE) {
            AppLogger2.log("focus", TAG, "Click to enter prj home page");
            //对这个事件进行Ctrl类点击埋点
            CallbackFactory.getTracker().ctrlClicked("focus_floating_view_click");
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.app.example/page/projection_home", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent input) {
                    // NEW_TASK lets the page start from a context that is not an Activity;
                    // SINGLE_TOP avoids stacking a second copy when the page is already on top.
                    input.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    input.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return input;
                }
            });
        } else {
            // Resetting the touch time gives the re-expanded view a fresh five seconds before the
            // tick collapses it again.
            lastTouchTime = System.currentTimeMillis();
            applyRectangleStyle();
        }
    }

    enum FloatShowShape {
        OVAL,
        RECTANGLE
    }
}
