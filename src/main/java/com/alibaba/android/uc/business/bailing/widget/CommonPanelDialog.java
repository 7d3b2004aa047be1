/*
 * Shows a titled list of panel items in a bottom sheet dialog with a close button, and highlights
 * the selected row. Callers pick a title and backdrop through the constructor, then call
 * setPanelData and setItemClickListener before the height and view hooks run, because both hooks
 * read panelData. calculateDialogHeight sizes the sheet from the item count. initViewOnViewCreated
 * builds a CommonPanelView that uses this file's adapter and decoration. Picking a row forwards it
 * to the caller's listener and then dismisses; the close button and the panel's same-item callback
 * also dismiss.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.controller.panel.CommonPanelAdapter;
import com.alibaba.android.uc.service.video.controller.panel.CommonPanelView;
import com.alibaba.android.uc.service.video.controller.panel.IPanelSameItemClick;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;

import java.util.List;

/**
 * 视频专用的面板数据展示
 */
public class CommonPanelDialog<T extends PanelBean> extends BottomSheetDialog {

    /**
     * May be null, in which case a pick only dismisses the dialog.
     */
    private PanelClickListener itemClickListener;
    private List<T> panelData;
    private TextView closeButton;
    /**
     * Returned from isBackgroundTransparent. It stays true unless the two-argument constructor
     * passes false.
     */
    private boolean backgroundTransparent = true;

    private String title;
    CommonPanelView panelView;
    private TextView titleView;
    /**
     * Row index handed to the panel together with the data.
     */
    private int selectedIndex; // 发起选择项

    @Override
    public boolean extendMoveUpCondition() {
        // Always declines the move-up condition.
        return false;
    }

    private int calculateDialogHeight() {
        // With no rows there is nothing to show, so the dialog dismisses itself and reports a
        // height of 0.
        if (panelData == null || panelData.size() == 0) {
            dismiss();
            return 0;
        }
        int screenHeight = (int) (DisplayUtil.getScreenHeight() * 0.7);
        // Each row counts 56dp plus 1dp, and the 56dp matches the row height the adapter sets. The
        // extra 6dp the adapter gives the last row is added once, along with 56dp and 52dp more.
        // Example at 3x density with 4 rows: 4*171 + 18 + 168 + 156 = 1026px. That is under the
        // 1638px cap of a 2340px-tall screen.
        int height = panelData.size() * (DisplayUtil.dip2px(56) + DisplayUtil.dip2px(1)) + DisplayUtil.dip2px(6) +
                DisplayUtil.dip2px(56) + DisplayUtil.dip2px(52);
        return Math.min(height, screenHeight);
    }

    @Override
    public int getBottomSheetDialogHeight() {
        return calculateDialogHeight();
    }

    /**
     * No preset data here; callers pass data through setPanelData instead.
     */
    @Override
    public void initDataOnDialogCreated() {

    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_immersive_common_pannel;
    }

    @Override
    public void initViewOnViewCreated() {
        // getView() returns the dialog's view tree. The close button, row picks and the same-item
        // callback all end in dismissAllowingStateLoss.
        closeButton = (TextView) getView().findViewById(R.id.immersive_dialog_close);
        closeButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        closeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        titleView = (TextView) getView().findViewById(R.id.immersive_dialog_title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // A null or empty title keeps whatever text the layout provides.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        FrameLayout panelContainer = (FrameLayout) getView().findViewById(R.id.common_panel_list);
        // A new panel view is built and added to the container on each call. It takes its
        // decoration and adapter from these overrides.
        panelView = new CommonPanelView<VideoDefinition>(getContext(), true, true) {

            @NonNull
            @Override
            protected RecyclerView.ItemDecoration getCommonPanelItemDecoration() {
                return new CommonPanelDialogItemDecoration();
            }

            @Override
            protected CommonPanelAdapter getCommonAdapter() {
                return new CommonPanelDialogAdapter();
            }
        };
        panelContainer.addView(panelView);
        panelView.setPanelData(panelData, selectedIndex);
        panelView.setItemGravityCenter(true);
        panelView.setSameItemClick(new IPanelSameItemClick() {
            @Override
            public void onSameItemClick() {
                dismissAllowingStateLoss();
            }
        });
        panelView.setItemClickListener(new PanelClickListener() {
            @Override
            public void onItemClick(PanelBean item, int position) {
                // A pick reaches the caller's listener first. The dialog then closes whether or
                // not a listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
                dismissAllowingStateLoss();
            }
        });
        // Clears the panel's own background so the sheet layout's background shows through.
        panelView.setBackground(null);
    }

    @Override
    public boolean isBackgroundTransparent() {
        return backgroundTransparent;
    }

    public void setItemClickListener(PanelClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPanelData(List<T> panelData, int selectedIndex) {
        this.panelData = panelData;
        this.selectedIndex = selectedIndex;
    }

    public CommonPanelDialog() {
    }

    /**
     * Keeps the transparent backdrop. The no-argument constructor also leaves the title null, so
     * the layout's own title text stays.
     */
    public CommonPanelDialog(String title) {
        this(title, true);
    }

    public CommonPanelDialog(String title, boolean backgroundTransparent) {
        this.title = title;
        this.backgroundTransparent = backgroundTransparent;
    }

    /**
     * 面板列表的分割装饰
     */
    public static class CommonPanelDialogItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Private, so only this dialog's panel view creates it. getItemOffsets defers to the
         * default, which leaves zero offsets around rows.
         */
        private CommonPanelDialogItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * 展示面板数据适配器
     */
    public static class CommonPanelDialogAdapter extends CommonPanelAdapter<VideoDefinition> {

        /**
         * Rows inflate immersive_common_list_item, and convert binds each item as a
         * VideoDefinition.
         */
        public CommonPanelDialogAdapter() {
            super(R.layout.immersive_common_list_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VideoDefinition item, int position) {
            helper.setText(R.id.tv_item_title, item.getItem());
            helper.setTextFont(R.id.tv_item_title, TypeFaceUtil.getSysTypeface("DEFAULT"));
            // The row at the adapter's current selection is drawn in the red color; all other rows
            // are drawn in black.
            if (position == getCurrentSelected()) {
                helper.setTextColor(R.id.tv_item_title, ResHelper.getColor(R.color.common_default_red_color));
            } else {
                helper.setTextColor(R.id.tv_item_title, ResHelper.getColor(R.color.common_default_black_color));
            }

            // Heights are only forced when the row already has layout params. Example with 4 rows:
            // rows 0 to 2 are 56dp tall with the dimen-sized divider, and row 3 is 62dp tall with
            // a 6dp divider. That matches the extra 6dp counted once in calculateDialogHeight.
            if (helper.itemView.getLayoutParams() != null) {
                boolean lastItem = position == getItemCount() - 1;
                ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
                layoutParams.height = DisplayUtil.dip2px(56) + (lastItem ? DisplayUtil.dip2px(6) : 0);
                helper.itemView.setLayoutParams(layoutParams);

                View divide = helper.getView(R.id.v_item_line);
                if (divide != null && divide.getLayoutParams() != null) {
                    ViewGroup.LayoutParams divideLayoutParams = divide.getLayoutParams();
                    divideLayoutParams.height = lastItem ? DisplayUtil.dip2px(6) : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05);
                    divide.setLayoutParams(divideLayoutParams);
                }
            }
        }
    }
}
