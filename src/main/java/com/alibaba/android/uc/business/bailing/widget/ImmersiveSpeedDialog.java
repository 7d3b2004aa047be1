/*
 * Bottom sheet that lists playback-rate choices and reports the chosen one.
 * initDataOnDialogCreated reads an Article from the navigation bridge in the arguments, the rate
 * list and long-press rate from PlayRateAguaConfig, and the current rate from the arguments;
 * initViewOnViewCreated relies on those fields being filled and closes the sheet if no Article was
 * found. getBottomSheetDialogHeight sizes the sheet from the number of rates, capped at 70% of the
 * device height, and closes it when there are none. Tapping a row closes the sheet and, when an
 * observer was given, sends event 30021 carrying the chosen rate and the article.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveSpeedSelectionAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class ImmersiveSpeedDialog extends BottomSheetDialog {
    private static transient IpChange $ipChange;

    private ImmersiveSpeedSelectionAdapter adapter;

    /**
     * The rates shown, one row each; a null or empty list makes the height query close the sheet.
     */
    private List<Float> speeds;

    /**
     * Rate the adapter marks as current; defaults to 1.0f when the arguments lack it.
     */
    private float selectedSpeed;

    private Article article;

    /**
     * Passed to the adapter along with longPressTipShow.
     */
    private float longPressSpeed;

    /**
     * Read from the arguments and true when the key is missing.
     */
    private boolean longPressTipShow;

    /**
     * Index of the last tapped row, written only when an observer is present.
     */
    private int selectedIndex;

    private TextView closeView;
    private TextView titleView;
    private RecyclerView speedList;

    /**
     * Resolved in pixels when the instance is created; the same margins feed both
     * computeContentHeight and the item decoration, so the computed height matches the laid-out
     * list.
     */
    private int itemTopMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05);
    private int itemBottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
    private int itemHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
    private int headerHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
    private int footerHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);

    private ImmersiveAguaItem item;
    /**
     * Gets event 30021 on selection; null after the no-argument constructor, and then a selection
     * only closes the sheet.
     */
    private IObserver observer;

    @Override
    public boolean extendMoveUpCondition() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71354")) {
            return (Boolean) change.ipc$dispatch("71354", new Object[]{this});
        }
        // Always false here.
        return false;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71358")) {
            return (Integer) change.ipc$dispatch("71358", new Object[]{this});
        }
        // With no rates the sheet closes and reports height 0.
        if (CollectionUtil.isEmpty(speeds)) {
            dismiss();
            return 0;
        }
        return computeContentHeight();
    }

    private int computeContentHeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71351")) {
            return (Integer) change.ipc$dispatch("71351", new Object[]{this});
        }
        // Each row counts its height plus one top margin, and one bottom margin is added once;
        // e.g. 5 rates, itemHeight 168, top 2, bottom 18 gives 840 + 10 + 18 = 868.
        int selfHeight = speeds.size() * itemHeight + itemTopMargin * speeds.size() + itemBottomMargin;
        int childTotalHeight = selfHeight + headerHeight + footerHeight;
        // Continuing the example, 868 + 168 + 168 = 1204 stays under 0.7 × 2000 = 1400; with 10
        // rates, 2054 would be cut to 1400.
        childTotalHeight = Math.min((int) (DisplayUtil.getDeviceHeight() * 0.7f), childTotalHeight);
        return childTotalHeight;
    }

    @Override
    public void initDataOnDialogCreated() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71362")) {
            change.ipc$dispatch("71362", new Object[]{this});
            return;
        }
        Bundle arguments = getArguments();
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(arguments);

        // Fields are filled only when the bridge carries an Article; otherwise article stays null
        // and view setup closes the sheet.
        if (null != bridge && bridge.data() instanceof Article) {
            longPressTipShow = arguments.getBoolean("speed_long_pressed_tip_show", true);
            article = (Article) bridge.data();
            speeds = PlayRateAguaConfig.getInstance().getPlayRateArray();
            longPressSpeed = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
            selectedSpeed = arguments.getFloat("selectedSpeed", 1.0f);
            // The bridge entry is removed only after its data has been read.
            STSchemaBridgeHelper.removeBridge(arguments);
        }
    }

    @Override
    public int initLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71365")) {
            return (Integer) change.ipc$dispatch("71365", new Object[]{this});
        }
        return R.layout.dialog_immersive_speed_sheet_layout;
    }

    @Override
    public void initViewOnViewCreated() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71369")) {
            change.ipc$dispatch("71369", new Object[]{this});
            return;
        }
        // Without an article no views are set up.
        if (null == this.article) {
            dismiss();
            return;
        }
        closeView = getView().findViewById(R.id.immersive_dialog_close);
        closeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        closeView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "71336")) {
                    change.ipc$dispatch("71336", new Object[]{this, v});
                    return;
                }
                // dismissAllowingStateLoss lets the sheet close even after the host's state has
                // been saved.
                dismissAllowingStateLoss();
            }
        });

        titleView = getView().findViewById(R.id.immersive_dialog_title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        speedList = getView().findViewById(R.id.rv_speed_list);
        speedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        this.adapter = new ImmersiveSpeedSelectionAdapter(speeds, selectedSpeed, new ImmersiveSpeedSelectionAdapter.OnSpeedSelectedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSpeedSelected(int position) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "71344")) {
                    change.ipc$dispatch("71344", new Object[]{this, position});
                    return;
                }
                // The sheet is closed first, then the rate at the tapped position is sent.
                dismissAllowingStateLoss();
                if (null != observer) {
                    selectedIndex = position;
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.IMMERSIVE_SELECTED_SPEED, speeds.get(position));
                    eventParams.put(EventParamsKey.ArticleKey, article);
                    observer.handleEvent(30021, eventParams, null);
                    // Recycled as soon as handleEvent returns, so the observer has to copy
                    // anything it needs during the call.
                    eventParams.recycle();
                }
            }
        });
        adapter.setLongPressPlaySpeed(longPressSpeed);
        adapter.setSpeedLongPressedShow(longPressTipShow);
        // Zero left and right insets, with the same top and bottom margins that
        // computeContentHeight counts.
        speedList.addItemDecoration(new SpeedItemDecoration(
                0,
                itemTopMargin,
                0,
                itemBottomMargin,
                ResHelper.getColor(R.color.common_default_gray10_color)));

        speedList.setAdapter(this.adapter);
    }

    public ImmersiveSpeedDialog() {

    }

    /**
     * The only way to supply an observer; item is kept as given.
     */
    public ImmersiveSpeedDialog(ImmersiveAguaItem item, IObserver observer) {
        this.item = item;
        this.observer = observer;
    }
}
