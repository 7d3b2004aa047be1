/*
 * Shows a dialog with three side-by-side WheelView columns inside data_container_view. Each column
 * is filled from the PickerDataSource, and every scroll selection is reported to the
 * PickerDelegate together with that column's index. onCreate creates and sizes the wheels, then
 * setupWheels gives them data, style and adapters. setupWheels reads the wheels back by child
 * index 0–2, so it depends on them being the container's first three children. When dataSource is
 * null, no wheels are created and setupWheels does nothing.
 */
package com.alibaba.alimei.component.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.AppResources;
import unnamed.CommonResources;
import unnamed.DimensionRes;
import unnamed.DisplayUtils;
import unnamed.OnWheelItemSelectedListener;
import unnamed.PickerDataSource;
import unnamed.PickerDelegate;
import unnamed.WheelAdapter;
import unnamed.WheelStyle;

/**
 * 数据选择控件(自定义数据测试，适用于定制化需求)
 */
public class PickerView extends DDDialog implements View.OnClickListener {

    /**
     * 选中文本的字号
     */

    private final int selectedTextSize = DimensionRes.TEXT_SIZE_SELECTED;

    /**
     * 未选中文本的字号
     */

    private final int normalTextSize = DimensionRes.TEXT_SIZE_NORMAL;

    /**
     * 分割线的高度
     */

    private final int dividerSize = DimensionRes.DIVIDER_SIZE;

    /**
     * 分割线的间距
     */

    private final int itemSpacing = DimensionRes.DIVIDER_SIZE;

    /**
     * 子项高度
     */

    private final int itemHeight = DimensionRes.ITEM_HEIGHT;

    /**
     * Supplies each column's item list and its initial selected position. A null value disables
     * wheel creation and setup.
     */
    private PickerDataSource dataSource;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise. It is
     * also kept for building the wheels and for the later validity check.
     */
    public PickerView(Context context, PickerDataSource dataSource, PickerDelegate delegate) {
        super(context);
        setOwnerActivity((Activity) context);
        this.dataSource = dataSource;
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Queried for column widths in onCreate. Each listener reads this field only when a selection
     * fires, so a later reassignment changes where callbacks go.
     */
    PickerDelegate delegate;

    private View cancelButton;

    private View sureButton;

    private Context context;

    /**
     * 数据wheelView的容器
     */

    private LinearLayout dataContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.data_picker_view_layout);
        if (getWindow() != null) {
            // Sizes the window to its content instead of a platform default.
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setWindowAnimations(CommonResources.StyleRes.SelectDateDialogAnimation);
        }
        // Tapping outside dismisses the dialog, the same as cancel.
        setCanceledOnTouchOutside(true);

        cancelButton = findViewById(AppResources.IdRes.btn_cancel);
        sureButton = findViewById(AppResources.IdRes.btn_sure);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        dataContainer = (LinearLayout) findViewById(AppResources.IdRes.data_container_view);

        if (dataSource != null) {

            // 没有指定宽度时 分为三等份

            int totalWidth = 0;

            // The column count is fixed at 3 and must match both loops in setupWheels and the
            // posted runnable.
            for (int i = 0; i < 3; i++) {
                WheelView wheelView = new WheelView(context);
                LinearLayout.LayoutParams itemParams;
                // With a delegate, each column gets a fixed pixel width from getItemWidth(i).
                // Without one, width 0 with weight 1 splits the container into equal thirds.
                if (delegate != null) {
                    int width = delegate.getItemWidth(i);
                    totalWidth += width;
                    itemParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                itemParams.gravity = Gravity.CENTER;
                wheelView.setLayoutParams(itemParams);
                dataContainer.addView(wheelView);
                // Captured per iteration, so each listener reports its own column, 0, 1 or 2.
                final int index = i;
                wheelView.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {

                    @Override
                    public void onItemSelected(int position, Object obj) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        if (delegate != null) {
                            delegate.onItemSelected(position, index);
                        }
                    }
                });
            }
            // Centers fixed-width columns by giving the outer wheels equal side margins. For
            // example, screen 1080 and widths 300+300+300 give margin (1080-900)/2 = 90. Margins
            // are skipped when the widths add up to 0.
            if (totalWidth > 0) {
                int screenWidth = DisplayUtils.getScreenWidth(context);
                int margin = (screenWidth - totalWidth) / 2;
                View firstChild = dataContainer.getChildAt(0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
                params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
                firstChild.setLayoutParams(params);
                // Only the first and last wheels get outer margins; the middle wheel keeps its
                // own.
                View lastChild = dataContainer.getChildAt(2);
                LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) lastChild.getLayoutParams();
                lastParams.setMargins(lastParams.leftMargin, lastParams.topMargin, margin, lastParams.bottomMargin);
                lastChild.setLayoutParams(lastParams);
            }
        }
        setupWheels();
    }

    /**
     * 设置数据
     */
    private void setupWheels() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Runs only for an Activity that DisplayUtils.isActivityValid accepts and a non-null
        // dataSource.
        if (context instanceof Activity && DisplayUtils.isActivityValid((Activity)context) && dataSource != null) {
            for (int wheelIndex = 0; wheelIndex < 3; wheelIndex++) {
                List<String> titleList = dataSource.getData(wheelIndex);
                WheelStyle style = new WheelStyle();
                style.cyclic = false;
                // Non-cyclic wheels with five visible rows.
                style.visibleItemCount = 5;
                style.selectedTextSize = selectedTextSize;
                style.selectedTextColor = getContext().getResources().getColor(CommonResources.ColorRes.ui_common_level2_text_color);
                style.normalTextSize = normalTextSize;
                style.normalTextColor = getContext().getResources().getColor(CommonResources.ColorRes.ui_common_level1_text_color);
                style.dividerHeight = dividerSize;
                style.showDivider = true;
                style.textCentered = true;
                style.textScale = 1.0f;

                // Child index equals column index because onCreate added the wheels in order 0–2.
                WheelView<String> wheelView = (WheelView<String>) dataContainer.getChildAt(wheelIndex);
                wheelView.setData(titleList);
                wheelView.setStyle(style);
                WheelAdapter<String> adapter = new WheelAdapter<>(getContext());
                wheelView.setAdapter(adapter);

                // 最后一个滚轮设置完成后，统一设置各滚轮的选中位置
                if (wheelIndex == 2) {
                    // Positions are applied on a later main-thread message, after all three wheels
                    // have data, style and adapter.
                    wheelView.post(new Runnable() {

                        @Override
                        public void run() {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            for (int position = 0; position < 3; position++) {
                                WheelView wheelView = (WheelView<String>) dataContainer.getChildAt(position);
                                // Each column starts at the position dataSource reports for it.
                                wheelView.setSelectionPosition(dataSource.getSelectedPosition(position));
                            }
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Both buttons only dismiss. Selections have already reached the delegate through
        // onItemSelected while scrolling.
        if (v.getId() == AppResources.IdRes.btn_cancel) {
            dismiss();
        } else if (v.getId() == AppResources.IdRes.btn_sure) {
            dismiss();
        }
    }

}
